package app.sheet;

public class ItemRegistry extends ListBase {
	ItemRegistry() {
	}

	@Override
	public CellRange2 get(int index) {
		return (CellRange2) items.get(index);
	}
}
