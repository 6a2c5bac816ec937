package app.sheet;

/**
 * The field lists of a pivot table: all its fields, and the fields on each axis (levels as
 * PivotTable.getFieldArea tags them: 0 all, 1 rows, 2 columns, 4 page, 8 data), with the caption of
 * the data field and the table's list option bits (0x01 compact, 0x02 single item ...).
 */
class PivotLists {
	PivotTable owner;
	PivotFieldList fields;
	PivotFieldList rowAxis;
	PivotFieldList columnAxis;
	PivotFieldList pageAxis;
	PivotFieldList dataAxis;
	String dataCaption;
	private int flags;

	PivotLists(PivotTable owner) {
		this.owner = owner;
		this.fields = new PivotFieldList(owner, 0);
		this.rowAxis = new PivotFieldList(owner, 1);
		this.columnAxis = new PivotFieldList(owner, 2);
		this.pageAxis = new PivotFieldList(owner, 4);
		this.dataAxis = new PivotFieldList(owner, 8);
	}

	boolean hasFlag(int mask) {
		return (this.flags & mask) != 0;
	}

	void setFlag(boolean on, int mask) {
		this.flags = on ? this.flags | mask : this.flags & ~mask;
	}

	/** The view record's option bits (offset 36) and its auto-format index (offset 38). */
	int recordCount;
	int sourceCount;
}
