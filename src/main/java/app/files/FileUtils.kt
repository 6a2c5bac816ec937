/*
 * Provides static helpers that copy app-private files into shared media storage, delete media
 * entries, list and search files, and produce JPEG and PDF output from bitmaps and text. Saving
 * follows one path: resolveDirPath builds a target location, buildContentValues turns it into
 * MediaStore columns, and copyFileToGallery inserts a row and streams the bytes into it. Most
 * methods branch on API level Q, using absolute public paths and the DATA column below it and
 * RELATIVE_PATH with content URIs from it. Working files live under filesDir through
 * getAppDirPath, which creates the folder on demand. FileModel entries from searchPdfFiles hold a
 * content URI or a raw path depending on the API level, and getLastModified and getFileName read
 * them the same way.
 */
package app.files

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import com.utils.R
import models.FileModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    /**
     * A null subDir falls back to the app label, so saves and PDF searches always use a named
     * folder.
     */
    @JvmStatic
    fun resolveSubDir(subDir: String?, context: Context): String? = subDir ?: getAppName(context)

    /**
     * Resolve the directory path: Android < 29 ⇒ absolute public directory.
     * Android >= 29 ⇒ RELATIVE_PATH (e.g., DIRECTORY_PICTURES + "/MyApp").
     */
    @JvmStatic
    fun resolveDirPath(rootDir: String, subDir: String?, context: Context): String {
        // For rootDir "Pictures" with no subDir and app label "Notes", the result is "<public
        // Pictures dir>/Notes" below Q and "Pictures/Notes" from Q; buildContentValues uses it as
        // the DATA parent or as RELATIVE_PATH.
        val resolvedDir = resolveSubDir(subDir, context)

        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Legacy storage path
            val publicDir = Environment.getExternalStoragePublicDirectory(rootDir)
            "${publicDir.absolutePath}/$resolvedDir"
        } else {
            // Scoped Storage: relative path inside root directory
            "$rootDir/$resolvedDir"
        }
    }

    /**
     * Only direct children of filesDir/dirName are deleted, and each delete result is ignored;
     * listDirFiles creates the folder if it is missing.
     */
    @JvmStatic
    fun clearDir(context: Context, dirName: String) {
        listDirFiles(context, dirName).forEach { file ->
            file.delete()
        }
    }

    /**
     * Returns the inserted MediaStore URI, or null when the source file is missing or any step
     * throws; on failure an already inserted row is deleted so no empty entry stays behind.
     */
    @JvmStatic
    fun copyFileToGallery(
        context: Context,
        filePath: String,
        relativePath: String?,
        values: ContentValues,
        clearTargetDir: Boolean
    ): Uri? {
        var uri: Uri? = null
        val file = File(filePath)
        if (file.exists()) {
            val buf = ByteArray(4096)
            var len: Int
            val inputStream: InputStream = FileInputStream(file)
            val resolver = context.contentResolver
            try {
                val contentUri: Uri
                // When MimeTypeMap finds no extension, everything after the first dot in the whole
                // path is used, e.g. "photo.jpg" gives "jpg"; a path with no dot yields the whole
                // path.
                var extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
                if (extension == null || extension.isEmpty()) {
                    val startAt = filePath.indexOf(".")
                    extension = filePath.substring(startAt + 1)
                }
                val mfType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                // The collection is picked from the part before "/", e.g. "image/png" gives
                // "image"; an unknown extension gives "" and falls to the generic Files
                // collection.
                val type = mfType?.substring(0, mfType.indexOf("/")) ?: ""
                contentUri = when {
                    type == "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    type == "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    type.contains("audio") -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                // The caller's values decide where the row points: a DATA path below Q, a
                // RELATIVE_PATH from Q.
                uri = resolver.insert(contentUri, values)
                uri?.let { uri ->
                    val parcelFileDescriptor: ParcelFileDescriptor? = resolver.openFileDescriptor(uri, "w")
                    parcelFileDescriptor?.use {
                        val outputStream: OutputStream = FileOutputStream(it.fileDescriptor)
                        // Copies in 4096-byte chunks until read reports no more bytes.
                        while (inputStream.read(buf).also { len = it } > 0) {
                            outputStream.write(buf, 0, len)
                        }
                        outputStream.close()
                        inputStream.close()
                        it.close()
                    }
                }
                // The toast appears whenever a row was inserted, even if no file descriptor could
                // be opened.
                if (uri != null) {
                    Toast.makeText(context, context.getString(R.string.utils_saved_to_gallery), Toast.LENGTH_SHORT).show()
                }
                // Example: relativePath "Pictures/Notes" clears the private folder
                // filesDir/Pictures, not the public one.
                if (relativePath != null && clearTargetDir) {
                    val startAt = relativePath.indexOf("/")
                    val dir = relativePath.substring(0, startAt)
                    clearDir(context, dir)
                }
                return uri
            } catch (e: Exception) {
                e.printStackTrace()
                // Rolls back the inserted row so a failed copy leaves no entry in the gallery.
                if (uri != null) {
                    resolver.delete(uri, null, null)
                }
            } finally {
                inputStream.close()
            }
        } else {
            // A missing source file never reaches MediaStore and the method returns null.
            Log.e("UTFileUtils_", "copyFileToGallery: NO SUCH FILE OR DIRECTORY")
        }
        return null
    }

    /**
     * Save an image to the Gallery:
     * - <29: Public storage via DATA path
     * - >=29: MediaStore + RELATIVE_PATH
     */
    @JvmStatic
    fun saveImageToGallery(
        context: Context,
        filePath: String,
        subDir: String?,
        displayName: String?
    ): Uri? {
        val dir = resolveDirPath(Environment.DIRECTORY_PICTURES, subDir, context)
        val values = buildContentValues(dir, File(filePath), "image/*", displayName)
        return copyFileToGallery(context, filePath, dir, values, false)
    }

    @JvmStatic
    fun savePdfToDocuments(
        context: Context,
        filePath: String,
        subDir: String? = null,
        displayName: String? = null
    ): Uri? {
        // With default arguments the PDF lands in Documents under the app label.
        val dir = resolveDirPath(Environment.DIRECTORY_DOCUMENTS, subDir, context)
        val values = buildContentValues(dir, File(filePath), "application/pdf", displayName)
        return copyFileToGallery(context, filePath, dir, values, false)
    }

    /**
     * Save a video to Movies:
     * - <29: Public storage via DATA path
     * - >=29: MediaStore + RELATIVE_PATH
     */
    @JvmStatic
    fun saveVideoToMovies(
        context: Context,
        filePath: String,
        subDir: String?,
        displayName: String?
    ): Uri? {
        // Same flow as the image save, targeting the Movies directory.
        val dir = resolveDirPath(Environment.DIRECTORY_MOVIES, subDir, context)
        val values = buildContentValues(dir, File(filePath), "video/*", displayName)
        return copyFileToGallery(context, filePath, dir, values, false)
    }

    @JvmStatic
    fun deleteMediaUri(context: Context, uri: Uri) {
        val uriList: MutableList<Uri> = ArrayList()
        val targetUri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the last path segment is read as the numeric row id, so a content URI ending
            // in "/42" gives 42; a null segment gives id 0.
            val id = uri.lastPathSegment?.toLong() ?: 0
            // The extension comes from the resolver's MIME type, e.g. "image/jpeg" maps to "jpg"
            // and sends id 42 to the Images collection.
            val fileType = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
            when {
                fileType == "mp4" || fileType == "3gpp" -> ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                fileType == "jpg" || fileType == "png" || fileType == "jpeg" || fileType == "webp" -> ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                fileType?.contains("wav") == true -> ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                else -> ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
            }
        } else {
            // Below Q the URI is passed on as given, and deleteUris resolves raw paths itself.
            uri
        }
        uriList.add(targetUri!!)
        deleteUris(context, uriList)
    }

    @JvmStatic
    fun deleteUris(context: Context, uriList: List<Uri>) {
        // The context must be an Activity on this branch, since consent screens are launched with
        // startIntentSenderForResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Request code 1234 marks the bulk delete request and 2222 the per-item consent,
                // so the Activity's result handler can tell them apart.
                val uris = MediaStore.createDeleteRequest(context.contentResolver, uriList)
                (context as Activity).startIntentSenderForResult(uris.intentSender, 1234, null, 0, 0, 0)
            } catch (recoverableSecurityException: RecoverableSecurityException) {
                val intentSender = recoverableSecurityException.userAction.actionIntent.intentSender
                (context as Activity).startIntentSenderForResult(intentSender, 2222, null, 0, 0, 0, null)
            } catch (e: IllegalArgumentException) {
                // URIs that createDeleteRequest rejects are deleted directly through the resolver.
                for (uri in uriList) {
                    context.contentResolver.delete(uri, null, null)
                }
            } catch (e: NoSuchMethodError) {
                try {
                    for (uri in uriList) {
                        context.contentResolver.delete(uri, null, null)
                    }
                } catch (securityException: RecoverableSecurityException) {
                    val intentSender = securityException.userAction.actionIntent.intentSender
                    (context as Activity).startIntentSenderForResult(intentSender, 2222, null, 0, 0, 0, null)
                }
            }
        } else {
            for (uri in uriList) {
                // Raw storage paths are first looked up as MediaStore URIs; when the lookup
                // returns null nothing is deleted.
                val currentUri = if (uri.toString().contains("storage/")) {
                    MediaUriUtils.findMediaUri(context, uri.toString())
                } else {
                    uri
                }
                if (currentUri != null) {
                    context.contentResolver.delete(currentUri, null, null)
                    // The URI string is treated as a file path here, which only matches a file
                    // when a raw path was passed in.
                    File(uri.toString()).delete()
                }
            }
        }
    }

    /**
     * Builds the columns used by copyFileToGallery; DISPLAY_NAME and TITLE both take displayName,
     * or the file name when it is null.
     */
    @JvmStatic
    fun buildContentValues(
        relativeLocation: String,
        file: File,
        mimeType: String,
        displayName: String?
    ): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName ?: file.name)
        values.put(MediaStore.Images.Media.TITLE, displayName ?: file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
        } else {
            // Below Q the folder is created up front; an existing plain file with the same name is
            // replaced only when it is writable.
            var myDir = File(relativeLocation)
            if (!myDir.exists()) {
                myDir.mkdirs()
            } else if (!myDir.isDirectory) {
                if (myDir.canWrite()) {
                    myDir.delete()
                    myDir = File(relativeLocation)
                    myDir.mkdirs()
                }
            }
            // Example: relativeLocation "/sdcard/Pictures/Notes" and file "a.jpg" give DATA
            // "/sdcard/Pictures/Notes/a.jpg".
            values.put(MediaStore.MediaColumns.DATA, "${myDir.absolutePath}/${file.name}")
        }
        return values
    }

    @JvmStatic
    fun getAppDirPath(context: Context, dirName: String): String {
        // Returns the path under filesDir even if mkdirs fails.
        val appDirPath = context.filesDir.absolutePath + "/" + dirName
        val dir = File(appDirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return appDirPath
    }

    @JvmStatic
    fun getAppName(context: Context): String {
        val applicationInfo: ApplicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the manifest label is a literal string, so nonLocalizedLabel is
        // used instead of a resource lookup.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    @JvmStatic
    fun listDirFiles(context: Context, dirName: String): ArrayList<File> {
        val dirPath = getAppDirPath(context, dirName)
        val dir = File(dirPath)
        val result = ArrayList<File>()
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // list.
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                result.add(file)
            }
        }
        return result
    }

    /**
     * Search for PDF files in MediaStore whose path contains the given sub-directory name, or the app name.
     */
    @JvmStatic
    fun searchPdfFiles(context: Context, subDir: String?): ArrayList<FileModel> {
        val searchedText = resolveSubDir(subDir, context)
        val files = ArrayList<FileModel>()
        val resolver = context.contentResolver
        val uri = MediaStore.Files.getContentUri("external")
        // The LIKE pattern matches any DATA path containing the text, e.g. "%Notes%" matches
        // ".../Documents/Notes/a.pdf".
        val selectionArgs = arrayOf("%" + searchedText + "%")
        val cursor: Cursor? = resolver.query(
            uri,
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE
            ),
            MediaStore.Files.FileColumns.DATA + " like?",
            selectionArgs,
            MediaStore.Files.FileColumns.TITLE + " ASC"
        )
        // A null or empty cursor gives an empty list and is still closed when present.
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            return files
        }
        while (cursor.moveToNext()) {
            val mUri: Uri
            // From Q the entry holds a content URI built from the row id; below Q it holds the raw
            // file path, which getLastModified and getFileName depend on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val mId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
                mUri = ContentUris.withAppendedId(uri, mId)
            } else {
                mUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)))
            }
            val name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
            val modified = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))
            val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
            // The PDF filter runs on each row in Kotlin, not in the query, so rows of other types
            // are read and skipped.
            if (mimeType != null && mimeType.contains("pdf")) {
                files.add(FileModel(mUri, name, modified))
            }
        }
        cursor.close()
        return files
    }

    @JvmStatic
    fun getExtensionFromUri(context: Context, uri: Uri): String {
        val resolver = context.contentResolver
        // Returns "unknown" when the resolver reports no type or MimeTypeMap has no extension for
        // it.
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: "unknown"
    }

    /**
     * Returns the MIME subtype when the extension is known, e.g. "a/photo.jpg" gives "jpeg";
     * otherwise the text after the first dot, e.g. "report.xyz" gives "xyz"; null gives "".
     */
    @JvmStatic
    fun getExtension(str: String?): String {
        if (str == null) {
            return ""
        }
        val extension = MimeTypeMap.getFileExtensionFromUrl(str)
        if (extension != null) {
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            if (mimeType != null) {
                return mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length)
            }
        }
        val startAt = str.indexOf(".")
        return str.substring(startAt + 1)
    }

    @JvmStatic
    fun getLastModified(fileModel: FileModel): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore keeps DATE_MODIFIED in seconds; callers format milliseconds.
            fileModel.dateModified * 1000
        } else {
            // Below Q the URI string is a file path, so File.lastModified returns milliseconds
            // directly, or 0 when the file is missing.
            File(fileModel.uri.toString()).lastModified()
        }
    }

    @JvmStatic
    fun getFileName(fileModel: FileModel): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fileModel.title
        } else {
            File(fileModel.uri.toString()).name
        }
    }

    @JvmStatic
    fun getFileProviderUri(context: Context, file: File): Uri? {
        // The authority must match a FileProvider declared with packageName + ".fileprovider";
        // getUriForFile throws IllegalArgumentException for files outside its configured paths.
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // Does nothing when there is no activity or no focused view, since the window token comes
        // from the focused view.
        if (activity != null) {
            val view = activity.currentFocus
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    @JvmStatic
    fun saveBitmap(context: Context, bitmapImage: Bitmap, dirName: String): String? {
        return saveBitmapAsJpg(context, bitmapImage, 0F, dirName)
    }

    @JvmStatic
    fun saveBitmapAsJpg(context: Context, bitmapImage: Bitmap, rotationAngle: Float, dirName: String): String? {
        var fos: FileOutputStream? = null
        val dirFile = File(getAppDirPath(context, dirName))
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // The file name is the current time in milliseconds, e.g. "1700000000000.jpg", so saves in
        // separate milliseconds do not collide.
        val imageFile = File(dirFile.absolutePath, System.currentTimeMillis().toString() + ".jpg")
        val finalBitmap = rotateBitmap(rotationAngle, bitmapImage)
        try {
            fos = FileOutputStream(imageFile)
            // Quality 100 keeps the most detail the JPEG encoder allows; the absolute path is
            // returned only if the stream then closes cleanly.
            finalBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            try {
                fos.close()
                return imageFile.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    @JvmStatic
    fun rotateBitmap(rotationAngle: Float, bitmapImage: Bitmap): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(rotationAngle)
        val scaledBitmap = Bitmap.createScaledBitmap(bitmapImage, bitmapImage.width, bitmapImage.height, true)
        // The matrix rotates about the origin and createBitmap sizes the result to the rotated
        // bounds, so a 400x300 bitmap turned 90 degrees comes out 300x400.
        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
    }

    @JvmStatic
    fun saveBitmapAsPdf(context: Context, bitmap: Bitmap?, dirName: String) {
        if (bitmap != null) {
            val pdfDocument = PdfDocument()
            // The page is sized to the bitmap's pixel dimensions, so the image fills the page
            // drawn at the origin.
            val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas: Canvas = page.canvas
            canvas.drawBitmap(bitmap, 0f, 0F, null)
            pdfDocument.finishPage(page)
            val savedFilePath = getAppDirPath(context, dirName)
            val pdfFileName = "${savedFilePath}/${System.currentTimeMillis()}.pdf"
            FileOutputStream(pdfFileName).use { pdfDocument.writeTo(it) }
            pdfDocument.close()
            // The private PDF stays in filesDir/dirName, and the copy goes to Documents/dirName.
            savePdfToDocuments(context, pdfFileName, dirName)
        }
    }
    @JvmStatic
    fun saveTextAsPdf(context: Context, visionText: String, dirName: String) {
        val savedFilePath = getAppDirPath(context, dirName)
        val savedFile = File(savedFilePath, "${System.currentTimeMillis()}.pdf")
        savedFile.createNewFile()
        val outputPath = FileOutputStream(savedFile)
        // 595x842 points is the A4 page size at 72 points per inch.
        val pdfWidth = 595
        val pdfHeight = 842
        val padding = 50
        val pdfDocument = PdfDocument()
        val pageInfo = PdfDocument.PageInfo.Builder(pdfWidth, pdfHeight, 1).create()
        val page = pdfDocument.startPage(pageInfo)
        val canvas: Canvas = page.canvas

        val textPaint = TextPaint()
        // Text wraps to the page width minus both paddings, 595 - 100 = 495 points, using a
        // default TextPaint.
        val staticLayout = StaticLayout(visionText, textPaint, canvas.width - 2 * padding,
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        // save and restore limit the padding translation to this layout's drawing.
        canvas.save()
        canvas.translate(padding.toFloat(), padding.toFloat())
        staticLayout.draw(canvas)
        canvas.restore()

        pdfDocument.finishPage(page)
        // use closes the output stream after writeTo, even if writing throws.
        outputPath.use { pdfDocument.writeTo(it) }
        pdfDocument.close()
        val pdfFileName = savedFile.absolutePath
        savePdfToDocuments(context, pdfFileName, dirName)
    }
}
