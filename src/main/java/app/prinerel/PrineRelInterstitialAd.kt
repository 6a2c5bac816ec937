/*
 * Shows a PrineRelInterstitial through ZalteTorInters. Construction starts consent setup with the
 * appId. Each requestAd replaces the interstitial with a new one bound to the shared listener,
 * which forwards load, failure, click, show and dismiss events to the base class. The eCPM from
 * onReady is held until onShown reports it as revenue, so showAd shows nothing until requestAd has
 * run.
 */
package app.prinerel

import prinerel.sdk.PrineRelInterstitial
import prinerel.sdk.base.PrineRelRemoteConfig
import prinerel.sdk.listener.PrineRelAdListener
import android.app.Activity
import app.consent.PrineRelErrorMapper
import app.consent.ConsentManager
import com.github.lanvotor.inters.ZalteTorInters
import util.AdSettings
import util.Logger

/**
 * Interstitial backed by PrineRelInterstitial. Consent is initialized with the raw appId when the
 * instance is constructed.
 */
class PrineRelInterstitialAd private constructor(
    private var adParams: ZalteTorInters.Params,
    private var appId: String,
    private var idKey: String,
) : ZalteTorInters(adParams) {


    init {
        ConsentManager.initialize(activity, appId)
    }

    /**
     * Only a null tag falls back to adUnitId, so an empty tag is sent as "". With tag null and
     * adUnitId "", the ad is shown as "main_inters".
     */
    override fun showAd(tag: String?) {
        tag?.takeIf { tag.isNotEmpty() }?.let { Logger.log("tag : $it") }
        adUnitId.takeIf { it.isNotEmpty() }?.let { Logger.log("default tag : $it") }
        var finalTag = tag ?: adUnitId
        if (adUnitId == "" && tag == null) {
            finalTag = "main_inters"
            Logger.error(AdSettings.AdKey.MISSING_TAG.value + " , so default tag will be sent : main_inters")
        }
        interstitial?.show(finalTag)
    }


    private var interstitial: PrineRelInterstitial? = null
    override fun requestAd() {


        // Each request creates a new PrineRelInterstitial that replaces the previous one.
        interstitial = PrineRelInterstitial(activity, resolveIdKey(), listener).apply {
            this.refreshAd(false)

        }

    }

    /**
     * Reads the key from remote config, using 0 when it is absent, and narrows the result to Int.
     */
    override fun getFrequency(key: String) =
        PrineRelRemoteConfig.getInstance().getLong(
            key,
            0L
        ).toInt()

    override fun isAdLoaded(): Boolean = interstitial?.let { it.isLoaded } ?: false

    /**
     * Holds the eCPM in hundredths, and stays -1 until the first onReady.
     */
    private var revenue100: Int = -1
    private val listener: PrineRelAdListener =
        object : PrineRelAdListener {
            override fun onReady(network: String, ecpm100: Int) {
                onAdLoaded(network)
                revenue100 = ecpm100
            }

            override fun onStatusChanged(code: Int) {}
            override fun onFail(errorCode: Int) {
                onAdError("$errorCode -> ${PrineRelErrorMapper.getErrorMessage(errorCode)}")
            }

            override fun onClicked(network: String) {
                adClicked()
            }

            override fun onShown(n: String) {
                onAdShowed()
                // An ecpm100 of 375 is reported as 3.75. Before any onReady, this gives -0.01.
                val value = revenue100 / 100.0
                reportRevenue(value)
            }

            override fun onComplete(n: String) {
            }

            override fun onDismiss(n: String) {
                onAdDismissed()
            }
        }

    protected fun resolveIdKey() =
        getAdUnitId(idKey, "YOUR_PRINEREL_INTERSTITIAL_ZONE_ID", adTag)


    class PrineRelInterstitialBuilder(
        activity: Activity,
    ) : Builder<PrineRelInterstitialBuilder>(activity) {
        // Loading starts inside build, and a missing appId or idKey becomes "".
        override fun build() =
            PrineRelInterstitialAd(params, appId ?: "", idKey ?: "").startLoad()

        private var idKey: String? = null
        private var appId: String? = null
        // The enable key goes to setEnableKey, and the other two keys are kept for build.
        fun setKeys(
            enableKey: String,
            appId: String,
            idKey: String,
        ): PrineRelInterstitialBuilder {
            this.setEnableKey(enableKey)
            this.idKey = idKey
            this.appId = appId
            return this
        }


    }


}
