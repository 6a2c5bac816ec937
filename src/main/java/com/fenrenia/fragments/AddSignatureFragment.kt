/*
 * Lets the user draw a signature with a brush on a white canvas and save it as a PNG for the
 * hosting DocScannerActivity. onViewCreated builds the PhotoEditor, then wires the two seek bars
 * (this fragment is their listener), the color picker, and the undo, redo and save buttons. Every
 * brush change goes through the one ShapeBuilder in mShapeBuilder and is reapplied with setShape.
 * Saving sets curSignPath to the file's path on success or to null on failure, and navigates up
 * either way.
 */
package com.fenrenia.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.fenrenia.R
import com.fenrenia.activities.DocScannerActivity
import com.fenrenia.adapter.ColorPickerAdapter
import com.fenrenia.databinding.DocFragmentAddSignatureBinding
import java.io.File
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType
import ui.showToast
import ui.signaturesDirPath

class AddSignatureFragment : Fragment(R.layout.doc_fragment_add_signature),
    SeekBar.OnSeekBarChangeListener {

    companion object {
        private const val TAG = "AddSignatureFragment"
    }

    private var _binding: DocFragmentAddSignatureBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so it may be used only between onViewCreated
     * and onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var mPhotoEditor: PhotoEditor
    private lateinit var mShapeBuilder: ShapeBuilder
    private lateinit var colorPickerAdapter: ColorPickerAdapter

    private fun configureColorPicker() {
        colorPickerAdapter = ColorPickerAdapter(activity)
        binding.rvShapeColors.setHasFixedSize(true)
        binding.rvShapeColors.adapter = colorPickerAdapter
        colorPickerAdapter.setColors(ColorPickerAdapter.getDefaultColors(requireContext()))
        colorPickerAdapter.setOnColorPickerClickListener {
            mPhotoEditor.setShape(mShapeBuilder.withShapeColor(it))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Only the two seek bars registered in onViewCreated are handled; a null bar or any other id
     * is ignored. fromUser is not checked, so a programmatic change also updates the brush.
     * Progress is passed unscaled: 40 on the size bar gives size 40f, and 40 on the opacity bar
     * gives opacity 40.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar?.id) {
            R.id.seekbar_opacity -> {
                Log.d(TAG, "onProgressChanged: seekbar_opacity progress:$progress")
                mPhotoEditor.setShape(mShapeBuilder.withShapeOpacity(progress))
            }
            R.id.seekbar_brush_size -> {
                mPhotoEditor.setShape(mShapeBuilder.withShapeSize(progress.toFloat()))
            }
        }
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {}

    override fun onStopTrackingTouch(p0: SeekBar?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = DocFragmentAddSignatureBinding.bind(view)
        val mTextRobotoTf = ResourcesCompat.getFont(
            requireContext(),
            R.font.sofia_regular
        )
        mPhotoEditor = PhotoEditor.Builder(
            requireContext(),
            binding.photoEditorView
        ).setDefaultTextTypeface(mTextRobotoTf)
            .build()

        // The decoded white background becomes the editor's source image, which gives the canvas
        // that is drawn on.
        val bitmap = BitmapFactory.decodeResource(
            requireContext().resources,
            R.drawable.doc_white_bg
        )
        binding.photoEditorView.source.setImageBitmap(bitmap)
        mPhotoEditor.setBrushDrawingMode(true)


        mShapeBuilder = ShapeBuilder()
            .withShapeType( ShapeType.Brush)

        mPhotoEditor.setShape(mShapeBuilder)
        binding.seekbarBrushSize.setOnSeekBarChangeListener(this)
        binding.seekbarOpacity.setOnSeekBarChangeListener(this)

        configureColorPicker()

        binding.imageRedo.setOnClickListener {
            mPhotoEditor.redo()
            colorPickerAdapter.showInters()
        }
        binding.imageUndo.setOnClickListener {
            mPhotoEditor.undo()
            colorPickerAdapter.showInters()
        }
        binding.imageSave.setOnClickListener {
            // Returns early when detached, because the requireContext and getString calls below
            // would throw.
            if (context == null) return@setOnClickListener
            val saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(true)
                .setTransparencyEnabled(true)
                .setCompressFormat( Bitmap.CompressFormat.PNG)
                .setCompressQuality(100)
                .build()
            val dir = requireContext().signaturesDirPath()
            // The name is appended to dir with no separator, so signaturesDirPath must end in one;
            // a dir ending in signatures/ and a time of 123 give signatures/123.png.
            val file = dir + System.currentTimeMillis() + ".png"
            // mkdir creates only the last folder of dir.
            if (!File(dir).exists()) File(dir).mkdir()
            // mesg starts as the success text, and onFailure overwrites it; the toast in the ads
            // callback shows whatever mesg holds when that callback runs.
            var mesg = getString(R.string.doc_signature_saved)

            mPhotoEditor.saveAsFile(file, saveSettings, object : PhotoEditor.OnSaveListener {
                // Both callbacks check context and activity because saving can finish after the
                // fragment has left its activity.
                override fun onFailure(exception: Exception) {
                    if (context != null && activity != null) {
                        mesg = getString(R.string.doc_error_occurred)
                        (activity as DocScannerActivity).curSignPath = null
                        findNavController().navigateUp()
                    }
                }

                override fun onSuccess(imagePath: String) {
                    if (context != null && activity != null) {
                        (activity as DocScannerActivity).curSignPath = imagePath
                        findNavController().navigateUp()
                    }
                }
            })


            (activity as DocScannerActivity).showAds {
                // The ads callback can run after detaching, so the toast is skipped in that case.
                if (context == null) return@showAds
                requireContext().showToast( mesg)
            }

        }

    }
}
