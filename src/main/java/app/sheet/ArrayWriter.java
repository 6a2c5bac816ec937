package app.sheet;

/**
 * The rule-dependent parts of a conditional-format extension record (ConditionalFormatExtRecord, 2171): the
 * rule's template code and its template parameters.
 */
final class ArrayWriter {

	private ArrayWriter() {
	}

	/**
	 * The template the file names the rule by: the rule type, which the engine keeps as the file
	 * numbers it (0 cell value, 1 expression, 2 colour scale, 3 data bar, 4 icon set, ...).
	 */
	static int getFormat(ArrayValue rule) {
		return rule.getType();
	}

	/**
	 * Writes the parameter size (16) and the 16 parameter bytes, whose first two hold the rule's
	 * sub kind (the text operator, date period or standard deviation count of its template);
	 * returns the offset past them.
	 */
	static int writeValues(ArrayValue rule, byte[] data, int offset) {
		data[offset] = 16;
		System.arraycopy(ByteCodec.encodeShort(rule.subKind()), 0, data, offset + 1, 2);
		return offset + 17;
	}
}
