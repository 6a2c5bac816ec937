/*
 * Checks the wiring around the app's screens under Robolectric: a three-page LTutorialActivity
 * subclass, the intro's shortcut notification and its route to a feature screen, the reminder
 * alarm and its boot handling, Adjust attribution and events, analytics logging, and the routing
 * of module ads to a host listener. The class runs with a bare Application so the app's own
 * start-up does not run; the notification test switches to MyApp. Every test starts from
 * RemoteDefaults set up through AdsViewHelper, and several override single values with
 * ConfigStore.save before acting.
 */
package ads

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ads.view.AdsViewHelper
import ads2.AdEnableKeys
import ads2.AdModule
import ads2.AdRegistry
import ads.view.RemoteConfig
import analytics.getAnalytics
import app.adjust.AdjustTracker
import app.ui.RemoteDefaults
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.alvolor.TranslateActivity
import com.alvolor.lock_screen.model.TranslateFeatures
import com.zentavex.pdfdocscanner.MyApp
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.activity.FirstActivity
import com.zentavex.pdfdocscanner.activity.MainActivity
import com.github.lanvotor.tutorial.Tutorial
import com.google.firebase.analytics.FirebaseAnalytics
import com.tutorial.LTutorialActivity
import config.ConfigStore
import core.AppContextHolder
import org.robolectric.shadows.ShadowDialog
import util.ReminderScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Tutorial pager, notifications, Adjust and analytics, and the module ad routing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlumbingJobsTest {
    /**
     * Read from RuntimeEnvironment on each use, so it is always the application of the test now
     * running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Three pages, each a text and a title resource, with AppCompatActivity as the screen Start
     * opens.
     */
    class ThreePageTutorial : LTutorialActivity() {
        override fun getTutorialList() = listOf(
            Tutorial.TutParams(text = com.github.lanvotor.R.string.btn_tutorial_loading, title = com.github.lanvotor.R.string.update_title),
            Tutorial.TutParams(text = com.github.lanvotor.R.string.gdpr_message, title = com.github.lanvotor.R.string.gdpr_title),
            Tutorial.TutParams(text = com.github.lanvotor.R.string.rate_feedback_hint, title = com.github.lanvotor.R.string.rate_title),
        )
        override fun getNextClass(): Class<out Activity> = AppCompatActivity::class.java
    }

    @Before
    fun setUp() {
        // Every test starts from the app's default remote values.
        AdsViewHelper(app).setup(RemoteDefaults.getDefaults())
    }

    @Test
    fun tutorialPagesWithNextThenStartOpensTheNextScreen() {
        val act = Robolectric.buildActivity(ThreePageTutorial::class.java).setup().get()
        val next = act.findViewById<TextView>(com.leo.R.id.btnNext)
        val pager = act.findViewById<androidx.viewpager.widget.ViewPager>(com.leo.R.id.tutPager)
        // The pager holds one page per TutParams entry, so three.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("Next", next.text.toString())
        // Two clicks move from page 0 to page 2, the last, where the label turns to Start.
        next.performClick(); next.performClick()
        assertEquals(2, pager.currentItem)
        assertEquals("Start", next.text.toString())
        // On the last page the click opens getNextClass and finishes the tutorial.
        next.performClick()
        assertEquals(AppCompatActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertTrue(act.isFinishing)
    }

    /**
     * Unlike the rest of the class, this test runs with MyApp as the application.
     */
    @Test
    @Config(application = MyApp::class)
    fun theIntroPostsTheShortcutNotificationWhoseButtonOpensItsFeature() {
        // The shortcut notification is switched on and set to appear at the intro.
        ConfigStore.save(mapOf("static_notif_enabled" to true, "static_notif_show_case" to "intro"))
        // Granted up front so posting is not blocked by the runtime notification permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        // Five seconds of looper time let delayed posts run before the notification is looked up
        // by its id.
        looper.idleFor(java.time.Duration.ofSeconds(5))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(543)
        assertNotNull(posted)
        // The RemoteViews are inflated into a throwaway parent so their slots can be read and
        // clicked like plain views.
        val slots = posted.contentView.apply(app, LinearLayout(app))
        assertEquals(app.getString(R.string.tr_notif_camera), slots.findViewById<TextView>(com.utils.R.id.text_static_notif_2).text.toString())
        assertEquals(android.view.View.VISIBLE, slots.findViewById<android.view.View>(com.utils.R.id.layout_6).visibility)

        // Cleared so the next started activity is the one the button's click opens.
        shadowOf(app).clearNextStartedActivities()
        slots.findViewById<android.view.View>(com.utils.R.id.layout_2).performClick()
        val tapped = shadowOf(app).nextStartedActivity
        // The started intent carries the button's id under static_notif_btn_id.
        assertEquals(8374, tapped.getIntExtra("static_notif_btn_id", -1))
        // MainActivity receives every extra of the tapped intent, as a launch from the
        // notification would.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtras(tapped)).setup().get()
        looper.idleFor(java.time.Duration.ofSeconds(1))
        // A dialog comes up first; closing it lets the feature open.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.image_close).performClick()
        looper.idleFor(java.time.Duration.ofSeconds(1))
        val feature = shadowOf(main).nextStartedActivity
        // The camera slot leads to TranslateActivity with the CAMERA feature.
        assertEquals(TranslateActivity::class.java.name, feature.component!!.className)
        assertEquals(TranslateFeatures.CAMERA, feature.getSerializableExtra("notif_button_id"))
    }

    @Test
    fun theReminderAlarmReachesItsReceiverWhenEnabledAndBootReschedules() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        // Scheduled with notif_enabled not yet saved as true.
        ReminderScheduler.schedule(app)
        // Fires the pending intent directly instead of advancing the clock; the receiver runs but
        // posts nothing.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        looper.idle()
        assertEquals(0, nm.size())

        // Once notif_enabled is saved as true, the alarm is set again and fired.
        ConfigStore.save(mapOf("notif_enabled" to true))
        ReminderScheduler.schedule(app)
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        looper.idle()
        // Exactly one notification, titled with the remote notif_title value.
        assertEquals(1, nm.size())
        assertEquals(RemoteConfig.getInstance(app).getString("notif_title"),
            nm.allNotifications[0].extras.getString("android.title"))

        // Every scheduled alarm is cancelled first, so an alarm found afterwards can only come
        // from the boot broadcast.
        alarms.scheduledAlarms.toList().forEach { app.getSystemService(android.app.AlarmManager::class.java).cancel(it.operation) }
        // The boot broadcast carries notif_hour 9.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).putExtra("notif_hour", 9))
        looper.idle()
        assertNotNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun adjustAttributionAndEventsAndAnalyticsReachTheirStandIns() {
        var attribution: AdjustAttribution? = null
        // A token, five numbers and null configure the tracker; the listener is set before
        // initialize.
        AdjustTracker.AdjustSetup(app).configure("token", 1, 2, 3, 4, 5, null)
            .setAttributionListener { attribution = it }.initialize()
        // An activity is taken to resumed, and after idling the test expects the attribution
        // callback with network Organic.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        looper.idle()
        assertEquals("Organic", attribution!!.network)

        // With these values both event tokens are tracked, cpm5 then cpm100, in order.
        AdjustTracker.trackCpmWithIds(120.0, 0.12, "cpm5", "cpm100")
        assertEquals(listOf("cpm5", "cpm100"), Adjust.trackedEvents.map { it.eventToken })

        // Cleared so single() sees only this event, not ones logged earlier in the run.
        FirebaseAnalytics.loggedEvents.clear()
        getAnalytics(AppContextHolder).logEvent("exit_opened", null)
        assertEquals("exit_opened", FirebaseAnalytics.loggedEvents.single().name)
    }

    @Test
    fun moduleAdsGoToTheHostUnlessTheirKeyIsOff() {
        val shown = ArrayList<String?>()
        val host = object : AdModule.ModuleAdListener {
            // The host records the key it is asked about and runs the action at once, so runs
            // shows whether the action was reached.
            override fun showModuleAd(r: Runnable?, s: String?, b: Boolean) { shown.add(s); r?.run() }
            override fun loadBottom(act: Activity, bottomLayout: LinearLayout) {}
            override fun loadTop(act: Activity, topLayout: LinearLayout) {}
        }
        // Only the interstitial key is set; the other two are empty.
        val module = AdModule("scanner", host, AdEnableKeys("scanner_inters", "", ""))
        var runs = 0
        // With no enable checker the host is asked, with the key prefixed m_: scanner_inters
        // becomes m_scanner_inters.
        module.displayOne(Runnable { runs++ })
        assertEquals(listOf<String?>("m_scanner_inters"), shown)

        // With RemoteConfig as the checker the key reads as off under the defaults, so the host is
        // skipped but the action still runs: shown stays at one entry and runs reaches two.
        AdRegistry.enableChecker = RemoteConfig.getInstance(app)
        module.showInterstitial(Runnable { runs++ })
        assertEquals(1, shown.size)
        assertEquals(2, runs)
        // enableChecker is shared static state, reset here so later tests see no checker.
        AdRegistry.enableChecker = null
    }
}
