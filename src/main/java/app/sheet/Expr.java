package app.sheet;

/**
 * A binary operator node of a formula ready to evaluate (BinaryOperator.createLayout builds it
 * from the parse tree). Operands are evaluated at the evaluator's cell; an error operand is the
 * result, the left one first. Arithmetic goes through the calculation's operator set
 * (CalcOptions.calcMode); a division by zero gives #DIV/0! and a text that is not a number
 * #VALUE!.
 */
abstract class Expr extends Evaluator {
	protected Evaluator left;
	protected Evaluator right;

	static Expr create() {
		return new AddExpr();
	}

	static Expr newAdd() {
		return new AddExpr();
	}

	static Expr newSub() {
		return new SubExpr();
	}

	static Expr newMul() {
		return new MulExpr();
	}

	static Expr newDiv() {
		return new DivExpr();
	}

	static Expr newPow() {
		return new PowExpr();
	}

	static Expr newConcat() {
		return new ConcatExpr();
	}

	static Expr newRange() {
		return new RangeExpr();
	}

	static Expr newIntersect() {
		return new IntersectExpr();
	}

	static Expr newUnion() {
		return new UnionExpr();
	}

	public void setLeft(Evaluator left) {
		this.left = left;
	}

	public void setRight(Evaluator right) {
		this.right = right;
	}

	public Evaluator getLeft() {
		return left;
	}

	public Evaluator getRight() {
		return right;
	}

	/** Kind 4: an operator node (unary operators and parentheses are kind 4 too, functions 6). */
	@Override
	public int kind() {
		return 4;
	}

	/** The operator's token code in the stored formula bytes. */
	public abstract byte getTypeCode();

	public abstract String getOperatorText();

	@Override
	public abstract Expr copy();

	@Override
	public Evaluator resolve(CellEvaluator evaluator) {
		return evaluate(evaluator);
	}

	@Override
	protected abstract Evaluator evaluate(CellEvaluator ec);

	@Override
	public NumericValue evaluate(CellEvaluator ec, int mode) {
		return evaluate(ec).evaluate(ec, mode);
	}

	@Override
	public boolean refersTo(CellEvaluator target, boolean deep) {
		return left != null && left.refersTo(target, deep) || right != null && right.refersTo(target, deep);
	}

