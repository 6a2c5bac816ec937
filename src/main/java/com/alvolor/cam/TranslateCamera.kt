/*
 * Runs a CameraX back-camera preview in the given PreviewView and saves still photos as JPEG files
 * under the app's files directory, handing each one back as a rotated Bitmap. Calls must follow a
 * fixed order. startCameraWithPermission requests the camera permission and hands off to
 * startCamera. startCamera creates the output directory and, once the provider future completes on
 * the main thread, bindCameraUseCases stores cameraProvider and imageCapture and binds preview and
 * capture to the activity's lifecycle. capturePhoto depends on both outputDirectory and
 * imageCapture from that sequence.
 */
package com.alvolor.cam

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.files.ImageRotator
import app.files.PermissionUtils
import com.google.common.util.concurrent.ListenableFuture
import com.alvolor.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class TranslateCamera(
    private val activity: Activity,
    private val viewFinder: PreviewView,
) {

    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    /**
     * Null until bindCameraUseCases runs; while it is null, capturePhoto takes no picture and
     * never calls its callback.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Assigned in startCamera, so calling capturePhoto before the camera has started throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var outputDirectory: File
    private var cameraProvider: ProcessCameraProvider? = null

    var captureMode = 2

    init {
        // Register Activity Lifecycle Callbacks that unregister themselves once an activity of the owning type is destroyed.
        activity.application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                // getActivity() is the camera's own activity and the parameter is the one being
                // destroyed; they are compared by class, not by instance, and every other callback
                // is empty.
                if (getActivity().javaClass == activity.javaClass) {
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    companion object {
        private const val TAG = "TranslateCamera"

        /**
         * Receives the instance explicitly because companion functions have no receiver of their
         * own, yet they can still set its private fields.
         */
        private fun startCamera(camera: TranslateCamera) {
            val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> =
                ProcessCameraProvider.getInstance(camera.activity)
            // Created before the listener is added, so the folder exists by the time any capture
            // can run.
            camera.outputDirectory = camera.createOutputDirectory()

            // The listener runs on the main executor, which is where CameraX expects binding to
            // happen.
            cameraProviderFuture.addListener(
                { bindCameraUseCases(camera, cameraProviderFuture) },
                ContextCompat.getMainExecutor(camera.activity)
            )
        }

        private fun bindCameraUseCases(
            camera: TranslateCamera,
            cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
        ) {
            // CameraProvider
            camera.cameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(camera.viewFinder.surfaceProvider)

            // ImageCapture
            camera.imageCapture = ImageCapture.Builder()
                .setTargetRotation(
                    camera.viewFinder.display.rotation
                )
                .build()

            // Bind use cases to camera
            try {
                // Unbind use cases before rebinding
                camera.unbindCameraUseCases()

                // Bind use cases to camera
                camera.cameraProvider?.bindToLifecycle(
                    camera.activity as AppCompatActivity,
                    camera.cameraSelector,
                    preview,
                    camera.imageCapture
                )

            } catch (exc: Exception) {
                // Binding errors are only logged, and imageCapture has already been assigned
                // above.
                Log.e(TAG, "Use case binding failed", exc)
            }
        }
    }

    fun startCameraWithPermission() {
        // Starting the camera is passed to PermissionUtils as the action for the CAMERA permission
        // instead of being called directly.
        PermissionUtils.requestPermissions(activity, {
            startCamera(this)
        }, Manifest.permission.CAMERA)
    }

    private fun createOutputDirectory(): File {
        val mediaDir = activity.filesDir?.let {
            File(it, activity.resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        // Uses a subfolder named after app_name and falls back to filesDir itself if that folder
        // could not be created.
        return if (mediaDir != null && mediaDir.exists()) mediaDir else activity.filesDir
    }

    fun capturePhoto(onCaptured: (Bitmap?) -> Unit) {
        // Create time stamped name
        val name = SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss-SSS", Locale.US
        ).format(System.currentTimeMillis())

        val photoFile = File(outputDirectory, "$name.jpg")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        // The callback runs on the main executor, so onCaptured is also called on the main thread.
        imageCapture?.takePicture(outputOptions, ContextCompat.getMainExecutor(activity),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e(TAG, "Photo capture failed: ${exc.message}", exc)
                    // On a failed capture the caller receives null instead of a bitmap.
                    onCaptured(null)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val msg = "Photo capture succeeded: $photoFile"
                    BitmapFactory.decodeFile(photoFile.absolutePath)
                    // The returned bitmap is read back from the saved file by ImageRotator, and
                    // the JPEG stays in outputDirectory.
                    val rotatedBitmap = ImageRotator.getRotatedBitmapFromFile(
                        getActivity(),
                        photoFile
                    )
                    onCaptured(rotatedBitmap)

                    Log.d(TAG, msg)
                }
            })
    }

    /**
     * Unbind any bound [UseCase]s.
     */
    fun unbindCameraUseCases() {
        // Does nothing until bindCameraUseCases has set cameraProvider.
        cameraProvider?.unbindAll()
    }

    private fun getActivity(): Activity {
        return activity
    }


}
