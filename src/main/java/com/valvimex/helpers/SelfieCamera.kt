/*
 * Drives CameraX for one fragment: it binds a preview into the given PreviewView together with
 * photo and video capture. Photos are reoriented from their EXIF tag, and video is recorded while
 * a running mm:ss timer counts up. startCamera must run first, because it obtains the
 * ProcessCameraProvider asynchronously and only then creates imageCapture and videoCapture; until
 * that happens, capturePhoto and recordVideo return without doing anything. switchCamera flips
 * cameraSelector and repeats the binding. The timer runs on a main-thread Handler and publishes
 * into elapsedTime, and stopTimer ends it.
 */
package com.valvimex.helpers

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
import androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.valvimex.R
import com.google.common.util.concurrent.ListenableFuture

import app.files.PermissionUtils

import util.AdSettings

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

/**
 * The fragment serves as the lifecycle owner and the context source, so every requireContext call
 * needs it to be attached.
 */
class SelfieCamera(
    private val fragment: Fragment,
    private val viewFinder: PreviewView,
) {
    /**
     * Stays null until bindUseCases runs; capturePhoto returns early while it is null.
     */
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Non-null while a recording is running; toggleRecording uses it to decide between stopping
     * and starting.
     */
    private var recording: Recording? = null
    /**
     * Starts on the back camera; switchCamera flips it and rebinds.
     */
    private var cameraSelector: CameraSelector = DEFAULT_BACK_CAMERA

    /**
     * Holds the wall-clock start of the current recording, from which timerTask computes elapsed
     * time.
     */
    private var recordStartTime = 0L
    /**
     * Bound to the main looper so that timerTask can set elapsedTime.value, which LiveData allows
     * only on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A call made while recording stops the recording and clears it, and the file then arrives
     * through the Finalize event. Stopping leaves timerTask running; stopTimer ends it.
     */
    private fun toggleRecording(onReady: (File) -> Unit) {
        val videoCapture = videoCapture ?: return
        if (recording != null) {
            recording!!.stop()
            recording = null
            return
        }

        val file =
            MediaHelper.getCacheDirectory(
                fragment.requireContext()
            )
        // Every recording is written to the same temp_file.mp4 in the cache directory.
        val tempRecording = File(file, "temp_file.mp4")

        val outputOptions =
            FileOutputOptions.Builder(tempRecording).build()

        // The timer starts before the recording itself, so elapsedTime counts from this moment.
        recordStartTime = System.currentTimeMillis()
        handler.post(timerTask)

        recording = videoCapture.output
            .prepareRecording(fragment.requireContext(), outputOptions)
            .withAudioEnabled()
            .start(ContextCompat.getMainExecutor(fragment.requireContext())) {
                onRecordEvent(onReady, tempRecording, it)
            }
    }

    /**
     * Reposts itself every second. For example, 125,400 ms elapsed gives 125 seconds and "02:05";
     * minutes are not wrapped, so 3,700 seconds gives "61:40". It removes itself once
     * AdSettings.isActive(fragment) is false.
     */
    private val timerTask = object : Runnable {
        override fun run() {
            if (!AdSettings.isActive(fragment)) {
                handler.removeCallbacks(this)
                return
            }
            val elapsed = System.currentTimeMillis() - recordStartTime
            val totalSeconds = elapsed / 1000
            elapsedTime.value = String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Acts only on the Finalize event and just logs the others. On error, onReady is not called,
     * and the recording is closed and cleared so the next toggle starts a new one.
     */
    private fun onRecordEvent(onReady: (File) -> Unit, tempRecording: File, it: VideoRecordEvent) {
        Log.d("SelfieCamera_", "captureVideo: $it")
        if (it is VideoRecordEvent.Finalize) {
            if (!it.hasError()) {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.requireContext().getString(R.string.es_video_capture),
                    Toast.LENGTH_SHORT,
                )
                    .show()
                onReady(tempRecording)
            } else {
                recording?.close()
                recording = null
                Log.e("SelfieCamera_", "Video capture ends with error: ${it.cause}")
            }
        }
    }

    /**
     * When the camera takes this photo, it stores it in the file and the bitmap will
     * be rotated according to its orientation, so the exif is important in this step.
     */
    private fun readExifOrientation(file: File?): Int {
        val path = file?.absolutePath
        val exif: ExifInterface? = try {
            if (file != null) ExifInterface(path!!) else null
        } catch (ex: IOException) {
            ex.printStackTrace()
            Log.i(
                "SelfieCamera_",
                "failed while getting path ==>"
                        + ex.message,
            )
            null
        }
        // Returns -1 when the file has no orientation tag and 0 when the file is null or cannot be
        // read; rotateBitmap keeps the decoded image unchanged in both cases.
        if (exif != null) {
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                -1,
            )
            Log.i(
                "SelfieCamera_",
                "bitmap orientation ===>> $orientation",
            )
            return orientation
        }
        Log.i(
            "SelfieCamera_",
            "Exif is null. check your path or uri",
        )
        return 0
    }

    /**
     * Mirrored orientations combine a rotation with a horizontal flip through postScale, so the
     * flip is applied after the rotation. The 90-degree cases swap the sides, turning a 4000x3000
     * image into 3000x4000.
     */
    private fun rotateBitmap(file: File): Bitmap {
        val original = BitmapFactory.decodeFile(file.absolutePath)
        val orientation = readExifOrientation(file)
        val matrix = Matrix()
        when (orientation) {
            0 ->
                return original
            ExifInterface.ORIENTATION_NORMAL -> return original
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.setRotate(-90f)
            }

            else -> return original
        }
        // Filtering smooths the transformed pixels; if memory runs out, the unrotated original is
        // returned instead.
        return try {
            val rotatedBitmap = Bitmap.createBitmap(
                original,
                0,
                0,
                original.getWidth(),
                original.getHeight(),
                matrix,
                true
            )
            rotatedBitmap
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            Log.i(
                "SelfieCamera_",
                ("there is a problem with bitmap ==>"
                        + e.message)
            )
            original
        }
    }

    /**
     * The listener runs bindUseCases on the main thread only after the future completes, so the
     * get call there does not block.
     */
    private fun requestCameraProvider() {
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(fragment.requireContext())

        cameraProviderFuture.addListener(
            { bindUseCases(cameraProviderFuture) },
            ContextCompat.getMainExecutor(fragment.requireContext())
        )
    }

    /**
     * Requires viewFinder to be attached to a display, since both preview and image capture take
     * their target rotation from it.
     */
    private fun bindUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        cameraProvider = cameraProviderFuture.get()

        val preview = Preview.Builder()
            .setTargetRotation(viewFinder.display.rotation)
            .build()
            .also {
                it.setSurfaceProvider(viewFinder.surfaceProvider)
            }

        val videoCapture =
            VideoCapture.withOutput(
                Recorder.Builder()
                    .setQualitySelector(QualitySelector.from(Quality.HIGHEST))
                    .build()
            )
        this.videoCapture = videoCapture

        imageCapture = ImageCapture.Builder()
            .setTargetRotation(viewFinder.display.rotation)
            .build()

        try {
            // Unbinding first lets switchCamera rebind the same lifecycle with a different camera;
            // a binding failure is only logged and leaves no use cases bound.
            unbindCamera()
            cameraProvider?.bindToLifecycle(
                fragment,
                cameraSelector,
                preview,
                imageCapture,
                videoCapture
            )
        } catch (e: Exception) {
            Log.e("SelfieCamera_", "Use case binding failed", e)
        }
    }

    /**
     * Overwrites the file with the bitmap in the given format; i is a quality from 0 to 100, and
     * use closes the stream even if compressing throws.
     */
    private fun saveBitmap(
        file: File,
        bitmapImage: Bitmap,
        compress: Bitmap.CompressFormat,
        i: Int,
    ) {
        FileOutputStream(file).use { fos ->
            bitmapImage.compress(compress, i, fos)
            fos.flush()
        }
    }

    fun capturePhoto(
        onCaptured: (Bitmap?, File?) -> Unit,
    ) {

        // Does nothing, and never calls onCaptured, until bindUseCases has created imageCapture.
        val imageCapture = imageCapture ?: return

        val file =
            MediaHelper.getCacheDirectory(
                fragment.requireContext()
            )
        // Naming by the current time in milliseconds keeps successive photos in separate files.
        val photoFile = File(file, "${System.currentTimeMillis()}.jpg")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(fragment.requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("SelfieCamera_", "Photo capture failed: ${exc.message}", exc)
                    onCaptured(null, null) // Return null in case of an error
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val msg = "Photo capture succeeded: $photoFile"

                    // The decoded, reoriented image is written back over the same file as a JPEG
                    // at quality 100; the rewritten file carries no EXIF orientation, so its
                    // pixels already face the right way.
                    val fixedBitmap = rotateBitmap(photoFile)
                    saveBitmap(
                        file = photoFile,
                        bitmapImage = fixedBitmap,
                        compress = Bitmap.CompressFormat.JPEG,
                        i = 100,
                    )

                    onCaptured(fixedBitmap, photoFile) // Return the Bitmap via callback
                    Log.d("SelfieCamera_", msg)
                }
            }
        )
    }

    /**
     * Starts at "00:00" and is updated only by timerTask while it runs.
     */
    val elapsedTime = MutableLiveData("00:00")
    /**
     * The same entry point both starts and stops, so a second call made while recording stops the
     * active recording.
     */
    fun recordVideo(onReady: (File) -> Unit) {
        PermissionUtils.requestPermissions(
            context = fragment.requireContext(),
            runnable = {
                toggleRecording(onReady)
            }, permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            ),
        )
    }

    fun startCamera() {
        PermissionUtils.requestPermissions(
            context = fragment.requireContext(),
            runnable = {
                requestCameraProvider()
            }, permissions = arrayOf(
                Manifest.permission.CAMERA
            ),
        )
    }

    /**
     * Any selector other than the default front camera switches to the front one, so starting from
     * the back camera the calls alternate front, back, front.
     */
    fun switchCamera() {
        cameraSelector =
            if (this.cameraSelector == DEFAULT_FRONT_CAMERA) DEFAULT_BACK_CAMERA else DEFAULT_FRONT_CAMERA
        startCamera()

    }

    /**
     * Stops only the timer: elapsedTime keeps its last value and a running recording continues.
     */
    fun stopTimer() {
        handler.removeCallbacks(timerTask)
    }

    /**
     * Does nothing before the provider has been obtained.
     */
    fun unbindCamera() {
        cameraProvider?.unbindAll()
    }

    companion object Factory {
        @Synchronized
        fun create(
            fragment: Fragment,
            viewFinder: PreviewView,
        ): SelfieCamera {
            return SelfieCamera(fragment, viewFinder)
        }
    }

}
