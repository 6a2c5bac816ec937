/*
 * Static media utilities: cache directory lookup, MediaStore queries, copies into temp files, a
 * Retrofit video download and bitmap scaling and transforms. Every file it writes goes into the
 * "Temp" cache subfolder from getCacheDirectory under a fixed name, so each call overwrites the
 * previous result of the same kind. The three gallery getters only choose a content URI, a
 * projection and a FileType and hand off to queryMedia, which builds GalleryMedia entries.
 * downloadVideo enqueues a request whose VideoDownloadCallback writes the body to a file and
 * passes it to the caller's lambda.
 */
package com.valvimex.helpers

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import api.ApiClient
import app.files.FileUtils
import com.valvimex.R
import com.valvimex.model.FileType
import com.valvimex.model.GalleryMedia
import com.valvimex.remote.Api
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.AdSettings
import utils.ToastHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object MediaHelper {

    /**
     * The mkdirs result is ignored and existence is checked instead, so an existing folder passes
     * too; for example "Temp" gives cacheDir/Temp, and if that cannot be made the cache root is
     * used.
     */
    @JvmStatic
    fun getCacheDirectory(context: Context, dirName: String = "Temp"): File {
        var directory: File? = context.cacheDir?.let {
            File(it, dirName).apply { mkdirs() }
        }
        // fall back to the cache root when the sub directory could not be created
        if (directory == null || !directory.exists()) directory = context.cacheDir
        return directory!!
    }

    /**
     * Every column read below must be in the projection: _ID, DATA, TITLE and DATE_MODIFIED
     * always, plus MIME_TYPE for images or DURATION otherwise. A null context or a null cursor
     * yields an empty list, and the default order is by title ascending.
     */
    private fun queryMedia(context: Context?,  contentUri: Uri,  projection: Array<String>,
        fileType: FileType, sortOrder: String? = MediaStore.MediaColumns.TITLE + " ASC") = mutableListOf<GalleryMedia>().apply {
        context ?: return@apply
        val resolver = context.contentResolver
        // Image handling is chosen by exact equality with the external images URI.
        val images = contentUri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        resolver.query(contentUri, projection, null, null, sortOrder)?.apply {
            if (this.count > 0) {
                while (moveToNext()) {
                    // API 29 and higher build a content URI from the row id; older levels parse
                    // the DATA file path as a Uri.
                    val contentPath = if (Build.VERSION.SDK_INT >= 29)
                        ContentUris.withAppendedId(contentUri, getLong(getColumnIndex(MediaStore.MediaColumns._ID)))
                    else Uri.parse(getString(getColumnIndex(MediaStore.Files.FileColumns.DATA)))
                    val name = getString(getColumnIndex(MediaStore.Files.FileColumns.TITLE))
                    val timeModified = getLong(getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))
                    // Non-image rows get the placeholder "media", so the GIF filter below never
                    // drops them.
                    val mimeType = if (images) {
                        getString(getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
                    } else "media"
                    // Only non-image queries read a duration; images get 0.
                    val duration = if (!images) {
                        getLong(getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                    } else 0L
                    val galleryMedia = GalleryMedia(contentPath, name, fileType, timeModified, duration)
                    // GIF images are left out of the result.
                    if (mimeType != "image/gif")
                        add(galleryMedia)
                }
            }
            close()
        }
    }

    @JvmStatic
    fun getAudioMedia(context: Context) = queryMedia(
        context,
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DURATION
        ), FileType.AUDIO
    )

    /**
     * MIME_TYPE is included so queryMedia can drop GIFs; DURATION is not, because images never
     * read it.
     */
    @JvmStatic
    fun getImageMedia(context: Context) = queryMedia(
        context,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE
        ), FileType.IMAGE
    )

    @JvmStatic
    fun getVideoMedia(context: Context) = queryMedia(
        context,
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION
        ), FileType.VIDEO
    )

    /**
     * Returns null on a null argument or any exception. The extension comes from the URI, for
     * example "png" gives temp_file.png, so each copy replaces the previous one with the same
     * extension.
     */
    @JvmStatic
    fun copyToTempFile(context: Context?,  uri: Uri?): File? {
        context ?: return null
        uri ?: return null
        val file = getCacheDirectory(context)
        val extension = FileUtils.getExtensionFromUri(context, uri)
        val fileName = "temp_file.${extension}"
        return try {
            val outputFile = File(file, fileName)
            FileOutputStream(outputFile).use { output ->
                context.contentResolver.openInputStream(uri)?.use { it.copyTo(output) }
            }
            outputFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A non-successful HTTP response is ignored without a message; only a transport failure shows
     * the toast.
     */
    class VideoDownloadCallback(
        private val context: Context,
        private val onReady: (File) -> Unit
    ) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (!response.isSuccessful) return
            response.body()?.let { body ->
                val inputStream = body.byteStream()
                val file = getCacheDirectory(context)
                // The fixed name means each download replaces the previous one before onReady sees
                // it.
                val video = File(file, "emoji_video.mp4")
                if (video.exists()) video.delete()
                val outputStream = FileOutputStream(video)
                val buffer = ByteArray(4096)
                var read: Int
                // Copies in 4096-byte chunks until read returns -1 at the end of the body.
                while (inputStream.read(buffer).also { read = it } != -1) {
                    outputStream.write(buffer, 0, read)
                }
                inputStream.close()
                outputStream.close()
                // apply callback
                onReady.invoke(video)
            }
        }
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            ToastHelper.show(context, R.string.utils_something_went_wrong)
        }
    }

    /**
     * Returns at once; onReady is called from the callback only after the whole body is written.
     */
    fun downloadVideo(context: Context, url: String, onReady: (File) -> Unit) {
        val retrofit = ApiClient.getRetrofit().create(Api::class.java)
        val t = retrofit.downloadContent(url)
        t.enqueue(VideoDownloadCallback(context, onReady))
    }

    /**
     * Fits the image inside the display and keeps its aspect ratio, and may enlarge it. For a
     * 1080x1920 display (ratio 0.5625) and a 2000x1000 image (ratio 2.0) the width is fixed: 1080
     * by 540. A 500x1000 image (ratio 0.5) fixes the height instead: 960 by 1920. An invalid
     * context or a non-positive display size returns the image unchanged.
     */
    fun scaleToScreen(context: Context?, image: Bitmap): Bitmap? {
        if (!AdSettings.isContextValid(context)) return image
        val displayHeight = context!!.resources.displayMetrics.heightPixels
        val displayWidth = context.resources.displayMetrics.widthPixels
        return if (displayHeight <= 0 || displayWidth <= 0) image else {
            val imageAspectRatio = image.width.toFloat() / image.height.toFloat()
            val screenAspectRatio = displayWidth.toFloat() / displayHeight.toFloat()
            val (newWidth, newHeight) = if (screenAspectRatio > imageAspectRatio) {
                val height = displayHeight
                val width = (height * imageAspectRatio).toInt()
                width to height
            } else {
                val width = displayWidth
                val height = (width / imageAspectRatio).toInt()
                width to height
            }
            return Bitmap.createScaledBitmap(image, newWidth, newHeight, true)
        }
    }

    /**
     * Applies either the rotation or the scale, never both: with flipState true the rotation is
     * ignored and the scale pair is applied about the bitmap's center, so a pair such as (-1, 1)
     * mirrors it horizontally. The matrix is applied through createBitmap with filtering.
     */
    fun transformBitmap(
        bitmap: Bitmap?,
        rotation: Float,
        scale: Pair<Int, Int>,
        flipState: Boolean
    ): Bitmap? {
        bitmap ?: return null
        val transformed = Matrix()
        if (!flipState) {
            transformed.postRotate(rotation)
        }
        if (flipState) transformed.postScale(
            scale.first.toFloat(), scale.second.toFloat(),
            (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat()
        )
        // create scaled bitmap
        val scaled = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, true)
        return Bitmap.createBitmap(scaled, 0, 0, scaled.width, scaled.height, transformed, true)
    }

    /**
     * Writes JPEG at quality 100 to the fixed temp_file.jpg, so transparency is not kept and each
     * call overwrites the last; null on null input or an IOException.
     */
    fun saveBitmapToTempFile(context: Context?, bitmap: Bitmap?): File? {
        context ?: return null
        bitmap ?: return null
        val file = getCacheDirectory(context)
        val fileName = "temp_file.jpg"
        try {
            val outputFile = File(file, fileName)
            FileOutputStream(outputFile).use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            }
            return outputFile
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }
}
