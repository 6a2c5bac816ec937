// Stands for PolygonView of the labters Android-Document-Scanner library, which the registry does
// not serve: a frame over the picture whose four corners the user drags to the page's corners.
package com.labters.documentscanner.libraries

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.hypot

class PolygonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // Corner keys as the library numbers them: 0 top-left, 1 top-right, 2 bottom-left,
    // 3 bottom-right.
    private val corners = HashMap<Int, PointF>()
    private var dragged: Int? = null
    private val touchRadius = 48 * resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3F51B5"); strokeWidth = 2 * resources.displayMetrics.density
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3F51B5") }

    init {
        setWillNotDraw(false)
    }

    var points: Map<Int, PointF>
        get() = corners.mapValues { PointF(it.value.x, it.value.y) }
        set(value) {
            corners.clear()
            value.forEach { (k, p) -> corners[k] = PointF(p.x, p.y) }
            invalidate()
        }

    /** A shape is valid when it has its four corners and the tops lie above the bottoms. */
    fun isValidShape(pointFMap: Map<Int, PointF>): Boolean {
        if (pointFMap.size != 4 || (0..3).any { pointFMap[it] == null }) return false
        return pointFMap[0]!!.y < pointFMap[2]!!.y && pointFMap[1]!!.y < pointFMap[3]!!.y &&
            pointFMap[0]!!.x < pointFMap[1]!!.x && pointFMap[2]!!.x < pointFMap[3]!!.x
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (corners.size != 4) return
        val order = intArrayOf(0, 1, 3, 2, 0)
        for (i in 0 until 4) {
            val a = corners[order[i]]!!
            val b = corners[order[i + 1]]!!
            canvas.drawLine(a.x, a.y, b.x, b.y, linePaint)
        }
        corners.values.forEach { canvas.drawCircle(it.x, it.y, touchRadius / 3, cornerPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = corners.entries
                    .filter { hypot(it.value.x - event.x, it.value.y - event.y) <= touchRadius }
                    .minByOrNull { hypot(it.value.x - event.x, it.value.y - event.y) }?.key
                return dragged != null
            }
            MotionEvent.ACTION_MOVE -> {
                val key = dragged ?: return false
                corners[key] = PointF(
                    event.x.coerceIn(0f, width.toFloat()), event.y.coerceIn(0f, height.toFloat())
                )
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragged = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
