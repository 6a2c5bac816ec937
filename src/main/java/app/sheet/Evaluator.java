package app.sheet;

/**
 * A node of a parsed formula and the value it evaluates to: numbers, booleans, errors, text,
 * references, names and operators all derive from it. kind gives its kind (0 error, 1 boolean, 2
 * text, 3 number, 4 operator, 5 array, 6 function, 7 name, 8 reference, 10 blank); evaluate gives
 * the value for a cell, resolve the value behind a reference.
 */
abstract class Evaluator {
	private ShadingState cache;

	/** The value kind (kind()), under the name most callers ask it by. */
	public int getType() {
		return kind();
	}

	public int getKind() {
		return kind();
	}

	/**
	 * The value kind: 0 error, 1 boolean, 2 text, 3 number, 4 operator, 5 array, 6 function, 7
	 * name, 8 reference, 10 blank; -1 for nodes that have none.
	 */
	public int kind() {
		return -1;
	}

	/** Values are constant; references, operators (4), functions (6) and names (7) are not. */
	public boolean isConstant() {
		int kind = kind();
		return !isReference() && kind != 4 && kind != 6 && kind != 7;
	}

	/** The value of this node for the cell the evaluator stands on; a value is its own value. */
	protected Evaluator evaluate(CellEvaluator evaluator) {
		return resolve(evaluator);
	}

	/** The number this value converts to under the given mode, or null when it has none. */
	public NumericValue evaluate(CellEvaluator evaluator, int mode) {
		return null;
	}

	/** The value behind a reference; other values are returned as they are. */
	public Evaluator resolve(CellEvaluator evaluator) {
		return this;
	}

	public Evaluator dereference(CellEvaluator evaluator) {
		return resolve(evaluator);
	}

	public Evaluator finalValue(CellEvaluator evaluator) {
		return resolve(evaluator);
	}

	public Evaluator copy() {
		return this;
	}

	/** Moves the node's relative references from (row, column) to the evaluator's cell; a value has none. */
	public void update(CellEvaluator evaluator, int row, int column, boolean absolute) {
	}

	/** Frees what the node keeps for a calculation; a value keeps nothing. */
	public void release() {
	}

	public void setEnabled(boolean enabled) {
	}

	public Object getValue(CellEvaluator evaluator) {
		return resolve(evaluator).boxedValue();
	}

	public int getResultType(CellEvaluator evaluator) {
		return resolve(evaluator).kind();
	}

	public boolean isReference() {
		return kind() == 8;
	}

	public boolean isArray() {
		return false;
	}

	public boolean isSameAs(Evaluator other) {
		return other == this;
	}

	/** Whether this node depends on the given cell's evaluator; plain values depend on nothing. */
	public boolean refersTo(CellEvaluator target, boolean deep) {
		return false;
	}

	public boolean references(CellEvaluator target, boolean deep) {
		return refersTo(target, deep);
	}

	/** Number of cells this node evaluates; a single value counts one. */
	public int countEval(CellEvaluator evaluator, boolean skipEmpty) {
		return 1;
	}

	public boolean isEmptyAt(CellEvaluator evaluator, boolean skipEmpty) {
		return false;
	}

	public int compare(CellEvaluator evaluator, int flags) {
		return 0;
	}

	public boolean propagate(CellEvaluator evaluator, int rowLoad, int pageLoad, boolean changed) {
		return false;
	}

	public void resetPrecedence() {
	}

	public ShadingState getCache() {
		return cache;
	}

	public void setCache(ShadingState cache) {
		this.cache = cache;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		appendText(builder, null);
		return builder.toString();
	}

	public void appendText(StringBuilder builder, ParseContext context) {
		builder.append(super.toString());
	}

	// Conversions of a value for functions and operators. A value that has no such form gives null.
	/** TRUE or FALSE for the value, or null when it has none. */
	public BooleanValue toLogical(CellEvaluator evaluator) {
		return null;
	}

	/** The value as a text value, or null when it has none. */
	public StringValue toStringValue(CellEvaluator evaluator) {
		return null;
	}

