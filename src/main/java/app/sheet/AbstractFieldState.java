package app.sheet;

abstract class AbstractFieldState {
	protected ComparisonOperator format;
	protected boolean isBlank;
	protected boolean isFull;

	AbstractFieldState(ComparisonOperator format) {
		this.format = format;
		// Type 11 marks the field blank and type 14 full. Any other type is neither, and the two
		// flags are never both true.
		if (format.getTypeCode() == 11) {
			this.isBlank = true;
			this.isFull = false;
		} else {
			this.isBlank = false;
			this.isFull = format.getTypeCode() == 14;
		}
	}

	public byte getByteType() {
		return this.format.getTypeCode();
	}

	public abstract int getKind();

	public ComparisonOperator getFormat() {
		return this.format;
	}

	public abstract boolean matches(int type, Object value);

	public abstract boolean accepts(Evaluator evaluator);

	// The evaluator's sheet reference (its ReferenceTableEntry) must not stand for a deleted sheet, and its
	// token must not be an array (type 6).
	protected static boolean isSelectable(CellEvaluator indicator) {
		return (!indicator.cachedValue.isDeleted() && indicator.type != 6);
	}

	public abstract boolean canMerge(Evaluator evaluator, CellEvaluator indicator);

	public abstract int measure(Evaluator evaluator);

	public abstract Evaluator createNode();
}
