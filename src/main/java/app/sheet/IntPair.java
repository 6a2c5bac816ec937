package app.sheet;

class IntPair {
	int stepCount;
	int secondValue;

	IntPair(int stepCount, int secondValue) {
		this.stepCount = stepCount;
		this.secondValue = secondValue;
	}

	/**
	 * Reads the two ints in the order write emits them; keep both in step.
	 */
	IntPair(ByteStreamUtils.DataInput input) throws Exception {
		this.stepCount = input.readInt();
		this.secondValue = input.readInt();
	}

	void write(ByteStreamUtils.DataOutput output) throws Exception {
		output.writeInt(this.stepCount);
		output.writeInt(this.secondValue);
	}
}
