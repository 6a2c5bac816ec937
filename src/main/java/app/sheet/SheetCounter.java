package app.sheet;

/** Counts the conditional formats of a pivot table that go to its extension block (record 1147). */
class SheetCounter {
	static int countApplicable(SheetEntryList sheets) {
		int count = 0;
		for (int i = 0; i < sheets.size(); i++) {
			if (sheets.get(i).extended) {
				count++;
			}
		}
		return count;
	}
}
