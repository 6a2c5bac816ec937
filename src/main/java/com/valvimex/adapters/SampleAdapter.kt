/*
 * Shows paged Sample items with one clicked item highlighted. The fileType chooses between audio
 * text rows and thumbnail tiles. PagingDataAdapter supplies the items and uses Sample.diffCallback
 * to work out changes between lists. On bind, the adapter hands its selectedItem to the holder,
 * which compares it with its own bindingAdapterPosition. A click updates selectedItem, reports the
 * item and redraws every row.
 */
package com.valvimex.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valvimex.databinding.EsItemAudioFileBinding
import com.valvimex.databinding.EsItemSampleBinding
import com.valvimex.model.FileType
import com.valvimex.model.Sample
import utils.ImageBindingAdapters

class SampleAdapter(itemClickListener: BaseAdapter.ItemClickListener<in Sample>,
    private val fileType: FileType) :
    PagingDataAdapter<Sample, SampleAdapter.BaseHolder>(Sample.diffCallback) {

    /**
     * The listener accepts Sample or a supertype, so passing a Sample through this unchecked cast
     * fits what it can take.
     */
    @Suppress("UNCHECKED_CAST")
    private val itemClickListener: BaseAdapter.ItemClickListener<Sample> =
        itemClickListener as BaseAdapter.ItemClickListener<Sample>

    /**
     * Position of the highlighted item; NO_POSITION (-1) matches no holder, so nothing starts
     * selected.
     */
    private var selectedItem: Int = RecyclerView.NO_POSITION

    abstract class BaseHolder(binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The second argument receives the adapter's selected position, not the holder's own
         * position.
         */
        abstract fun bind(vm: Sample, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        // AUDIO gets text rows; every other file type gets the thumbnail tile.
        val holder: BaseHolder = when (fileType) {
            FileType.AUDIO -> AudioViewHolder(EsItemAudioFileBinding.inflate(inflater, parent, false))
            else -> ViewHolder(EsItemSampleBinding.inflate(inflater, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // Placeholder items that are not loaded yet come back null, and then neither binding nor
        // the click handler runs for this holder.
        getItem(position)?.let { item ->
            holder.bind(item, selectedItem)
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, not when the row was bound, so it
                // follows any moves made since binding.
                selectedItem = holder.bindingAdapterPosition
                itemClickListener.onItemClick(item, holder.bindingAdapterPosition)
                notifyDataSetChanged()
            }
        }
    }

    class ViewHolder(private val binding: EsItemSampleBinding) : BaseHolder(binding) {
        override fun bind(vm: Sample, position: Int) {
            with(binding) {
                // With selectedItem 2, only the holder at position 2 marks its root view selected.
                itemView.isSelected = bindingAdapterPosition == position
                ImageBindingAdapters.loadThumbnail(img, vm.thumbnail, progress)
                this.executePendingBindings()
            }
        }
    }

    class AudioViewHolder(private val binding: EsItemAudioFileBinding) : BaseHolder(binding) {
        override fun bind(vm: Sample, position: Int) {
            // The sample's id is shown as the row title.
            binding.txtTitle.text = vm.id
            binding.txtTitle.isSelected = position == bindingAdapterPosition
            binding.cardRoot.isSelected = position == bindingAdapterPosition
            binding.imgPlaying.isSelected = position == bindingAdapterPosition
            binding.executePendingBindings()
        }
    }
}
