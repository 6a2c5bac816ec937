// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android, v4 API), which the
// registry does not serve. Nothing leaves the device: the session, the events and the push token
// are kept in memory (trackedEvents) and written to the log. On the first session start the
// install is attributed as organic, the answer Adjust gives to an install no campaign led to.
package com.adjust.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

object Adjust {
    private var config: AdjustConfig? = null
    private var adid: String? = null
    private var sessionStarted = false
    private var resumed = false
    var pushToken: String? = null
        private set
    var attribution: AdjustAttribution? = null
        private set

    /** Events handed to trackEvent, in order. */
    @JvmStatic
    val trackedEvents: MutableList<AdjustEvent> = ArrayList()

    @JvmStatic
    fun onCreate(adjustConfig: AdjustConfig) {
        config = adjustConfig
        sessionStarted = false
        attribution = null
        trackedEvents.clear()
        val prefs = adjustConfig.context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE)
        // The adid is a random value made on the device and kept in preferences; the Adjust SDK
        // gets the adid from its servers.
        adid = prefs.getString("adid", null) ?: java.util.UUID.randomUUID().toString().replace("-", "")
            .also { prefs.edit().putString("adid", it).apply() }
        log("onCreate token=${adjustConfig.appToken} env=${adjustConfig.environment}")
    }

    @JvmStatic
    fun onResume() {
        val cfg = config ?: return
        resumed = true
        if (!sessionStarted) {
            sessionStarted = true
            log("session started")
            val attr = AdjustAttribution(cfg.appToken, "Organic", null, null, null, adid)
            attribution = attr
            cfg.onAttributionChangedListener?.let { l ->
                Handler(Looper.getMainLooper()).post { l.onAttributionChanged(attr) }
            }
        }
    }

    @JvmStatic
    fun onPause() {
        resumed = false
    }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        if (config == null) return
        trackedEvents.add(event)
        log("event ${event.eventToken} revenue=${event.revenue} ${event.currency ?: ""}")
    }

    @JvmStatic
    fun setPushToken(token: String?, context: Context) {
        pushToken = token
    }

    @JvmStatic
    fun getAdid(): String? = if (sessionStarted) adid else null

    private fun log(msg: String) {
        if ((config?.logLevel ?: LogLevel.INFO).ordinal <= LogLevel.INFO.ordinal) Log.d("Adjust", msg)
    }
}

class AdjustConfig(val context: Context, val appToken: String?, val environment: String) {
    var logLevel: LogLevel = LogLevel.INFO
        private set
    var onAttributionChangedListener: OnAttributionChangedListener? = null
        private set
    private var secret: LongArray? = null

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    /**
     * The secret is kept but used for nothing here, whereas the Adjust SDK uses it to sign the
     * requests it sends.
     */
    fun setAppSecret(secretId: Long, info1: Long, info2: Long, info3: Long, info4: Long) {
        secret = longArrayOf(secretId, info1, info2, info3, info4)
    }

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener?) {
        onAttributionChangedListener = listener
    }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String) {
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
}

class AdjustAttribution(
    @JvmField val trackerToken: String?,
    @JvmField val network: String?,
    @JvmField val campaign: String?,
    @JvmField val adgroup: String?,
    @JvmField val creative: String?,
    @JvmField val adid: String?
)

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS }

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution)
}
