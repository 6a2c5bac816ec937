/*
 * Turns taps on four tool buttons into navigation. onViewCreated registers the fragment as click
 * listener on each button, and onClick turns the clicked view's id into a PdfToolsType.
 * navigateNext then maps that type to one navigation action. Button ids and navigation actions are
 * linked only through the PdfToolsType value, so adding a tool means extending both when blocks.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.FragmentPdfToolsBinding
import documents.runIfOnDestination
import filemanager.PdfToolsType

class PdfToolsFragment : Fragment(R.layout.fragment_pdf_tools), View.OnClickListener {
    private lateinit var binding: FragmentPdfToolsBinding

    /**
     * A null view, or a view whose id is not one of the four, causes no navigation.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.image_split_remove_pdf -> navigateNext(PdfToolsType.SPLIT_PDF)
                R.id.image_to_pdf -> navigateNext(PdfToolsType.IMAGE_TO_PDF)
                R.id.image_merge_pdf -> navigateNext(PdfToolsType.MERGE_PDF)
                R.id.pdf_to_image -> navigateNext(PdfToolsType.PDF_TO_IMAGE)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPdfToolsBinding.bind(view)
        // View binding derives these camelCase names from the snake_case ids matched in onClick,
        // e.g. pdfToImage is R.id.pdf_to_image.
        binding.pdfToImage.setOnClickListener(this)
        binding.imageToPdf.setOnClickListener(this)
        binding.imageMergePdf.setOnClickListener(this)
        binding.imageSplitRemovePdf.setOnClickListener(this)
    }

    /**
     * All four branches run inside runIfOnDestination with R.id.pdfToolsFragment, and each uses
     * its own action id.
     */
    private fun navigateNext(type: PdfToolsType) {
        runIfOnDestination(R.id.pdfToolsFragment) {
            when (type) {
                PdfToolsType.PDF_TO_IMAGE -> {
                    findNavController().navigate(R.id.action_pdfToolsFragment_to_pdfToImageFragment)
                }

                PdfToolsType.IMAGE_TO_PDF -> {
                    findNavController().navigate(R.id.action_pdfToolsFragment_to_imagesToPdfFragment)
                }

                PdfToolsType.MERGE_PDF -> {
                    findNavController().navigate(R.id.action_pdfToolsFragment_to_pdfMergeFragment)
                }

                PdfToolsType.SPLIT_PDF -> {
                    findNavController().navigate(R.id.action_pdfToolsFragment_to_pdfSplitRemoveFragment)
                }
            }
        }
    }
}
