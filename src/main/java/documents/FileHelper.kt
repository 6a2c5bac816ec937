/*
 * Static helpers, callable from Java, that classify file names by extension, locate the shared
 * storage root, test image files, trim a PDF suffix and open PDF or office files in their viewer
 * activities. A null path makes the open calls do nothing.
 */
package documents

import prinerel.sdk.R
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer
import filemanager.FileExtensionType
import java.io.File

object FileHelper {

    @JvmStatic
    fun matchFileType(fileName: String?): FileExtensionType? {
        return if (fileName != null) {
            // Returns the first constant in declaration order whose extension ends the name, so an
            // extension that is a suffix of another can shadow it.
            FileExtensionType.values().find {
                fileName.endsWith(it.extension)
            }
        } else null
    }

    @JvmStatic
    fun getStorageRoot(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // On Android 11 and newer the primary volume's directory is used, falling back to the
            // legacy external storage path when the volume has none.
            sm.primaryStorageVolume.directory?.absolutePath ?: Environment.getExternalStorageDirectory().absolutePath
        } else {
            Environment.getExternalStorageDirectory().absolutePath
        }
    }

    /**
     * Checks whether the provided file path points to a decodable image.
     *
     * @param path Absolute file path
     * @return true if the file exists and can be decoded into a valid bitmap with positive dimensions, false otherwise
     */
    @JvmStatic
    fun isValidImage(path: String?): Boolean {
        if (path == null) return false
        // Decodes the whole bitmap at full size, so a large image costs memory for this check.
        val bitmap = BitmapFactory.decodeFile(path)
        return bitmap != null && bitmap.width > 0 && bitmap.height > 0
    }

    @JvmStatic
    fun openPdfViewer(activity: Activity, path: String?) {
        // Passes the full path under the URI key and its last path segment as the display name.
        path?.let { p ->
            activity.startActivity(
                Intent(activity, PdfViewer::class.java)
                    .putExtra("KEY_SELECTED_FILE_URI", p)
                    .putExtra("KEY_SELECTED_FILE_NAME", File(p).name)
            )
        }
    }

    /**
     * replace removes every ".pdf", not only the suffix, so "a.pdf.pdf" becomes "a".
     */
    @JvmStatic
    fun stripPdfExtension(name: String): String =
        if (name.endsWith(".pdf")) name.replace(".pdf", "") else name

    @JvmStatic
    fun openOfficeReader(activity: Activity, path: String?) {
        path?.let { p ->
            OfficeReaderActivity.start(activity, p)
        }
    }
}
