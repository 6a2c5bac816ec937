/*
 * Opens a full-screen editor over the values held by ConfigStore when the ShakeDetector callback
 * passes true, and otherwise tells the listener to proceed at once. The dialog copies
 * ConfigStore.getAll() into a HashMap and hands it to RcItemAdapter, which writes edits into that
 * same map. The confirm button saves the map back. The listener must be set before the dialog is
 * added, because it is only read when the dialog is removed.
 */
package com.github.lanvotor.update

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.lanvotor.R
import util.AdSettings
import config.ConfigStore
import sensor.ShakeDetector

class DebugRcDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onStop() {
        super.onStop()
        // Runs once the dialog is being removed (confirm or cancel), so the caller is told to
        // proceed only when the editor is closed, not when the app goes to the background.
        if (isRemoving) listener?.onProceed(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.rv)
        // The copy keeps edits out of the stored values until confirm is pressed; the !! throws if
        // getAll returns null.
        val map = HashMap(ConfigStore.getAll()!!)
        val adapter = RcItemAdapter(map)
        rv.adapter = adapter

        view.findViewById<View>(R.id.confirm)?.setOnClickListener {
            ConfigStore.save(adapter.hm)
            // Dismissing removes the fragment, so onStop sees isRemoving and calls onProceed.
            this.dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_custom_rc, container, false)
    }

    private var listener: UpdateDialog.UpdateListener? = null

    fun setListener(listener: UpdateDialog.UpdateListener) {
        this.listener = listener
    }
    
    companion object {
        fun show(activity: FragmentActivity?, listener: UpdateDialog.UpdateListener) {
            // When this check fails, neither branch runs and the listener is never called.
            if (!AdSettings.isAllowed(activity)) return

            ShakeDetector(activity!!, {
                if (it) {
                    activity.supportFragmentManager.beginTransaction().apply {
                        val d = DebugRcDialog().apply { setListener(listener) }
                        // d.tag is still null before the add, so the dialog is added with no tag.
                        add(d, d.tag)
                        commitAllowingStateLoss()
                    }
                } else {
                    listener.onProceed(true)
                }
            })
        }
    }
}
