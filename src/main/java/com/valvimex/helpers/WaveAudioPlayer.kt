/*
 * Plays a local audio file with MediaPlayer while a Drawing visualizer draws onto the given
 * WaveView. The constructor styles the bar renderer and attaches the visualizer, and play makes a
 * new player, registers this class as its listener, prepares it synchronously and starts it.
 * onPrepared connects the visualizer to the player's audio session. The position stored by seekTo
 * decides whether onCompletion restarts by seeking or by calling start.
 */
package com.valvimex.helpers

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import com.valvimex.R
import com.microdevrj.waves_visualizer.rendering.BarCustomize
import com.microdevrj.waves_visualizer.rendering.WaveView
import utils.ToastHelper
import visualizer.Drawing

class WaveAudioPlayer(private val context: Context?, private val waveView: WaveView) :
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Last seek target in milliseconds, 0 until seekTo is called; only onCompletion reads it.
     */
    private var position = 0
    private var mediaPlayer: MediaPlayer? = null
    private val visualizer = Drawing(0, 1)

    init {
        configureRenderer()
        visualizer.attach(0, waveView)
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnSeekCompleteListener(this)
    }

    /**
     * The renderer's customization must be a BarCustomize, or construction fails on the cast;
     * refresh applies the new style.
     */
    private fun configureRenderer() {
        (waveView.renderer.getCustomize() as BarCustomize).apply {
            style = Paint.Style.STROKE
            color = Color.BLACK
            gravity = BarCustomize.Gravity.CENTER
            spacing = 10f
            dotSize = 12f
            radius = 500f
        }
        waveView.renderer.refresh()
    }

    /**
     * Afterwards pause and resume return early, and position and duration read 0.
     */
    fun release() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * prepare blocks the calling thread until the file is ready; any failure leaves the player
     * null and shows a toast.
     */
    fun play(filePath: String) {
        try {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(filePath)
            mediaPlayer?.setOnPreparedListener(this)
            mediaPlayer?.setOnCompletionListener(this)
            mediaPlayer?.setOnSeekCompleteListener(this)
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
            ToastHelper.show(context, R.string.utils_error)
        }
    }

    fun pause() {
        mediaPlayer ?: return
        if (mediaPlayer!!.isPlaying) mediaPlayer?.pause()
    }

    /**
     * With no player only the position is stored, which still changes how a later completion
     * behaves.
     */
    fun seekTo(time: Int) {
        this.position = time
        mediaPlayer?.seekTo(position)
    }

    fun resume() {
        mediaPlayer ?: return
        if (!mediaPlayer!!.isPlaying) mediaPlayer?.start()
    }

    override fun onCompletion(player: MediaPlayer?) {
        // With position 0 the seek to 0 triggers onSeekComplete, which starts playback again; with
        // a nonzero seek, for example 5000, start is called directly.
        if (position == 0) player?.seekTo(position) else player?.start()
    }

    override fun onPrepared(player: MediaPlayer?) {
        visualizer.connect(player!!.audioSessionId)
        player.start()
        visualizer.updatePlaying(player.isPlaying)
    }

    /**
     * Every seek ends with the player running, even if it was paused before.
     */
    override fun onSeekComplete(player: MediaPlayer?) {
        player?.pause()
        player?.start()
    }

    fun getCurrentPosition() = mediaPlayer?.currentPosition ?: 0

    fun getDuration() = mediaPlayer?.duration ?: 0
}
