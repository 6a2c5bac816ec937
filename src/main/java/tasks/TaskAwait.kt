package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits the completion of the task and returns its result.
 * If the task failed, then this throws the Exception returned by Task.getException().
 * If the task is cancelled, then this throws a CancellationException.
 */
suspend fun <T> Task<T>.awaitNoExtension(): T {
    // With no token source, cancelling the coroutine does not cancel the task.
    return awaitCompletion(this, null)
}

private suspend fun <T> awaitCompletion(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
    // A completed task returns or throws at once, without suspending.
    if (task.isComplete) {
        val exception = task.exception
        // A failure is checked before cancellation, so a stored exception wins.
        return if (exception != null) {
            throw exception
        } else if (task.isCanceled) {
            throw CancellationException("Task $task was cancelled normally.")
        } else {
            task.result
        }
    }
    return suspendCancellableCoroutine { cont ->
        task.addOnCompleteListener(DirectExecutor.INSTANCE) {
            val exception = task.exception
            if (exception == null) {
                if (task.isCanceled) {
                    // A cancelled task cancels the continuation, so the caller sees
                    // CancellationException.
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            } else {
                cont.resumeWithException(exception)
            }
        }
        // Only a given source is cancelled when the waiting coroutine is cancelled.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
