/*
 * Gets a local video file for a URL, downloading it through MediaHelper only when no file is
 * given, and exposes a flag that is true while that download runs.
 */
package com.valvimex.ui.result

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valvimex.R
import com.valvimex.helpers.MediaHelper
import utils.ToastHelper
import java.io.File

class ResultViewModel(private val app: Application) : AndroidViewModel(app) {


    val progressBarVisibility: MutableLiveData<Boolean> = MutableLiveData(false)

    fun downloadFile(
        url: String?,
        file: File?,
        onReady: (File) -> Unit
    ) {
        // A null URL returns at once, so onReady is never called, even if a file was given.
        if (url == null) return
        if (file != null) {
            onReady(file)
        } else {
            progressBarVisibility.value = true
            MediaHelper.downloadVideo(app.applicationContext, url) {
                progressBarVisibility.value = false
                if (it != null && it.exists())
                {
                    onReady(it)
                } else {
                    ToastHelper.show(app.applicationContext, R.string.utils_error)
                }
            }
        }
    }
}
