/*
 * Slides each page by its own width times position and flattens its height as it leaves the
 * centre, restarting the fade-in animation on every call.
 */
package com.github.lanvotor.tutorial

import android.view.View
import android.view.animation.AnimationUtils
import androidx.viewpager.widget.ViewPager
import com.github.lanvotor.R
import kotlin.math.abs

class CustomPageTransformer : ViewPager.PageTransformer {
    private val animResId: Int = R.anim.tutor_fade_in
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val xpos: Float
        xpos = pageWidth * position
        // For example, position 0.5 on a 400 px page gives translationX 200 and scaleY 0.5.
        val yPos = 1 - abs(position)
        view.translationX = xpos
        view.scaleY = yPos
        view.startAnimation(AnimationUtils.loadAnimation(view.context, animResId))
    }

}
