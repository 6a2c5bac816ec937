package app.sheet;

/**
 * A record of the binary workbook stream: its record type and its data. A record made from a type
 * alone has no data (the begin and end markers); one made with a count holds that count as a
 * 4-byte little-endian value.
 */
class BinaryRecord2 {
	protected byte[] data;
	protected int type;

	BinaryRecord2() {
	}

	BinaryRecord2(int type) {
		this.type = type;
		this.data = new byte[0];
	}

	BinaryRecord2(int type, int count) {
		this.type = type;
		this.data = new byte[] { (byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24) };
	}
}
