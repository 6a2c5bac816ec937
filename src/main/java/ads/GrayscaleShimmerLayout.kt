/*
 * Builds a shimmer container that turns anything added to it into a grey skeleton. addView walks
 * the child's leaf views: it blanks text views into light grey bars and greys and half-fades
 * images and media views. Both draw and dispatchDraw render through an offscreen layer whose
 * colour matrix averages the colour channels. The whole layout is also drawn at 70% opacity.
 */
package ads

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout

@SuppressLint("ViewConstructor")
class GrayscaleShimmerLayout(context: Context) : ShimmerFrameLayout(context) {

    private val grayscalePaint = Paint().apply {
        colorFilter = ColorMatrixColorFilter(
            ColorMatrix().apply {
                set(
                    floatArrayOf(
                        0.33f,
                        0.33f,
                        0.33f,
                        0f,
                        0f,
                        0.33f,
                        0.33f,
                        0.33f,
                        0f,
                        0f,
                        0.33f,
                        0.33f,
                        0.33f,
                        0f,
                        0f,  // <- RGB => gray (average of R, G and B)
                        0f,
                        0f,
                        0f,
                        1f,
                        0f
                    )
                )
            }
        )
    }

    init {
        this.alpha = 0.7f
    }

    /**
     * Recurses depth-first. Classes whose name contains "nativead.MediaView" count as leaves, so
     * their internal children are neither walked nor restyled.
     */
    fun collectLeafViews(view: View): List<View> {
        val result: MutableList<View> = ArrayList()
        if (view is ViewGroup) {
            if (view.javaClass.name.contains("nativead.MediaView")) {
                result.add(view)
                return result
            }
            for (i in 0..<view.childCount) {
                val child = view.getChildAt(i)
                result.addAll(collectLeafViews(child))
            }
        } else {
            result.add(view)
        }
        return result
    }

    /**
     * Only this one-argument overload applies the styling, and BaseAdLoader's placeholder uses it.
     */
    override fun addView(child: View?) {
        if (child != null) {
            for (v in collectLeafViews(child)) {
                if (v is TextView) {
                    v.setBackgroundColor(Color.LTGRAY)
                    // Short texts such as "Ad" are only cleared. Empty or longer texts, such as
                    // "Install", also get a 250 px minimum width, so the grey bar stays visible
                    // after the text is removed.
                    if (v.text.isNotEmpty() && v.text.length <= 3) {
                        v.text = ""
                    } else {
                        v.minWidth = 250
                        v.text = ""
                    }
                } else if (v is ImageView || v.javaClass.simpleName.contains("MediaView")) {
                    v.setBackgroundColor(Color.LTGRAY)
                    v.alpha = 0.5f
                }
            }
        }

        super.addView(child)
    }

    /** Apply grayscale also durring dispatchDraw (children).  */
    override fun dispatchDraw(canvas: Canvas) {
        // saveLayer draws the children offscreen; restore composites them back through
        // grayscalePaint, which applies the grey filter.
        canvas.saveLayer(null, grayscalePaint)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        // This covers what the view draws itself, such as its background, in addition to the
        // children.
        canvas.saveLayer(null, grayscalePaint)
        super.draw(canvas)
        canvas.restore()
    }
}
