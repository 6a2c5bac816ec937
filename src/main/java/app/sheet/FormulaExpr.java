package app.sheet;

/**
 * A unary operator node of a formula ready to evaluate: parentheses (the operand's own value,
 * references included), percent (operand / 100), negation and unary plus. An error operand is
 * the result; a text that is not a number gives #VALUE!.
 */
abstract class FormulaExpr extends Evaluator {
	protected Evaluator operand;

	static FormulaExpr parentheses() {
		return new Parentheses();
	}

	static FormulaExpr percent() {
		return new Percent();
	}

	static FormulaExpr negation() {
		return new Negation();
	}

	static FormulaExpr unaryPlus() {
		return new UnaryPlus();
	}

	public void setOperand(Evaluator operand) {
		this.operand = operand;
	}

	public Evaluator getOperand() {
		return operand;
	}

	/** Kind 4, as binary operators (Expr). */
	@Override
	public int kind() {
		return 4;
	}

	@Override
	public Evaluator resolve(CellEvaluator evaluator) {
		Evaluator v = evaluate(evaluator);
		return v.isReference() ? v.resolve(evaluator) : v;
	}

	@Override
	public NumericValue evaluate(CellEvaluator evaluator, int mode) {
		return resolve(evaluator).evaluate(evaluator, mode);
	}

	@Override
	public boolean refersTo(CellEvaluator target, boolean deep) {
		return operand != null && operand.refersTo(target, deep);
	}

	abstract String getSymbol();

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
		builder.append(getSymbol());
		operand.appendText(builder, context);
	}

	private abstract static class NumericOp extends FormulaExpr {
		abstract double apply(double value);

		@Override
		protected Evaluator evaluate(CellEvaluator evaluator) {
			Evaluator n = Expr.numberOf(operand, evaluator);
			if (n.kind() == 0) {
				return n;
			}
			return new NumericValue(apply(((NumericValue) n).getValue()));
		}
	}

	private static class Parentheses extends FormulaExpr {
		@Override
		protected Evaluator evaluate(CellEvaluator evaluator) {
			return operand.evaluate(evaluator);
		}

		/** "(A1)" is still a reference. */
		@Override
		public boolean isReference() {
			return operand != null && operand.isReference();
		}

		String getSymbol() {
			return "(";
		}

		@Override
		public void appendText(StringBuilder builder, ParseContext context) {
			builder.append('(');
			operand.appendText(builder, context);
			builder.append(')');
		}

		@Override
		public Evaluator copy() {
			FormulaExpr copy = new Parentheses();
			copy.operand = operand;
			return copy;
		}
	}

	private static class Percent extends NumericOp {
		double apply(double value) {
			return value / 100.0;
		}

		String getSymbol() {
			return "%";
		}

		@Override
		public void appendText(StringBuilder builder, ParseContext context) {
			operand.appendText(builder, context);
			builder.append('%');
		}
	}

	private static class Negation extends NumericOp {
		double apply(double value) {
			return -value;
		}

		String getSymbol() {
			return "-";
		}
	}

	private static class UnaryPlus extends FormulaExpr {
		/** Unary plus leaves the value as it is, text included. */
		@Override
		protected Evaluator evaluate(CellEvaluator evaluator) {
			return Expr.valueOf(operand, evaluator);
		}

		String getSymbol() {
			return "+";
		}
	}
}
