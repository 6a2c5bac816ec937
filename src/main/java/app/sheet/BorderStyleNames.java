package app.sheet;

import java.util.Locale;

/**
 * Text forms of numbers and ids in XML parts: parsing and invariant (culture-free) formatting.
 */
class BorderStyleNames {

	static int toInt(String text) {
		return Integer.parseInt(text.trim());
	}

	/**
	 * A whole number of any size the text holds.
	 */
	static Long toNumber(String text) {
		return Long.valueOf(text.trim());
	}

	static String formatInt(int value) {
		return Integer.toString(value);
	}

	static String formatShort(short value) {
		return Short.toString(value);
	}

	/**
	 * Shortest form that reads back to the same double: whole numbers without a fraction, an
	 * exponent written as E+n / E-n.
	 */
	static String formatDouble(double value) {
		if (value == Math.rint(value) && Math.abs(value) < 1e15) {
			return Long.toString((long) value);
		}
		String text = Double.toString(value).toUpperCase(Locale.ROOT);
		int e = text.indexOf('E');
		if (e > 0 && text.charAt(e + 1) != '-') {
			text = text.substring(0, e + 1) + "+" + text.substring(e + 1);
		}
		return text;
	}

	static Dimension toGuid(String text) {
		return new Dimension(text.trim().replace("{", "").replace("}", ""));
	}
}
