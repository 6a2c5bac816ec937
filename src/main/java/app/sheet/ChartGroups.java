package app.sheet;

import java.util.Iterator;

import app.sheet.BlobBuffer;

class ChartGroups extends ListBase {

	private Chart owner;

	ChartGroups(Chart Owner) {
		this.owner = Owner;
	}

	@Override
	public Object get(int Index) {
		return this.getNode(Index);
	}

	/**
	 * Keeps ascending sort-key order. Within equal keys, unmarked entries come before marked ones,
	 * and a new entry goes after existing equal entries of the same mark state. Returns the
	 * insertion index.
	 */
	int insertSorted(ChartEntry Group) {
		for (int i = 0; i < this.items.size(); i++) {
			ChartEntry g = this.items.get(i);
			if (Group.getSortKey() < g.getSortKey()
					|| (Group.getSortKey() == g.getSortKey()
							&& !Group.isMarked() && g.isMarked())) {
				this.items.add(i, Group);
				return i;
			}
		}

		BlobBuffer.add(this.items, Group);
		return this.getCount() - 1;
	}

	Chart getOwner() {
		return this.owner;
	}

	public ChartEntry getNode(int Index) {
		return this.items.get(Index);
	}

	/**
	 * Returns the first match in list order, or null if none has the requested mark state.
	 */
	ChartEntry findFirst(boolean FindMarked) {
		Iterator<ChartEntry> i = this.iterator();
		while (i.hasNext()) {
			ChartEntry g = i.next();
			if (g.isMarked() == FindMarked)
				return g;
		}

		return null;
	}

	/** Append a node to the end of the list and return its index. */
	int appendNode(ChartEntry Series) {
		BlobBuffer.add(this.items, Series);
		return this.getCount() - 1;
	}

	/**
	 * Returns the node at the index. If the node does not exist, it is
	 * created implicitly.
	 */
	ChartEntry nodeAt(int Index) {
		// Missing entries up to and including Index are filled with new empty entries owned by
		// this list.
		if (Index >= this.getCount()) {
			for (int i = this.getCount(); i <= Index; i++) {
				ChartEntry g = new ChartEntry(this);
				BlobBuffer.add(this.items, g);
			}
		}
		return this.getNode(Index);
	}

	boolean hasMarked() {
		Iterator<ChartEntry> i = this.iterator();
		while (i.hasNext()) {
			ChartEntry Group2 = i.next();
			if (Group2.isMarked())
				return true;
		}

		return false;
	}

	void removeNode(ChartEntry Group) {
		this.items.remove(Group);
	}
}
