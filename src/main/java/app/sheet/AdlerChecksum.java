package app.sheet;

/**
 * The Adler-32 checksum of zlib streams, carried on from an earlier value.
 */
final class AdlerChecksum {
	private static final int BASE = 65521;

	/** The checksum of len bytes of buf from off, continuing from adler. */
	long update(long adler, byte[] buf, int off, int len) {
		long s1 = adler & 0xffff;
		long s2 = (adler >>> 16) & 0xffff;
		for (int i = 0; i < len; i++) {
			s1 = (s1 + (buf[off + i] & 0xff)) % BASE;
			s2 = (s2 + s1) % BASE;
		}
		return (s2 << 16) | s1;
	}
}
