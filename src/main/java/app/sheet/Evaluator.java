package app.sheet;

/**
 * A node of a parsed formula and the value it evaluates to: numbers, booleans, errors, text,
 * references, names and operators all derive from it. getType gives its kind (0 error, 1 boolean,
 * 3 number, 5 array, 6 function, 7 name, 8 reference, 10 text); evaluate gives the value for a
 * cell, resolve the value behind a reference.
 */
abstract class Evaluator {
	private ShadingState cache;

	public abstract int getType();

	public int getKind() {
		return getType();
	}

	public int kind() {
		return getType();
	}

	public boolean isConstant() {
		return !isReference() && getType() != 6 && getType() != 7;
	}

	/** The value of this node for the cell the evaluator stands on; a value is its own value. */
	public Evaluator evaluate(CellEvaluator evaluator) {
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

	public Object getValue(CellEvaluator evaluator) {
		return resolve(evaluator);
	}

	public int getResultType(CellEvaluator evaluator) {
		return resolve(evaluator).getType();
	}

	public boolean isReference() {
		return getType() == 8;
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

	public void appendText(StringBuilder builder, RenderContext context) {
		builder.append(super.toString());
	}
}
