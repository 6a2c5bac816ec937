package privacy

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import consent.ConsentTracker

/** Where the consent flow is plugged in (ConsentManager installs its callback) and the stored choice. */
object ConsentController {

    interface ConsentCallback {
        fun requestConsent(activity: Activity, onResponse: (Boolean) -> Unit)

        fun requestConsentWithTrigger(
            activity: AppCompatActivity,
            showCallback: Runnable?,
            showPersonalizedAd: Boolean,
            shouldCheckTrigger: Boolean,
            consentDialog: DialogFragment?,
            callback: (AppCompatActivity, Runnable?) -> Unit
        )
    }

    var consentCallback: ConsentCallback? = null

    /**
     * The consent string handed to the ad SDK: "Personalized" or "None" after the user chose in
     * the GDPR dialog, null before.
     */
    fun getConsent(activity: Activity): String? =
        when (ConsentTracker.getOrCreate(activity)?.getPersonalization()) {
            "true" -> "Personalized"
            "false" -> "None"
            else -> null
        }
}
