package app.sheet;

/**
 * A view of one row (or column) item of a pivot table as the loader stores it: [0] the count of
 * leading items repeated from the item before, [1] the item type (0 data, 1-12 subtotals, 13 grand
 * total, 14 blank), [2] how many levels the item fills, [3] flags, and from [4] one item index
 * per field (32767 where the item leaves the field empty).
 */
class IndexRow {
	int key;
	int type;
	int level;
	int flags;
	int[] values;

	IndexRow(int[] row) {
		this.key = row[0];
		this.type = row[1];
		this.level = row[2];
		this.flags = row[3];
		this.values = new int[row.length - 4];
		System.arraycopy(row, 4, this.values, 0, this.values.length);
	}

	int getKey() {
		return this.key;
	}

	boolean isSubtotal() {
		return this.type >= 1 && this.type <= 12;
	}

	/** True when the item fills fewer levels than there are fields. */
	boolean isPartial() {
		return this.level < this.values.length;
	}
}
