/*
 * Lists every ShareApps value as a share target in a grid. The first entry is a full-width text
 * button and the rest are icon tiles. The init block loads all enum values into the base adapter's
 * list. getItemViewType returns type 0 for position 0 and type 1 otherwise, and onCreateViewHolder
 * maps those types to the two holders. bindViewHolder passes each holder its item and the
 * listener, and a click reports that item. When the adapter is attached to a grid layout, a span
 * lookup widens position 0 to the full row.
 */
package com.valvimex.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.valvimex.R
import com.valvimex.databinding.EsItemOtherBinding
import com.valvimex.databinding.EsItemWhatsappBinding
import com.valvimex.model.ShareApps

class ShareAdapter(itemClickListener: BaseAdapter.ItemClickListener<in ShareApps>) : BaseAdapter<ShareApps, ShareAdapter.BaseHolder>() {

    /**
     * Holders get the listener at each bind instead of storing it, so a rebound holder always
     * reports its current item.
     */
    abstract class BaseHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(shareApps : ShareApps, clickListener: BaseAdapter.ItemClickListener<in ShareApps>)
    }

    class HolderWhatsApp(private val binding: EsItemWhatsappBinding) : BaseHolder(binding) {
        override fun bind(shareApps : ShareApps, clickListener: BaseAdapter.ItemClickListener<in ShareApps>) {
            // The label is formatted from es_share_on with the app's title, which is a string
            // resource id resolved through the view's context.
            binding.btnWhatsapp.text = itemView.context.getString(R.string.es_share_on, itemView.context.getString(shareApps.title))
            binding.btnWhatsapp.setOnClickListener {
                clickListener.onItemClick(shareApps, bindingAdapterPosition)
            }
        }
    }

    class HolderOther(private val binding: EsItemOtherBinding) : BaseHolder(binding) {
        override fun bind(shareApps : ShareApps, clickListener: BaseAdapter.ItemClickListener<in ShareApps>) {
            binding.btnAction.setImageResource(shareApps.bg)
            // The whole tile is clickable here, whereas in the first row only the button reacts.
            itemView.setOnClickListener {
                clickListener.onItemClick(shareApps, bindingAdapterPosition)
            }
        }
    }

    /**
     * The listener accepts ShareApps or a supertype, so calling it with a ShareApps value fits
     * this unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private val itemClickListener: BaseAdapter.ItemClickListener<ShareApps> =
        itemClickListener as BaseAdapter.ItemClickListener<ShareApps>

    private val holderOther = 1
    private var holderWhatsapp = 0

    override fun getItemViewType(position: Int): Int {
        // Position 0 gives type 0 and position 3 gives type 1, so only the first item uses the
        // wide layout.
        return if (position == 0)  holderWhatsapp else holderOther
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The span lookup is installed only when the layout manager is a GridLayoutManager; any
        // other layout is left unchanged. With spanCount 4, position 0 fills row one and positions
        // 1 to 4 share row two.
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.let { gridLayoutManager ->
            val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The first item spans the whole row
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) gridLayoutManager.spanCount else 1
                }
            }
            gridLayoutManager.spanSizeLookup = spanSizeLookup
        }
    }

    init {
        // Items keep enum declaration order, so the first declared constant gets the full-width
        // layout.
        setData(ShareApps.values().toList())
    }

    override fun bindViewHolder(holder: BaseHolder, item: ShareApps) {
        holder.bind(item, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than holderOther, including 0, gets the full-width button holder.
        val holder: BaseHolder = when (viewType) {
            holderOther ->
                HolderOther(EsItemOtherBinding.inflate(inflater, parent, false))
            else -> {
                HolderWhatsApp(EsItemWhatsappBinding.inflate(inflater, parent, false))
            }
        }
        return holder
    }
}
