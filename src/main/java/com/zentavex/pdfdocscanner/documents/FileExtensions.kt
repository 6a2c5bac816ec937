package com.zentavex.pdfdocscanner.documents

import android.content.Context
import documents.FileHelper
import filemanager.FileType2

/** The primary storage volume's root path. */
fun Context.getStorageRoot(): String = FileHelper.getStorageRoot(this)

/** The type whose extension ends this name, or null. */
fun String.matchFileType(): FileType2? = FileHelper.matchFileType(this)
