package app.sheet;

/**
 * The data label contents record (2155) of a chart text: its future record header, which parts
 * the label shows (series name, category, value, percent, bubble size, from the text's flags as
 * CellFlagsEncoder reads them) and the separator between them.
 */
class DataLabelContentsRecord extends RecordBase {

	DataLabelContentsRecord() {
		setRecordId(2155);
	}

	void setTextStyle(TextStyle text) {
		String separator = text.getSeparator() == null ? "" : text.getSeparator();
		int flags = (text.isShrinkFlag() ? 1 : 0) | (text.isWrapFlag() ? 2 : 0) | (text.isLeftFlag() ? 4 : 0)
				| (text.isHorizontalFlag() ? 8 : 0) | (text.isVerticalFlag() ? 16 : 0);
		data = new byte[17 + 2 * separator.length()];
		data[0] = 0x6b;
		data[1] = 0x08;
		data[12] = (byte) flags;
		System.arraycopy(ByteCodec.shortToBytes(separator.length()), 0, data, 14, 2);
		data[16] = 1;
		for (int i = 0; i < separator.length(); i++) {
			System.arraycopy(ByteCodec.shortToBytes(separator.charAt(i)), 0, data, 17 + 2 * i, 2);
		}
		setLength(data.length);
	}
}
