/*
 * Maps a file path to a MediaStore content URI. It picks the image, video, audio or general files
 * collection from the path's extension, then looks up a row whose display name equals the path's
 * last segment. It returns that row's _ID appended to the collection URI, or null.
 */
package app.files

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object MediaUriUtils {
    @JvmStatic
    fun findMediaUri(context: Context, path: String): Uri? {
        var contentPathUri: Uri? = null
        val ext = FileUtils.getExtension(path)
        val uri = if (ext.endsWith("jpg") || ext.endsWith("png") || ext.endsWith("jpeg") || ext.endsWith("webp")) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else if (ext.endsWith("mp4") || ext.endsWith("mpeg")) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else if (ext.endsWith("mp3") || ext.endsWith("amr")) {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Files.getContentUri("external")
        }
        val contentResolver = context.contentResolver
        // With no '/' in the path, lastIndexOf gives -1, so the whole path is used;
        // "/sdcard/DCIM/a.jpg" yields "a.jpg".
        val imageName: String = path.substring(path.lastIndexOf('/') + 1)
        val cursor = contentResolver.query(uri, null, "_display_name= ?", arrayOf(imageName), null)!!
        // Only the first row is read, and no sort order is given, so if several files share a name
        // the provider decides which one wins.
        if (cursor.moveToFirst()) {
            val id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            contentPathUri = ContentUris.withAppendedId(uri, id)
        }
        cursor.close()
        return contentPathUri
    }
}
