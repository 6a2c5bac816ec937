package app.sheet;

/**
 * A class id (GUID) of an OLE storage or object: 16 bytes, the first three groups little-endian as
 * they stand in the files, written as text in the hyphenated form
 * "0003000d-0000-0000-c000-000000000046".
 */
class Dimension {
	/** The null id, all zero: an id that is not set. */
	static final Dimension DEFAULT = new Dimension(new byte[16]);

	static final Dimension EMPTY = DEFAULT;

	private final byte[] bytes;

	Dimension(byte[] bytes) {
		this.bytes = new byte[16];
		System.arraycopy(bytes, 0, this.bytes, 0, 16);
	}

	Dimension(String text) {
		String hex = text.replace("{", "").replace("}", "").replace("-", "");
		byte[] b = new byte[16];
		for (int i = 0; i < 16; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		// The first three groups are stored little-endian.
		this.bytes = new byte[] { b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15] };
	}

	static boolean matches(Dimension a, Dimension b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equals(b);
	}

	byte[] toByteArray() {
		byte[] copy = new byte[16];
		System.arraycopy(this.bytes, 0, copy, 0, 16);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Dimension && java.util.Arrays.equals(this.bytes, ((Dimension) other).bytes);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(this.bytes);
	}

	@Override
	public String toString() {
		byte[] b = this.bytes;
		int[] order = { 3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15 };
		StringBuilder sb = new StringBuilder(36);
		for (int i : order) {
			if (i < 0) {
				sb.append('-');
			} else {
				sb.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
			}
		}
		return sb.toString();
	}
}
