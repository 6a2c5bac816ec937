package app.sheet;

import java.util.ArrayList;

/**
 * The workbook's reference table (EXTERNSHEET): each entry (CellRef2) names a book of the name
 * table and the first and last sheet of a 3-D reference; formula tokens store the entry's index.
 * 0xFFFE as sheet stands for the book itself (names and add-ins), 0xFFFF for a deleted sheet.
 */
class RefTable {
	private final ArrayList<CellRef2> entries = new ArrayList<>();

	int getCount() {
		return entries.size();
	}

	CellRef2 get(int index) {
		return entries.get(index);
	}

	/** The entry at index, or null when there is no such entry. */
	CellRef2 getCellAddress(int index) {
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	CellRef2 at(int index) {
		return getCellAddress(index);
	}

	CellRef2 getAddress(int index) {
		return getCellAddress(index);
	}

	CellRef2 resolve(int index) {
		return getCellAddress(index);
	}

	CellRef2 lookup(int index) {
		return getCellAddress(index);
	}

	CellRef2 getExternRef(int index) {
		return getCellAddress(index);
	}

	/** Index of the entry for book and sheets, or -1. */
	int indexOfRef(int book, int firstSheet, int lastSheet) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).sameAs(book, firstSheet, lastSheet)) {
				return i;
			}
		}
		return -1;
	}

	int getXtiIndex(int book, int firstSheet, int lastSheet) {
		return indexOfRef(book, firstSheet, lastSheet);
	}

	/** Appends an entry and gives its index. */
	int addRef(int book, int firstSheet, int lastSheet) {
		entries.add(new CellRef2(book, firstSheet, lastSheet));
		return entries.size() - 1;
	}

	int addXti(int book, int firstSheet, int lastSheet) {
		return addRef(book, firstSheet, lastSheet);
	}

	int addEntry(int book, int firstSheet, int lastSheet) {
		return addRef(book, firstSheet, lastSheet);
	}

	/** Index of the entry; when there is none it is added if create, else -1. */
	int findOrAddRef(int book, int firstSheet, int lastSheet, boolean create) {
		int index = indexOfRef(book, firstSheet, lastSheet);
		if (index < 0 && create) {
			index = addRef(book, firstSheet, lastSheet);
		}
		return index;
	}

	int find(int book, int firstSheet, int lastSheet, boolean create) {
		return findOrAddRef(book, firstSheet, lastSheet, create);
	}

	int getOrAddXti(int book, int firstSheet, int lastSheet) {
		return findOrAddRef(book, firstSheet, lastSheet, true);
	}

	/** The entry that stands for a whole book (names, add-in functions). */
	int refOf(int book, boolean create) {
		return findOrAddRef(book, 0xFFFE, 0xFFFE, create);
	}
}
