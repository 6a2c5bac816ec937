/*
 * Lists document types from HomeViewModel and opens the file list for the one tapped. The view
 * model's LiveData feeds the adapter each time it changes. A tap navigates to fileListFragment
 * with that type as the only argument.
 */
package com.zentavex.pdfdocscanner.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.adapter.HomeTypeAdapter
import com.zentavex.pdfdocscanner.databinding.FragmentDocumentsBinding
import com.zentavex.pdfdocscanner.model.DocumentTypeModel
import com.zentavex.pdfdocscanner.viewmodel.HomeViewModel

class DocumentsFragment : Fragment(R.layout.fragment_documents) {
    private lateinit var binding: FragmentDocumentsBinding
    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * but is not shared with other fragments.
     */
    private val homeViewModel: HomeViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentDocumentsBinding.bind(view)

        // A tap on a document type lists its files (FileListFragment's "model" argument).
        val adapter = HomeTypeAdapter(object : HomeTypeAdapter.DocumentTypeClickListener {
            override fun onDocumentTypeClick(model: DocumentTypeModel) {
                findNavController().navigate(R.id.fileListFragment, bundleOf("model" to model))
            }
        })
        binding.rvDocumentTypes.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        // A fixed size tells the list that its own bounds do not change with the adapter's
        // contents, so updates skip a relayout of the list itself.
        binding.rvDocumentTypes.setHasFixedSize(true)
        binding.rvDocumentTypes.adapter = adapter

        // Observing with the view's lifecycle stops updates once the view is destroyed. A null
        // list leaves the adapter's last data in place.
        homeViewModel.documentTypeModels
            .observe(viewLifecycleOwner) { list: List<DocumentTypeModel>? ->
                if (list != null) {
                    adapter.setData(list)
                }
            }

    }
}
