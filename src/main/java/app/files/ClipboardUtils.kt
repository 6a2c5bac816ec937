/*
 * Copies text to the system clipboard as a plain-text clip and shows a short confirmation toast;
 * if the clipboard service is null, the toast still appears.
 */
package app.files

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.utils.R

object ClipboardUtils {
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("Copy Text", text)
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(
            context,
            context.getString(R.string.utils_text_copied),
            Toast.LENGTH_SHORT
        ).show()
    }
}
