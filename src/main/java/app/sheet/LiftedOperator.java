package app.sheet;

/**
 * A binary operator (Expr) taken over a range one value at a time: setValue sets the operand that
 * the range gives, setFallback the value of the other operand at the cell, and getSource that
 * other operand as the formula gives it, so that it is resolved once and not again for each value.
 * GradientFillLayer hands it out for the values its cursor walks; refresh drops the result kept
 * from the last value.
 */
class LiftedOperator extends Evaluator {
	private final Expr operator;
	// Whether the range's value is the left operand; the fixed operand is then the right one.
	private final boolean valueLeft;
	private Evaluator value = NullValue.INSTANCE;
	private Evaluator fallback;
	private Evaluator result;

	LiftedOperator(Expr operator, boolean valueLeft) {
		this.operator = operator;
		this.valueLeft = valueLeft;
		this.fallback = getSource();
	}

	void setValue(Evaluator value) {
		this.value = value;
	}

	void setFallback(Evaluator fallback) {
		this.fallback = fallback;
	}

	Evaluator getSource() {
		return valueLeft ? operator.getRight() : operator.getLeft();
	}

	void refresh() {
		result = null;
	}

	@Override
	public int kind() {
		return 4;
	}

	@Override
	public LiftedOperator copy() {
		LiftedOperator copy = new LiftedOperator(operator, valueLeft);
		copy.value = value;
		copy.fallback = fallback;
		return copy;
	}

	@Override
	protected Evaluator evaluate(CellEvaluator evaluator) {
		if (result == null) {
			Expr expr = operator.copy();
			expr.setLeft(valueLeft ? value : fallback);
			expr.setRight(valueLeft ? fallback : value);
			result = expr.evaluate(evaluator);
		}
		return result;
	}

	@Override
	public Evaluator resolve(CellEvaluator evaluator) {
		return evaluate(evaluator);
	}

	@Override
	public boolean refersTo(CellEvaluator target, boolean deep) {
		return value.refersTo(target, deep) || fallback != null && fallback.refersTo(target, deep);
	}
}
