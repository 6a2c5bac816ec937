package app.sheet;

class ItemCursor {

	byte mode = 1;
	
	/** index into the item list, or -1 if none */
	int index = -1;
	
	TextFormatting scratch = new TextFormatting();

	private EventList owner;

	ItemCursor(EventList owner) {
		this.owner = owner;
	}
	
	WorkbookCellStyle current() {
		// Returns null when nothing is selected, or when the list has shrunk below the stored
		// index. The items are the differential styles of the pivot table's workbook.
		if (index == -1 || index >= owner.owner.regions.owner.getWorkbook().getHiddenSheets().getCount()) {
			return null;
		}
		return owner.owner.regions.owner.getWorkbook().getHiddenSheets().get(index);
	}
	
	void select(WorkbookCellStyle item) {
		index = owner.owner.regions.owner.getWorkbook().getHiddenSheets().indexOf(item);
	}
	
}
