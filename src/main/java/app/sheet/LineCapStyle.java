/*
 * Keeps a line-end code as a byte: 32 and 96 round-trip through getCode, while any other input,
 * such as 10, reads back as 64. Widths ignore dpi and return 64, and isFixed is always true.
 */
package app.sheet;

/**
 * Internal representation of line cap style.
 * 
 */
class LineCapStyle implements LineEndSpec {

	private byte style;

	public LineCapStyle(int w) {
		switch (w) {
		case 32:
			style = 1;
			break;
		case 96:
			style = 2;
			break;
		default:
			style = 0;
			break;
		}
	}

	@Override
	public int getCode() {
		switch (style) {
		case 1:
			return 32;
		case 2:
			return 96;
		default:
			return 64;
		}
	}

	@Override
	public int getWidth(int dpi) {
		return 64;
	}

	@Override
	public int getStart() {
		return 0;
	}

	@Override
	public int getEndWidth(int dpi) {
		return 64;
	}

	@Override
	public int getEnd() {
		return 0;
	}

	@Override
	public boolean isFixed() {
		return true; // Always fixed.
	}
}
