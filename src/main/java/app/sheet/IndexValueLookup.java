/*
 * Maps a column number to an int index, using a table filled from the sheet's column store plus a
 * default that covers columns from threshold upward.
 */
package app.sheet;

class IndexValueLookup implements IndexMapper {

	private int[] values;
	private int defaultValue = -1;
	private int threshold;
	
	IndexValueLookup(Worksheet sheet, int maxLevel) {
		RangeSpans spans = sheet.getColumnStore();
		ChannelState tail = sheet.getColumnStore().tail;
		if (tail != null && tail.hasIndex()) {
			threshold = tail.getLevel();
			defaultValue = tail.getIndex();
		} else {
			threshold = maxLevel + 1;
		}
		int count = spans.getCount();
		if (count <= 0) return;
		int end = Math.min(spans.getEntryAt(count - 1).getLevel(), maxLevel) + 1;
		values = new int[end];
		for (int i = 0; i < values.length; i++) {
			// Slots below threshold start at 0b1111, yet map answers -1 for such columns past the
			// table's end.
			if (i < threshold) {
				values[i] = 0b1111;
			} else {
				values[i] = defaultValue;
			}
		}
		int maxIndex = spans.getCount() - 1;
		// Only trailing entries are trimmed, so entries must be in ascending level order for every
		// written level to stay inside the table.
		while (maxIndex > -1 && spans.getEntryAt(maxIndex).getLevel() >= end) {
			maxIndex--;
		}
		for (int i = 0; i < maxIndex + 1; i++) {
			ChannelState s = spans.getEntryAt(i);
			if (s.getIndex() != -1) {
				values[s.getLevel()] = s.getIndex();
			}
		}
	}

	@Override
	public int map(int column) {
		if (values != null && column < values.length) {
			return values[column];
		}
		if (column >= threshold) {
			return defaultValue;
		} else {
			return -1;
		}
	}

}
