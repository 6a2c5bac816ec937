package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of the engine's item lists: the items sit in one list that subclasses read and change.
 */
public abstract class ListBase implements Iterable {
	protected ArrayList items = new ArrayList();

	public int getCount() {
		return this.items.size();
	}

	public Iterator iterator() {
		return this.items.iterator();
	}

	Object get(int index) {
		return this.items.get(index);
	}

	public void removeAt(int index) {
		this.items.remove(index);
	}

	public void clear() {
		this.items.clear();
	}

	/** Keeps the items up to and including lastIndex and drops the rest. */
	void truncate(int lastIndex) {
		while (this.items.size() > lastIndex + 1) {
			this.items.remove(this.items.size() - 1);
		}
	}

	// Removes the item at index; a list that must release what it drops overrides this.
	public void removeIndex(int index) {
		this.removeAt(index);
	}
}
