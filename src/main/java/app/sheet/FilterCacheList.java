/*
 * Holds SlicerCache items for an owning Workbook3. addItem appends an item and returns its new
 * index. removeItem clears and drops every entry identical to the given object.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class FilterCacheList extends ListBase {
	Workbook3 owner;

	FilterCacheList(Workbook3 owner) {
		this.owner = owner;
	}

	@Override
	public Object get(int index) {
		return this.itemAt(index);
	}

	int addItem(SlicerCache item) {
		BlobBuffer.add(this.items, item);
		return this.items.size() - 1;
	}

	public SlicerCache itemAt(int index) {
		return (SlicerCache)this.items.get(index);
	}

	Workbook3 getOwner() {
		return this.owner;
	}

	public void removeItem(SlicerCache item) {
		for(int index = 0; index < this.getCount(); ++index) {
			SlicerCache current = this.itemAt(index);
			if(current == item) {
				current.clear();
				this.removeAt(index);
				// Stepping the index back rechecks the slot that the following element shifted
				// into.
				--index;
			}
		}

	}
}
