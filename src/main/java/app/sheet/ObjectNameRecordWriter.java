package app.sheet;

/**
 * Record 2190 holding a field group's count, value text and style name.
 */
class ObjectNameRecordWriter extends RecordBase {
	/**
	 * Builds the record data.
	 * @param fields Field group
	 */
	ObjectNameRecordWriter(PivotFieldCollection fields) {
		setRecordType(2190);
		// The style name starts at 20 when there is no value text, and right after the value text
		// bytes otherwise.
		int offs = 20;
		setLength(20);
		
		// room for the value text
		if (fields.getValueText() != null) {
			// Two bytes are reserved per character. For example, "abc" adds 6, so 20 becomes 26.
			setLength(getLength() + (short)(fields.getValueText().length() * 2));
		}

		// room for the style name
		if (fields.getStyleName() != null) {
			setLength(getLength() + (short)(fields.getStyleName().length() * 2));
		}
				
		data = new byte[getLength()];	
		// 2190 = 0x088E, written low byte first.
		data[0] = (byte)0x8e;
		data[1] = (byte)0x08;

		byte[] countBytes = 
			ByteCodec.intToBytes(
				fields.getCount() + 144);
		System.arraycopy(countBytes, 0, data, 12, 4);

		// value text
		if (fields.getValueText() != null) {
			// Bytes 16 and 18 hold character counts truncated to a byte.
			data[16] = 
				(byte)fields.getValueText().length();
			String ns = fields.getValueText();
			byte[] ba = 
				Encodings
				.getInstance()
				.encode(ns);
			System.arraycopy(
					ba,
					0,
					data,
					20,
					ba.length);
			offs = 20 + ba.length;	
		}
		
		// style name, after the value text
		if (fields.getStyleName() != null) {
			data[18] = 
				(byte)fields.getStyleName().length();
			String ns = fields.getStyleName();
			byte[] ba = 
				Encodings
				.getInstance()
				.encode(ns);
			System.arraycopy(
					ba,
					0,
					data,
					offs,
					ba.length);
		}	
	}
}
