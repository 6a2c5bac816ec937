package app.sheet;

class ColumnAnchor {
	int offsetX;
	int offsetY;
	int size;
	int index= -1;
	Chart sheet;
	int level;

	ColumnAnchor(Chart sheet, int size, boolean always) {
		this(sheet, size, always, 1);
	}

	ColumnAnchor(Chart sheet, int size, boolean always, int level) {
		this.sheet= sheet;
		this.level= level;
		// Without always, the offsets and size stay 0.
		if (always)
			setPosition(size);
	}

	ColorInfo getBorder() {
		if (this.index != -1) {
			WorkbookFontList segment= sheet.getWorkbook().getFormulaStack();
			// Indexes above 4 read one slot lower, and 0 to 4 are used as they are. For example, 6
			// reads slot 5.
			return segment.getItemAt(this.index > 0x04 ? this.index - 1 : this.index);
		}
		return null;
	}

	void setPosition(int size) {
		// Scales the origin by 20*72/dpi, rounds, then subtracts 135. For example, 96 at 96 dpi
		// gives 1305. The chart shape's getLeftPixel is its x, getLeft its y (see Shape.getLeft).
		offsetX= (int) ((sheet.getReferenceResolver().getLeftPixel() * 20 * 72f / UnitConverter.getScreenDpi()) + 0.5 - 135);
		offsetY= (int) ((sheet.getReferenceResolver().getLeft() * 20 * 72f / UnitConverter.getScreenDpi()) + 0.5 - 135);

		// Reset when either offset does not fit into a signed 16-bit value
		if (offsetY < Short.MIN_VALUE || offsetY > Short.MAX_VALUE || offsetX < Short.MIN_VALUE || offsetX > Short.MAX_VALUE) {
			offsetX= offsetY= 0;
		}
		// The size is stored multiplied by 20.
		this.size= size * 20;

	}

	void copyFrom(ColumnAnchor oh) {
		offsetX= oh.offsetX;
		offsetY= oh.offsetY;
		level= oh.level;
		index= oh.index;
		size= oh.size;
	}

	/**
	 * Size is not compared. An unset index never matches.
	 */
	boolean matches(ColumnAnchor oh, ColorInfo c) {
		if (index == -1)
			return false;
		if (!(offsetX == oh.offsetX && offsetY == oh.offsetY && level == oh.level))
			return false;

		return getBorder().isSameAs(c);
	}
}
