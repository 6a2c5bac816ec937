package app.sheet;

/**
 * A growing list of ints: HeaderFlags collects the 16-bit values of its chart header records in
 * one, in the order they are read.
 */
class DataBuffer {
	private int[] values = new int[8];
	private int count;

	void add(int value) {
		if (this.count == this.values.length) {
			int[] grown = new int[this.values.length * 2];
			System.arraycopy(this.values, 0, grown, 0, this.count);
			this.values = grown;
		}
		this.values[this.count++] = value;
	}
}
