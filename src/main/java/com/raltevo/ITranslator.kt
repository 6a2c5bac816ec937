/*
 * Translates text between the source and target languages, read from preferences by default, using
 * Google Cloud Translation or an on-device ML Kit model. prepareTranslation rejects a non-empty
 * text whose two languages are equal. If the language pair is not yet recorded as downloaded and
 * the remote flag is on, it starts a cloud translation with credentials read from a raw resource.
 * It then always requests the ML Kit model over Wi-Fi, records the pair as downloaded on success,
 * and translates on the device unless the cloud path was started. Results and download outcomes
 * are reported through TranslateListener. The credential resource id lives in the companion, so it
 * is shared by every instance.
 */
package com.raltevo

import ads.view.RemoteConfig
import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.RawRes
import com.google.android.gms.tasks.Task
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import java.io.IOException
import java.io.InputStream
import preferences.AppPreferences
import task.BackgroundTask
import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.translate.Translate
import com.google.cloud.translate.TranslateOptions

@Keep
class ITranslator(private val context: Context, var listener: TranslateListener? = null) {

    private val TAG = "ITranslator_"

    val pref = AppPreferences.getInstance(context)

    companion object {
        // default if user forget to send it's own credentials!
        private var apiCredentials: Int = 0

        @JvmStatic
        fun instance(context: Context, @RawRes res: Int, listener: TranslateListener?) =
            createWithResource(context, res, listener)

        @JvmStatic
        fun instance(context: Context, listener: TranslateListener?) = create(context, listener)

        fun createWithResource(context: Context, @RawRes res: Int, listener: TranslateListener?): ITranslator {
            setApiCredentials(res)
            return ITranslator(context, listener)
        }

        fun create(context: Context, listener: TranslateListener?) =
            createWithResource(context, getApiCredentials(), listener)

        fun getApiCredentials() = apiCredentials

        fun setApiCredentials(res: Int) {
            apiCredentials = res
        }
    }

    /**
     * The default arguments read the preferences at call time. A null language falls back to "en"
     * for the source or "es" for the target.
     */
    private fun buildTranslation(sourceLang: String? = pref.getSourceLanguage(), langToTranslate: String? = pref.getTargetLanguage()): Translator {
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(sourceLang ?: "en")
            .setTargetLanguage(langToTranslate ?: "es")
            .build()
        return Translation.getClient(options)
    }

