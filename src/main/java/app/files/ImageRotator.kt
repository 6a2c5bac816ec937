/*
 * Decodes images from a file or a content Uri and turns them upright according to their EXIF
 * orientation tag. The public entry points all lead into decodeRotated, which reads the angle
 * through readOrientation and then applies it with a rotation matrix. rotateBitmap first writes an
 * in-memory bitmap to a fixed cache file, so that its EXIF data can be read the same way. Only the
 * three pure rotations are honoured; any other orientation gives 0 degrees.
 */
package app.files

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageRotator {

    fun rotateBitmap(context: Context, bitmap: Bitmap): Bitmap? {
        val photoFile = saveTempFile(context, bitmap)
        // If writing failed, saveTempFile deleted the file, so a missing file means a null result.
        if (!photoFile.exists()) return null
        return decodeRotated(context, photoFile, null)
    }

    fun getRotatedBitmapFromUri(context: Context, uriSelect: Uri?): Bitmap? {
        return decodeRotated(context, null, uriSelect)
    }

    fun getRotatedBitmapFromFile(context: Context, photoFile: File?): Bitmap? {
        return decodeRotated(context, photoFile, null)
    }

    @Throws(FileNotFoundException::class)
    fun getOrientationFromUri(context: Context, uriSelect: Uri?): Float {
        return readOrientation(context, null, uriSelect)
    }

    @Throws(FileNotFoundException::class)
    fun getOrientationFromFile(context: Context, photoFile: File?): Float {
        return readOrientation(context, photoFile, null)
    }

    private fun decodeRotated(context: Context, photoFile: File?, uriSelect: Uri?): Bitmap? {
        var rotation = 0f
        var src: Bitmap? = null

        if (photoFile != null) {
            rotation = getOrientationFromFile(context, photoFile)

            src = BitmapFactory.decodeFile(photoFile.absolutePath)
        }

        // When both a file and a Uri are given, the Uri's rotation and pixels replace the file's.
        if (uriSelect != null) {
            rotation = getOrientationFromUri(context, uriSelect)

            // A null stream leaves src unset, so the method returns null unless a file was also
            // decoded.
            val inputStream = context.contentResolver.openInputStream(uriSelect)
            if (inputStream != null) src = inputStream.use { BitmapFactory.decodeStream(it) }
        }

        if (src == null) return null

        val matrix = Matrix()
        matrix.postRotate(rotation)

        // The whole source is redrawn through the matrix with filtering; for a 90 degree angle, a
        // 4000x3000 source comes back as 3000x4000.
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
    }

    @Throws(FileNotFoundException::class)
    private fun readOrientation(context: Context, photoFile: File?, uriSelect: Uri?): Float {
        var tmpExifInterface: ExifInterface?

        tmpExifInterface = if (photoFile != null) ExifInterface(photoFile) else null
        if (uriSelect != null) {
            val inputStream = context.contentResolver.openInputStream(uriSelect)
            if (inputStream != null) {
                tmpExifInterface = inputStream.use {
                    ExifInterface(
                        it,
                        0
                    )
                }
            }
        }

        // With neither a file nor a Uri, the angle defaults to 0.
        if (tmpExifInterface == null) return 0f

        val orientation = tmpExifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        var rotation = 0
        // For example, ORIENTATION_ROTATE_90 gives 90f, which postRotate then applies clockwise.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                rotation = 90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                rotation = 180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                rotation = 270
            }
            else -> {
                rotation = 0
            }
        }

        return rotation.toFloat()
    }

    private fun saveTempFile(context: Context, bitmap: Bitmap): File {
        // The name is fixed, so each call overwrites the previous temporary image.
        val photoFile = File(context.cacheDir, "temp_image.jpg")

        try {
            val fileOutputStream = FileOutputStream(photoFile)
            val written = fileOutputStream.use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
            if (!written) photoFile.delete()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            photoFile.delete()
        } catch (e: IOException) {
            e.printStackTrace()
            photoFile.delete()
        }

        return photoFile
    }

}
