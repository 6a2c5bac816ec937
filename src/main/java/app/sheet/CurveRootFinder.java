/*
 * Finds the yield change at which CurveMath.evaluateCurve, applied to two curves with a fixed rate
 * and three integer orders, reaches a target value. evaluate returns the residual and derivative
 * returns its central difference. solveRoot passes maxDeviation, 1.0E-7 and 20 to the inherited
 * solve, then returns either the root or a numeric error value.
 */
package app.sheet;

class CurveRootFinder extends NumericFunction {

	private DateValue curve, otherCurve;

	private double rate, step, target;

	private int order1, order2, order3;

	public CurveRootFinder(DateValue curve, DateValue priceCurve, double yPos, double offsetX, int shape, int offsetY,
			int pointCount, double width) {
		// The parameter names differ from the fields: yPos becomes rate, offsetX becomes the
		// target that evaluate subtracts, and shape, offsetY and pointCount become the three
		// orders.
		this.curve = curve;
		this.otherCurve = priceCurve;
		this.rate = yPos;
		this.order1 = shape;
		this.order2 = offsetY;
		this.order3 = pointCount;
		this.target = offsetX;
		this.step = width;
	}

	static Evaluator solveRoot(DateValue curve, DateValue priceCurve, double yPos, double offsetX, int shape, int offsetY, int pointCount,
			double width, double maxDeviation) {
		CurveRootFinder problem = new CurveRootFinder(curve, priceCurve, yPos, offsetX, shape, offsetY, pointCount, width);

		// When solve succeeds, the inherited root field holds the answer; otherwise the caller
		// gets ErrorValue.numError rather than a number.
		if (problem.solve(maxDeviation, 1.0E-7, 20)) {
			return new NumericValue(problem.root);
		}

		return ErrorValue.numError;

	}

	public double evaluate(double yieldChange) {
		double price = CurveMath.evaluateCurve(curve, otherCurve, rate, yieldChange, order1, order2, order3);
		return price - target;
	}

	protected boolean withinTolerance(double x, double y) {
		double gap = Math.abs(evaluate(x));
		return gap < y;
	}

	public double derivative(double yieldChange) {
		double plus = evaluate(yieldChange + step);
		double minus = evaluate(yieldChange - step);
		// With step 0.01, this evaluates at x+0.01 and x-0.01 and divides the difference by 0.02.
		return (plus - minus) / (2 * step);
	}

	/**
	 * Same test as withinTolerance: the absolute residual at start must be below end.
	 */
	protected boolean inDomain(double start, double end) {
		double gap = Math.abs(evaluate(start));
		return gap < end;
	}

}
