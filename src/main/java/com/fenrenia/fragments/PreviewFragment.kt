/*
 * Shows one scanned page, decoded from the file path passed as the "doc_file_path" argument, and
 * lets the user rotate it, switch how it fits, place a signature over it and export it either as
 * an image PDF or as a PDF of the text that ML Kit recognizes in it. The page is decoded into
 * finalBitmap, and each rotation rebuilds finalBitmap from the file with the accumulated angle, so
 * both exports use what is on screen. The hosting DocScannerActivity's curSignPath is the state
 * this screen shares with the rest of the flow. When the view is created with a path set, that
 * image is placed over the page in the photo editor, and exporting or choosing a new signature
 * source sets the path back to null. Clicks in the signature bottom sheet come back to this screen
 * through SignMenuListener.
 */
package com.fenrenia.fragments

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.fenrenia.R
import com.fenrenia.activities.DocScannerActivity
import com.fenrenia.databinding.DocFragmentPreviewBinding
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import ja.burhanrashid52.photoeditor.PhotoEditor
import app.files.FileUtils
import app.files.PermissionUtils
import ui.DocNavigation
import ui.TapTargetHelper
import ui.TapTargetPrefs
import ui.hide
import ui.show
import ui.viewToBitmap

class PreviewFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null binding accessor throws if it
     * is read outside that window.
     */
    private var _binding: DocFragmentPreviewBinding? = null
    private val binding get() = _binding!!
    private lateinit var mPhotoEditor: PhotoEditor
    /**
     * Chooses what the image export saves: the layout snapshot when true, finalBitmap as decoded
     * and rotated otherwise. It is reset every time the view is created.
     */
    private var isSignAdded = false
    /**
     * Cumulative rotation in degrees that is never wrapped: three left taps give -270. Both the
     * view animations and the bitmap rotation use it.
     */
    private var orientation = 0f
    private var filePath: String? = null
    /**
     * Stays null when no path was passed or BitmapFactory cannot decode the file; both exports
     * then use or check a null bitmap.
     */
    private var finalBitmap: Bitmap? = null

    companion object {
        private const val TAG = "PreviewFragmentLog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Read once in onCreate, so a view recreated from the back stack reuses the same path.
            this.filePath = it.getString("doc_file_path")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DocFragmentPreviewBinding.inflate(inflater, container, false)
        binding.btnTxtToPdf2.isSelected = true
        binding.btnTxtImgToPdf.isSelected = true
        binding.btnSignTxt.isSelected = true
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isSignAdded = false

        // Stops setup when the fragment has no context or is being removed. This also skips
        // creating mPhotoEditor, which is lateinit.
        if (context == null || isRemoving || !isAdded) {
            return
        }

        val typeface = ResourcesCompat.getFont(requireContext(), R.font.sofia_regular)

        // The editor must exist before the signature block below calls addImage and before the
        // image export calls clearHelperBox.
        mPhotoEditor = PhotoEditor.Builder(requireContext(), binding.photoEditorView)
            .setDefaultTextTypeface(typeface)
            .build()

        if (filePath != null) {
            // Returns null when the file cannot be decoded, which leaves the preview empty.
            finalBitmap = BitmapFactory.decodeFile(filePath)
            binding.preview.setImageBitmap(finalBitmap)
        }

        binding.btnBack.setOnClickListener {
            backToHome()
        }

        binding.btnFit.setOnClickListener {
            // Switches between CENTER_CROP and CENTER_INSIDE; any other starting scale type goes
            // to CENTER_CROP.
            binding.preview.scaleType =
                if (binding.preview.scaleType == ImageView.ScaleType.CENTER_CROP) {
                    ImageView.ScaleType.CENTER_INSIDE
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }

            binding.photoEditorView.source.scaleType =
                if (binding.preview.scaleType == ImageView.ScaleType.CENTER_CROP) {
                    ImageView.ScaleType.CENTER_INSIDE
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }
        }

        binding.btnLeft.setOnClickListener {
            // The rotation animates to the absolute angle over 200 ms. The preview and the
            // editor's source image turn together so that either view matches the exported bitmap.
            orientation -= 90
            binding.preview.animate().setDuration(200).rotation(orientation)
                .setInterpolator(LinearInterpolator()).start()

            binding.photoEditorView.source.animate().setDuration(200).rotation(orientation)
                .setInterpolator(LinearInterpolator()).start()

            // Must run after orientation changes, because it reads the new angle.
            updateBitmap()
        }

        binding.btnRight.setOnClickListener {
            orientation += 90
            binding.preview.animate().setDuration(200).rotation(orientation)
                .setInterpolator(LinearInterpolator()).start()

            binding.photoEditorView.source.animate().setDuration(200).rotation(orientation)
                .setInterpolator(LinearInterpolator()).start()

            updateBitmap()
        }

        binding.btnImgToPdf.setOnClickListener {
            activity?.let {
                // Nothing is saved once the activity is destroyed, the fragment is leaving, or
                // there was no file to show.
                if (!it.isDestroyed && !isRemoving && filePath != null) {

                    // With a signature placed, the PDF is made from the composed layout
                    if (isSignAdded) {
                        // Clearing the helper box first keeps the frame around the placed
                        // signature out of the snapshot.
                        mPhotoEditor.clearHelperBox()
                        finalBitmap = binding.mainImageLayout.viewToBitmap()
                    }

                    // On Android Q and later the PDF is saved directly. Below Q the save is handed
                    // to PermissionUtils as a Runnable together with a request for
                    // WRITE_EXTERNAL_STORAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        FileUtils.saveBitmapAsPdf(
                            it,
                            finalBitmap,
                            getString(R.string.doc_dir_pdf_files)
                        )

                        (it as DocScannerActivity).curSignPath = null
                        backToHome()
                    } else {
                        val method = Runnable {
                            FileUtils.saveBitmapAsPdf(
                                it,
                                finalBitmap,
                                it.getString(R.string.doc_dir_pdf_files)
                            )
                        }

                        PermissionUtils.requestPermissions(
                            it,
                            method,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )

                        (it as DocScannerActivity).curSignPath = null
                        backToHome()
                    }
                }
            }
        }

        binding.btnTextToPdf.setOnClickListener {
            activity?.let { activity ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Uses the same Q split as the image export, because the OCR result is also
                    // saved as a file.
                    implementTextToPdf()
                } else {
                    val method = Runnable {
                        implementTextToPdf()
                    }

                    PermissionUtils.requestPermissions(
                        activity,
                        method,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
        }

        binding.btnAddSign.setOnClickListener {

            val fragmentManager = activity?.supportFragmentManager

            // Each open builds a new sheet whose listener holds this fragment.
            val signBottomSheetFragment =
                SignBottomSheetFragment.newInstance(SignMenuListener(this))

            fragmentManager?.let {
                signBottomSheetFragment.show(it, signBottomSheetFragment.tag)
            }
        }

        // A sheet that the system recreated has lost its listener and gets this screen's again.
        activity?.supportFragmentManager?.fragments?.filterIsInstance<SignBottomSheetFragment>()
            ?.forEach { it.signItemClickListener = SignMenuListener(this) }

        // A non-null path means a signature image is waiting to be placed. The page then moves
        // from the plain preview into the editor, so the signature can be positioned over it.
        val curSignPath = (activity as DocScannerActivity).curSignPath

        if (curSignPath != null) {
            binding.preview.hide()
            binding.photoEditorView.show()

            binding.photoEditorView.source.setImageBitmap(finalBitmap)

            val bitmap = BitmapFactory.decodeFile(curSignPath)

            // The decoded signature is added as an overlay in the editor, above the page image set
            // just before.
            mPhotoEditor.addImage(bitmap)

            // From now on the image export snapshots mainImageLayout, so the signature is included
            // in the PDF.
            isSignAdded = true
        }

        val prefs = TapTargetPrefs(requireContext())

        // The tap target tour is shown only once
        if (!prefs.previewTapTargetShowed) {
            prefs.previewTapTargetShowed = true
            configureTapTargets()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; the fragment can outlive its views while it is on the back
        // stack.
        _binding = null
    }

    /**
     * Does nothing when there is no bitmap. Otherwise it runs Latin text recognition
     * asynchronously, saves the recognized text as a PDF and returns home on success, shows a
     * toast on failure, and closes the recognizer in both cases.
     */
    private fun implementTextToPdf() {
        if (finalBitmap != null) {
            // finalBitmap already carries the rotation (updateBitmap), so it goes in as it is shown.
            val image = InputImage.fromBitmap(finalBitmap!!, 0)
            val recognizer =
                TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

            // The listeners run after the call returns, so each one checks activity again in case
            // the fragment was detached in the meantime.
            recognizer.process(image)
                .addOnSuccessListener { visionText ->
                    activity?.let { activity ->
                        FileUtils.saveTextAsPdf(
                            activity,
                            visionText.text,
                            getString(R.string.doc_dir_pdf_files)
                        )
                        backToHome()
                        FileUtils.clearDir(activity, getString(R.string.doc_dir_pdf_files))
                    }

                }
                .addOnFailureListener { e ->
                    activity?.let {
                        Toast.makeText(
                            it,
                            getString(R.string.doc_something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                .addOnCompleteListener {
                    // The complete listener runs after either the success or the failure listener,
                    // so the recognizer is released whatever the outcome.
                    recognizer.close()
                }
        }
    }

    private fun updateBitmap() {
        if (finalBitmap != null) {
            // Decodes again from the file instead of rotating the previous finalBitmap, so
            // rotations never stack. For example, two right taps rotate the original by 180 once,
            // rather than by 90 and then by a further 90.
            finalBitmap = FileUtils.rotateBitmap(orientation, BitmapFactory.decodeFile(filePath))
        }
    }

    /**
     * Connects the bottom sheet's choices to this fragment. The two choices that navigate clear
     * curSignPath first, so an old signature is not placed again when the user returns. The scan
     * and gallery choices only log.
     */
    class SignMenuListener internal constructor(private val fragment: PreviewFragment) :
        SignBottomSheetFragment.SignItemClickListener {
        override fun onNewSign() {
            DocNavigation.navigateTo(
                fragment.requireActivity(),
                R.id.addSignatureFragment
            )

            (fragment.activity as DocScannerActivity).curSignPath = null
        }

        override fun onImportFromSavedSigns() {
            DocNavigation.navigateTo(
                fragment.requireActivity(),
                R.id.signaturesFragment
            )

            (fragment.activity as DocScannerActivity).curSignPath = null
        }

        override fun onScanSign() {
            Log.d(TAG, "scanSignClicked")
        }

        override fun onImportFromGallery() {
            Log.d(TAG, "importFromGalleryClicked")
        }
    }

    /**
     * Builds a walkthrough of three targets in this order: image to PDF, text to PDF, then add
     * signature.
     */
    private fun configureTapTargets() {
        val sequence = TapTargetSequence(requireActivity())

        val targets = arrayOf(
            TapTargetHelper.createTapTarget(
                requireActivity(),
                binding.btnImgToPdf,
                R.string.tap_target_image_to_pdf_title,
                R.string.tap_target_image_to_pdf_description
            ),
            TapTargetHelper.createTapTarget(
                requireActivity(),
                binding.btnTextToPdf,
                R.string.tap_target_text_to_pdf_title,
                R.string.tap_target_text_to_pdf_description
            ),
            TapTargetHelper.createTapTarget(
                requireActivity(),
                binding.btnAddSign,
                R.string.tap_target_add_signature_title,
                R.string.tap_target_add_signature_description
            )
        )

        sequence.targets(*targets).listener(SequenceListener()).start()
    }

    /**
     * Only logs the sequence events; no state changes when the tour is cancelled or finished.
     */
    class SequenceListener : TapTargetSequence.Listener {
        override fun onSequenceCanceled(lastTarget: TapTarget?) {
            Log.d(TAG, "onSequenceCanceled: ")
        }

        override fun onSequenceFinish() {
            Log.d(TAG, "onSequenceFinish: ")
        }

        override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {
            Log.d(TAG, "onSequenceStep: ")
        }

    }
}
