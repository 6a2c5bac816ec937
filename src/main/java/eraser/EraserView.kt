/*
 * Shows a picture fitted and centred in the view, and paints white strokes onto an editable copy
 * of it. toView maps image pixels to the view and toImage is its inverse, so each touch is mapped
 * into image coordinates before it extends path. Strokes are drawn into the bitmap through canvas,
 * and output returns that edited copy.
 */
package eraser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View

/**
 * Shows a picture and lets the finger paint over parts of it (with white, the page colour), so
 * that only the wanted text goes on to recognition. output is the edited picture.
 */
class EraserView(context: Context?) : View(context) {

    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    private val path = Path()
    private val toImage = Matrix()
    private val toView = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // The width is in image pixels, because canvas draws in bitmap coordinates; on screen it
        // shrinks or grows with the fit scale.
        strokeWidth = 40f
    }

    val output: Bitmap? get() = bitmap

    fun setBitmap(source: Bitmap) {
        // A mutable ARGB_8888 copy is what Canvas can draw into, and it leaves the caller's bitmap
        // as it was.
        val copy = source.copy(Bitmap.Config.ARGB_8888, true)
        bitmap = copy
        canvas = Canvas(copy)
        updateMatrix()
        invalidate()
    }

    private fun updateMatrix() {
        val b = bitmap ?: return
        // Before layout the size is zero; onSizeChanged calls this again once the size is known.
        if (width == 0 || height == 0) return
        // For example, a 1080×1920 view and a 2000×1000 bitmap give scale 0.54, so the image shows
        // as 1080×540, shifted down by 690.
        val scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        toView.setScale(scale, scale)
        toView.postTranslate((width - b.width * scale) / 2f, (height - b.height * scale) / 2f)
        toView.invert(toImage)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, toView, null) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a bitmap, the event is not consumed.
        val target = canvas ?: return false
        val point = floatArrayOf(event.x, event.y)
        toImage.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> path.moveTo(point[0], point[1])
            MotionEvent.ACTION_MOVE -> path.lineTo(point[0], point[1])
            MotionEvent.ACTION_UP -> {
                path.lineTo(point[0], point[1])
                target.drawPath(path, paint)
                // Reset after committing, so the next stroke starts from its own ACTION_DOWN
                // point.
                path.reset()
            }
            else -> return false
        }
        // During a move, the path drawn so far is painted into the bitmap again, so the stroke
        // shows while the finger is still down.
        if (event.actionMasked == MotionEvent.ACTION_MOVE) target.drawPath(path, paint)
        invalidate()
        return true
    }
}
