// Stand-in for the waves_visualizer library's driver (com.microdevrj, not served): captures the
// waveform of an audio session with android.media.audiofx.Visualizer and hands it to the
// attached WaveViews, from firstIndex on, count views in all.
package visualizer

import android.media.audiofx.Visualizer
import com.microdevrj.waves_visualizer.rendering.WaveView

class Drawing(private val firstIndex: Int, count: Int) {
    private val views = arrayOfNulls<WaveView>(count)
    private var visualizer: Visualizer? = null

    fun attach(index: Int, view: WaveView) {
        views[index - firstIndex] = view
    }

    fun connect(sessionId: Int) {
        visualizer?.release()
        visualizer = try {
            Visualizer(sessionId).apply {
                captureSize = Visualizer.getCaptureSizeRange()[1]
                setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                    override fun onWaveFormDataCapture(v: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
                        views.forEach { it?.update(waveform) }
                    }

                    override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, samplingRate: Int) {}
                }, Visualizer.getMaxCaptureRate() / 2, true, false)
            }
        } catch (e: RuntimeException) {
            // no audio effect engine for this session: the views keep their last picture
            null
        }
    }

    fun updatePlaying(playing: Boolean) {
        try {
            visualizer?.enabled = playing
        } catch (e: IllegalStateException) {
        }
    }
}
