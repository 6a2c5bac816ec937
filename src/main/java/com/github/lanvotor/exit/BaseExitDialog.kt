/*
 * Base class for an exit-confirmation dialog that cannot be cancelled; subclasses supply the two
 * buttons, an optional native ad container and the styling. A subclass Builder collects a
 * configuration and a listener. showExit sets the listener directly on the dialog and puts the
 * dialog type and configuration in the fragment arguments, which onCreate reads back.
 * onViewCreated wires the buttons and applies the color, onStart sizes and places the window and
 * logs an event, and onResume loads a native ad when ads may be shown. Exiting finishes the
 * activity's task, staying dismisses the dialog, and a dismissal calls the listener's onExit.
 */
package com.github.lanvotor.exit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import analytics.getAnalytics
import ads2.AdModule
import ads2.AdModule.NativeAdLoader
import ads2.NativeEnableKey
import com.github.lanvotor.R
import core.AppContextHolder
import util.canShowAds
import android.content.DialogInterface

abstract class BaseExitDialog : DialogFragment() {
    /**
     * Assigned by the Builder through setExitListener rather than through the arguments, and
     * invoked from onDismiss.
     */
    private var exitListener: ExitListener? = null

    protected abstract fun getBtnExit(): TextView
    protected abstract fun getBtnCancel(): TextView
    /**
     * Returning null skips native ad loading in onResume.
     */
    protected abstract fun getNativeLarge(): LinearLayout?

    protected abstract fun designDefault(color: Int)
    protected abstract fun designWithNative(color: Int)

    /**
     * Filled from the arguments in onCreate; while it is null, the default color resource and a
     * dim amount of 1 are used.
     */
    protected var configure: ExitConfiguration? = null

    private var dialogType = ExitDialogType.CENTER

    /**
     * Self-typed so that chained withConfigure and withExitListener calls return the concrete
     * subclass; the unchecked casts hold only if each subclass passes itself as T.
     */
    abstract class Builder<T : Builder<T>>(private val activity: FragmentActivity?) {
        private var configure: ExitConfiguration? = null

        private var exitListener: ExitListener? = null

        fun withConfigure(configure: ExitConfiguration): T {
            this.configure = configure
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        fun withExitListener(exitListener: ExitListener): T {
            this.exitListener = exitListener
            @Suppress("UNCHECKED_CAST")
            return this as T
        }

        protected fun showExit(
            dialog: BaseExitDialog,
            dialogType: ExitDialogType = ExitDialogType.CENTER
        ) {
            // A true result is relied on to mean the activity is non-null, because the next line
            // uses !!.
            if (!canShowAds(activity)) return

            val fragmentManager = activity!!.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            dialog.setExitListener(exitListener)
            // bundleOf stores the enum as a Serializable; a non-null configure must be a type
            // bundleOf accepts, such as Serializable, or it throws, and onCreate reads both back
            // with getSerializable.
            dialog.arguments = bundleOf(
                "dialogType" to dialogType,
                "configure" to configure
            )
            transaction.add(dialog, dialog.tag)
            // Allows the add to go ahead even after the activity has saved its state.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * The gravity is applied to the dialog window in onStart.
     */
    enum class ExitDialogType(val gravity: Int) {
        BOTTOM(Gravity.BOTTOM),
        CENTER(Gravity.CENTER)
    }

    /**
     * An AdModule registered under the fixed name "exit"; color holds a color resource id, and
     * dimAmount is the window dim from 0 (none) to 1 (fully dark).
     */
    abstract class ExitConfiguration(
        nativeEnableKey: NativeEnableKey? = null,
        nativeListener: NativeAdLoader? = null
    ) :
        AdModule("exit", null, null, nativeKeys = nativeEnableKey, nativeLoader = nativeListener) {
        @ColorRes
        var color: Int = R.color.zaltetor_tutorial_main_color
        var dimAmount = 1f
    }

    interface ExitListener {
        fun onExit()
    }

    private fun designConfigurations() {
        // Skips styling when the fragment has no view yet.
        val context = view?.context ?: return
        designDefault(configure?.color ?: R.color.zaltetor_tutorial_main_color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so only the two buttons leave
        // it.
        isCancelable = false
        // The typed getSerializable overload exists only from API 33 on
        dialogType = (arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable(
                "dialogType",
                ExitDialogType::class.java
            )
            else getSerializable("dialogType")
        } as? ExitDialogType)
            ?: ExitDialogType.CENTER
        // Same version split as above; as? turns a missing key or a value of another type into
        // null.
        configure = arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializable(
                "configure",
                ExitConfiguration::class.java
            )
            else getSerializable("configure")
        } as? ExitConfiguration
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // stayApp's dismissAllowingStateLoss also ends up here, so onExit fires when the user
        // stays as well.
        exitListener?.onExit()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so loadNative can be called more than once during one dialog's
        // lifetime.
        if (canShowAds(activity)) {
            val nativeLarge = getNativeLarge()
            if (nativeLarge != null) {
                configure?.loadNative(requireActivity(), nativeLarge)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        getAnalytics(AppContextHolder.context).logEvent("exit_opened", null)
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Number lets the Int and Float branches share one variable; for example, on a
            // 1080-pixel-wide screen BOTTOM gives 1080 and CENTER gives 1080 * 0.9 = 972 pixels.
            val width: Number =
                if (dialogType == ExitDialogType.BOTTOM) resources.displayMetrics.widthPixels
                else resources.displayMetrics.widthPixels * .9F

            window?.setLayout(width.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setDimAmount(configure?.dimAmount ?: 1f)
            window?.setGravity(dialogType.gravity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBtnExit().apply {
            setOnClickListener {
                closeApp()
            }
        }
        getBtnCancel().apply {
            setOnClickListener {
                stayApp()
            }
        }
        designConfigurations()
    }


    fun setExitListener(exitListener: ExitListener?) {
        this.exitListener = exitListener
    }

    protected fun stayApp() {
        getAnalytics(AppContextHolder.context).logEvent("user_in_app_from_exit_dialog", null)
        dismissAllowingStateLoss()
    }

    protected fun closeApp() {
        getAnalytics(AppContextHolder.context).logEvent("user_exit_with_dialog", null)
        // Finishes the activity and also removes its task from the recent-apps list.
        activity?.finishAndRemoveTask()
    }
}
