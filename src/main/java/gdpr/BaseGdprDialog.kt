/*
 * Builds and drives the content of a GDPR consent dialog whose methods follow a DialogFragment's
 * lifecycle: createView inflates the layout, onViewCreated applies the optional colours and makes
 * the fragment the listener of both buttons, and onStart widens the window. The setters have to be
 * called before onViewCreated, because the colours and the fragment are read there. onClick turns
 * the pressed button into a personalised or non-personalised choice, saves it, closes the fragment
 * and then runs the callback.
 */
package gdpr

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.github.zaltetor.mediation.R
import consent.ConsentTracker
import util.Logger

/**
 * The GDPR dialog's content and choice, shared by the normal and bottom dialogs: personalised or
 * not, kept by ConsentTracker; the dialog closes and onDialogClick runs.
 */
class BaseGdprDialog {
    private var onDialogClick: Runnable? = null
    private var dialogFragment: DialogFragment? = null
    private var backgroundColor: Int? = null
    private var titleColor: Int? = null
    private var activity: FragmentActivity? = null

    fun setOnDialogClick(onDialogClick: Runnable?) { this.onDialogClick = onDialogClick }
    fun setDialogFragment(dialogFragment: DialogFragment) { this.dialogFragment = dialogFragment }
    fun setBackgroundColor(color: Int?) { backgroundColor = color }
    fun setTitleColor(color: Int?) { titleColor = color }
    fun setActivity(activity: FragmentActivity?) { this.activity = activity }

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.zaltetor_gdpr_dialog, container, false)

    fun onViewCreated(view: View) {
        backgroundColor?.let { view.setBackgroundColor(it) }
        titleColor?.let { view.findViewById<TextView>(R.id.gdprTitle).setTextColor(it) }
        // The safe cast gives null when the fragment is not a View.OnClickListener, and both
        // buttons then get no listener at all.
        val click = dialogFragment as? View.OnClickListener
        view.findViewById<View>(R.id.btnPersonalized).setOnClickListener(click)
        view.findViewById<View>(R.id.btnNonPersonalized).setOnClickListener(click)
    }

    fun onStart() {
        // Stretches the window to full width with its height fitted to the content; it does
        // nothing while no fragment or dialog is set.
        dialogFragment?.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun onClick(v: View?) {
        // A null view or any other id returns before anything is saved, dismissed or called back.
        val personalized = when (v?.id) {
            R.id.btnPersonalized -> true
            R.id.btnNonPersonalized -> false
            else -> return
        }
        // v is non-null here because a null view returned above; a set activity wins over the
        // view's own context.
        val ctx = activity ?: v.context
        ConsentTracker.getOrCreate(ctx)?.savePersonalization(personalized)
        Logger.log("gdpr choice personalized:$personalized")
        // Dismissing while allowing state loss lets the choice close the dialog even after the
        // host's state is saved; the callback runs only after that.
        dialogFragment?.dismissAllowingStateLoss()
        onDialogClick?.run()
    }

    fun onDismiss(activity: Activity?) {
        Logger.log("gdpr dialog dismissed")
    }
}
