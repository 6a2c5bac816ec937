package app.sheet;

/**
 * A conditional-format rule that the older CF record can't hold, as a CF12 record (2170): the
 * future-record header, the rule kind (1 cell value, 2 expression), no operator, the formula sizes,
 * no format, the two formulas' tokens, the stop flag, the priority and the rule's template with
 * its parameters (ArrayWriter, as the CFEx record writes them).
 */
class ItemRecord extends RecordBase {
	ItemRecord() {
		setRecordType(2170);
	}

	void setItem(ArrayValueRecord item) {
		ArrayValue rule = item.source;
		byte[] first = rule.getFirstBlob() == null ? new byte[0] : rule.getFirstBlob();
		byte[] second = rule.getSecondBlob() == null ? new byte[0] : rule.getSecondBlob();
		int offset = 24 + first.length + second.length;
		this.data = new byte[offset + 2 + 1 + 2 + 2 + 17];
		setLength(this.data.length);
		this.data[0] = 0x7A;
		this.data[1] = 8;
		this.data[12] = (byte) (rule.getType() == 0 ? 1 : 2);
		System.arraycopy(ByteCodec.toBytes(first.length), 0, this.data, 14, 2);
		System.arraycopy(ByteCodec.toBytes(second.length), 0, this.data, 16, 2);
		System.arraycopy(first, 0, this.data, 24, first.length);
		System.arraycopy(second, 0, this.data, 24 + first.length, second.length);
		offset += 2;
		this.data[offset] = (byte) (rule.isMatching(true) ? 2 : 0);
		System.arraycopy(ByteCodec.toBytes(rule.getPriority()), 0, this.data, offset + 1, 2);
		System.arraycopy(ByteCodec.toBytes(ArrayWriter.getFormat(rule)), 0, this.data, offset + 3, 2);
		ArrayWriter.writeValues(rule, this.data, offset + 5);
	}
}
