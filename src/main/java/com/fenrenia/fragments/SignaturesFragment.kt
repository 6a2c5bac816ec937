/*
 * Lists saved signature paths and lets the user pick one or go on to add a new one. Once the view
 * is created, it binds the layout, asks the view model to load the paths and observes them to fill
 * the adapter. A picked path is stored on the host DocScannerActivity before navigating back.
 */
package com.fenrenia.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.fenrenia.R
import com.fenrenia.activities.DocScannerActivity
import com.fenrenia.adapter.SavedSignaturesAdapter
import com.fenrenia.databinding.DocFragmentSignaturesBinding
import com.fenrenia.viewmodel.SignaturesViewModel
import ui.DocNavigation
import ui.hide

class SignaturesFragment : Fragment(R.layout.doc_fragment_signatures) {
    private var _binding: DocFragmentSignaturesBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView, since reading it while _binding is null
     * throws.
     */
    internal val binding get() = _binding!!

    private val signaturesViewModel by viewModels<SignaturesViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = DocFragmentSignaturesBinding.bind(view)

        // Hands the picked signature to the activity and returns to the previous screen
        val adapter = SavedSignaturesAdapter {
            if (activity == null)
                return@SavedSignaturesAdapter

            (activity as DocScannerActivity?)?.apply {
                curSignPath = it

                findNavController().navigateUp()

                showAds()
            }
        }

        binding.rvSignatures.setHasFixedSize(true)
        binding.rvSignatures.adapter = adapter

        // Results arrive through allSignPaths, which is observed below.
        signaturesViewModel.getAllSignPathsList()

        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed and
        // binding is null.
        signaturesViewModel.allSignPaths.observe(viewLifecycleOwner) {
            it?.let {
                adapter.submitList(it)

                // An empty list leaves the placeholder image and text as they are.
                if(it.isNotEmpty()) {
                    binding.noDocImg.hide()
                    binding.noDocText.hide()
                }
            }
        }

        binding.btnAddSign.setOnClickListener {
            DocNavigation.navigateTo(requireActivity(), R.id.addSignatureFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here.
        _binding = null
    }
}
