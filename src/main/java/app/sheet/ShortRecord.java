/*
 * Builds a two-byte record of type 4170 whose value setValue fills from ByteCodec.toBytes.
 */
package app.sheet;

class ShortRecord extends RecordBase {
	ShortRecord() {
		setType(4170);
		setLength(2);
		data = new byte[2];
	}

	void setValue(int value) {
		// Only the first two bytes that toBytes returns are kept.
		System.arraycopy(ByteCodec.toBytes(value), 0, data,
				0, 2);
	}
}
