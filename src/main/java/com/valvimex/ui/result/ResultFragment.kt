/*
 * Screen that builds a video from the navigation arguments, shows progress while it is made, then
 * plays the result and offers share targets. MediaProcessor reports progress text and the finished
 * file through callbacks. Each callback is moved onto lifecycleScope and checked against the
 * context before it touches the binding. Only a successful build sets resultFile, which share
 * clicks read, so taps before then do nothing.
 */
package com.valvimex.ui.result

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.navArgs
import com.valvimex.R
import com.valvimex.adapters.BaseAdapter
import com.valvimex.adapters.ShareAdapter
import com.valvimex.databinding.EsFragmentResultBinding
import com.valvimex.helpers.MediaProcessor
import com.valvimex.model.ShareApps
import kotlinx.coroutines.launch
import util.AdSettings
import java.io.File

class ResultFragment : BaseResultFragment<EsFragmentResultBinding>(R.layout.es_fragment_result),
    BaseAdapter.ItemClickListener<ShareApps> {

    private val args: ResultFragmentArgs by navArgs()

    override val video: PlayerView
        get() = binding.mVideo

    override val btnVoice: ImageView
        get() = binding.btnVoice

    private var resultFile: File? = null

    private fun showResult(file: File?) {
        binding.layProcess.visibility = View.GONE
        binding.layResult.visibility = View.VISIBLE
        // Marks sound as on to match the new player's default full volume, so the first tap on
        // btnVoice mutes it.
        binding.btnVoice.isSelected = true
        initializePlayer(file?.absolutePath, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MediaProcessor.buildMediaVideo(view.context,
            args.croppedMedia,
            args.audioFilePath,
            args.fileType,
            onProcess = {
                lifecycleScope.launch {
                    // The callback may arrive after the screen is no longer valid; returning early
                    // avoids updating its views.
                    if (!AdSettings.isContextValid(view.context)) return@launch
                    binding.progress.txtProgress.setText(it)
                }
        }, onReady = { file ->
            lifecycleScope.launch {
                if (!AdSettings.isContextValid(view.context)) return@launch
                // A null file or one missing on disk counts as failure: the progress text becomes
                // an error message, the animation hides and the retry button appears.
                if (file != null && file.exists()) {
                    resultFile = file
                    showResult(resultFile)
                    Log.d("combineMediaAndAudio_", "onViewCreated: ${file.absolutePath} ")
                } else {
                    binding.progress.txtProgress.setText(R.string.es_process_error_video)
                    binding.progress.progressAnim.visibility = View.GONE
                    binding.progress.btnTryAgain.visibility = View.VISIBLE
                }
            }
        })
        binding.rvShare.adapter = ShareAdapter(this)
        binding.btnVoice.setOnClickListener { implementVoiceSelection() }
        // Try again does not restart the build here; it goes back to the previous screen.
        binding.progress.btnTryAgain.setOnClickListener { activity?.onBackPressed() }
    }

    override fun onItemClick(item: ShareApps, position: Int) {
        implementShare(item, resultFile)
    }

}
