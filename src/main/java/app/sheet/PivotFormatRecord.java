/*
 * Builds a 4-byte record of type 251 whose first byte holds the cursor's mode; putWord writes a
 * short into bytes 2-3.
 */
package app.sheet;

import app.sheet.ByteCodec;

class PivotFormatRecord extends RecordBase {

	private ItemCursor source;

	PivotFormatRecord(ItemCursor col) {
		source = col;
		setRecordType(251);

		fillData();
	}

	void fillData() {
		setLength((short) 4);
		data = new byte[getLength()];
		data[0] = source.mode;
	}

	void putWord(short v) {
		System.arraycopy(ByteCodec.shortToBytes(v), 0, data, 2, 2);

	}
}
