package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The workbook's defined names, in the order they were added (formula tokens refer to a name by
 * its 1-based place here). A name belongs to the whole workbook (sheet index 0) or to one sheet
 * (its 1-based index); names compare without case, as Excel does.
 */
class ShiftTracker implements Iterable {
    private Workbook3 book;
    private ArrayList names = new ArrayList();

    ShiftTracker(Workbook3 book) {
        this.book = book;
    }

    int getCount() {
        return this.names.size();
    }

    DefinedName get(int index) {
        return (DefinedName) this.names.get(index);
    }

    public Iterator iterator() {
        return this.names.iterator();
    }

    void clear() {
        this.names.clear();
    }

    // Adds the name at the end and gives its index.
    int add(DefinedName name, boolean append) {
        this.names.add(name);
        return this.names.size() - 1;
    }

    /**
     * Index of the name on the sheet with 0-based index sheetIndex; when the sheet has none (or
     * sheetIndex is negative) and workbookLevel is set, the workbook-level name. -1 when none.
     */
    int find(String name, int sheetIndex, boolean workbookLevel) {
        int global = -1;
        for (int i = 0; i < this.names.size(); i++) {
            DefinedName entry = this.get(i);
            if (!name.equalsIgnoreCase(entry.getName())) {
                continue;
            }
            if (sheetIndex >= 0 && entry.getSheetIndex() == sheetIndex + 1) {
                return i;
            }
            if (entry.getSheetIndex() == 0 && global < 0) {
                global = i;
            }
        }
        return workbookLevel || sheetIndex < 0 ? global : -1;
    }

    int indexOf(String name, int sheetIndex, boolean workbookLevel) {
        return this.find(name, sheetIndex, workbookLevel);
    }

    // The workbook-level name, else the first sheet-level one of that name; null when none.
    DefinedName findName(String name) {
        int index = this.find(name, -1, true);
        if (index < 0) {
            for (int i = 0; i < this.names.size() && index < 0; i++) {
                if (name.equalsIgnoreCase(this.get(i).getName())) {
                    index = i;
                }
            }
        }
        return index < 0 ? null : this.get(index);
    }

    // The name as defined on the sheet called sheetName; null when that sheet has none.
    DefinedName findName(String name, String sheetName) {
        Sheet sheet = this.book.findSheetByName(sheetName);
        if (sheet == null) {
            return null;
        }
        int index = this.find(name, sheet.getIndex(), false);
        return index < 0 ? null : this.get(index);
    }

    /** The areas of the sheet-level name (sheetIndex from 0), as DefinedName.getRanges; null when none. */
    CellRange2[] getRanges(int sheetIndex, String name) {
        int index = this.find(name, sheetIndex, false);
        return index < 0 ? null : this.get(index).getRanges();
    }

    /**
     * Gives the sheet-level name (sheetIndex from 0) the formula; the name is added when it is
     * missing and create is set. A null or empty formula removes the name.
     */
    void setValue(int sheetIndex, String name, String formula, boolean create) {
        int index = this.find(name, sheetIndex, false);
        if (formula == null || formula.length() == 0) {
            if (index >= 0) {
                this.names.remove(index);
            }
            return;
        }
        DefinedName entry;
        if (index < 0) {
            if (!create) {
                return;
            }
            entry = new DefinedName(this.book, name);
            entry.setSheetIndex(sheetIndex + 1);
            this.add(entry, true);
        } else {
            entry = this.get(index);
        }
        entry.setText(formula);
    }
}
