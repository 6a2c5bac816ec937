/*
 * A LiveData that hands each set value to an observer at most once: setValue raises a shared
 * pending flag and the wrapped observer clears it with compareAndSet before forwarding, so with
 * several observers only the first one dispatched receives the value.
 */
package com.zentavex.pdfdocscanner.helper

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                TAG,
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Forward each value only once, as long as it is still pending
        super.observe(owner, Observer<T> { o ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(o)
            }
        })
    }

    @MainThread
    override fun setValue(o: T?) {
        // The flag must be raised before super.setValue, because that call dispatches to active
        // observers at once.
        pending.set(true)
        super.setValue(o)
    }

    @MainThread
    fun call() {
        // Emits a null event through the setValue override, so observers must accept null.
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
