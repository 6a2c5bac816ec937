package app.sheet;

/**
 * The view record of one pivot table field (record 177), laid out as the loader reads it: the
 * axes the field is on, the count of subtotal functions, the subtotal flags, the count of items,
 * then the caption as a counted string (0xFFFF when the field has none).
 */
class FieldViewRecord extends RecordBase {
	FieldViewRecord() {
		setRecordType(177);
	}

	void load(CellFormat field) {
		String caption = field.header.text;
		this.data = new byte[8 + (caption == null ? 2 : 2 + StringCodec.encodedLength(caption))];
		System.arraycopy(ByteCodec.shortToBytes((short) field.axisType), 0, this.data, 0, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) Integer.bitCount(field.header.kind & 0xFFFF)), 0, this.data, 2, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) field.header.kind), 0, this.data, 4, 2);
		System.arraycopy(ByteCodec.shortToBytes((short) field.getCellItems().size()), 0, this.data, 6, 2);
		if (caption == null) {
			this.data[8] = (byte) 0xFF;
			this.data[9] = (byte) 0xFF;
		} else {
			StringCodec.writeString(this.data, 8, caption);
		}
		setLength(this.data.length);
	}
}
