/*
 * Tracks an outline level, flags and offsets with a list of outline nodes; copyFrom deep-copies
 * another state's nodes, and computeSize derives a size from them.
 */
package app.sheet;

public class DrawingState {
	int level = 5;
	boolean bold = false;
	boolean visible = true;
	long startOffset = 0;
	long endOffset = 0;

	private OutlineNodeList entries = new OutlineNodeList();
	
	int computeSize() {
		// Two per entry, plus two at level 4 and two when hidden: three entries at level 4,
		// hidden, give 10.
		int sum = getEntries().getCount() * 2;
		if (level == 4) sum += 2;
		if (!visible) sum += 2;
		return sum;
	}
	
	void copyFrom(DrawingState other){
		this.level = other.level;
		this.bold = other.bold;
		this.startOffset = other.startOffset;
		this.endOffset = other.endOffset;
		this.visible = other.visible;
		if (other.entries != null){
			// Each node is rebuilt and appended after any entries this state already has.
			for (Object object: other.entries) {
				OutlineNode entry = (OutlineNode) object;
				OutlineNode row = new OutlineNode(entry.getLevel());
				row.copyFrom(entry);
				this.entries.addShape(row);
			}
		}		
	}

	void addEntry(OutlineNode entry) {
		entries.addShape(entry);
	}

	public OutlineNodeList getEntries() {
		return entries;
	}
	
	
}
