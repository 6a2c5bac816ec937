package app.sheet;

/**
 * A BIFF record: a 16-bit record type, the length of its data and the data bytes. Subclasses set
 * the type and length in their constructors and fill data.
 */
abstract class RecordBase {
	protected byte[] data;
	private int type;
	private int length;

	int getType() {
		return this.type;
	}

	void setType(int type) {
		this.type = type;
	}

	int getRecordType() {
		return this.type;
	}

	void setRecordType(int type) {
		this.type = type;
	}

	int getRecordId() {
		return this.type;
	}

	void setRecordId(int type) {
		this.type = type;
	}

	/** Length of the data in bytes, as written in the record header. */
	int getLength() {
		return this.length;
	}

	void setLength(int length) {
		this.length = length;
	}

	int getSize() {
		return this.length;
	}

	void setSize(int length) {
		this.length = length;
	}

	int getDataSize() {
		return this.length;
	}

	void setDataSize(int length) {
		this.length = length;
	}

	int getDataLength() {
		return this.length;
	}

	void setDataLength(int length) {
		this.length = length;
	}

	void setRecordLength(int length) {
		this.length = length;
	}

	byte[] getData() {
		return this.data;
	}

	void setData(byte[] data) {
		this.data = data;
	}

	byte[] getBytes() {
		return this.data;
	}

	/** Writes the record: the type and the length, two bytes each, low byte first, then the data. */
	void writeTo(LittleEndianWriter sink) throws Exception {
		sink.writeShort(getType());
		sink.writeShort(getLength());
		if (this.data != null) {
			sink.write(this.data, 0, this.data.length);
		}
	}

	void write(LittleEndianWriter sink) throws Exception {
		writeTo(sink);
	}

	void serialize(LittleEndianWriter sink) throws Exception {
		writeTo(sink);
	}

	/** Takes the given bytes as the record's data; subclasses that build their data override it. */
	void writeData(byte[] chunk) {
		this.data = chunk;
		this.length = chunk.length;
	}

	/** The length setRecordLength set, as the 16-bit length field of the record header holds it. */
	short getRecordLength() {
		return (short) this.length;
	}
}