	/** The value as a text value for text functions; plain values give their text. */
	public StringValue asText(CellEvaluator evaluator) {
		StringValue text = resolve(evaluator).toStringValue(evaluator);
		// A number gives its general-format text (4, not 4.0).
		Object boxed = boxedValue();
		return text != null ? text : new StringValue(boxed instanceof Double ? app.util.IntFormatter.format(((Double) boxed).doubleValue()) : String.valueOf(boxed));
	}

	public String asString() {
		Object value = boxedValue();
		return value == null ? "" : ValueMath.toText(value);
	}

	/** The value as it is kept in a cell (Double, Boolean, String, error code). */
	public Object boxedValue() {
		return null;
	}

	public Object evaluateValue(CellEvaluator evaluator) {
		return resolve(evaluator).boxedValue();
	}

	public CellValue toCell(CellEvaluator evaluator) {
		CellValue cell = new CellValue();
		Object value = evaluateValue(evaluator);
		if (value instanceof Double) {
			cell.type = 1;
		} else if (value instanceof Boolean) {
			cell.type = 2;
		} else if (value instanceof Byte) {
			cell.type = 3;
		} else if (value instanceof String) {
			cell.type = 4;
		}
		cell.value = value;
		return cell;
	}

	public boolean isNumeric() {
		return kind() == 3;
	}

	public boolean isError() {
		return kind() == 0;
	}

	public boolean isEmpty() {
		return kind() == 10;
	}

	public boolean isTrue() {
		return this == BooleanValue.TRUE_VALUE;
	}

	public boolean isFalse() {
		return this == BooleanValue.FALSE_VALUE;
	}

	/** Equal kind and equal value; values of other kinds are never equal. */
	public boolean isEqualTo(Evaluator other) {
		if (other == this) {
			return true;
		}
		if (other == null || other.kind() != kind()) {
			return false;
		}
		Object a = boxedValue();
		return a != null && a.equals(other.boxedValue());
	}

	/** Operand class the value takes in a formula: 64 value, 32 reference, 96 array. */
	public int getValueClass() {
		return isReference() ? 32 : 64;
	}

	/** The token code a value is stored with in formula bytes (tErr 28, tBool 29, tInt 30, tNum 31 ...). */
	public byte getTypeCode() {
		return (byte) getType();
	}

	public int getSize() {
		return 1;
	}

	/** The result of a formula node at the evaluator's cell: an expression computes, a value is itself. */
	public Evaluator compute(CellEvaluator evaluator) {
		return evaluate(evaluator);
	}

	public Evaluator evaluateWith(CellEvaluator evaluator) {
		return evaluate(evaluator);
	}

	/** The value of this node as an operand: a reference gives the value of the cell it refers to. */
	public Evaluator evaluateIn(CellEvaluator evaluator) {
		Evaluator v = evaluate(evaluator);
		return v.isReference() ? v.resolve(evaluator) : v;
	}

	public Evaluator copyFor(CellEvaluator evaluator) {
		return copy();
	}

	// Display text.
	public String format(FormatContext context) {
		return toString();
	}

	public String toFormula(ParseContext context) {
		StringBuilder builder = new StringBuilder();
		appendText(builder, context);
		return builder.toString();
	}

	public void appendFormatted(StringBuilder builder, FormatContext context) {
		builder.append(format(context));
	}

	public void describeInto(StringBuilder builder, FormatContext context) {
		appendFormatted(builder, context);
	}

	public String describe() {
		return getClass().getSimpleName() + "(" + kind() + "): " + this;
	}

	// Flags of the dependency walk over formula nodes.
	private boolean used;
	private boolean tracked;
	private boolean visiting;

	public void markUsed(boolean used) {
		this.used = used;
	}

	public boolean isUsed() {
		return used;
	}

	public void setTracked(boolean tracked) {
		this.tracked = tracked;
	}

	public boolean isTracked() {
		return tracked;
	}

	public void setVisiting(boolean visiting) {
		this.visiting = visiting;
	}

	public boolean isVisiting() {
		return visiting;
	}

	// Indexing and areas (INDEX, OFFSET and the reference functions). A single value is its own
	// element; a value has no areas.
	/** The element at the given row/column indexes; a single value gives itself. */
	public Evaluator applyIndexes(int[] indexes, CellEvaluator evaluator) {
		return this;
	}

