/*
 * Shows a bottom sheet menu with four ways to get a signature, plus a close button. Each click is
 * passed to signItemClickListener by view id, and then the sheet dismisses itself. The listener is
 * set through newInstance, or assigned afterwards when the system recreated the sheet with the
 * empty constructor. If no listener is set, choices only dismiss the sheet.
 */
package com.fenrenia.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrenia.R
import com.fenrenia.databinding.DocBottomSignMenuLayoutBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SignBottomSheetFragment : BottomSheetDialogFragment, View.OnClickListener {
    private var _binding: DocBottomSignMenuLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and throws outside that window.
     */
    private val binding get() = _binding!!
    /**
     * Every menu choice is forwarded to it. A sheet the system recreates has none until the
     * preview screen sets it again.
     */
    var signItemClickListener: SignItemClickListener? = null

    /**
     * One callback for each menu row; the close button has no callback of its own.
     */
    interface SignItemClickListener {
        fun onNewSign()
        fun onImportFromSavedSigns()
        fun onScanSign()
        fun onImportFromGallery()
    }

    constructor(signItemClickListener: SignItemClickListener) {
        this.signItemClickListener = signItemClickListener
    }

    // Used when the system recreates the sheet.
    constructor()

    companion object {
        @JvmStatic
        fun newInstance(signItemClickListener: SignItemClickListener): SignBottomSheetFragment {
            return SignBottomSheetFragment(signItemClickListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DocBottomSignMenuLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This fragment handles all five clicks itself, in onClick.
        binding.textNewSign.setOnClickListener(this)
        binding.textImportFromSavedSigns.setOnClickListener(this)
        binding.textScanSign.setOnClickListener(this)
        binding.textImportFromGallery.setOnClickListener(this)
        binding.imageClosePopup.setOnClickListener(this)

        // The animation style is applied only when the dialog and its window already exist;
        // otherwise the assignment is skipped.
        val attributes = dialog?.window?.attributes
        attributes?.windowAnimations = R.style.BottomSheetDialogAnimations
    }

    /**
     * Dispatches on view id. The close button matches no branch, so it only dismisses. A null
     * listener means a choice makes no call but still dismisses.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.text_new_sign) {
                signItemClickListener?.onNewSign()
            } else if (v.id == R.id.text_import_from_saved_signs) {
                signItemClickListener?.onImportFromSavedSigns()
            } else if (v.id == R.id.text_scan_sign) {
                signItemClickListener?.onScanSign()
            } else if (v.id == R.id.text_import_from_gallery) {
                signItemClickListener?.onImportFromGallery()
            }

            // Any click, including the close button, dismisses the sheet
            dismissAllowingStateLoss()
        }
    }
}
