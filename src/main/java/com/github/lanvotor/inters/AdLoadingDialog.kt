/*
 * Shows a non-cancelable loading dialog over an AppCompat activity for a short delay, then runs a
 * callback and dismisses itself. The companion show() reads a remote delay. A negative value skips
 * the dialog and calls the listener at once. Zero keeps the 500 ms default, and a positive value
 * replaces it in milliseconds. Listener and delay are stored on the instance before it is added,
 * so onViewCreated uses them.
 */
package com.github.lanvotor.inters

import util.AdSettings
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.github.lanvotor.R
import ads.view.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdLoadingDialog : DialogFragment() {

    private var listener: () -> Unit = {}

    private var time: Long = 500L


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not cancelable, so the back button cannot close it before the listener runs.
        isCancelable = false
        // The coroutine belongs to the fragment's lifecycleScope, so if the fragment is destroyed
        // during the delay the listener never runs.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(time)
            listener()
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.ut_adloading_dialog, container, false)

    companion object {

        fun show(activity: Activity?, listener: () -> Unit): AdLoadingDialog {
            val dialog = AdLoadingDialog()
            // With an invalid activity, an unattached dialog is returned and the listener is never
            // called.
            if (!AdSettings.isActivityValid(activity)) return dialog

            dialog.listener = listener
            if (activity != null && AdSettings.isActivityValid(activity) && activity is AppCompatActivity) {
                val adWarningTime =
                    RemoteConfig.getInstance(activity).getInt("adwarning_time")

                when {
                    adWarningTime < 0 -> listener()
                    else -> {
                        if (adWarningTime > 0) dialog.time = adWarningTime.toLong()
                        activity.supportFragmentManager.beginTransaction().apply {
                            add(dialog, dialog.tag)
                            commitAllowingStateLoss()
                        }
                    }
                }
            }
            return dialog
        }
    }

}
