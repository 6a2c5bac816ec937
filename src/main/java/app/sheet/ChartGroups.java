/*
 * Keeps a chart's series groups in one list, ordered by sort key, where a group off the second
 * axis comes before one on it at an equal key. add inserts in that order, while appendNode and
 * getByIndex append at the end without sorting.
 */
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
		return this.getSeriesAt(Index);
	}

	/**
	 * Inserts before the first item with a larger key, or before an item with an equal key that is
	 * on the second axis when the new group is not. For example, keys 1 and 3 with a new key 2
	 * insert at index 1. Other equal keys keep their insertion order.
	 */
	int add(ChartSeriesSource Group) {
		for (int i = 0; i < this.items.size(); i++) {
			ChartSeriesSource g = (ChartSeriesSource) this.items.get(i);
			if (Group.getSortKey() < g.getSortKey()
					|| (Group.getSortKey() == g.getSortKey()
							&& !Group.isSecondAxis() && g.isSecondAxis())) {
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

	public ChartSeriesSource getSeriesAt(int Index) {
		return (ChartSeriesSource) this.items.get(Index);
	}

	ChartSeriesSource findByAxis(boolean FindMarked) {
		Iterator<ChartSeriesSource> i = this.iterator();
		while (i.hasNext()) {
			ChartSeriesSource g = i.next();
			if (g.isSecondAxis() == FindMarked)
				return g;
		}

		return null;
	}

	/** Append a node to the end of the list and return its index. */
	int appendNode(ChartSeriesSource Series) {
		BlobBuffer.add(this.items, Series);
		return this.getCount() - 1;
	}

	/**
	 * Returns the node at the index. If the node does not exist, it is
	 * created implicitly.
	 */
	ChartSeriesSource getByIndex(int Index) {
		if (Index >= this.getCount()) {
			// Fills every missing index with a new empty group, so asking for index 3 on an empty
			// list creates four groups.
			for (int i = this.getCount(); i <= Index; i++) {
				ChartSeriesSource g = new ChartSeriesSource(this);
				BlobBuffer.add(this.items, g);
			}
		}
		return this.getSeriesAt(Index);
	}

	boolean hasSecondaryAxis() {
		Iterator<ChartSeriesSource> i = this.iterator();
		while (i.hasNext()) {
			ChartSeriesSource Group2 = i.next();
			if (Group2.isSecondAxis())
				return true;
		}

		return false;
	}

	void remove(ChartSeriesSource Group) {
		this.items.remove(Group);
	}
}
