package app.sheet;

/**
 * Reads the parts of a stored cell reference in the xlsx token form: a 4-byte row and a 2-byte
 * column field whose high bits are flags (0x8000 row relative, 0x4000 column relative; in the
 * high byte 0x80 and 0x40). Relative parts are moved by a row or column delta and wrap around
 * the sheet (1048576 rows, 16384 columns).
 */
class RefCodec {
	private RefCodec() {
	}

	/** The column of a column field: its low 14 bits. */
	static int readColumn(byte[] data, int offset) {
		return ByteCodec.readUInt16(data, offset) & 0x3FFF;
	}

	/** The row at offset, moved by delta when flags (the column field's high byte) marks it relative. */
	static int relativeRow(byte[] data, int offset, int delta, byte flags) {
		int row = ByteCodec.readInt(data, offset);
		if ((flags & 0x80) != 0) {
			row = Math.floorMod(row + delta, 1048576);
		}
		return row;
	}

	/** The column of the field at offset, moved by delta when flags marks it relative. */
	static int relativeColumn(byte[] data, int offset, int delta, byte flags) {
		int column = readColumn(data, offset);
		if ((flags & 0x40) != 0) {
			column = Math.floorMod(column + delta, 16384);
		}
		return column;
	}
}
