package app.sheet;

/**
 * A count record of a pivot table's extension block: a 4-byte header with no optional parts, then
 * the count. This one opens the extended conditional formats (1149); its subclasses open an
 * extended format's rules and a rule's filters.
 */
class ItemCountRecord extends BinaryRecordBase {
	ItemCountRecord(int count) {
		this(1149, count);
	}

	ItemCountRecord(int type, int count) {
		this.type = type;
		this.data = new byte[8];
		writeInt(count, 4);
	}
}
