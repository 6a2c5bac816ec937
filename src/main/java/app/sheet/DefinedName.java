package app.sheet;

/**
 * A defined name of the workbook: its text, the sheet it belongs to (0 for the whole workbook,
 * else the 1-based sheet index), whether it is hidden, and its formula part (nameChunk; spec is
 * the same part). Built-in names (Print_Area, _FilterDatabase ...) are stored by their index.
 */
class DefinedName {
	/** The built-in names by index, as the file formats number them. */
	private static final String[] BUILTIN_NAMES = { "Consolidate_Area", "Auto_Open", "Auto_Close", "Extract", "Database",
			"Criteria", "Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate", "Auto_Deactivate",
			"Sheet_Title", "_FilterDatabase" };

	private final Workbook3 book;
	final Chunk nameChunk;
	final Chunk spec;
	// The formula part again, under the names the workbook code reads it by.
	final Chunk chunk;
	final Chunk expression;
	private boolean hidden;
	private int scope;

	DefinedName(Workbook3 book, String name) {
		this.book = book;
		this.nameChunk = new Chunk(false);
		this.spec = this.nameChunk;
		this.chunk = this.nameChunk;
		this.expression = this.nameChunk;
		this.nameChunk.name = name;
	}

	static String builtinName(byte index) {
		return index >= 0 && index < BUILTIN_NAMES.length ? BUILTIN_NAMES[index] : null;
	}

	/** Index of a built-in name (any case), or -1. */
	static int builtinIndex(String name) {
		for (int i = 0; i < BUILTIN_NAMES.length; i++) {
			if (BUILTIN_NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	String getName() {
		return nameChunk.name;
	}

	/** The formula the name stands for, as text. */
	String getText() {
		return nameChunk.formula;
	}

	int getSheetIndex() {
		return nameChunk.sheetIndex;
	}

	void setSheetIndex(int sheetIndex) {
		nameChunk.sheetIndex = sheetIndex;
	}

	void setKind(int kind) {
		nameChunk.kind = kind;
	}

	boolean isHidden() {
		return hidden;
	}

	void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** 1 marks a name made by a function argument (a macro name) rather than a range name. */
	void setScope(int scope) {
		this.scope = scope;
	}

	int getScope() {
		return scope;
	}

	/**
	 * The cells the name refers to when it is a single area on a sheet of this workbook: "=Sheet!A1:B2"
	 * or "=A1:B2" for a sheet-level name; null otherwise.
	 */
	WorksheetRange getReference() {
		String text = nameChunk.formula;
		if (text == null) {
			return null;
		}
		if (text.startsWith("=")) {
			text = text.substring(1);
		}
		int bang = text.lastIndexOf('!');
		Sheet sheet;
		if (bang > 0) {
			String sheetName = text.substring(0, bang);
			if (sheetName.length() > 1 && sheetName.charAt(0) == '\'' && sheetName.charAt(sheetName.length() - 1) == '\'') {
				sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
			}
			sheet = book.findSheetByName(sheetName);
			text = text.substring(bang + 1);
		} else {
			sheet = getSheetIndex() > 0 ? book.get(getSheetIndex() - 1) : null;
		}
		if (sheet == null) {
			return null;
		}
		return sheet.getWorksheet().getRangeByName(text);
	}

	/** Drops the cached value of the name, so the next use calculates it again. */
	void refresh() {
		this.nameChunk.cached = null;
	}

	void setName(String name) {
		nameChunk.name = name;
	}
}
