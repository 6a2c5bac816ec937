package app.sheet;

/**
 * Reads have no bounds check, so going past the end of data throws ArrayIndexOutOfBoundsException.
 */
class ByteReader {

	private byte[] data;

	private int position = 0;

	byte[] readBytes(int count) {
		byte[] result = new byte[count];
		System.arraycopy(this.data, this.position, result, 0, count);
		this.position += count;
		return result;
	}

	/**
	 * Reads a value stored in one or two bytes: the low 7 bits come from the
	 * first byte, and a set high bit means a second byte holds the next bits.
	 */
	int readCompressedInt() {
		int b1 = readByte() & 255;
		if (b1 < 128) {
			return b1;
		}
		int b2 = readByte();
		// Two bytes 0x85 0x01 give 5 | (1 << 7) = 133, so the result stays below 32768.
		return (b1 & 127) | ((b2 & 255) << 7);
	}

	/**
	 * Reads a little-endian base-128 value of at most four bytes.
	 */
	int readVarInt() {
		int result = 0;
		int shift = 0;
		// Stops after four bytes even if the fourth has its high bit set, so at most 28 bits are
		// read.
		for (int i = 0; i < 4; ++i) {
			int b = readByte() & 255;
			if (b < 128) {
				result |= (b << shift);
				break;
			}
			result |= ((b & 127) << shift);
			shift += 7;
		}
		return result;
	}

	ByteReader(byte[] buf2) {
		data = buf2;
	}

	byte readByte() {
		return data[position++];
	}

	byte[] readBlock() {
		int l = readVarInt();
		return readBytes(l);
	}

	/**
	 * {{{ skip
	 * 
	 * @param count
	 *            the number of bytes to skip
	 */
	void skip(long count) {
		position += (int) count;
	}

	/**
	 * {{{ seek
	 * 
	 * @param pos
	 *            the new position
	 */
	void seek(int pos) {
		position = pos;
	}

	// }}}
}
