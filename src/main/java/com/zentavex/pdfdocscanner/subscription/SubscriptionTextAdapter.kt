/*
 * RecyclerView adapter listing four fixed subscription string resources, one per item, in list
 * order.
 */
package com.zentavex.pdfdocscanner.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.ItemSubscriptionTextBinding

class SubscriptionTextAdapter : RecyclerView.Adapter<SubscriptionTextAdapter.MyViewHolder>() {
    /**
     * On-screen item order follows this list, and getItemCount returns its size.
     */
    private var list: List<Int> = listOf(
        R.string.utils_subscription_text1,
        R.string.utils_subscription_text2,
        R.string.utils_subscription_text3,
        R.string.utils_subscription_text4
    )

    /**
     * The list holds resource ids, which are resolved here through the item view's context, so
     * that context's current resources supply the text.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val s = list[position]
        holder.binding.textSubs.text = holder.binding.root.context.getString(s)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemSubscriptionTextBinding.inflate(layoutInflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holds the binding so onBindViewHolder can set textSubs without view lookups.
     */
    inner class MyViewHolder(val binding: ItemSubscriptionTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
    }
}
