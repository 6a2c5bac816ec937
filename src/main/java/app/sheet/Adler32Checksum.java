/*
 * Computes a running Adler-32 checksum over part of a byte array, starting from a previous
 * checksum value so a caller can feed data in pieces and pass each result back in.
 */
package app.sheet;

final class Adler32Checksum {

	long updateAdler(long adler, byte[] data, int off, int len) {
		int n;
		long s1;
		long s2;

		// A null buffer returns 1, the Adler-32 starting value, and ignores both the incoming sum
		// and the range.
		if (data == null) {
			return 1;
		}

		// The low 16 bits hold the byte sum and the high 16 bits hold the sum of those sums; e.g.
		// seed 1 plus the single byte 0x61 gives s1 = 98, s2 = 98, result 0x00620062.
		s1 = adler & 0xffff;
		s2 = (adler >> 16) & 0xffff;

		while (len > 0) {
			// Bytes are taken in blocks of at most 5552, and both sums are reduced mod 65521 (the
			// Adler-32 modulus) after each block.
			n = (len < 5552 ? len : 5552);
			len -= n;
			while (n >= 16) {
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				s1 += (data[off++] & 0xff);
				s2 += s1;
				n -= 16;
			}
			if (n != 0) {
				do {
					s1 += (data[off++] & 0xff);
					s2 += s1;
				} while (--n != 0);
			}
			s1 %= 65521L;
			s2 %= 65521L;
		}
		return (s2 << 16) | s1;
	}
}
