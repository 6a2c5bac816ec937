package helpers

import android.content.Context

/**
 * The copy dialog's settings: whether it was ever shown and its "don't show again".
 */
class ConnectionChecker(context: Context) {

    private val prefs = context.getSharedPreferences("translate_copy_prefs", Context.MODE_PRIVATE)

    fun isDontShowAgain(): Boolean = prefs.getBoolean("dont_show_again", false)

    fun setDontShowAgain(value: Boolean) {
        prefs.edit().putBoolean("dont_show_again", value).apply()
    }

    fun isCopyDialogShown(): Boolean = prefs.getBoolean("copy_dialog_shown", false)

    fun setCopyDialogShown(value: Boolean) {
        prefs.edit().putBoolean("copy_dialog_shown", value).apply()
    }
}
