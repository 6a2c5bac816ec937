package app.sheet;

/**
 * Walks the cached cells of one CachedRow from column first to column last. moveNext (hasNext)
 * steps to the next cell and tells whether there is one; current (next, getOutline) is the cell
 * stepped on; moveTo (seekTo) puts the cursor on the first cell at or after a column.
 */
class ElementCursor {
	private final CachedRow block;
	private final int first;
	private final int last;
	private final int start;
	private int position;

	ElementCursor(CachedRow block, int first, int last) {
		this.block = block;
		this.first = first;
		this.last = last;
		int found = block.indexOf(first);
		this.start = found >= 0 ? found : -found - 1;
		this.position = start - 1;
	}

	private boolean inWindow(int index) {
		return index >= start && index < block.size() && block.cellAt(index).format <= last;
	}

	boolean moveNext() {
		if (position < block.size()) {
			position++;
		}
		return inWindow(position);
	}

	boolean hasNext() {
		return moveNext();
	}

	CellValue current() {
		return inWindow(position) ? block.cellAt(position) : null;
	}

	CellValue next() {
		return current();
	}

	CellValue getOutline() {
		return current();
	}

	/** The row of the cells walked. */
	int getSide() {
		return block.getRow();
	}

	boolean moveTo(int column) {
		if (column < first) {
			column = first;
		}
		int found = block.indexOf(column);
		position = found >= 0 ? found : -found - 1;
		return inWindow(position);
	}

	boolean seekTo(int column) {
		return moveTo(column);
	}

	void reset() {
		position = start - 1;
	}

	void rewind() {
		reset();
	}
}
