/*
 * Recognition state (the recognizer and its dialog) and text-to-speech state live in the companion
 * object, so every Speaker shares them. startListening first stops any running recognition; a
 * result, an error or stop each release the recognizer and dismiss the dialog. speak builds one
 * TextToSpeech engine lazily and speaks the latest text that came in before it was ready once it
 * initialises; on failure the engine is dropped and the next speak starts over. The speech
 * listener belongs to the instance, so only the Speaker that started a recognition gets its
 * result.
 */
package speech

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alvolor.R
import com.alvolor.voice.VoiceDialog
import preferences.AppPreferences
import java.util.Locale

/**
 * Speech in and out: speak() reads a text with TextToSpeech in the target language; startListening()
 * takes speech in the source language with SpeechRecognizer while VoiceDialog shows what is heard.
 * One recognition runs at a time, so any Speaker's stop() ends it.
 */
class Speaker(context: Context?) {

    private val context: Context? = context

    interface SpeechListener {
        fun onResult(output: String)
    }

    /**
     * Read when a final result arrives, so a listener set after startListening still receives it.
     */
    private var speechListener: SpeechListener? = null

    fun setSpeechListener(listener: SpeechListener?) {
        speechListener = listener
    }

    fun startListening() {
        val ctx = context ?: return
        // Without a recognition service on the device, the user sees a toast and nothing starts.
        if (!SpeechRecognizer.isRecognitionAvailable(ctx)) {
            Toast.makeText(ctx, R.string.tr_voice_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        // Ends a recognition started by this or any other Speaker, since the recognizer is shared.
        stop()
        // A dialog is shown only over a FragmentActivity; for any other context recognition runs
        // without one and dialog is null.
        val dialog = (ctx as? FragmentActivity)?.let { activity ->
            VoiceDialog().also { it.show(activity.supportFragmentManager, "voice_dialog") }
        }
        voiceDialog = dialog
        // Recognition uses the source language, while speak uses the target language.
        val language = AppPreferences.getInstance(ctx).sourceLanguage
        // Partial results are asked for so the dialog can show text while the user is still
        // speaking.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        recognizer = SpeechRecognizer.createSpeechRecognizer(ctx).apply {
            setRecognitionListener(object : RecognitionListener {
                override fun onPartialResults(partialResults: Bundle?) {
                    // firstResult takes the top candidate; a missing or empty list gives null and
                    // this partial is ignored.
                    val text = firstResult(partialResults) ?: return
                    // A partial that arrives before the dialog has its view is dropped.
                    if (dialog?.view != null) dialog.setPartialResult(text)
                }

                override fun onResults(results: Bundle?) {
                    val text = firstResult(results)
                    // The recognizer and dialog are released before the listener is called; a
                    // missing or empty result reaches no listener.
                    finish()
                    if (!text.isNullOrEmpty()) speechListener?.onResult(text)
                }

                override fun onError(error: Int) {
                    // Any error code ends the recognition and shows the same not-recognised toast.
                    finish()
                    Toast.makeText(ctx, R.string.tr_voice_not_recognized, Toast.LENGTH_SHORT).show()
                }

                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
            startListening(intent)
        }
    }

    fun stop() {
        recognizer?.let {
            // stop cancels before destroying, since its recognition may still be listening; finish
            // only destroys one that has already reported.
            it.cancel()
            it.destroy()
        }
        recognizer = null
        // isAdded skips a dialog that was never attached or is already gone; dismissing with state
        // loss also works after the activity saved its state.
        voiceDialog?.let { if (it.isAdded) it.dismissAllowingStateLoss() }
        voiceDialog = null
    }

    companion object {
        private var recognizer: SpeechRecognizer? = null
        private var voiceDialog: VoiceDialog? = null
        private var tts: TextToSpeech? = null
        private var ttsReady = false
        private var pending: String? = null

        val instance get() = this

        private fun firstResult(bundle: Bundle?): String? =
            bundle?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()

        private fun finish() {
            recognizer?.destroy()
            recognizer = null
            voiceDialog?.let { if (it.isAdded) it.dismissAllowingStateLoss() }
            voiceDialog = null
        }

        /** Reads the text aloud in the target language; an empty text is not spoken. */
        @JvmStatic
        fun speak(context: Context?, text: String?) {
            // A null context or a null or empty text returns before any engine is made.
            if (context == null || text.isNullOrEmpty()) return
            val locale = Locale(AppPreferences.getInstance(context).targetLanguage)
            val engine = tts
            if (engine != null && ttsReady) {
                engine.language = locale
                // QUEUE_FLUSH cuts off whatever is still being spoken; the text's hash serves as
                // the utterance id.
                engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, text.hashCode().toString())
                return
            }
            // Only the latest text waits: a second call before the engine is ready replaces the
            // first.
            pending = text
            // An engine that exists but is not ready yet is left to finish initialising.
            if (engine == null) {
                tts = TextToSpeech(context.applicationContext) { status ->
                    ttsReady = status == TextToSpeech.SUCCESS
                    // The waiting text is taken and cleared whatever the status turns out to be.
                    val waiting = pending
                    pending = null
                    // On failure the waiting text is dropped and the engine cleared, so the next
                    // speak builds a new one.
                    if (!ttsReady) {
                        tts?.shutdown()
                        tts = null
                    }
                    if (ttsReady && waiting != null) {
                        // Uses the locale of the call that created the engine, even when a later
                        // call queued the text.
                        tts?.language = locale
                        tts?.speak(waiting, TextToSpeech.QUEUE_FLUSH, null, waiting.hashCode().toString())
                    }
                }
            }
        }
    }
}
