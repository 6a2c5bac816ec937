/*
 * Runs an intro screen through a fixed chain before opening the next activity. onCreate builds the
 * view, wires notification click analytics and forwards the launch extras onto nextIntent. On a
 * fresh start it then either waits for FirebaseHelper through UpdateCallback or goes straight
 * through the ContinueGate. continueApp hands a runnable to initPrinerel, which may request a
 * permission on the UI thread and then posts askContent. askContent waits for consent and picks
 * navigateNext or startNormal, and startNormal shows an app open ad only once appOpenCount has
 * reached 2.
 */
package com.github.lanvotor.intro

import notification.NotificationShower
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.github.lanvotor.inters.AppOpenInters
import com.github.lanvotor.update.UpdateDialog
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.files.AppUtils
import app.files.UiHandler
import admob.AdMobConsent
import ads.view.FirebaseHelper
import ads.view.RemoteConfig
import m4.ContinueGate
import dravirix.DraviRixManager
import util.Logger
import s4.PrefHelper
import util.isValid
import zd.NotificationSetup

/**
 * a base introActivity with connect to firebase
 * it initializes the ads, asks for consent and then navigates to the next activity,
 * showing the app open ad first when one is loaded
 */
abstract class ZaltetorIntroActivity : AppCompatActivity() {

    /**
     * app open ad shown before navigating to the next activity
     */
    private var openAd: AppOpenInters? = null

    /**
     * The returned view is what onCreate passes to WindowInsetsControllerCompat to control the
     * system bars.
     */
    protected abstract fun initContentView(): View

    protected open fun customView(): View? {
        return null
    }
    /**
     * primary next activity class
     * you need to go next primary activity
     */
    protected abstract fun getNextClass(): Class<out Activity?>

    /**
     * @return app open interstitial or null
     */
    protected abstract fun loadOpenAd(): AppOpenInters?

    /**
     * @return next intent
     */
    protected open fun nextIntent(): Intent {
        return Intent(this, getNextClass())
    }

    /**
     * initializes the ads, the given runnable continues the app
     */
    protected abstract fun initPrinerel(onReady: Runnable)

    /**
     * called right after the content view is initialized
     */
    protected abstract fun checkPremium()

    /**
     * Set once in onCreate and read by askContent, startNormal and navigateNext, so it must be
     * built before the chain can reach them.
     */
    private lateinit var nextIntent: Intent

    /**
     * When false, onCreate skips FirebaseHelper and lets the ContinueGate alone decide when
     * continueApp runs.
     */
    protected open var connectToFirebase: Boolean = true

    /**
     * starting the intro activity steps:
     * 1. init the content view
     * 2. connection to firebase, unless it is disabled
     * 3. continuing the app when ready
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = initContentView()

        checkPremium()

        supportActionBar?.hide()
        DraviRixManager.handleClick(this, object : DraviRixManager.DraviRixClickListener {
            override fun onClick() {
                Firebase.analytics
                    .logEvent("static_notif_click_all", null)
                // A missing extra yields -1, and the loop then skips every entry, so only the
                // generic click event is logged.
                val btnId = intent?.getIntExtra("static_notif_btn_id", -1) ?: -1
                for (notif in DraviRixManager.notifList) {
                    if (notif.btnId == -1 || btnId == -1) continue
                    if (notif.btnId == btnId) {
                        try {
                            @SuppressLint("DiscouragedApi")
                            val idName = resources.getResourceEntryName(btnId)
                            Firebase.analytics
                                .logEvent("static_$idName", null)
                        } catch (e: Resources.NotFoundException) {
                            if (notif.eventName != null) {
                                Firebase.analytics
                                    .logEvent(notif.eventName, null)
                            }
                            e.printStackTrace()
                        }
                    }
                }
            }
        })

        NotificationSetup
            .setClickListener(this, RemoteNotificationClickListener())

        nextIntent = nextIntent()
        // Copies every launch extra onto the next intent, so the next activity receives what this
        // one was started with.
        intent?.extras?.let { nextIntent.putExtras(it) }
        // The chain only starts on a fresh creation; after a recreation with saved state the open
        // count is not incremented again and no navigation is triggered.
        if (savedInstanceState == null) {
            Log.d(TAG, "onCreate: started")
            // Hides the system bars but shows the status bar again, and swiping brings hidden bars
            // back only transiently.
            val controller = WindowInsetsControllerCompat(window, view)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.show(WindowInsetsCompat.Type.statusBars())
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // Runs before startNormal reads appOpenCount further down the chain.
            prefHelper.incrementOpenCount()
            val continueGate = ContinueGate(this)
            if (connectToFirebase) {
                FirebaseHelper
                    .connect(this, UpdateCallback(continueGate, this))
            } else {
                continueGate.runWhenReady {
                    Logger.debug("firebase connection ignored, running continue app", TAG)
                    continueApp()
                }
            }
        }
    }

    class RemoteNotificationClickListener : NotificationShower.ClickListener {
        override fun onClick() {
            Firebase.analytics
                .logEvent("remote_notification_click", null)
        }
    }

    /**
     * Entry point of the post-Firebase steps, reached either from UpdateCallback or directly from
     * onCreate through the ContinueGate.
     */
    private fun continueApp() {
        Log.d(TAG, "continueApp: started")
        val appCompatActivity = this
        // runs after the notification permission step
        val afterPermission = Runnable {
            // The activity may have finished while ads were initialising or the permission dialog
            // was open, so nothing further runs on a dead screen.
            if (!isValid(appCompatActivity)) {
                Log.d(TAG, "continueApp: context not valid")
                return@Runnable
            }
            askContent()
        }
        val runnable = Runnable {
            // Runs on the main thread whatever thread initPrinerel calls onReady on, so the
            // permission request and the posting stay on the UI thread.
            runOnUiThread {
                Log.d(TAG, "continueApp: initPrinerel runnable")
                if (DraviRixManager.shouldShow(this, "intro")) {
                    DraviRixManager.requestPermission(this) {
                        UiHandler.getHandler(appCompatActivity).post(afterPermission)
                    }
                } else {
                    UiHandler.getHandler(appCompatActivity).post(afterPermission)
                }
            }
        }
        // Nothing continues until the subclass invokes this runnable; if it never does, the intro
        // stays on screen.
        initPrinerel(runnable)
    }

