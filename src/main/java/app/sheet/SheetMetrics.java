package app.sheet;

/**
 * Pixel sizes of a worksheet's column and row ranges, and of a cell's indent, as LayoutNode
 * measures the area its text is laid out in.
 */
final class SheetMetrics {

	private SheetMetrics() {
	}

	/** The widths of columns first through last together. */
	static int columnsWidth(Worksheet worksheet, int first, int last) {
		int width = 0;
		for (int column = first; column <= last; column++)
			width += worksheet.getColumnWidthPixel(column);
		return width;
	}

	/** The heights of rows first through last together. */
	static int rowsHeight(Worksheet worksheet, int first, int last) {
		int height = 0;
		for (int row = first; row <= last; row++)
			height += worksheet.getRowHeightPixel(row);
		return height;
	}

	/** The widths of columns first through last together, unrounded by the column count. */
	static double rangeSize(Worksheet worksheet, int first, int last) {
		return columnsWidth(worksheet, first, last);
	}

	/** Indent levels in pixels: each level three digit widths (half an em) of the font. */
	static double indentWidth(double fontSize, int level, double scale) {
		return level * 3 * (fontSize * 96.0D / 72.0D / 2.0D) * scale;
	}
}
