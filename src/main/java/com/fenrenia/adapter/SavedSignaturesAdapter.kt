/*
 * Shows saved signatures, given as strings that Glide loads, in a ListAdapter whose diffing is
 * handled by its companion callback. submitList triggers that diff, and tapping an image hands its
 * string back to onSignatureClicked.
 */
package com.fenrenia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenrenia.R

class SavedSignaturesAdapter(
    val onSignatureClicked: (String) -> Unit
) : ListAdapter<String, SavedSignaturesAdapter.SelectedImageViewHolder>(Companion) {

    inner class SelectedImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageRowSign: ImageView = itemView.findViewById(R.id.image_row_sign)
    }

    companion object Companion : DiffUtil.ItemCallback<String>() {
        /**
         * Identity is plain string equality, so two equal strings are treated as the same row.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            // Equal strings always have equal hash codes, so any pair accepted by areItemsTheSame
            // also passes here.
            return oldItem.hashCode() == newItem.hashCode()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.doc_row_sign, parent, false)
        return SelectedImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectedImageViewHolder, position: Int) {
        val signature = currentList[position]
        // Glide.with(view) binds the request to the view and replaces any earlier load into a
        // recycled ImageView.
        Glide.with(holder.itemView).load(signature).into(holder.imageRowSign)

        holder.imageRowSign.setOnClickListener {
            onSignatureClicked(signature)
        }
    }


}
