package app.sheet;

import java.util.ArrayList;

/**
 * A sheet's autofilter: the range it covers (its header row first), the defined name that marks
 * that range, and its filter columns (FilterColumn), as the binary sheet reader fills them and
 * the sheet writer writes them back.
 */
class FormulaParser {
    private final Sheet sheet;
    private final Object owner;
    private CellArea range;
    private DefinedName name;
    /** The filtered columns, in the order read. */
    final ArrayList columns = new ArrayList();

    FormulaParser(Sheet sheet, Object owner) {
        this.sheet = sheet;
        this.owner = owner;
    }

    /** The range as the file stores it: first and last row, then first and last column. */
    void setRange(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        this.range = CellArea.create(firstRow, firstColumn, lastRow, lastColumn);
    }

    Sheet getSheet() {
        return this.sheet;
    }

    void setName(DefinedName name) {
        this.name = name;
    }

    /** The range the filter covers; its first row holds the drop-down buttons. */
    CellArea getHeader() {
        return this.range;
    }

    /** Sets the range from its reference text, as a pivot filter's "A1". */
    void setFormula(String ref) {
        this.range = CellArea.parse(ref);
    }

    /** The filter column for the column at index within the range, or null when it has none. */
    FilterColumn getEntry(int index) {
        for (int i = 0; i < this.columns.size(); i++) {
            FilterColumn column = (FilterColumn) this.columns.get(i);
            if (column.getColumnId() == index) {
                return column;
            }
        }
        return null;
    }

    /** The row of the drop-down buttons (the range's first row), as the sheet writer reads it. */
    int getColumn() {
        return this.range.firstRow;
    }

    /** The columns holding drop-down buttons: start and end are the range's first and last column. */
    Span getRows() {
        Span columns = new Span();
        columns.start = this.range.firstColumn;
        columns.end = this.range.lastColumn;
        return columns;
    }

    /** The number of filtered columns. */
    int getDepth() {
        return this.columns.size();
    }

    // The sort state of the filtered range, as SheetWriter writes it; no reader fills one yet.
    SortState sortState;
    boolean needsRefresh;

    SortState getColumns() {
        return this.sortState;
    }

    /** The sheet shows only the rows the filter keeps (FILTERMODE goes before the filter). */
    boolean isCompact() {
        return this.sheet.isFilterMode();
    }

    /** The number of columns the filter's range spans. */
    int getSize() {
        return this.range == null ? 0 : this.range.lastColumn - this.range.firstColumn + 1;
    }

    /** Drops the columns that no longer hold a filter before they are written. */
    void refresh() {
        for (int i = this.columns.size() - 1; i >= 0; i--) {
            if (this.columns.get(i) == null) {
                this.columns.remove(i);
            }
        }
        this.needsRefresh = false;
    }
}
