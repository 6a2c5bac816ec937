package app.sheet;

/**
 * Writes little-endian numbers and byte runs to a stream, as the binary record writers need. The
 * 16-bit writers (writeShort, writeWord, writeId, writeIndex, writeValue, writeType, writeSize,
 * writeUShort ...) all write the low two bytes of their argument.
 */
class LittleEndianWriter {

	private final ReadSource output;

	private final byte[] scratch = new byte[8];

	LittleEndianWriter(ReadSource output) {
		this.output = output;
	}

	ReadSource getOutput() {
		return this.output;
	}

	private void put(long value, int size) throws Exception {
		for (int i = 0; i < size; i++) {
			this.scratch[i] = (byte) (value >>> (8 * i));
		}
		this.output.write(this.scratch, 0, size);
	}

	void write(byte[] data) throws Exception {
		this.output.write(data, 0, data.length);
	}

	void write(byte[] data, int offset, int count) throws Exception {
		this.output.write(data, offset, count);
	}

	/**
	 * Writes data from offset to its end.
	 */
	void write(byte[] data, int offset) throws Exception {
		this.output.write(data, offset, data.length - offset);
	}

	void writeBytes(byte[] data) throws Exception {
		write(data);
	}

	/**
	 * Writes the first count bytes of data.
	 */
	void writeBytes(byte[] data, int count) throws Exception {
		this.output.write(data, 0, count);
	}

	void writeRange(byte[] data, int count) throws Exception {
		this.output.write(data, 0, count);
	}

	void writeBlock(byte[] data) throws Exception {
		write(data);
	}

	void emit(byte[] data) throws Exception {
		write(data);
	}

	void writeByte(int value) throws Exception {
		this.output.writeByte((byte) value);
	}

	void writeShort(int value) throws Exception {
		put(value, 2);
	}

	void writeInt16(int value) throws Exception {
		put(value, 2);
	}

	void writeUShort(int value) throws Exception {
		put(value, 2);
	}

	void writeUInt16(int value) throws Exception {
		put(value, 2);
	}

	void writeUnsignedShort(int value) throws Exception {
		put(value, 2);
	}

	void writeWord(int value) throws Exception {
		put(value, 2);
	}

	/**
	 * A record id.
	 */
	void writeId(int value) throws Exception {
		put(value, 2);
	}

	void writeIndex(int value) throws Exception {
		put(value, 2);
	}

	void writeValue(int value) throws Exception {
		put(value, 2);
	}

	void writeType(int value) throws Exception {
		put(value, 2);
	}

	void writeSize(int value) throws Exception {
		put(value, 2);
	}

	/**
	 * A record header with a zero length and no body.
	 */
	void writeEmptyRecord(int id) throws Exception {
		put(id, 2);
		put(0, 2);
	}

	void writeInt(int value) throws Exception {
		put(value, 4);
	}

	void writeInt32(int value) throws Exception {
		put(value, 4);
	}

	void writeUInt32(long value) throws Exception {
		put(value, 4);
	}

	void writeLong(long value) throws Exception {
		put(value, 8);
	}

	void writeDouble(double value) throws Exception {
		put(Double.doubleToRawLongBits(value), 8);
	}

	long seek(long position) throws Exception {
		return this.output.seek(position, 0);
	}

	long position() throws Exception {
		return this.output.position();
	}

	long getPosition() throws Exception {
		return this.output.position();
	}

	long length() throws Exception {
		return this.output.length();
	}

	void flush() throws Exception {
		this.output.flush();
	}
}
