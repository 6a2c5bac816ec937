/*
 * Holds one remote item and supplies the diff rules a paged list adapter uses to match old and new
 * items.
 */
package com.valvimex.model

import androidx.annotation.Keep
import androidx.recyclerview.widget.DiffUtil

@Keep
data class Sample(val url: String, val thumbnail: String, val id: String) {

    companion object {

        val diffCallback: DiffUtil.ItemCallback<Sample>
            get() = SAMPLE_DIFF

        private val SAMPLE_DIFF = object : DiffUtil.ItemCallback<Sample>() {
            override fun areContentsTheSame(oldItem: Sample, newItem: Sample): Boolean {
                return oldItem.url == newItem.url && oldItem.thumbnail == newItem.thumbnail && oldItem.id == newItem.id
            }

            // Identity uses all three fields, the same test as contents, so any changed field
            // makes the item count as removed and re-added rather than updated in place.
            override fun areItemsTheSame(oldItem: Sample, newItem: Sample): Boolean {
                return oldItem.url == newItem.url && oldItem.thumbnail == newItem.thumbnail && oldItem.id == newItem.id
            }
        }
    }

}
