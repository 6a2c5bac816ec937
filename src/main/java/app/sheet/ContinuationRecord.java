package app.sheet;

/**
 * A continuation record (type 60): the bytes of a record that did not fit in the 8224 bytes of
 * the record before it, written after that record. Its length is the length of its data.
 */
class ContinuationRecord extends RecordBase {
	ContinuationRecord() {
		setRecordId(60);
	}

	/** Takes length bytes of source from offset as the record's data. */
	void copyData(byte[] source, int offset, int length) {
		byte[] bytes = new byte[length];
		System.arraycopy(source, offset, bytes, 0, length);
		setData(bytes);
	}

	@Override
	void setData(byte[] data) {
		super.setData(data);
		setLength(data == null ? 0 : data.length);
	}
}
