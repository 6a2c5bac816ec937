package app.sheet;

/**
 * The record a pivot table keeps in its store (PivotStore), written back unchanged after the
 * table's format records (type 2050).
 */
class ChartRecord extends RecordBase {
	ChartRecord() {
		setRecordType(2050);
	}

	/**
	 * Takes the body the store holds. A store that holds none leaves nothing to write, and the
	 * call fails so that no empty record goes out.
	 */
	void load(PivotStore store) throws Exception {
		if (store.data == null) {
			throw new IllegalStateException("The pivot table keeps no stored record.");
		}
		this.data = store.data;
		setLength(store.data.length);
	}
}
