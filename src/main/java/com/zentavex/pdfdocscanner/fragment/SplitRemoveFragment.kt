/*
 * Lists the PDFs kept in two cache subfolders, SplitFiles and RemovedPagesFiles, and lets the user
 * open, delete or export each one. configureRecyclerView gathers the paths and gives them to
 * SplitRemoveAdapter, whose callbacks go to the PDF viewer, FileUtils.deleteFile or a system save
 * picker. Exporting happens in two steps. onSplit stores the chosen file in sourceFile and
 * launches the picker, and onActivityResult later copies that file's bytes into the returned Uri.
 * The binding is inflated in onCreateView, and onViewCreated then builds mFileUtils before the
 * list so the remove callback can use it.
 */
package com.zentavex.pdfdocscanner.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.files.Animations
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.activity.MainActivity
import com.zentavex.pdfdocscanner.adapter.SplitRemoveAdapter
import com.zentavex.pdfdocscanner.databinding.ConverterFragmentSplitMainBinding
import documents.FileHelper
import documents.FileUtils
import documents.MessageHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

class SplitRemoveFragment() : BaseToolbarHistoryFragment() {

    /**
     * Assigned in onViewCreated just before configureRecyclerView, which is what lets onRemove use
     * it.
     */
    private lateinit var mFileUtils: FileUtils
    private lateinit var binding: ConverterFragmentSplitMainBinding
    /**
     * Holds the file to export between launching the picker and its result arriving; it stays null
     * until the first onSplit.
     */
    private var sourceFile: File? = null

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the save-picker result.
         */
        private const val CREATE_FILE = 231
        /**
         * Chunk size in bytes for the copy loop.
         */
        private const val BUFFER_SIZE = 4096
        private val TAG = "SplitRemoveFragment"
    }

    private  fun configureRecyclerView(){
        // Returning here when detached keeps requireContext below from throwing.
        if (context == null){
            return
        }
        val paths = ArrayList<String>()
        var absolutePath = "${context?.cacheDir?.absolutePath}/SplitFiles/"
        val splitFilesDir = File(absolutePath)
        // mkdir creates only the final folder. If it fails, listFiles returns null and the safe
        // call simply adds nothing.
        if (!splitFilesDir.exists()) {
            splitFilesDir.mkdir()
        }
        splitFilesDir.listFiles()?.forEach {
            paths.add(it.path)
        }

        // Paths from this folder are appended after the split files, so split files come first,
        // each group in listFiles order.
        absolutePath = "${context?.cacheDir?.absolutePath}/RemovedPagesFiles/"
        val removedPagesDir = File(absolutePath)
        if (!removedPagesDir.exists()) {
            removedPagesDir.mkdir()
        }
        removedPagesDir.listFiles()?.forEach {
            paths.add(it.path)
        }

        Log.d(TAG, "configureRecyclerView: filePaths:$paths")

        val adapter = SplitRemoveAdapter(requireContext(), paths, object : SplitRemoveAdapter.ItemActionListener {
            override fun onSplit(filePath: String) {
                val fileName = FileUtils.getFileName(filePath)
                sourceFile = File(filePath)
                // The source file's name is offered as the title of the new document.
                createFile(fileName!!)
            }

            override fun onRemove(filePath: String) {
                mFileUtils.deleteFile(File(filePath))
            }

            override fun onItemClick(filePath: String) {
                FileHelper.openPdfViewer(requireActivity(),filePath)
            }


        })

        // With no files, the empty-state image and text slide in and the adapter is never
        // attached. Otherwise they are hidden and the list shows the paths.
        if (paths.size == 0){
            Animations.slideInLeftAndShow(binding.noDocImg)
            Animations.slideInRightAndShow(binding.noDocText)
        } else {
            binding.noDocImg.visibility = View.GONE
            binding.noDocText.visibility = View.GONE
            binding.rvFiles.setHasFixedSize(true)
            binding.rvFiles.adapter = adapter
      }

    }

    private fun createFile(fileName: String) {
        // The user picks where to save. CATEGORY_OPENABLE limits the choice to documents that can
        // be opened as streams, and EXTRA_TITLE pre-fills the name.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        intent.putExtra(Intent.EXTRA_TITLE, fileName)
        startActivityForResult(intent, CREATE_FILE)
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or a missing Uri exits without copying, and sourceFile keeps its value.
        if (data == null || resultCode != Activity.RESULT_OK || data.data == null) {
            return
        }
        val uri = data.data

        when (requestCode) {
            CREATE_FILE -> {

                try {
                    // Returns without copying when the fragment has no activity.
                    val activity = getActivity() as MainActivity? ?: return

                    // Copy the source file into the document the user picked
                    FileInputStream(sourceFile).use { inputStream ->
                        val resolver = activity.contentResolver
                        val stream: OutputStream? = resolver.openOutputStream(uri!!)
                        // The output stream is closed by this use and the input by the outer use,
                        // even if a read or write throws.
                        stream.use {
                            val buffer = ByteArray(BUFFER_SIZE)
                            var n = 0
                            // read returns -1 at end of file. For example, a 10000-byte file is
                            // written as 4096, 4096 and 1808 bytes.
                            while (inputStream.read(buffer).also { n = it } != -1) {
                                stream!!.write(buffer, 0, n)
                            }
                        }
                    }
                    MessageHelper.getInstance().showMessage(activity, R.string.file_saved)
                } catch (e: IOException) {
                    // Only IOException is caught. The error message appears only if the activity
                    // is still attached.
                    e.printStackTrace()
                    getActivity()?.let { MessageHelper.getInstance().showMessage(it, R.string.create_pdf_doc_msg_an_error_ocurred) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated here so onViewCreated can attach listeners to it.
        binding = ConverterFragmentSplitMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSplitPdf.setOnClickListener {
            findNavController().navigate(R.id.fragment_spliterFragment)
        }
        binding.btnRemovePages.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("bundle_data","Remove pages")
            navController.navigate(R.id.fragment_pdfviewer, bundle)
        }
        // This requires a MainActivity host.
        mFileUtils = FileUtils((activity as MainActivity?)!!)
        configureRecyclerView()
    }
}
