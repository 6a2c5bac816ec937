/*
 * Tracks one select operation as a lock-free state machine, held in the volatile state field and
 * changed only through stateUpdater compare-and-set. While state is the registration marker,
 * registering clause objects build up an immutable list. Once a PendingContinuation waits,
 * trySelect finds the matching SelectClause, runs its register function, swaps it into state and
 * resumes the waiter with the stored result. Cancellation moves state to the cancelled marker,
 * completes every clause and drops the clause list.
 */
package app.select

import concurrency.CancelHandler
import concurrency.Disposable
import concurrency.PendingContinuation
import concurrency.SegmentWaiter
import coroutines.AddressParser
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal open class SelectBuilderImpl<R>(override val context: CoroutineContext) : CancelHandler(), ControlInfo<R>, SegmentWaiter {
    /**
     * Set by attachSegment to the segment; resumeMode holds its index.
     */
    private var cont: Any? = null

    private var resumeMode = 0
    private var clauses: List<SelectClause>? = emptyList()
    private var result: Any? = noResult()
    private fun findClause(clauseObject: Any): SelectClause? {
        val clauses = clauses ?: return null
        // Null only once cancellation has released the clauses; an unknown object throws.
        return clauses.find { it.obj === clauseObject } ?: error("Clause with object $clauseObject is not found")
    }
    // 0 - selected, 1 - registered, 2 - cancelled or not resumed, 3 - already selected
    private fun trySelectInternal(clauseObject: Any, result: Any?): Int {
            while (true) { // lock-free loop on state
                val state = stateUpdater.get(this)
                when {
                    state is PendingContinuation<*> -> { // waiting continuation
                        // Clauses are nulled only after state becomes cancelled, so the retry
                        // reads that state and returns 2.
                        val clause = findClause(clauseObject) ?: continue
                        // This runs before the compare-and-set, so a lost race repeats it on the
                        // next pass.
                        val onCancellation = clause.invokeRegister(this, result)
                        if (stateUpdater.compareAndSet(this, state, clause)) {
                            this.result = result // must set this.result <- result BEFORE resuming
                            if (tryResumeWaiter(state, onCancellation)) return 0
                            this.result = null
                            return 2
                        }
                    }
                    state == completedState() || state is SelectBuilderImpl<*>.SelectClause -> return 3
                    state == cancelledState() -> return 2
                    state == registrationState() -> {
                        // Registering A then B turns the marker into [A], then [A, B]; plus builds
                        // a new list, so compareAndSet compares against the exact list that was
                        // read.
                        if (stateUpdater.compareAndSet(this, state, listOf(clauseObject))) return 1
                    }
                    state is List<*> -> {
                        if (stateUpdater.compareAndSet(this, state, state + clauseObject)) return 1
                    }
                    else -> error("Unexpected state: $state")
                }
            }
    }

    inner class SelectClause {
        lateinit var obj: Any
        var registerFunction: Function3<ControlInfo<*>, Any?, Any?, Function1<Throwable, Unit>>? = null
        private var internalResult: Any? = null
        var waiter: Any? = null
        var index: Int = -1

        /**
         * Returns null when no register function is set.
         */
        fun invokeRegister(controlInfo: ControlInfo<*>, result: Any?): Function1<Throwable, Unit>? {
            return registerFunction?.invoke(controlInfo,internalResult,result)
        }

        /**
         * Waiters of other types are left untouched.
         */
        fun complete() {
            val w = this.waiter
            when (w) {
                is AddressParser<*> -> w.onCancellation(index, null, context)
                is Disposable -> w.dispose()
            }
        }
    }

    @Volatile
    private var state: Any? = registrationState()

    override fun attachSegment(segment: AddressParser<*>, index: Int) {
        cont = segment
        resumeMode = index
    }

    override fun storeResult(result: Any?) {
        this.result = result
    }

    override fun onCancel(cause: Throwable?) {
        var state: Any?
        do {
            state = stateUpdater.get(this)
            // Cancellation never overwrites a completed select.
            if (state === completedState()) return
        } while (!stateUpdater.compareAndSet(this, state, cancelledState()))
        val clauses = clauses ?: return
        clauses.forEach { clause ->
            clause.complete()
        }
        this.result = noResult()
        // With clauses null, a later findClause returns null instead of throwing.
        this.clauses = null
    }

    override fun trySelect(clauseObject: Any, result: Any?): Boolean =
        trySelectInternal(clauseObject, result) == 0

    fun trySelectDetailed(clauseObject: Any, result: Any?): TrySelectResult =
        toTrySelectResult(trySelectInternal(clauseObject, result))

    override fun invoke(cause: Throwable?): Unit {
        onCancel(cause)
        return Unit
    }

    companion object {
        /**
         * The name "state" must match the volatile field above; newUpdater throws during class
         * initialization if that field is renamed or loses Volatile.
         */
        private val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(SelectBuilderImpl::class.java, Any::class.java, "state")
    }
}
