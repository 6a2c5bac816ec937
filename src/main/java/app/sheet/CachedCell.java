package app.sheet;

/**
 * A formula cell's value held for a range walk: the result type and value of the cell's formula
 * when the walk started, put back when the walk ends.
 */
class CachedCell {
	private int type;
	private Object value;

	CachedCell(ByteValue cell) {
		this.type = cell.type;
		this.value = cell.value;
	}

	/** Puts the held result back on the formula cell. */
	void setValue(ByteValue cell) {
		if (cell != null) {
			cell.type = (byte) type;
			cell.value = value;
		}
	}
}
