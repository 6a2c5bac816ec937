/*
 * Supplies a card slider with six fixed drawables: onCreateViewHolder inflates an image item
 * binding and bindVH puts the drawable at that position into it.
 */
package com.zentavex.pdfdocscanner.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.islamkhsh.CardSliderAdapter
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.ItemSubscriptionImageBinding

class CardSliderViewPagerAdapter : CardSliderAdapter<CardSliderViewPagerAdapter.MovieViewHolder>() {
    private val movies: List<Int> =
        listOf(
            R.drawable.image1,
            R.drawable.image2,
            R.drawable.image3,
            R.drawable.image4,
            R.drawable.image5,
            R.drawable.image6
        )

    /**
     * This is the bind hook of CardSliderAdapter; position indexes movies directly, which stays in
     * range because getItemCount returns movies.size.
     */
    override fun bindVH(holder: MovieViewHolder, position: Int) {
        holder.binding.imageSubs.setImageResource(movies[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemSubscriptionImageBinding.inflate(layoutInflater, parent, false)
        return MovieViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    /**
     * Keeps the binding so bindVH reaches imageSubs without view lookups.
     */
    inner class MovieViewHolder(val binding: ItemSubscriptionImageBinding) :
        RecyclerView.ViewHolder(binding.root)

}
