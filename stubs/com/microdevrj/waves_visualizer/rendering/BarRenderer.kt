// Stand-in for the waves_visualizer library (com.microdevrj, not served): draws the captured
// waveform as bars with the settings of its BarCustomize.
package com.microdevrj.waves_visualizer.rendering

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.abs

class BarRenderer(private val view: WaveView) {
    private val customize = BarCustomize()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getCustomize(): Customize = customize

    fun refresh() {
        paint.style = customize.style
        paint.color = customize.color
        paint.strokeWidth = customize.dotSize / 4
        view.invalidate()
    }

    fun render(canvas: Canvas, wave: ByteArray?) {
        val step = customize.dotSize + customize.spacing
        if (step <= 0f || view.width == 0) return
        val bars = (view.width / step).toInt()
        for (i in 0 until bars) {
            // with nothing captured yet, each bar is one dot high
            val level = wave?.takeIf { it.isNotEmpty() }?.let { abs(it[i * it.size / bars].toInt()) / 128f } ?: 0f
            val height = customize.dotSize + level * (view.height - customize.dotSize)
            val top = when (customize.gravity) {
                BarCustomize.Gravity.TOP -> 0f
                BarCustomize.Gravity.CENTER -> (view.height - height) / 2
                BarCustomize.Gravity.BOTTOM -> view.height - height
            }
            val left = i * step
            val corner = minOf(customize.radius, customize.dotSize / 2)
            canvas.drawRoundRect(left, top, left + customize.dotSize, top + height, corner, corner, paint)
        }
    }
}
