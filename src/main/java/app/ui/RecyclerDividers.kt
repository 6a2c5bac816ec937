/*
 * Adds a vertical divider, drawn with the given drawable resource, to a RecyclerView.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addDivider(@DrawableRes drawableRes: Int){
    val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    // If the drawable fails to load, no divider is added; each call adds one more decoration.
    ContextCompat.getDrawable(context, drawableRes)?.let {
        dividerItemDecoration.setDrawable(it)
        addItemDecoration(dividerItemDecoration)
    }
}
