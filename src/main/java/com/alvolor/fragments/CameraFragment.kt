/*
 * Lets the user capture a photo or pick one from the gallery, mark it up on an EraserView, then
 * run ML Kit Latin text recognition on the edited image and show the text in a ResultFragment
 * sheet. One isEditMode flag drives a two-step flow through the same take-photo button. The first
 * press, or a gallery pick, loads the bitmap into the eraser. The second press sends the eraser's
 * output to recognition. The camera wrapper is built in onCreateView and must exist before
 * onViewCreated uses it.
 */
package com.alvolor.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.alvolor.R
import com.alvolor.TranslateActivity
import com.alvolor.cam.TranslateCamera
import com.alvolor.databinding.TrFragmentCameraBinding
import app.files.ImageRotator
import app.files.PermissionUtils
import ads.onActionCompleted
import eraser.EraserView
import extensions.isActivityAlive
import extensions.isFragmentAlive

class CameraFragment : Fragment() {

    private lateinit var binding: TrFragmentCameraBinding
    private lateinit var camera: TranslateCamera
    private lateinit var eraser: EraserView
    private var isEditMode: Boolean = false

    private val TAG = "CameraFragment_"

    /**
     * Advances the two-step flow. In edit mode the bitmap argument is ignored and the eraser's
     * current output is recognized, with a toast if it has none; otherwise a non-null bitmap is
     * loaded into a new eraser. The flag flips in every case.
     */
    private fun editAndGetTextFromImage(bitmap: Bitmap?) {
        if (isEditMode) {
            eraser.output?.let {
                textFromImage(it)
            } ?: kotlin.run {
                Toast.makeText(activity, R.string.utils_error, Toast.LENGTH_SHORT).show()
            }
        } else {
            bitmap?.let {
                startTranslating(it)
            }
        }
        isEditMode = !isEditMode
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TrFragmentCameraBinding.inflate(inflater, container, false)
        // The camera is only created when an activity is attached; onViewCreated reads it
        // unconditionally, so it relies on this having run.
        activity?.let {
            camera = TranslateCamera(it, binding.camView)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        camera.startCameraWithPermission()
        // In edit mode the null argument makes editAndGetTextFromImage use the eraser output
        // instead of a new capture.
        binding.btnTakePhoto.setOnClickListener {
            if (isEditMode) {
                editAndGetTextFromImage(null)
            } else {
                camera.capturePhoto { bitmap ->
                    bitmap?.let {
                        editAndGetTextFromImage(it)
                    }
                }
            }
        }


        val act = (activity as TranslateActivity)

        act.loadAds(binding.bottom, binding.top)

        // Registered in onViewCreated, which runs before the fragment reaches STARTED, as the
        // Activity Result API requires. A cancelled pick, missing URI or detached fragment ends
        // the callback without touching isEditMode.
        val galleryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val imageUri = result.data?.data ?: return@registerForActivityResult
                    if (activity == null) return@registerForActivityResult
                    ImageRotator.getRotatedBitmapFromUri(
                        requireActivity(), imageUri
                    )?.let {
                        editAndGetTextFromImage(it)
                    }
                }
            }

        binding.btnGallery.setOnClickListener {
            if (isRemoving) return@setOnClickListener
            PermissionUtils.requestMedia(activity, runnable = {
                val pickIntent =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                pickIntent.type = "image/*"
                galleryLauncher.launch(pickIntent)
            }, "image")
        }

        binding.btnFlash.setOnClickListener {
            // Any value other than FLASH_MODE_OFF switches to off, so the button cycles between
            // exactly two states and icons.
            if (camera.captureMode == ImageCapture.FLASH_MODE_OFF) {
                camera.captureMode = ImageCapture.FLASH_MODE_ON
                binding.btnFlash.setImageResource(R.drawable.tr_ic_flash_on)
            } else {
                camera.captureMode = ImageCapture.FLASH_MODE_OFF
                binding.btnFlash.setImageResource(R.drawable.tr_ic_flash_off)
            }
            camera.startCameraWithPermission()
        }

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun showDialog(text: String) {
        // Returns without showing anything if the fragment is detached; the progress indicator is
        // hidden because recognition has finished.
        val act = activity ?: return
        binding.mProgress.visibility = View.GONE
        val bottomSheetDialog = ResultFragment.newInstance2(text)
        bottomSheetDialog.show(act.supportFragmentManager, bottomSheetDialog.tag)
    }

    // Deliberately saves no state
    override fun onSaveInstanceState(outState: Bundle) {}

    private fun startTranslating(bitmap: Bitmap) {
        // A fresh EraserView replaces any earlier one, so edits from a previous image never carry
        // over; the button shows the done icon until recognition ends.
        eraser = EraserView(context)
        binding.eraserContainer.removeAllViews()
        binding.eraserContainer.addView(eraser)
        eraser.setBitmap(bitmap)
        binding.btnTakePhoto.setImageResource(R.drawable.tr_btn_done)
        binding.layContainer.visibility = View.VISIBLE
    }

    fun textFromImage(imageBitmap: Bitmap) {
        binding.mProgress.visibility = View.VISIBLE
        // Rotation 0 tells ML Kit to read the bitmap upright as given.
        val image = InputImage.fromBitmap(imageBitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        // Success and failure both restore the take-photo icon and hide the eraser container, each
        // only after checking that activity and fragment are still alive; the recognizer is closed
        // on completion either way.
        recognizer.process(image)
            .addOnSuccessListener {

                if (!activity.isActivityAlive() || !isFragmentAlive()) return@addOnSuccessListener
                (requireActivity() as TranslateActivity).config?.let {
                    onActionCompleted(it)
                }
                showDialog(it.text)
                binding.btnTakePhoto.setImageResource(R.drawable.tr_btn_take_photo)
                binding.layContainer.visibility = View.GONE
            }
            .addOnFailureListener {
                if (!activity.isActivityAlive() || !isFragmentAlive()) return@addOnFailureListener
                Toast.makeText(
                    activity,
                    this.getString(R.string.tr_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                binding.mProgress.visibility = View.GONE
                binding.btnTakePhoto.setImageResource(R.drawable.tr_btn_take_photo)
                binding.layContainer.visibility = View.GONE
            }
            .addOnCompleteListener { recognizer.close() }
    }
}
