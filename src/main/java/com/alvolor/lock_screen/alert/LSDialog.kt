/*
 * A dialog the user cannot cancel, offering to turn the lock-screen feature on or off. On API 23
 * and later, turning it on needs overlay permission. btnEnableClick either toggles the pref
 * directly or opens the system overlay settings, and the registered result callback then saves
 * whether permission was actually granted. Both paths start or stop TranslateService to match the
 * pref, notify the listener and dismiss. The view model's button label is refreshed via updateUI
 * after each pref change. The dialog also loops a bundled video and has a "don't show again"
 * checkbox whose checked state is the inverse of the stored flag.
 */
package com.alvolor.lock_screen.alert

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.alvolor.R
import com.alvolor.databinding.TrLsDialogBinding
import com.alvolor.service.TranslateService
import prefs.ConnectionChecker
import util.AdSettings

class LSDialog: DialogFragment() {
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var viewModel: LSDialogViewModel
    private var _binding: TrLsDialogBinding? = null
    private var dialogListener: DialogListener? = null
    private lateinit var pref: ConnectionChecker
    /**
     * Valid only between onCreateView and onDestroyView, where _binding is set and cleared;
     * reading it outside that span throws.
     */
    private val binding get() = _binding!!

    interface DialogListener {
        fun onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches will not close the dialog, so it closes only through
        // clickClose, the toggle path or the permission result, each of which calls onDismiss
        // before dismissing.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewModel = ViewModelProvider(this)[LSDialogViewModel::class.java]

        _binding = TrLsDialogBinding.inflate(inflater, container, false)

        // Exposes both the view model and this fragment to the layout's binding expressions.
        binding.vm = viewModel
        binding.frag = this

        val context = requireActivity()

        pref = ConnectionChecker(context)

        viewModel.updateUI()

        val v = binding.btnDontShow
        // The checkbox shows the inverse of the flag: isDontShowAgain false → checked.
        v.isChecked = pref.isDontShowAgain.not()

        // Registration happens here, before the fragment reaches STARTED, which the Activity
        // Result API requires.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The pref is set to the real permission status instead of being toggled, so denying
            // permission leaves the feature off; granted → isLockScreenOn true → the service is
            // started below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val status = Settings.canDrawOverlays( activity)
                pref.isLockScreenOn = status
                pref.applyOverlayPermission( status)
                viewModel.updateUI()
            }
            startLSService()
            dialogListener?.onDismiss()
            this@LSDialog.dismiss()
        }


        binding.lsDesc.isSelected = true


        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // make dialog background transparent
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    /**
     * With permission already present (or below API 23) the state flips at once; otherwise the
     * flip is replaced by the settings round trip handled in the launcher callback.
     */
    fun btnEnableClick() {
        val activity = this@LSDialog.activity ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                checkLockScreenStateAndSave()
            } else {
                // The package: URI opens the overlay-permission page for this app specifically.
                val myIntent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${requireActivity().packageName}")
                )
                activityResultLauncher?.launch(myIntent)
            }
        } else {
            checkLockScreenStateAndSave()
        }
    }

    fun clickClose() {
        dialogListener?.onDismiss()
        this@LSDialog.dismiss()
    }

    private fun checkLockScreenStateAndSave() {
        // alternate lockscreen state
        val isOn = pref.isLockScreenOn
        // Turning off needs no permission check, so on → off here stops the service in
        // startLSService.
        pref.isLockScreenOn = !isOn

        viewModel.updateUI()

        dialogListener?.onDismiss()
        this@LSDialog.dismiss()
        startLSService()
    }

    /**
     * Reads the pref after it has been updated, so the service always follows the latest saved
     * state.
     */
    private fun startLSService() {
        if (pref.isLockScreenOn) {
            TranslateService.TranslateServiceLauncher.start(activity)
        } else {
            TranslateService.TranslateServiceLauncher.stop(activity)
        }

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnDontShow.setOnClickListener {
            // Each tap flips the stored flag, and the checkbox is then redrawn as its inverse to
            // keep the two in step.
            pref.isDontShowAgain = !pref.isDontShowAgain

            binding.btnDontShow.isChecked = pref.isDontShowAgain.not()

        }

        // Builds an android.resource URI that points at the raw video by its resource id.
        val uri =
            "android.resource://" + activity?.packageName + "/" + R.raw.tr_ls
        if (uri != null) {
            binding.mVideo.setVideoURI(Uri.parse(uri))
            binding.mVideo.start()

            // restart the video when it ends so it keeps looping
            binding.mVideo.setOnCompletionListener {
                binding.mVideo.start()
            }

        }

    }

    /**
     * When isVisible is true the dialog is always shown; otherwise it appears only while the lock
     * screen is off and isDontShowAgain is true; e.g. lock screen off with the flag false →
     * nothing is shown.
     */
    fun openLSDialog(
        activity: FragmentActivity?,
        dialog: LSDialog? = null,
        isVisible: Boolean = false
    ) {
        // Returns without showing anything when AdSettings.isActivityActive reports false for the
        // activity.
        if (AdSettings.isActivityActive(activity).not()) return
        with(activity) {

            val pref = ConnectionChecker.PreferencesFactory[this!!]
            val dialog = dialog ?: LSDialog()
            val isDontShow = pref.isDontShowAgain

            if (isVisible) {
                dialog.show(supportFragmentManager, dialog.tag)
            } else if (pref.isLockScreenOn.not() && isDontShow) {
                dialog.show(supportFragmentManager, dialog.tag)
            }
        }
    }

    /**
     * Set this before showing the dialog so every dismissal path reaches the caller's onDismiss.
     */
    fun setDialogListener(listener: DialogListener?) {
        this.dialogListener = listener
    }


}
