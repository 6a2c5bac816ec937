/*
 * Builds the shared base for ad loaders. It tracks one activity, reads remote config settings and
 * produces sized placeholder views. An application lifecycle callback forwards resume and pause
 * events for every activity to the overridable hooks. Destroy events reach the hook only when they
 * come from the tracked activity, and the callback then unregisters itself. The helpers decide
 * whether an ad is enabled, pick a real or test unit id, log how long a load took, and build a
 * grey shimmer placeholder whose height depends on the ad type.
 */
package ads

import analytics.getAnalytics
import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import ads.view.RemoteConfig
import core.AppContextHolder
import com.github.lanvotor.R
import model.AdType
import util.AdSettings
import util.Logger
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

abstract class BaseAdLoader(activity: Activity) {
    /**
     * The setter is private, so the tracked activity changes only through updateActivity, which
     * also moves the lifecycle registration.
     */
    protected var activity: Activity = activity
        private set
    protected val debugMode = AdSettings.isDebug(activity)
    protected val logTagPrefix = "ZALTETOR_"
    protected val adConfig = RemoteConfig.getInstance(activity)
    /**
     * Reference point for logElapsedTime; it is set at construction and is a var, so subclasses
     * can restart the timer before a new load.
     */
    protected var startTime = System.currentTimeMillis()

    /**
     * The init block registers this object, so it must be declared above init to be initialized by
     * then.
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(act: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(act: Activity) {}

            override fun onActivityResumed(currentActivity: Activity) {
                onAdActivityResumed(currentActivity)
            }

            override fun onActivityPaused(currentActivity: Activity) {
                onAdActivityPaused(currentActivity)
            }

            override fun onActivityStopped(act: Activity) {}
            override fun onActivitySaveInstanceState(act: Activity, bundle: Bundle) {}

            override fun onActivityDestroyed(currentActivity: Activity) {
                // Other activities' destroy events are ignored, so only the loader's own activity
                // ends its tracking.
                if (!AdSettings.isSameActivity(this@BaseAdLoader.activity, currentActivity)) return

                onAdActivityDestroyed(currentActivity)
                // Unregistering here stops hooks from firing for later activities after the
                // tracked one is gone.
                this@BaseAdLoader.activity.application.unregisterActivityLifecycleCallbacks(this)
            }
        }

    init {
        // Unregistering before registering keeps this callback registered at most once with the
        // application.
        this.activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        this.activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // In debug mode, construction throws unless the string resource abc_overrided equals
        // "true".
        if (debugMode && this.activity.getString(R.string.abc_overrided) != "true") {
            throw IllegalAccessError("Where is the override-xx module?")
        }
    }

    protected open fun onAdActivityResumed(currentActivity: Activity) {}
    protected open fun onAdActivityPaused(currentActivity: Activity) {}
    protected open fun onAdActivityDestroyed(currentActivity: Activity) {}

    /**
     * Subclasses return a layout resource for "layout" placeholders; when it is null, "fill" is
     * used.
     */
    protected open val placeholderLayoutRes: Int? get () = null
    companion object


    // Placeholder types: "none" (no placeholder), "fill" (plain view), "layout" (custom layout)
    private fun addPlaceholderView(layout: LinearLayout) {
        val mode = adConfig.getString("placeholder_type")
        // An empty or "none" config value leaves the placeholder layout with no child view.
        if (mode.isEmpty() || mode == "none") return

        val container = GrayscaleShimmerLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        val customLayoutId = placeholderLayoutRes
        when {
            // A null custom layout falls back to a plain full-size TextView, which
            // GrayscaleShimmerLayout turns into a grey block.
            mode == "fill" || customLayoutId == null -> {
                val fill = TextView(activity).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                container.addView(fill)
            }

            mode == "layout" -> {
                container.addView(LayoutInflater.from(activity).inflate(customLayoutId, container, false))
            }

            else -> return
        }

        layout.addView(container)
    }