    private fun getTranslateService(): Translate? {
        return try {
            // A missing or unset resource id raises NotFoundException. NoClassDefFoundError is
            // caught in case the cloud library classes are absent at runtime. Each of these yields
            // null, which sends prepareTranslation down the offline path.
            val inputStream: InputStream = context.resources.openRawResource(apiCredentials)
            val googleCredentials: GoogleCredentials = inputStream.use { GoogleCredentials.fromStream(it) }
            val translate =
                TranslateOptions.newBuilder().setCredentials(
                        googleCredentials
                ).build().getService()
            return translate
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            null
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Passes a non-null result to translateSuccess and any failure to translateFailed. The
     * completion listener closes the translator in every outcome, so each Translator built here
     * serves a single translation.
     */
    private fun translate(string: String, translator: Translator) {
        val task = translator.translate(string)
        task.addOnSuccessListener { result ->
            if (result != null) {
                if(context == null) return@addOnSuccessListener
                listener?.translateSuccess(result)
            }
        }.addOnFailureListener { listener?.translateFailed() }
            .addOnCompleteListener { translator.close() }
    }

    private fun translateConditions(): DownloadConditions {
        // Only Wi-Fi is allowed for the model download.
        return DownloadConditions.Builder().requireWifi().build()
    }

    private inner class CloudTranslateTask(
            private val translatableText: String,
            private val sourceLang: String?,
            private val targetLang: String?,
            private val listener: TranslateListener?) :
            BackgroundTask<Translate, Void, String>() {

        /**
         * Any exception from the cloud call is printed and turned into null, which onPostExecute
         * reports as translateFailed.
         */
        override fun doInBackground(vararg service: Translate): String? {
            return try {
                val sourceForCloud = Translate.TranslateOption.sourceLanguage(sourceLang)
                val targetForCloud = Translate.TranslateOption.targetLanguage(targetLang)
                if(sourceForCloud == targetForCloud) {
                    listener?.translateFailed()
                    return null
                }
                service[0].translate(translatableText, sourceForCloud, targetForCloud).translatedText
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (result != null && listener != null) listener.translateSuccess(result)
            else listener?.translateFailed()
        }
    }

    private fun translateFromCloud(
            service: Translate,
            string: String?,
            sourceLang: String? = pref.getSourceLanguage(),
            langToTranslate: String? = pref.getTargetLanguage(),
            listener: TranslateListener? = null
    ) {
        // Null or empty text starts no cloud task.
        if (string == null || string.isEmpty()) return
        CloudTranslateTask(
                string, sourceLang,
                langToTranslate, listener
        ).execute(service)
    }

    fun prepareTranslation(translatableText: String, sourceLang: String? = pref.getSourceLanguage(), langToTranslate: String? = pref.getTargetLanguage()) : Task<Void?>? {
        // For example, "hello" with en to en shows a toast, reports failure and returns null.
        // Empty text with equal languages passes on to the download, which is how
        // downloadDictionaries uses it.
        if (translatableText.isNotEmpty() && sourceLang == langToTranslate) {
            Toast.makeText(
                    context,
                    context.getString(R.string.tr_lang_not_supported),
                    Toast.LENGTH_SHORT
            ).show()
            listener?.translateFailed()
            return null
        }
        // Both directions are tracked together. For example, source "en" and target "de" give
        // "en_de" and "de_en".
        val pairKey = "${sourceLang}_${langToTranslate}"
        val reversePairKey = "${langToTranslate}_${sourceLang}"
        var cloudTranslated = false
        val rc = RemoteConfig.getInstance(context).getBoolean("translation_api_enabled")
        MlKitContext.initializeIfNeeded(context)
        // The cloud path is used only while the pair is not recorded as downloaded and the remote
        // flag is on.
        if (!pref.isDownloaded(pairKey, reversePairKey) && rc) {
            getTranslateService()?.let {
                translateFromCloud(
                        it, translatableText, sourceLang,
                        langToTranslate, listener
                )
                // Set only when the credentials loaded. If getTranslateService returned null, the
                // offline branch below still translates.
                cloudTranslated = true
            }
        }

        val conditions = translateConditions()
        val translator = buildTranslation(sourceLang, langToTranslate)
        return translator.downloadModelIfNeeded(
                conditions
        )
                .addOnSuccessListener {
                    if(context == null) return@addOnSuccessListener
                    pref.markDownloaded(pairKey, reversePairKey)
                    // Operator precedence makes this (!cloudTranslated && downloaded) ||
                    // credentials == 0. Example: the cloud task started and the credential id is
                    // nonzero, so the translator is closed and only downloadSuccess fires. If the
                    // credential id is 0, the on-device translation runs whatever the other
                    // conditions are.
                    if (!cloudTranslated && pref.isDownloaded(pairKey, reversePairKey) ||
                        getApiCredentials() == 0)
                        translate(translatableText, translator)
                    else translator.close()
                    // Fires as soon as the on-device translation is started, not when it finishes.
                    listener?.downloadSuccess()
                }.addOnFailureListener {
                    Toast.makeText(
                            context,
                            context.getString(R.string.tr_something_went_wrong),
                            Toast.LENGTH_SHORT
                    ).show()
                    translator.close()
                    // Download failure or cancellation closes the translator and reports no
                    // translate callback, only the matching download callback.
                    listener?.downloadFailed()
                }.addOnCanceledListener {
                    translator.close()
                    listener?.downloadCancelled()
                }
    }

    fun downloadDictionaries() : Task<Void?>? {
        // Empty text downloads the model for the current preference languages without a cloud
        // call. On success it can still pass "" to the on-device translator.
        return prepareTranslation("")
    }

    /**
     * Callbacks for both parts: the translate results and the model download outcomes.
     */
    interface TranslateListener {
        fun translateSuccess(translatedText: String)
        fun translateFailed()
        fun downloadSuccess()
        fun downloadFailed()
        fun downloadCancelled()
    }
}
