/*
 * Shows a help dialog that loops a bundled raw video and offers a "don't show again" switch. Both
 * flags it relies on are persisted through ConnectionChecker. On the first call, showDialog always
 * shows the dialog and records that it was shown. Later calls show it only when forced or when the
 * user has not opted out. Any dismissal is forwarded to the listener set through setListener.
 */
package com.alvolor.copy_popup.dilaog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alvolor.R
import com.alvolor.databinding.TrFragmentCopyDialogBinding
import helpers.ConnectionChecker

class CopyDialog : DialogFragment() {

    private var _binding: TrFragmentCopyDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this accessor throws.
     */
    private val binding get() = _binding!!
    fun interface DismissListener {
        fun onDismissed()
    }

    private var listener: DismissListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TrFragmentCopyDialogBinding.inflate(inflater, container, false)
        binding.dialog = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference because the fragment can outlive its view.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val checker = ConnectionChecker(requireActivity())
        val resId = R.raw.tr_copy
        val uri =
            "android.resource://${activity?.packageName}/$resId";
        uri.let {
            binding.mVideo.setVideoURI(Uri.parse(it))
            binding.mVideo.start()
            // Restarting on completion loops the video for as long as the dialog is open.
            binding.mVideo.setOnCompletionListener { binding.mVideo.start() }
        }
        // Setting the switch before attaching its listener keeps the initial value from being
        // written back.
        binding.btnDontShow.isChecked = checker.isDontShowAgain()
        binding.copyDesc.isSelected = true
        binding.btnDontShow.setOnCheckedChangeListener { _, isChecked ->
            activity ?: return@setOnCheckedChangeListener
            checker.setDontShowAgain(isChecked)
        }

    }

    fun showDialog(activity: FragmentActivity?, forceShow: Boolean = false) {
        activity ?: return
        val checker = ConnectionChecker(activity)
        // For example, once the shown flag is set and "don't show again" is on, the dialog appears
        // only when forceShow is true.
        if (!checker.isCopyDialogShown()) {
            this.show(
                activity.supportFragmentManager,
                this.tag
            )
            // Runs right after show is requested, so the dialog counts as shown from the first
            // call.
            checker.setCopyDialogShown(true)
        } else if (forceShow || !checker.isDontShowAgain()) {
            this.show(
                activity.supportFragmentManager,
                this.tag
            )
        }
    }

    fun setListener(listener: DismissListener?) {
        this.listener = listener
    }
}
