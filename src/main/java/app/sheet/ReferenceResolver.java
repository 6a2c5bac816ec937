/*
 * Callbacks for folding values: accumulate and filter take values, createEmpty yields the result.
 */
package app.sheet;

interface ReferenceResolver {
    Evaluator accumulate(Evaluator evaluator, CellEvaluator cellEvaluator, boolean z, int i);

    Evaluator createEmpty();

    Evaluator filter(Evaluator evaluator, CellEvaluator cellEvaluator, boolean z);

    boolean matches(Evaluator evaluator, boolean z);
}
