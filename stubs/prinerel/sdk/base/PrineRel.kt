// Stand-in for the PrineRel ad SDK core (prinerel.sdk.base; the SDK is not a registry package).
// It runs offline: init succeeds for any non-empty app key, the ads it serves are local test
// creatives (see PrineRelInterstitial and PrineRelView), its remote config has no server values,
// and the privacy consent it reports is the one the app configured.
package prinerel.sdk.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import prinerel.sdk.listener.PrineRelInitListener

class PrineRelConfiguration private constructor(
    val appKey: String,
    val useHttps: Boolean,
    val userConsent: String?
) {
    class Builder(private val context: Context, private val appKey: String) {
        private var https = false
        private var consent: String? = null
        fun setUseHttps(): Builder = apply { https = true }
        fun setUserConsent(consent: String): Builder = apply { this.consent = consent }
        fun build() = PrineRelConfiguration(appKey, https, consent)
    }
}

class PrineRel private constructor() {
    var configuration: PrineRelConfiguration? = null
        private set
    val isInitialized: Boolean get() = configuration != null

    fun init(configuration: PrineRelConfiguration, listener: PrineRelInitListener?) {
        val h = Handler(Looper.getMainLooper())
        if (configuration.appKey.isEmpty()) {
            h.post { listener?.onInitFailed(ERROR_INVALID_APP_KEY) }
            return
        }
        this.configuration = configuration
        h.post { listener?.onInitCompleted() }
    }

    /** Reports the consent string the app configured (null when none was given). */
    fun setPrivacyConsentListener(activity: Activity, listener: (String?) -> Unit) {
        val consent = configuration?.userConsent
        Handler(Looper.getMainLooper()).post { listener(consent) }
    }

    companion object {
        const val ERROR_INVALID_APP_KEY = 1001
        const val ERROR_NOT_INITIALIZED = 1002
        const val ERROR_NO_FILL = 204
        private val instance = PrineRel()

        @JvmStatic
        fun getInstance(): PrineRel = instance
    }
}

/** The SDK's server-side settings; offline there are none, so every read returns its default. */
class PrineRelRemoteConfig private constructor() {
    private val values = HashMap<String, String>()

    fun getLong(key: String, def: Long): Long = values[key]?.toLongOrNull() ?: def
    fun getString(key: String, def: String?): String? = values[key] ?: def
    fun getDouble(key: String, def: Double): Double = values[key]?.toDoubleOrNull() ?: def
    fun getBoolean(key: String, def: Boolean): Boolean = values[key]?.toBooleanStrictOrNull() ?: def

    companion object {
        private val instance = PrineRelRemoteConfig()

        @JvmStatic
        fun getInstance(): PrineRelRemoteConfig = instance
    }
}
