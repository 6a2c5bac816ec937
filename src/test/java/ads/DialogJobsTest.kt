/*
 * Drives the app's dialogs end to end under Robolectric: the update prompt reached through
 * FirebaseHelper.connect, the remote-config editor opened by a shake, and the exit, rate and
 * consent dialogs. Each test works on a fresh activity, created after AdsViewHelper is set up with
 * RemoteDefaults. It shows a dialog, lets the main looper run, clicks buttons by view id, and
 * checks the listener calls, started intents or stored values that follow. The update tests put
 * their remote values in a temporary JSON file named in a system property, and tearDown clears
 * that property after every test.
 */
package ads

import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import ads.view.AdsViewHelper
import ads.view.FirebaseHelper
import ads.view.RemoteConfig
import app.consent.ConsentManager
import app.ui.RemoteDefaults
import com.cybetia.ExitDialog
import com.cyrilix.RateDialog
import com.github.lanvotor.exit.BaseExitDialog
import com.github.lanvotor.update.DebugRcDialog
import com.github.lanvotor.update.RcItemAdapter
import com.github.lanvotor.update.UpdateDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.ConfigStore
import consent.AdConsentHelper
import consent.ConsentTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.io.File

/** The intro's update prompt, the remote-config editor, the exit, rate and GDPR dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogJobsTest {
    /**
     * A getter rather than a stored value, so each use fetches the shadow of the current main
     * looper; idle() on it runs posted work such as fetch callbacks and fragment commits.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var act: AppCompatActivity

    @Before
    fun setUp() {
        // The defaults are in place before any activity exists; the editor test relies on them,
        // expecting show_subs_screen to start as app_open.
        AdsViewHelper(RuntimeEnvironment.getApplication()).setup(RemoteDefaults.getDefaults())
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit dialogs straight away.
        act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Only tests that call remote set this property; clearing it keeps a later test from
        // reading an earlier test's JSON.
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY)
    }

    /**
     * single() throws unless exactly one fragment of type T is attached, so each lookup also
     * asserts that the dialog was shown once and not stacked.
     */
    private inline fun <reified T : DialogFragment> shown(): T =
        act.supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun remote(json: String) {
        // The JSON goes to a temp file deleted when the JVM exits; the update tests rely on the
        // fetch reading the file the property names, so {"update_status":"flexible"} yields the
        // flexible prompt.
        val f = File.createTempFile("remote_config", ".json").apply { writeText(json); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, f.path)
    }

    @Test
    fun flexibleUpdateOffersTheStoreAndCancelGoesOn() {
        remote("""{"update_status":"flexible"}""")
        var proceeded = false
        FirebaseHelper.connect(act, object : UpdateDialog.UpdateListener {
            override fun onProceed(b: Boolean) { proceeded = b }
        })
        // Runs the fetch callback and the dialog's commit; without it shown() would find no
        // fragment and throw.
        looper.idle()
        val dialog = shown<UpdateDialog>()
        // Update opens the store and must leave the listener uncalled.
        dialog.requireView().findViewById<View>(com.github.lanvotor.R.id.btnUpdate).performClick()
        val store = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The link's data ends in id= plus this package name, so it points at this app's own
        // listing.
        assertTrue(store.dataString!!.endsWith("id=" + act.packageName))
        assertFalse(proceeded)
        // In flexible mode cancel is a way on: it calls onProceed with true.
        dialog.requireView().findViewById<View>(com.github.lanvotor.R.id.btnCancel).performClick()
        assertTrue(proceeded)
    }

    @Test
    fun immediateUpdateCancelClosesTheApp() {
        remote("""{"update_status":"immediate"}""")
        FirebaseHelper.connect(act, object : UpdateDialog.UpdateListener {
            override fun onProceed(b: Boolean) {}
        })
        looper.idle()
        shown<UpdateDialog>().requireView().findViewById<View>(com.github.lanvotor.R.id.btnCancel).performClick()
        // With immediate, cancel offers no way on: the activity is finishing instead.
        assertTrue(act.isFinishing)
    }

    @Test
    fun shakeOpensTheConfigEditorAndSavedValuesAreReadBack() {
        val sm = act.getSystemService(SensorManager::class.java)
        // getDefaultSensor returns the accelerometer only once it is added, and it is added before
        // show so the dialog has a sensor to register with.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        var proceeded = false
        DebugRcDialog.show(act, object : UpdateDialog.UpdateListener {
            override fun onProceed(b: Boolean) { proceeded = b }
        })
        // One reading of (0, 0, 30), about three times gravity's 9.81, counts as a shake and opens
        // the editor.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(0f, 0f, 30f)).build())
        looper.idle()
        val view = shown<DebugRcDialog>().requireView()
        val rv = view.findViewById<RecyclerView>(com.github.lanvotor.R.id.rv)
        val adapter = rv.adapter as RcItemAdapter
        // The row for show_subs_screen is created and bound by hand at that key's index in the
        // adapter's list, so the test does not depend on the RecyclerView having laid the row out.
        val row = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(row, adapter.list.indexOf("show_subs_screen"))
        val field: EditText = row.typeString
        assertEquals("app_open", field.text.toString())
        // Focus comes before the new text, as when a user edits the field.
        field.requestFocus()
        field.setText("exit")
        // Confirm stores the edit and goes on: both readers below must see exit, and the listener
        // receives true.
        view.findViewById<View>(com.github.lanvotor.R.id.confirm).performClick()
        looper.idle()
        assertEquals("exit", RemoteConfig.getInstance(act).getString("show_subs_screen"))
        assertEquals("exit", RemoteDefaults.getSubsScreen(act))
        assertTrue(proceeded)
    }

    @Test
    fun aPhoneAtRestThenALightBumpGoesOnWithoutTheConfigEditor() {
        val sm = act.getSystemService(SensorManager::class.java)
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        var proceeded = false
        DebugRcDialog.show(act, object : UpdateDialog.UpdateListener {
            override fun onProceed(b: Boolean) { proceeded = b }
        })
        val sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // First 9.81, gravity at rest, then 13.5, a light bump; the test expects neither reading
        // to open the editor.
        for (z in floatArrayOf(9.81f, 13.5f)) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(floatArrayOf(0f, 0f, z)).build())
            // The readings are spaced 110 ms apart in wall-clock time.
            Thread.sleep(110)
        }
        looper.idle()
        // No editor was shown, yet the listener was still told to proceed.
        assertTrue(act.supportFragmentManager.fragments.none { it is DebugRcDialog })
        assertTrue(proceeded)
    }

    @Test
    fun exitDialogCancelStaysAndExitClosesTheTask() {
        var exits = 0
        // Counts onExit calls across both dialogs.
        val listener = object : BaseExitDialog.ExitListener { override fun onExit() { exits++ } }
        ExitDialog.Builder(act).withConfigure(ExitDialog.DefaultConfigure()).withExitListener(listener).show()
        looper.idle()
        // Cancel removes the dialog without finishing the activity, and the test expects onExit to
        // have run once by then.
        shown<ExitDialog>().requireView().findViewById<View>(com.leo.R.id.btnCancel).performClick()
        looper.idle()
        assertTrue(act.supportFragmentManager.fragments.none { it is ExitDialog })
        assertFalse(act.isFinishing)
        assertEquals(1, exits)

        // A second dialog with no listener: Exit alone must finish the activity.
        ExitDialog.Builder(act).withConfigure(ExitDialog.DefaultConfigure()).show()
        looper.idle()
        shown<ExitDialog>().requireView().findViewById<View>(com.leo.R.id.btnExit).performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun rateDialogComesOnTheFourthCallAndLaterStillRunsTheAction() {
        val answers = ArrayList<Boolean>()
        // Four calls with the same key and counts; each listener answer is collected in order.
        repeat(4) {
            RateDialog().setRateListener { _, shown -> answers.add(shown) }.show(act, "main_rate", 4, 6)
            looper.idle()
        }
        // The first three calls skip the dialog and answer false at once; the fourth shows it and
        // has not answered yet.
        assertEquals(listOf(false, false, false), answers)
        // Later closes it and answers true, so the caller's action still runs.
        shown<RateDialog>().requireView().findViewById<View>(com.zentavex.pdfdocscanner.R.id.rateLater).performClick()
        assertEquals(listOf(false, false, false, true), answers)
    }

    @Test
    fun gdprDialogFromTheConsentFormKeepsTheChoice() {
        // ask_admob_consent is saved as false before initialize; with it, showConsentForm puts up
        // a single DialogFragment, the GDPR dialog clicked below.
        ConfigStore.save(mapOf("ask_admob_consent" to false))
        ConsentManager.initialize(act, "app_id")
        looper.idle()
        AdConsentHelper.showConsentForm(act, true)
        looper.idle()
        val dialog = act.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        dialog.requireView().findViewById<View>(com.github.zaltetor.mediation.R.id.btnPersonalized).performClick()
        looper.idle()
        // The tracker keeps the choice as the string true rather than a boolean.
        assertEquals("true", ConsentTracker.getOrCreate(act)!!.getPersonalization())
    }
}
