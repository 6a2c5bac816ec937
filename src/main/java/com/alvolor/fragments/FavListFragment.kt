/*
 * Shows a bottom sheet listing the TranslateHistory entries from a TranslateViewModel, with an
 * empty-state message when there are none. The view model is scoped to this dialog, so each
 * opening gets its own instance. List changes flow from historyList into the adapter, and row
 * actions flow back to the view model or the speaker.
 */
package com.alvolor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alvolor.R
import com.alvolor.adapter.HistoryAdapter
import com.alvolor.databinding.TrFavListDialogBinding
import com.alvolor.fragments.home.TranslateViewModel
import com.alvolor.repo.TranslateHistory
import speech.Speaker

class FavListFragment : BottomSheetDialogFragment() {

    lateinit var binding: TrFavListDialogBinding
    lateinit var viewModel: TranslateViewModel
    private var lastList: List<TranslateHistory>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.ResultBottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this)[TranslateViewModel::class.java]

        binding = TrFavListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = HistoryAdapter()
        // Each emission is copied into a new ArrayList for the adapter, and the list and the empty
        // message are toggled together so exactly one is visible.
        viewModel.historyList.observe(viewLifecycleOwner) {
            adapter.setData(ArrayList(it))
            binding.rvFav.isGone = it.isEmpty()
            binding.txtNoFav.isVisible = it.isEmpty()
        }
        binding.rvFav.adapter = adapter
        // Delete and favourite clicks only call the view model; the rows change only when
        // historyList emits again.
        adapter.clickListener = object : HistoryAdapter.HistoryActionListener {
            override fun onSpeakClick(history: TranslateHistory) {
                Speaker.instance.speak(activity, history.targetText)
            }

            override fun onDeleteClick(history: TranslateHistory) {
                viewModel.delete(history)
            }

            override fun onFavClick(history: TranslateHistory) {
                viewModel.updateFav(history)
            }
        }
    }
}
