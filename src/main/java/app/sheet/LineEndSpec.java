package app.sheet;

/**
 * A line end's size codes (32 small, 64 medium, 96 large): its code, the widths at both ends for
 * a resolution, where it starts and ends, and whether it is fixed. LineCapStyle is one.
 */
interface LineEndSpec {

	int getCode();

	int getWidth(int dpi);

	int getStart();

	int getEndWidth(int dpi);

	int getEnd();

	boolean isFixed();
}
