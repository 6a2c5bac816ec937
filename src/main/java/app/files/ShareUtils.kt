/*
 * Builds ACTION_SEND intents and launches them through the system chooser. shareUri and shareFile
 * both end in shareStream. shareFile gets a content URI from FileUtils.getFileProviderUri and
 * derives a coarse MIME type from the extension first. shareApp instead sends plain text with a
 * store link built from the app's package name.
 */
package app.files

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.utils.R
import java.io.File

class ShareUtils {

    companion object {
        @JvmStatic
        fun shareApp(activity: Activity, appName: String) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val shareText = String.format(activity.resources.getString(com.utils.R.string.utils_share_app_text), appName)
            intent.putExtra(
                Intent.EXTRA_TEXT,
                shareText + "\n\nhttps://play.google.com/store/apps/details?id=" + activity.packageName
            )
            // A null title leaves the chooser heading to the system.
            activity.startActivity(Intent.createChooser(intent, null))
        }

        /**
         * @param [context]
         * @param [msgUri] 分享的URI
         * @param [mimeType] mimeType
         * @param [packageName] 指定应用
         */
        fun shareStream(context: Context, msgUri: Uri?, mimeType: String = "image/*", packageName: String? = null, msgText: String? = null) {
            // A null URI makes the call a no-op: no intent and no chooser.
            if (msgUri != null) {
                val fileIntent = Intent()
                fileIntent.putExtra(Intent.EXTRA_STREAM, msgUri)
                if (msgText != null) {
                    fileIntent.putExtra(Intent.EXTRA_TEXT, msgText)
                }
                // Asks for read and write grants on msgUri for the app that receives the intent.
                fileIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                fileIntent.action = Intent.ACTION_SEND
                // A null packageName leaves the target open; a set one limits candidates to that
                // app.
                fileIntent.setPackage(packageName)
                fileIntent.setDataAndType(msgUri, mimeType)
                context.startActivity(Intent.createChooser(fileIntent, context.getString(com.utils.R.string.utils_share_msg)))
            }
        }

        fun shareUri(context: Context, uri: Uri?, mimeType: String) {
            shareStream(context, uri, mimeType, null)
        }

        fun shareFile(context: Context, filePath: String, packageName: String?) {
            val uri = FileUtils.getFileProviderUri(context, File(filePath))
            Log.d("shareFile2", "shareFile: uri:${uri}")
            val ext = FileUtils.getExtension(filePath)
            Log.d("shareFile2", "shareFile: ext:${ext}")
            // A null URI from FileUtils means nothing is shared.
            if (uri != null) {
                val mimeType = when {
                    isImageExt(ext) -> { "image/*" }
                    isVideoExt(ext) -> { "video/*" }
                    isAudioExt(ext) -> { "audio/*" }
                    else -> {
                        "application/*"
                    }
                }
                Log.d("shareFile2", "mimeType: mimeType:${mimeType}")
                shareStream(context, uri, mimeType, packageName)
            }
        }

        fun shareFileDefault(context: Context, filePath: String) {
            shareFile(context, filePath, null)
        }


        private fun isImageExt(ext: String): Boolean {
            return ext == "jpg" || ext == "png" || ext == "gif" || ext == "jpeg" || ext == "webp"
        }

        private fun isVideoExt(ext: String): Boolean {
            return ext == "mp4"
        }

        private fun isAudioExt(ext: String): Boolean {
            return ext == "3gpp" || ext == "mpeg-4" || ext == "aac" || ext == "mp3"
        }

    }

}
