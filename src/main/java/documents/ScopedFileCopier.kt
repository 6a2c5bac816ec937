/*
 * Copies data from a content Uri into the app's files directory on Android 10 and newer, naming
 * the copy after the provider's display name. copyUriToFilesDir opens a read descriptor, gets the
 * name from queryDisplayName and streams the bytes through copyStreamAsInt, which wraps the 4 KB
 * loop in copyStream. It returns the copy's absolute path, or null on older releases or after any
 * exception.
 */
package documents

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object ScopedFileCopier {

    private fun queryDisplayName(resolver: ContentResolver, uri: Uri): String {
        var fName = ""
        // With a null cursor the name stays empty; otherwise the DISPLAY_NAME of the first row is
        // used.
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            fName = cursor.getString(nameIndex)
            cursor.close()
        }
        return fName
    }

    fun copyUriToFilesDir(context: Context, contentUri: Uri): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val pfd = context.contentResolver.openFileDescriptor(contentUri, "r", null)
                pfd.use {
                    val fd = pfd?.fileDescriptor
                    FileInputStream(fd).use { inputStream ->
                        // Keep only the last path segment so the provider's name cannot leave filesDir
                        val fileName = File(queryDisplayName(context.contentResolver, contentUri)).name
                        val file = File(context.filesDir, fileName)
                        // An existing file with the same name in filesDir is truncated and
                        // overwritten.
                        FileOutputStream(file).use { outputStream ->
                            copyStreamAsInt(inputStream, outputStream)
                        }
                        return file.absolutePath
                    }
                }
            } catch (e: Exception) {
                Log.e("ScopeStoreUtils", "copyFileIntoFilesDir: Exception: $e")
            }
        }
        return null
    }

    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream): Long {
        val buffer = ByteArray(4096)
        var bytesCopied = 0L
        while (true) {
            val size = input.read(buffer)
            // Only -1 ends the loop; a read of 0 bytes writes nothing and the loop repeats.
            if (-1 == size) {
                return bytesCopied
            }
            output.write(buffer, 0, size)
            bytesCopied += size
        }
    }

    @Throws(IOException::class)
    fun copyStreamAsInt(stream: InputStream?, stream1: OutputStream?): Int {
        // The !! throws NullPointerException on a null stream. A copy larger than Int.MAX_VALUE
        // bytes, such as 3 GB, reports -1 even though every byte is still written.
        copyStream(stream!!, stream1!!).let { size ->
            return if (size > Int.MAX_VALUE){
                -1;
            }
            else{
                size.toInt();
            }
        }
    }
}
