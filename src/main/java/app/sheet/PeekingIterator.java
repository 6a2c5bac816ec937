/*
 * Adapts an ElementBase cursor, with its moveNext and getValue, to java.util.Iterator. hasPeeked
 * records that hasNext has already advanced the cursor, so next reads the current value instead of
 * advancing again.
 */
package app.sheet;

import java.util.Iterator;

class PeekingIterator implements Iterator {

	private final ElementBase source;
	private boolean hasPeeked = false;

	public PeekingIterator(ElementBase source) {
		this.source = source;
	}

	public boolean hasNext() {

		if (hasPeeked) {
			return true;
		} else if (source.moveNext()) {
			hasPeeked = true;
			return true;
		} else {
			return false;
		}

	}

	public Object next() {

		if (hasPeeked) {
			hasPeeked = false;
		} else if (!source.moveNext()) {
			return null;
		}
		return source.getValue();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

}
