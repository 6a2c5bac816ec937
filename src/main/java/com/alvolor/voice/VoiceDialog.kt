/*
 * Shows a non-cancelable dialog with a transparent background that displays partial speech text
 * pushed in through setPartialResult. It creates a Speaker together with its view and stops and
 * drops it in onDestroyView. Either button stops the Speaker, dismisses the dialog and calls
 * onDialogDismissed on the hosting TranslateActivity's config, if the host is that activity.
 */
package com.alvolor.voice

import ads2.onDialogDismissed
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alvolor.R
import com.alvolor.TranslateActivity
import com.alvolor.databinding.TrDialogVoiceBinding
import speech.Speaker

class VoiceDialog : DialogFragment(), View.OnClickListener {

    private val TAG = "VoiceDialog_"

    private var _binding: TrDialogVoiceBinding? = null
    /**
     * Throws if read before onCreateView. It is never reset to null afterwards.
     */
    private val binding get() = _binding!!

    private var _voiceManager: Speaker? = null
    private val voiceManager get() = _voiceManager!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so only the two buttons end
        // it.
        this.isCancelable = false
        setStyle(
                STYLE_NO_TITLE,
                R.style.TR_Voice_DialogStyle
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = TrDialogVoiceBinding.inflate(inflater, container, false)
        // Built here, not in onCreate, so its lifetime matches the view that onDestroyView tears
        // down.
        _voiceManager = Speaker(activity)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        Log.d(
                TAG, "dialog/window == null:${dialog == null} / " +
                (dialog?.window == null).toString()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnDismiss.setOnClickListener(this)
        binding.btnDone.setOnClickListener(this)
        dialog?.window?.attributes?.windowAnimations = R.style.TR_Translate_DialogAnimation
    }

    override fun onDestroyView() {
        // Uses ?. because the speaker is null if the view was never created.
        _voiceManager?.stop()
        _voiceManager = null
        super.onDestroyView()
    }

    /**
     * Must be called only after onCreateView, otherwise the binding getter throws.
     */
    fun setPartialResult(value: String) {
        binding.txtPartialResult.text = value
    }

    override fun onClick(v: View) {
        // Stops the speaker while it is still set, because dismissal leads to onDestroyView, which
        // sets it to null.
        voiceManager.stop()
        dismiss()
        (activity as? TranslateActivity)?.config?.let {
            it.onDialogDismissed()
        }
    }
}
