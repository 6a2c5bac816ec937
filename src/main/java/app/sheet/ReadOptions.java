package app.sheet;

/**
 * What was found out about a package while loading it: outlineLevel is its format code (6 xlsx,
 * 7 xlsm, 8 xltx, 9 xltm, 10 xlam, 14 ods, 16 xlsb, 56 numbers), 255 while unknown.
 */
class ReadOptions {

	int outlineLevel = 255;

	int getOutlineLevel() {
		return this.outlineLevel;
	}
}
