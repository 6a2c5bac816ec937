/*
 * Shows a paged list of video samples, and moves to other screens only after the host activity's
 * interstitial callback runs. HomeViewModel supplies the paging stream. onViewCreated wires that
 * stream into a SampleAdapter bound to the RecyclerView. Both the add button and item clicks go
 * through emojiSoundsActivity?.showInters before navigating.
 */
package com.valvimex.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.valvimex.R
import com.valvimex.adapters.BaseAdapter
import com.valvimex.adapters.SampleAdapter
import com.valvimex.databinding.EsFragmentHomeBinding
import com.valvimex.model.FileType
import com.valvimex.model.Sample
import com.valvimex.remote.DataSource
import com.valvimex.ui.BaseFragment

class HomeFragment : BaseFragment<EsFragmentHomeBinding>(R.layout.es_fragment_home),
    BaseAdapter.ItemClickListener<Sample> {

    private val viewModel: HomeViewModel by viewModels()

    /* ---------------------------------------------------------------------------------------------
     * ------------------------------------------- LIFE CYCLE --------------------------------------
     * --------------------------------------------------------------------------------------------- */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built for each view creation, so it never outlives the view it is
        // attached to.
        val adapter = SampleAdapter(this, FileType.VIDEO)
        viewModel.samples(DataSource.SourceType.SAMPLE).observe(viewLifecycleOwner) {
            // Passing the view lifecycle ties paging collection to the view, so it stops when the
            // view is destroyed, not the fragment.
            adapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        binding.btnAdd.setOnClickListener {
            // Because of the safe call, a null host activity makes the tap do nothing. Navigation
            // happens only inside the callback.
            emojiSoundsActivity?.showInters {
                val directions = HomeFragmentDirections.actionHomeFragmentToMediaFragment()
                navigate(R.id.homeFragment, directions)
            }
        }

        binding.rvSamples.adapter = adapter

        // Hide the progress indicator once any load state arrives
        adapter.loadStateFlow.asLiveData().observe(viewLifecycleOwner) {
            // Nothing here sets the indicator back to visible, so after the first state it stays
            // hidden for this view.
            binding.mProgress.visibility = View.GONE
        }

        emojiSoundsActivity?.loadNative(binding.bottomNative)
    }


    /* ---------------------------------------------------------------------------------------------
     * ------------------------------------------ OVERRIDES ----------------------------------------
     * --------------------------------------------------------------------------------------------- */
    override fun onItemClick(item: Sample, position: Int) {
        emojiSoundsActivity?.showInters {
            // The tapped sample's url is the only data handed to the next screen as a navigation
            // argument.
            val directions = HomeFragmentDirections.actionHomeFragmentToSaveShareFragment(item.url)
            navigate(R.id.homeFragment, directions)
        }
    }
}
