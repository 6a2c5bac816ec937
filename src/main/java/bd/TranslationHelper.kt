package bd

import android.content.Context
import com.raltevo.ITranslator

/**
 * Translates a text from the saved source language to the saved target one.
 */
object TranslationHelper {
    fun translate(context: Context, text: String, listener: ITranslator.TranslateListener) {
        if (text.isEmpty()) return
        ITranslator.create(context, listener).prepareTranslation(text)
    }
}
