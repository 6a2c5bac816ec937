/*
 * Holds a cell style's fill as either a pattern fill or a gradient, chosen in read by isGradient.
 * sameValue compares both parts, and two null slots count as equal.
 */
package app.sheet;

class ValueSlot {
	PatternFill textValue;

	GradientSpec numericValue;

	int index;

	static boolean sameValue(ValueSlot v1, ValueSlot v2) {
		if (v1 == null && v2 == null)
			return true;
		if (v1 == null || v2 == null)
			return false;
		if (!PatternFill.sameAs(v1.textValue, v2.textValue))
			return false;
		if (!GradientSpec.sameAs(v1.numericValue, v2.numericValue))
			return false;
		return true;
	}

	static ValueSlot read(WorkbookCellStyle cellStyle) {
		ValueSlot value = new ValueSlot();
		if (cellStyle.isGradient()) {
			value.numericValue = GradientSpec.parse(cellStyle);
		} else {
			value.textValue = PatternFill.parse(cellStyle);
		}
		return value;
	}
}
