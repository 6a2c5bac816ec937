/*
 * Activity that hosts the tutorial pager on a LeoDialogTutorialBinding. After the base onCreate it
 * links the dots to the pager, styles the dots and next button, sets the background and shows the
 * first page's fill-media background. designType is passed to LTutAdapter through tutorialAdapter,
 * and it also decides whether configurationForFillImageDesign changes the shared image and video
 * views on page 0 and on each onNextPage. The remaining overrides give the base class the views
 * from the binding.
 */
package com.tutorial

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.github.lanvotor.tutorial.ZaltetorBaseTutorialActivity
import com.github.lanvotor.tutorial.Tutorial
import com.leo.R
import com.leo.databinding.LeoDialogTutorialBinding
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import com.tutorial.view.CustomVideoView
import util.AdSettings

abstract class LTutorialActivity : ZaltetorBaseTutorialActivity<LeoDialogTutorialBinding>() {

    /**
     * Subclasses override this. The adapter and the background logic read the same value, so they
     * agree on which layout shows the media.
     */
    protected open val designType: DesignType = DesignType.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These steps read binding and mainColor, so they run after super.onCreate.
        binding.dots.attachTo(binding.tutPager)
        // A mainColor of 0 falls back to l_tut_title_color.
        binding.dots.selectedDotColor = (
            ContextCompat.getColor(
                this,
                if (mainColor == 0) R.color.l_tut_title_color else mainColor
            )
        )

        leoConfigureNextButton()
        checkBgColor()
        configurationForFillImageDesign(0)
    }

    private fun checkBgColor() {
        // Holds the background color and whether it should be applied
        val colorSetting = bgColor
        // When no background color is set, the default color resource is used.
        if (colorSetting.isSet()) {
            binding.rootInside.setBackgroundColor(colorSetting.value())
        } else {
            binding.rootInside.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.l_default_bg_color
                )
            )
        }
    }

    private fun leoConfigureNextButton() {
        // If ads are disabled, the button keeps its layout styling. Otherwise a config string
        // picks the style, and any unknown or missing value falls to the else branch, which only
        // sets padding.
        if (!AdSettings.isEnabled(this)) return
        when (zalteTorHelper.getConfigString("tutor_buton_type")) {

            "colorful" -> {
                binding.btnNext.setPadding(8, 8, 8, 8)
                binding.btnNext.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (mainColor == 0) R.color.l_tut_title_color else mainColor
                    )
                )
            }

            "gray" -> {
                binding.btnNext.setBackgroundResource(R.drawable.leo_bg_next_2)
                binding.btnNext.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            "black" -> {
                binding.btnNext.setBackgroundResource(R.drawable.leo_bg_next_3)
                binding.btnNext.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            "colorful_border" -> {
                binding.btnNext.setTextColor(
                    ContextCompat.getColor(
                        this,
                        if (mainColor == 0) R.color.l_tut_title_color else mainColor
                    )
                )
                // The border drawable is built without shadow padding and replaces the button
                // background.
                binding.btnNext.background = updateTestButton(
                    buttonShadowPadding = false,
                    shapeResource = R.drawable.l_btn_colorful_border
                ) as Drawable
            }

            else -> {
                binding.btnNext.setPadding(8, 8, 8, 8)
            }
        }

    }


    override fun initUI() = LeoDialogTutorialBinding.inflate(layoutInflater)

    override fun getPager(): ViewPager = binding.tutPager

    override fun getBottomBanner(): LinearLayout = binding.bottomBanner

    override fun getDialogType(): DialogType = DialogType.L

    override fun getNextButton(): TextView = binding.btnNext

    /**
     * Passing mainColor and designType here makes the pages match the activity's colors and
     * layout.
     */
    override fun tutorialAdapter(context: Context, list: List<Tutorial.TutParams>) =
        LTutAdapter(context, list, mainColor, designType)

    override fun getDots(): DotsIndicator = binding.dots
    override fun getLoadingAnimView(): View? = null
    override fun getAnimationRootView(): View {
        return binding.rootInside
    }

    override fun getNativeLarge(): LinearLayout = binding.bottomNative

    /**
     * Refreshes the background media each time the page changes.
     */
    override fun onNextPage(position: Int) {
        configurationForFillImageDesign(position)
    }

    /**
     * Only FILL_MEDIA shows media behind the pager, toggling between the image and the video view
     * and fading the visible one in. Other designs do nothing here because each page shows its own
     * media.
     */
    private fun configurationForFillImageDesign(position: Int) {
        when (designType) {
            DesignType.FILL_MEDIA -> {
                // position must be a valid index. The call from onCreate with 0 therefore needs at
                // least one tutorial.
                val currentTut = tutorials[position] as Tutorial.TutParams

                binding.imgBg.isVisible = !currentTut.isVideo
                binding.videoBg.isVisible = currentTut.isVideo

                if (!currentTut.isVideo) {
                    binding.imgBg.startAnimation(fadeInAnimation)
                    binding.imgBg.setImageResource(currentTut.media)
                } else {
                    binding.videoBg.startAnimation(fadeInAnimation)
                    with(CustomVideoView) { binding.videoBg.playResource(currentTut.media) }
                }
            }

            else -> {

            }
        }
    }
}
