/*
 * Shows a translation popup for text handed over by the system's text-selection "process text"
 * action or by a "txt_copied" extra, and translates it immediately. The text goes into the input
 * field, and translate2 starts the request. Results come back through the
 * ITranslator.TranslateListener callbacks on this activity. On success the result is displayed,
 * and a non-empty result is stored in history together with requestedText. Every finishing
 * callback apart from downloadCancelled and downloadSuccess switches the progress indicator back
 * to the translate button.
 */
package com.alvolor.copy_popup

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import com.alvolor.R
import com.alvolor.databinding.TrActivityCopyBinding
import com.alvolor.repo.TranslateHistory
import com.alvolor.repo.TranslateRepo
import com.raltevo.ITranslator
import picker.LanguagePickerHelper

class CopyActivity : Activity(), ITranslator.TranslateListener {

    private lateinit var binding: TrActivityCopyBinding
    private var translator: ITranslator? = null
    private lateinit var repo: TranslateRepo
    /**
     * Holds the text of the latest translate2 call so that translateSuccess can store the result
     * with its source; a second request sent before the first returns overwrites it.
     */
    private var requestedText = ""

    // true: translation finished (show the button), false: translation running (show progress)
    private fun setLoading(loading: Boolean) {
        binding.progressTranslate.visibility = if (loading) View.GONE else View.VISIBLE
        binding.btnTranslate.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Relaunches the package's launcher entry and then closes this popup.
     */
    fun restart() {
        startActivity(packageManager.getLaunchIntentForPackage(packageName))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TrActivityCopyBinding.inflate(layoutInflater).also { setContentView(it.root) }
        repo = TranslateRepo(application)
        // Exposes this activity to the data-binding layout, so layout expressions can reach its
        // public methods.
        binding.activity = this
        LanguagePickerHelper.setupLanguagePickers(
            binding.picker.inputSpinner,
            binding.picker.outputSpinner,
            binding.picker.swapLng
        )
        // ACTION_PROCESS_TEXT exists only from API 23, so older devices and other launches read
        // the "txt_copied" extra instead; type can be null either way.
        val type = if (intent?.action == Intent.ACTION_PROCESS_TEXT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent?.getCharSequenceExtra(
                Intent.EXTRA_PROCESS_TEXT
            )?.toString()
        } else {
            intent.getStringExtra("txt_copied")
        }
        // The translator must exist before translate2 runs at the end of onCreate, or that first
        // request would be skipped by the safe call.
        translator = ITranslator.create(this, this)
        binding.edtInput.setText(type ?: "")
        binding.txtOutputLng.setOnClickListener {
            if (binding.txtOutputLng.isExpanded()) {
                binding.txtOutputLng.collapse()
            } else {
                binding.txtOutputLng.expand()
            }
        }
        // Null or empty text is ignored, so the popup then waits for the user to request a
        // translation.
        translate2(type)
    }

    override fun onStart() {
        super.onStart()
        // Clears the window background so that only the layout's own views are drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun downloadCancelled() {
    }

    /**
     * The button comes back without any message, so the user can simply retry.
     */
    override fun downloadFailed() {
        setLoading(true)
    }

    override fun downloadSuccess() {
    }

    override fun translateSuccess(result: String) {
        setLoading(true)
        binding.txtOutputLng.text = result
        // Only non-empty results are stored, with the text that was sent.
        if (result.isNotEmpty() || result != "") {
            val history = TranslateHistory(requestedText, result, false)
            repo.insertHistory(history)
        }
    }

    override fun translateFailed() {
        setLoading(true)
    }

    fun translateInput() {
        translate2(binding.edtInput.text.toString())
    }

    private fun translate2(txt: String?) {
        if (txt.isNullOrEmpty() || txt == "") return
        // Stored before the request is sent because the success callback reads it.
        requestedText = txt
        translator?.prepareTranslation(txt)
        setLoading(false)
    }

    companion object
}
