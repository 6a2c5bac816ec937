package app.sheet;

/**
 * What CellEvaluator.evaluateCell does with one formula cell: visit calculates it, onError is
 * told when the calculation failed and the error was logged, onRetry when it must be tried
 * again, and finish is called last on every path.
 */
interface CellVisitor {
	void visit(CellEvaluator evaluator, ByteValue cell);

	void onError(CellEvaluator evaluator, ByteValue cell);

	void onRetry(CellEvaluator evaluator, ByteValue cell);

	void finish(CellEvaluator evaluator, ByteValue cell);
}
