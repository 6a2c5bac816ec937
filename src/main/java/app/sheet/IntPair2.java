package app.sheet;

class IntPair2 {
	int first, second;

	IntPair2() {
	}

	/**
	 * Plain pair of ints; the no-argument constructor leaves both at 0.
	 */
	IntPair2(int a, int b) {
		first = a;
		second = b;
	}
}
