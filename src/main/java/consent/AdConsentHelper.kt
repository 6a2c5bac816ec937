package consent

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import admob.AdMobConsent
import ads.view.RemoteConfig
import com.github.zaltetor.mediation.consent.dialog.ZalteTorNormalGDPRDialog
import privacy.ConsentController

/** The app's consent steps: the request after start, whether Settings offers the form, and the form. */
object AdConsentHelper {

    /** Asks through the installed consent flow and keeps the answer; next runs either way. */
    @JvmStatic
    fun requestConsent(activity: Activity, next: Runnable) {
        val callback = ConsentController.consentCallback
        if (callback == null) {
            next.run()
            return
        }
        callback.requestConsent(activity) { personalized ->
            ConsentTracker.getOrCreate(activity)?.savePersonalization(personalized)
            next.run()
        }
    }

    @JvmStatic
    fun checkConsentRequired(activity: Activity, onResult: (Boolean) -> Unit) {
        if (RemoteConfig.getInstance(activity).isEnabled("ask_admob_consent")) {
            AdMobConsent.isConsentRequired(activity, onResult)
        } else {
            onResult(ConsentController.consentCallback != null)
        }
    }

    /** Shows the consent form again; with the PrineRel flow that is the GDPR dialog. */
    @JvmStatic
    fun showConsentForm(activity: AppCompatActivity, showPersonalizedAd: Boolean) {
        val callback = ConsentController.consentCallback ?: return
        val dialog = ZalteTorNormalGDPRDialog.newInstance(null)
        callback.requestConsentWithTrigger(activity, null, showPersonalizedAd, false, dialog) { _, r -> r?.run() }
    }
}
