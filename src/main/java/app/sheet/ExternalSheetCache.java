package app.sheet;

import java.util.ArrayList;

/**
 * The cached cells of one sheet of an external workbook (ObjectEntry.getOrCreateList): its rows
 * (CachedRow), kept in row order. range is set when the cache failed to refresh (metadata attribute
 * 3); the cursors then read cells missing from it as #REF! rather than blank.
 */
class ExternalSheetCache {
	final ArrayList blocks = new ArrayList();
	boolean range;

	ExternalSheetCache getMetaData() {
		return this;
	}

	void setAttribute(int key, String value) {
		if (key == 3) {
			range = "true".equals(value);
		}
	}

	/** Position of the row in blocks, or -(insertion point) - 1 when it is not cached. */
	int findBlock(int row) {
		int low = 0;
		int high = blocks.size() - 1;
		while (low <= high) {
			int middle = (low + high) >>> 1;
			int key = ((CachedRow) blocks.get(middle)).getRow();
			if (key < row) {
				low = middle + 1;
			} else if (key > row) {
				high = middle - 1;
			} else {
				return middle;
			}
		}
		return -(low + 1);
	}

	CachedRow getBlock(int index) {
		return (CachedRow) blocks.get(index);
	}

	/** The cached row, added in row order when it is new. */
	CachedRow addBlock(int row) {
		int position = findBlock(row);
		if (position >= 0) {
			return getBlock(position);
		}
		CachedRow block = new CachedRow(row);
		blocks.add(-position - 1, block);
		return block;
	}

	/** The cached cell at row, column, or null. */
	CellValue getCell(int row, int column) {
		int position = findBlock(row);
		return position < 0 ? null : getBlock(position).getCell(column);
	}
}
