package com.intro

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.github.lanvotor.intro.ZaltetorIntroActivity

/** The intro screen: plays the app's intro animation while the intro steps run. */
abstract class BaseIntroActivity : ZaltetorIntroActivity() {

    /** The animation (a raw Lottie file) and whether it repeats. */
    class IntroParams(@RawRes val rawRes: Int, val loop: Boolean)

    protected abstract fun getIntroParams(): IntroParams

    override fun initContentView(): View {
        val params = getIntroParams()
        val animation = LottieAnimationView(this).apply {
            id = View.generateViewId()
            setAnimation(params.rawRes)
            repeatCount = if (params.loop) LottieDrawable.INFINITE else 0
            playAnimation()
        }
        val root = FrameLayout(this)
        root.addView(animation, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        return root
    }
}
