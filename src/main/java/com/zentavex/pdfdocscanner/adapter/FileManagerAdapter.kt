/*
 * Shows FileManagerItem entries as rows with an icon, a name and, for files only, a size and date
 * line. setData swaps the whole list and redraws every row. onBindViewHolder picks a folder icon
 * for directories or an extension-based icon for files. Taps are reported through the clicked
 * callback passed to the constructor.
 */
package com.zentavex.pdfdocscanner.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.ItemFileManagerBinding
import documents.formatDate
import documents.formatSize
import filemanager.FileManagerItem
import java.io.File

class FileManagerAdapter(val clicked: (FileManagerItem) -> Unit) :
    RecyclerView.Adapter<FileManagerAdapter.MyViewHolder>() {
    /**
     * Replaced as a whole and never changed in place; it starts empty, so getItemCount is 0 until
     * setData is called.
     */
    private var list= listOf<FileManagerItem>()
    fun setData(newList: List<FileManagerItem>) {
        this.list = newList
        // No diff is made, so every row is redrawn; without this call the RecyclerView keeps
        // showing the old rows.
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemFileManagerBinding.inflate(inflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]
        val binding = holder.binding
        val resourceId = if (item.isDirectory) R.drawable.ic_folder else getDocumentImage(item)
        binding.fileImage.setImageResource(resourceId)
        // A directory row hides the detail line, so stale text left from a recycled file row is
        // never seen.
        binding.fileDetail.isVisible = !item.isDirectory
        if (!item.isDirectory) {
            val file = File(item.path)
            // Reads the file at item.path at bind time through the formatSize and formatDate
            // extensions; the two parts are joined by a dash with two spaces on each side.
            binding.fileDetail.text = "${file.formatSize()}  -  ${file.formatDate()}"
        }
        binding.fileName.text = item.name
        // A new listener is set on each bind and captures this row's item, so a recycled view
        // reports the item it now shows.
        binding.root.setOnClickListener { clicked(item) }
    }

    /**
     * Matching is by suffix, case-sensitive, and the first match wins. For example, "a.PDF" and
     * "a.docx" fall through to the generic icon, while "b.jpeg" and "b.jpg" both get the jpg icon.
     */
    private fun getDocumentImage(item: FileManagerItem): Int = when {
        item.path.endsWith(".pdf") -> R.drawable.ic_pdf
        item.path.endsWith(".doc") -> R.drawable.ic_doc
        item.path.endsWith(".xls") -> R.drawable.ic_xl
        item.path.endsWith(".ppt") -> R.drawable.ic_ppt
        item.path.endsWith(".rtf") -> R.drawable.ic_rtf
        item.path.endsWith(".rar") -> R.drawable.ic_rar
        item.path.endsWith(".mp3") -> R.drawable.ic_mp3
        item.path.endsWith(".jpg") || item.path.endsWith(".jpeg") -> R.drawable.ic_jpg
        item.path.endsWith(".png") -> R.drawable.ic_png
        else -> R.drawable.ic_copy_document
    }

    override fun getItemCount(): Int = list.size

    inner class MyViewHolder(val binding: ItemFileManagerBinding) :
        RecyclerView.ViewHolder(binding.root)

}
