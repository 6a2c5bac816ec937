/*
 * Shows a live camera preview with capture, flash, camera-switch, grid and gallery controls.
 * onViewCreated creates one DocCamera on camPreview, and the controls reach it only through safe
 * calls, so they do nothing when it is null. A capture puts a rotated bitmap from the saved file
 * into CropHolder and opens ImageCropActivity with REQUEST_CROP. BaseFragment.onActivityResult
 * then saves the crop and opens the preview, or returns to the main list.
 */
package com.fenrenia.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import com.fenrenia.R
import com.fenrenia.activities.ImageCropActivity
import com.fenrenia.databinding.DocFragmentCameraBinding
import com.fenrenia.task.DocCamera
import app.files.Animations
import app.files.ImageRotator
import crop.CropHolder

class CameraFragment : BaseFragment() {

    private var _binding: DocFragmentCameraBinding? = null
    private val binding get() = _binding!!
    /**
     * Tracks the grid's visibility; because it starts at true, the first tap sets camGrid to GONE.
     */
    private var gridVis: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DocFragmentCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so the warning layout is animated out each time the screen
        // comes back.
        Animations.slideOutUpAndHide(binding.layWarning)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var mDocCamera = startCamera()

        binding.btnBack.setOnClickListener {
            backToHome()
        }
        binding.btnGrid.setOnClickListener {
            gridVis = !gridVis
            val v = if (gridVis) View.VISIBLE else View.GONE
            binding.camGrid.visibility = v
        }


        binding.takePic.setOnClickListener {
            // originalBitmap only decides whether to go on; the crop source is read again from
            // file f and rotated. The activity check covers a capture that finishes after
            // detaching.
            mDocCamera?.capturePhoto { originalBitmap, f ->
                if (activity == null) return@capturePhoto
                if (originalBitmap != null) {
                    CropHolder.bitmap = ImageRotator.getRotatedBitmapFromFile(requireActivity(), f)
                    startActivityForResult(
                        Intent(activity, ImageCropActivity::class.java),
                        REQUEST_CROP
                    )
                }

            }

        }

        binding.btnFlash.setOnClickListener {
            // Only OFF and ON are swapped; any other mode is left as it is and then shows the
            // flash-on icon. Afterwards, startCamera is called again on the same DocCamera.
            when (mDocCamera?.flashMode) {
                ImageCapture.FLASH_MODE_OFF -> {
                    mDocCamera?.flashMode = ImageCapture.FLASH_MODE_ON
                }
                ImageCapture.FLASH_MODE_ON -> {
                    mDocCamera?.flashMode = ImageCapture.FLASH_MODE_OFF
                }
            }
            val flashIcon = if (mDocCamera?.flashMode == ImageCapture.FLASH_MODE_OFF)
                R.drawable.doc_ic_flash_off else R.drawable.doc_ic_flash_on

            binding.btnFlash.setImageResource(flashIcon)
            mDocCamera?.startCamera()
        }

        binding.btnSwapCam.setOnClickListener {

            // Swaps only between the default back and front cameras, leaves any other selector
            // unchanged, and then calls startCamera again.
            when (mDocCamera?.cameraSelector) {
                CameraSelector.DEFAULT_BACK_CAMERA -> {
                    mDocCamera?.cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
                }
                CameraSelector.DEFAULT_FRONT_CAMERA -> {
                    mDocCamera?.cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                }
            }
            binding.btnSwapCam.animate()
                .setDuration(600)
                .rotationXBy(180f)
                .setInterpolator(LinearInterpolator())
                .start()
            mDocCamera?.startCamera()
        }
        binding.btnCamGallery.setOnClickListener {
            openGallery()
        }


    }

    /**
     * Returns null when the fragment has no activity; otherwise the returned DocCamera has already
     * had startCamera called on camPreview.
     */
    fun startCamera(): DocCamera? {
        val activity = activity ?: return null
        val mDocCamera = DocCamera(activity, binding.camPreview)
        mDocCamera.startCamera()
        return mDocCamera
    }
}
