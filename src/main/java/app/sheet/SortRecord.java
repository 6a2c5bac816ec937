package app.sheet;

/**
 * The SORT record (144): the options of the sheet's last sort (by columns, and descending for each
 * of the first three keys), with no key text. applied tells that the full sort state follows.
 */
class SortRecord extends RecordBase {
	boolean applied;

	SortRecord() {
		setRecordType(144);
	}

	boolean setColumns(SortState state) {
		int count = state.getColumns().getCount();
		int flags = state.isRowMajor() ? 1 : 0;
		for (int i = 0; i < count && i < 3; i++) {
			if (((SortCondition) state.getColumns().get(i)).descending) {
				flags |= 2 << i;
			}
		}
		this.data = new byte[5];
		this.data[0] = (byte) flags;
		setLength(5);
		this.applied = count > 0;
		return this.applied;
	}
}
