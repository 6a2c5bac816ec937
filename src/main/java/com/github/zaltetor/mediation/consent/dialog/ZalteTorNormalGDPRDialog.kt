/*
 * Centered consent dialog that, like the bottom-sheet variant, hands its view, clicks and
 * lifecycle steps to a BaseGdprDialog stored in the companion object. newInstance creates a fresh
 * fragment and a fresh handler. It passes the handler the click callback, the fragment and
 * optional background and title colors. Because the handler is shared, the latest newInstance call
 * decides what every existing instance forwards to.
 */
package com.github.zaltetor.mediation.consent.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment
import gdpr.BaseGdprDialog

open class ZalteTorNormalGDPRDialog : DialogFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(
            onDialogClick: Runnable?,
            backgroundColor: Int? = null,
            textColor: Int? = null,
        ): ZalteTorNormalGDPRDialog? {
            // textColor is passed on as the handler's title color; null values are forwarded
            // unchanged.
            return createDialog(onDialogClick, backgroundColor, textColor)
        }

        private fun createDialog(
            onDialogClick: Runnable?,
            @ColorInt backgroundColor: Int? = null,
            @ColorInt titleColor: Int? = null,
        ): ZalteTorNormalGDPRDialog {
            val dialogFragment = ZalteTorNormalGDPRDialog()
            baseGDPRDialog = BaseGdprDialog()
            baseGDPRDialog?.setOnDialogClick(onDialogClick)
            baseGDPRDialog?.setDialogFragment(dialogFragment)
            baseGDPRDialog?.setBackgroundColor(backgroundColor)
            baseGDPRDialog?.setTitleColor(titleColor)

            // Back presses and outside touches do not close the dialog.
            dialogFragment.isCancelable = false
            return dialogFragment
        }

        /**
         * Private to this class, so it is not shared with the bottom-sheet variant's handler.
         */
        private var baseGDPRDialog: BaseGdprDialog? = null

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
        // Returns null, leaving the fragment without a view, when no handler has been created.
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

    override fun onDismiss(dialog: DialogInterface) {
        // Passes the host activity, which is null once the fragment is detached.
        baseGDPRDialog?.onDismiss(activity)
    }

}
