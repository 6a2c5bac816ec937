/*
 * Lists the files of one document type and opens a tapped file with a viewer chosen by its
 * extension. The type arrives as the "model" argument. Its paths become File objects that go to
 * FileAdapter, together with whether rows show their option menu.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.adapter.FileAdapter
import com.zentavex.pdfdocscanner.databinding.FragmentFileListBinding
import com.zentavex.pdfdocscanner.model.DocumentTypeModel
import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity
import documents.DocumentOpener
import documents.FileHelper
import listener.FileItemListener
import java.io.File

class FileListFragment : Fragment(R.layout.fragment_file_list) {
    private lateinit var binding: FragmentFileListBinding
    private var showOptionMenu: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFileListBinding.bind(view)
        val model = arguments?.getParcelable("model") as DocumentTypeModel?
        showOptionMenu = arguments?.getBoolean("showOptionMenu") ?: true

        val adapter = FileAdapter(requireActivity(), object : FileItemListener {
            override fun onItemClick(path: String?) {
                if (path != null) {
                    // The extension checks are exact and case-sensitive, so "a.PDF" and "b.docx"
                    // match none of them and go to DocumentOpener.
                    if(path.endsWith(".pdf")){
                        FileHelper.openPdfViewer(requireActivity(),path)
                    }
                    // office and text formats open in the built-in reader
                    else if(path.endsWith(".doc") || path.endsWith(".xls") || path.endsWith(".ppt") || path.endsWith(".txt") || path.endsWith(".html") || path.endsWith(".rtf")){
                        OfficeReaderActivity.start(activity, path)
                    }else{
                        DocumentOpener.open(requireActivity(),path)
                    }
                }
            }

            override fun onRemove(path: String?) {

            }

            override fun onSplit(path: String?) {

            }
        })

        binding.rvFiles.adapter = adapter
        val files = mutableListOf<File>()
        // A null model or a null path list leaves the file list empty.
        model?.pathList?.forEach {
            files.add(File(it))
        }
        adapter.setData(files)
        adapter.showOptionMenu(showOptionMenu)

    }
}
