package com.fenrenia.task

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * The scanner's camera: preview and photo capture bound to the activity. Changing flashMode or
 * cameraSelector takes effect at the next startCamera.
 */
class DocCamera(
    private val activity: Activity,
    private val viewFinder: PreviewView,
) {
    var flashMode: Int = ImageCapture.FLASH_MODE_OFF
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null

    companion object {
        private const val TAG = "DocCamera"
    }

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
        // Binding runs on the main thread once the provider is ready.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(viewFinder.surfaceProvider)
            imageCapture = ImageCapture.Builder()
                .setFlashMode(flashMode)
                .build()
            try {
                // Unbinding first lets a rebind after a flash or lens change replace the old use
                // cases.
                cameraProvider?.unbindAll()
                cameraProvider?.bindToLifecycle(
                    activity as LifecycleOwner, cameraSelector, preview, imageCapture
                )
            } catch (exc: Exception) {
                Log.e(TAG, "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Does nothing until startCamera has bound the use cases. The photo is saved in the cache
     * folder; the callback gets its bitmap and file, or nulls when the capture failed.
     */
    fun capturePhoto(onCaptured: (Bitmap?, File?) -> Unit) {
        val imageCapture = imageCapture ?: return
        val photoFile = File(activity.cacheDir, "${System.currentTimeMillis()}.jpg")
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(activity),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed: ${exception.message}", exception)
                    onCaptured(null, null)
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    onCaptured(BitmapFactory.decodeFile(photoFile.absolutePath), photoFile)
                }
            })
    }
}
