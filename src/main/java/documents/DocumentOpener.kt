/*
 * Shows a local file in whichever app the user picks from a chooser, granting that app read access
 * through a content Uri, and tells the user when no app can open it.
 */
package documents

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import com.zentavex.pdfdocscanner.R
import java.io.File

/**
 * Opens a file the app has no screen for in another app, through the app's FileProvider.
 */
object DocumentOpener {

    @JvmStatic
    fun open(activity: Activity, path: String) {
        val file = File(path)
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val type = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(Intent.createChooser(intent, file.name))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.no_app_to_open, Toast.LENGTH_SHORT).show()
        }
    }
}
