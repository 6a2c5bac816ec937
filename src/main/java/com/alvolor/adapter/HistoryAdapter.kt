/*
 * Shows translation history entries in a RecyclerView list, each row with source text, translated
 * text and copy, speak, favourite and delete buttons. Copy is handled in place by putting both
 * texts on the clipboard. Speak, favourite and delete pass the row's item to clickListener, so
 * those taps do nothing until a listener is set. setData replaces the whole list and redraws every
 * row, and tapping either text expands or collapses both texts together.
 */
package com.alvolor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import at.blogc.android.views.ExpandableTextView
import app.files.ClipboardUtils
import com.alvolor.R
import com.alvolor.repo.TranslateHistory

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder, where each adapter position is used
     * directly as an index.
     */
    var historyList = mutableListOf<TranslateHistory>()

    var clickListener: HistoryActionListener? = null

    // Replace the adapter's data
    fun setData(historyList: MutableList<TranslateHistory>) {
        this.historyList = historyList as ArrayList<TranslateHistory>
        // Every row is rebound because no per-item changes are computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tr_item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = historyList[position]

        holder.txtHistory.text = currentItem.targetText
        holder.srcHistoryText.text = currentItem.srcText
        // The icon is set on every bind so that a recycled row never keeps the previous item's
        // icon: isFavorite true gives tr_ic_add_fav and false gives tr_ic_remove_from_fav.
        val favButtonImage = if (currentItem.isFavorite) R.drawable.tr_ic_add_fav else R.drawable.tr_ic_remove_from_fav
        holder.btnFav.setImageResource(favButtonImage)

        //-- handle action button clicks
        holder.btnCopy.setOnClickListener {
            // Source and target are joined by a newline, so "Hello" and "Hola" are copied as two
            // lines.
            ClipboardUtils.copyToClipboard(
                holder.btnCopy.context,
                currentItem.srcText + "\n" + currentItem.targetText
            )
        }
        holder.btnSpeak.setOnClickListener {
            clickListener?.onSpeakClick(currentItem)
        }
        holder.btnFav.setOnClickListener {
            clickListener?.onFavClick(currentItem)
        }
        holder.btnDelete.setOnClickListener {
            clickListener?.onDeleteClick(currentItem)
        }

        //-- handle expand/collapse on item click
        val onExpandCollapse = View.OnClickListener {
            // Only txtHistory's state decides the action, and srcHistoryText gets the same call,
            // so both texts change together.
            if (holder.txtHistory.isExpanded) {
                holder.txtHistory.collapse()
                holder.srcHistoryText.collapse()
            } else {
                holder.txtHistory.expand()
                holder.srcHistoryText.expand()
            }
        }
        // Both texts share one listener, so tapping either toggles the whole row.
        holder.txtHistory.setOnClickListener(onExpandCollapse)
        holder.srcHistoryText.setOnClickListener(onExpandCollapse)


    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    /**
     * Looks up the row's views once at creation so that binding does not repeat findViewById.
     */
    class ViewHolder(var itemView: View) : RecyclerView.ViewHolder(itemView) {
        // View declarations
        val btnSpeak = itemView.findViewById<ImageView>(R.id.btnSpeak)
        val btnCopy = itemView.findViewById<ImageView>(R.id.btnCopy)
        val btnFav = itemView.findViewById<ImageView>(R.id.btnFav)
        val btnDelete = itemView.findViewById<ImageView>(R.id.btnDelete)
        val txtHistory = itemView.findViewById<ExpandableTextView>(R.id.translatedText)
        val srcHistoryText = itemView.findViewById<ExpandableTextView>(R.id.srcHistoryText)
    }

    // Interface to handle click events
    interface HistoryActionListener {
        /**
         * Each callback receives the TranslateHistory of the row whose button was tapped; copy
         * never goes through this interface.
         */
        fun onSpeakClick(item: TranslateHistory)
        fun onFavClick(item: TranslateHistory)
        fun onDeleteClick(item: TranslateHistory)
    }
}
