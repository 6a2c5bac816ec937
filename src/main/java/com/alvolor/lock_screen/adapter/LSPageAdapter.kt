/*
 * Supplies a ViewPager with one data-bound page per WordItem. Each page lets the user toggle the
 * word's favourite flag, hear it spoken and show or hide its meaning. The meaning's visibility
 * lives in the shared pref rather than in the page, so a toggle on one page decides what pages
 * built later will show. Already-built pages keep their old visibility until they are rebuilt.
 * instantiateItem returns the page's root view as the page key, which isViewFromObject compares by
 * reference and destroyItem removes.
 */
package com.alvolor.lock_screen.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.alvolor.R
import com.alvolor.databinding.TrItemLsBinding
import words.WordItem
import prefs.ConnectionChecker
import speech.Speaker

class LSPageAdapter(private val activity: Activity, val addFav: (WordItem) -> Unit) :
    PagerAdapter() {

    /**
     * One pref instance is shared by every page; its meaning-visibility value is read each time a
     * page is built or its translate button is tapped.
     */
    val pref = ConnectionChecker.PreferencesFactory[activity]
    var wordList = ArrayList<WordItem>()

    /**
     * getCount reads wordList.size, so any change to the list must come through here to trigger
     * notifyDataSetChanged.
     */
    fun setData(wordList: ArrayList<WordItem>) {
        this.wordList = wordList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return wordList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val binding =
            TrItemLsBinding.inflate(LayoutInflater.from(container.context))

        val word = wordList[position]

        binding.meaning.isSelected = true
        binding.sentence.isSelected = true
        binding.model = word
        // Forces the binding to apply the model now rather than on the next frame, so the page
        // shows the word's values before it is added.
        binding.executePendingBindings()
        container.addView(binding.root)

        val resid = if (
            word.isFav
        ) R.drawable.tr_ic_fav_result else R.drawable.tr_ic_fav_passive

        binding.btnFav.setImageResource(resid)
        binding.meaning.visibility = pref.meaningVisibility()

        updateShowTranslateBtn(binding)

        // addFav runs before isFav is flipped, so the callback sees the old value; e.g. isFav
        // false → addFav gets false, then isFav becomes true and the icon switches to
        // tr_ic_fav_result.
        binding.btnFav.setOnClickListener {
            this.addFav(word)
            word.isFav = !word.isFav
            val resid = if (
                word.isFav
            ) R.drawable.tr_ic_fav_result else R.drawable.tr_ic_fav_passive

            binding.btnFav.setImageResource(resid)
        }

        binding.btnSpeak.setOnClickListener {
            Speaker.speak(activity, word.text)
        }
        // Only this page's views are refreshed; neighbouring pages the pager already holds keep
        // their old visibility until they are rebuilt.
        binding.showTranslate.setOnClickListener {
            pref.toggleMeaningVisibility()
            binding.meaning.visibility = pref.meaningVisibility()
            updateShowTranslateBtn(binding)
        }

        return binding.root
    }

    private fun updateShowTranslateBtn(binding: TrItemLsBinding) {
        val resid = if (
            pref.meaningVisibility() == View.VISIBLE
        ) R.drawable.tr_ic_translate_active_result else R.drawable.tr_ic_translate_passive_result

        binding.showTranslate.setImageResource(resid)
    }

    /**
     * The object is the root view returned by instantiateItem, so the cast holds for every page
     * this adapter creates.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    companion object {
        /**
         * Layouts that set the loadFile attribute on an ImageView call this; Glide shows
         * tr_sunrise as a placeholder while the image loads.
         */
        @BindingAdapter("loadFile")
        @JvmStatic
        fun ImageView.loadFile( uri: String?) {

            Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.tr_sunrise)
                .into(this)

        }
    }


}
