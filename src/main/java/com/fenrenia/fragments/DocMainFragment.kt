/*
 * Lists the user's PDF documents in a RecyclerView, with an empty-state image and text when there
 * are none, and offers camera and gallery buttons to start a new scan. Tapping a file opens a
 * popup menu to share it or, after a confirmation dialog, delete it. The view binding exists only
 * between onCreateView and onDestroyView. onViewCreated builds the adapter and calls setList, and
 * setList runs again after each deletion to reload the list.
 */
package com.fenrenia.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu

import com.fenrenia.R
import com.fenrenia.activities.DocScannerActivity
import com.fenrenia.adapter.PdfFilesAdapter
import com.fenrenia.databinding.DocFragmentMainBinding

import app.files.FileUtils
import app.files.PermissionUtils
import app.files.ShareUtils
import models.FileModel

import ui.DocNavigation
import ui.TapTargetHelper
import ui.TapTargetPrefs

class DocMainFragment : BaseFragment() {

    private var _binding: DocFragmentMainBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated, so setList must not run before it.
     */
    lateinit var pdfFilesAdapter: PdfFilesAdapter

    private fun configureTapTarget() {
        val prefs = TapTargetPrefs(requireContext())
        // The flag is saved before the hint is shown, so the hint appears at most once for these
        // preferences.
        if (!prefs.editDocumentsTapTargetShowed) {
            prefs.editDocumentsTapTargetShowed = true

            TapTargetHelper.showTapTarget(
                requireActivity(),
                binding.itemTapViewIcon,
                R.string.tap_target_edit_doc_title,
                R.string.tap_target_edit_doc_description
            )
        }
    }

    private fun setList() {
        // The empty-state check runs inside the updateList callback so it sees the refreshed
        // itemCount. For example, with 0 files the image and text become visible and no tap target
        // is shown.
        pdfFilesAdapter.updateList {
            if (pdfFilesAdapter.itemCount > 0) {
                configureTapTarget()
                // INVISIBLE rather than GONE keeps the layout space of the empty-state views.
                binding.noDocImg.visibility = View.INVISIBLE
                binding.noDocText.visibility = View.INVISIBLE
            } else {
                binding.noDocImg.visibility = View.VISIBLE
                binding.noDocText.visibility = View.VISIBLE
            }
        }
        binding.rvFiles.adapter = pdfFilesAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DocFragmentMainBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy while it
        // stays alive without a view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is made for each new view.
        pdfFilesAdapter = PdfFilesAdapter(requireActivity())
        setList()

        pdfFilesAdapter.itemClickListener = (object : PdfFilesAdapter.ItemClickListener {
            override fun onItemClick(file: FileModel, v: View) {
                // The popup is anchored to the tapped row view.
                val popup = PopupMenu(requireActivity(), v)
                popup.setOnMenuItemClickListener { item: MenuItem? ->
                    val id = item?.itemId
                    if (activity != null) file.uri

                    if (id == R.id.popup_share) {
                        ShareUtils.shareUri(
                            requireActivity(),
                            file.uri!!,
                            "application/pdf"
                        )
                    } else if(id == R.id.popup_delete) {
                        // Deletion happens only from the positive button of this dialog.
                        AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.doc_delete_ask))
                            .setMessage(getString(R.string.doc_delete_msg))

                            //set positive button
                            .setPositiveButton(getString(R.string.doc_delete_msg2)
                            ) { _: DialogInterface?, _: Int ->  //set what would happen when positive button is clicked
                                if(activity != null && file.uri != null) {
                                    FileUtils.deleteMediaUri(activity!!, file.uri!!)
                                    // Reloading after deletion removes the file from the list and
                                    // may bring back the empty state.
                                    setList()
                                }
                            }

                            .setNegativeButton(getString(R.string.doc_cancel)
                            ) { dialog: DialogInterface, _: Int ->
                                dialog.dismiss()
                            }
                            .create()
                            .show()
                    }
                    // Returning true marks every menu click as handled.
                    true
                }
                popup.inflate(R.menu.doc_files_menu)
                popup.show()
            }
        })

        binding.btnCam.setOnClickListener {
            activity?.let{
                // Navigation to the camera screen is passed as the callback to run once CAMERA
                // permission is granted.
                PermissionUtils.requestPermissions(it, {
                    DocNavigation.navigateTo(it, R.id.cameraFragment)
                }, Manifest.permission.CAMERA)
            }
        }

        binding.btnGallery.setOnClickListener {
            openGallery()
        }

        (activity as DocScannerActivity).curSignPath = null
    }
}
