package app.sheet;

/**
 * The formula part of a name (a defined name or an external name): its text, the token bytes
 * (after a 2-byte length prefix for blank bodies, 4 bytes otherwise), the flag bits and, while a
 * calculation runs, the value the name last evaluated to. A name without bytes is undefined.
 */
class Chunk {
	String name;
	String formula;
	byte[] data;
	int flags;
	int offset;
	/** 0 for a workbook-level name, else the 1-based index of the sheet the name belongs to. */
	int sheetIndex;
	/** 14 for a name entered in a formula before it was defined. */
	int kind;
	Evaluator token;
	Evaluator cached;
	private final boolean blank;
	private boolean deferred;
	private boolean circular;

	Chunk(boolean blank) {
		this.blank = blank;
	}

	/** Replaces the body by a single error token (tErr, 0x1C) with the given code. */
	void setErrorToken(byte code, boolean blank) {
		int prefix = blank ? 2 : 4;
		this.data = new byte[prefix + 2];
		this.data[0] = 2;
		this.data[prefix] = 0x1C;
		this.data[prefix + 1] = code;
		this.cached = null;
	}

	boolean isBlank() {
		return blank;
	}

	/** Whether sheetIndex counts the sheets of an external book (external names) rather than this workbook's. */
	boolean isIndexed() {
		return blank;
	}

	/** Whether the stored bytes are in the form the compact (xls) writer uses. */
	boolean matches(boolean compact) {
		return blank == compact;
	}

	boolean isUndefined(CellEvaluator evaluator) {
		return data == null || data.length <= (blank ? 2 : 4);
	}

	boolean isMissing(Workbook workbook) {
		return data == null;
	}

	boolean isLocal(Workbook3 book) {
		return sheetIndex > 0 && sheetIndex <= book.getCount();
	}

	boolean isDeferred() {
		return deferred;
	}

	void setDeferred(boolean deferred) {
		this.deferred = deferred;
	}

	/** Whether the name is being evaluated (its value then refers back to itself). */
	boolean isCircular() {
		return circular;
	}

	void setCircular(boolean circular) {
		this.circular = circular;
	}

	/** Drops the parsed expression and its cached value; the stored bytes stay. */
	void release() {
		this.token = null;
		this.cached = null;
	}
}
