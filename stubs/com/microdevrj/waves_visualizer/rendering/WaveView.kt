// Stand-in for the waves_visualizer library (com.microdevrj, not served): a view that shows the
// last waveform handed to it.
package com.microdevrj.waves_visualizer.rendering

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val renderer = BarRenderer(this)
    private var wave: ByteArray? = null

    init {
        renderer.refresh()
    }

    fun update(waveform: ByteArray?) {
        wave = waveform
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        renderer.render(canvas, wave)
    }
}
