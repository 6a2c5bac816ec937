package app.sheet;

import java.util.ArrayList;

/**
 * The workbook's table of sheet references (the EXTERNSHEET entries formulas point at): each
 * entry names a book (its index in the name table; the workbook's own book is its active tab)
 * and the first and last sheet a reference spans, 0xFFFE standing for the book itself.
 */
class LinkTable {
    private ArrayList entries = new ArrayList();

    int getCount() {
        return this.entries.size();
    }

    CellRef2 get(int index) {
        return (CellRef2) this.entries.get(index);
    }

    CellRef2 getAddress(int index) {
        return index >= 0 && index < this.entries.size() ? this.get(index) : null;
    }

    // Index of the entry for book and sheets first..last, -1 when there is none.
    int findEntry(int book, int first, int last) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.get(i).sameAs(book, first, last)) {
                return i;
            }
        }
        return -1;
    }

    int getXtiIndex(int book, int first, int last) {
        return this.findEntry(book, first, last);
    }

    int findSheetRef(int book, int first, int last) {
        return this.findEntry(book, first, last);
    }

    int findRange(int book, int sheet) {
        return this.findEntry(book, sheet, sheet);
    }

    // Appends an entry and gives its index, even when the same entry is already there.
    int addEntry(int book, int first, int last) {
        this.entries.add(new CellRef2(book, first, last));
        return this.entries.size() - 1;
    }

    int addXti(int book, int first, int last) {
        return this.addEntry(book, first, last);
    }

    // Index of the entry, added when it is missing.
    int getOrAddXti(int book, int first, int last) {
        int index = this.findEntry(book, first, last);
        return index >= 0 ? index : this.addEntry(book, first, last);
    }

    int addRange(int book, int first, int last) {
        return this.getOrAddXti(book, first, last);
    }

    /**
     * An entry for the book itself (no sheet). Without create, -1 when there is none.
     */
    int findOrAddLink(int book, boolean create) {
        int index = this.findEntry(book, 0xFFFE, 0xFFFE);
        return index >= 0 || !create ? index : this.addEntry(book, 0xFFFE, 0xFFFE);
    }

    int allocateEntry(int book, int first, int last, boolean create) {
        int index = this.findEntry(book, first, last);
        return index >= 0 || !create ? index : this.addEntry(book, first, last);
    }

    // The book an entry refers to.
    int getBookIndex(int index) {
        return this.get(index).bookIndex;
    }

    int getSheetTab(int index) {
        return this.getBookIndex(index);
    }

    int getSheetIndex(int index) {
        return this.getBookIndex(index);
    }

    // The first sheet an entry spans.
    int resolve(int index) {
        return this.get(index).firstSheet;
    }

    /**
     * The first sheet of entry index when it refers to book, -1 otherwise or when there is no
     * such entry.
     */
    int resolveSheetIndex(int index, int book) {
        CellRef2 entry = this.getAddress(index);
        return entry != null && entry.bookIndex == book ? entry.firstSheet : -1;
    }
}
