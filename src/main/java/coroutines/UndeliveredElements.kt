/*
 * Runs the handler for elements that never reached a receiver and passes any failure to the
 * coroutine context's exception handling.
 */
package coroutines

import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

// ------------------ handlers ------------------

internal fun <E> deliverUndelivered(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
) {
    val ex = invokeHandler(onUndeliveredElement, element)
    if (ex != null) {
        handleCoroutineException(context, ex)
    }
}

internal fun <E> invokeHandler(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    previous: ItemList? = null
): ItemList? {
    try {
        onUndeliveredElement(element)
    } catch (cause: Throwable) {
        // The first failure, or the same throwable seen again, starts a new exception; a different
        // throwable is attached to previous as suppressed.
        if (previous == null || previous.cause === cause) {
            return ItemList("Exception in undelivered element handler for $element", cause)
        }
        previous.addSuppressed(cause)
    }
    return previous
}

/**
 * The returned lambda ignores the Throwable it receives.
 */
internal fun <E> undeliveredHandler(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
) = { _: Throwable -> deliverUndelivered(onUndeliveredElement, element, context) }
