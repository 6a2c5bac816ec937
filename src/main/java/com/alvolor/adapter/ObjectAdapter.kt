/*
 * Lists detected objects, each row showing a title and a confidence with a percent sign, and
 * passes a tap on a row's translatable area to listener with that row's DetectedObject. objectList
 * is public and read directly by getItemCount and binding, so code that changes it must notify the
 * adapter itself.
 */
package com.alvolor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvolor.R
import detection.DetectedObject

class ObjectAdapter : RecyclerView.Adapter<ObjectAdapter.ViewHolder>() {

    var objectList: ArrayList<DetectedObject> = ArrayList()
    var listener: ObjectClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.tr_item_object, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val currentItem = objectList[position]

        holder.itemTitle.text = currentItem.title
        // The confidence is printed as stored, with "%" appended and no scaling, so 87 shows as
        // "87%".
        holder.itemConfidence.text = "${currentItem.confidence}%"

        // Only the item_translatable layout reacts to taps, and while listener is null taps are
        // ignored.
        holder.itemTranslatable.setOnClickListener {
            listener?.onObjectClick(currentItem)
        }
    }

    override fun getItemCount(): Int {
        return objectList.size
    }

    class ViewHolder(var itemView: View) : RecyclerView.ViewHolder(itemView) {

        // View declarations
        val itemTitle = itemView.findViewById<TextView>(R.id.item_object)
        val itemConfidence = itemView.findViewById<TextView>(R.id.item_confidence)
        val itemTranslatable = itemView.findViewById<LinearLayout>(R.id.item_translatable)
    }

    interface ObjectClickListener {
        fun onObjectClick(item: DetectedObject)
    }
}