	/** The part within the given bounds; a single value gives itself. */
	public Evaluator applyBounds(int[] bounds, CellEvaluator evaluator) {
		return this;
	}

	public Evaluator evalWith(int[] indexes, CellEvaluator evaluator, boolean skipEmpty) {
		return applyIndexes(indexes, evaluator);
	}

	/** The areas a reference covers; null for values. */
	public AreaList getAreas(CellEvaluator evaluator, boolean skipEmpty) {
		return null;
	}

	public boolean isPresent(CellEvaluator evaluator) {
		return !isEmptyAt(evaluator, false);
	}

	public boolean isReferenceAt(CellEvaluator evaluator) {
		return isReference();
	}

	/** Whether the value can change between calculations: constants are stable. */
	public boolean isStable() {
		return isConstant();
	}

	/**
	 * The sharing modes (1 down a column, 2 along a row) over which a shared formula may keep this
	 * node's result (FormulaArray's conditions): a stable value allows both, any other none.
	 */
	public int computeFlags(CellEvaluator evaluator, boolean deep) {
		return isStable() ? 3 : 0;
	}

	/** Whether a deferred range's value has more to give after a step; a value has none. */
	public boolean isExhausted() {
		return false;
	}

	public boolean isStableAt(CellEvaluator evaluator) {
		return isStable();
	}

	/** Volatile nodes (NOW, RAND, OFFSET ...) are calculated again on every recalculation. */
	public boolean isVolatile(CellEvaluator evaluator, boolean deep) {
		return false;
	}

	public boolean hasError(CellEvaluator evaluator) {
		return kind() == 0;
	}

	public boolean sameTarget(Evaluator other) {
		return isSameAs(other);
	}

	/** What a name or reference node stands for; null for values. */
	public Object getTarget() {
		return null;
	}

	/** The operand class the node is used with: 32 reference, 64 value, 96 array. */
	public int getPrecedence() {
		return getValueClass();
	}

	// The cache of a node's evaluated value (getCache/setCache).
	public void initCache(boolean reset) {
		if (getCache() == null || reset) {
			setCache(new ShadingState());
		}
	}

	public void invalidateCache(boolean release) {
		if (release) {
			setCache(null);
		} else if (getCache() != null) {
			getCache().reset();
		}
	}

	public void flushCache() {
		invalidateCache(false);
	}

	// Shape of a value as arrays and ranges see it: a single value is one cell.
	public boolean isSingleCell(CellEvaluator evaluator) {
		return true;
	}

	public boolean isSingleRow(CellEvaluator evaluator) {
		return true;
	}

	public boolean isSingleColumn(CellEvaluator evaluator) {
		return true;
	}

	/** The top-left element; a single value is its own first cell. */
	public Evaluator getFirstCell(CellEvaluator evaluator) {
		return this;
	}

	/** The element equal to value (isEqualTo), or null; a single value matches only itself. */
	public Evaluator findMatch(Evaluator value) {
		return isEqualTo(value) ? this : null;
	}

	/** A cursor over the cells a range or array covers; values other than ranges have none. */
	public CellRangeCursor toRange(CellEvaluator evaluator, boolean arrayOp) {
		return null;
	}

	/** A cursor over the cells of the operand's area (a reference is not read through); a union (token 16) walks all of its areas. */
	public AreaCursor cursorFor(CellEvaluator evaluator, boolean advancing) {
		Evaluator value = this instanceof ParsedToken || this instanceof Expr && getTypeCode() == 16 ? this : evaluate(evaluator);
		return value instanceof Expr && value.getTypeCode() == 16 ? new MultiAreaIterator((Expr) value, evaluator, advancing) : AreaCursor.of(value, evaluator);
	}

	/**
	 * The value as seen from sheet sheetIndex: a value is the same on every sheet, so it gives
	 * itself; references without a sheet of their own bind to it (ParsedToken).
	 */
	public Evaluator forSheet(CellEvaluator evaluator, int sheetIndex) {
		return this;
	}
}
