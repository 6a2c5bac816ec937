/*
 * Single-value cursor: it keeps one current Evaluator that starts as the null value and never
 * advances. next, moveTo and current all return that value, and hasNext and isEnabled are fixed at
 * true. accepts resolves each value against the bound CellEvaluator and keeps a true or false
 * result (anything else becomes null). matches resets the value when given the shared false
 * constant.
 */
package app.sheet;

/**
 * Cursor holding a single evaluator value that is resolved against a cell evaluator.
 */
class ZeroOrderState implements Cursor2 {
	private CellEvaluator evaluator;
	/**
	 * Replaced by accepts and matches; next, moveTo and current read it without changing it.
	 */
	private Evaluator current;

	ZeroOrderState(CellEvaluator evaluator) {
		current = NullValue.INSTANCE;
		this.evaluator = evaluator;
	}

	@Override
	public void setEnabled(boolean enabled) {}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	// Resets to the null value when given the false value.
	@Override
	public boolean matches(Evaluator item) {
		
		// Identity comparison: only the shared FALSE_VALUE instance resets the value, and any
		// other object returns false with no change.
		if (item == BooleanValue.FALSE_VALUE) {
			current = NullValue.INSTANCE;
			return true;
		}
		else
			return false;
	}

	@Override
	public int size() {
		return 6;
	}

	@Override
	public Attachable bindTo(CellEvaluator targetEvaluator) {
		// A null target returns this same instance; otherwise a new cursor starts from the null
		// value rather than copying current.
		if (targetEvaluator == null) {
			return this;
		}
		return new ZeroOrderState(targetEvaluator);
	}

	@Override
	public Evaluator moveTo(boolean reset) {
		return current;
	}

	@Override
	public void unbind(CellEvaluator targetEvaluator) {
		// Copies the target's row and column into the bound evaluator, only when it is a different
		// object.
		if (targetEvaluator != evaluator) {
			evaluator.row = targetEvaluator.row;
			evaluator.column = targetEvaluator.column;
		}
	}
	
	@Override
	public Evaluator current() {
		return current;
	}

	@Override
	public Evaluator next() {
		return current;
	}

	@Override
	public boolean hasNext() {
		return true;
	}

	@Override
	public boolean accepts(Evaluator value) {
		// Resolution uses the evaluator given at construction, so its row and column at this
		// moment shape the result.
		Evaluator norm = value.resolve(evaluator);
		
		if (norm.isFalse()) {
			current = norm;
			// A false value is kept but reported as not accepted; a true value is kept and
			// accepted.
			return false;
		}
		else if (norm.isTrue()) {
			current = norm;
			return true;
		}
		else {
			// A value that is neither true nor false clears the current value to null, yet the
			// method still returns true.
			current = NullValue.INSTANCE;
		}
		return true;
	}
}
