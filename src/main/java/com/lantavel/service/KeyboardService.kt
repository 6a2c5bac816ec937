/*
 * An input method service that builds its own view: a row with source and target language buttons
 * around a swap icon, a row with translate and open-app buttons, and a QWERTY KeyboardView below
 * them. Key presses from the KeyboardView arrive in onKey, which deletes, toggles shift, sends
 * Enter or commits one character to the current input connection. The translate button reads the
 * whole field text and hands it to TranslationHelper; translateSuccess then deletes the text
 * around the cursor and commits the result. Language choices live in AppPreferences through
 * lngPref, which onCreateInputView must assign before createLayout reads it.
 */
package com.lantavel.service

import android.content.DialogInterface
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.ExtractedTextRequest
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import bd.TranslationHelper

import com.lantavel.R
import com.lantavel.adapter.LngAdapter
import com.lantavel.configure.view.KeyboardLayout
import com.lantavel.configure.view.KeyboardView
import com.raltevo.ITranslator

import dd.KeyboardDialogs

import app.files.AppUtils

import preferences.AppPreferences

class KeyboardService : InputMethodService(), KeyboardView.OnKeyboardActionListener, ITranslator.TranslateListener {

    /**
     * Both stay null until onCreateInputView runs; the shift branch of onKey dereferences them
     * with !!.
     */
    private var keyboardView: KeyboardView? = null
    private var keyboard: KeyboardLayout? = null

    /**
     * Shift state is not reset after a letter is typed, so it stays on until the next shift key.
     */
    private var shifted = false

    /**
     * Assigned in onCreateInputView; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lngPref: AppPreferences

    /**
     * Holds the text from the last onText call, or the full field text captured by a translate
     * click.
     */
    private var lastText = ""

    /**
     * A service has no activity window, so the dialog takes the button's window token and the
     * attached-dialog type to appear as a sub-window of the keyboard. On dismiss the label is
     * re-read from preferences, so it shows whatever the dialog stored.
     */
    private fun showLanguagePicker(button: Button, s: String) {
        val dialog = KeyboardDialogs.dialogs.createDialog(this, s)

        val window = dialog.window
        val lp = window?.attributes
        lp?.token = button.windowToken
        lp?.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG

        window?.attributes = lp
        window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.setOnDismissListener { di ->
            updateSelectorText(button, s, this@KeyboardService, di)
        }

        dialog.show()
    }

    /**
     * Removes all text around the cursor, whether or not anything is selected: the extracted text
     * length bounds both reads. For "hello world" with the cursor after "hello", length is 11,
     * before is "hello" (5) and after is " world" (6), so 5 and 6 characters are deleted. If any
     * read returns null, nothing is deleted.
     */
    private fun clearSelectedText() {
        val sequence = currentInputConnection?.getExtractedText(ExtractedTextRequest(), 0)?.text
        if (sequence != null) {
            val before = getCurrentInputConnection().getTextBeforeCursor(sequence.length, 0)
            val after = getCurrentInputConnection().getTextAfterCursor(sequence.length, 0)
            if (before != null && after != null)
                getCurrentInputConnection().deleteSurroundingText(before.length, after.length)
        }
    }

