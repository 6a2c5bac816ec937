package com.fenrenia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ui.signaturesDirPath
import java.io.File

/**
 * The saved signatures: the paths of the files in the signatures folder, newest first.
 */
class SignaturesViewModel(application: Application) : AndroidViewModel(application) {

    private val _allSignPaths = MutableLiveData<List<String>>()
    val allSignPaths: LiveData<List<String>> get() = _allSignPaths

    fun getAllSignPathsList() {
        val files = File(getApplication<Application>().signaturesDirPath()).listFiles()
        _allSignPaths.value = files?.filter { it.isFile }
            ?.sortedByDescending { it.lastModified() }
            ?.map { it.absolutePath } ?: emptyList()
    }
}
