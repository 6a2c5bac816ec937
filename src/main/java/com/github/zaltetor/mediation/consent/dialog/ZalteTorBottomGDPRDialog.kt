/*
 * Bottom-sheet consent dialog that hands view creation, click handling and its lifecycle steps to
 * a BaseGdprDialog held in the companion object. Each newInstance call builds a new fragment and
 * replaces the shared handler, wiring in the click callback and that fragment. Because of this,
 * every instance forwards to the handler of the most recently created dialog. Before the handler
 * inflates the view, the window gets a transparent background and the bottom-sheet animation
 * style.
 */
package com.github.zaltetor.mediation.consent.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.zaltetor.mediation.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gdpr.BaseGdprDialog

open class ZalteTorBottomGDPRDialog: BottomSheetDialogFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(
            onDialogClick: Runnable?,
        ): ZalteTorBottomGDPRDialog? {
            return createDialog(onDialogClick)
        }

        private fun createDialog(onDialogClick: Runnable?): ZalteTorBottomGDPRDialog {
            val dialogFragment = ZalteTorBottomGDPRDialog()
            buildHandler()
            baseGDPRDialog?.setOnDialogClick(onDialogClick)
            baseGDPRDialog?.setDialogFragment(dialogFragment)
            // Only the dialog's own controls can close it, because back presses and outside
            // touches are ignored.
            dialogFragment.isCancelable = false
            return dialogFragment
        }

        /**
         * Public and shared by all instances; it stays null until the first newInstance, and while
         * it is null every forwarding call is skipped.
         */
        var baseGDPRDialog: BaseGdprDialog? = null

        private fun buildHandler() {
            baseGDPRDialog = BaseGdprDialog()
        }

    }


    override fun onClick(v: View?) {
        baseGDPRDialog?.onClick(v)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        baseGDPRDialog?.setActivity(activity)
        val win = dialog?.window
        val params = win?.attributes
        params?.windowAnimations = R.style.BottomSheetDialogAnimations
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Yields null when no handler exists, which leaves the fragment without a view.
        return baseGDPRDialog?.createView(inflater, container)
    }


    override fun onStart() {
        super.onStart()
        baseGDPRDialog?.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseGDPRDialog?.onViewCreated(view)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogAnimations
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Passes the host activity, which is null if the fragment is already detached.
        baseGDPRDialog?.onDismiss(activity)
    }
}
