package app.sheet;

/**
 * The expression a RowCursor keeps a copy of: it takes the first value of a run (visit) and the
 * ones after it (store), and gives its result at the cursor's cell (get), or a copy that keeps
 * the values taken so far (snapshot). hasValue tells whether it already holds a result for the
 * evaluator's cell; prepare readies it before the result is read.
 */
abstract class RowSource extends Evaluator {
	abstract void visit(Evaluator value);

	abstract void store(Evaluator value);

	abstract boolean hasValue(CellEvaluator target, boolean deep);

	abstract Evaluator snapshot();

	abstract void prepare();

	abstract Evaluator get(CellEvaluator target);

	@Override
	public abstract RowSource copy();
}
