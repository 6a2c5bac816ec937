package app.sheet;

/**
 * MD5 over a DigestContext, in the raw form the BIFF8 RC4 key derivation needs: get returns the
 * chaining state as it stands, without adding MD5's length padding (the callers pad their last
 * block themselves), then starts the context afresh.
 */
class Digest {

	private static final int[] SHIFT = { 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
			4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21 };

	private static final int[] TABLE = new int[64];

	static {
		for (int i = 0; i < 64; i++) {
			TABLE[i] = (int) (long) ((1L << 32) * Math.abs(Math.sin(i + 1)));
		}
	}

	/**
	 * A new context, or null for an algorithm other than MD5.
	 */
	static DigestContext create(DigestAlgorithm algorithm) {
		return algorithm == DigestAlgorithm.rtl_Digest_AlgorithmMD5 ? new DigestContext() : null;
	}

	static void update(DigestContext context, byte[] data, int offset, int count) {
		for (int i = 0; i < count; i++) {
			context.block[context.pending++] = data[offset + i];
			if (context.pending == 64) {
				compress(context.words, context.block);
				context.pending = 0;
			}
		}
		context.length += count;
	}

	/**
	 * Writes the first count bytes of the chaining state (at most 16) into out and resets the
	 * context. Bytes of an unfinished block are dropped.
	 */
	static void get(DigestContext context, byte[] out, int count) {
		for (int i = 0; i < Math.min(count, 16); i++) {
			out[i] = (byte) (context.words[i / 4] >>> (8 * (i % 4)));
		}
		context.reset();
	}

	private static void compress(int[] h, byte[] block) {
		int[] m = new int[16];
		for (int i = 0; i < 16; i++) {
			m[i] = (block[i * 4] & 255) | ((block[i * 4 + 1] & 255) << 8) | ((block[i * 4 + 2] & 255) << 16) | ((block[i * 4 + 3] & 255) << 24);
		}
		int a = h[0];
		int b = h[1];
		int c = h[2];
		int d = h[3];
		for (int i = 0; i < 64; i++) {
			int f;
			int g;
			if (i < 16) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (i < 32) {
				f = (d & b) | (~d & c);
				g = (5 * i + 1) % 16;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) % 16;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) % 16;
			}
			int next = d;
			d = c;
			c = b;
			b = b + Integer.rotateLeft(a + f + TABLE[i] + m[g], SHIFT[i]);
			a = next;
		}
		h[0] += a;
		h[1] += b;
		h[2] += c;
		h[3] += d;
	}
}
