/*
 * Plays app resources in a VideoView, looping them and setting volume through the MediaPlayer it
 * captures once prepared. The view registers itself as the prepared listener. Volume changes made
 * before preparation do nothing, and a seek listener reaches the player only if it was set before
 * onPrepared.
 */
package com.tutorial.view

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import kotlin.math.ln

class CustomVideoView(context: Context?, attrs: AttributeSet?) : VideoView(context, attrs),
    MediaPlayer.OnPreparedListener {

    companion object {
        fun CustomVideoView.playResource(resId: Int, autoStart: Boolean = true) {
            setVideoURI(Uri.parse("android.resource://${context.packageName}/$resId"))
            if (autoStart)
                start()
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var seekCompleteListener: MediaPlayer.OnSeekCompleteListener? = null

    init {
        setOnPreparedListener(this)
    }

    // Maps a 0..100 volume onto a logarithmic scale for the player
    private fun setVolume(volume: Int) {
        // For example, volume 100 gives max 0 and 1.0, volume 0 gives ln100/ln100 and 0.0, and
        // volume 50 gives about 1 − 0.85 = 0.15.
        val max = 100 - volume
        val numerator = if (max > 0) ln(max.toDouble()) else 0.0
        val denominator = ln(100.0)
        val logVolume = (1 - numerator / denominator).toFloat()
        mediaPlayer?.setVolume(logVolume, logVolume)
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        this.mediaPlayer = mediaPlayer
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener)
        this.mediaPlayer!!.isLooping = true
        setMuted(false)
    }

    fun setMuted(muted: Boolean) {
        setVolume(if (muted) 0 else 100)
    }

    fun setSeekToListener(onSeekCompleteListener: MediaPlayer.OnSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener
    }
}
