package app.sheet;

/**
 * Reads the value a formula stack (ExpressionReader.evaluate) ended with as a condition.
 */
class FormulaEval {
	/** True for a TRUE result or a number other than 0; false for anything else or no result. */
	static boolean isTrue(ExpressionReader stack) {
		Evaluator result = stack.result;
		if (result instanceof BooleanValue) {
			return ((BooleanValue) result).getValue();
		}
		if (result instanceof NumericValue) {
			return ((NumericValue) result).getValue() != 0.0D;
		}
		return false;
	}
}
