/*
 * Shows a picture from the file path passed in the navigation args and lets the user rotate, flip
 * and crop it. Each button press replaces the stored bitmap with a transformed copy of it, so the
 * changes add up. Done saves the preview's cropped image to a temporary file and sends its path on
 * to the audio screen.
 */
package com.valvimex.ui.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.navigation.fragment.navArgs
import com.valvimex.R
import com.valvimex.databinding.EsFragmentCropBinding
import com.valvimex.helpers.MediaHelper
import com.valvimex.model.FileType
import com.valvimex.ui.BaseFragment
import app.files.ImageRotator

class CropFragment : BaseFragment<EsFragmentCropBinding>(R.layout.es_fragment_crop), View.OnClickListener {

    private val args: CropFragmentArgs by navArgs()
    private var currentDegree = 0F
    private var flipX = 1
    private var flipY = 1
    /**
     * The currently displayed image. Each rotate or flip builds on this value rather than on the
     * original file.
     */
    private var bitmap: Bitmap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bitmap = MediaHelper.scaleToScreen(context, BitmapFactory.decodeFile(args.filePath))
        // Runs only when scaling returned a bitmap. The result replaces the scaled one.
        bitmap?.let { bitmap = ImageRotator.rotateBitmap(view.context, it) }
        binding.preview.setImageBitmap(bitmap)

        binding.btnDone.setOnClickListener {
            implementFilter()
        }
        binding.btnRetake.setOnClickListener {
            activity?.onBackPressed()
        }

        binding.btnRotateLeft.setOnClickListener(this)
        binding.btnRotateRight.setOnClickListener(this)
        binding.btnFlipHorizontal.setOnClickListener(this)
        binding.btnFlipVertical.setOnClickListener(this)
    }

    private fun implementFilter() {
        val filtered = binding.preview.croppedImage
        val cachedImage = MediaHelper.saveBitmapToTempFile(activity, filtered)
        // Navigation happens only when the temporary save returned a file. Otherwise the user
        // stays on this screen.
        if (cachedImage != null) {
            navigate(
                R.id.cropFragment,
                CropFragmentDirections.actionCropFragmentToAudioFragment(cachedImage.absolutePath, FileType.IMAGE)
            )
        }
    }

    override fun onClick(view: View?) {
        // A rotation leaves currentDegree at its last value, so a later flip click still passes
        // that degree together with this flag.
        val isFlipStrategy = view?.id == R.id.btnFlipVertical || view?.id == R.id.btnFlipHorizontal
        when (view?.id) {
            R.id.btnRotateLeft -> {
                currentDegree = -90F
            }
            R.id.btnRotateRight -> {
                currentDegree = 90F
            }
            R.id.btnFlipVertical -> {
                // Setting the other axis back to 1 means each flip click mirrors along one axis
                // only.
                flipY = -1
                flipX = 1
            }
            R.id.btnFlipHorizontal -> {
                flipX = -1
                flipY = 1
            }
        }

        Log.d("ROTATE_BITMAP", "onClick: currentDegree : $currentDegree")
        bitmap = MediaHelper.transformBitmap(bitmap, currentDegree, Pair(flipX, flipY), isFlipStrategy)
        binding.preview.setImageBitmap(bitmap)
    }
}
