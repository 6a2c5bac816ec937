/*
 * Keeps an ordered list of ValueResolver pages for a SlicerCache; addPage appends a page and
 * returns its index.
 */
package app.sheet;

import java.util.ArrayList;

public class PageList extends ListBase {
	SlicerCache owner;

	PageList(SlicerCache owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	int addPage(ValueResolver page) {
		BlobBuffer.add(items, page);
		return items.size() - 1;
	}

	SlicerCache getOwner() {
		return owner;
	}
	
	/**
	 * Finds the shape with the owner's linkIndex in outline settings and returns the pages of the
	 * first PivotCacheField whose name equals the owner's name; returns null if there is no shape
	 * or no match.
	 */
	ArrayList findPageList() {
		ParsedObject list = owner.getWorkbook().getOutlineSettings().findShapeById(owner.linkIndex);
		if(list != null) {
			ArrayList items = list.items;
			int sz = items.size();
			for(int i = 0; i < sz; ++i) {
				PivotCacheField link = (PivotCacheField)items.get(i);
				if(link.name.equals(owner.getName())) {
					return link.pages;
				}
			}
		}
		return null;
	}

	@Override
	public ValueResolver get(int index) {
		return (ValueResolver) items.get(index);
	}
}
