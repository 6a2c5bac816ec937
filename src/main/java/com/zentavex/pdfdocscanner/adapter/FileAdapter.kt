/*
 * Shows files as rows with their name, size and date. setData swaps in a whole new list and
 * redraws every row. A tap on a row hands the file's absolute path to the listener's onItemClick.
 * Each row's menu icon, hidden after showOptionMenu(false), opens a popup whose split and remove
 * items pass that same path to onSplit and onRemove.
 */
package com.zentavex.pdfdocscanner.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentavex.pdfdocscanner.R
import documents.formatDate
import documents.formatSize
import listener.FileItemListener
import java.io.File

/**
 * The files of one document type (FileListFragment). A tap opens the file; with the option menu
 * on, each row's menu offers split and remove.
 */
class FileAdapter(
    private val activity: Activity,
    private val listener: FileItemListener
) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

    /**
     * Empty until setData is called, so the list starts with no rows.
     */
    private var files: List<File> = emptyList()
    private var showOptionMenu = true

    fun setData(newFiles: List<File>) {
        files = newFiles
        // The passed list is kept by reference and every row is redrawn, since no diff is made.
        notifyDataSetChanged()
    }

    fun showOptionMenu(show: Boolean) {
        showOptionMenu = show
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder =
        FileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false))

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = files[position]
        holder.fileName.text = file.name
        holder.fileSize.text = file.formatSize()
        holder.fileDate.text = file.formatDate()
        // Listeners are set on each bind because holders are reused, so a click reports the file
        // that is bound now.
        holder.itemView.setOnClickListener { listener.onItemClick(file.absolutePath) }
        holder.menu.visibility = if (showOptionMenu) View.VISIBLE else View.GONE
        holder.menu.setOnClickListener {
            // A new popup is built on every tap, anchored to the icon.
            val popupMenu = PopupMenu(activity, holder.menu)
            popupMenu.menu.add(R.string.split).setOnMenuItemClickListener {
                listener.onSplit(file.absolutePath)
                // Returning false leaves the click unconsumed.
                false
            }
            popupMenu.menu.add(R.string.remove).setOnMenuItemClickListener {
                listener.onRemove(file.absolutePath)
                false
            }
            popupMenu.show()
        }
    }

    override fun getItemCount(): Int = files.size

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileName: TextView = itemView.findViewById(R.id.textView_FileName)
        val fileSize: TextView = itemView.findViewById(R.id.textView_FileSize)
        val fileDate: TextView = itemView.findViewById(R.id.textView_FileDate)
        val menu: ImageView = itemView.findViewById(R.id.imageView_history)
    }
}
