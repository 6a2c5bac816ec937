package app.sheet;

/**
 * The running state of an MD5 digest: the four chaining words, the bytes waiting for a full
 * 64-byte block, and the count of bytes hashed.
 */
class DigestContext {

	final int[] words = new int[4];

	final byte[] block = new byte[64];

	int pending;

	long length;

	DigestContext() {
		reset();
	}

	void reset() {
		this.words[0] = 0x67452301;
		this.words[1] = 0xefcdab89;
		this.words[2] = 0x98badcfe;
		this.words[3] = 0x10325476;
		this.pending = 0;
		this.length = 0;
	}
}
