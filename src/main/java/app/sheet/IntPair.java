/*
 * Holds two ints that write() emits in field order and that the stream constructor reads back in
 * the same order.
 */
package app.sheet;

class IntPair {
	int stepCount;
	int secondValue;

	IntPair(int stepCount, int secondValue) {
		this.stepCount = stepCount;
		this.secondValue = secondValue;
	}

	IntPair(DataInput input) throws Exception {
		this.stepCount = input.readInt();
		this.secondValue = input.readInt();
	}

	void write(DataOutput output) throws Exception {
		output.writeInt(this.stepCount);
		output.writeInt(this.secondValue);
	}
}
