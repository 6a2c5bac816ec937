package app.sheet;

import java.util.ArrayList;

/**
 * The items of one pivot table field, in display order, each pointing at a value of the field's
 * cache field.
 */
class CellItemList {
	CellFormat owner;
	ArrayList entries = new ArrayList();

	CellItemList(CellFormat owner) {
		this.owner = owner;
	}

	int size() {
		return this.entries.size();
	}

	FlaggedCell itemAt(int index) {
		return (FlaggedCell) this.entries.get(index);
	}

	void addItem(FlaggedCell item) {
		this.entries.add(item);
	}

	void clear() {
		this.entries.clear();
	}

	/**
	 * Writes one item record (type 178) per item: item type 0, the item's flags, its cache index,
	 * and 0xFFFF for a name taken from the cache.
	 */
	void writeTo(LittleEndianWriter sink) throws Exception {
		for (int i = 0; i < this.entries.size(); i++) {
			FlaggedCell item = this.itemAt(i);
			sink.writeShort(178);
			sink.writeShort(8);
			sink.writeShort(0);
			sink.writeShort(item.flags & 0xFFFF);
			sink.writeShort(item.getIndex());
			sink.writeShort(0xFFFF);
		}
	}
}
