/*
 * Shared base for result screens that play a finished video and let the user share or save it.
 * Subclasses supply the player view and a sound toggle button. initializePlayer builds an
 * ExoPlayer bound to that view, and the lifecycle overrides then resume, pause and finally release
 * it. implementVoiceSelection mutes or unmutes that same player. implementShare passes the result
 * file to the chosen share target or to FileUtils.saveVideoToMovies.
 */
package com.valvimex.ui.result

import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.valvimex.R
import com.valvimex.model.ShareApps
import com.valvimex.ui.BaseFragment
import app.files.FileUtils
import app.files.ShareUtils
import util.AdSettings
import java.io.File

abstract class BaseResultFragment<T : ViewDataBinding>(@LayoutRes layoutId: Int) : BaseFragment<T>(layoutId) {

    /**
     * Selected means sound on: implementVoiceSelection mutes when the button is selected and then
     * flips it, so subclasses must set it to match the player's starting volume.
     */
    protected abstract val btnVoice : ImageView
    protected abstract val video : PlayerView

    /**
     * Null until initializePlayer builds a player and null again after onDestroyView, so the
     * lifecycle callbacks and the sound toggle use safe calls and do nothing without a player.
     */
    private var player : ExoPlayer? = null

    protected fun implementShare(item: ShareApps, resultFile: File?) {
        if (AdSettings.isActivityValid(activity) && resultFile != null) {
            when (item) {
                ShareApps.WHATSAPP, ShareApps.FACEBOOK, ShareApps.INSTAGRAM -> ShareUtils.shareFile(
                    requireActivity(), resultFile.absolutePath, item.pn
                )
                ShareApps.SAVE -> {
                    // Builds a unique file name such as <app name>_1234567890.mp4 from the current
                    // time in milliseconds.
                    val name = getString(R.string.app_name) +
                            "_" + System.currentTimeMillis() + ".mp4"
                    FileUtils.saveVideoToMovies(
                        requireActivity(),
                        resultFile.absolutePath,
                        getString(R.string.app_name),
                        name
                    )
                    emojiSoundsActivity?.showInters()
                }
                ShareApps.MORE ->  ShareUtils.shareFileDefault(requireActivity(), resultFile.absolutePath)
                else -> {}
            }
        }
    }

    protected fun implementVoiceSelection() {
        if (btnVoice.isSelected) {
            player?.volume = 0f
        } else {
            player?.volume = 1f
        }
        btnVoice.isSelected = !btnVoice.isSelected
    }

    protected fun initializePlayer(
        sourceUrl: String?,
        autoShow: Boolean = true,
    ) {
        // With no valid activity or a null source, no player is built and any existing player
        // stays as it is.
        if (AdSettings.isActivityValid(activity) && sourceUrl != null) {
            player = ExoPlayer.Builder(activity!!).build().apply {
                video.player = this
                // The controller hides after 1.5 seconds without interaction, and autoShow decides
                // whether it appears on its own when playback changes state.
                video.controllerShowTimeoutMs = 1500
                video.controllerAutoShow = autoShow
                val mediaItem = MediaItem.fromUri(sourceUrl)
                if (!autoShow) {
                    // Keep the controls hidden once playback is ready
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(state: Int) {
                            if (state == Player.STATE_READY) {
                                video.hideController()
                            }
                        }
                    })
                }
                setMediaItem(mediaItem)
                prepare()
                // Playback starts as soon as preparation finishes, without a separate play call.
                playWhenReady = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        player?.play()
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
    }

    override fun onDestroyView() {
        // Released before super.onDestroyView so the player's resources go with the view; nulling
        // it keeps later onResume and onStop calls from touching a released player.
        player?.release()
        player = null
        super.onDestroyView()
    }
}
