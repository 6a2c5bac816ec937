package app.sheet;

/**
 * Writes date values and their parts as text (ErrorHelper forwards here): a pair of numbers as
 * "first:second" with two digits each, a date with its time in the XML Schema form
 * (2024-03-05T14:07:09), and a date alone as 2024-03-05.
 */
class ValueTextWriter {
	static void appendPair(int first, int second, StringBuilder builder) {
		appendTwoDigits(first, builder);
		builder.append(':');
		appendTwoDigits(second, builder);
	}

	static void appendValue(DateValue value, StringBuilder builder) {
		builder.append(value.toIsoString());
	}

	static void appendText(DateValue value, StringBuilder builder) {
		appendNumber(value.getYear(), 4, builder);
		builder.append('-');
		appendTwoDigits(value.getMonth(), builder);
		builder.append('-');
		appendTwoDigits(value.getDay(), builder);
	}

	private static void appendTwoDigits(int value, StringBuilder builder) {
		appendNumber(value, 2, builder);
	}

	private static void appendNumber(int value, int digits, StringBuilder builder) {
		String text = Integer.toString(Math.abs(value));
		if (value < 0) {
			builder.append('-');
		}
		for (int i = text.length(); i < digits; i++) {
			builder.append('0');
		}
		builder.append(text);
	}
}
