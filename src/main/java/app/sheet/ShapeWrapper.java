package app.sheet;

/** One shape of the workbook WorkbookContext2 holds, with whether it is taken. */
class ShapeWrapper {
	ParsedObject shape;
	boolean enabled;

	ShapeWrapper(ParsedObject shape) {
		this.shape = shape;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
