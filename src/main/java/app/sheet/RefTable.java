package app.sheet;

import java.util.ArrayList;

/**
 * The workbook's reference table (EXTERNSHEET): each entry (ReferenceTableEntry) names a book of the name
 * table and the first and last sheet of a 3-D reference; formula tokens store the entry's index.
 * 0xFFFE as sheet stands for the book itself (names and add-ins), 0xFFFF for a deleted sheet.
 */
class RefTable {
	private final ArrayList<ReferenceTableEntry> entries = new ArrayList<>();

	int getCount() {
		return entries.size();
	}

	ReferenceTableEntry get(int index) {
		return entries.get(index);
	}

	/** The entry at index, or null when there is no such entry. */
	ReferenceTableEntry getCellAddress(int index) {
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	ReferenceTableEntry at(int index) {
		return getCellAddress(index);
	}

	ReferenceTableEntry getAddress(int index) {
		return getCellAddress(index);
	}

	ReferenceTableEntry resolve(int index) {
		return getCellAddress(index);
	}

	ReferenceTableEntry lookup(int index) {
		return getCellAddress(index);
	}

	ReferenceTableEntry getExternRef(int index) {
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
		entries.add(new ReferenceTableEntry(book, firstSheet, lastSheet));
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

	int findSheetRef(int book, int firstSheet, int lastSheet) {
		return indexOfRef(book, firstSheet, lastSheet);
	}

	int findOrAddExternRef(int book, int firstSheet, int lastSheet, boolean create) {
		return findOrAddRef(book, firstSheet, lastSheet, create);
	}

	/** The entry for one sheet of a book, added when missing. */
	int getExternSheetIndex(int book, int sheet) {
		return findOrAddRef(book, sheet, sheet, true);
	}

	/** The entry for a whole book (names), added when missing if create. */
	int findOrAddLink(int book, boolean create) {
		return refOf(book, create);
	}

	/** The book of an entry, or -1 when there is no such entry. */
	int getBookIndex(int index) {
		ReferenceTableEntry ref = getCellAddress(index);
		return ref == null ? -1 : ref.bookIndex & 0xFFFF;
	}

	int getSheetTab(int index) {
		return getBookIndex(index);
	}

	/** The first sheet of an entry (0xFFFE for a whole book), or -1 when there is no such entry. */
	int getSheetIndex(int index) {
		ReferenceTableEntry ref = getCellAddress(index);
		return ref == null ? -1 : ref.firstSheet & 0xFFFF;
	}

	/** The sheet an entry names in the given book, or -1 when it names another book or none. */
	int resolveSheetIndex(int index, int book) {
		ReferenceTableEntry ref = getCellAddress(index);
		return ref == null || (ref.bookIndex & 0xFFFF) != book ? -1 : ref.firstSheet & 0xFFFF;
	}

	/** The book an entry points at (EmbeddedObject's link to its name-table record). */
	int toOrdinal(int index) {
		return getBookIndex(index);
	}

	int allocateEntry(int book, int firstSheet, int lastSheet, boolean create) {
		return findOrAddRef(book, firstSheet, lastSheet, create);
	}
}
