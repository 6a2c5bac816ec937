package inputmethod

import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import com.lantavel.service.KeyboardService

/**
 * Whether the app's keyboard is enabled in the system settings and whether it is the one in use.
 */
object KeyboardChecker {

    private fun id(context: Context) = ComponentName(context, KeyboardService::class.java)

    fun isKeyboardEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val component = id(context)
        return manager.enabledInputMethodList.any { it.component == component }
    }

    fun isDefaultKeyboard(context: Context): Boolean {
        val current = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            ?: return false
        return ComponentName.unflattenFromString(current) == id(context)
    }
}
