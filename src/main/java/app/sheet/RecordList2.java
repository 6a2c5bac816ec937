/*
 * Keeps widget items for one book and sheet context in the inherited items list. mapIndex wraps
 * the given position in a new WidgetItem, adds it through BlobBuffer.append and returns
 * items.size() - 1, a list index rather than the position. sortedItems returns a separate copy
 * sorted with ByRowColumnComparator.
 */
package app.sheet;

import app.sheet.BlobBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecordList2 extends ListBase implements IndexMapper2 {
	private Widget book;
	private SheetContext context;

	RecordList2(Widget book, SheetContext context) {
		this.book = book;
		this.context = context;
	}

	@Override
	public ListItem getItem(int position) {
		return (ListItem) items.get(position);
	}

	@Override
	public int mapIndex(int index) {
		WidgetItem item = new WidgetItem(book, this);
		item.setPosition(index);
		BlobBuffer.append(items, item);
		return items.size() - 1;
	}

	@Override
	public Object get(int index) {
		return getItem(index);
	}

	public SheetContext getContext() {
		return context;
	}

	List getItemList() {
		return items;
	}

	public ArrayList sortedItems() {
		ArrayList ret = new ArrayList<>();
		BlobBuffer.appendAll(ret, items);
		Collections.sort(ret, new ByRowColumnComparator());
		return ret;
	}

	WidgetItem itemAt(int index) {
		return (WidgetItem) items.get(index);
	}
}
