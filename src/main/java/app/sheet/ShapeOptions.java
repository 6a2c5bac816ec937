package app.sheet;

/**
 * The record header of a stored picture (a BLIP): its instance and record type, the optional
 * second 16-byte uid, then for metafiles (formats 2 to 4) the uncompressed size, compression and
 * filter bytes, for other pictures a one-byte tag, and the picture bytes.
 */
class ShapeOptions {

	private final PictureData owner;

	private short instance;

	private short recordType;

	private byte[] prefix;

	private byte[] data;

	int rawSize;

	byte compression;

	byte filter = (byte) 0xFE;

	byte tag = (byte) 0xFF;

	ShapeOptions(PictureData owner) {
		this.owner = owner;
	}

	/**
	 * A header for bytes just stored: instance and record type follow the owner's format (a
	 * metafile's bytes were deflated, compression 0; rawSize is their length before that).
	 */
	ShapeOptions(PictureData owner, byte[] data, int rawSize) {
		this.owner = owner;
		this.data = data;
		this.rawSize = rawSize;
		this.compression = 0;
		this.instance = (short) instanceOf(owner.format);
		this.recordType = (short) (0xF018 + (owner.format & 0xFF));
	}

	/**
	 * The instance each picture format is stored under: EMF, WMF, PICT, JPEG, PNG, DIB; other
	 * formats have none.
	 */
	private static int instanceOf(int format) {
		switch (format) {
			case 2:
				return 0x3D4;
			case 3:
				return 0x216;
			case 4:
				return 0x542;
			case 5:
				return 0x46A;
			case 6:
				return 0x6E0;
			case 7:
				return 0x7A8;
			default:
				return 0;
		}
	}

	void copyFrom(ShapeOptions other) {
		this.instance = other.instance;
		this.recordType = other.recordType;
		this.prefix = other.prefix == null ? null : other.prefix.clone();
		this.data = other.data;
		this.rawSize = other.rawSize;
		this.compression = other.compression;
		this.filter = other.filter;
		this.tag = other.tag;
	}

	/**
	 * EMF, WMF and PICT (formats 2, 3 and 4) carry the metafile fields.
	 */
	boolean isMetafile() {
		int format = owner.format;
		return format == 2 || format == 3 || format == 4;
	}

	/**
	 * The record's length after its 8-byte header: prefix, uid, the metafile fields (34 bytes) or
	 * the tag, and the picture bytes.
	 */
	long getRecordLength() {
		long length = prefix != null ? prefix.length : 0;
		length += 16;
		length += isMetafile() ? 34 : 1;
		if (data != null)
			length += data.length;
		return length;
	}

	/**
	 * The length of the picture bytes alone.
	 */
	int getLength() {
		return data == null ? 0 : data.length;
	}

	short getInstance() {
		return instance;
	}

	void setInstance(short instance) {
		this.instance = instance;
	}

	short getRecordType() {
		return recordType;
	}

	void setRecordType(short recordType) {
		this.recordType = recordType;
	}

	byte[] getPrefix() {
		return prefix;
	}

	void setPrefix(byte[] prefix) {
		this.prefix = prefix;
	}

	byte[] getData() {
		return data;
	}

	void setData(byte[] data) {
		this.data = data;
	}
}
