package app.sheet;

public class ItemRegistry extends ItemList {
	ItemRegistry() {
	}

	@Override
	public CellRange2 get(int index) {
		return items.get(index);
	}
}
