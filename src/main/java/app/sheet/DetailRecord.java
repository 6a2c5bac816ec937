package app.sheet;

/**
 * A conditional-format rule as a CF record (433): the rule kind (1 cell value, 2 expression), no
 * comparison operator (the model keeps none), the sizes of its two formulas, a format block that
 * changes nothing, then the two formulas' tokens as the rule keeps them.
 */
class DetailRecord extends RecordBase {
	DetailRecord() {
		setRecordType(433);
	}

	void setEntry(ArrayValueRecord item) {
		byte[] first = item.source.getFirstBlob() == null ? new byte[0] : item.source.getFirstBlob();
		byte[] second = item.source.getSecondBlob() == null ? new byte[0] : item.source.getSecondBlob();
		this.data = new byte[12 + first.length + second.length];
		setLength(this.data.length);
		this.data[0] = (byte) (item.source.getType() == 0 ? 1 : 2);
		System.arraycopy(ByteCodec.toBytes(first.length), 0, this.data, 2, 2);
		System.arraycopy(ByteCodec.toBytes(second.length), 0, this.data, 4, 2);
		// the "not changed" flags of every format part, and no format block
		this.data[6] = (byte) 0xFF;
		this.data[7] = (byte) 0xFF;
		this.data[8] = (byte) 0x3F;
		System.arraycopy(first, 0, this.data, 12, first.length);
		System.arraycopy(second, 0, this.data, 12 + first.length, second.length);
	}
}
