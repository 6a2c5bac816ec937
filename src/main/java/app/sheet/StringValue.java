package app.sheet;

/**
 * A text value (kind 2): string literals of a formula and text results. The constants are the
 * texts that booleans and error values turn into when a function asks for text.
 */
class StringValue extends Evaluator {
	static final StringValue EMPTY = new StringValue("");
	static final StringValue TRUE = new StringValue("TRUE");
	static final StringValue FALSE = new StringValue("FALSE");
	static final StringValue DIV0 = new StringValue("#DIV/0!");
	static final StringValue NA = new StringValue("#N/A");
	static final StringValue NAME = new StringValue("#NAME?");
	static final StringValue NULL = new StringValue("#NULL!");
	static final StringValue NUM = new StringValue("#NUM!");
	static final StringValue REF = new StringValue("#REF!");
	static final StringValue VALUE = new StringValue("#VALUE!");

	private final String value;

	StringValue(String value) {
		this.value = value == null ? "" : value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int kind() {
		return 2;
	}

	@Override
	public Object boxedValue() {
		return value;
	}

	@Override
	public StringValue toStringValue(CellEvaluator evaluator) {
		return this;
	}

	/** The number the text reads as (a plain number, a percentage or a date), or null. */
	@Override
	public NumericValue evaluate(CellEvaluator evaluator, int mode) {
		String text = value.trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			if (text.endsWith("%")) {
				return new NumericValue(Double.parseDouble(text.substring(0, text.length() - 1).trim()) / 100.0);
			}
			return new NumericValue(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** "TRUE" and "FALSE" (any case) read as booleans; other text has none. */
	@Override
	public BooleanValue toLogical(CellEvaluator evaluator) {
		if ("TRUE".equalsIgnoreCase(value)) {
			return BooleanValue.TRUE_VALUE;
		}
		if ("FALSE".equalsIgnoreCase(value)) {
			return BooleanValue.FALSE_VALUE;
		}
		return null;
	}

	@Override
	public boolean isEqualTo(Evaluator other) {
		return other == this || other != null && other.kind() == 2 && value.equalsIgnoreCase(((StringValue) other).value);
	}

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
		builder.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"') {
				builder.append('"');
			}
			builder.append(c);
		}
		builder.append('"');
	}

	@Override
	public String format(FormatContext context) {
		return value;
	}
}
