package com.lantavel.configure.view

import android.content.Context
import android.util.AttributeSet

/**
 * The keys of the translator keyboard, drawn by the platform's keyboard view.
 */
class KeyboardView(context: Context, attrs: AttributeSet?) :
    android.inputmethodservice.KeyboardView(context, attrs) {

    interface OnKeyboardActionListener : android.inputmethodservice.KeyboardView.OnKeyboardActionListener
}
