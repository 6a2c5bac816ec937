package ads

import android.app.Activity
import android.widget.LinearLayout
import ads.view.ZalteTorViewAd
import listener.AdLoadCallback
import listener.AdPlacement
import model.AdType
import util.AdSettings

/**
 * A banner: the banner form of ZalteTorViewAd. The builder's activity, enable key, container and
 * click listener are the view ad builder's; a built banner starts loading at once when autoLoad is
 * on.
 */
abstract class BaseBannerAd(
    activity: Activity,
    enableKey: String,
    layout: LinearLayout?,
    adPlacement: AdPlacement?,
    fixedHeight: Boolean,
    private val autoLoad: Boolean,
    revenueListener: AdLoadCallback?,
) : ZalteTorViewAd<BaseBannerAd>(
    activity, enableKey, layout, adPlacement, fixedHeight, false, revenueListener, AdType.BANNER
) {

    fun toBaseAd(): BaseBannerAd {
        if (autoLoad) showAd()
        return this
    }

    abstract class BaseBannerAdBuilder<T : BaseBannerAdBuilder<T>>(activity: Activity) :
        ZalteTorViewAd.Builder<BaseBannerAd, T>(activity) {

        protected var autoLoad = true

        /** Debug: ads use their test ids (and the debug resources must be present). */
        fun setDebug(isDebug: Boolean): T {
            AdSettings.setDebug(isDebug)
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        abstract fun build(): BaseBannerAd
    }
}