    private fun createButton(
        text: String? = null,
        backgroundColorRes: Int = android.R.color.transparent,
        textColorRes: Int = android.R.color.white,
        @DrawableRes backgroundRes: Int? = null,
        margin: Int = 0,
        weight: Float = 2f
    ): Button {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        layoutParams.weight = weight
        layoutParams.setMargins(margin, margin, margin, margin)

        return Button(this).apply {
            this.text = text
            this.layoutParams = layoutParams
            // The color is applied first so that a drawable from backgroundRes, when given,
            // replaces it.
            setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes))
            backgroundRes?.let { this.setBackgroundResource(it) }
            setTextColor(ContextCompat.getColor(context, textColorRes))
        }
    }

    /**
     * Weight 1 against the buttons' default 2 gives the swap icon the narrow middle share of the
     * language row.
     */
    private fun createImageView(@DrawableRes imageRes: Int, margin: Int): ImageView {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.weight = 1f
        layoutParams.setMargins(margin, margin, margin, margin)
        return ImageView(this).apply {
            this.layoutParams = layoutParams
            setImageResource(imageRes)
        }
    }

    /**
     * The language row has weightSum 5, split as source 2, swap 1, target 2; the buttons row has
     * weightSum 2, split evenly between translate and open app.
     */
    private fun createLayout(): LinearLayout {
        val mainLayout = createRow(LinearLayout.VERTICAL)

        val srcTraLayout = createRow(LinearLayout.HORIZONTAL, 5f, padding = 4)
        val buttonsLayout = createRow(
            orientation = LinearLayout.HORIZONTAL,
            weight = 2f,
            backgroundRes = R.drawable.kb_buttons_bg
        )

        val srcSelector = createButton(lngPref.sourceLanguage)
        val swapLng = createImageView(R.drawable.kb_ic_change, 4)
        val targetSelector = createButton(lngPref.targetLanguage)

        val translate = createButton(
            getString(R.string.kb_translate),
            textColorRes = android.R.color.black,
            backgroundRes = R.drawable.kb_button,
            margin = 4,
            weight = 1f
        )
        val openApp = createButton(
            getString(R.string.kb_open_app),
            textColorRes = android.R.color.black,
            backgroundRes = R.drawable.kb_button,
            margin = 4,
            weight = 1f
        )

        buttonsLayout.addView(translate)
        buttonsLayout.addView(openApp)

        srcTraLayout.addView(srcSelector)
        srcTraLayout.addView(swapLng)
        srcTraLayout.addView(targetSelector)

        // Click handlers go through companion functions that receive the service explicitly.
        srcSelector.setOnClickListener { onSourceClick(this@KeyboardService, srcSelector, it) }
        targetSelector.setOnClickListener { onTargetClick(this@KeyboardService, targetSelector, it) }

        translate.setOnClickListener { onTranslateClick(this@KeyboardService, it) }
        openApp.setOnClickListener { onOpenAppClick(this@KeyboardService, it) }

        swapLng.setOnClickListener {
            onSwapClick(
                this@KeyboardService, srcSelector, targetSelector, it
            )
        }

        mainLayout.addView(srcTraLayout)
        mainLayout.addView(buttonsLayout)
        return mainLayout
    }

    /**
     * weightSum is set only when a weight is given; every row, the outer vertical one included,
     * gets kb_rec_language_selection unless another drawable is passed.
     */
    private fun createRow(
        orientation: Int,
        weight: Float? = null,
        @DrawableRes backgroundRes: Int = R.drawable.kb_rec_language_selection,
        padding: Int = 0
    ): LinearLayout {
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return LinearLayout(this).apply {
            this.layoutParams = layoutParams
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(backgroundRes)
            this.orientation = orientation
            weight?.let { this.weightSum = it }
        }
    }

    /**
     * Text keys only store and log their text here; nothing is committed to the editor.
     */
    override fun onText(sequence: CharSequence?) {
        lastText = sequence?.toString().orEmpty()
        Log.d("KeyboardService_", "onText: ${sequence?.toString()}")
    }

    /**
     * Any key other than the source key shows the target language.
     */
    private fun updateSelectorText(button: Button, which: String, service: KeyboardService, di: DialogInterface) {
        val s = if (which == LngAdapter.getSrcKey())
            service.lngPref.sourceLanguage
        else service.lngPref.targetLanguage
        button.text = s
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        val inputConnection = currentInputConnection
        var code = primaryCode
        when (code) {
            // With no selection one character before the cursor is removed; with a selection,
            // committing an empty string replaces it.
            Keyboard.KEYCODE_DELETE -> {
                if (TextUtils.isEmpty(inputConnection.getSelectedText(0)))
                    inputConnection.deleteSurroundingText(1, 0)
                else
                    inputConnection.commitText("", 1)
            }

            Keyboard.KEYCODE_SHIFT -> {
                shifted = !shifted
                keyboard!!.isShifted = shifted
                // Redraws every key so labels follow the new shift state.
                keyboardView!!.invalidateAllKeys()
            }

            Keyboard.KEYCODE_DONE -> {
                // A down and an up event together form one full Enter press for the editor.
                inputConnection.sendKeyEvent(
                    KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
                )
                inputConnection.sendKeyEvent(
                    KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)
                )
            }

            else -> {
                // The key code is taken as a UTF-16 character: with shift on, 'a' (97) becomes 'A'
                // (65); digits and symbols pass unchanged.
                val char = code.toChar()
                if (Character.isLetter(char) && shifted) {
                    code = Character.toUpperCase(char).code
                }
                inputConnection.commitText(code.toChar().toString(), 1)
            }
        }


    }

    override fun onCreateInputView(): View? {
        // Must come before createLayout, which reads the stored language names.
        lngPref = AppPreferences.getInstance(this)
        val mainLayout = createLayout()
        keyboardView = layoutInflater.inflate(R.layout.kb_keyboard, null) as KeyboardView
        // Added after the two rows, so the keys sit below the language and action buttons.
        mainLayout.addView(keyboardView)
        keyboard = KeyboardLayout(this, R.xml.kb_qwerty)
        keyboardView!!.keyboard = keyboard
        keyboardView!!.setOnKeyboardActionListener(this)
        return mainLayout
    }

    override fun translateFailed() {
        Log.e("KeyboardService_", "translateFailed")
        // The failure is only shown as a short toast; the editor text is left as it was.
        Toast.makeText(this, R.string.utils_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    override fun translateSuccess(result: String) {
        // The field text around the cursor is removed before the translation is committed, so the
        // result takes its place.
        clearSelectedText()
        getCurrentInputConnection() ?: return
        getCurrentInputConnection().commitText(result, 1)
        Log.d("KeyboardService_", "translateSuccess: $result")
    }

    /**
     * Of the download callbacks only a failure is logged; cancel and success do nothing.
     */
    override fun downloadCancelled() {
    }

    override fun downloadFailed() {
        Log.e("KeyboardService_", "downloadFailed")
    }

    override fun downloadSuccess() {
    }

    /**
     * Press, release and swipe callbacks are required by the listener interface and do nothing.
     */
    override fun onPress(code: Int) {

    }

    override fun onRelease(primaryCode: Int) {

    }

    override fun onSwipeLeft() {

    }

    override fun onSwipeRight() {

    }

    override fun onSwipeDown() {

    }

    override fun onSwipeUp() {

    }

    override fun onComputeInsets(outInsets: Insets?) {
        super.onComputeInsets(outInsets)
    }

    /**
     * Handlers live in the companion and take the service as a parameter; being inside the class,
     * they can still reach its private members.
     */
    companion object {
        private fun onSourceClick(service: KeyboardService, srcSelector: Button, view: View) {
            service.showLanguagePicker(srcSelector, LngAdapter.getSrcKey())
        }

        private fun onTargetClick(service: KeyboardService, targetSelector: Button, view: View) {
            service.showLanguagePicker(targetSelector, LngAdapter.getTargetKey())
        }

        private fun onTranslateClick(service: KeyboardService, view: View) {
            // Reads the whole field text; if there is none, the click does nothing.
            val text = service.getCurrentInputConnection().getExtractedText(ExtractedTextRequest(), 0)?.text
            text ?: return
            service.lastText = text.toString()
            Log.d("KeyboardService_", "createCustomView: ${service.lastText}")
            // The service is passed in both positions and, as a TranslateListener, gets the result
            // in translateSuccess or translateFailed.
            TranslationHelper.translate(service, service.lastText, service)
        }

        private fun onSwapClick(
            service: KeyboardService, srcSelector: Button, targetSelector: Button, view: View
        ) {
            // Both indices are read before either is written: source 0 and target 3 become source
            // 3 and target 0.
            val sourceIndex = service.lngPref.srcIndex
            val targetIndex = service.lngPref.targetIndex
            service.lngPref.targetIndex = sourceIndex
            service.lngPref.srcIndex = targetIndex
            // Labels are re-read from preferences after the swap rather than swapped between the
            // buttons.
            srcSelector.text = service.lngPref.sourceLanguage
            targetSelector.text = service.lngPref.targetLanguage
        }

        private fun onOpenAppClick(service: KeyboardService, view: View) {
            // Passes the service's own package name, so it opens this app.
            AppUtils.launchOrOpenStore(service, service.packageName)
        }
    }
}
