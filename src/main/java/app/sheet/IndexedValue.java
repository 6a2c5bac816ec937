/*
 * Plain mutable holder for an index, a label, a size and a visible flag, with no checks on any
 * value.
 */
package app.sheet;

public class IndexedValue {
	private int index;
	
	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	void setLabel(String label) {
		this.label = label;
	}

	private String label;
	private int size;
	boolean visible;
	String getLabel() {
		return label;
	}
	void setSize(int size) {
		this.size = size;
	}
	int getSize() {
		return size;
	}
}
