/*
 * Holds the RowEntry items of one block, and maps an index by appending a new row that carries
 * that index.
 */
package app.sheet;

/**
 * A collection of RowEntry objects
 */
class RowCollection extends ListBase implements IndexMapper2 {

	private Board context;
	private Block owner;

	RowCollection(Board context, Block owner) {
		super();
		this.context = context;
		this.owner = owner;
	}

	@Override
	public IndexedItem getItem(int index) {
		return (RowEntry) items.get(index);
	}

	@Override
	public int mapIndex(int index) {
		// Creates a row carrying the given index, appends it, and returns its position in the list
		// rather than the index passed in.
		RowEntry r = new RowEntry(context, this);
		r.setIndex(index);
		BlobBuffer.add(this.items, r);
		return this.items.size() - 1;
	}

	@Override
	public Object get(int oIndex) {
		return getItem(oIndex);
	}

	public Block getOwner() {
		return owner;
	}

	RowEntry getRow(int index) {
		return (RowEntry) items.get(index);
	}
}
