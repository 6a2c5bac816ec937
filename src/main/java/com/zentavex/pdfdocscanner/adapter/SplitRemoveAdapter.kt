/*
 * Shows each path of a fixed list as one row naming its file, and hands row actions back to the
 * caller through ItemActionListener. Tapping the name reports the path as an item click. Tapping
 * the more icon builds a fresh popup menu with Split and Remove entries, which report the same
 * path to onSplit or onRemove. The adapter only reads the list, so the row count follows whatever
 * list it was given.
 */
package com.zentavex.pdfdocscanner.adapter

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentavex.pdfdocscanner.R
import documents.FileUtils

class SplitRemoveAdapter(val context: Context,private val curPathList: List<String>,private val splitRemoveAdapterListener: ItemActionListener) :
    RecyclerView.Adapter<SplitRemoveAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_split_remove, parent, false)
        return ViewHolder(v)
    }

    /**
     * The click handlers capture the position of this bind and look the path up in curPathList
     * when tapped.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textFileName.text = FileUtils.getFileName(curPathList[position])
        holder.textFileName.setOnClickListener {
            splitRemoveAdapterListener.onItemClick(curPathList[position])
        }
        holder.imageMore.setOnClickListener {
            // The themed wrapper gives the popup the look of the my_popup style instead of that of
            // the plain context.
            val wrapper = ContextThemeWrapper(
                context,
                R.style.my_popup
            )
            val popupMenu: PopupMenu = PopupMenu(wrapper, holder.imageMore)

            val split = popupMenu.menu.add(context.getString(R.string.split))
            split.setOnMenuItemClickListener {
                splitRemoveAdapterListener.onSplit(curPathList[position])
                false
            }

            val remove = popupMenu.menu.add(context.getString(R.string.remove))
            remove.setOnMenuItemClickListener {
                splitRemoveAdapterListener.onRemove(curPathList[position])
                false
            }

            popupMenu.show()

        }
    }

    override fun getItemCount(): Int = curPathList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textFileName: TextView = itemView.findViewById(R.id.text_file_name)
        val imageMore: ImageView = itemView.findViewById(R.id.image_more)

    }
    interface ItemActionListener {
        fun onRemove(path: String)
        fun onSplit(path: String)
        fun onItemClick(path: String)
    }
}
