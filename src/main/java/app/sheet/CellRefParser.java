package app.sheet;

/**
 * A1-style cell references (zero-based row and column in, "B3" and "A1:C4" out, and back) and
 * the conversion between dates and serial numbers in the 1900 or 1904 date system.
 */
class CellRefParser {

	static void appendColumn(StringBuilder builder, int column) {
		int start = builder.length();
		int n = column + 1;
		while (n > 0) {
			int digit = (n - 1) % 26;
			builder.insert(start, (char) ('A' + digit));
			n = (n - 1) / 26;
		}
	}

	static void appendColumnName(StringBuilder builder, int column) {
		appendColumn(builder, column);
	}

	static String formatRow(int row) {
		return Integer.toString(row + 1);
	}

	static void appendRef(StringBuilder builder, int row, int column) {
		appendColumn(builder, column);
		builder.append(row + 1);
	}

	static String formatCell(int row, int column) {
		StringBuilder builder = new StringBuilder();
		appendRef(builder, row, column);
		return builder.toString();
	}

	/** A cell reference with '$' before the column and/or the row where they are absolute. */
	static String formatCell(int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
		StringBuilder builder = new StringBuilder();
		if (columnAbsolute) {
			builder.append('$');
		}
		appendColumn(builder, column);
		if (rowAbsolute) {
			builder.append('$');
		}
		builder.append(row + 1);
		return builder.toString();
	}

	static String formatRef(int row, int column) {
		return formatCell(row, column);
	}

	static String toRef(int row, int column) {
		return formatCell(row, column);
	}

	static String toAddress(int row, int column) {
		return formatCell(row, column);
	}

	static String formatPair(int row, int column) {
		return formatCell(row, column);
	}

	/** "A1:C4"; a single cell gives "A1". */
	static void appendRange(StringBuilder builder, int firstRow, int firstColumn, int lastRow, int lastColumn) {
		appendRef(builder, firstRow, firstColumn);
		if (firstRow != lastRow || firstColumn != lastColumn) {
			builder.append(':');
			appendRef(builder, lastRow, lastColumn);
		}
	}

	static void appendArea(StringBuilder builder, int firstRow, int firstColumn, int lastRow, int lastColumn) {
		appendRange(builder, firstRow, firstColumn, lastRow, lastColumn);
	}

	static String formatRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		StringBuilder builder = new StringBuilder();
		appendRange(builder, firstRow, firstColumn, lastRow, lastColumn);
		return builder.toString();
	}

	static String toAddress(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		return formatRange(firstRow, firstColumn, lastRow, lastColumn);
	}

	/**
	 * Parses chars[start..end] (end inclusive) as a cell reference such as "B3" or "$B$3" and
	 * returns {row, column}, zero-based. With partial set, a reference that leaves out the row
	 * ("B") or the column ("3") is accepted and the missing part is -1. Returns null for text that
	 * is not a reference or lies beyond maxRow/maxColumn.
	 */
	static int[] parseRange(char[] chars, int start, int end, boolean partial, int maxRow, int maxColumn) {
		int i = start;
		if (i <= end && chars[i] == '$') {
			i++;
		}
		int column = 0;
		int letters = 0;
		while (i <= end) {
			char c = Character.toUpperCase(chars[i]);
			if (c < 'A' || c > 'Z') {
				break;
			}
			column = column * 26 + (c - 'A' + 1);
			if (column - 1 > maxColumn) {
				return null;
			}
			letters++;
			i++;
		}
		if (i <= end && chars[i] == '$') {
			i++;
		}
		int row = 0;
		int digits = 0;
		while (i <= end) {
			char c = chars[i];
			if (c < '0' || c > '9') {
				return null;
			}
			row = row * 10 + (c - '0');
			if (row - 1 > maxRow) {
				return null;
			}
			digits++;
			i++;
		}
		if (letters == 0 && digits == 0) {
			return null;
		}
		if ((letters == 0 || digits == 0) && !partial) {
			return null;
		}
		if (digits > 0 && row == 0) {
			return null;
		}
		return new int[] { digits == 0 ? -1 : row - 1, letters == 0 ? -1 : column - 1 };
	}

	/** {row, column} of a reference such as "B3"; throws for text that is not one. */
	static int[] parse(String reference) {
		int[] position = parseRange(reference.toCharArray(), 0, reference.length() - 1, false, 1048575, 16383);
		if (position == null) {
			throw new IllegalArgumentException("Invalid cell reference: " + reference);
		}
		return position;
	}

	/** Puts the row and column of the reference into row[0] and column[0]. */
	static void parse(String reference, int[] row, int[] column) {
		int[] position = parse(reference);
		row[0] = position[0];
		column[0] = position[1];
	}

	static void parseRef(String reference, int[] row, int[] column) {
		parse(reference, row, column);
	}

	static void parseInto(String reference, int[] row, int[] column) {
		parse(reference, row, column);
	}

	static double toSerial(DateValue date, boolean date1904) {
		return ErrorUtil.getNumericValue(date, date1904);
	}

	static DateValue toDate(double serial, boolean date1904) {
		return ErrorUtil.fromDouble(serial, date1904);
	}
}
