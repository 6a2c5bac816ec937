package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.util.TypedValue
import androidx.fragment.app.Fragment
import ads.view.RemoteConfig

/**
 * Shared checks of the ad plumbing: debug/test switches, whether an activity, fragment or context
 * can still be used, and the messages logged for missing keys.
 */
object AdSettings {

    /** Process-wide switch set by the banner builder's setDebug: ads then run with test ids. */
    private var debugSwitch = false

    fun setDebug(debug: Boolean) {
        debugSwitch = debug
    }

    /** A debuggable build, or setDebug(true). */
    fun isDebug(context: Context?): Boolean = debugSwitch || isDebuggable(context)

    fun isDebuggable(context: Context?): Boolean =
        context != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    fun isTestMode(context: Context?): Boolean = isDebug(context)

    fun useTestIds(): Boolean = debugSwitch

    /** Ads are on unless the ads switch (premium) turned them off. */
    fun isEnabled(context: Context?): Boolean =
        context != null && RemoteConfig.getInstance(context).isAdsEnabled()

    fun shouldAskConsent(activity: Activity?): Boolean = isActivityValid(activity) && isEnabled(activity)

    fun isSameActivity(first: Activity?, second: Activity?): Boolean = first != null && first === second

    fun isActivityValid(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    fun isAllowed(activity: Activity?): Boolean = isActivityValid(activity)
    fun isActivityActive(activity: Activity?): Boolean = isActivityValid(activity)
    fun isActivityAvailable(activity: Activity?): Boolean = isActivityValid(activity)
    fun canShow(activity: Activity?): Boolean = isActivityValid(activity)

    fun isContextValid(context: Context?): Boolean = when (context) {
        null -> false
        is Activity -> isActivityValid(context)
        is ContextWrapper -> context.baseContext == null || isContextValid(context.baseContext)
        else -> true
    }

    fun isContextAvailable(context: Context?): Boolean = isContextValid(context)
    fun isAvailable(context: Context?): Boolean = isContextValid(context)

    fun isFragmentValid(fragment: Fragment?): Boolean =
        fragment != null && fragment.isAdded && !fragment.isDetached && !fragment.isRemoving &&
                isActivityValid(fragment.activity)

    fun isFragmentActive(fragment: Fragment?): Boolean = isFragmentValid(fragment)
    fun isFragmentAvailable(fragment: Fragment?): Boolean = isFragmentValid(fragment)
    fun isActive(fragment: Fragment?): Boolean = isFragmentValid(fragment)

    /** Starts the next screen and closes the one the ad was shown over. */
    fun startIntent(activity: Activity?, intent: Intent?) {
        if (intent == null || !isActivityValid(activity)) return
        activity!!.startActivity(intent)
        activity.finish()
    }

    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    enum class AdKey(val key: String, val value: String, val message: String) {
        NULL_ENABLE_KEY("null_enable_key", "enable key is null", "enable key is null, the ad is treated as enabled"),
        NULL_ID_KEY("null_id_key", "id key is null", "id key is null, the test id is used"),
        MISSING_TAG("missing_tag", "tag is missing", "no tag was given to the ad"),
        INIT_FAILED("init_failed", "ad sdk init failed", "the ad sdk could not be initialised");

        fun message(): String = message
    }
}

/** Dialogs and ads are shown only over an activity that is still usable. */
fun canShowAds(activity: Activity?): Boolean = AdSettings.isActivityValid(activity)

fun isValid(activity: Activity?): Boolean = AdSettings.isActivityValid(activity)
