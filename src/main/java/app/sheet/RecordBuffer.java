/*
 * Holds a size, a format byte starting at 5, and a list of rows that begins empty.
 */
package app.sheet;

import java.util.ArrayList;

class RecordBuffer {
	int size;
	byte format = 5;
	ArrayList rows;

	RecordBuffer() {
		this.rows = new ArrayList();
	}
}
