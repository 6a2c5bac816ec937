/*
 * Shows a bottom sheet for recording audio. show() checks AdSettings, attaches a listener, and
 * commits the sheet only inside the callback of the record-audio permission request. Once the view
 * exists, an AudioRecorder's state and elapsed-time LiveData drive the record button, the duration
 * text and the Cancel and Done buttons. Done sets confirmed before dismissing, so onDismiss passes
 * the recorded file to the listener, or shows an error toast when the recorder returns no file.
 */
package com.valvimex.ui.audio.record

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.valvimex.R
import com.valvimex.databinding.EsFragmentRecordBinding
import com.valvimex.helpers.AudioRecorder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.files.PermissionUtils
import java.io.File
import util.AdSettings
import utils.ToastHelper

class RecordDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var _binding: EsFragmentRecordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!
    private var listener: DismissListener? = null
    private var recorder: AudioRecorder? = null
    /**
     * Only btnDone sets this, and onDismiss reads it to decide whether to report the file.
     */
    private var confirmed = false

    interface DismissListener {
        fun onDismiss(file: File)
    }

    override fun getTheme() = R.style.Es_CustomBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EsFragmentRecordBinding.inflate(inflater, container, false)
        // Back presses and outside taps cannot close the sheet. Only btnDone and btnDismiss do,
        // in onClick.
        isCancelable = false
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The recorder is released but the field is not cleared, so an onDismiss that runs after
        // this still reaches it.
        recorder?.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Neither the error toast nor the listener fires when the view was never created (null
        // recorder) or the sheet was closed without Done.
        val record = recorder?.takeIf { confirmed } ?: return
        val recordedFile = record.getRecordedFile()
        if (null == recordedFile) {
            ToastHelper.show(activity, R.string.es_error_audio_file)
        } else listener?.onDismiss(recordedFile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recorder = AudioRecorder(view.context).apply {
            getStateLiveData().observe(viewLifecycleOwner) { state ->
                binding.btnRecord.isSelected = state == AudioRecorder.RecorderState.RECORDING
                // Cancel and Done are enabled only in RECORDING_STOP, and every other state
                // disables them.
                updateActions(state == AudioRecorder.RecorderState.RECORDING_STOP)
            }
            getElapsedTextLiveData().observe(viewLifecycleOwner) { time ->
                binding.txtDuration.text = time
            }
        }
        binding.btnRecord.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
        binding.btnDone.setOnClickListener(this)
        binding.btnDismiss.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRecord -> recorder?.toggleRecording()
            // Disables Cancel and Done without touching the recorder. confirmed stays false, so
            // closing afterwards reports nothing.
            R.id.btnCancel -> updateActions(false)
            R.id.btnDone -> {
                confirmed = true
                dismissAllowingStateLoss()
            }
            else -> dismissAllowingStateLoss()
        }
    }

    /**
     * Selected and enabled always change together, so a button never looks active while it is
     * disabled.
     */
    private fun updateActions(value: Boolean) {
        binding.btnCancel.isSelected = value
        binding.btnDone.isSelected = value
        binding.btnCancel.isEnabled = value
        binding.btnDone.isEnabled = value
    }

    fun setListener(listener: DismissListener) {
        this.listener = listener
    }

    companion object {
        @Synchronized
        fun show(activity: FragmentActivity?, listener: DismissListener) {
            if (!AdSettings.canShow(activity)) return
            val fragment = RecordDialog().apply {
                setListener(listener)
            }
            // The transaction is built now, but it is committed only when PermissionUtils runs the
            // callback for RECORD_AUDIO.
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            // The fragment has not been added yet, so its tag is null here.
            transaction.add(fragment, fragment.tag)
            PermissionUtils.requestPermissions(activity, { transaction.commitAllowingStateLoss() }, "android.permission.RECORD_AUDIO")
        }
    }
}
