package app.sheet;

/**
 * One row of an external workbook's cached sheet (ExternalSheetCache): the cached cells, kept sorted by
 * column. Each cell is a CellValue whose format field holds its column and whose type is a cell
 * value type (0 blank, 1 number, 2 boolean, 3 error code, 4 text).
 */
class CachedRow {
	private final int row;
	private CellValue[] cells = new CellValue[4];
	private int count;

	CachedRow(int row) {
		this.row = row;
	}

	int getRow() {
		return row;
	}

	boolean hasContent() {
		return count > 0;
	}

	int size() {
		return count;
	}

	CellValue cellAt(int index) {
		return cells[index];
	}

	/** Position of the cell in column, or -(insertion point) - 1 when there is none. */
	int indexOf(int column) {
		int low = 0;
		int high = count - 1;
		while (low <= high) {
			int middle = (low + high) >>> 1;
			int key = cells[middle].format;
			if (key < column) {
				low = middle + 1;
			} else if (key > column) {
				high = middle - 1;
			} else {
				return middle;
			}
		}
		return -(low + 1);
	}

	/**
	 * Sets the cached cell in column. kind is the record's: 0 blank, 1 a number, 2 a string, 3 an
	 * error code, 4 a boolean.
	 */
	void setEntry(int column, int kind, Object value) {
		int position = indexOf(column);
		CellValue cell;
		if (position >= 0) {
			cell = cells[position];
		} else {
			position = -position - 1;
			if (count == cells.length) {
				CellValue[] grown = new CellValue[count * 2];
				System.arraycopy(cells, 0, grown, 0, count);
				cells = grown;
			}
			System.arraycopy(cells, position, cells, position + 1, count - position);
			cell = new CellValue(column);
			cells[position] = cell;
			count++;
		}
		switch (kind) {
		case 1:
			cell.type = 1;
			break;
		case 2:
			cell.type = 4;
			break;
		case 3:
			cell.type = 3;
			break;
		case 4:
			cell.type = 2;
			break;
		default:
			cell.type = 0;
			value = null;
		}
		cell.value = value;
	}

	/** The cached cell in column, or null. */
	CellValue getCell(int column) {
		int position = indexOf(column);
		return position < 0 ? null : cells[position];
	}

	/**
	 * Finds a cell from the column in key.format on: forward the first one at or after it (up to
	 * column bound when bound is not negative), backward the last one at or before it (down to
	 * column bound), looking only at positions from from on. Blank cells are passed over when
	 * skipBlank is set. Gives the position and puts the cell's column into key.format, or -1.
	 */
	int findCell(CellValue key, int from, short bound, boolean skipBlank, boolean backward) {
		int position = indexOf(key.format);
		int first = Math.max(from, 0);
		if (backward) {
			int i = position >= 0 ? position : -position - 2;
			for (; i >= first && (bound < 0 || cells[i].format >= bound); i--) {
				if (!skipBlank || cells[i].type != 0) {
					key.format = cells[i].format;
					return i;
				}
			}
		} else {
			int i = Math.max(position >= 0 ? position : -position - 1, first);
			for (; i < count && (bound < 0 || cells[i].format <= bound); i++) {
				if (!skipBlank || cells[i].type != 0) {
					key.format = cells[i].format;
					return i;
				}
			}
		}
		return -1;
	}

	int locate(CellValue key, int from, short bound, boolean skipBlank, boolean backward) {
		return findCell(key, from, bound, skipBlank, backward);
	}

	/** Copies the cell at position into out. */
	void fetch(int position, CellValue out) {
		CellValue cell = cells[position];
		out.format = cell.format;
		out.type = cell.type;
		out.value = cell.value;
	}

	/** A cursor over the cells from column first to column last. */
	ElementCursor cellCursor(int first, int last) {
		return new ElementCursor(this, first, last);
	}

	ElementCursor openCursor(int first, int last) {
		return cellCursor(first, last);
	}
}
