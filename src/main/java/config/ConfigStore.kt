package config

import android.content.Context
import core.AppContextHolder
import ads.view.RemoteConfig
import org.json.JSONObject

/**
 * The config keys the app knows (its defaults) and the values saved from the debug editor, which
 * take precedence over the remote ones. Saved values keep their types.
 */
object ConfigStore {
    private var defaults: Map<String, Any> = emptyMap()
    private var saved: Map<String, Any>? = null

    fun setDefaults(map: Map<String, Any>) {
        defaults = HashMap(map)
        saved = null
    }

    private fun prefs() = AppContextHolder.contextOrNull
        ?.getSharedPreferences("zaltetor_config_store", Context.MODE_PRIVATE)

    private fun saved(): Map<String, Any> {
        saved?.let { return it }
        val json = prefs()?.getString("values", null) ?: return emptyMap()
        val o = JSONObject(json)
        return o.keys().asSequence().associateWith { typed(it, o.get(it)) }.also { saved = it }
    }

    private fun typed(key: String, v: Any): Any = when (defaults[key]) {
        is Long -> (v as? Number)?.toLong() ?: v
        is Float -> (v as? Number)?.toFloat() ?: v
        is Double -> (v as? Number)?.toDouble() ?: v
        else -> v
    }

    /** The saved value of a key, or null when the editor never saved one. */
    fun get(key: String): Any? = if (AppContextHolder.contextOrNull == null) null else saved()[key]

    /** Every known key with its current value, typed like its default. */
    fun getAll(): Map<String, Any>? {
        val ctx = AppContextHolder.contextOrNull ?: return null
        val rc = RemoteConfig.getInstance(ctx)
        return defaults.mapValues { (k, d) ->
            when (d) {
                is Boolean -> rc.getBoolean(k)
                is Int -> rc.getInt(k)
                is Long -> rc.getLong(k)
                is Double, is Float -> rc.getDouble(k)
                else -> rc.getString(k)
            }
        }
    }

    /** Keeps the values that differ from what the config gives now. */
    fun save(values: Map<String, Any>) {
        val current = getAll() ?: return
        val merged = HashMap(saved())
        values.forEach { (k, v) -> if (current[k] != v || merged.containsKey(k)) merged[k] = v }
        prefs()?.edit()?.putString("values", JSONObject(merged as Map<*, *>).toString())?.apply()
        saved = merged
    }
}
