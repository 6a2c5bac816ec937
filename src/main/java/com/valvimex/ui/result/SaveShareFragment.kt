/*
 * Result screen that plays the video at the navigation argument url and lists share targets
 * through ShareAdapter. Tapping a target asks ResultViewModel to download that url and then shares
 * the downloaded file.
 */
package com.valvimex.ui.result

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.navArgs
import com.valvimex.R
import com.valvimex.adapters.BaseAdapter
import com.valvimex.adapters.ShareAdapter
import com.valvimex.databinding.EsFragmentSaveShareBinding
import com.valvimex.model.ShareApps
import java.io.File

class SaveShareFragment :
    BaseResultFragment<EsFragmentSaveShareBinding>(R.layout.es_fragment_save_share), BaseAdapter.ItemClickListener<ShareApps> {

    private val args: SaveShareFragmentArgs by navArgs()
    private var resultFile: File? = null

    private val vm: ResultViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the data-bound layout observe LiveData on vm.
        binding.lifecycleOwner = this
        binding.vm = vm

        binding.rvShare.adapter = ShareAdapter(this)
        initializePlayer(args.url)
        binding.btnVoice.setOnClickListener {
            implementVoiceSelection()
        }
    }

    override fun onItemClick(item: ShareApps, position: Int) {
        // The file returned in the callback is kept in resultFile, and each later tap passes it
        // back to downloadFile.
        vm.downloadFile(args.url, resultFile) {
            resultFile = it
            implementShare(item, it)
        }
    }

    /**
     * Views exposed to BaseResultFragment through its abstract properties.
     */
    override val video: PlayerView
        get() = binding.mVideo

    override val btnVoice: ImageView
        get() = binding.btnVoice

}
