package app.sheet;

/**
 * One entry of the workbook's reference table: the book (index into the name table of external
 * books, the own book included) and the first and last sheet a 3-D reference spans. 0xFFFE
 * stands for "the book itself, no sheet", 0xFFFF for a deleted sheet.
 */
class ReferenceTableEntry {
	int bookIndex;
	int firstSheet;
	int lastSheet;

	ReferenceTableEntry(int bookIndex, int firstSheet, int lastSheet) {
		this.bookIndex = bookIndex;
		this.firstSheet = firstSheet;
		this.lastSheet = lastSheet;
	}

	boolean isSingleSheet() {
		return firstSheet == lastSheet;
	}

	boolean isDeleted() {
		return (firstSheet & 0xFFFF) == 0xFFFF || (lastSheet & 0xFFFF) == 0xFFFF;
	}

	boolean sameAs(int bookIndex, int firstSheet, int lastSheet) {
		return this.bookIndex == bookIndex && this.firstSheet == firstSheet && this.lastSheet == lastSheet;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ReferenceTableEntry && ((ReferenceTableEntry) other).sameAs(bookIndex, firstSheet, lastSheet);
	}

	@Override
	public int hashCode() {
		return (bookIndex * 31 + firstSheet) * 31 + lastSheet;
	}
}
