/*
 * Base ViewPager adapter over a list of TutParams pages, whose shown page count can be reduced by
 * the remote tut_page_count value, with a title styling helper for subclasses.
 */
package com.github.lanvotor.tutorial

import android.content.Context
import android.text.SpannableString
import androidx.viewpager.widget.PagerAdapter
import com.github.lanvotor.tutorial.Tutorial.TutParams
import ads.view.RemoteConfig
import s4.TextStyler

abstract class TutorialBaseAdapter(
    private val context: Context,
    private val tutorials: List<TutParams>
) : PagerAdapter() {

    enum class ItemType {
        DEFAULT, EVENTS, PROFILE
    }

    private val remoteTutPageCount = RemoteConfig.getInstance(context).getInt("tut_page_count")

    /**
     * For example, with 5 pages a remote value of 3 shows 3, while 0 or 7 shows all 5.
     */
    override fun getCount() = when {
        remoteTutPageCount > 0 && remoteTutPageCount <= tutorials.size -> remoteTutPageCount
        else -> tutorials.size
    }

    protected fun configureTitle(text: String): SpannableString {
        return TextStyler.styleTitle(context, text)
    }
}
