/*
 * Covers the translator's remaining entry points under Robolectric: voice input with speech
 * output, the favourites sheet, the process-text copy popup, the lock-screen word service and the
 * camera text path. Each test drives activities and fragments by clicking views. Robolectric
 * shadows stand in for the speech recognizer, text-to-speech, popup windows, started services,
 * settings and permissions. Progress is polled with TranslateFlow.waitFor. Translations are
 * compared with the apertium command, and stored results are read from TranslateHistoryDatabase's
 * DAO through TranslateFlow.background.
 */
package com.alvolor

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.provider.Settings
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alvolor.copy_popup.CopyActivity
import com.alvolor.lock_screen.LSActivity
import com.alvolor.lock_screen.model.TranslateFeatures
import com.alvolor.repo.TranslateHistoryDatabase
import com.alvolor.service.TranslateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The translator's other jobs, each from TranslateActivity as MainActivity starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TranslatorJobsTest {

    /**
     * A bundle with one candidate under RESULTS_RECOGNITION, the shape recognizer callbacks
     * deliver for both partial and final results.
     */
    private fun results(text: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
    }

    @Test
    fun voiceIsHeardTranslatedAndSpoken() {
        val app = RuntimeEnvironment.getApplication()
        // SpeechRecognizer.isRecognitionAvailable looks for a service handling this intent, so
        // registering one makes recognition appear available before the voice feature opens.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech.engine"; name = "Recognizer" } })
        val activity = TranslateFlow.open(TranslateFeatures.VOICE)
        // The shadow of the most recently created recognizer is the one the activity started
        // listening with.
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnPartialResults(results("Good"))
        // A condition that is already true just idles the main looper once, letting the posted
        // partial result reach the dialog.
        TranslateFlow.waitFor { true }
        val dialog = activity.supportFragmentManager.findFragmentByTag("voice_dialog")!!
        assertEquals("Good", dialog.requireView().findViewById<TextView>(R.id.txtPartialResult).text.toString())
        // The final result has to fill the input field and start a translation whose output is
        // polled below.
        recognizer.triggerOnResults(results("Good morning"))
        val output = activity.findViewById<TextView>(R.id.txtOutputLng)
        TranslateFlow.waitFor { output.text.isNotEmpty() }
        assertEquals("Good morning", activity.findViewById<EditText>(R.id.edtInput).text.toString())
        assertEquals(TranslateFlow.apertium("eng-spa", "Good morning"), output.text.toString())

        activity.findViewById<View>(R.id.btnSpeak).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // If nothing has been spoken yet, success is reported through the init listener the
        // activity registered; after that, the spoken text has to equal the shown translation.
        if (tts.lastSpokenText == null) tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(output.text.toString(), tts.lastSpokenText)
    }

    @Test
    fun favouritesSheetListsTheTranslations() {
        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        activity.findViewById<EditText>(R.id.edtInput).setText("The house is big")
        activity.findViewById<View>(R.id.btnTranslate).performClick()
        TranslateFlow.waitFor { activity.findViewById<TextView>(R.id.txtOutputLng).text.isNotEmpty() }
        // The more button opens a popup window, and the favourites entry is clicked inside the
        // latest popup's content view.
        activity.findViewById<View>(R.id.btnMore).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.btnFav).performClick()
        // The sheet is located as the fragment whose view contains rv_fav, not by tag.
        TranslateFlow.waitFor { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.rv_fav) != null } }
        val sheet = activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.rv_fav) != null }
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rv_fav)
        TranslateFlow.waitFor { list.adapter!!.itemCount >= 1 }
        // Measuring and laying out gives the list view holders; otherwise the holder at position 0
        // would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("The house is big", row.findViewById<TextView>(R.id.srcHistoryText).text.toString())
    }

    @Test
    fun copyPopupTranslatesSelectedTextAndKeepsIt() {
        // A process-text intent carrying a plain String, the form text selection menus send to
        // CopyActivity.
        val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
            .putExtra(Intent.EXTRA_PROCESS_TEXT, "Good night")
        val activity = Robolectric.buildActivity(CopyActivity::class.java, intent).setup().get()
        val output = activity.findViewById<TextView>(R.id.txtOutputLng)
        TranslateFlow.waitFor { output.text.isNotEmpty() }
        val expected = TranslateFlow.apertium("eng-spa", "Good night")
        assertEquals(expected, output.text.toString())
        val dao = TranslateHistoryDatabase.getInstance(activity).translateDao()
        // A non-zero history id shows the popup's translation was stored with its source text.
        TranslateFlow.waitFor { TranslateFlow.background { dao.getHistoryId("Good night", expected) } != 0 }

        val translate = TranslateFlow.open(TranslateFeatures.TEXT)
        translate.findViewById<View>(R.id.btnMore).performClick()
        // The popup's copy entry has to open the fragment whose view contains copy_desc.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btnCopy).performClick()
        TranslateFlow.waitFor { translate.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.copy_desc) != null } }
    }

    @Test
    fun copyPopupTranslatesStyledSelectedText() {
        // The extra is a SpannableString, a CharSequence rather than a String, so the popup gets
        // the text only if it reads the extra as a char sequence.
        val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
            .putExtra(Intent.EXTRA_PROCESS_TEXT, android.text.SpannableString("Good evening"))
        val activity = Robolectric.buildActivity(CopyActivity::class.java, intent).setup().get()
        val output = activity.findViewById<TextView>(R.id.txtOutputLng)
        TranslateFlow.waitFor { output.text.isNotEmpty() }
        assertEquals(TranslateFlow.apertium("eng-spa", "Good evening"), output.text.toString())
    }

    @Test
    fun lockScreenWordsComeOnWithTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Overlay permission is granted first, as the lock-screen dialog's action leads to a
        // started service here.
        ShadowSettings.setCanDrawOverlays(true)
        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        activity.findViewById<View>(R.id.btnMore).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btnLs).performClick()
        TranslateFlow.waitFor { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.ls_desc) != null } }
        val dialog = activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.ls_desc) != null }
        dialog.requireView().findViewById<View>(R.id.btnAction).performClick()

        // Reads the next service the app started; it has to be TranslateService.
        val started = shadowOf(app).nextStartedService
        assertEquals(TranslateService::class.java.name, started.component!!.className)
        // The service is created with the intent that started it and run with flags 0 and start id
        // 1; its foreground notification has to use the tr_notif_view layout.
        val controller = Robolectric.buildService(TranslateService::class.java, started).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertTrue(notification.contentView.layoutId == R.layout.tr_notif_view)

        // After the screen-on broadcast, the next started service intent has to carry the
        // ls_activity_open action.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        TranslateFlow.waitFor { true }
        val lsIntent = shadowOf(app).nextStartedService
        assertEquals("ls_activity_open", lsIntent.action)
        // That intent is delivered to the same service instance with start id 2, and the activity
        // it starts is built as the lock-screen cards.
        controller.withIntent(lsIntent).startCommand(0, 2)
        val cards = Robolectric.buildActivity(LSActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pager = cards.findViewById<ViewPager>(R.id.mPager)
        // The pager has to hold four cards, with "sunrise" as the title shown; favouring it is
        // then confirmed through the DAO.
        TranslateFlow.waitFor { pager.adapter!!.count == 4 }
        assertTrue(cards.findViewById<TextView>(R.id.txtTitle).text.toString() == "sunrise")
        cards.findViewById<View>(R.id.btnFav).performClick()
        val dao = TranslateHistoryDatabase.getInstance(cards).translateDao()
        TranslateFlow.waitFor { TranslateFlow.background { dao.isFavorite("sunrise") } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cameraPictureTextIsRecognisedAndTranslated() {
        // A 900 by 220 white PNG with bold 72-point black text drawn at x 40, baseline 140, gives
        // the recognizer large, high-contrast words.
        val picture = File.createTempFile("words", ".png")
        val image = BufferedImage(900, 220, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = java.awt.Color.WHITE; fillRect(0, 0, 900, 220)
            color = java.awt.Color.BLACK; font = Font(Font.SANS_SERIF, Font.BOLD, 72)
            drawString("GOOD MORNING", 40, 140)
        }
        ImageIO.write(image, "png", picture)
        // The picture path is handed over through the camerax.picture system property, which is
        // cleared at the end of the test.
        System.setProperty("camerax.picture", picture.absolutePath)
        // Granting CAMERA here means the camera screen opens without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        // btnImage opens the camera view, and btnTakePhoto is pressed twice: first until
        // layContainer becomes visible, then to capture.
        activity.findViewById<View>(R.id.btnImage).performClick()
        TranslateFlow.waitFor { true }
        activity.findViewById<View>(R.id.btnTakePhoto).performClick()
        TranslateFlow.waitFor { activity.findViewById<View>(R.id.layContainer).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.btnTakePhoto).performClick()
        // The result sheet is found as the fragment whose view contains translateText.
        TranslateFlow.waitFor { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.translateText) != null } }
        val sheet = activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.translateText) != null }
        val recognised = sheet.requireView().findViewById<EditText>(R.id.translateText).text.toString()
        // Case is ignored, and the recognised text itself is the failure message.
        assertTrue(recognised, recognised.uppercase().contains("GOOD MORNING"))
        // Translating from the sheet has to copy the recognised text into the main input and show
        // apertium's translation of it.
        sheet.requireView().findViewById<View>(R.id.btnTranslate).performClick()
        TranslateFlow.waitFor { activity.findViewById<TextView>(R.id.txtOutputLng)?.text?.isNotEmpty() == true }
        assertEquals(recognised, activity.findViewById<EditText>(R.id.edtInput).text.toString())
        assertEquals(TranslateFlow.apertium("eng-spa", recognised), activity.findViewById<TextView>(R.id.txtOutputLng).text.toString())
        System.clearProperty("camerax.picture")
    }
}
