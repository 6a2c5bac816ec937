/*
 * Holds an index, column and row that can be copied or compared together.
 */
package app.sheet;

public class Cursor5 {
	int index = 0;
	int column;
	int row;

	Cursor5() {
	}

	int getIndex() {
		return this.index;
	}

	void copyFrom(Cursor5 other) {
		this.index = other.index;
		this.column = other.column;
		this.row = other.row;
	}

	boolean sameAs(Cursor5 other) {
		if (this.index != other.index) {
			return false;
		}
		if (this.column != other.column) {
			return false;
		}
		// Equal only when index, column and row all match.
		return this.row == other.row;
	}

	public int getPosition() {
		return this.index;
	}
}
