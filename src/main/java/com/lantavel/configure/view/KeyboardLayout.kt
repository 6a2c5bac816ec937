package com.lantavel.configure.view

import android.content.Context
import android.inputmethodservice.Keyboard

/**
 * A key layout read from an xml resource (xml/kb_qwerty).
 */
class KeyboardLayout(context: Context, xmlLayoutResId: Int) : Keyboard(context, xmlLayoutResId)
