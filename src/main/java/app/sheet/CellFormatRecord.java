package app.sheet;

/**
 * A pivot field's extension record (1061): after a 4-byte header, bit 0 says the field shows its
 * details, as SheetRecordParser.readHiddenFlag reads it.
 */
class CellFormatRecord extends BinaryRecordBase {
	CellFormatRecord(CellFormat field) {
		this.type = 1061;
		this.data = new byte[8];
		this.data[4] = (byte) (field.showDetail ? 1 : 0);
	}
}
