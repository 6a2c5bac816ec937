/*
 * Intro screen built on BaseIntroActivity and customised through its overrides. It supplies the
 * intro resource and a flag, the activity to open next, and how to build the app-open ad. It also
 * supplies how consent is started and how premium state is watched. Before the base onCreate runs,
 * it registers its entries with DraviRixManager. checkPremium ties ad display to premium state, so
 * ads are switched off whenever the observed "premium" status is active.
 */
package com.zentavex.pdfdocscanner.activity

import android.app.Activity
import android.os.Bundle
import ads.view.RemoteConfig
import app.prinerel.PrineRelAppOpenAd
import app.consent.ConsentManager
import app.ui.AdProviderFactory
import com.github.lanvotor.inters.AppOpenInters
import com.intro.BaseIntroActivity
import com.zentavex.pdfdocscanner.R
import dravirix.DraviRixManager
import dravirix.DraviRixModel
import premium.PremiumStatus

class FirstActivity : BaseIntroActivity() {
    /**
     * The ongoing shortcut notification's buttons, one per feature that HomeFragment.redirect
     * opens, set before the intro reads them (its click handling and its permission step).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        DraviRixManager.DraviRixBuilder(this).setNotifications(R.drawable.tr_notificon, listOf(
            DraviRixModel(getString(R.string.home_translate), R.drawable.home_translate, 8376, null),
            DraviRixModel(getString(R.string.tr_notif_camera), R.drawable.tr_btn_take_photo, 8374, null),
            DraviRixModel(getString(R.string.tr_notif_voice), android.R.drawable.ic_btn_speak_now, 8375, null),
            DraviRixModel(getString(R.string.home_keyboard_translation), R.drawable.home_keyboard_translation, 8373, null),
            DraviRixModel(getString(R.string.home_chat_translation), R.drawable.home_chat_translation, 8377, null),
            DraviRixModel(getString(R.string.home_emoji_sounds), R.drawable.home_emoji_sounds, 8378, null),
        ), null, null)
        super.onCreate(savedInstanceState)
    }

    /**
     * Gives the base class its raw intro resource and a second argument set to true.
     */
    override fun getIntroParams(): IntroParams = IntroParams(
        R.raw.intro,
        true,
    )

    override fun getNextClass(): Class<out Activity> = TutActivity::class.java
    /**
     * Builds a new ad object on each call. It reads the enabled switch, app id and zone id under
     * the three given keys, and takes its provider from AdProviderFactory.
     */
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
     * Hands the base class's callback to ConsentManager.initialize along with the "app_id" key, so
     * ConsentManager decides when the base class's next step runs.
     */
    override fun initPrinerel(callback: Runnable) {
        ConsentManager.initialize(this, "app_id", callback)
    }

    /**
     * Ads are enabled exactly when premium is inactive: isActive true calls setAdsEnabled(false)
     * and false calls setAdsEnabled(true). This happens each time observe invokes the lambda.
     */
    override fun checkPremium() {
        PremiumStatus.observe("premium") { isActive ->
            RemoteConfig.reader(this).setAdsEnabled(!isActive)
        }
    }
}
