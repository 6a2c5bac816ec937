/*
 * Installs a consent callback into ConsentController and starts the PrineRel SDK. When the remote
 * flag ask_admob_consent is on, both consent entry points hand off to AdMobConsent. Otherwise they
 * register a PrineRel privacy consent listener, and its consent string decides whether ads are
 * personalized or a consent dialog is shown. initialize sets the callback only when
 * ConsentController has none yet. After the SDK reports init finished, it applies a session limit
 * and points RemoteConfig at PrineRel's remote config.
 */
package app.consent

import admob.AdMobConsent
import prinerel.sdk.base.PrineRel
import prinerel.sdk.base.PrineRelConfiguration
import prinerel.sdk.base.PrineRelRemoteConfig
import prinerel.sdk.listener.PrineRelInitListener
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.github.lanvotor.inters.ZalteTorInters
import ads.view.RemoteConfig
import privacy.ConsentController
import util.AdSettings
import util.Logger

object ConsentManager {

    private var consentCallback: ConsentController.ConsentCallback =
        object : ConsentController.ConsentCallback {

            override fun requestConsent(
                activity: Activity,
                onResponse: (Boolean) -> Unit
            ) {
                val config = RemoteConfig.getInstance(activity)

                // The remote flag picks the AdMob consent flow; otherwise the answer comes from
                // PrineRel's privacy consent listener.
                if (config.isEnabled("ask_admob_consent")) {
                    AdMobConsent.requestConsent(activity, onResponse)
                } else {
                    PrineRel.getInstance()
                        .setPrivacyConsentListener(activity) { consent: String? ->
                            onConsentStatus(
                                config,
                                activity,
                                onResponse,
                                consent
                            )
                        }
                }
            }

            // Unlike the PrineRel branch, the AdMob branch never calls callback; it shows AdMob's
            // dialog with showCallback and logs that choice.
            override fun requestConsentWithTrigger(
                activity: AppCompatActivity,
                showCallback: Runnable?,
                showPersonalizedAd: Boolean,
                shouldCheckTrigger: Boolean,
                consentDialog: DialogFragment?,
                callback: (AppCompatActivity, Runnable?) -> Unit
            ) {
                val config = RemoteConfig.getInstance(activity)
                if (config.isEnabled("ask_admob_consent")) {
                    AdMobConsent.requestConsentDialog(
                        activity,
                        showCallback,
                        showPersonalizedAd
                    )
                    Logger.logEvent("show admob consent because ask_admob_consent = true")
                } else {
                    PrineRel.getInstance()
                        .setPrivacyConsentListener(activity) { consent: String? ->
                            showConsentDialog(
                                config,
                                showPersonalizedAd,
                                shouldCheckTrigger,
                                activity,
                                consentDialog,
                                callback,
                                showCallback,
                                consent
                            )
                        }
                }
            }

            private fun onConsentStatus(
                config: RemoteConfig,
                activity: Activity,
                onResponse: (Boolean) -> Unit,
                consent: String?
            ) {
                // Personalized only when a consent string exists, is not the literal None, and
                // config.isPremium is true; e.g. consent "None" gives false whatever the premium
                // state.
                val isPersonalized =
                    consent != null && consent != "None" && config.isPremium
                // onResponse is invoked only when AdSettings.shouldAskConsent is true, so
                // otherwise this path gives the caller no answer; when it does answer, it posts to
                // the UI thread whatever thread the listener used.
                if (AdSettings.shouldAskConsent(activity)) {
                    activity.runOnUiThread {
                        onResponse(isPersonalized)
                    }
                }
            }

            private fun showConsentDialog(
                config: RemoteConfig,
                showPersonalizedAd: Boolean,
                shouldCheckTrigger: Boolean,
                activity: AppCompatActivity,
                consentDialog: DialogFragment?,
                callback: (AppCompatActivity, Runnable?) -> Unit,
                showCallback: Runnable?,
                consent: String?
            ) {
                // When isPremium is false this returns without showing the dialog or calling
                // callback.
                if (!config.isPremium) {
                    Logger.log(
                        "Premium user will not see consent dialog"
                    )
                    return
                }
                // Either flag, or a real consent string (non-null and not None), asks for the
                // dialog; e.g. both flags false and consent null skips it and runs callback
                // instead.
                val shouldShowDialog =
                    showPersonalizedAd || shouldCheckTrigger || !(consent == null || consent == "None")
                if (shouldShowDialog) {
                    // A null consentDialog makes this a no-op, and exceptions from show are only
                    // printed, so neither case reaches callback.
                    try {
                        val fm = activity.supportFragmentManager
                        consentDialog?.show(fm, consentDialog.tag)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Logger.log("Dialog should not be shown ")
                    callback(activity, showCallback)
                }
            }
        }

