/*
 * Places an ad view produced by a subclass into a caller-supplied LinearLayout and tracks whether
 * that container should show. showAd starts the subclass's renderAd, which hands its view to
 * setAdView; loadAd's key and config checks then lead to attachAdView, which puts the view into a
 * host layout inside the container. onAdLoaded and onAdError record that a response came and
 * switch visibility, and each change is posted to a private LiveData of Status values.
 */
package ads.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import ads.BaseAdLoader
import com.github.lanvotor.R
import listener.AdLoadCallback
import listener.AdPlacement
import model.AdType
import util.AdSettings
import util.Logger
import utils.ViewUtils

abstract class ZalteTorViewAd<B : ZalteTorViewAd<B>>(
    activity: Activity,
    private val adKey: String?,
    private var container: LinearLayout?,
    private val listener: AdPlacement?,
    private val fixedHeight: Boolean,
    private val bordered: Boolean,
    private val revenueListener: AdLoadCallback?,
    private val adType: AdType,
) : BaseAdLoader(activity) {

    /**
     * A BANNER in an activity named MainActivity gives "BANNER_MainActivity"; every other ad type,
     * NATIVE_XL included, gets the "NATIVE_" prefix.
     */
    private val tag: String = run {
        val typeTag = if (adType == AdType.BANNER) "BANNER_" else "NATIVE_"
        typeTag + activity.javaClass.simpleName
    }

    private val _status = MutableLiveData(Status(hiddenLayout = false, anyResponse = false))

    /**
     * Set by either load callback; attachAdView and loadBanner use it to tell an answered request
     * from a pending one.
     */
    private var responded = false

    private var adView: View? = null

    /**
     * Never reset in this class, so the error refresh in loadBanner runs at most once per
     * instance.
     */
    private var hasAttemptedRefresh = false

    protected abstract fun renderAd()

    private fun attachAdView() {
        var hostLayout: LinearLayout? = null

        // A null container fails this check and leaves hostLayout null, so nothing is attached
        // below.
        if (container?.childCount == 0) {
            // Empty container – create a placeholder layout
            hostLayout = createPlaceholderLayout(adType, bordered)
            if (bordered) {
                hostLayout.setBackgroundResource(R.drawable.zaltetor_ad_border)
            }
            container?.removeAllViews()
            container?.addView(hostLayout)
        } else {
            // Use the existing child as host
            val existingChild = container?.getChildAt(0)
            if (existingChild is LinearLayout) {
                hostLayout = existingChild
            }
        }

        adView?.let { ad ->
            ViewUtils.detachFromParent(ad)
            (hostLayout)?.apply {
                removeAllViews()
                addView(ad)
                if (adType == AdType.BANNER || adType == AdType.NATIVE_XL) {
                    // Only banners get a fixed pixel height, and only with fixedHeight or
                    // debugMode; NATIVE_XL and other banners wrap their content.
                    val height = if ((fixedHeight || debugMode) && adType == AdType.BANNER) {
                        activity.resources.getDimensionPixelSize(R.dimen.applovin_banner_height)
                    } else {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                    )
                }
            }
            _status.postValue(Status(hiddenLayout = false, anyResponse = true))
        }

        // The host is empty here only when there is no ad view; after a response the placeholder
        // is removed from the container and reported hidden, while before one it stays in place.
        if (hostLayout != null && hostLayout.childCount == 0 && responded) {
            ViewUtils.detachFromParent(hostLayout)
            hostLayout.removeAllViews()
            _status.postValue(Status(hiddenLayout = true, anyResponse = true))
        }
    }

    /**
     * Attaches the ad view to the given container.
     *
     * @param context   The activity.
     * @param container The LinearLayout that hosts the ad view.
     */
    private fun loadAd(context: Activity, container: LinearLayout?) {
        if (!AdSettings.isActivityValid(context)) return
        if (adKey == null) {
            Logger.debug(AdSettings.AdKey.NULL_ENABLE_KEY.message(), tag)
            return
        }

        // Hides the container without attaching when ads are disabled in config, or when
        // isConfigBlocked is false for a remote-source key.
        if ((!isConfigBlocked() && isRemoteSource(adKey)) || !adConfig.areAdsEnabled()) {
            setVisibility(View.GONE)
            return
        }

        // The container passed in replaces the stored one, so a later setAdView attaches into it.
        this.container = container
        this.updateActivity(context)
        this.container?.let {
            this.adView?.let { ViewUtils.detachFromParent(it) } // detach from any previous parent
            attachAdView()
        }
    }

    /**
     * Attaches the current view, records the start time and renders the ad.
     */
    protected fun showAd(): B {
        if (adKey == null) {
            Logger.debug(AdSettings.AdKey.NULL_ENABLE_KEY.message(), tag)
            return this as B
        }

        if ((!isConfigBlocked() && isRemoteSource(adKey)) || !adConfig.areAdsEnabled()) {
            setVisibility(View.GONE)
            return this as B
        }
        attachAdView()
        startTime = System.currentTimeMillis()

        renderAd()
        return this as B
    }

    fun loadBanner(context: Activity, container: LinearLayout?) {
        if (adConfig.getBoolean("refresh_failed_banners_once")) {
            // Runs only when the config flag is set, a response has already come and the container
            // is GONE, which onAdError can leave behind.
            if (!hasAttemptedRefresh && responded && container?.visibility == View.GONE) {
                hasAttemptedRefresh = true
                logInfo("Autorefreshing after ERROR")
                showAd()
            }
        }
        loadAd(context, container)
    }

    /**
     * Sets the ad view to be displayed in the container.
     *
     * @param view The [View] to add to the container.
     */
    protected fun setAdView(view: View?) {
        this.adView = view
        // Reruns the full load path, so the new view is attached only if the key and config checks
        // pass.
        loadAd(activity, container)
    }

    protected fun handleClick() {
        logInfo("ad clicked")
        listener?.onAdClicked()
    }

    protected fun onAdError(reason: String) {
        val event = "ad_error_" + adType.name.lowercase()
        val time = logElapsedTime(event)
        // Marking a response lets attachAdView drop an empty placeholder and lets loadBanner retry
        // once.
        responded = true
        setVisibility(View.GONE)
        logDebug("error : $reason , $event timePassed : $time")
    }

    protected fun onAdLoaded(networkName: String) {
        onBeforeLoad()
        val event = "ad_loaded_" + adType.name.lowercase()
        val time = logElapsedTime(event)
        // Restarting the clock means the next elapsed time is measured from this load.
        startTime = System.currentTimeMillis()
        responded = true
        setVisibility(View.VISIBLE)
        logDebug("loaded : $networkName , $event timePassed : $time")
    }

    protected open fun onBeforeLoad() {}

    protected fun setVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            if (adView?.parent != null) {
                // The ad view is still shown, so the container keeps its visibility
                _status.postValue(Status(hiddenLayout = false, anyResponse = true))
                return
            }
            // Only a GONE request posts a status here; VISIBLE just sets the container below.
            _status.postValue(Status(hiddenLayout = true, anyResponse = true))
        }
        container?.visibility = visibility
    }

    protected open fun reportRevenue(price: Double) {
        if (price > 0) {
            // The second value is the price divided by 1000, so 2.5 reports 0.0025; zero or
            // negative prices report nothing.
            revenueListener?.onRevenue(price, price / 1000.0)
        }
    }

    /**
     * Returns isAdEnabled for this key and tag; loadAd and showAd negate it in their hide check.
     */
    protected fun isConfigBlocked(): Boolean =
        isAdEnabled(adKey, tag)

    protected fun getTag(): String = tag

    private fun logDebug(message: String) {
        Logger.debug(message, tag)
    }

    private fun logInfo(message: String) {
        Logger.info(message, tag)
    }


    /**
     * T is the concrete builder type, so chained calls such as withRefreshEnabled return the
     * subclass builder.
     */
    abstract class Builder<B, T : Builder<B, T>>(private val activity: Activity) {
        private var key: String? = null
        private var listener: AdPlacement? = null
        private var container: LinearLayout? = null
        private var refreshEnabled = false


        fun withRefreshEnabled(enabled: Boolean): T {
            this.refreshEnabled = enabled

            return this as T
        }


        protected fun getActivity() = activity

        protected fun getKey() = key

        protected fun getListener() = listener

        protected fun getContainer() = container

        protected fun getRefreshEnabled() = refreshEnabled

        protected fun setKey(key: String?) {
            this.key = key
        }

    }

    /**
     * anyResponse is false only in the initial value; hiddenLayout is true once the container or
     * its placeholder has been hidden.
     */
    data class Status(val hiddenLayout: Boolean, val anyResponse: Boolean)
}
