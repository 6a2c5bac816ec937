// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry
// does not serve. The "server" is a JSON object file on this machine, named by the system property
// firebase.remoteconfig.file (for example {"update_status":"flexible"}); without it the fetch finds
// no remote values and only the in-app defaults apply. Value sources follow Firebase:
// 0 static, 1 default, 2 remote.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfigValue(private val value: String?, private val source: Int) {
    fun asString(): String = value ?: ""
    fun asLong(): Long = value?.trim()?.toLongOrNull() ?: value?.trim()?.toDoubleOrNull()?.toLong() ?: 0L
    fun asDouble(): Double = value?.trim()?.toDoubleOrNull() ?: 0.0
    fun asBoolean(): Boolean = when (value?.trim()?.lowercase()) {
        "1", "true", "t", "yes", "y", "on" -> true
        else -> false
    }
    fun getSource(): Int = source
}

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()

    fun setDefaultsAsync(map: Map<String, Any>): Task<Void> {
        defaults.clear()
        map.forEach { (k, v) -> defaults[k] = v.toString() }
        return Tasks.forResult(null)
    }

    /** Reads the server file, if one is named, and activates what it holds. */
    fun fetchAndActivate(): Task<Boolean> {
        return try {
            val path = System.getProperty(SERVER_FILE_PROPERTY)
            val fetched = HashMap<String, String>()
            if (!path.isNullOrEmpty() && File(path).isFile) {
                val json = JSONObject(File(path).readText())
                json.keys().forEach { k -> fetched[k] = json.get(k).toString() }
            }
            val changed = fetched != active
            active.clear()
            active.putAll(fetched)
            Tasks.forResult(changed)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun getValue(key: String): FirebaseRemoteConfigValue = when {
        active.containsKey(key) -> FirebaseRemoteConfigValue(active[key], VALUE_SOURCE_REMOTE)
        defaults.containsKey(key) -> FirebaseRemoteConfigValue(defaults[key], VALUE_SOURCE_DEFAULT)
        else -> FirebaseRemoteConfigValue(null, VALUE_SOURCE_STATIC)
    }

    fun getAll(): Map<String, FirebaseRemoteConfigValue> =
        (defaults.keys + active.keys).associateWith { getValue(it) }

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2
        const val SERVER_FILE_PROPERTY = "firebase.remoteconfig.file"

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