	public void appendTo(StringBuilder sb, ParseContext ctx) {
		sb.append(getOperatorText());
	}

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
		if (left != null) {
			left.appendText(builder, context);
		}
		appendTo(builder, context);
		if (right != null) {
			right.appendText(builder, context);
		}
	}

	/** The value of an operand at the cell: a single-cell reference gives that cell's value. */
	static Evaluator valueOf(Evaluator operand, CellEvaluator ec) {
		return operand.evaluateIn(ec);
	}

	/** The number of an operand, or the error value that stands for it. */
	static Evaluator numberOf(Evaluator operand, CellEvaluator ec) {
		Evaluator v = valueOf(operand, ec);
		if (v.kind() == 0) {
			return v;
		}
		NumericValue n = v.evaluate(ec, 0);
		return n == null ? ErrorValue.valueError : n;
	}

	/** The arithmetic operators: both operands must give numbers. */
	private abstract static class ArithmeticExpr extends Expr {
		abstract double apply(Operators ops, double a, double b);

		@Override
		protected Evaluator evaluate(CellEvaluator ec) {
			Evaluator a = numberOf(left, ec);
			if (a.kind() == 0) {
				return a;
			}
			Evaluator b = numberOf(right, ec);
			if (b.kind() == 0) {
				return b;
			}
			double x = ((NumericValue) a).getValue();
			double y = ((NumericValue) b).getValue();
			Evaluator check = checkOperands(x, y);
			if (check != null) {
				return check;
			}
			double r = apply(ec.state.options.calcMode, x, y);
			if (Double.isNaN(r) || Double.isInfinite(r)) {
				return ErrorValue.numError;
			}
			return new NumericValue(r);
		}

		Evaluator checkOperands(double x, double y) {
			return null;
		}
	}

	private static class AddExpr extends ArithmeticExpr {
		double apply(Operators ops, double a, double b) {
			return ops.add(a, b);
		}

		public byte getTypeCode() {
			return 3;
		}

		public String getOperatorText() {
			return "+";
		}

		public Expr copy() {
			return new AddExpr();
		}
	}

	private static class SubExpr extends ArithmeticExpr {
		double apply(Operators ops, double a, double b) {
			return ops.subtract(a, b);
		}

		public byte getTypeCode() {
			return 4;
		}

		public String getOperatorText() {
			return "-";
		}

		public Expr copy() {
			return new SubExpr();
		}
	}

	private static class MulExpr extends ArithmeticExpr {
		double apply(Operators ops, double a, double b) {
			return ops.multiply(a, b);
		}

		public byte getTypeCode() {
			return 5;
		}

		public String getOperatorText() {
			return "*";
		}

		public Expr copy() {
			return new MulExpr();
		}
	}

	private static class DivExpr extends ArithmeticExpr {
		double apply(Operators ops, double a, double b) {
			return ops.divide(a, b);
		}

		@Override
		Evaluator checkOperands(double x, double y) {
			return y == 0.0 ? ErrorValue.divZero : null;
		}

		public byte getTypeCode() {
			return 6;
		}

		public String getOperatorText() {
			return "/";
		}

		public Expr copy() {
			return new DivExpr();
		}
	}

	private static class PowExpr extends ArithmeticExpr {
		double apply(Operators ops, double a, double b) {
			return Math.pow(a, b);
		}

		/** 0^0 and 0 to a negative power have no value in a spreadsheet. */
		@Override
		Evaluator checkOperands(double x, double y) {
			if (x == 0.0 && y == 0.0) {
				return ErrorValue.numError;
			}
			return x == 0.0 && y < 0.0 ? ErrorValue.divZero : null;
		}

		public byte getTypeCode() {
			return 7;
		}

		public String getOperatorText() {
			return "^";
		}

		public Expr copy() {
			return new PowExpr();
		}
	}

	/** Text join: numbers, booleans and blanks take their text form. */
	private static class ConcatExpr extends Expr {
		@Override
		protected Evaluator evaluate(CellEvaluator ec) {
			Evaluator a = valueOf(left, ec);
			if (a.kind() == 0) {
				return a;
			}
			Evaluator b = valueOf(right, ec);
			if (b.kind() == 0) {
				return b;
			}
			return new StringValue(textOf(a, ec) + textOf(b, ec));
		}

		private static String textOf(Evaluator v, CellEvaluator ec) {
			if (v.kind() == 10) {
				return "";
			}
			StringValue text = v.toStringValue(ec);
			if (text != null) {
				return text.getValue();
			}
			return v.format((FormatContext) null);
		}

		public byte getTypeCode() {
			return 8;
		}

		public String getOperatorText() {
			return "&";
		}

		public Expr copy() {
			return new ConcatExpr();
		}
	}

	/**
	 * The reference operators (':' range, ' ' intersection, ',' union) combine the areas their
	 * operands refer to; operands that are not references give #VALUE!.
	 */
	private abstract static class ReferenceExpr extends Expr {
		/** The result is a reference (a union stays this operator over its two references). */
		@Override
		public boolean isReference() {
			return true;
		}

		@Override
		protected Evaluator evaluate(CellEvaluator ec) {
			Evaluator a = left.evaluate(ec);
			if (a.kind() == 0) {
				return a;
			}
			Evaluator b = right.evaluate(ec);
			if (b.kind() == 0) {
				return b;
			}
			if (!a.isReference() || !b.isReference()) {
				return ErrorValue.valueError;
			}
			return combine(a, b, ec);
		}

		abstract Evaluator combine(Evaluator a, Evaluator b, CellEvaluator ec);

		static ReferenceOperand operandOf(Evaluator reference) {
			return reference instanceof ParsedToken ? ((ParsedToken) reference).getOperand() : null;
		}
	}

	private static class RangeExpr extends ReferenceExpr {
		Evaluator combine(Evaluator a, Evaluator b, CellEvaluator ec) {
			ReferenceOperand x = operandOf(a);
			ReferenceOperand y = operandOf(b);
			if (x == null || y == null || x.getSheet() != y.getSheet()) {
				return ErrorValue.valueError;
			}
			ReferenceOperand span = ReferenceOperand.ofArea(Math.min(x.getRow(), y.getRow()), Math.min(x.getCol(), y.getCol()),
					Math.max(x.getLastRow(), y.getLastRow()), Math.max(x.getLastCol(), y.getLastCol()));
			return new ParsedToken(32, span.resolveRef(x.getSheet()));
		}

		public byte getTypeCode() {
			return 17;
		}

		public String getOperatorText() {
			return ":";
		}

		public Expr copy() {
			return new RangeExpr();
		}
	}

	private static class IntersectExpr extends ReferenceExpr {
		Evaluator combine(Evaluator a, Evaluator b, CellEvaluator ec) {
			ReferenceOperand x = operandOf(a);
			ReferenceOperand y = operandOf(b);
			if (x == null || y == null || x.getSheet() != y.getSheet()) {
				return ErrorValue.valueError;
			}
			int r1 = Math.max(x.getRow(), y.getRow());
			int c1 = Math.max(x.getCol(), y.getCol());
			int r2 = Math.min(x.getLastRow(), y.getLastRow());
			int c2 = Math.min(x.getLastCol(), y.getLastCol());
			if (r1 > r2 || c1 > c2) {
				return ErrorValue.nullError;
			}
			return new ParsedToken(32, ReferenceOperand.ofArea(r1, c1, r2, c2).resolveRef(x.getSheet()));
		}

		public byte getTypeCode() {
			return 15;
		}

		public String getOperatorText() {
			return " ";
		}

		public Expr copy() {
			return new IntersectExpr();
		}
	}

	private static class UnionExpr extends ReferenceExpr {
		Evaluator combine(Evaluator a, Evaluator b, CellEvaluator ec) {
			// The union stands as a reference of several areas: an operator over the two
			// evaluated references.
			UnionExpr union = new UnionExpr();
			union.left = a;
			union.right = b;
			return union;
		}

		public byte getTypeCode() {
			return 16;
		}

		public String getOperatorText() {
			return ",";
		}

		public Expr copy() {
			return new UnionExpr();
		}
	}
}
