package app.sheet;

/**
 * A pivot table's extension record (1062, in the extension block): byte 4 says the table is not
 * compact (16) and is in outline form (4), then come the table's name and its data source's
 * name, as SheetRecordParser.readPageSetup reads them.
 */
class PivotRecord extends BinaryRecordBase {
	PivotRecord(PivotTable table) {
		this.type = 1062;
		String name = table.tableName;
		String source = table.getDataSourceName();
		this.data = new byte[9 + 8 + (name == null ? 0 : name.length() * 2) + source.length() * 2];
		this.data[4] = (byte) ((table.compactMode ? 0 : 16) | (table.isOutlineMode() ? 4 : 0));
		writeString(source, writeString(name, 9));
	}
}
