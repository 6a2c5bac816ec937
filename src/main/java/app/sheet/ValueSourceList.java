package app.sheet;

/**
 * The named properties (ValueSource2) of a connection member (MemberInfo.properties), in the order
 * its records hold them.
 */
class ValueSourceList extends ListBase {
	void add(ValueSource2 property) {
		BlobBuffer.add(this.items, property);
	}

	ValueSource2 get(int index) {
		return (ValueSource2) this.items.get(index);
	}
}
