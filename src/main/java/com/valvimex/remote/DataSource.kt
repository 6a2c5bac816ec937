/*
 * Serves pages of Sample items from one of three remote endpoints, chosen by the SourceType given
 * at construction. Each load turns the page number into a request and hands the response to
 * PageLoadObserver, which completes the Single with either a page or an error.
 */
package com.valvimex.remote

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import api.ApiClient
import com.valvimex.model.Sample
import io.reactivex.rxjava3.core.Single

class DataSource(val type: SourceType) : RxPagingSource<Int, Sample>() {
    private val client: Api = ApiClient.getRetrofit().create(Api::class.java)

    enum class SourceType {
        SAMPLE,
        VIDEOS_WITHOUT_SOUNDS,
        SOUNDS
    }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Sample>> {
        return Single.create { emitter ->

            val currentPage = params.key ?: 0

            // Pages are zero-based, so page 0 has no previous key, while page 3 gives prevKey 2
            // and nextKey 4.
            val prevKey = if (currentPage == 0) null else currentPage - 1

            val nextKey = currentPage + 1

            when (type) {
                SourceType.SAMPLE -> client.getSamples(currentPage, params.loadSize)
                SourceType.VIDEOS_WITHOUT_SOUNDS -> client.getVideos(currentPage, params.loadSize)
                SourceType.SOUNDS -> client.getSounds(currentPage, params.loadSize)
            }.subscribe(PageLoadObserver(this, emitter, prevKey, nextKey))
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Sample>): Int? {
        // With a null key, a refresh loads page 0 again instead of the page near the last viewed
        // position.
        return null
    }

    companion object {
        const val ITEM_COUNT_PER_PAGE = 20
    }
}
