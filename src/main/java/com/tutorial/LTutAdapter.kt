/*
 * Builds one page per pager position: instantiateItem chooses a layout from the design type, fills
 * in media, title and description from the resource ids in the tutorial params, colors the text,
 * then adds the page root to the container. It returns that same root as the page key. destroyItem
 * removes the key as a view and isViewFromObject compares by identity, so all three depend on the
 * key being the view itself. In the FILL_MEDIA design the page holds only text.
 */
package com.tutorial

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.github.lanvotor.tutorial.ZaltetorBaseTutorialActivity
import com.github.lanvotor.tutorial.Tutorial
import com.github.lanvotor.tutorial.TutorialBaseAdapter
import com.leo.R
import com.leo.databinding.ItemTutFillImageBinding
import com.leo.databinding.ItemTutFullBinding
import com.tutorial.view.CustomVideoView

/**
 * A null mainColor leaves the title in its layout color, 0 selects l_tut_title_color, and any
 * other value is used as a color resource id.
 */
class LTutAdapter(
    context: Context,
    private val tutorials: List<Tutorial.TutParams>,
    private val mainColor: Int? = R.color.l_tut_title_color,
    private val designType: ZaltetorBaseTutorialActivity.DesignType? =
        ZaltetorBaseTutorialActivity.DesignType.DEFAULT,
) :
    TutorialBaseAdapter(context, tutorials) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val inflater = LayoutInflater.from(context)

        val tutorial = tutorials[position]
        val isVideo = tutorial.isVideo

        val img: ImageView?
        val tutVideo: CustomVideoView?
        val tutTitle: TextView
        val tutDesc: TextView
        val tutorialContainer: LinearLayout
        // Each branch must assign img, tutVideo, tutDesc and tutorialContainer so these vals are
        // definitely assigned after the when. The title view is the value of the branch.
        tutTitle = when (designType) {
            ZaltetorBaseTutorialActivity.DesignType.FILL_MEDIA -> {
                // The media is shown by the activity behind the pager in this design
                val newBinding = ItemTutFillImageBinding.inflate(inflater)
                img = null
                tutVideo = null
                newBinding.tutDesc.also { tutDesc = it }
                newBinding.root.also { tutorialContainer = it }
                newBinding.tutTitle
            }

            else -> {
                val newBinding = ItemTutFullBinding.inflate(inflater)
                img = newBinding.tutImg
                tutVideo = newBinding.tutVideo
                newBinding.tutDesc.also { tutDesc = it }
                // The video card is shown only for video pages, so image pages do not show an
                // empty card.
                newBinding.cardVideo.isVisible = isVideo
                newBinding.root.also { tutorialContainer = it }
                newBinding.tutTitle
            }
        }

        val mediaRes = tutorial.media

        // In FILL_MEDIA both views are null, so these safe calls do nothing there.
        img?.isVisible = !isVideo
        tutVideo?.isVisible = isVideo

        if (isVideo && tutVideo != null) {
            with(CustomVideoView) { tutVideo.playResource(mediaRes) }
        }
        // A resource id of 0 means no media. For a video page the id still goes to the image view,
        // but that view is hidden above.
        if (mediaRes != 0)
            img?.setImageResource(mediaRes)
        val titleTextRes = tutorial.title
        // A title id of 0 keeps the layout's text. Otherwise the string goes through
        // configureTitle before it is set.
        if (titleTextRes != 0) {
            configureTitle(context.getString(titleTextRes)).also {
                tutTitle.text = it
            }
        }
        val tutContentRes = tutorial.text
        if (tutContentRes != 0) {
            tutDesc.text = context.getString(tutContentRes)
        }

        // The title is recolored only when mainColor is non-null. The description is always set to
        // l_dot_unselected_color.
        if (mainColor != null) {
            tutTitle.setTextColor(ContextCompat.getColor(context, if (mainColor == 0) R.color.l_tut_title_color else mainColor))
        }
        tutDesc.setTextColor(ContextCompat.getColor(context, R.color.l_dot_unselected_color))

        container.addView(tutorialContainer)
        return tutorialContainer
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {

        // The cast holds because instantiateItem always returns the LinearLayout binding root.
        container.removeView(item as LinearLayout)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        // Reference identity matches because the page key is the view.
        return view === item
    }

}
