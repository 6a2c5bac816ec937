package app.sheet;

/** Compares an operand value with a boolean right operand in the order of ValueEquality. */
class BooleanComparer {
	private BooleanComparer() {
	}

	static int compare(Evaluator left, boolean right, CellEvaluator ec) {
		return ValueEquality.compare(left, (right ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE), ec);
	}
}
