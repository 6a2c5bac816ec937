/*
 * Copies bytes into an int array as little-endian byte lanes, and compares two byte arrays over a
 * leading length.
 */
package app.sheet;

class ByteArrayUtil {
	public static void packBytes(int[] packed, int byteOffset, byte[] unpacked, int srcOffset,
			int count) {
		int wordIndex = byteOffset / 4;
		byteOffset %= 4;
		int i = 0;
		while (i < count) {
			int value = unpacked[srcOffset + i] & 0xff;
			// The lane is cleared before OR-ing so no old bits survive; e.g. byteOffset 5 starts
			// at word 1, lane 1 (bits 8 to 15).
			packed[wordIndex] &= ~(0x000000ff << (byteOffset * 8));
			packed[wordIndex] |= value << (byteOffset * 8);
			i++;
			byteOffset++;
			if (byteOffset == 4) {
				wordIndex++;
				byteOffset = 0;
			}
		}
	}

	public static boolean bytesEqual(byte[] u1, byte[] u2, int length) {
		int i = 0;
		while (i < length) {
			if (u1[i] != u2[i]) {
				return false;
			}
			i++;
		}
		return true;
	}
}
