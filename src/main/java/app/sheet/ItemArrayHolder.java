/*
 * Holds an array of Point items, which is stored and returned as the same reference.
 */
package app.sheet;

import app.sheet.Point;

class ItemArrayHolder extends FlagHolder {
	private Point[] items;

	public ItemArrayHolder() {
	}

	void setItems(Point[] items) {
		this.items = items;
	}

	Point[] getItems() {
		return this.items;
	}
}
