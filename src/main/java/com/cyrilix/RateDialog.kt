package com.cyrilix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import analytics.getAnalytics
import core.AppContextHolder
import com.zentavex.pdfdocscanner.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Asks the user to rate the app. Four or five stars open the store listing; fewer send the
 * feedback (a RateUser) as an analytics event. Once rated, only a forced show asks again. The
 * listener hears the rating and whether the dialog was shown.
 */
class RateDialog : DialogFragment() {

    fun interface RateListener {
        fun onRate(rating: Float, shown: Boolean)
    }

    private var rateListener: RateListener? = null

    fun setRateListener(listener: RateListener): RateDialog {
        rateListener = listener
        return this
    }

    /** Shows the dialog; unless forced, not once the user has rated. */
    fun show(activity: FragmentActivity?, force: Boolean) {
        activity ?: return
        if (!force && isRated(activity)) {
            rateListener?.onRate(0f, false)
            return
        }
        open(activity)
    }

    /**
     * Counts the calls for the tag and shows the dialog on call number firstAt, then on every
     * every-th call after it, until the user rated. Otherwise the listener hears (0, false) at once.
     */
    fun show(activity: FragmentActivity?, tag: String, firstAt: Int, every: Int) {
        activity ?: return
        val prefs = prefs(activity)
        val count = prefs.getInt("count_$tag", 0) + 1
        prefs.edit().putInt("count_$tag", count).apply()
        val due = count == firstAt || (count > firstAt && every > 0 && (count - firstAt) % every == 0)
        if (due && !isRated(activity)) open(activity) else rateListener?.onRate(0f, false)
    }

    private fun open(activity: FragmentActivity) {
        activity.supportFragmentManager.beginTransaction().apply {
            add(this@RateDialog, "rate_dialog")
            commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cyrilix_rate_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val bar = view.findViewById<RatingBar>(R.id.rateBar)
        val feedback = view.findViewById<EditText>(R.id.rateFeedback)
        view.findViewById<View>(R.id.rateSubmit).setOnClickListener {
            val rating = bar.rating
            if (rating == 0f) return@setOnClickListener
            submit(rating, feedback.text.toString())
            close(rating)
        }
        view.findViewById<View>(R.id.rateLater).setOnClickListener { close(0f) }
    }

    private fun submit(rating: Float, feedback: String) {
        val ctx = requireContext()
        prefs(ctx).edit().putBoolean("rated", true).apply()
        if (rating >= 4f) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${ctx.packageName}"))
            try { startActivity(intent) } catch (e: Exception) { e.printStackTrace() }
        } else {
            val locale = Locale.getDefault()
            val user = RateUser(
                Build.MODEL, rating, Build.VERSION.RELEASE, feedback,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()),
                locale.country, locale.language
            )
            getAnalytics(AppContextHolder).logEvent("rate_feedback", bundleOf(
                "deviceModel" to user.deviceModel, "rate" to user.rate.toDouble(),
                "android_version" to user.android_version, "feedback" to user.feedback,
                "time" to user.time, "country" to user.country, "lang" to user.lang
            ))
        }
    }

    private fun close(rating: Float) {
        dismissAllowingStateLoss()
        rateListener?.onRate(rating, true)
    }

    private fun isRated(context: Context) = prefs(context).getBoolean("rated", false)

    private fun prefs(context: Context) = context.getSharedPreferences("cyrilix_rate", Context.MODE_PRIVATE)
}