    /**
     * Routes after the consent flow: a normal launch goes to startNormal, while a custom intent
     * stores the remote test type in nextIntent and skips the ad path only when isDirectNext is
     * false.
     */
    private fun askContent() {
        val c = this
        AdMobConsent.requestConsent(this, Runnable {
            if (!isValid(c)) {
                Log.d(TAG, "askContent: context not valid")
                return@Runnable
            }
            if (!AppUtils.isCustomIntent(intent)) {
                Log.d(TAG, "continueApp: !AppUtils.isCustomIntent(intent)")
                startNormal()
            } else {
                Log.d(TAG, "continueApp: AppUtils.isCustomIntent")
                // Always true in this branch, so only testType.isDirectNext decides between the
                // two routes.
                val customIntent = AppUtils.isCustomIntent(intent)
                val testType = draviRixTestType()
                // The enum constant travels as a Serializable extra to the next activity.
                nextIntent.putExtra("static_notif_ad_test", testType)

                if (customIntent && !testType.isDirectNext) {
                    navigateNext()
                } else {
                    startNormal()
                }
            }
        })
    }

    private fun navigateNext() {
        startActivity(nextIntent)
        // Finishing removes the intro from the back stack, so Back from the next activity does not
        // return here.
        finish()
    }

    /**
     * Any value other than the three named ones falls back to with_openad; for example "open_menu"
     * has isDirectNext false, so askContent navigates at once.
     */
    fun draviRixTestType(): DraviRixTestType {
        val string = RemoteConfig.getInstance(this).getString("static_notif_ad_test")
        return when (string) {
            "with_tutor" -> DraviRixTestType.with_tutor
            "without_tutor" -> DraviRixTestType.without_tutor
            "open_menu" -> DraviRixTestType.open_menu
            else -> DraviRixTestType.with_openad
        }
    }

    /**
     * Only isDirectNext is read in this class; showsAd and showsInterstitial reach the next
     * activity with the constant through the extra.
     */
    enum class DraviRixTestType(
        val isDirectNext: Boolean,
        val showsAd: Boolean,
        val showsInterstitial: Boolean
    ) {
        with_openad(true, true, true),
        with_tutor(false, true, true),
        without_tutor(true, false, false),
        open_menu(false, false, false)
    }

    private val prefHelper: PrefHelper by lazy {
        PrefHelper.getInstance(this)
    }

    private fun startNormal() {
        Logger.info("startNormal: started", TAG)

        // A count below 2 never calls loadOpenAd; for example a count of 1 leaves openAd null and
        // navigates immediately.
        if (prefHelper.appOpenCount >= 2) {
            openAd = loadOpenAd()
        }

        Logger.debug("startNormal: openAd:$openAd because app is opened ${prefHelper.appOpenCount}. times.", TAG)

        if (openAd == null) {
            navigateNext()
        } else {
            // The delayed navigateNext after one second runs only when setNext yields null;
            // otherwise navigation is left to the ad object, which gets nextIntent and the tag.
            openAd?.setNext(nextIntent, "zaltetor_intro_inters")
                ?: Handler(Looper.getMainLooper())
                    .postDelayed({ navigateNext() }, 1000)
        }
    }

    /**
     * continues the app when the firebase connection reports that it may proceed
     * @see UpdateDialog
     */
    private class UpdateCallback(
        private val continueGate: ContinueGate,
        private val activity: ZaltetorIntroActivity
    ) : UpdateDialog.UpdateListener {
        /**
         * Goes through the same gate as the no-Firebase path, so continueApp waits for the gate in
         * both cases.
         */
        override fun onProceed(next: Boolean) {
            continueGate.runWhenReady { onFirebaseConnected(next, activity) }
        }

        private fun onFirebaseConnected(next: Boolean, activity: ZaltetorIntroActivity) {
            Logger.verbose("connected to firebase, waiting for the continue app if next : true, next:$next", TAG)
            // With next false the chain stops here and the intro stays open.
            if (next) {
                activity.continueApp()
            }
        }
    }


    companion object {
        private const val TAG: String = "IntroActivityLog"
    }

}
