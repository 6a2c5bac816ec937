package utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import util.AdSettings

/**
 * Short messages to the user. Callable from any thread; nothing shows once the context is gone.
 */
object ToastHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(context: Context?, @StringRes message: Int) {
        if (!AdSettings.isContextValid(context)) return
        mainHandler.post {
            if (AdSettings.isContextValid(context)) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
