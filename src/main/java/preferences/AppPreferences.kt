package preferences

import android.content.Context
import languages.LanguageOption
import java.util.Locale

/**
 * The translator's language settings: source and target as indices into LanguageOption (the
 * pickers and the keyboard share them), the app language, and the language pairs made ready.
 */
class AppPreferences private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("translate_prefs", Context.MODE_PRIVATE)

    var srcIndex: Int
        get() = prefs.getInt(KEY_SRC, LanguageOption.ENGLISH.ordinal)
        set(value) = prefs.edit().putInt(KEY_SRC, value).apply()

    var targetIndex: Int
        get() = prefs.getInt(KEY_TARGET, LanguageOption.SPANISH.ordinal)
        set(value) = prefs.edit().putInt(KEY_TARGET, value).apply()

    val sourceLanguage: String get() = LanguageOption.values()[srcIndex].code

    val targetLanguage: String get() = LanguageOption.values()[targetIndex].code

    /** The app language: the device's when it is offered, else English. */
    fun getLanguageIndex(): Int =
        prefs.getInt(KEY_LANGUAGE, LanguageOption.indexOf(Locale.getDefault().language).coerceAtLeast(0))

    val languageCode: String get() = LanguageOption.values()[getLanguageIndex()].code

    fun isDownloaded(key: String, reverseKey: String): Boolean =
        prefs.getBoolean(KEY_PAIR + key, false) || prefs.getBoolean(KEY_PAIR + reverseKey, false)

    fun markDownloaded(key: String, reverseKey: String) {
        prefs.edit().putBoolean(KEY_PAIR + key, true).putBoolean(KEY_PAIR + reverseKey, true).apply()
    }

    companion object {
        private const val KEY_SRC = "src_index"
        private const val KEY_TARGET = "target_index"
        private const val KEY_LANGUAGE = "language_index"
        private const val KEY_PAIR = "downloaded_"

        fun getInstance(context: Context) = AppPreferences(context.applicationContext ?: context)
    }
}
