package com.lantavel.configure.view

import android.content.Context
import android.util.AttributeSet

/**
 * The keys of the translator keyboard, drawn by the platform's keyboard view; key events and
 * swipes go to an OnKeyboardActionListener.
 */
class KeyboardView(context: Context, attrs: AttributeSet?) :
    android.inputmethodservice.KeyboardView(context, attrs) {

    interface OnKeyboardActionListener {
        fun onPress(primaryCode: Int)
        fun onRelease(primaryCode: Int)
        fun onKey(primaryCode: Int, keyCodes: IntArray?)
        fun onText(text: CharSequence?)
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onSwipeDown()
        fun onSwipeUp()
    }

    fun setOnKeyboardActionListener(listener: OnKeyboardActionListener) {
        super.setOnKeyboardActionListener(object : android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
            override fun onPress(primaryCode: Int) = listener.onPress(primaryCode)
            override fun onRelease(primaryCode: Int) = listener.onRelease(primaryCode)
            override fun onKey(primaryCode: Int, keyCodes: IntArray?) = listener.onKey(primaryCode, keyCodes)
            override fun onText(text: CharSequence?) = listener.onText(text)
            override fun swipeLeft() = listener.onSwipeLeft()
            override fun swipeRight() = listener.onSwipeRight()
            override fun swipeDown() = listener.onSwipeDown()
            override fun swipeUp() = listener.onSwipeUp()
        })
    }
}
