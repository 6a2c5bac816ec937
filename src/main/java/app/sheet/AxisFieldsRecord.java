package app.sheet;

/**
 * The fields on one axis of a pivot table (record 180), in axis order: each field's index in the
 * table's field list as a 16-bit value, -2 for the data pseudo-field, as the loader reads them.
 */
class AxisFieldsRecord extends RecordBase {
	AxisFieldsRecord() {
		setRecordType(180);
	}

	void load(PivotFieldList fields) {
		this.data = new byte[fields.size() * 2];
		for (int i = 0; i < fields.size(); i++) {
			int index = fields.getItem(i).getIndex();
			this.data[i * 2] = (byte) index;
			this.data[i * 2 + 1] = (byte) (index >> 8);
		}
		setLength(this.data.length);
	}
}
