package app.sheet;

/** Compares an operand value with a double right operand in the order of ValueEquality. */
class NumericComparer {
	private NumericComparer() {
	}

	static int compare(Evaluator left, double right, CellEvaluator ec) {
		return ValueEquality.compare(left, new NumericValue(right), ec);
	}
}
