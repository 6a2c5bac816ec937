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
	
	CellStyle3 current() {
		// Returns null when nothing is selected, or when the list has shrunk below the stored
		// index.
		if (index == -1 || index >= owner.panel.view.host.getDocument().getItems().getCount()) {
			return null;
		}
		return owner.panel.view.host.getDocument().getItems().get(index);
	}
	
	void select(CellStyle3 item) {
		index = owner.panel.view.host.getDocument().getItems().indexOf(item);
	}
	
}
