/*
 * Multiplies numeric values into ratio: matches starts the product from the first value, accepts
 * multiplies in each later one, and current or moveTo return it.
 */
package app.sheet;

class ProductAggregator extends AbstractPlotter implements Cursor2 {
	public ProductAggregator(CellEvaluator owner) {
		super(owner);
	}

	@Override
	public boolean matches(Evaluator s) {
		Evaluator value = s.evaluate(owner);
		// A result of type 0 goes into bounds, with index 0 here and 1 in accepts, and returns
		// true.
		if (value.getType() == 0) {
			index = 0;
			bounds = value;
			return true;
		}
		// A non-number or an exact zero at the start disables the product, so current yields ZERO;
		// values 2, 3 and 4 give 24.
		if (value.getType() != 3 || ((NumericValue)value).isExactlyZero()) {
			enabled = false;
			return false;
		}
		enabled = true;
		ratio = ((NumericValue)value).getValue();
		return false;
	}

	@Override
	public Attachable bindTo(CellEvaluator evaluator) {
		return new ProductAggregator((evaluator == null) ? this.owner : evaluator);
	}

	@Override
	public Evaluator moveTo(boolean forward) {
		return enabled ? (new NumericValue(ratio)) : NumericValue.ZERO;
	}

	@Override
	public Evaluator current() {
		return enabled ? (new NumericValue(ratio)) : NumericValue.ZERO;
	}

	@Override
	public boolean accepts(Evaluator s) {
		Evaluator value = s.evaluate(owner);
		if (value.getType() == 0) {
			index = 1;
			bounds = value;
			return true;
		}
		if (enabled) {
			if (value.getType() == 3) {
				ratio *= ((NumericValue)value).getValue();
			} else {
				enabled = false;
			}
		}
		return false;
	}
}
