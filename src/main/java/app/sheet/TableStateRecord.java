package app.sheet;

/**
 * The extended view record of a pivot table (record 2064), laid out as the loader reads it: a
 * future-record header (the record type, then 0), four reserved bytes, the option bits, the
 * display type, and the name as a counted string (flag byte 1: UTF-16).
 */
class TableStateRecord extends RecordBase {
	TableStateRecord(TableState state) {
		setRecordType(2064);
		String name = state.name;
		int length = name == null ? 0 : name.length();
		this.data = new byte[16 + (length > 0 ? 1 + length * 2 : 0)];
		System.arraycopy(ByteCodec.shortToBytes((short) 2064), 0, this.data, 0, 2);
		System.arraycopy(ByteCodec.intToBytes(state.bits), 0, this.data, 8, 4);
		System.arraycopy(ByteCodec.shortToBytes((short) state.type), 0, this.data, 12, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) length), 0, this.data, 14, 2);
		if (length > 0) {
			this.data[16] = 1;
			for (int i = 0; i < length; i++) {
				this.data[17 + i * 2] = (byte) name.charAt(i);
				this.data[18 + i * 2] = (byte) (name.charAt(i) >> 8);
			}
		}
		setLength(this.data.length);
	}
}
