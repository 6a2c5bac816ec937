package app.sheet;

/**
 * One range of a consolidation source (record 217, closed by 218): the count of page item indexes,
 * the indexes (one per page field), then the name of the sheet the range lies on.
 */
class EmbedRecord extends BinaryRecordBase {
	EmbedRecord(int[] indices, String sheetName) {
		this.type = 217;
		this.data = new byte[4 + indices.length * 4 + 4 + (sheetName == null ? 0 : sheetName.length() * 2)];
		writeInt(indices.length, 0);
		for (int i = 0; i < indices.length; i++) {
			writeInt(indices[i], 4 + i * 4);
		}
		writeString(sheetName, 4 + indices.length * 4);
	}
}
