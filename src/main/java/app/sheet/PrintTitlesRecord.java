package app.sheet;

/**
 * The PANE record (65) of a split or frozen sheet: the split positions, the first row and column
 * of the lower right pane and the active pane. Frozen panes split at a row and column count; a
 * plain split keeps its positions as they were read.
 */
class PrintTitlesRecord extends RecordBase {
	PrintTitlesRecord() {
		setRecordType(65);
		setLength(10);
		this.data = new byte[10];
	}

	void setTitles(PaneSettings pane) {
		setTitlesRange(pane);
	}

	void setTitlesRange(PaneSettings pane) {
		System.arraycopy(ByteCodec.toBytes((short) pane.horizontalSplit), 0, this.data, 0, 2);
		System.arraycopy(ByteCodec.toBytes((short) pane.verticalSplit), 0, this.data, 2, 2);
		System.arraycopy(ByteCodec.toBytes((short) pane.topRow), 0, this.data, 4, 2);
		System.arraycopy(ByteCodec.toBytes((short) pane.leftColumn), 0, this.data, 6, 2);
		this.data[8] = pane.activePane;
	}
}
