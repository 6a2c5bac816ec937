/*
 * Mutable holder pairing a payload with an index and an int of flags. The flags have no setter
 * after construction, and isFlagged tests bit 0x8000 in their low 16 bits.
 */
package app.sheet;

class TaggedValue {
	private Object payload;
	private int flags;
	private int index;

	TaggedValue(int flags, int index, Object value) {
		this.flags= flags;
		this.payload= value;
		this.index= index;
	}

	void setIndex(int v) {
		index= v;
	}

	void setPayload(Object v) {
		payload= v;
	}

	boolean isFlagged() {
		return ((flags & 0xFFFF) & 0x8000) != 0;
	}

	int getFlags() {
		return flags;
	}

	int getIndex() {
		return index;
	}

	Object getPayload() {
		return payload;
	}
}
