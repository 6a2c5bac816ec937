package app.sheet;

/**
 * The = test and the order comparison operators use: numbers before text before booleans (FALSE
 * before TRUE); text compares without regard to case. A blank takes the kind of the other side
 * (0, "" or FALSE). Values of different kinds are never equal.
 */
class ValueEquality {
	private ValueEquality() {
	}

	static boolean isEqual(Evaluator left, Evaluator right, CellEvaluator ec) {
		return compare(left, right, ec) == 0;
	}

	/** A negative number, 0 or a positive number. */
	static int compare(Evaluator left, Evaluator right, CellEvaluator ec) {
		int lk = left.kind();
		int rk = right.kind();
		if (lk == 10 && rk == 10) {
			return 0;
		}
		if (lk == 10) {
			return -compareToBlank(right);
		}
		if (rk == 10) {
			return compareToBlank(left);
		}
		int lr = rank(lk);
		int rr = rank(rk);
		if (lr != rr) {
			return lr < rr ? -1 : 1;
		}
		switch (lk) {
		case 3:
			return Double.compare(((NumericValue) left).getValue(), ((NumericValue) right).getValue());
		case 2:
			return compareText(((StringValue) left).getValue(), ((StringValue) right).getValue());
		case 1:
			return Boolean.compare(((BooleanValue) left).getValue(), ((BooleanValue) right).getValue());
		default:
			return 0;
		}
	}

	/** A value against a blank: the blank reads as 0, "" or FALSE. */
	static int compareToBlank(Evaluator value) {
		switch (value.kind()) {
		case 3:
			return Double.compare(((NumericValue) value).getValue(), 0.0);
		case 2:
			return ((StringValue) value).getValue().length() == 0 ? 0 : 1;
		case 1:
			return ((BooleanValue) value).getValue() ? 1 : 0;
		default:
			return 0;
		}
	}

	static int compareText(String a, String b) {
		int c = a.compareToIgnoreCase(b);
		return c < 0 ? -1 : (c > 0 ? 1 : 0);
	}

	private static int rank(int kind) {
		switch (kind) {
		case 3:
			return 0;
		case 2:
			return 1;
		case 1:
			return 2;
		default:
			return 3;
		}
	}
}
