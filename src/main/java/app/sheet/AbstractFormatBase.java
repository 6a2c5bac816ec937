/*
 * Abstract evaluator base whose subclasses supply rules by index and a minimum and maximum length.
 * It resolves the separator and quote characters from an optional formatter, with fixed defaults,
 * and returns constant type code, kind, size and value class values that subclasses may override.
 */
package app.sheet;

abstract class AbstractFormatBase extends Evaluator {
	abstract Evaluator[] getRules(int index);

	/**
	 * With no formatter the result is ';'; otherwise it is the formatter's terminator field.
	 */
	protected char getSeparatorChar(AbstractFormatter settings) {
		return settings == null ? ';' : settings.terminator;
	}

	/**
	 * With no formatter the result is ','; otherwise it is the formatter's decimalSeparator field.
	 */
	protected char getQuoteChar(AbstractFormatter settings) {
		return settings == null ? ',' : settings.decimalSeparator;
	}

	// A describing context carries separators only when it is a formula formatter; otherwise the
	// defaults apply.
	protected char getSeparatorChar(FormatContext context) {
		return this.getSeparatorChar(context instanceof AbstractFormatter ? (AbstractFormatter) context : null);
	}

	protected char getQuoteChar(FormatContext context) {
		return this.getQuoteChar(context instanceof AbstractFormatter ? (AbstractFormatter) context : null);
	}

	abstract int getMinLength();

	abstract int getMaxLength();

	public boolean isVolatile() {
		return false;
	}

	@Override
	public byte getTypeCode() {
		return 32;
	}

	@Override
	public int kind() {
		return 5;
	}

	public int getMaxSize(CellEvaluator cellEvaluator) {
		return 96;
	}

	public boolean isEnabled(CellEvaluator cellEvaluator) {
		return true;
	}

	@Override
	public int getValueClass() {
		return 96;
	}
}
