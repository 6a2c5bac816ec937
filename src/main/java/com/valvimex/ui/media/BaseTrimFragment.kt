/*
 * Runs a trim screen over a media file that an AXVideoTimelineView shows, with subclasses
 * supplying the player calls and views. On view creation the timeline gets the file path and this
 * fragment as its listener, and a main-thread loop starts replaying the selected range. When
 * either timeline handle moves, the labels are refreshed and playback seeks to the new start.
 * croppedArea() turns the handle positions into a checked millisecond range, or returns (0, 0)
 * after showing an error toast.
 */
package com.valvimex.ui.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import util.AdSettings
import com.aghajari.axvideotimelineview.AXVideoTimelineView
import com.valvimex.R
import com.valvimex.ui.BaseFragment
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import com.aghajari.axvideotimelineview.AXTimelineViewListener
import utils.ToastHelper

abstract class BaseTrimFragment<T : ViewDataBinding>(@LayoutRes layoutId: Int) : BaseFragment<T>(layoutId), AXTimelineViewListener {

    /**
     * Main-looper handler, so the loop's seekTo calls run on the UI thread; onDestroy removes the
     * pending callback from it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val runnable = LoopRunnable()

    // Seeks back to the start of the cropped area when playback nears its end, then reschedules itself
    private inner class LoopRunnable : Runnable {
        // Example: duration 60000 ms, leftProgress 0.25 and croppedDuration 10000 give the range
        // 15000 to 25000, so any position from 24700 onward seeks back to 15000. If the activity
        // or fragment is no longer valid, the runnable does not post itself again, so the loop
        // ends for good.
        override fun run() {
            if (AdSettings.isActivityValid(activity) && AdSettings.isFragmentValid(this@BaseTrimFragment)) {
                val croppedPositionStart = (mediaDuration() * timeline.leftProgress).toLong()
                val croppedPositionEnd = croppedPositionStart + timeline.croppedDuration
                if (croppedPositionEnd.toInt() - currentPosition() <= 300)
                    Log.d("TrimFragment_", "runnable -> start again").also {
                        // The seek sits inside also() on the log call, so it runs only when the
                        // 300 ms condition holds.
                        seekTo(croppedPositionStart.toInt())
                    }
                mHandler.postDelayed(this, 300)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeline.apply {
            setVideoPath(filePath)
            setListener(this@BaseTrimFragment)
        }
        mHandler.post(runnable)
    }

    protected abstract val txtDuration: TextView
    protected abstract val txtDifference: TextView
    protected abstract val timeline: AXVideoTimelineView
    protected abstract val filePath: String
    /**
     * Duration in milliseconds. Every start position here is this value times the timeline's
     * leftProgress fraction.
     */
    protected abstract fun mediaDuration(): Long
    protected abstract fun currentPosition(): Int
    protected abstract fun seekTo(position: Int)
    protected abstract fun pauseMedia()

    /**
     * Returns the selected range as (start, end) in milliseconds, with the end clamped to the
     * media length. Callers must treat (0, 0) as the failure result.
     */
    protected fun croppedArea(): Pair<Long, Long> {
        val leftProgress = (mediaDuration() * timeline.leftProgress).toLong()
        var rightProgress = (leftProgress + timeline.croppedDuration)
        if (rightProgress > mediaDuration())
            rightProgress = mediaDuration()

        return if (invalidCroppedArea(leftProgress, rightProgress)) {
            ToastHelper.show(activity, R.string.es_crop_error)
            Pair(0L, 0L)
        } else Pair(leftProgress, rightProgress)
    }

    private fun invalidCroppedArea(leftProgress: Long, rightProgress: Long): Boolean {
        // toSeconds truncates, so any span under 1000 ms, e.g. 999, becomes 0 and is rejected.
        val smallDuration = TimeUnit.MILLISECONDS.toSeconds(rightProgress - leftProgress) < 1
        val outOfBounds = leftProgress > mediaDuration() || rightProgress > mediaDuration()
        val isReverse = leftProgress > rightProgress

        return isReverse || outOfBounds || smallDuration
    }

    override fun onStop() {
        super.onStop()
        // Pauses on stop, but the replay loop keeps posting until onDestroy.
        pauseMedia()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(runnable)
    }

    override fun onDraggingStateChanged(isDragging: Boolean) {}

    override fun onLeftProgressChanged(progress: Float) {
        updateProgress()
    }

    override fun onRightProgressChanged(progress: Float) {
        updateProgress()
    }

    override fun onPlayProgressChanged(progress: Float) {}

    override fun onDurationChanged(duration: Long) {}

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun updateProgress() {
        val leftProgress = (mediaDuration() * timeline.leftProgress).toLong()
        val rightProgress = (leftProgress + timeline.croppedDuration)

        val difference = TimeUnit.MILLISECONDS.toSeconds(timeline.croppedDuration)
        val timeFormat = SimpleDateFormat("mm:ss.SSS")
        // The millisecond offset is formatted as a UTC time so that the local zone offset does not
        // shift it. For example, 15000 shows as 00:15.000.
        timeFormat.timeZone = TimeZone.getTimeZone("UTC")

        txtDifference.text = getString(R.string.es_sec, difference.toString())
        txtDuration.text = "${timeFormat.format(leftProgress)} - ${timeFormat.format(rightProgress)}"
        seekTo(leftProgress.toInt())
    }
}
