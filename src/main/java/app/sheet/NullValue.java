package app.sheet;

/**
 * The value of an empty cell (kind 10): 0 as a number, "" as text, FALSE as a boolean.
 */
class NullValue extends Evaluator {
	static final NullValue INSTANCE = new NullValue();

	private NullValue() {
	}

	@Override
	public int kind() {
		return 10;
	}

	@Override
	public NumericValue evaluate(CellEvaluator evaluator, int mode) {
		return NumericValue.ZERO;
	}

	@Override
	public BooleanValue toLogical(CellEvaluator evaluator) {
		return BooleanValue.FALSE_VALUE;
	}

	@Override
	public StringValue toStringValue(CellEvaluator evaluator) {
		return StringValue.EMPTY;
	}

	@Override
	public boolean isEmptyAt(CellEvaluator evaluator, boolean skipEmpty) {
		return true;
	}

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
	}

	@Override
	public String toString() {
		return "";
	}
}
