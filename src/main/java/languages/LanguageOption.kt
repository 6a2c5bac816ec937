package languages

import androidx.annotation.StringRes
import com.alvolor.R

/**
 * The languages the translator offers, in picker order. Codes are ML Kit's language tags; the
 * saved source and target are indices into this order.
 */
enum class LanguageOption(@StringRes val nameRes: Int, val code: String) {
    ENGLISH(R.string.tr_lng_english, "en"),
    SPANISH(R.string.tr_lng_spanish, "es"),
    FRENCH(R.string.tr_lng_french, "fr"),
    PORTUGUESE(R.string.tr_lng_portuguese, "pt"),
    ITALIAN(R.string.tr_lng_italian, "it"),
    CATALAN(R.string.tr_lng_catalan, "ca"),
    GERMAN(R.string.tr_lng_german, "de"),
    CHINESE(R.string.tr_lng_chinese, "zh"),
    JAPANESE(R.string.tr_lng_japanese, "ja"),
    KOREAN(R.string.tr_lng_korean, "ko");

    companion object {
        fun indexOf(code: String?): Int = values().indexOfFirst { it.code == code }
    }
}
