/*
 * Shows a dialog asking for permission, with an Allow text and a close icon. open creates the
 * fragment, stores the caller's listener and shows it. Allow then notifies that listener, or else
 * the host activity when it implements Listener, and both controls close the dialog.
 */
package com.zentavex.pdfdocscanner.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.zentavex.pdfdocscanner.R
import com.zentavex.pdfdocscanner.databinding.DialogPermissionBinding

class PermissionDialog : DialogFragment(R.layout.dialog_permission) {

    interface Listener {
        fun onAllow()
    }

    private lateinit var binding: DialogPermissionBinding
    /**
     * May stay null, in which case Allow uses the host activity if it is a Listener.
     */
    private var listener: Listener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DialogPermissionBinding.bind(view)

        binding.textAllow.setOnClickListener {
            (listener ?: activity as? Listener)?.onAllow()
            // Dismissing while allowing state loss still closes the dialog after the host's state
            // has already been saved.
            dismissAllowingStateLoss()
        }
        binding.imageClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The window gets a rounded white background drawable in place of its default one.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_full_rounded_white)
    }

    private fun setPermissionDialogListener(listener: Listener?) {
        this.listener = listener
    }

    companion object {
        @JvmStatic
        fun open(activity: FragmentActivity, listener: Listener?) {
            val dialog = PermissionDialog()
            dialog.setPermissionDialogListener(listener)

            // use supportFragmentManager
            dialog.show(activity.supportFragmentManager, dialog.tag)
        }
    }
}
