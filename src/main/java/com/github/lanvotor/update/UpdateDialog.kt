package com.github.lanvotor.update

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.github.lanvotor.R
import java.io.Serializable
import util.AdSettings
import util.Logger
import ads.view.RemoteConfig

/**
 * Shown only for update_status "flexible" or "immediate". It is not cancelable, so a button press
 * is needed to move on.
 */
class UpdateDialog : DialogFragment(), View.OnClickListener {

    override fun onClick(v: View?) {
        // Status is read on every click, so the Cancel outcome follows the current remote value,
        // not the one seen in show().
        activity?.let { ctx ->
            val status = RemoteConfig.get(ctx).getString("update_status")

            // Check if the user clicked the update button
            if (v?.id == R.id.btnUpdate) {
                // Redirect user to app store
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${ctx.packageName}")
                    )
                )

                // The Update path opens the store listing but never calls the listener.
                logD("status = $status, user wants to update it!")
            } else if (status == "flexible") {
                logD("status = flexible, go next activity")
                // Proceed to the next activity if the status is "flexible"
                listener?.onProceed(true)
            } else if (status == "immediate") {
                logW("status = immediate, finish activity ")
                // Finish all activities if the status is "immediate"
                ActivityCompat.finishAffinity(ctx)
            } else {
                // Default behavior: proceed to the next activity
                listener?.onProceed(true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setCancelable(false) // Disable dialog cancellation (explicit choice required).
        return inflater.inflate(R.layout.dialog_update, container, false) // Inflate the dialog layout.
    }

    override fun onStart() {
        super.onStart()
        // Set the dialog's background to transparent.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find and set the "Update" button behavior
        view.findViewById<View>(R.id.btnUpdate)?.setOnClickListener(this)

        // Find and set the "Cancel" button behavior
        view.findViewById<View>(R.id.btnCancel)?.setOnClickListener(this)
    }

    private var listener: UpdateListener? = null

    interface UpdateListener: Serializable {
        fun onProceed(b: Boolean)
    }

    private fun logD(msg: String) { Logger.debug(msg, "UpdateDialog_") }
    private fun logW(msg: String) { Logger.warn(msg, "UpdateDialog_") }
    fun setListener(listener: UpdateListener){
        this.listener = listener
    }

    companion object {
        fun show(activity: FragmentActivity?, listener: UpdateListener) {
            // Skip showing the dialog if the activity check fails.
            if (!AdSettings.isAllowed(activity)) return

            // Throws if AdSettings allowed a null activity.
            val status = RemoteConfig.get(activity!!).getString("update_status")

            // Proceed if the update status is "flexible" or "immediate".
            if (status == "flexible" || status == "immediate") {
                val dialog = UpdateDialog().apply {
                    setListener(listener) // Set the listener for update actions.
                }
                activity.supportFragmentManager.beginTransaction().apply {
                    add(dialog, dialog.tag) // Add the dialog to the fragment manager.
                    // Allows committing after the activity saved its state. The added dialog may
                    // then be lost on restore.
                    commitAllowingStateLoss() // Commit the transaction allowing state loss.
                }
            } else {
                // Proceed automatically if no update is required.
                listener.onProceed(true)
            }
        }
    }
}
