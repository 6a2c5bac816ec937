/*
 * Configures the translate feature's ad module and supplies language and dialog helpers. Instances
 * carry flags read by the translate screen: isLockScreenEnabled decides whether a lock-screen
 * dialog appears and isCopyEnabled whether the copy dialog follows it. The companion maps the
 * saved language index to a Locale through LanguageOption and supportedLocales. It also opens the
 * dialogs, calling the listener's onDismiss directly when no lock screen is shown.
 */
package com.alvolor

import ads2.AdEnableKeys
import ads2.AdModule
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alvolor.copy_popup.dilaog.CopyDialog
import com.alvolor.lock_screen.alert.LSDialog
import prefs.ConnectionChecker
import languages.LanguageOption
import preferences.AppPreferences
import java.util.Locale

class TranslateConfig(listener: AdModule.ModuleAdListener?, enableKeys: AdEnableKeys?) : AdModule("translate", listener, enableKeys) {

    var isLockScreenEnabled = false
    var isCopyEnabled = false
    var hasPendingTranslate = false

    var translateText: String? = null
        private set

    /** Ad hook after a translation the user asked for with the button. */
    fun onTextTranslation() = displayOne()

    companion object ConfigCompanion {
        val supportedLocales: Array<Locale> = arrayOf(
            Locale.US,
            Locale.CANADA,
            Locale.CHINA,
            Locale.FRANCE,
            Locale.GERMANY,
            Locale.ITALY,
            Locale.JAPAN,
            Locale.KOREA,
            Locale.TAIWAN
        )

        // returnCodes == 0 gives the display names, any other value the language codes
        private fun buildLanguageList(context: Context, returnCodes: Int): ArrayList<String> {
            val languages = ArrayList<String>()
            val codes = ArrayList<String>()

            // Both lists are filled in LanguageOption order, so index i names the same language in
            // each.
            for (option in LanguageOption.values().toList()) {
                languages.add(context.getString(option.nameRes))
                codes.add(option.code)
            }

            return if (returnCodes == 0) languages else codes
        }

        fun getDisplayNames(context: Context): ArrayList<String>{
            return buildLanguageList(context, 0)
        }

        fun getLanguageCodes(context: Context): ArrayList<String>{
            return buildLanguageList(context, 1)
        }

        // The first match on the language part wins, so "en" gives Locale.US rather than
        // Locale.CANADA and "zh" gives Locale.CHINA rather than Locale.TAIWAN; a null context or
        // unmatched code gives Locale.US.
        private fun findLocaleByLanguage(context: Context?, language: String?): Locale {
            context?.let {
                val locales = supportedLocales
                for (locale in locales) {
                    if (language == locale.language) {
                        return locale
                    }
                }
            }
            return Locale.US
        }

        fun getCurrentLocale(context: Context?): Locale {
            if (context != null) {
                // The saved index must lie within the LanguageOption count, or get throws.
                // Example: if the code at that index is "fr", the result is Locale.FRANCE.
                val language: String = getLanguageCodes(context).get(AppPreferences.getInstance(context).getLanguageIndex())
                return findLocaleByLanguage(context, language)
            } else
                return Locale.US
        }

        fun showCopyDialog(activity: FragmentActivity?, force: Boolean = false, listener: CopyDialog.DismissListener? = null) {
            val copyDialog = CopyDialog()
            copyDialog.setListener(listener)
            copyDialog.showDialog(activity, force)
        }

        fun showLockScreenDialog(dialogListener: LSDialog.DialogListener?, activity: FragmentActivity?) {
            val lsDialog = LSDialog()
            lsDialog.setDialogListener(dialogListener)
            lsDialog.openLSDialog(activity, lsDialog)
        }

        // Offline, or online with isProd false, onDismiss runs at once and no dialog is shown;
        // only online with isProd true does the dialog receive the listener.
        fun showLockScreenIfNeeded(activity: FragmentActivity?, isProd: Boolean, dialogListener: LSDialog.DialogListener?) {
            if (activity == null) return
            if (!ConnectionChecker.getInstance(activity).isConnected()) {
                if (dialogListener != null) {
                    dialogListener.onDismiss()
                }
                return
            }
            if (isProd) {
                showLockScreenDialog(dialogListener, activity)
            } else {
                if (dialogListener != null) {
                    dialogListener.onDismiss()
                }
            }
        }

    }
}
