/*
 * Drives one full-screen ad per activity. Subclasses implement requestAd, showAd and isAdLoaded,
 * and report back through onAdLoaded, onAdError, onAdShowed, onAdDismissed and adClicked.
 * startLoad requests an ad and, only if a request went out, starts a LoadTimer that later calls
 * onLoadTimeout. displayOne counts clicks per frequency key and either shows the ad through
 * checkAndDisplay (optionally after AdLoadingDialog) or just runs the caller's step. The
 * responded/failed/isLoaded flags, the one-shot afterAdRunnable and nextIntent are shared by these
 * callbacks and the activity pause/resume hooks.
 */
package com.github.lanvotor.inters

import util.AdSettings
import util.Logger
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Supplier
import ads.view.RemoteConfig
import listener.AdListener
import listener.AdLoadCallback
import listener.AdPlacement
import listener.ControlInfo
import ads.BaseAdLoader

abstract class ZalteTorInters(
    param: Params,
    private val eventListener: ControlInfo? = null,
    private val rewarded: Boolean = false,
    private val appOpen: Boolean = false
) :
    BaseAdLoader(param.activity) {

    /**
     * Time of the last accepted displayOne call; later calls within 750 ms of it are dropped.
     */
    private var lastDisplayTime = 0L
    /**
     * Cleared on the first dismissal; from then on tryLoad refuses to request another ad for this
     * instance.
     */
    private var reloadAllowed = true

    /**
     * enableKey also forms the remote key "<enableKey>_timeout" read by computeTimeout; a null
     * adUnitId reads back as an empty string.
     */
    class Params(
        val activity: Activity,
        var enableKey: String = "",
        var timeoutSupplier: Supplier<Long>? = null,
        var adUnitId: String? = "",
        val adListener: AdListener? = null,
        val clickListener: AdPlacement? = null,
        var revenueListener: AdLoadCallback? = null,
        var disableLoadingAnim: Boolean = false
    )

    /**
     * Self-typed builder: each setter returns this cast to T, so chained calls keep the subclass
     * type for build().
     */
    abstract class Builder<T : Builder<T>>(
        private val activity: Activity
    ) {

        protected var params = Params(activity)
            private set

        fun setEnableKey(enableKey: String): T {
            params.enableKey = enableKey
            return this as T
        }

        fun setRevenueListener(listener: AdLoadCallback?): T {
            params.revenueListener = listener
            return this as T
        }

        fun setDebug(isDebug: Boolean): T {
            // debugMode lives in the companion, so this affects every instance, not only the one
            // being built.
            debugMode = isDebug
            return this as T
        }

        fun setTag(tag: String): T {
            params.adUnitId = tag
            return this as T
        }

        /** The provider of the loading timeout. */
        fun setAdProvider(provider: Supplier<Long>?): T {
            params.timeoutSupplier = provider
            return this as T
        }

        /**
         * Alias of setAdProvider.
         */
        fun setProvider(provider: Supplier<Long>?): T = setAdProvider(provider)

        /** With false the ad shows at once, without the loading dialog before it. */
        fun setEnabled(loadingAnimEnabled: Boolean): T {
            // Stored inverted; checkAndDisplay skips AdLoadingDialog when disableLoadingAnim is
            // true.
            params.disableLoadingAnim = !loadingAnimEnabled
            return this as T
        }

        abstract fun build(): ZalteTorInters
    }

    private val params: Params = param

    /**
     * Updated on every resume; the loading dialog is shown over it, falling back to the owning
     * activity.
     */
    private var lastResumedActivity: Activity? = null
    /**
     * Becomes true when any load attempt ends, whether loaded, failed or skipped; setNext then
     * runs its step at once.
     */
    private var isLoaded = false
    /**
     * Set when the ad shows; the next resume of the owning activity after a pause clears it and
     * returns early instead of starting nextIntent.
     */
    private var isShown = false
    /**
     * True between a pause of the owning activity and its next resume.
     */
    private var isPaused = false
    /**
     * Screen to open after the ad; cleared once started so it opens only once.
     */
    private var nextIntent: Intent? = null

    private var timer: CountDownTimer? = null
    /**
     * responded: the last request got an answer, loaded or error. failed: it ended in error or a
     * display check refused. Both are reset at the start of tryLoad.
     */
    private var responded = false
    private var failed = false
    /**
     * Tag passed to showAd when dismissHandler displays the ad set up by setNext.
     */
    private var nextTag: String? = null
    private var adListener: AdListener? = null

    /**
     * Evaluated during construction, so params must be declared above it; the overridable
     * defaultTimeout is read here before subclass fields exist, which works for AppOpenInters
     * because its override returns a constant.
     */
    private var timeoutMillis = computeTimeout()
    /**
     * For an activity class named MainActivity this is "INTERS_MainActivity"; isEnabled checks
     * against it even for rewarded ads.
     */
    protected val adTag: String =
        "INTERS_" + activity.javaClass.simpleName
    private val rewardedTag: String =
        "REWARDED_" + activity.javaClass.simpleName
    /**
     * Per frequency key: clicks counted by displayOne, and matched clicks that produced no
     * display, which shift the cycle.
     */
    private val clickCounts = HashMap<String, Int>()
    private val displayCounts = HashMap<String, Int>()
    private val logTag = if (rewarded) rewardedTag else adTag
    /**
     * One-shot step: runAfterAd runs it and then clears it.
     */
    private var afterAdRunnable: Runnable? = null

    // Runs after the ad is closed: displays the loaded ad, or opens the next intent when loading failed or is pending.
    private var dismissHandler: Runnable? = Runnable {
        // The flags are read when the handler runs, not when setNext was called.
        if (!failed && responded) {
            cancelTimer()
            checkAndDisplay(nextTag)
        } else {
            AdSettings.startIntent(activity, nextIntent)
            nextIntent = null
            cancelTimer()
            afterAdRunnable = null
        }
    }


    /**
     * Returns this for chaining; the timer starts only when tryLoad actually sent a request.
     */
    protected fun startLoad(): ZalteTorInters {
        if (tryLoad())
            return this
        startTimer(timeoutMillis)
        return this
    }

    companion object {

        /**
         * Shared by all instances: displayCount counts non-rewarded displays and sessionLimit caps
         * them, defaulting to 9999.
         */
        private var debugMode = false
        private var displayCount = 0
        private var sessionLimit = 9999

        /**
         * A limit of 0 or less blocks every non-rewarded load and display.
         */
        fun setSessionLimit(limit: Int) {
            sessionLimit = limit
        }

    }


    /**
     * Requests a new ad. Returns true when loading was skipped.
     */
    private fun tryLoad(): Boolean {
        // Reset first, so a skipped load leaves responded false and displayOne treats it as no
        // answer.
        responded = false
        failed = false
        logVerbose("load() attempt ")
        if (params.enableKey == null) {
            logWarning(AdSettings.AdKey.NULL_ENABLE_KEY.message)
            onLoadFinished(false)
            return true
        }
        // The ad's own enable flag only blocks loading when its key is a remote one; the global
        // ads switch blocks every load.
        if ((!isEnabled() && isRemoteSource(params.enableKey)) || !adConfig.isAdsEnabled()) {
            onLoadFinished(false)
            return true
        }
        if (!isUnderLimit()) {
            logMessage("Limit reached, dont load more")
            onLoadFinished(false)
            return true
        }
        // onAdDismissed clears reloadAllowed before calling tryLoad, so that call ends here and
        // reports a failed load.
        if (!reloadAllowed) {
            logMessage("don't reload after dismiss inters")
            onLoadFinished(false)
            return true
        }
        // Start point for the elapsed times logged by the later callbacks.
        startTime = System.currentTimeMillis()
        requestAd()
        return false
    }

    /**
     * Used when neither the remote timeout key nor the supplier gives a value.
     */
    open val defaultTimeout: Long
        get() = 15000L

    protected open fun reportRevenue(revenue: Double) {
        // Non-positive revenue is dropped; the second argument is revenue divided by 1000, e.g.
        // 2.5 gives 0.0025.
        if (revenue > 0) {
            val listener = params.revenueListener
            listener?.onRevenue(revenue, (revenue / 1000))
        }
    }

    protected fun logMessage(msg: String) {
        Logger.info(msg, logTag)
    }

    /**
     * A pending nextIntent takes precedence: with one set, the screen opens and neither the
     * pending step nor tryLoad runs here.
     */
    protected fun onAdDismissed() {
        reloadAllowed = false
        logMessage("onAdDismissedFullScreenContent")
        if (nextIntent != null) {
            AdSettings.startIntent(activity, nextIntent)
            nextIntent = null
        } else {
            runAfterAd()
            tryLoad()
        }
    }

    private fun adTypeName(): String = when {
        rewarded -> "rewarded"
        appOpen -> "app_open"
        else -> "inters"
    }

    /**
     * Runs the pending step first so the caller continues without the ad; responded and failed
     * then make the next matching displayOne consume the click and request again.
     */
    protected fun onAdError(error: String) {
        val adType = adTypeName()
        val timePassed = logElapsedTime("ad_error_$adType")
        runAfterAd()
        responded = true
        failed = true
        onLoadFinished(false)
        logWarning("adError: $error, $adType time passed : $timePassed")
    }

    /**
     * Order: a positive remote "<enableKey>_timeout" wins, then the supplier, then defaultTimeout;
     * e.g. remote 0 and no supplier gives 15000, or 5000 for app-open ads.
     */
    fun computeTimeout(): Long {
        val adTimeout = adConfig.getInt(params.enableKey + "_timeout")
        if (adTimeout > 0) {
            return adTimeout.toLong()
        }
        val customTimeout = params.timeoutSupplier?.get()
        return customTimeout ?: defaultTimeout
    }

    /**
     * startTime restarts, so the show callback logs time since loading, not since requesting.
     */
    protected fun onAdLoaded(network: String) {
        val adType = adTypeName()
        val timePassed = logElapsedTime("ad_loaded_$adType")
        startTime = System.currentTimeMillis()
        responded = true
        onLoadFinished(true)
        logMessage("loaded: $network / $adType time passed : $timePassed")
    }

    /**
     * The builder's listener always gets the result; adListener only for non-rewarded,
     * non-app-open ads in an AppCompat activity.
     */
    private fun onLoadFinished(success: Boolean) {
        logEvent("finished loading")
        params.adListener?.onLoadFinished(success)
        if (activity is AppCompatActivity && !rewarded && !appOpen) {
            adListener?.onLoadFinished(success)
        }
        isLoaded = true
    }

    protected fun onAdShowed() {
        val adType = adTypeName()
        logMessage("onAdShowedFullScreenContent / $adType time passed : ${logElapsedTime("ad_showed_$adType")}")
        isShown = true
    }

    protected fun adClicked() {
        logEvent("adClicked")
        params.clickListener?.onAdClicked()
    }

    /**
     * Rewarded ads ignore the cap; e.g. with limit 3 others may display while the count is 0, 1 or
     * 2.
     */
    private fun isUnderLimit(): Boolean = rewarded || displayCount < sessionLimit

    /**
     * Clears the old runnable and sets the new one.
     * If loading has finished, run it.
     */
    fun setNext(nextIntent: Intent, nextTag: String?) {
        this.nextIntent = nextIntent
        this.nextTag = nextTag
        // dismissHandler chooses at run time between displaying the ad and opening nextIntent.
        afterAdRunnable = dismissHandler
        if (isLoaded) {
            runAfterAd()
        }
    }

    /**
     * Subclasses may return a frequency; 0 makes displayOne fall back to the remote value.
     */
    open fun getFrequency(freqKey: String): Int = 0

    protected val adUnitId: String get() = params.adUnitId ?: ""

    /**
     * Displays the ad when the session limit, the load state and the enable flag allow it;
     * otherwise marks the request as failed and runs the pending runnables.
     */
    private fun checkAndDisplay(tag: String?, passRunnable: Runnable? = Runnable {}) {
        if (!isUnderLimit()) {
            logMessage("Couldn't display, Session limit ($sessionLimit) has been reached")
            failed = true
            runAfterAd()
        } else if (!isAdLoaded()) {
            logMessage("Couldn't display, ad hasn't loaded yet")
            failed = true
            // Unlike the limit branch, these branches run passRunnable, so the click counts as
            // consumed and the next click matches again.
            passRunnable?.run()
            runAfterAd()
        } else if (!isEnabled()) {
            logMessage("Couldn't display, disabled")
            failed = true
            passRunnable?.run()
            runAfterAd()
        } else if (!rewarded) {
            // Counted here, before any dialog delay, not when showAd runs.
            displayCount++
            logMessage("Will display. disableLoadingAnim:${params.disableLoadingAnim} Limit: $displayCount / $sessionLimit")

            if (params.disableLoadingAnim) showAd(tag) else
                AdLoadingDialog.show(lastResumedActivity ?: activity) { showAd(tag) }
        } else {
            // Rewarded ads skip both the session counter and the loading dialog.
            logMessage("Will display. isRewarded:true Limit: $displayCount / $sessionLimit")
            showAd(tag)
        }
    }

    /**
     * Counts the click for the frequency key and displays the ad when the frequency matches.
     * three scenarios when it matches:
     * 1- failed loading the last ad, so skip the current one and load another instead
     * 2- didn't respond to the last request
     * 3- success load the ad
     */
    fun displayOne(freqKey: String?, nextRunnable: Runnable?, tag: String?) {
        // Calls within 750 ms of the last accepted one return here without running nextRunnable.
        val elapsedTime = System.currentTimeMillis() - lastDisplayTime
        if (elapsedTime < 750L) {
            logWarning("too many displayOne() called. Request blocked by us")
            return
        }
        lastDisplayTime = System.currentTimeMillis()
        val firebase = RemoteConfig.getInstance(activity)

        // set runnable
        afterAdRunnable = nextRunnable

        // get the frequency by remote if we couldn't find it
        val key = freqKey ?: ""
        // Frequency comes from the subclass, then the remote value, then 1; remote debug mode
        // forces 1 unless setDebug(true) was called.
        var frequency = getFrequency(key)
        if (frequency == 0) {
            frequency = firebase.getInt(key)
        }
        if (frequency == 0) {
            frequency = 1
        }
        if (firebase.isDebug() && !debugMode) {
            logMessage("freq is 1 because it is debug mode")
            frequency = 1
        }
        // compute the number of clicks
        val defValue = firebase.getBoolean("display_when_first_click")
        // With display_when_first_click the first click counts as 0; e.g. frequency 3 matches
        // clicks 3, 6, 9 without it and 1, 4, 7 with it.
        val clickCount = (clickCounts[key] ?: if (defValue) -1 else 0) + 1
        val displayCount = displayCounts[key] ?: 0
        // Runs only when a matched click produces no display; e.g. if click 3 cannot show, the
        // count becomes 1 and click 4 matches, then 7.
        val runnable = Runnable {
            displayCounts[key] = displayCount + 1
        }
        clickCounts[key] = clickCount
        logMessage(
            "inters loaded but freq: ($clickCount - $displayCount) / $frequency  responsed:$responded failed:$failed"
        )
        val matchFreq =
            (clickCount - displayCount) % frequency == 0
        // No answer yet consumes the click and moves on; an error consumes it and requests again;
        // only an answered, successful load reaches checkAndDisplay.
        when {
            !matchFreq -> runAfterAd()
            !responded -> {
                runnable.run()
                runAfterAd()
            }
            failed -> {
                runnable.run()
                runAfterAd()
                tryLoad()
            }
            else -> checkAndDisplay(tag, runnable)
        }
    }

    protected abstract fun requestAd()

    protected abstract fun showAd(tag: String?)

    protected abstract fun isAdLoaded(): Boolean

    /**
     * Any pause, of the owning activity or another, cancels the load timer.
     */
    override fun onAdActivityPaused(currentActivity: Activity) {
        logVerbose("adPause : currentactivity : $currentActivity / activity : $activity")
        if (AdSettings.isSameActivity(activity, currentActivity)) {
            isPaused = true
        }
        cancelTimer()
    }

    override fun onAdActivityResumed(currentActivity: Activity) {
        Log.v(logTagPrefix, "adResume : currentactivity : $currentActivity / activity : $activity")
        lastResumedActivity = currentActivity
        // After a pause of the owning activity, a just-shown ad only clears isShown; otherwise a
        // pending nextIntent opens, or else the pending step runs.
        if (AdSettings.isSameActivity(activity, currentActivity)) {
            if (isPaused && nextIntent != null) {
                if (isShown) {
                    isShown = false
                    return
                }
                logEvent("activityPaused && nextClass != null => displayOne:")
                AdSettings.startIntent(activity, nextIntent)
                nextIntent = null
            } else if (afterAdRunnable != null && isPaused) {
                logEvent("activityPaused && afterAdRun != null => displayOne:")
                runAfterAd()
            }
            isPaused = false
        }
    }

    /**
     * Running then clearing makes each step run at most once; while a next screen is pending the
     * timer is also cancelled.
     */
    private fun runAfterAd() {
        logVerbose("runAfterAd()")
        val afterAd = afterAdRunnable
        afterAd?.run()
        afterAdRunnable = null
        if (nextIntent != null) {
            timer?.cancel()
        }
    }

    /** Read by LoadTimer: the request has been answered. */
    internal val loadFinished: Boolean get() = isLoaded

    /** LoadTimer's end: the pending next step runs (the ad, or the next screen without it). */
    internal fun onLoadTimeout() = runAfterAd()

    private fun startTimer(timeout: Long) {
        logWarning("startTimer:$timeout")
        timer = LoadTimer(timeoutMillis = timeout, timeoutHandler = this).start()
    }

    /**
     * Does nothing when no timer is running.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    private fun isEnabled(): Boolean = isAdEnabled(params.enableKey, adTag)
    private fun logVerbose(msg: String) = Logger.verbose(msg, logTag)
    private fun logWarning(msg: String) = Logger.warning(msg, logTag)
    private fun logEvent(msg: String) = Logger.event(msg, logTag)

}
