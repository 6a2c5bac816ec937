/*
 * Sets up app-wide services when the process starts and keeps process-wide singletons in a
 * companion object. onCreate configures the ad view helper with remote defaults and creates the
 * FirstSetPreferences instance that fetchAppInitializer hands out. It then configures Purchases
 * and sets up Adjust with a token and numeric ids read from string resources. When Adjust reports
 * attribution, its listener passes the Adjust device id to Purchases, so Purchases must already be
 * configured by then.
 */
package com.zentavex.pdfdocscanner

import android.app.Activity
import android.app.Application
import ads.BaseBannerAd
import ads.view.AdsViewHelper
import app.prinerel.PrineRelBannerAd
import app.adjust.AdjustTracker
import app.ui.FirstSetPreferences
import app.ui.RemoteDefaults
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class MyApp : Application() {
    companion object MyAppCompanion{
        /**
         * Created lazily by getOrCreateBannerAd and reused by every later caller for the life of
         * the process.
         */
        private var bannerAd: BaseBannerAd? = null
        private var appInitializer: FirstSetPreferences? = null
        @JvmStatic
        fun getOrCreateBannerAd(activity: Activity): BaseBannerAd {
            if (bannerAd == null) {
                // Built only on the first call; any activity passed on later calls is ignored.
                bannerAd = PrineRelBannerAd.PrineRelBannerBuilder(activity)
                    .setKeys(
                        "banner_enabled",
                        "app_id",
                        "banner_zone_id"
                    )
                    .setTag("main_banner")
                    .setDebug(true)
                    .build()
            }
            // The field was set just above if it was null, so checkNotNull only converts it to the
            // non-null return type.
            return checkNotNull(bannerAd)
        }
        @JvmStatic
        fun fetchAppInitializer(): FirstSetPreferences? {
            // Null until MyApp.onCreate has run.
            return appInitializer
        }
        // Links the Adjust device id to RevenueCat once attribution is known
        private fun syncAdjustId(attribution: AdjustAttribution) {
            Purchases.sharedInstance.collectDeviceIdentifiers()
            Purchases.sharedInstance.setAdjustID(Adjust.getAdid())
        }
    }

    override fun onCreate() {
        super.onCreate()
        AdsViewHelper(this).setup(RemoteDefaults.getDefaults())
        // fetchAppInitializer returns this field, so callers get null before this line runs.
        appInitializer = FirstSetPreferences(this)
        Purchases.logLevel = LogLevel.DEBUG
        Purchases.configure(PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY").build())
        // Each id resource is parsed with toLong, so a value that is not a whole number throws
        // NumberFormatException during onCreate.
        AdjustTracker.AdjustSetup(this).configure(
            getString(R.string.adjust_token),
            getString(R.string.adjust_one_free_trail).toLong(),
            getString(R.string.adjust_one_six_month_trail).toLong(),
            getString(R.string.adjust_one_lifetime).toLong(),
            getString(R.string.one_week_sub_priority2).toLong(),
            getString(R.string.one_year_trail).toLong(),
            null
        ).setAttributionListener {
            // Uses Purchases.sharedInstance, which needs Purchases.configure to have run first;
            // that is why Purchases is configured before Adjust is initialized.
            syncAdjustId(it)
        }.initialize()
    }
}
