/*
 * Shows the chosen images as numbered thumbnails, each string in the list loaded by Glide, with a
 * remove button on each row. Lists arrive through ListAdapter's submitList and are diffed with the
 * companion callback. The adapter never removes items itself. It reports the tapped row's index to
 * OnItemRemoveClickListener, and the change shows only once a new list is submitted.
 * onCurrentListChanged then rebinds every row so the numbers follow the new order.
 */
package com.zentavex.pdfdocscanner.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zentavex.pdfdocscanner.R

class SelectedImagesAdapter(
    val context: Context,
    private val onItemRemoveClickListener: OnItemRemoveClickListener
) :
    ListAdapter<String, SelectedImagesAdapter.SelectedImageViewHolder>(Companion) {

    inner class SelectedImageViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectedImage: ImageView = itemView.findViewById(R.id.selected_image)
        val imageRemove: ImageView = itemView.findViewById(R.id.image_remove)
        val textImagePosition: TextView = itemView.findViewById(R.id.text_image_position)
    }


    /**
     * Receives the index of the row whose remove button was tapped; building and submitting the
     * shortened list is left to the implementer.
     */
    interface OnItemRemoveClickListener {
        fun onRemoveClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedImageViewHolder {
        return SelectedImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selected_image_layout, parent, false)
        )
    }


    override fun onBindViewHolder(holder: SelectedImageViewHolder, position: Int) {
        val item = currentList[position]
        // Glide loads the string as given, so each entry must be a path or URI string that Glide
        // can resolve.
        Glide.with(context).load(item).into(holder.selectedImage)
        // Numbers are shown 1-based, so the first row reads "1".
        holder.textImagePosition.text = (position + 1).toString()
        holder.imageRemove.setOnClickListener {
            Log.d("SelectedImagesAdapter", "onBindViewHolder: imageRemove clicked")
            // The index is captured at bind time; after a list change, the full rebind in
            // onCurrentListChanged replaces these listeners with current indices.
            onItemRemoveClickListener.onRemoveClick(position)
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<String>, currentList: MutableList<String>) {
        // The diff only moves surviving rows, so all rows are bound again for their new number and
        // position. The payload keeps each row's view, and its picture, while it is rebound.
        notifyItemRangeChanged(0, currentList.size, Unit)
    }

    companion object : DiffUtil.ItemCallback<String>() {
        /**
         * Equal strings count as the same item, so the diff keeps rows whose string survives and
         * inserts or removes the rest.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        /**
         * Only called for items already judged the same, so for equal strings it always returns
         * true. The diff therefore never marks a surviving row as changed, which is why
         * onCurrentListChanged rebinds every row.
         */
        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem.hashCode() == newItem.hashCode()
        }
    }
}
