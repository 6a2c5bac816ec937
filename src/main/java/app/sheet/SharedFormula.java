package app.sheet;

public class SharedFormula extends Shape {
	private Chart formula;

	SharedFormula(ElementList elementList, app.sheet.Chart formula) {
		super(elementList, 5, elementList);
		this.formula = formula;
	}


	void mergeFrom(SharedFormula o, CopyContext context) throws Exception {
		// Shape state is copied before the formula, both using the same context.
		super.copyFrom(o, context);
		this.formula.copyFrom(o.formula, context);
	}

	public Chart getExpression() {
		return this.formula;
	}

	/*
	 * The chart's size in points: a chart position in 4000ths of the chart times this over 4000
	 * gives points (the anchor record's width and height factors and scales).
	 */
	float getWidthFactor() {
		return (float) getWidthPoints();
	}

	float getHeightFactor() {
		return (float) getHeightPoints();
	}

	float getScaleX() {
		return getWidthFactor();
	}

	float getScaleY() {
		return getHeightFactor();
	}
}
