package app.sheet;

/**
 * A record of the binary workbook stream: its record type and its data. A record made from a type
 * alone has no data (the begin and end markers); one made with a count holds that count as a
 * 4-byte little-endian value.
 */
class BinaryRecordBase {
	protected byte[] data;
	protected int type;

	BinaryRecordBase() {
	}

	BinaryRecordBase(int type) {
		this.type = type;
		this.data = new byte[0];
	}

	BinaryRecordBase(int type, int count) {
		this.type = type;
		this.data = new byte[] { (byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24) };
	}

	void write(ReadSource stream) throws Exception {
		writeTo(stream);
	}

	/** Writes a record of the given type with no data (a begin, end or marker record). */
	static void writeRecord(int type, ReadSource stream) throws Exception {
		new BinaryRecordBase(type).writeTo(stream);
	}

	static void writeEnd(int type, ReadSource stream) throws Exception {
		writeRecord(type, stream);
	}

	static void writeMarker(int type, ReadSource stream) throws Exception {
		writeRecord(type, stream);
	}

	static void writeEmpty(int type, ReadSource stream) throws Exception {
		writeRecord(type, stream);
	}

	static void writeEmptyRecord(int type, ReadSource stream) throws Exception {
		writeRecord(type, stream);
	}

	static void writeRecordId(int type, ReadSource stream) throws Exception {
		writeRecord(type, stream);
	}

	/**
	 * Ends a font slot of the revision log (ChartWriter.writeStyles) with its colour operand as
	 * StreamParser.readOperand reads it: kind 2 (rgb), the alpha short and the red, green and blue
	 * bytes. The slot's name is written at its start, not here.
	 */
	static void putFixedString(byte[] data, int offset, String name, int alpha, int rgb) {
		data[offset] = (byte) (2 << 1);
		data[offset + 2] = (byte) alpha;
		data[offset + 3] = (byte) (alpha >> 8);
		data[offset + 4] = (byte) (rgb >> 16);
		data[offset + 5] = (byte) (rgb >> 8);
		data[offset + 6] = (byte) rgb;
	}

	/** Writes a record whose data is the low size bytes of value, low byte first. */
	static void writeValue(int type, int value, int size, ReadSource stream) throws Exception {
		BinaryRecordBase record = new BinaryRecordBase(type);
		record.data = new byte[size];
		for (int i = 0; i < size; i++) {
			record.data[i] = (byte) (value >> (8 * i));
		}
		record.writeTo(stream);
	}

	static void writeStart(int type, int value, int size, ReadSource stream) throws Exception {
		writeValue(type, value, size, stream);
	}

	static void writeBytesRecord(int type, byte[] data, ReadSource stream) throws Exception {
		BinaryRecordBase record = new BinaryRecordBase(type);
		record.data = data;
		record.writeTo(stream);
	}

	/** Writes a record whose data is one string: its character count in 4 bytes, then UTF-16LE. */
	static void writeDataRecord(int type, String text, ReadSource stream) throws Exception {
		BinaryRecordBase record = new BinaryRecordBase(type);
		record.data = new byte[4 + (text == null ? 0 : text.length() * 2)];
		ByteUtil.writeString(record.data, 0, text);
		record.writeTo(stream);
	}

	/** Puts value in the record's data at offset, four bytes low byte first. */
	void writeInt(int value, int offset) {
		ByteUtil.writeInt(this.data, offset, value);
	}

	/** Puts text in the record's data at offset (ByteUtil.writeString) and returns the offset after it. */
	int writeString(String text, int offset) {
		return ByteUtil.writeString(this.data, offset, text);
	}

	/**
	 * Writes the record: the type in one or two bytes and the data length in one to four bytes,
	 * seven bits a byte, low bits first, the high bit set on every byte but the last; then the data.
	 * Type 0x89 with 30 data bytes gives 0x89 0x01 0x1E.
	 */
	void writeTo(ReadSource stream) throws Exception {
		int length = this.data == null ? 0 : this.data.length;
		writeVarInt(stream, this.type);
		writeVarInt(stream, length);
		if (length > 0) {
			stream.write(this.data, 0, length);
		}
	}

	private static void writeVarInt(ReadSource stream, int value) throws Exception {
		do {
			int b = value & 127;
			value >>>= 7;
			stream.writeByte((byte) (value != 0 ? b | 128 : b));
		} while (value != 0);
	}
}
