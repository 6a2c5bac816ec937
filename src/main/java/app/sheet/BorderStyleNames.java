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

	/**
	 * The grouping an xlsx chart part gives a chart type: "stacked" for the stacked types
	 * (ChartList.isSmoothType), "percentStacked" for the 100% types that follow each of them, else
	 * "standard". E.g. lines 37 standard, 38 stacked, 39 percentStacked.
	 */
	static String nameOf(int chartType) {
		if (ChartList.isSmoothType(chartType)) {
			return "stacked";
		}
		return ChartList.isSmoothType(chartType - 1) ? "percentStacked" : "standard";
	}

	/**
	 * The bar direction and grouping of a bar or column type, as an xlsx barChart writes them:
	 * chartName[0] "bar" for horizontal bars (6-11, conical 24-26, cylindrical 31-33, pyramid
	 * 53-55), else "col"; groupingName[0] stacked or percentStacked as nameOf gives it, "standard"
	 * for the 3-D column types whose series stand one behind the other (17, 27, 34, 56), else
	 * "clustered".
	 */
	static void splitNames(int chartType, String[] chartName, String[] groupingName) {
		boolean bar = chartType >= 6 && chartType <= 11 || chartType >= 24 && chartType <= 26
				|| chartType >= 31 && chartType <= 33 || chartType >= 53 && chartType <= 55;
		chartName[0] = bar ? "bar" : "col";
		String grouping = nameOf(chartType);
		if (grouping.equals("standard") && chartType != 17 && chartType != 27 && chartType != 34 && chartType != 56) {
			grouping = "clustered";
		}
		groupingName[0] = grouping;
	}
}
