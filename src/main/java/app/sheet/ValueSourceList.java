package app.sheet;

/**
 * The named properties (NamedProperty) of a connection member (MemberInfo.properties), in the order
 * its records hold them.
 */
class ValueSourceList extends ListBase {
	void add(NamedProperty property) {
		BlobBuffer.add(this.items, property);
	}

	NamedProperty get(int index) {
		return (NamedProperty) this.items.get(index);
	}
}
