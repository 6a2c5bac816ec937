/*
 * One list-mode item: its label, image, button id and event name.
 */
package dravirix

import androidx.annotation.DrawableRes

data class DraviRixModel(
    val title: String,
    @DrawableRes val image: Int,
    val btnId: Int,
    val eventName: String?
)
