package ads.view

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.ConfigStore
import core.AppContextHolder
import util.AdSettings

/**
 * The app's settings as the ads and screens read them. A value comes from the first of: the debug
 * editor's saved values (ConfigStore), the ad SDK's config once it is installed with setSource, and
 * Firebase Remote Config (its fetched value, else the in-app default). The ads switch (premium) is
 * kept on the device.
 */
class RemoteConfig private constructor(private val context: Context) {

    interface ConfigReader {
        fun getString(key: String): String?
        fun getInt(key: String): Int?
        fun getDouble(key: String): Double?
        fun getBoolean(key: String): Boolean?
        fun getSourceName(): String
    }

    /** A value and where it came from: 0 static, 1 default, 2 remote (as in Firebase). */
    class Value(val value: Any?, val source: Int)

    private var reader: ConfigReader? = null
    private val firebase: FirebaseRemoteConfig get() = FirebaseRemoteConfig.getInstance()
    private val prefs get() = context.getSharedPreferences("zaltetor_remote_config", Context.MODE_PRIVATE)

    fun setSource(reader: ConfigReader) {
        this.reader = reader
    }

    fun getValue(key: String): Value {
        ConfigStore.get(key)?.let { return Value(it, FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) }
        reader?.getString(key)?.let { return Value(it, FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) }
        val v = firebase.getValue(key)
        return Value(v.asString(), v.getSource())
    }

    fun getString(key: String): String =
        ConfigStore.get(key)?.toString() ?: reader?.getString(key) ?: firebase.getValue(key).asString()

    fun getBoolean(key: String): Boolean = when (val o = ConfigStore.get(key)) {
        is Boolean -> o
        null -> reader?.getBoolean(key) ?: firebase.getValue(key).asBoolean()
        else -> o.toString().toBoolean()
    }

    fun getInt(key: String): Int = when (val o = ConfigStore.get(key)) {
        is Number -> o.toInt()
        null -> reader?.getInt(key) ?: firebase.getValue(key).asLong().toInt()
        else -> o.toString().toIntOrNull() ?: 0
    }

    fun getLong(key: String): Long = when (val o = ConfigStore.get(key)) {
        is Number -> o.toLong()
        null -> reader?.getInt(key)?.toLong() ?: firebase.getValue(key).asLong()
        else -> o.toString().toLongOrNull() ?: 0L
    }

    fun getDouble(key: String): Double = when (val o = ConfigStore.get(key)) {
        is Number -> o.toDouble()
        null -> reader?.getDouble(key) ?: firebase.getValue(key).asDouble()
        else -> o.toString().toDoubleOrNull() ?: 0.0
    }

    fun isEnabled(key: String): Boolean = getBoolean(key)

    fun isKeyEnabled(key: String): Boolean = getBoolean(key)

    /** The global ads switch: off once premium is active. */
    fun isAdsEnabled(): Boolean = prefs.getBoolean(KEY_ADS_ENABLED, true)

    fun areAdsEnabled(): Boolean = isAdsEnabled()

    fun shouldShowAds(): Boolean = isAdsEnabled()

    fun setAdsEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ADS_ENABLED, enabled).apply()
    }

    /** The upgrade button is offered while ads are on, i.e. to users without premium. */
    fun shouldShowUpgrade(): Boolean = isAdsEnabled()

    /**
     * True while the ads run with their full (personalised) setup, i.e. for users without premium;
     * ConsentManager skips the consent dialog for premium users when this is false.
     */
    val isPremium: Boolean get() = isAdsEnabled()

    /** The config is in debug mode in debuggable builds. */
    fun isDebug(): Boolean = AdSettings.isDebuggable(context)

    /** The ongoing shortcut notification is switched by the remote key static_notif_enabled. */
    fun isDraviRixEnabled(): Boolean = getBoolean("static_notif_enabled")

    companion object {
        private const val KEY_ADS_ENABLED = "ads_enabled"

        @Volatile
        private var instance: RemoteConfig? = null

        @JvmStatic
        fun getInstance(context: Context?): RemoteConfig {
            val app = (context ?: AppContextHolder.context).applicationContext
                ?: context ?: AppContextHolder.context
            instance?.let { if (it.context === app) return it }
            if (AppContextHolder.contextOrNull == null) AppContextHolder.init(app)
            return RemoteConfig(app).also { instance = it }
        }

        @JvmStatic
        fun get(context: Context?): RemoteConfig = getInstance(context)

        @JvmStatic
        fun reader(context: Context?): RemoteConfig = getInstance(context)
    }
}
