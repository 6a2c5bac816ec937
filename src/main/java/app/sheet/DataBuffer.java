package app.sheet;

import java.nio.charset.StandardCharsets;

/**
 * The characters of a name as a chart header record gives them, one 16-bit value at a time
 * (HeaderFlags.addBuffer), kept as UTF-16LE bytes in a growing array that starts at 20 bytes.
 */
class DataBuffer {
	byte[] bytes = new byte[20];
	private int count;

	void add(int ch) {
		if (this.count * 2 + 2 > this.bytes.length) {
			byte[] grown = new byte[this.bytes.length * 2];
			System.arraycopy(this.bytes, 0, grown, 0, this.count * 2);
			this.bytes = grown;
		}
		this.bytes[this.count * 2] = (byte) ch;
		this.bytes[this.count * 2 + 1] = (byte) (ch >> 8);
		this.count++;
	}

	/** How many characters were added. */
	int size() {
		return this.count;
	}

	/** Whether the characters spell name; a null name matches an empty buffer. */
	boolean matches(String name) {
		String text = new String(this.bytes, 0, this.count * 2, StandardCharsets.UTF_16LE);
		return name == null ? this.count == 0 : text.equals(name);
	}
}
