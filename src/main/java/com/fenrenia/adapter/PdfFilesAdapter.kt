/*
 * Shows PDF files found by a directory search as rows with a name, a last-modified time and a
 * fixed PDF icon. The list is empty until updateList is called. That method requests media
 * permission first; inside the granted callback it replaces the whole list, refreshes every row
 * and then runs the caller's completion. Tapping a row opens the file in an external viewer, and
 * the more button reports the file and the button to itemClickListener. The icon bound at position
 * 0 is exposed as firstImage.
 */
package com.fenrenia.adapter

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.files.FileUtils
import app.files.PermissionUtils
import com.fenrenia.R
import models.FileModel
import java.text.SimpleDateFormat

class PdfFilesAdapter(
    private var context: Context,
) : RecyclerView.Adapter<PdfFilesAdapter.MyViewHolder>() {
    /**
     * While this is null, taps on the more button do nothing.
     */
    var itemClickListener: ItemClickListener? = null
    private val TAG = "PdfFilesAdapter"
    private var files = ArrayList<FileModel>()
    /**
     * Reassigned whenever position 0 is bound; because holders are recycled, it points at
     * whichever holder last showed the first row.
     */
    private var firstImageView: ImageView? = null

    val firstImage: View?
        get() = firstImageView

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val file = files[position]
        if (position == 0) {
            firstImageView = holder.icon
        }
        // The pattern gives day, short month name, year and a 12-hour clock with an AM/PM marker,
        // in the default locale since none is passed.
        val sdf = SimpleDateFormat("dd MMM yyyy, hh:mm a")
        val date = sdf.format(FileUtils.getLastModified(file))
        holder.itemTitle.text = FileUtils.getFileName(file)
        holder.itemDate.text = date
        holder.icon.setImageResource(R.drawable.doc_ic_pdf)
        holder.itemView.setOnClickListener {
            val target = Intent(Intent.ACTION_VIEW)
            // The explicit PDF MIME type lets viewers registered for PDFs match even when the uri
            // carries no file extension.
            target.setDataAndType(file.uri, "application/pdf")
            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // Without the read grant, the receiving app could not open a content uri owned by this
            // app.
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                context.startActivity(target)
            } catch (e: ActivityNotFoundException) {
                Log.d(TAG, e.toString())
                Toast.makeText(
                    context,
                    context.getString(R.string.doc_no_app_warning),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

        holder.btnMore.setOnClickListener {
            itemClickListener?.onItemClick(file, holder.btnMore)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.doc_item_pdf_files, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return files.size
    }

    fun updateList(onComplete: Runnable) {
        PermissionUtils.requestMedia(
            context, {
                // Replaces the list rather than merging it, so a full notifyDataSetChanged is
                // needed to rebind every row.
                files = FileUtils.searchPdfFiles(context, context.getString(R.string.doc_dir_pdf_files))
                notifyDataSetChanged()
                onComplete.run()
            }, "application/*"
        )

    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.itemIcon)
        val itemTitle: TextView = itemView.findViewById(R.id.txtTitle)
        val itemDate: TextView = itemView.findViewById(R.id.txtDate)
        val btnMore: ImageView = itemView.findViewById(R.id.btnMore)

    }


    interface ItemClickListener {
        fun onItemClick(file: FileModel, element: View)
    }

}
