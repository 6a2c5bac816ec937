package app.sheet;

abstract class AbstractFormatBase extends Evaluator {
	abstract Evaluator[] getRules(int index);

	protected char getSeparatorChar(FormatSettings settings) {
		// Without settings, ';' is the separator and ',' is the quote character.
		return settings == null ? ';' : settings.separatorChar;
	}

	protected char getQuoteChar(FormatSettings settings) {
		return settings == null ? ',' : settings.quoteChar;
	}

	abstract int getMinLength();

	abstract int getMaxLength();

	@Override
	public boolean isVolatile() {
		return false;
	}

	@Override
	public byte getTypeCode() {
		// Fixed kind 32 with sizes from 5 to 96. It is never volatile and always enabled.
		return 32;
	}

	@Override
	public int kind() {
		return 5;
	}

	@Override
	public int getMaxSize(CellEvaluator cellEvaluator) {
		return 96;
	}

	@Override
	public boolean isEnabled(CellEvaluator cellEvaluator) {
		return true;
	}

	@Override
	public int getValueClass() {
		return 96;
	}
}
