/*
 * Turns a remote list response into a paging load result by completing the emitter created in
 * DataSource.loadSingle with either a page or an error.
 */
package com.valvimex.remote

import android.util.Log
import androidx.paging.PagingSource
import com.valvimex.model.Sample
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

class PageLoadObserver(
    private val source: DataSource,
    private val emitter: SingleEmitter<PagingSource.LoadResult<Int, Sample>>,
    private val prevKey: Int?,
    private val nextKey: Int
) : SingleObserver<List<Sample>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        // A failure is passed on through onSuccess as an Error result, so paging shows its error
        // state instead of the Single itself failing.
        emitter.onSuccess(PagingSource.LoadResult.Error(e))
    }

    override fun onSuccess(t: List<Sample>) {
        Log.d("****", "onSuccess: type : ${source.type} size : ${t.size}")
        // An empty list sets nextKey to null, which stops any further appends.
        emitter.onSuccess(
            PagingSource.LoadResult.Page(
                t, prevKey,
                if (t.isEmpty()) null else nextKey
            )
        )
    }

}
