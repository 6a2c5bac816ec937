// Stand-in for androidx.lifecycle:lifecycle-livedata-ktx (not served at 2.3.x): a Flow collected
// into a LiveData while that LiveData is observed, and a LiveData read as a Flow.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

fun <T> Flow<T>.asLiveData(): LiveData<T> = object : MediatorLiveData<T>() {
    private var job: Job? = null

    override fun onActive() {
        super.onActive()
        job = CoroutineScope(Dispatchers.Main.immediate).launch {
            collect { value = it }
        }
    }

    override fun onInactive() {
        super.onInactive()
        job?.cancel()
        job = null
    }
}

fun <T> LiveData<T>.asFlow(): Flow<T> = callbackFlow {
    val observer = Observer<T> { trySend(it) }
    val source = this@asFlow
    launch(Dispatchers.Main.immediate) { source.observeForever(observer) }
    awaitClose {
        CoroutineScope(Dispatchers.Main.immediate).launch { source.removeObserver(observer) }
    }
}
