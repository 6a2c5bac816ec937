package app.sheet;

/**
 * The fields of a pivot table's row axis (type 309) or column axis (type 311): their count, then
 * each field's index, -2 for the data pseudo-field, 4 bytes each, as SheetRecordParser.readRowRefs
 * and readColumnRefs read them.
 */
class ItemListRecord extends BinaryRecordBase {
	ItemListRecord(int type, PivotFieldList fields) {
		this.type = type;
		this.data = new byte[4 + fields.size() * 4];
		writeInt(fields.size(), 0);
		for (int i = 0; i < fields.size(); i++) {
			CellFormat field = fields.getItem(i);
			writeInt(field.isStatic() ? -2 : field.getIndex(), 4 + i * 4);
		}
	}
}
