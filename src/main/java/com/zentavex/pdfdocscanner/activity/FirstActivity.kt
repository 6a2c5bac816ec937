package com.zentavex.pdfdocscanner.activity

import android.app.Activity
import ads.view.RemoteConfig
import app.prinerel.PrineRelAppOpenAd
import app.consent.ConsentManager
import app.ui.AdProviderFactory
import com.github.lanvotor.inters.AppOpenInters
import com.intro.BaseIntroActivity
import com.zentavex.pdfdocscanner.R
import premium.PremiumStatus

/**
 * Intro screen; TutActivity is the screen that follows it.
 */
class FirstActivity : BaseIntroActivity() {
    override fun getIntroParams(): IntroParams = IntroParams(
        R.raw.intro,
        true,
    )

    override fun getNextClass(): Class<out Activity> = TutActivity::class.java
    override fun loadOpenAd(): AppOpenInters {
        return PrineRelAppOpenAd.PrineRelAppOpenBuilder(this)
            .setKeys(
                "open_app_inters_enabled",
                "app_id",
                "open_ad_zone_id"
            )
            .setTag("zaltetor_intro_inters")
            .setProvider(AdProviderFactory.createProvider())
            .build()
    }

    /**
     * ConsentManager receives the callback and decides when ad setup continues.
     */
    override fun initPrinerel(callback: Runnable) {
        ConsentManager.initialize(this, "app_id", callback)
    }

    override fun checkPremium() {
        // Ads are turned off while the "premium" entitlement is active and back on when it is not.
        PremiumStatus.observe("premium") { isActive ->
            RemoteConfig.reader(this).setAdsEnabled(!isActive)
        }
    }
}
