// probeCoroutineCreated is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines2

import coroutines.Channel
import coroutines.core.CompletedExceptionally
import coroutines.core.CoroutineCancellationException
import coroutines.core.UNDECIDED
import coroutines.core.unwrap
import coroutines.restoreThreadContext
import coroutines.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Runs this block immediately in the caller's thread with the thread context of [completion]
 * and resumes [completion] with its result unless the block suspended.
 */
fun <R, T> (suspend R.() -> T).startCoroutine(
        receiver: R, completion: Continuation<T>
) {
    // Results go through the continuation returned by the probe, never straight to completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The completion's thread context is installed only for the synchronous part of the block.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            // Runs on return, throw or suspension, so the caller's thread context is always put
            // back.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw reaches completion as a failure instead of propagating to the
        // caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // After a suspension the block resumes completion itself later, so nothing is sent here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs [block] undispatched with [receiver] on [completion] and completes [completion] with its result.
 * Returns the unwrapped completion state, or `COROUTINE_SUSPENDED` if the block suspended or
 * [completion] could not complete yet.
 */
fun <T, R> runUndispatched(
        completion: Channel<T>,
        receiver: R,
        block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (t: Throwable) {
        // A throw becomes an exceptional state so it goes through tryResume like any other result.
        CompletedExceptionally(t)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = completion.tryResume(result)
    // UNDECIDED means completion cannot finish yet, so the caller sees a suspension.
    if (state === UNDECIDED) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return unwrap(state)
}

/**
 * Like [runUndispatched], but a [CoroutineCancellationException] raised for [completion] itself is not
 * rethrown; the block's own result is returned instead, unless the block failed.
 */
fun <T, R> runUndispatchedCancellable(
        completion: Channel<T>,
        receiver: R,
        block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (t: Throwable) {
        CompletedExceptionally(t)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val tryResume = completion.tryResume(result)
    if (tryResume === UNDECIDED) return COROUTINE_SUSPENDED
    if (tryResume is CompletedExceptionally) {
        val cause = tryResume.cause
        // Any failure other than cancellation of completion itself is rethrown unchanged.
        require(cause is CoroutineCancellationException && cause.coroutine === completion) { throw cause }
        // Completion cancelled itself, but the block finished normally, so the block's raw result
        // is returned.
        if (result !is CompletedExceptionally) return result
        throw result.cause
    }
    return unwrap(tryResume)
}
