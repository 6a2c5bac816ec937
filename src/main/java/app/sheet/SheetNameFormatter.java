package app.sheet;

/**
 * The text of a sheet reference in a formula: the sheet's name, in single quotes (with inner
 * quotes doubled) when it is not a plain name (letters, digits, '_' and '.', not starting with a
 * digit) or could be read as a cell reference.
 */
class SheetNameFormatter {
	private SheetNameFormatter() {
	}

	/** The name of the sheet a reference table entry points at, quoted when needed. */
	static String format(int externIndex, Workbook3 workbook, int mode, Object context) {
		int sheetIndex = workbook.getLinkTable().getSheetIndex(externIndex);
		return quote(workbook.get(sheetIndex).getName());
	}

	static String quote(String name) {
		char[] chars = name.toCharArray();
		boolean plain = name.length() > 0 && !Character.isDigit(name.charAt(0))
				&& (PtgFactory.parseA1Ref(chars, 0, chars.length, 0x100000, 0x4000) & 0x30000000000000L) != 0
				&& !name.matches("(?i)[rc][0-9]*([rc][0-9]*)?");
		for (int i = 0; plain && i < name.length(); i++) {
			char c = name.charAt(i);
			plain = Character.isLetterOrDigit(c) || c == '_' || c == '.';
		}
		return plain ? name : "'" + name.replace("'", "''") + "'";
	}
}
