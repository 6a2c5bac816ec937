package com.github.lanvotor.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ads.view.RemoteConfig
import com.github.lanvotor.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import util.AdSettings

/**
 * The tutorial pager: one page per tutorial entry (as many as tut_page_count allows), dots, and a
 * Next button that turns into Start on the last page and then opens the next screen. With the
 * remote key tutorial_enabled off the next screen opens at once.
 */
abstract class ZaltetorBaseTutorialActivity<VB : ViewBinding> : AppCompatActivity() {

    enum class DesignType { DEFAULT, FILL_MEDIA }

    enum class DialogType { L }

    /** The background colour from tutorial_fullscreen_bg_color: isSet() whether it is set, value() the colour. */
    class BgColor(private val color: Int?) {
        fun isSet(): Boolean = color != null
        fun value(): Int = color ?: 0
    }

    /** Reads the tutorial's remote settings. */
    inner class ZalteTorHelper {
        fun getConfigString(key: String): String = RemoteConfig.getInstance(this@ZaltetorBaseTutorialActivity).getString(key)
    }

    protected lateinit var binding: VB
        private set

    /** Colour resource of titles, dots and buttons; 0 leaves the layout's colour. */
    protected open val mainColor: Int = R.color.zaltetor_tutorial_main_color

    protected val bgColor: BgColor by lazy {
        val value = zalteTorHelper.getConfigString("tutorial_fullscreen_bg_color")
        BgColor(runCatching { Color.parseColor(value) }.getOrNull())
    }

    protected val zalteTorHelper = ZalteTorHelper()

    protected lateinit var tutorials: List<Tutorial>
        private set

    protected val fadeInAnimation: Animation by lazy { AnimationUtils.loadAnimation(this, R.anim.tutor_fade_in) }

    protected abstract fun initUI(): VB
    protected abstract fun getPager(): ViewPager
    protected abstract fun getBottomBanner(): LinearLayout
    protected abstract fun getDialogType(): DialogType
    protected abstract fun getNextButton(): TextView
    protected abstract fun tutorialAdapter(context: Context, list: List<Tutorial.TutParams>): PagerAdapter
    protected abstract fun getDots(): DotsIndicator
    protected abstract fun getLoadingAnimView(): View?
    protected abstract fun getAnimationRootView(): View
    protected abstract fun getNativeLarge(): LinearLayout

    /** The pages, in order. */
    protected abstract fun getTutorialList(): List<Tutorial.TutParams>

    /** The screen that follows the tutorial. */
    protected abstract fun getNextClass(): Class<out Activity>

    protected open fun onNextPage(position: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = getTutorialList()
        tutorials = list
        binding = initUI()
        setContentView(binding.root)
        supportActionBar?.hide()
        if (!RemoteConfig.getInstance(this).getBoolean("tutorial_enabled") || list.isEmpty()) {
            goNext()
            return
        }
        val adapter = tutorialAdapter(this, list)
        val pager = getPager()
        pager.adapter = adapter
        getLoadingAnimView()?.visibility = View.GONE
        getAnimationRootView().startAnimation(fadeInAnimation)
        updateNextText(0, adapter.count)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateNextText(position, adapter.count)
                onNextPage(position)
            }
        })
        getNextButton().setOnClickListener {
            val position = pager.currentItem
            if (position < adapter.count - 1) pager.currentItem = position + 1 else goNext()
        }
    }

    private fun updateNextText(position: Int, count: Int) {
        getNextButton().setText(if (position >= count - 1) R.string.btn_tutorial_start else R.string.btn_tutorial_next)
    }

    private fun goNext() {
        if (!AdSettings.isActivityValid(this)) return
        val next = Intent(this, getNextClass())
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }

    /**
     * The Next button's background from a shape resource, bordered in the main colour;
     * buttonShadowPadding adds the room a shadow needs.
     */
    protected fun updateTestButton(buttonShadowPadding: Boolean, @DrawableRes shapeResource: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(this, shapeResource)?.mutate() ?: return null
        val color = ContextCompat.getColor(this, if (mainColor == 0) R.color.l_tut_title_color else mainColor)
        if (drawable is GradientDrawable) {
            drawable.setStroke(AdSettings.dpToPx(this, 2f), color)
        }
        if (buttonShadowPadding) {
            val p = AdSettings.dpToPx(this, 4f)
            getNextButton().setPadding(p, p, p, p)
        }
        return drawable
    }
}
