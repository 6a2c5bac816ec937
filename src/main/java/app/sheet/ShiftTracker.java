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

    /**
     * Sets the text of the name on the sheet with 0-based index sheetIndex ("Sheet1!$A$1:$C$9"),
     * adding the name when the sheet has none; an empty text removes it. builtIn marks the
     * built-in names (Print_Area, Print_Titles ...), which the name itself already tells.
     */
    void setValue(int sheetIndex, String name, String text, boolean builtIn) {
        int index = this.find(name, sheetIndex, false);
        if (text == null || text.length() == 0) {
            if (index == this.names.size() - 1) {
                this.names.remove(index);
            } else if (index >= 0) {
                this.get(index).nameChunk.formula = null;
            }
            return;
        }
        DefinedName entry;
        if (index >= 0) {
            entry = this.get(index);
        } else {
            entry = new DefinedName(this.book, name);
            entry.setSheetIndex(sheetIndex + 1);
            this.add(entry, true);
        }
        entry.nameChunk.formula = text;
    }

    /**
     * The areas the name on the sheet with 0-based index sheetIndex refers to, one range per
     * comma-separated part of its text; null when the sheet has no such name.
     */
    WorksheetRange[] getRanges(int sheetIndex, String name) {
        int index = this.find(name, sheetIndex, false);
        if (index < 0 || this.get(index).getText() == null) {
            return null;
        }
        String text = this.get(index).getText();
        if (text.startsWith("=")) {
            text = text.substring(1);
        }
        String[] parts = text.split(",");
        WorksheetRange[] ranges = new WorksheetRange[parts.length];
        Worksheet cells = this.book.get(sheetIndex).getWorksheet();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            int bang = part.lastIndexOf('!');
            ranges[i] = new WorksheetRange(CellArea.parse(bang < 0 ? part : part.substring(bang + 1)), cells);
        }
        return ranges;
    }

    /**
     * Index of the name on the sheet with 0-based index sheetIndex (-1: the workbook's own name),
     * adding it in that scope when there is none.
     */
    int findOrAdd(int sheetIndex, String name) {
        int index = this.find(name, sheetIndex, false);
        if (index < 0) {
            DefinedName entry = new DefinedName(this.book, name);
            entry.setSheetIndex(sheetIndex + 1);
            index = this.add(entry, true);
        }
        return index;
    }

    /**
     * Rows were removed from the sheet at sheetIndex (shift is the negative count): the names'
     * cell and area references to that sheet follow, and one lying wholly in the removed rows
     * becomes #REF!.
     */
    void shiftRemoved(int sheetIndex, int row, int shift) {
        this.shiftRows(sheetIndex, row, shift);
    }

    /**
     * Rows were inserted into the sheet at sheetIndex; shift is the negative count, as the
     * worksheet passes it.
     */
    void shiftInserted(int sheetIndex, int row, int shift) {
        this.shiftRows(sheetIndex, row, -shift);
    }

    // A plain cell or area reference (A1, $A$1, A1:B2), the form a name's text keeps.
    private static final java.util.regex.Pattern CELL_REF =
            java.util.regex.Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)");

    // Moves the rows of references to the sheet at sheetIndex by delta (below 0 removes rows).
    private void shiftRows(int sheetIndex, int row, int delta) {
        if (delta == 0) {
            return;
        }
        String sheetName = this.book.get(sheetIndex).getName();
        for (int i = 0; i < this.names.size(); i++) {
            DefinedName name = this.get(i);
            String text = name.getText();
            if (text == null) {
                continue;
            }
            boolean equals = text.startsWith("=");
            String[] parts = (equals ? text.substring(1) : text).split(",");
            boolean changed = false;
            for (int p = 0; p < parts.length; p++) {
                String part = parts[p].trim();
                int bang = part.lastIndexOf('!');
                boolean onSheet;
                if (bang > 0) {
                    String refSheet = part.substring(0, bang);
                    if (refSheet.length() > 1 && refSheet.charAt(0) == '\'' && refSheet.charAt(refSheet.length() - 1) == '\'') {
                        refSheet = refSheet.substring(1, refSheet.length() - 1).replace("''", "'");
                    }
                    onSheet = refSheet.equalsIgnoreCase(sheetName);
                } else {
                    onSheet = name.getSheetIndex() == sheetIndex + 1;
                }
                String ref = bang > 0 ? part.substring(bang + 1) : part;
                String[] cells = ref.split(":");
                if (!onSheet || cells.length > 2) {
                    continue;
                }
                java.util.regex.Matcher first = CELL_REF.matcher(cells[0]);
                java.util.regex.Matcher last = CELL_REF.matcher(cells[cells.length - 1]);
                if (!first.matches() || !last.matches()) {
                    continue;
                }
                CellArea area = CellArea.parse(ref.replace("$", ""));
                boolean[] removed = new boolean[1];
                area = RegionOps.shift(area, row, delta, removed);
                String moved;
                if (removed[0]) {
                    moved = "#REF!";
                } else {
                    moved = CellRefParser.formatCell(area.firstRow, area.firstColumn, first.group(3).length() > 0, first.group(1).length() > 0);
                    if (cells.length == 2) {
                        moved += ":" + CellRefParser.formatCell(area.lastRow, area.lastColumn, last.group(3).length() > 0, last.group(1).length() > 0);
                    }
                }
                parts[p] = (bang > 0 ? part.substring(0, bang + 1) : "") + moved;
                changed = true;
            }
            if (changed) {
                StringBuilder builder = new StringBuilder(equals ? "=" : "");
                for (int p = 0; p < parts.length; p++) {
                    if (p > 0) {
                        builder.append(',');
                    }
                    builder.append(parts[p]);
                }
                name.nameChunk.formula = builder.toString();
            }
        }
    }


    /**
     * Before a write of the whole workbook: built-in names (Print_Area ...) are written by their
     * index, so each one gets its built-in kind.
     */
    void prepareFull() {
        for (int i = 0; i < this.names.size(); i++) {
            DefinedName name = this.get(i);
            int builtin = DefinedName.builtinIndex(name.getName());
            if (builtin >= 0) {
                name.setKind(builtin);
            }
        }
    }

    // A default write prepares the names the same way.
    void prepareDefault() {
        this.prepareFull();
    }
}
