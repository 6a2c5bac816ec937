/*
 * Builds TapTargetView highlights with one fixed style: blue outer circle, white text in a custom
 * font, and a transparent target. createTapTarget returns the target for the caller to show or
 * chain. showTapTarget builds an identical target inline and displays it at once, so a style
 * change must be made in both places.
 */
package ui

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.fenrenia.R
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView

object TapTargetHelper {

    fun createTapTarget(
        activity: Activity,
        targetView: View,
        @StringRes titleRes: Int,
        @StringRes descriptionRes: Int
    ): TapTarget {
        return TapTarget.forView(
            targetView,
            activity.getString(titleRes),
            activity.getString(descriptionRes)
        )
            .outerCircleColor(R.color.blue_color_picker)
            .outerCircleAlpha(0.7f)
            .targetCircleColor(R.color.white)
            .titleTextSize(22)
            .descriptionTextSize(16)
            .textColor(R.color.white)
            .textTypeface(ResourcesCompat.getFont(activity, R.font.sofia_regular))
            .dimColor(R.color.black)
            .drawShadow(true)
            .cancelable(false)
            .tintTarget(true)
            .transparentTarget(true)
            .targetRadius(80)
    }

    fun showTapTarget(
        activity: Activity,
        targetView: View,
        @StringRes titleRes: Int,
        @StringRes descriptionRes: Int
    ) {
        // Shows the target immediately with no listener, so the caller is not told when it is
        // dismissed.
        TapTargetView.showFor(
            activity, TapTarget.forView(
                targetView,
                activity.getString(titleRes),
                activity.getString(descriptionRes)
            )
                .outerCircleColor(R.color.blue_color_picker)
                .outerCircleAlpha(0.7f)
                .targetCircleColor(R.color.white)
                .titleTextSize(22)
                .descriptionTextSize(16)
                .textColor(R.color.white)
                .textTypeface(ResourcesCompat.getFont(activity, R.font.sofia_regular))
                .dimColor(R.color.black)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(80)
        )
    }
}
