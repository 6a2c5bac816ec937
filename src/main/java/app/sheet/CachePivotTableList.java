/*
 * Holds ItemSelector items for a SlicerCache host; add appends one and returns its index, and get
 * and getItem read by index.
 */
package app.sheet;

import app.sheet.BlobBuffer;

class CachePivotTableList extends ListBase {
	
	
	SlicerCache host;

	CachePivotTableList(SlicerCache list) {
		host = list;
	}
	@java.lang.Override
	public Object get(int i) {
		return getItem(i);
	}
	int add(ItemSelector item) {
		BlobBuffer.addItem(items, item);
		return items.size() - 1;
	}
	
	public ItemSelector getItem(int i) {
		return (ItemSelector) items.get(i);
		
	}
}
