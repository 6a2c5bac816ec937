package app.sheet;

/**
 * Record 197: writes a reference range, its flags and an optional caption.
 */
class TextRecordWriter extends RecordBase {
	/**
	 * Record type 197 is fixed for every instance of this writer.
	 */
	TextRecordWriter() {
		setRecordType(197);
	}

	/**
	 * Serialize
	 * 
	 * @param reference
	 *            the reference whose range, flags and caption are written
	 */
	void serialize(ReferenceInfo reference) {
		// The length is measured on toDisplayString() and not on the caption field, because that
		// display string is the text written at offset 14.
		int captionLength = (reference.caption == null ? 0 : StringCodec
				.encodedLength(reference.toDisplayString()));
		// The header is always 14 bytes, and caption bytes follow only when a caption exists. With
		// no caption the record is exactly 14 bytes.
		setRecordLength((short) (14 + captionLength));
		data = new byte[getLength()];

		// range index
		byte[] bytes = ByteCodec.shortToBytes((short) reference.range
				.getIndex());
		System.arraycopy(bytes, 0, data, 0, 2);
		// first/last row & col
		bytes = ByteCodec.shortToBytes((short) reference.firstRow);
		System.arraycopy(bytes, 0, data, 2, 2);
		// Only the first two of the int's bytes are copied, so the column lands in bytes 4–5 like
		// the other 16-bit fields.
		bytes = ByteCodec.intToBytes(reference.firstCol);
		System.arraycopy(bytes, 0, data, 4, 2);
		bytes = ByteCodec.shortToBytes((short) reference.lastRow);
		System.arraycopy(bytes, 0, data, 6, 2);
		
		// range modes 0 and 1 write a fixed marker instead of the last column
		if (reference.range.getMode() == 0) {
			bytes = ByteCodec.intToBytes(32763);
			System.arraycopy(bytes, 0, data, 8, 2);
		}
		else if (reference.range.getMode() == 1) {
			bytes = ByteCodec.intToBytes(32764);
			System.arraycopy(bytes, 0, data, 8, 2);
		}
		else {		
			bytes = ByteCodec.shortToBytes((short) reference.lastCol);
			System.arraycopy(bytes, 0, data, 8, 2);
		}
		// flags
		bytes = ByteCodec.shortToBytes(reference.flags);
		System.arraycopy(bytes, 0, data, 10, 2);
		// caption: length followed by the compact string, or 0xFFFF when absent
		if (reference.caption == null) { 
			// 0xFFFF in the caption length slot marks "no caption". A caption is written with its
			// character count here instead.
			data[12] = (byte) 0xFF;
			data[13] = (byte) 0xFF;
		} else {
			String caption = reference.toDisplayString();
			bytes = ByteCodec.shortToBytes((short) caption.length());
			System.arraycopy(bytes, 0, data, 12, 2);
			StringCodec.writeCompactString(data, 14, caption);
		}
	}
}
