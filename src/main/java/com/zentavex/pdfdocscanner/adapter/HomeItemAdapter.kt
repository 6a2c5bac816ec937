/*
 * Shows one menu tile for each HomeItem constant, in declaration order, with an icon loaded by
 * Glide and a localized title. The list is fixed at construction. A tap on the icon reports that
 * HomeItem through the clicked callback.
 */
package com.zentavex.pdfdocscanner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zentavex.pdfdocscanner.R
import filemanager.HomeItem

class HomeItemAdapter(private val clicked: (HomeItem) -> Unit) :
    RecyclerView.Adapter<HomeItemAdapter.MyViewHolder>() {

    /**
     * Taken once from the enum, so the menu changes only when HomeItem's constants change.
     */
    private var list = HomeItem.values().toList()
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageMainBg: ImageView = itemView.findViewById(R.id.image_main_bg)
        val textMenuName: TextView = itemView.findViewById(R.id.text_menu_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_main_home_menu, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pos = holder.absoluteAdapterPosition
        val item = list[pos]
        Glide.with(holder.itemView).load(item.iconRes).into(holder.imageMainBg)
        // titleRes is resolved against the context of the row's root view.
        holder.textMenuName.text = holder.itemView.rootView.context.getString(item.titleRes)

        // Only the image takes clicks; the title text does not.
        holder.imageMainBg.setOnClickListener { clicked(item) }
    }
}
