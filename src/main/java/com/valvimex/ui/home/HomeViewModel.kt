/*
 * Holds the home screen's paging source and a download helper. samples() builds a Pager over
 * DataSource for a given source type. downloadContent() fetches a video through MediaHelper,
 * toggling progressBarVisibility around the request.
 */
package com.valvimex.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.valvimex.R
import com.valvimex.helpers.MediaHelper
import com.valvimex.model.Sample
import com.valvimex.remote.DataSource
import utils.ToastHelper
import java.io.File

class HomeViewModel(
    private val app: Application,
) : AndroidViewModel(app) {
    /**
     * Set to true when a download starts and to false in the completion callback, whether it
     * succeeds or fails.
     */
    val progressBarVisibility: MutableLiveData<Boolean> = MutableLiveData(false)

    private fun getPager(contentType: DataSource.SourceType) = Pager(
        PagingConfig(
            pageSize = 20,
            prefetchDistance = 6,
            enablePlaceholders = false,
            initialLoadSize = 20,

            )
    ) {
        DataSource(contentType)
    }

    fun downloadContent(
        url: String?,
        onReady: (File) -> Unit,
    ) {
        // A null url returns at once: the flag is not touched, and neither the callback nor the
        // toast fires.
        if (url == null) return
        progressBarVisibility.value = true

        MediaHelper.downloadVideo(app.applicationContext, url) {
            progressBarVisibility.value = false
            // onReady runs only for a non-null file that exists on disk. Otherwise the user sees
            // an error toast.
            if (it != null && it.exists()) {
                onReady.invoke(it)
            } else {
                ToastHelper.show(app.applicationContext, R.string.utils_error)
            }
        }
    }

    fun samples(contentType: DataSource.SourceType): LiveData<PagingData<Sample>> {
        // Each call makes a new Pager. cachedIn keeps loaded pages for the returned LiveData for
        // as long as the ViewModel lives.
        return getPager(contentType).liveData.cachedIn(viewModelScope)
    }
}
