package app.sheet;

/**
 * An aggregate that functions such as MIN, MAX, PRODUCT, GEOMEAN and the statistics feed with the
 * values of their arguments (Descriptor.aggregate). Subclasses take numbers (add, addRepeated),
 * blank arguments (addNull, addNulls) and errors (onError) and give the result (getResult). A hook
 * that returns an error value ends the aggregate with that error; any other return goes on.
 */
abstract class AggregateBase {
	/** Logical values and text in references count too (the A forms: MINA, MAXA, STDEVA ...). */
	protected final boolean countsAll;
	/** Blank arguments are skipped instead of counting as nulls. */
	protected final boolean ignoresBlanks;
	/** Error values are passed to onError instead of ending the aggregate. */
	protected final boolean ignoreErrors;

	AggregateBase(boolean countsAll, boolean ignoresBlanks, boolean ignoreErrors) {
		this.countsAll = countsAll;
		this.ignoresBlanks = ignoresBlanks;
		this.ignoreErrors = ignoreErrors;
	}

	public abstract Evaluator getResult();

	protected abstract Evaluator add(double value);

	protected Evaluator addRepeated(double value, int repeat) {
		Evaluator result = null;
		for (int i = 0; i < repeat; i++) {
			result = add(value);
		}
		return result;
	}

	/** A blank argument counts as zero. */
	protected Evaluator addNull() {
		return add(0.0);
	}

	protected Evaluator addNulls(int repeat) {
		return addRepeated(0.0, repeat);
	}

	/** Whether blank cells of references are passed on as nulls too. */
	protected boolean tracksNulls() {
		return false;
	}

	protected Evaluator onError(int code) {
		return null;
	}

	protected boolean ignoresErrors() {
		return ignoreErrors;
	}

	/** Whether text given directly that is not a number gives #VALUE! (else it is skipped). */
	protected boolean isStrict() {
		return true;
	}

	/** Whether further blanks can no longer change the result. */
	protected boolean isFinished() {
		return false;
	}

	/** Called for a reference argument that holds no value taken; null goes on. */
	protected Evaluator onEmpty() {
		return null;
	}

	/**
	 * Takes one value of an argument. Numbers are added; logical values and number texts given
	 * directly are converted; blanks given directly are nulls; text and logical values in
	 * references count only for the A forms; errors end the aggregate unless it ignores them.
	 * Returns the error that ends the aggregate, or null.
	 */
	Evaluator accept(Evaluator value, boolean fromReference, CellEvaluator evaluator) {
		Evaluator result;
		switch (value.kind()) {
		case 3:
			result = add(((NumericValue) value).getValue());
			break;
		case 0:
			if (!ignoresErrors()) {
				return value;
			}
			result = onError(((ErrorValue) value).getCode());
			break;
		case 10:
			if ((fromReference ? !tracksNulls() : ignoresBlanks) || isFinished()) {
				return null;
			}
			result = addNull();
			break;
		case 1:
			if (fromReference && !countsAll) {
				return null;
			}
			result = add(value.isTrue() ? 1.0 : 0.0);
			break;
		case 2:
			if (fromReference) {
				if (!countsAll) {
					return null;
				}
				result = add(0.0);
				break;
			}
			NumericValue number = value.evaluate(evaluator, 0);
			if (number == null) {
				return isStrict() ? ErrorValue.valueError : null;
			}
			result = add(number.getValue());
			break;
		default:
			return null;
		}
		return result != null && result.kind() == 0 ? result : null;
	}
}
