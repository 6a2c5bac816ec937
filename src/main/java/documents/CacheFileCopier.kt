/*
 * Copies the content behind a Uri into a PDF file in a subfolder of the app cache, named from the
 * given name and the action type. copyContentToCache opens the input through the content resolver
 * and hands it to copyStream, which moves it in 8 KB chunks.
 */
package documents

import android.content.Context
import android.net.Uri
import android.util.Log
import filemanager.FileActionType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

object CacheFileCopier {

    @Throws(IOException::class)
    private fun copyStream(stream: InputStream, stream1: OutputStream) {
        val buffer = ByteArray(8192)
        var numRead: Int
        while (stream.read(buffer).also { numRead = it } > 0) {
            stream1.write(buffer, 0, numRead)
        }
    }

    @JvmStatic
    fun copyContentToCache(
        context: Context,
        name: String,
        contentUri: Uri,
        folderName: String,
        actionType: FileActionType
    ): File {
        val actionName = actionType.name.lowercase(Locale.ROOT)
        // For name "scan" and a constant named PRINT, the file is "scan_print.pdf".
        val fileName = name + "_$actionName" + ".pdf"
        val cacheFile =
            File(context.cacheDir.absolutePath + folderName).apply {
                if (!exists())
                    mkdir()
            }
        val file = File(cacheFile, fileName)
        try {
            FileOutputStream(file).use { outputStream ->
                val inputStream = context.contentResolver.openInputStream(contentUri)
                // If the resolver gives a null stream, the file is left empty.
                inputStream?.use { copyStream(it, outputStream) }
                outputStream.flush()
            }
        } catch (e: Exception) {
            Log.e("TAG2", "fileFromContentUri: e: ${e.message}")
            e.printStackTrace()
            // On failure the partial file is deleted, but the same File is still returned, so
            // callers should check exists().
            file.delete()
        }
        return file
    }
}
