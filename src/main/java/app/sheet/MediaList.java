/*
 * Keeps an ordered list of ElementContext items, each with a title, a value and an optional label.
 * Items are added at the end and can be found by position or by title.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.StringCodec;

public class MediaList extends ListBase {
	String instanceId;
	int defaultIndex;

	MediaList() {
		this.instanceId = "f0ee3e2c-6582-4549-9afa-575e8dac0aa5";
		this.defaultIndex = -1;
	}

	public int addItem(String title, String value) {
		return this.addItemWithPrefix(title, value, null);
	}

	public int addItemWithPrefix(String title, String value, String label) {
		ElementContext context = new ElementContext(this);
		context.setTitle(title);
		context.setValue(value);
		// A label without a colon gets the "dms:" prefix, so "x" becomes "dms:x". A null label, or
		// one that already contains a colon, is kept as it is.
		if (label != null && label.indexOf(":") == -1) {
			label = "dms:" + label;
		}

		context.label = label;
		BlobBuffer.add(super.items, context);
		// The returned index is the new item's position counted from 0. For example, the first
		// item added returns 0.
		return super.items.size() - 1;
	}

	@Override
	public ElementContext get(int index) {
		return (ElementContext) super.items.get(index);
	}

	/**
	 * Searches the list in order and returns the first item whose title matches by
	 * StringCodec.areEqual, or null when no item matches.
	 */
	public ElementContext findByName(String name) {
		for (int i = 0; i < this.getCount(); ++i) {
			if (StringCodec.areEqual(this.get(i).getTitle(), name)) {
				return this.get(i);
			}
		}

		return null;
	}
}
