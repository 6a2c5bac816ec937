/*
 * Plays the video at the navigation argument's path in an ExoPlayer and lets the user trim it on a
 * timeline. The base class drives the player through mediaDuration, currentPosition, seekTo and
 * pauseMedia. The player exists only between onViewCreated and onDestroyView, so while it is null
 * these return 0 or do nothing. Pressing done sends the cropped range to MediaProcessor, shows its
 * progress text, and on success opens the audio screen with the trimmed file.
 */
package com.valvimex.ui.media

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.fragment.navArgs

import com.aghajari.axvideotimelineview.AXVideoTimelineView
import com.valvimex.R
import com.valvimex.databinding.EsFragmentTrimBinding
import com.valvimex.helpers.MediaProcessor
import com.valvimex.model.FileType

import kotlinx.coroutines.launch

import util.AdSettings

import java.io.File

class TrimFragment : BaseTrimFragment<EsFragmentTrimBinding>(R.layout.es_fragment_trim),
    MediaPlayer.OnSeekCompleteListener {

    private val args by navArgs<TrimFragmentArgs>()
    private var player: ExoPlayer? = null

    private fun implementFilter() {
        binding.mProgress.visibility = View.VISIBLE
        binding.btnDone.isEnabled = false
        // A pair of (0, 0) from the base class means the selection is unchanged, so no processing
        // runs.
        val croppedArea = croppedArea()

        // if nothing changed
        if (croppedArea.first == 0L && croppedArea.second == 0L) {
            // Undoes the busy state set above, because no callback will arrive to reset it.
            binding.mProgress.visibility = View.GONE
            binding.btnDone.isEnabled = true
            return
        }

        // Stops playback so the preview does not keep running while the file is processed.
        pauseMedia()

        MediaProcessor.trimVideo(
            activity,
            croppedArea.first,
            croppedArea.second,
            File(args.filePath),
            { progress ->
                lifecycleScope.launch {
                    // Progress may arrive after the view is gone, so the update is dropped when no
                    // context is available.
                    if (!AdSettings.isContextAvailable(view?.context)) return@launch
                    binding.progress.txtProgress.text = progress
                }
            }) { outputFile ->
            lifecycleScope.launch {

                if (!AdSettings.isFragmentAvailable(this@TrimFragment)) return@launch

                // A null output file means trimming failed; the screen shows an error and the
                // try-again button.
                if (outputFile == null) {
                    binding.progress.txtProgress.setText(R.string.es_process_error_video)
                    binding.progress.progressAnim.visibility = View.GONE
                    binding.progress.btnTryAgain.visibility = View.VISIBLE
                    return@launch
                }

                navigate(
                    R.id.trimFragment, TrimFragmentDirections.actionTrimFragmentToAudioFragment(
                        outputFile.absolutePath,
                        FileType.VIDEO
                    )
                )
            }
        }

        // Try again only leaves the screen, so the user starts over from the previous one.
        binding.progress.btnTryAgain.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun mediaDuration(): Long {
        return player?.duration ?: 0
    }

    // seek play to the position of user definition
    override fun seekTo(position: Int) {
        // Playback resumes after each seek, so the user hears and sees the chosen start point.
        player?.seekTo(position.toLong())
        player?.play()
    }

    override val filePath: String
        get() = args.filePath

    override val timeline: AXVideoTimelineView
        get() = binding.timeLine

    override val txtDuration: TextView
        get() = binding.txtDuration

    override val txtDifference: TextView
        get() = binding.txtDifference

    // get current position of played media
    override fun currentPosition(): Int {
        return player?.currentPosition?.toInt() ?: 0
    }

    private fun initializePlayer(pos: Int = 0) {
        if (!AdSettings.isActivityAvailable(activity)) return
        val player = ExoPlayer.Builder(activity!!).build()
        binding.mVideo.setPlayer(player)
        binding.mVideo.setControllerShowTimeoutMs(1500)
        val mediaItem = MediaItem.fromUri(args.filePath)
        player.setMediaItem(mediaItem)
        // Seeking before prepare makes loading begin at pos, and playWhenReady starts playback
        // once it is buffered.
        player.seekTo(pos.toLong())
        player.prepare()
        player.playWhenReady = true
        // The field is set only after setup, so the other methods never see a half-built player.
        this.player = player
    }

    override fun pauseMedia() {
        player?.pause()
    }

    override fun onDestroyView() {
        // Setting the field to null after release makes the later callbacks harmless no-ops.
        player?.release()
        player = null
        super.onDestroyView()
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        mp?.pause()
        mp?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializePlayer()
        binding.btnDone.setOnClickListener { implementFilter() }

        binding.btnRetake.setOnClickListener {
            emojiSoundsActivity?.onBackPressed()
        }
    }
}
