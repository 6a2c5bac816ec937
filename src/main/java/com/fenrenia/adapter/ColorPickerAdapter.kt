/*
 * Shows a row of colour swatches and tracks which one is picked. setColors replaces the list and
 * redraws every item. Binding tints each swatch and shows the ring only at selectedPosition. A
 * click moves that index, redraws the old and new items, and hands the colour's ARGB value to the
 * listener. getDefaultColors resolves twelve colour resources for the list.
 */
package com.fenrenia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrenia.R
import com.fenrenia.activities.DocScannerActivity
import com.fenrenia.databinding.DocColorPickerItemListBinding

/**
 * The brush colours of the signature pad. The picked colour is ringed and handed to the listener.
 */
class ColorPickerAdapter(private val context: Context?) :
    RecyclerView.Adapter<ColorPickerAdapter.ViewHolder>() {

    private var colorPickerColors: List<Int> = emptyList()
    private var onColorPickerClickListener: ((Int) -> Unit)? = null
    /**
     * Starts at 0, so the first colour is ringed before any click; setColors does not reset it.
     */
    private var selectedPosition = 0

    fun setColors(colors: List<Int>) {
        colorPickerColors = colors
        notifyDataSetChanged()
    }

    fun setOnColorPickerClickListener(listener: (Int) -> Unit) {
        onColorPickerClickListener = listener
    }

    /**
     * Runs the host's interstitial; without a DocScannerActivity host it does nothing.
     */
    fun showInters() {
        (context as? DocScannerActivity)?.showAds()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            DocColorPickerItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val color = colorPickerColors[position]
        holder.binding.imageIn.setColorFilter(color)
        holder.binding.imageOut.visibility =
            if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.binding.colorPickerView.setOnClickListener {
            val previous = selectedPosition
            // The holder's current adapter position is read at click time, because the position
            // passed to this bind can be out of date by then.
            selectedPosition = holder.adapterPosition
            // Both items are redrawn so the old ring hides and the new one shows; clicking the
            // same swatch twice just redraws that one item twice.
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            onColorPickerClickListener?.invoke(color)
        }
    }

    override fun getItemCount(): Int = colorPickerColors.size

    class ViewHolder(val binding: DocColorPickerItemListBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        @JvmStatic
        fun getDefaultColors(context: Context): List<Int> {
            return listOf(
                R.color.black, R.color.blue_color_picker, R.color.brown_color_picker,
                R.color.green_color_picker, R.color.orange_color_picker, R.color.red_color_picker,
                R.color.red_orange_color_picker, R.color.sky_blue_color_picker,
                R.color.violet_color_picker, R.color.white, R.color.yellow_color_picker,
                R.color.yellow_green_color_picker
            ).map { ContextCompat.getColor(context, it) }
        }
    }
}