    /**
     * Returns the height in dp. For example, on an 800 dp tall screen, BANNER gives 90 and
     * NATIVE_XL gives 800 / 3 = 266 (integer division). Custom native layouts get slightly taller
     * fixed heights.
     */
    private fun adHeightFor(type: AdType, isNativeCustom: Boolean): Float {
        val screenH: Int = screenHeightDp

        return when (type) {
            AdType.BANNER ->
                if (screenH > 720) 90f else 50f

            AdType.NATIVE_XL ->
                (screenH / 3).toFloat()

            AdType.NATIVE_BANNER ->
                if (isNativeCustom) 91f else 80f

            AdType.NATIVE_LARGE ->
                if (isNativeCustom) 186f else 180f

            AdType.NATIVE_BANNER_LARGE->
                if (isNativeCustom) 126f else 118f
        }
    }


    private val screenHeightDp: Int
        get() {
            // Uses the system display metrics, not the activity's resources. For example, 1920 px
            // at density 2.625 is 731.4, which rounds to 731 dp.
            val metrics = Resources.getSystem().displayMetrics
            val density = metrics.density
            val heightPx = metrics.heightPixels
            val heightDp = heightPx / density
            return heightDp.roundToInt()
        }



    /**
     * A null key counts as enabled, with a warning. Otherwise the result is the key's boolean AND
     * the global ads switch, so the global switch overrides every key.
     */
    protected fun isAdEnabled(enable: String?, logTag: String): Boolean {
        if (enable == null) {
            Logger.warn(AdSettings.AdKey.NULL_ENABLE_KEY.message(), logTag)
            return true
        }
        var ret = adConfig.getBoolean(enable)
        if (!adConfig.isAdsEnabled()) ret = false
        Logger.info("enabled $ret", logTag)
        return ret
    }

    /**
     * A null key falls back to the test id. Debug mode or useTestIds also forces the test id, even
     * when a real id exists.
     */
    protected fun getAdUnitId(id: String?, testId: String, logTag: String): String {
        if (id == null) {
            Logger.warn(AdSettings.AdKey.NULL_ID_KEY.message(), logTag)
            return testId
        }
        var ret = adConfig.getString(id)
        if (debugMode || AdSettings.useTestIds()) ret = testId
        Logger.info(
            if (ret == testId) "loaded ad with test Id!" else "loaded ad with real id !",
            logTag
        )
        return ret
    }

    // Source 2 means the value came from the remote config
    protected fun isRemoteSource(enable: String): Boolean {
        return adConfig.getValue(enable).source == 2
    }


    protected fun updateActivity(act: Activity) {
        // The same activity is a no-op, so repeated calls do not re-register.
        if (AdSettings.isSameActivity(activity, act)) return

        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        activity = act
        act.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    protected fun logElapsedTime(logKey: String): Long {
        var elapsedTime = System.currentTimeMillis() - startTime
        // Clamps the time to 0..120000 ms. For example, 150000 is logged as 120000, and a negative
        // value from a clock change becomes 0.
        val limit = TimeUnit.MINUTES.toMillis(2L)
        if (elapsedTime >= limit) {
            elapsedTime = limit
        } else if (elapsedTime < 0) {
            elapsedTime = 0
        }

        getAnalytics(AppContextHolder.instance)
            .logEvent(logKey, bundleOf("time2" to elapsedTime))


        return elapsedTime
    }



    /**
     * Returns a centred horizontal layout with full width and an ad-type height converted from dp
     * to px. Its content comes from addPlaceholderView.
     */
    protected fun createPlaceholderLayout(type: AdType, isNativeCustom: Boolean): LinearLayout {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.setBackgroundColor(
            ContextCompat.getColor(
                activity,
                R.color.byleab_placeholder_solid_color
            )
        )
        layout.gravity = Gravity.CENTER
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AdSettings.dpToPx(activity, adHeightFor(type, isNativeCustom))
        )
        // The layout is new, so this clears nothing; addPlaceholderView adds at most one child.
        layout.removeAllViews()
        addPlaceholderView(layout)
        return layout
    }



}