    /**
     * initCompleted runs after both a successful and a failed init, so callers continue either
     * way.
     */
    fun initialize(
        activity: Activity, appId: String,
        initCompleted: Runnable? = null
    ) {
        val consentState = ConsentController
        // Only fills an empty slot, so a callback set earlier is kept and repeated calls do not
        // replace it.
        if (consentState.consentCallback == null) {
            consentState.consentCallback = consentCallback
        }
        val appKey: String
        // In test mode a fixed key is used; otherwise appId names a RemoteConfig entry whose
        // string becomes the app key.
        if (AdSettings.isTestMode(activity)) {
            appKey = "YOUR_PRINEREL_TEST_APP_ID"
        } else {
            val config = RemoteConfig.getInstance(activity)
            appKey = config.getString(appId)
        }

        val configuration = PrineRelConfiguration.Builder(activity, appKey)

        configuration.setUseHttps()

        // A stored consent is put into the configuration before init so the SDK starts with it.
        val userConsent = consentState.getConsent(activity)
        // set user consent if exists
        if (userConsent != null) {
            configuration.setUserConsent(userConsent)
        }

        val config = RemoteConfig.getInstance(activity)

        PrineRel.getInstance().init(configuration.build(), object : PrineRelInitListener {
            override fun onInitCompleted() {
                Logger.logDebug("PRINEREL ---->> onInitCompleted")
                val remoteConfig: PrineRelRemoteConfig = PrineRelRemoteConfig.getInstance()
                val globalCounterLimit =
                    remoteConfig.getLong("global_counter_limit", -1)
                // -1 marks the key as absent; any other value becomes the interstitial session
                // limit, narrowed to Int.
                if (globalCounterLimit != -1L) {
                    ZalteTorInters.setSessionLimit(globalCounterLimit.toInt())
                }
                // Installed after init so reads go through PrineRelRemoteConfig once it is
                // initialised.
                applyConfigSource(config, remoteConfig)
                if (initCompleted != null)
                    initCompleted.run()
            }

            // Failure only logs the code, so RemoteConfig keeps its current source and no session
            // limit is set.
            override fun onInitFailed(errorCode: Int) {
                Logger.logError("PRINEREL --->>>> " + AdSettings.AdKey.INIT_FAILED.key + ": " + errorCode)
                if (initCompleted != null)
                    initCompleted.run()
            }
        })
    }

    // A value counts as set only when it does not depend on the default passed in
    private fun applyConfigSource(
        config: RemoteConfig,
        remoteConfig: PrineRelRemoteConfig
    ) {
        // Replaces RemoteConfig's reader so each typed getter asks PrineRelRemoteConfig and
        // returns null for keys it does not hold.
        config.setSource(object : RemoteConfig.ConfigReader {
            override fun getString(key: String): String? {
                return remoteConfig.getString(key, null)
            }

            override fun getInt(key: String): Int? {
                // With defaults 1 and 10, a stored 5 reads as 5 both times and 5 is returned; a
                // missing key reads 1 then 10, so null.
                val a = remoteConfig.getLong(key, 1)
                val b = remoteConfig.getLong(key, 10)
                return if (a == b) a.toInt() else null
            }

            override fun getDouble(key: String): Double? {
                // Same check for doubles: a stored 2.5 returns 2.5, while a missing key gives 1.0
                // against 10.0 and null.
                val a: Double = remoteConfig.getDouble(key, 1.0)
                val b: Double = remoteConfig.getDouble(key, 10.0)
                return if (a == b) a else null
            }

            override fun getBoolean(key: String): Boolean? {
                // The defaults false and true differ, so the two reads agree only when a boolean
                // is actually stored.
                val a = remoteConfig.getBoolean(key, false)
                val b = remoteConfig.getBoolean(key, true)
                return if (a == b) a else null
            }

            override fun getSourceName(): String {
                return "PrineRel"
            }
        })
    }
}
