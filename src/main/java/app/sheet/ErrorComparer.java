package app.sheet;

/** Compares an operand value with a text right operand in the order of ValueEquality. */
class ErrorComparer {
	private ErrorComparer() {
	}

	static int compare(Evaluator left, String right, CellEvaluator ec) {
		return ValueEquality.compare(left, new StringValue(right), ec);
	}
}
