package app.sheet;

/**
 * Opens a filter of a pivot table (record 601, its autofilter follows): the field, the
 * differential format, the type, the id, the two data field indexes, the flags of which strings
 * follow, then the strings, as SheetRecordParser.readFilterEntries reads them.
 */
class PivotFilterRecord extends BinaryRecordBase {
	PivotFilterRecord(FormulaInfo filter) {
		this.type = 601;
		String[] texts = { filter.notes, filter.formulaText, filter.displayText };
		int size = 30;
		for (String text : texts) {
			size += text == null ? 0 : 4 + text.length() * 2;
		}
		this.data = new byte[size];
		int[] values = { filter.rowIndex, filter.styleIndex, filter.colIndex, filter.sheetId, filter.rowCount, filter.colCount };
		for (int i = 0; i < values.length; i++) {
			writeInt(values[i], i * 4);
		}
		int[] bits = { 1, 4, 8 };
		int offset = 30;
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				this.data[28] |= bits[i];
				offset = writeString(texts[i], offset);
			}
		}
	}
}
