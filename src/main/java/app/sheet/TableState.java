package app.sheet;

/**
 * The style state of a pivot table: the style's name, the cache id, the display type, and the
 * style option bits (0x02 refreshed, 0x20 row subtotals shown ...).
 */
class TableState {
	PivotTable owner;
	String name;
	int id;
	int type;
	int bits;

	TableState(PivotTable owner) {
		this.owner = owner;
	}

	int getId() {
		return this.id;
	}

	void setType(int type) {
		this.type = type;
	}

	boolean hasBit(int mask) {
		return (this.bits & mask) != 0;
	}

	void setBit(boolean on, int mask) {
		this.bits = on ? this.bits | mask : this.bits & ~mask;
	}
}
