/*
 * Lists document type cards, each with an icon, a title and an optional file count. Taps are
 * forwarded to the DocumentTypeClickListener given to the constructor. setData swaps the whole
 * list and redraws every card. Whether the count shows depends on the Android version and
 * all-files access. Both are read again on every bind, so a card bound after access changes shows
 * the current state.
 */
package com.zentavex.pdfdocscanner.adapter

import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.model.DocumentTypeModel

class HomeTypeAdapter(
    private val listener: DocumentTypeClickListener
) : RecyclerView.Adapter<HomeTypeAdapter.MyViewHolder>() {

    /**
     * Empty until setData is called, so no cards appear before then.
     */
    private var list: List<DocumentTypeModel> = emptyList()

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageMainBg: ImageView = itemView.findViewById(R.id.image_main_bg_inner)
        val imageDocumentType: ImageView = itemView.findViewById(R.id.image_document_type)
        val textDocType: TextView = itemView.findViewById(R.id.text_doc_type)
        val textDocCount: TextView = itemView.findViewById(R.id.text_doc_count)
    }

    fun setData(newList: List<DocumentTypeModel>) {
        this.list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_home_inner, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pos = holder.absoluteAdapterPosition
        val item = list[pos]
        holder.imageDocumentType.setImageResource(item.image)
        holder.textDocType.text = item.title
        // On Android 11+ the count is shown only with all-files access
        val hasMediaPermission =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()
            ) 1 else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 0 else 1

        // A negative pathCount leaves the count text empty.
        if (hasMediaPermission != 0 && item.pathCount >= 0){
            // For example, pathCount 12 shows "(12)" and 0 shows "(0)"; below Android 11 the
            // access check always passes.
            holder.textDocCount.text = "(${item.pathCount})"
        } else {
            // Cleared explicitly because recycled rows would otherwise keep another card's count.
            holder.textDocCount.text = ""
        }
        // Passes the whole model, so the listener chooses by its fields rather than by position.
        holder.imageMainBg.setOnClickListener { listener.onDocumentTypeClick(item)}
    }

    /**
     * Called once per tap with the tapped card's model.
     */
    interface DocumentTypeClickListener {
        fun onDocumentTypeClick(model: DocumentTypeModel)
    }
}
