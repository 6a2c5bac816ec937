/*
 * Shows gallery media as audio rows and highlights the row the user last clicked. Items arrive
 * through the base adapter's setData. The base adapter's onBindViewHolder calls bindViewHolder,
 * which fills the row and sets a click handler. That handler records the position, reports the
 * click and redraws all rows so the highlight moves. Because the holder is an inner class, every
 * holder reads the adapter's selectedItem directly.
 */
package com.valvimex.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valvimex.databinding.EsItemAudioFileBinding
import com.valvimex.model.FileType
import com.valvimex.model.GalleryMedia
import utils.ImageBindingAdapters

class GalleryAdapter(
    clickListener: BaseAdapter.ItemClickListener<in GalleryMedia>,
    private val fileType: FileType
) : BaseAdapter<GalleryMedia, GalleryAdapter.BaseHolder>() {

    /**
     * The listener may accept any supertype of GalleryMedia, so calling it with a GalleryMedia
     * through this unchecked cast matches what it can take.
     */
    @Suppress("UNCHECKED_CAST")
    private val clickListener: BaseAdapter.ItemClickListener<GalleryMedia> =
        clickListener as BaseAdapter.ItemClickListener<GalleryMedia>

    /**
     * Adapter position of the highlighted row; NO_POSITION (-1) equals no bound position, so
     * nothing is highlighted before the first click.
     */
    private var selectedItem: Int = RecyclerView.NO_POSITION

    abstract class BaseHolder(binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(gm: GalleryMedia)
    }

    inner class AudioMediaHolder(val binding: EsItemAudioFileBinding) :
        BaseHolder(binding) {
        override fun bind(gm: GalleryMedia) {
            binding.txtTitle.text = gm.name
            binding.txtDuration.text = ImageBindingAdapters.formatDuration(gm.duration)
            // The three views are selected only on the row whose current position equals the
            // adapter's selectedItem.
            binding.txtTitle.isSelected = this@GalleryAdapter.selectedItem == bindingAdapterPosition
            binding.cardRoot.isSelected = this@GalleryAdapter.selectedItem == bindingAdapterPosition
            binding.imgPlaying.isSelected = this@GalleryAdapter.selectedItem == bindingAdapterPosition
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        // This when has only an else branch, so every file type gets the audio row layout.
        val holder: BaseHolder = when (fileType) {
            else -> AudioMediaHolder(EsItemAudioFileBinding.inflate(inflater, parent, false))
        }
        return holder
    }

    override fun bindViewHolder(holder: BaseHolder, item: GalleryMedia) {
        holder.bind(item)
        holder.itemView.setOnClickListener {
            this@GalleryAdapter.selectedItem = holder.bindingAdapterPosition
            clickListener.onItemClick(item, holder.bindingAdapterPosition)
            // A full redraw rebinds every row, so clicking row 3 after row 1 clears row 1's
            // highlight and sets row 3's.
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the base adapter's own backing list, not a copy.
     */
    fun data() = getDataList()
}
