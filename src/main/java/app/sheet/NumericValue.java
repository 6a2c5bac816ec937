/*
 * Wraps a double as a formula value of kind 3 that evaluates to itself. When a view is given, its
 * number formatter produces the text. Otherwise very large or very small magnitudes go through
 * ValueConverter and the rest through NameValidator, and formula text always uses this view-less
 * form.
 */
package app.sheet;

import app.sheet.ValueMath;
import app.util.ValueConverter;

class NumericValue extends Evaluator {

	private double value;

	static app.sheet.NumericValue ZERO = new app.sheet.NumericValue(0.0D);

	static app.sheet.NumericValue ONE = new app.sheet.NumericValue(1.0D);

	public NumericValue(double value) {
		this.value = value;
	}

	@Override
	public String format(FormatContext sheetView) {
		if (sheetView != null) {
			StringBuilder sb = new StringBuilder(16);
			sheetView.formatNumber(this.value, sb);
			return ValueMath.asString(sb);
		}
		// Without a view, values of 1e21 and above, and any value whose magnitude is at most 1e-21
		// including 0, go through ValueConverter. Large negative values do not, because only the
		// lower test uses the absolute value.
		if (this.value >= 1.0E21D || Math.abs(this.value) <= 1.0E-21D)
			return ValueConverter.doubleToString(this.value);
		return NameValidator.toNumberString(this.value);
	}

	public double getValue() {
		return this.value;
	}

	public double doubleValue() {
		return this.value;
	}

	/**
	 * Tolerant test through MathUtil.nearZero, whereas isExactlyZero and toLogical compare
	 * exactly.
	 */
	public boolean isZero() {
		return MathUtil.nearZero(this.value);
	}

	public int signum() {
		return MathUtil.nearZero(this.value) ? 0 : ((this.value > 0.0D) ? 1 : -1);
	}

	public int compareToOne() {
		return MathUtil.nearEqual(this.value, 1.0D) ? 0 : ((this.value > 1.0D) ? 1 : -1);
	}

	@Override
	public byte getTypeCode() {
		// Returns 30 for whole numbers from 0 to 65535 and 31 otherwise. The cast truncates, so
		// the equality check rejects fractions. Example: 7.0 gives 30, while 7.5 or 70000 gives
		// 31.
		int i = (int) this.value;
		if (this.value == i && i >= 0 && i <= 65535)
			return 30;
		return 31;
	}

	@Override
	public boolean isEqualTo(Evaluator c) {
		// Compares exactly, not with the tolerance isZero uses; a NaN value equals only the same
		// object.
		return (c == this || (c.kind() == 3 && ((app.sheet.NumericValue) c).value == this.value));
	}

	@Override
	public int kind() {
		return 3;
	}

	@Override
	public Object boxedValue() {
		return Double.valueOf(this.value);
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public app.sheet.NumericValue evaluate(CellEvaluator evaluationContext, int i) {
		return this;
	}

	@Override
	public void appendFormatted(StringBuilder sb, FormatContext sheetView) {
		double v = this.value;
		if (sheetView != null) {
			sheetView.formatNumber(v, sb);
			return;
		}
		if (v >= 1.0E21D || Math.abs(this.value) <= 1.0E-21D) {
			sb.append(ValueConverter.doubleToString(this.value));
		} else {
			sb.append(NameValidator.toNumberString(this.value));
		}
	}

	@Override
	public void appendText(StringBuilder builder, ParseContext context) {
		// In formula text a number is written as appendFormatted writes it without a view.
		appendFormatted(builder, null);
	}

	@Override
	public BooleanValue toLogical(CellEvaluator evaluationContext) {
		// NaN counts as true here, because it is not equal to 0.
		return (this.value != 0.0D) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
	}

	@Override
	public CellValue toCell(CellEvaluator evaluationContext) {
		return super.toCell(evaluationContext);
	}

	public boolean isFinite() {
		return (!Double.isInfinite(this.value) && !Double.isNaN(this.value));
	}

	public boolean isExactlyZero() {
		return (this.value == 0.0D);
	}

	@Override
	public String toString() {
		return ValueConverter.doubleToString(this.value);
	}

}
