/*
 * Evaluates the six spreadsheet comparison operators over the left and right operands inherited
 * from Expr. The factory methods give one subclass per operator, and each subclass supplies its
 * text, a type code, a copy and a matchesCompare test that turns a signed comparison result into
 * true or false. The shared evaluate works out both sides and returns the first kind-0 value
 * unchanged. Otherwise it picks a comparer by the right operand's kind and maps the outcome to the
 * shared TRUE or FALSE values. Equal and not-equal replace that path with a direct ValueEquality
 * test.
 */
package app.sheet;

import app.util.ExceptionFormatter;

abstract class ComparisonOperator extends Expr {

	public static ComparisonOperator createEqual() {
		return new EqualOperator();
	}

	public static ComparisonOperator createGreaterEqual() {
		return new GreaterEqualOperator();
	}

	public static ComparisonOperator createGreaterThan() {
		return new GreaterThanOperator();
	}

	public static ComparisonOperator createLessEqual() {
		return new LessEqualOperator();
	}

	public static ComparisonOperator createLessThan() {
		return new LessThanOperator();
	}

	public static ComparisonOperator createNotEqual() {
		return new NotEqualOperator();
	}

	@Override
	protected Evaluator evaluate(CellEvaluator ec) {
		int result;
		Evaluator v0 = this.left.evaluateIn(ec);
		if (v0.getKind() == 0) {
			return v0;
		}
		Evaluator v1 = this.right.evaluateIn(ec);
		if (v1.getKind() == 0) {
			return v1;
		}
		// The very same value object on both sides counts as equal without calling any comparer.
		if (v0 == v1) {
			result = 0;
		} else {
			// The comparer is chosen by the right operand's kind. It receives the whole left value
			// plus the right operand's unwrapped content, except for kind 10, where only the left
			// value is passed.
			switch (v1.getKind()) {
			case 1: {
				result = BooleanComparer.compare(v0, ((BooleanValue) v1).getValue(), ec);
				break;
			}
			case 2: {
				result = ErrorComparer.compare(v0, ((StringValue) v1).getValue(), ec);
				break;
			}
			case 10: {
				result = BlankComparer.compare(v0, ec);
				break;
			}
			case 3: {
				result = NumericComparer.compare(v0, ((NumericValue) v1).getValue(), ec);
				break;
			}
			// Unknown right kinds are logged only while tracing and give -1. So <, <= and <> then
			// return TRUE, while =, > and >= return FALSE.
			default: {
				if (ec.state.tracing) {
					ExceptionFormatter.log("Unsupported node type to compare for Operator: " + v1.getKind());
				}
				result = -1;
			}
			}
		}
		boolean resultBool = this.matchesCompare(result);
		return resultBool ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
	}

	/**
	 * Receives the comparison result (negative, zero or positive) and says whether this operator
	 * holds for it.
	 */
	abstract boolean matchesCompare(int cmp);

	/**
	 * Overridden to return true only by the = and <> subclasses.
	 */
	boolean isEquality() {
		return false;
	}

	private static class EqualOperator extends ComparisonOperator {

        @Override
		public void appendTo(StringBuilder sb, ParseContext ctx) {
			sb.append('=');
		}

		@Override
		public String getOperatorText() {
			return "=";
		}

		/**
		 * Equality skips the ordered comparers and asks ValueEquality directly, after the same
		 * kind-0 checks on each side in turn.
		 */
		@Override
		protected Evaluator evaluate(CellEvaluator ec) {
			Evaluator v0 = this.left.evaluateIn(ec);
			if (v0.getKind() == 0) {
				return v0;
			}
			Evaluator v1 = this.right.evaluateIn(ec);
			if (v1.getKind() == 0) {
				return v1;
			}
			boolean result = ValueEquality.isEqual(v0, v1, ec);
			return result ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
		}

		@Override
		public Expr copy() {
			return new EqualOperator();
		}

		@Override
		public byte getTypeCode() {
			return 0x0b;
		}

		@Override
		boolean matchesCompare(int cmp) {
			return cmp == 0;
		}

		@Override
		boolean isEquality() {
			return true;
		}
	}

	private static class GreaterEqualOperator extends ComparisonOperator {

        @Override
		public void appendTo(StringBuilder sb, ParseContext ctx) {
			sb.append(">=");
		}

		@Override
		public String getOperatorText() {
			return ">=";
		}

		@Override
		public Expr copy() {
			return new GreaterEqualOperator();
		}

		@Override
		public byte getTypeCode() {
			return 0x0c;
		}

		@Override
		boolean matchesCompare(int cmp) {
			return cmp >= 0;
		}
	}

	private static class GreaterThanOperator extends ComparisonOperator {

        @Override
		public void appendTo(StringBuilder sb, ParseContext ctx) {
			sb.append('>');
		}

		@Override
		public String getOperatorText() {
			return ">";
		}

		@Override
		public Expr copy() {
			return new GreaterThanOperator();
		}

		@Override
		public byte getTypeCode() {
			return 0x0d;
		}

		@Override
		boolean matchesCompare(int cmp) {
			return cmp > 0;
		}
	}

	private static class LessEqualOperator extends ComparisonOperator {

        @Override
		public void appendTo(StringBuilder sb, ParseContext ctx) {
			sb.append("<=");
		}

		@Override
		public String getOperatorText() {
			return "<=";
		}

		@Override
		public Expr copy() {
			return new LessEqualOperator();
		}

		@Override
		public byte getTypeCode() {
			return 0x0a;
		}

		@Override
		boolean matchesCompare(int cmp) {
			return cmp <= 0;
		}
	}

	private static class LessThanOperator extends ComparisonOperator {

        @Override
		public void appendTo(StringBuilder sb, ParseContext ctx) {
			sb.append('<');
		}

		@Override
		public String getOperatorText() {
			return "<";
		}

		@Override
		public Expr copy() {
			return new LessThanOperator();
		}

		@Override
		public byte getTypeCode() {
			return 0x09;
		}

		@Override
		boolean matchesCompare(int cmp) {
			return cmp < 0;
		}
	}

	private static class NotEqualOperator extends ComparisonOperator {

        @Override
		public void appendTo(StringBuilder sb, ParseContext ctx) {
			sb.append("<>");
		}

		@Override
		public String getOperatorText() {
			return "<>";
		}

		/**
		 * Same test as =, with the two boolean results swapped.
		 */
		@Override
		protected Evaluator evaluate(CellEvaluator ec) {
			Evaluator v0 = this.left.evaluateIn(ec);
			if (v0.getKind() == 0) {
				return v0;
			}
			Evaluator v1 = this.right.evaluateIn(ec);
			if (v1.getKind() == 0) {
				return v1;
			}
			boolean result = ValueEquality.isEqual(v0, v1, ec);
			return result ? BooleanValue.FALSE_VALUE : BooleanValue.TRUE_VALUE;
		}

		@Override
		public Expr copy() {
			return new NotEqualOperator();
		}

		@Override
		public byte getTypeCode() {
			return 0x0e;
		}

		@Override
		boolean matchesCompare(int cmp) {
			return cmp != 0;
		}

		@Override
		boolean isEquality() {
			return true;
		}
	}

}
