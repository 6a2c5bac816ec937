package app.sheet;

/**
 * The header HeaderRecord5 (type 246) writes: its id, flags and options, and the rows it holds,
 * whose count is stored after them.
 */
class HeaderInfo {
	short id;
	short flags;
	short options;
	ListBase rows;

	ListBase getRows() {
		return this.rows;
	}

	ListBase getRowCollection() {
		return this.rows;
	}
}
