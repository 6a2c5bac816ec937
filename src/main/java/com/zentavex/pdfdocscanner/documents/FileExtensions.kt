package com.zentavex.pdfdocscanner.documents

import android.content.Context
import documents.FileHelper
import filemanager.FileExtensionType

/** The primary storage volume's root path. */
fun Context.getStorageRoot(): String = FileHelper.getStorageRoot(this)

/** The type whose extension ends this name, or null. */
fun String.matchFileType(): FileExtensionType? = FileHelper.matchFileType(this)
