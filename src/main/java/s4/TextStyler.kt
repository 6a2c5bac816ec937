/*
 * Turns a title into a SpannableString with one bold span over the whole text; its exclusive ends
 * leave text inserted at either edge plain.
 */
package s4

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

object TextStyler {
    /** Titles are bold. */
    fun styleTitle(context: Context, text: String): SpannableString =
        SpannableString(text).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
