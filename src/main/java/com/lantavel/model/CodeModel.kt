/*
 * Immutable value holder pairing label and UI code strings, compared by value.
 */
package com.lantavel.model

import androidx.annotation.Keep

@Keep
data class CodeModel(
    val label: String,
    val labelCapital: String,
    val uiCode: String,
    val uiCodeCapital: String
)
