package com.valvimex.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Rows hold exactly the items of the last setData call, in that order.
 */
abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val dataList = ArrayList<T>()
    fun interface ItemClickListener<T> {
        /**
         * Called when an item of the adapter is clicked.
         *
         * @param item the clicked item
         * @param position the adapter position of the clicked item
         */
        fun onItemClick(item: T, position: Int)
    }

    /**
     * This method should be overridden
     *
     * @param viewHolder A [ViewHolder] object created by the [onCreateViewHolder] method.
     * @param item         The item to be displayed by the [viewHolder]
     */
    protected abstract fun bindViewHolder(viewHolder: VH, item: T)

    /**
     * @param position the position of data
     * @return data at the certain position, or null if there is no data
     */
    protected fun getItem(position: Int) = if (dataList.isEmpty())
        /**
         * Null only when the list is empty; with items present, a position outside 0 until size
         * throws IndexOutOfBoundsException.
         */
        null else dataList[position]

    /**
     * Links a [ViewHolder] to data at the certain position.
     * You won't need to override that method. Override [bindViewHolder]
     *
     * @param viewHolder The [ViewHolder] created by the [onCreateViewHolder] method.
     * @param position the position to which this [ViewHolder] should be updated
     */
    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        getItem(position)?.let { bindViewHolder(viewHolder, it) }
    }

    /**
     * Get the [List] collection of data
     */
    protected fun getDataList(): ArrayList<T> {
        // This is the adapter's own list, not a copy, so changes made through it appear on screen
        // only after a notify call.
        return dataList
    }

    /**
     * Clear the old data set and set the new data set
     *
     * @param data An [List] of T (generic) containing the items to be displayed
     */
    fun setData(data: List<T>) {
        dataList.clear()
        dataList.addAll(data)
        // Every row is rebound, since no per-item change is reported.
        notifyDataSetChanged()
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
