/*
 * Immutable entry pairing a PdfToolsType with string and drawable resource ids; @Keep shields it
 * from shrinking.
 */
package com.zentavex.pdfdocscanner.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import filemanager.PdfToolsType

@Keep
data class PdfToolsTypeModel(
    val pdfTools: PdfToolsType,
    @StringRes val title: Int,
    @DrawableRes val image: Int
)
