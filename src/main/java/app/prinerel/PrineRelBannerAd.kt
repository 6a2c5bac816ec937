/*
 * Shows a PrineRelView banner through BaseBannerAd. Construction starts consent setup with the
 * value resolved from appId. Each renderAd builds a new view from the value resolved from idKey
 * and wires its callbacks into the base class. Unlike the interstitial wrappers, revenue is
 * reported as soon as the view is ready, from the eCPM in cents that arrives with it.
 */
package app.prinerel

import prinerel.sdk.PrineRelView
import prinerel.sdk.listener.PrineRelViewListener
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import listener.AdLoadCallback
import listener.AdPlacement
import ads.BaseBannerAd
import app.consent.PrineRelErrorMapper
import app.consent.ConsentManager
import util.AdSettings
import util.Logger

/**
 * Banner backed by an PrineRelView. Consent setup runs as soon as an instance is constructed.
 */
class PrineRelBannerAd private constructor(
    activity: Activity,
    placement: String,
    private var appId: String,
    private val idKey: String,
    private var adTag: String,
    layout: LinearLayout?,
    autoLoad: Boolean,
    adPlacement: AdPlacement?,
    beforeLoadListener: AdLoadCallback?,

    ) : BaseBannerAd(activity, placement, layout, adPlacement, false, autoLoad, beforeLoadListener) {

    init {
        ConsentManager.initialize(activity, resolveEnableKey())
    }

    private fun resolveEnableKey() =
        getAdUnitId(appId, "YOUR_PRINEREL_APP_ID", getTag())


    private var adView: PrineRelView? = null
    override fun renderAd() {


        // Each request builds a new PrineRelView, which replaces the previous reference.
        adView = PrineRelView(activity,
            resolveAppId(),
            object : PrineRelViewListener {
                // The view is attached before onAdLoaded is reported, and a null network is
                // reported as "unknown". An eCPM of 150 cents is reported as 1.5.
                override fun onReady(network: String?, ecpmCents: Int, view: View) {
                    setAdView(view)
                    onAdLoaded(network ?: "unknown")
                    reportRevenue((ecpmCents / 100.0))

                }

                override fun onClick(adNetwork: String?) {
                    handleClick()
                }


                override fun onFail(errorCode: Int) {
                    onAdError("error code : " + errorCode + " -> " + PrineRelErrorMapper.getErrorMessage(errorCode))
                }
            },
            null
        )

        // adTag is a var, so the "main_banner" default is stored and the warning is logged only on
        // the first render without a tag.
        if (adTag.isEmpty()) {
            adTag = "main_banner"
            Logger.warn(
                AdSettings.AdKey.MISSING_TAG.value + ", so default tag will be sent : " + adTag,
                getTag()
            )
        }

        // adView was assigned just above, so the load always runs here.
        adView?.load(adTag)
    }


    protected fun resolveAppId() =
        getAdUnitId(idKey, "YOUR_PRINEREL_BANNER_ZONE_ID", getTag())

    class PrineRelBannerBuilder(activity: Activity) :
        BaseBannerAdBuilder<PrineRelBannerBuilder>(activity) {
        private var idKey: String? = null
        private var appId: String? = null
        private var callback: AdLoadCallback? = null

        // Stays "" unless setTag is called, which makes renderAd fall back to "main_banner".
        private var tag = ""


        override fun build(): BaseBannerAd = PrineRelBannerAd(
            getActivity(),
            getKey() ?: "",
            this.appId ?: "",
            this.idKey ?: "",
            this.tag,
            getContainer(),
            this.autoLoad,
            getListener(),
            this.callback
        ).toBaseAd()


        // The enable key is stored with setKey and reaches the ad as its placement. An appId or
        // idKey still missing at build time becomes "".
        fun setKeys(
            enableKey: String,
            appId: String,
            idKey: String,
        ): PrineRelBannerBuilder {
            setKey(enableKey)
            this.idKey = idKey
            this.appId = appId
            return this
        }

        fun setTag(tag: String): PrineRelBannerBuilder {
            this.tag = tag
            return this
        }


    }


}
