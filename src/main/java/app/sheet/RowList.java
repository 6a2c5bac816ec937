/*
 * Holds one raw ArrayList that its getter and setter pass as-is.
 */
package app.sheet;

import java.util.ArrayList;

class RowList {
	private ArrayList items;

	ArrayList getItems() {
		return items;
	}

	void setItems(ArrayList items) {
		this.items = items;
	}
}
