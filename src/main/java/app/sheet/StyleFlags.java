/*
 * Holds an index, some text and seven on/off settings packed into the bits of one int, with a
 * setter and a getter for each bit.
 */
package app.sheet;

class StyleFlags {
	int index;
	String text;
	boolean modified = false;

	boolean locked = false;
	/**
	 * 60 sets bits 0x4, 0x8, 0x10 and 0x20, so flags 2 to 5 start on, flag 0 starts off, and flag
	 * 1 starts enabled because its bit is clear.
	 */
	int flags = 60;

	void setFlag0(boolean enabled) {
		if (enabled) {
			this.flags |= 1;
		} else {
			// -2 is every bit but 0x1, so only flag 0 is cleared.
			this.flags &= -2;
		}
	}

	boolean isFlag0() {
		return (this.flags & 0x1) != 0;
	}

	// Bit 0x2 is stored inverted: a set bit means the flag is off.
	void setFlag1(boolean enabled) {
		if (enabled) {
			this.flags &= -3;
		} else {
			this.flags |= 2;
		}
	}

	/**
	 * True exactly when setFlag1(true) was the last call, or at the start.
	 */
	boolean isFlag1Unset() {
		return (this.flags & 0x2) == 0;
	}

	void setFlag2(boolean enabled) {
		if (enabled) {
			this.flags |= 4;
		} else {
			this.flags &= -5;
		}
	}

	boolean isFlag2() {
		return (this.flags & 0x4) != 0;
	}

	void setFlag3(boolean enabled) {
		if (enabled) {
			this.flags |= 8;
		} else {
			this.flags &= -9;
		}
	}

	boolean isFlag3() {
		return (this.flags & 0x8) != 0;
	}

	void setFlag4(boolean enabled) {
		if (enabled) {
			this.flags |= 16;
		} else {
			this.flags &= -17;
		}
	}

	boolean isFlag4() {
		return (this.flags & 0x10) != 0;
	}

	void setFlag5(boolean enabled) {
		if (enabled) {
			this.flags |= 32;
		} else {
			this.flags &= -33;
		}
	}

	boolean isFlag5() {
		return (this.flags & 0x20) != 0;
	}

	void setFlag6(boolean enabled) {
		if (enabled) {
			this.flags |= 64;
		} else {
			this.flags &= -65;
		}
	}

	boolean isFlag6() {
		return (this.flags & 0x40) != 0;
	}
}
