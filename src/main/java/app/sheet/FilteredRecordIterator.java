/*
 * Iterates the records of a LineDocument that have kind 1. hasNext advances the cursor, so next
 * must follow a true hasNext, and a second hasNext call skips a record.
 */
package app.sheet;

import java.util.Iterator;

class FilteredRecordIterator implements Iterator {
	private int index;
	private LineDocument records;

	FilteredRecordIterator(LineDocument recs) {
		index = -1;
		records = recs;
	}

	@Override
	public boolean hasNext() {
		// advances to the next record of kind 1
		while (++index < records.getCount()) {
			if (records.get(index).getKind() == 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object next() {
		return records.get(index);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
