/*
 * A base dialog that explains a permission request and, on Continue, asks PermissionUtils for the
 * permissions passed in its arguments before dismissing. Subclasses supply the header, description
 * and button views and the callback. onCreate reads the permission list and optional DesignParams
 * from the arguments. onViewCreated then wires the buttons and applies any non-zero design
 * resources.
 */
package com.utils.permission

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.files.PermissionUtils
import java.io.Serializable

abstract class BasePermissionDialog : DialogFragment() {

    private var permissions: Array<String>? = null
    private var permissionCallback: Runnable? = null
    protected var designParams: DesignParams? = null

    protected fun setPermissionCallback(permissionCallback: Runnable?) {
        this.permissionCallback = permissionCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the argument keys designParams and permissions; when there are no arguments, both
        // stay null.
        designParams = arguments?.getSerializable("designParams") as DesignParams?
        permissions = arguments?.getStringArray("permissions")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnContinue.setOnClickListener {
            // With no permissions, the click does nothing and the dialog stays open.
            if (permissions == null || permissions?.isEmpty() == true) return@setOnClickListener
            PermissionUtils.requestPermissions(view.context, permissionCallback, *permissions!!)
            dismissAllowingStateLoss()
        }

        btnCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        designParams?.let {
            // Zero counts as unset and keeps whatever the subclass layout already shows.
            if (it.headerRes != 0) header.setImageResource(it.headerRes)
            if (it.descriptionRes != 0) desc.setText(it.descriptionRes)
            if (it.colorRes != 0) btnContinue.setTextColor(ContextCompat.getColor(view.context, it.colorRes))
        }
    }

    /**
     * These are read in onViewCreated, so subclasses must be able to supply them by then.
     */
    protected abstract val header: ImageView
    protected abstract val desc: TextView
    protected abstract val btnContinue: TextView
    protected abstract val btnCancel: View

    class DesignParams : Serializable {
        val headerRes: Int = 0

        val descriptionRes: Int = 0

        val colorRes: Int = 0
    }
}
