// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump:user-messaging-
// platform), which the registry does not serve. Where the user is comes from the setting
// ump.debug.geography (system property: "EEA" or "NOT_EEA", the default), as UMP's debug geography
// does. Outside the EEA no consent is required; inside it the consent form (a dialog with Consent and
// Do not consent) is shown once and its answer kept in preferences.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(b: Boolean) = apply { underAge = b }
        fun build() = ConsentRequestParameters(underAge)
    }
}

class ConsentInformation internal constructor(private val context: Context) {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
    fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure(error: FormError) }

    private val prefs get() = context.getSharedPreferences("ump_standin", Context.MODE_PRIVATE)
    private var updated = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        success: OnConsentInfoUpdateSuccessListener,
        failure: OnConsentInfoUpdateFailureListener
    ) {
        // Here the update always succeeds without a network call and ignores params, so the
        // under-age tag changes nothing; the UMP SDK fetches consent information and can report
        // failure.
        updated = true
        Handler(Looper.getMainLooper()).post { success.onConsentInfoUpdateSuccess() }
    }

    internal val inEea: Boolean get() = System.getProperty("ump.debug.geography", "NOT_EEA") == "EEA"

    fun getConsentStatus(): Int = when {
        // Status is UNKNOWN until requestConsentInfoUpdate runs in this process, so canRequestAds
        // is false at each launch; the UMP SDK keeps the last status across launches.
        !updated -> ConsentStatus.UNKNOWN
        !inEea -> ConsentStatus.NOT_REQUIRED
        prefs.contains("consent") -> ConsentStatus.OBTAINED
        else -> ConsentStatus.REQUIRED
    }

    fun canRequestAds(): Boolean = getConsentStatus().let { it == ConsentStatus.NOT_REQUIRED || it == ConsentStatus.OBTAINED }

    fun isConsentFormAvailable(): Boolean = updated && inEea

    internal fun save(consented: Boolean) = prefs.edit().putBoolean("consent", consented).apply()

    fun reset() {
        prefs.edit().clear().apply()
        updated = false
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(error: FormError?) }

    private var info: ConsentInformation? = null

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation =
        info ?: ConsentInformation(context.applicationContext).also { info = it }

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        val ci = getConsentInformation(activity)
        if (ci.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed(null) }
            return
        }
        showForm(activity, ci, listener)
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: OnConsentFormDismissedListener) {
        val ci = getConsentInformation(activity)
        if (!ci.isConsentFormAvailable()) {
            Handler(Looper.getMainLooper()).post { listener.onConsentFormDismissed(FormError(3, "No privacy options form")) }
            return
        }
        showForm(activity, ci, listener)
    }

    private fun showForm(activity: Activity, ci: ConsentInformation, listener: OnConsentFormDismissedListener) {
        AlertDialog.Builder(activity)
            .setTitle("Consent")
            .setMessage("This app asks for your consent to use your data for personalised ads.")
            .setCancelable(false)
            .setPositiveButton("Consent") { _, _ -> ci.save(true); listener.onConsentFormDismissed(null) }
            .setNegativeButton("Do not consent") { _, _ -> ci.save(false); listener.onConsentFormDismissed(null) }
            .show()
    }
}
