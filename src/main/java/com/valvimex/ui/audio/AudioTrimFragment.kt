/*
 * Lets the user choose a range of an audio file on a timeline and trims the file to that range.
 * Once the record-audio permission is granted, a WaveAudioPlayer is built on the wave view and
 * starts playing. The base trim fragment drives that player through currentPosition,
 * mediaDuration, pauseMedia and seekTo. The done button shows an interstitial, reads the range
 * from croppedArea, releases the player and hands the range to MediaProcessor.trimAudio. Progress
 * text and the result come back through two callbacks, each run on lifecycleScope. A non-null
 * result file opens the result screen, and a null one shows an error with a retry button.
 */
package com.valvimex.ui.audio

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.aghajari.axvideotimelineview.AXVideoTimelineView
import com.valvimex.R
import com.valvimex.databinding.EsFragmentAudioTrimBinding
import com.valvimex.helpers.MediaProcessor
import com.valvimex.helpers.WaveAudioPlayer
import com.valvimex.ui.media.BaseTrimFragment
import app.files.PermissionUtils
import util.AdSettings
import java.io.File
import kotlinx.coroutines.launch

class AudioTrimFragment : BaseTrimFragment<EsFragmentAudioTrimBinding>(R.layout.es_fragment_audio_trim) {

    private val args: AudioTrimFragmentArgs by navArgs()

    /**
     * Null until the permission callback runs, so every use is a safe call that does nothing
     * before then.
     */
    private var mpHelper: WaveAudioPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        mpHelper?.release()
    }

    override fun onResume() {
        super.onResume()
        mpHelper?.resume()
    }

    override fun onStop() {
        super.onStop()
        mpHelper?.pause()
    }

    override fun currentPosition(): Int {
        // Reports 0 while no player exists yet; mediaDuration below falls back the same way.
        return mpHelper?.getCurrentPosition() ?: 0
    }

    override val filePath: String
        get() = args.audioFilePath

    override val timeline: AXVideoTimelineView get() = binding.timeLine

    override val txtDifference: TextView get() = binding.txtDiff

    override val txtDuration: TextView get() = binding.txtDuration

    override fun mediaDuration(): Long {
        return (mpHelper?.getDuration() ?: 0).toLong()
    }

    override fun pauseMedia() {
        mpHelper?.pause()
    }

    override fun seekTo(startAt: Int) {
        mpHelper?.seekTo(startAt)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PermissionUtils.requestPermissions(
            activity,
            Runnable {
                // Skips setup when AdSettings.isFragmentValid rejects this fragment, so the
                // binding is not touched.
                if (!AdSettings.isFragmentValid(this)) return@Runnable
                val player = WaveAudioPlayer(activity, binding.waveView)
                player.play(args.audioFilePath)
                binding.txtName.text = args.fileName
                // Assigned only after playback has started, so the lifecycle overrides stay no-ops
                // until then.
                mpHelper = player
            },
            Manifest.permission.RECORD_AUDIO
        )

        binding.btnDone.setOnClickListener { clickedView ->
            mpHelper?.pause()
            // Playback is paused before the interstitial and resumed inside its callback.
            emojiSoundsActivity?.showInters {
                mpHelper?.resume()

                // Showing progress and disabling the done button keeps a second trim from starting
                // while this one runs.
                binding.mProgress.isVisible = true
                binding.btnDone.isEnabled = false
                // croppedArea is a start/end pair from the base class; both values being 0 counts
                // as no selection.
                val croppedArea = croppedArea()
                // Nothing selected: restore the UI and stop
                if (croppedArea.first == 0L && croppedArea.second == 0L) {
                    binding.mProgress.isVisible = false
                    binding.btnDone.isEnabled = true
                    return@showInters
                }

                // The player is released before trimming begins and is not recreated on this path.
                mpHelper?.release()

                MediaProcessor.trimAudio(
                    clickedView.context,
                    File(args.audioFilePath),
                    croppedArea.first,
                    croppedArea.second,
                    { str ->
                        lifecycleScope.launch {
                            // Each callback switches to lifecycleScope and checks that the context
                            // is still valid before it touches views.
                            if (!AdSettings.isContextValid(view.context)) return@launch
                            binding.progress.txtProgress.text = str
                        }
                    },
                    { file ->
                        lifecycleScope.launch {
                            if (!AdSettings.isContextValid(view.context)) return@launch
                            // A null file means the trim failed, so the error text and retry
                            // button replace the progress animation.
                            if (file == null) {
                                binding.progress.txtProgress.setText(R.string.es_process_error_audio)
                                binding.progress.progressAnim.isVisible = false
                                binding.progress.btnTryAgain.isVisible = true
                                return@launch
                            }
                            // The trimmed file's path goes to the result screen, and
                            // croppedMediaPath and fileType are passed through unchanged.
                            navigate(
                                R.id.audioTrimFragment,
                                AudioTrimFragmentDirections.actionAudioTrimFragmentToResultFragment(
                                    file.absolutePath,
                                    args.croppedMediaPath,
                                    args.fileType
                                )
                            )
                        }
                    }
                )
            }
        }
        binding.btnRetake.setOnClickListener {
            // Retake and try-again both just return to the previous screen.
            activity?.onBackPressed()
        }
        binding.progress.btnTryAgain.setOnClickListener {
            activity?.onBackPressed()
        }
    }


}
