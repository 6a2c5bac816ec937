/*
 * Exercises the text translation screen end to end. Each test opens TranslateActivity through
 * TranslateFlow.open, types into the input and presses buttons, then polls until the UI or the
 * history database shows the result. Expected translations come from running the apertium command
 * in eng-spa mode on the same text, so that program has to be installed and outputs are compared
 * as exact strings. TranslateFlow.waitFor drains the main looper between checks, and
 * TranslateFlow.background runs DAO queries on a separate thread and blocks until they return.
 */
package com.alvolor

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvolor.lock_screen.model.TranslateFeatures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The text translator, started as MainActivity starts it: type, detect, translate (apertium), copy, favourite, history. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TranslateTextTest {

    @Test
    fun typedTextIsDetectedTranslatedCopiedAndKept() {
        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        val input = activity.findViewById<EditText>(R.id.edtInput)

        input.setText("La casa es muy grande y bonita")
        // Language detection completes asynchronously after the text changes, so the label is
        // polled until Spanish text reports "Spanish".
        TranslateFlow.waitFor { activity.findViewById<TextView>(R.id.detectLng).text.toString() == "Spanish" }
        activity.findViewById<android.view.View>(R.id.swapLng).performClick()
        // After one swap the input spinner has to sit at position 1; the second swap reverses the
        // first before the English translation below.
        assertEquals(1, activity.findViewById<Spinner>(R.id.inputSpinner).selectedItemPosition)
        activity.findViewById<android.view.View>(R.id.swapLng).performClick()

        input.setText("Hello my friend")
        activity.findViewById<android.view.View>(R.id.btnTranslate).performClick()
        val output = activity.findViewById<TextView>(R.id.txtOutputLng)
        TranslateFlow.waitFor { output.text.isNotEmpty() }
        // The output is first awaited as non-empty, then compared exactly with apertium's result
        // for the same sentence.
        assertEquals(TranslateFlow.apertium("eng-spa", "Hello my friend"), output.text.toString())

        activity.findViewById<android.view.View>(R.id.btnCopy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button has to put exactly the shown translation into the first clip item.
        assertEquals(output.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        val history = activity.findViewById<RecyclerView>(R.id.rvHistory)
        // History rows appear asynchronously after a translation; the favourite is then confirmed
        // through the DAO, not the UI.
        TranslateFlow.waitFor { history.adapter!!.itemCount >= 1 }
        activity.findViewById<android.view.View>(R.id.btnFav).performClick()
        val dao = com.alvolor.repo.TranslateHistoryDatabase.getInstance(activity).translateDao()
        TranslateFlow.waitFor { TranslateFlow.background { dao.isFavorite("Hello my friend") } }
    }

    @Test
    fun emptyTextAndOneLanguageGiveTheirMessages() {
        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        // With the input still empty, pressing translate has to raise the can-not-translate toast.
        activity.findViewById<android.view.View>(R.id.btnTranslate).performClick()
        assertEquals(activity.getString(R.string.tr_can_not_translate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Choosing output position 0 and then translating non-empty text has to produce the
        // not-supported toast instead.
        activity.findViewById<Spinner>(R.id.outputSpinner).setSelection(0)
        activity.findViewById<EditText>(R.id.edtInput).setText("Hello")
        activity.findViewById<android.view.View>(R.id.btnTranslate).performClick()
        assertEquals(activity.getString(R.string.tr_lang_not_supported), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyKeepsTheTextThatWasTranslated() {
        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        val input = activity.findViewById<EditText>(R.id.edtInput)
        input.setText("The dog runs")
        // The input is replaced right after the click, before the result arrives; history has to
        // keep the text that was sent, paired with its translation, rather than what the field
        // holds when the result returns.
        activity.findViewById<android.view.View>(R.id.btnTranslate).performClick()
        input.setText("The cat sleeps")
        TranslateFlow.waitFor { activity.findViewById<TextView>(R.id.txtOutputLng).text.isNotEmpty() }
        val dao = com.alvolor.repo.TranslateHistoryDatabase.getInstance(activity).translateDao()
        val expected = TranslateFlow.apertium("eng-spa", "The dog runs")
        // A history id of 0 is read as no matching row, so the poll ends once the first text and
        // its translation are stored.
        TranslateFlow.waitFor { TranslateFlow.background { dao.getHistoryId("The dog runs", expected) } != 0 }
    }

    @Test
    fun favouriteMarksTheTranslationShown() {
        val activity = TranslateFlow.open(TranslateFeatures.TEXT)
        val input = activity.findViewById<EditText>(R.id.edtInput)
        val output = activity.findViewById<TextView>(R.id.txtOutputLng)
        val dao = com.alvolor.repo.TranslateHistoryDatabase.getInstance(activity).translateDao()
        // "Good bread" is translated twice with "Cold water" between, so the shown translation is
        // "Good bread" again when favourite is pressed. Each round waits for both the output and
        // its history row before the next starts.
        for (text in listOf("Good bread", "Cold water", "Good bread")) {
            input.setText(text)
            activity.findViewById<android.view.View>(R.id.btnTranslate).performClick()
            val expected = TranslateFlow.apertium("eng-spa", text)
            TranslateFlow.waitFor { output.text.toString() == expected }
            TranslateFlow.waitFor { TranslateFlow.background { dao.getHistoryId(text, expected) } != 0 }
        }
        // Only two history rows are required, so whether the repeated text adds a third row is
        // left open.
        TranslateFlow.waitFor { activity.findViewById<RecyclerView>(R.id.rvHistory).adapter!!.itemCount >= 2 }
        activity.findViewById<android.view.View>(R.id.btnFav).performClick()
        // A shorter 10-second limit applies to this final favourite check.
        TranslateFlow.waitFor(10) { TranslateFlow.background { dao.isFavorite("Good bread") } }
    }
}

/** Opens TranslateActivity the way MainActivity.startTranslator does, and waits for background work. */
object TranslateFlow {
    /**
     * Builds a throwaway host activity and calls TranslateActivity.start with a config of two
     * nulls. The intent is read from the host's started-for-result record, so if start launches
     * without a result request, .intent is read from null and throws.
     */
    fun open(feature: TranslateFeatures): TranslateActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = TranslateConfig(null, null)
        TranslateActivity.start(host, config, feature)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(TranslateActivity::class.java, intent).setup().get()
    }

    /**
     * Idles the main looper, then checks the condition, sleeping 50 ms between rounds. The
     * condition is checked at least once. Past the deadline (60 seconds gives now plus 60000 ms)
     * it prints the last 30 Robolectric log lines and fails with "timed out".
     */
    fun waitFor(seconds: Int = 60, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) {
                org.robolectric.shadows.ShadowLog.getLogs().takeLast(30).forEach { println("LOG ${it.tag}: ${it.msg} ${it.throwable}") }
                throw AssertionError("timed out")
            }
            Thread.sleep(50)
        }
    }

    /**
     * Submits work to a new single-thread executor and blocks on get, so an exception inside work
     * surfaces wrapped in an ExecutionException.
     */
    fun <T> background(work: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get()

    /**
     * Runs apertium with -u and the given mode, writes the text to its stdin and closes it so the
     * process sees end of input. Then reads all of stdout, trims surrounding whitespace and waits
     * for the process to exit.
     */
    fun apertium(mode: String, text: String): String {
        val process = ProcessBuilder("apertium", "-u", mode).start()
        process.outputStream.use { it.write(text.toByteArray()) }
        return process.inputStream.bufferedReader().readText().trim().also { process.waitFor() }
    }
}
