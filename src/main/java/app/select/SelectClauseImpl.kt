/*
 * Bundles a clause object with its register, result-processing and optional cancellation-handler
 * factory functions as a SelectClause2.
 */
package app.select

internal class SelectClauseImpl<P, Q>(
    private val clauseObject: Any,
    private val regFunc: Function3<Any, ControlInfo<*>, Any?, Unit>,
    private val processResFunc: Function3<Any, Any?, Any?, Any?>,
    private val onCancellationConstructor: Function3<ControlInfo<*>, Any?, Any?, Function1<Throwable, Unit>>? = null
) : SelectClause2<P, Q>
