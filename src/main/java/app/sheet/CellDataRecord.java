package app.sheet;

/**
 * The differential format of a pivot table's format entry (type 244): the style's body as
 * ShapeOptionsRecord builds it. The format record written before it holds getRecordCount, the size
 * of that body.
 */
class CellDataRecord extends RecordBase {

	CellDataRecord(WorkbookCellStyle style) {
		setRecordType(244);
		writeData(new ShapeOptionsRecord(style).getBytes());
	}

	short getRecordCount() {
		return (short) getLength();
	}
}
