package design

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import s4.TextStyler
import util.AdSettings

/** Button backgrounds in a colour, made from a shape resource, and styled titles. */
object DialogStyling {

    /** Transparent inside; with withStroke a border in the colour. */
    fun outlineBackground(context: Context, @DrawableRes shape: Int, @ColorRes color: Int, withStroke: Boolean = true): Drawable =
        build(context, shape, color, fill = false, stroke = withStroke)

    /** Filled with the colour (fill) and/or bordered in it (stroke). */
    fun solidBackground(context: Context, @DrawableRes shape: Int, @ColorRes color: Int, fill: Boolean, stroke: Boolean): Drawable =
        build(context, shape, color, fill, stroke)

    fun styledTitle(context: Context, title: String?): CharSequence = TextStyler.styleTitle(context, title ?: "")

    private fun build(context: Context, shape: Int, colorRes: Int, fill: Boolean, stroke: Boolean): Drawable {
        val color = ContextCompat.getColor(context, colorRes)
        val d = (ContextCompat.getDrawable(context, shape)?.mutate() as? GradientDrawable) ?: GradientDrawable()
        d.setColor(if (fill) color else Color.TRANSPARENT)
        d.setStroke(if (stroke) AdSettings.dpToPx(context, 1.5f) else 0, color)
        return d
    }
}
