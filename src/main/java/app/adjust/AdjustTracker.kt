package app.adjust

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import ads2.AdRegistry
import util.Logger

/**
 * Holds Adjust setup as a chained builder and, in the companion, static helpers that track events.
 */
class AdjustTracker {

    class AdjustSetup(private val app: Application) {
        /**
         * configure must run before initialize. Until then appToken is null and every secret part
         * is 0.
         */
        private var appToken: String? = null
        private var secret1: Long = 0
        private var secret2: Long = 0
        private var secret3: Long = 0
        private var secret4: Long = 0
        private var secret5: Long = 0
        private var pushToken: String? = null
        private var attributionListener: OnAttributionChangedListener? = null
        private var eventTokens = HashMap<Int, String>()

        /**
         * Initialize Adjust SDK with the configured parameters
         */
        fun initialize() {
            // Create environment based on debug flag
            val isDebug = app.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0
            // Debuggable builds report to the sandbox environment, all other builds to production.
            val environment = if (isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION

            // Create Adjust config
            val config = AdjustConfig(app, appToken, environment)

            config.setLogLevel(LogLevel.VERBOSE) // Enable verbose logging
            // The five configured values are passed in order as the app secret parts.
            config.setAppSecret(
                secret1, secret2, secret3, secret4, secret5
            )
            // The listener may be null when setAttributionListener was never called.
            config.setOnAttributionChangedListener(attributionListener)
            // Adjust is started before the lifecycle callbacks are registered, so no onResume
            // reaches Adjust before onCreate.
            Adjust.onCreate(config)

            // Register lifecycle callbacks
            app.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())

            // Set push token
            Adjust.setPushToken(pushToken, app.applicationContext)


        }

        /**
         * Set the Adjust app token, app secret and push token
         * @param appToken Adjust app token
         * @return AdjustSetup instance for chaining
         */
        fun configure(
            appToken: String, secret1: Long, secret2: Long, secret3: Long,
            secret4: Long, secret5: Long, pushToken: String?,
        ): AdjustSetup {
            this.appToken = appToken
            this.secret1 = secret1
            this.secret2 = secret2
            this.secret3 = secret3
            this.secret4 = secret4
            this.secret5 = secret5
            this.pushToken = pushToken
            return this
        }

        /**
         * Set the attribution listener for Adjust
         * @param listener Attribution change listener
         * @return AdjustSetup instance for chaining
         */
        fun setAttributionListener(listener: OnAttributionChangedListener?): AdjustSetup {
            this.attributionListener = listener
            return this
        }

        /**
         * Forwards only resume and pause to Adjust, which is what it uses to track sessions. Every
         * other lifecycle step is ignored.
         */
        private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
    }

    companion object AdjustEventTracker {
        /**
         * Track a custom event
         * @param id Adjust event token
         * @param revenue Revenue amount (optional)
         */
        fun trackEvent(id: String, revenue: Double?) {
            val event = AdjustEvent(id)
            // With a null revenue the event is sent without revenue. Revenue is always tagged as
            // USD.
            revenue?.let { event.setRevenue(it, "USD") }
            Adjust.trackEvent(event)
        }

        /**
         * Track an event by CPM value
         * @param cpm CPM value
         * @param revenueUsd Revenue amount in USD
         * @param cpm5eventId Event token for CPM ≥ 5
         * @param cpm100eventId Event token for CPM ≥ 100
         */
        fun trackCpmWithIds(
            cpm: Double,
            revenueUsd: Double,
            cpm5eventId: String,
            cpm100eventId: String,
        ) {
            // Each threshold the cpm reaches fires its own event with the full revenue. For
            // example, cpm 120 tracks both tokens and cpm 7 tracks only the first.
            trackCpmEventMap(cpm, revenueUsd, mapOf(5.0 to cpm5eventId, 100.0 to cpm100eventId))
        }

        /**
         * Track an event by CPM value and a map of CPM thresholds to event tokens
         * @param cpm CPM value
         * @param revenueUsd Revenue amount in USD
         * @param cpmEventIdMap Event tokens keyed by minimum CPM, used when no remote events are configured
         */
        fun trackCpmEventMap(cpm: Double, revenueUsd: Double, cpmEventIdMap: Map<Double, String>) {
            // When enableChecker is null, events is empty and the multiplier is 1.0, so the local
            // map is used.
            val events = AdRegistry.enableChecker?.getString("adjust_cpm_events").orEmpty()
            val multiplier = AdRegistry.enableChecker?.getDouble("adjust_revenue_multiplier") ?: 1.0
            // A multiplier of 0 counts as 1. For example, revenue 0.02 with multiplier 1.5 gives
            // 0.03.
            val adjustedRevenue = revenueUsd * (if (multiplier == 0.0) 1.0 else multiplier)

            // Remote entries are whitespace-separated "threshold:token" pairs, such as "5:abc
            // 100:def". Entries without ':' are dropped. If none remain, the local map is used
            // instead.
            val trimEvents = events.trim().split(Regex("\\s+")).filter { it.isNotEmpty() && ":" in it }
            if (trimEvents.isNotEmpty()) {
                // Remote CPM events configuration
                trimEvents.forEach { ev ->
                    val (th, name) = ev.split(":")
                    if (cpm >= th.toDouble()) {
                        Logger.log("adjust remote event:" + name + " r:" + adjustedRevenue + " cpm:" + cpm)
                        trackEvent(name, adjustedRevenue)
                    }
                }
            } else {

                cpmEventIdMap.forEach { (th, eventId) ->
                    if (cpm >= th) {
                        Logger.log("adjust local event:" + eventId + " r:" + adjustedRevenue + " cpm:" + cpm)
                        this.trackEvent(eventId, adjustedRevenue)
                    }
                }
            }
        }
    }
}
