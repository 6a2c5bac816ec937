package admob

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import util.Logger

/** Consent through Google's User Messaging Platform. */
object AdMobConsent {

    /** Updates the consent state, shows the form where it is required; answers whether ads may be requested. */
    fun requestConsent(activity: Activity, onResponse: (Boolean) -> Unit) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        info.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                error?.let { Logger.warn("consent form: ${it.message}", TAG) }
                onResponse(info.canRequestAds())
            }
        }, { error ->
            Logger.warn("consent update failed: ${error.message}", TAG)
            onResponse(info.canRequestAds())
        })
    }

    fun requestConsent(activity: Activity, onDone: Runnable) {
        requestConsent(activity) { _: Boolean -> onDone.run() }
    }

    /** Opens the privacy options form so the user can change the choice, then runs showCallback. */
    fun requestConsentDialog(activity: Activity, showCallback: Runnable?, showPersonalizedAd: Boolean) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.Builder().build()
        info.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
                error?.let { Logger.warn("privacy options: ${it.message}", TAG) }
                showCallback?.run()
            }
        }, { showCallback?.run() })
    }

    /** True where a consent form exists for the user (the EEA). */
    fun isConsentRequired(activity: Activity, onResult: (Boolean) -> Unit) {
        val info = UserMessagingPlatform.getConsentInformation(activity)
        info.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            onResult(info.isConsentFormAvailable() &&
                    info.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED)
        }, { onResult(false) })
    }

    private const val TAG = "AdMobConsent"
}
