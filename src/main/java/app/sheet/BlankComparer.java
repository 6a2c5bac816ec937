package app.sheet;

/** Compares an operand value with a blank right operand (0, "" or FALSE by the left value's kind). */
class BlankComparer {
	private BlankComparer() {
	}

	static int compare(Evaluator left, CellEvaluator ec) {
		return ValueEquality.compareToBlank(left);
	}
}
