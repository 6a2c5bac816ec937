/*
 * A ListBase whose get returns items cast to WorksheetRange.
 */
package app.sheet;

public class ItemRegistry extends ListBase {
	ItemRegistry() {
	}

	@Override
	public WorksheetRange get(int index) {
		return (WorksheetRange) items.get(index);
	}
}
