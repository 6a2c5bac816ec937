/*
 * Takes a photo or records a video with a SelfieCamera bound to the layout's camera view. It then
 * opens a crop screen for images or a trim screen for videos. fileType, flipped by btnType,
 * decides both what btnCapture does and which screen navigateNext opens. The camera's elapsed-time
 * LiveData fills the recording label, and its timer is stopped when the view is destroyed.
 */
package com.valvimex.ui.camera

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.valvimex.R
import com.valvimex.databinding.EsFragmentCameraBinding
import com.valvimex.helpers.SelfieCamera
import com.valvimex.model.FileType
import com.valvimex.ui.BaseFragment
import java.io.File
import utils.ImageBindingAdapters

class CameraFragment : BaseFragment<EsFragmentCameraBinding>(R.layout.es_fragment_camera) {
    private var camera: SelfieCamera? = null
    private var fileType = FileType.IMAGE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If create returns null, startCamera is skipped and every later camera call does nothing.
        camera = SelfieCamera.create(this, binding.camera)?.apply {
            startCamera()
        }
        // Each new view starts in photo mode, even if the last one was left in video mode.
        fileType = FileType.IMAGE
        camera?.elapsedTime?.observe(viewLifecycleOwner) { elapsedTime ->
            binding.txtRecording.text = elapsedTime
        }
        binding.btnCapture.setOnClickListener {
            if (fileType == FileType.IMAGE) {
                camera?.capturePhoto { _, file -> navigateNext(file) }
                return@setOnClickListener
            }
            // Each video tap flips these four states. The first tap disables switching and shows
            // the recording label, and a second tap puts everything back.
            binding.btnSwitch.isEnabled = !binding.btnSwitch.isEnabled
            binding.txtRecording.isVisible = !binding.txtRecording.isVisible
            binding.btnCapture.isSelected = !binding.btnCapture.isSelected
            binding.btnType.isSelected = !binding.btnType.isSelected
            camera?.recordVideo { file -> navigateNext(file) }
        }
        binding.btnSwitch.setOnClickListener {
            ImageBindingAdapters.animateClick(it)
            camera?.switchCamera()
        }
        binding.btnType.setOnClickListener {
            fileType = if (fileType == FileType.IMAGE) FileType.VIDEO
            else FileType.IMAGE
            val isImage = fileType == FileType.IMAGE
            val icon = if (isImage) R.drawable.es_btn_photo else R.drawable.es_btn_video
            val label = if (isImage) R.string.utils_image else R.string.utils_video
            binding.btnType.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            binding.btnType.setText(label)
        }
    }

    private fun navigateNext(file: File?) {
        // A null or missing file leaves the user on this screen.
        file ?: return
        if (!file.exists()) return
        // else navigate to next fragment
        val directions = if (fileType == FileType.IMAGE) CameraFragmentDirections.actionCameraFragmentToCropFragment(file.absolutePath) else
            CameraFragmentDirections.actionCameraFragmentToTrimFragment(file.absolutePath)
        // The screen is picked from fileType when the capture callback runs, and the file's
        // absolute path is passed along.
        navigate(R.id.cameraFragment, directions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        camera?.stopTimer()
    }
}
