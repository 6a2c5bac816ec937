package app.sheet;

/**
 * A table (list object) of a sheet: a named cell area held in the sheet's TableList, found by
 * formulas through Workbook3.nameMap (upper-cased name) and by its id in structured references.
 */
class ListObject {
    private TableList owner;
    private String name;
    private int id;
    private int firstRow;
    private int firstColumn;
    private int lastRow;
    private int lastColumn;

    ListObject(TableList owner, String name, int id) {
        this.owner = owner;
        this.name = name;
        this.id = id;
    }

    String getName() {
        return name;
    }

    // The name formulas show ("Table1[...]").
    String getDisplayName() {
        return name;
    }

    int getId() {
        return id;
    }

    // The id a structured reference record stores for a named table.
    int getTableId() {
        return id;
    }

    int getFirstRow() {
        return firstRow;
    }

    void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    int getFirstColumn() {
        return firstColumn;
    }

    void setFirstColumn(int firstColumn) {
        this.firstColumn = firstColumn;
    }

    int getLastRow() {
        return lastRow;
    }

    void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    int getLastColumn() {
        return lastColumn;
    }

    void setLastColumn(int lastColumn) {
        this.lastColumn = lastColumn;
    }

    /** Takes the area of table; the name and id stay this table's own (TableList.copyTables). */
    void copyFrom(ListObject table, CopyContext copyContext) {
        this.firstRow = table.firstRow;
        this.firstColumn = table.firstColumn;
        this.lastRow = table.lastRow;
        this.lastColumn = table.lastColumn;
    }

    // The table list of the sheet the table stands on.
    TableList getHost() {
        return owner;
    }

    private ColumnNodeList columns;

    // The table's columns, left to right.
    ColumnNodeList getColumns() {
        if (columns == null) {
            columns = new ColumnNodeList(this);
        }
        return columns;
    }

    // The rows the table spans, header and totals included.
    int getRowCount() {
        return lastRow - firstRow + 1;
    }

    /** Where the table sits: the table list of its sheet. */
    TableList getLocation() {
        return this.owner;
    }

    /** The table's place in its sheet's list, -1 when it is in none. */
    int getPosition() {
        return this.owner == null ? -1 : this.owner.items.indexOf(this);
    }

    /** The row the totals-row formulas of the table's columns stand on: the table's last row. */
    int getFormulaRow() {
        return lastRow;
    }

    // Whether the table's first row is its header row (a table shows one unless told otherwise).
    boolean headerShown = true;

    boolean hasHeader() {
        return this.headerShown;
    }

    /** The header row of the table: its first row across its columns. */
    WorksheetRange getHeader() {
        CellArea area = new CellArea();
        area.firstRow = firstRow;
        area.lastRow = firstRow;
        area.firstColumn = firstColumn;
        area.lastColumn = lastColumn;
        return new WorksheetRange(area, owner.getBook().getWorksheet());
    }

    // Set when the cells under the table changed; update brings the column names back in line
    // with the header row.
    private boolean stale;

    void invalidate() {
        this.stale = true;
    }

    void update() {
        if (!this.stale) {
            return;
        }
        this.stale = false;
        if (!this.hasHeader()) {
            return;
        }
        Worksheet cells = this.owner.getBook().getWorksheet();
        for (int i = 0; i < this.getColumns().getCount() && this.firstColumn + i <= this.lastColumn; i++) {
            Cell cell = cells.getCell(this.firstRow, this.firstColumn + i);
            if (cell != null && cell.getText() != null) {
                this.getColumns().get(i).setName(cell.getText());
            }
        }
    }

    /** Hands the formulas of the table's columns (calculated and totals row) to a formula rewrite. */
    void writeTo(ByteSink sink) {
        for (int i = 0; i < this.getColumns().getCount(); i++) {
            ItemNode column = this.getColumns().get(i);
            if (column.textBytes != null && sink.write(column, column.textBytes, 0, -1)) {
                column.textBytes = sink.getBytes();
            }
            if (sink.isDone()) {
                return;
            }
            if (column.labelBytes != null && sink.write(column, column.labelBytes, 0, -1)) {
                column.labelBytes = sink.getBytes();
            }
            if (sink.isDone()) {
                return;
            }
        }
    }

    /** After a binary load: the table keeps no cell format indexes of its own to map. */
    void print(NodeOptions options) {
    }

    // Whether the cell (row, column) lies in the table.
    boolean shouldRemoveAt(int row, int column) {
        return row >= this.firstRow && row <= this.lastRow && column >= this.firstColumn && column <= this.lastColumn;
    }

    boolean shouldRemoveInColumn(int column, int row) {
        return this.shouldRemoveAt(row, column);
    }

    // The table's own autofilter, made on first use (its filter columns are the table's).
    private FormulaParser autoFilter;

    FormulaParser getSheets() {
        if (this.autoFilter == null) {
            this.autoFilter = new FormulaParser(this.owner.getBook(), this);
        }
        return this.autoFilter;
    }

    // What the binary table part writes beside the columns: the style's name and flags (record 513,
    // styleName/styleFlags below) and the two texts of record 1111 (TextRecord5).
    String leadingText, trailingText;

    String getLeadingText() {
        return leadingText;
    }

    String getTrailingText() {
        return trailingText;
    }

    // Whether the table's autofilter has a range to write (SheetBodyWriter).
    boolean hasSheetRecords() {
        return autoFilter != null && autoFilter.getHeader() != null;
    }

    /** True while the column names are in line with the header row (no change since update). */
    boolean isTracking() {
        return !this.stale;
    }

    // What the binary sheet writer (SheetDataWriter's feature record 2162, WorksheetRecord's list
    // records 2167) writes of the table.
    /** The feature record's body as read, written back unchanged; null for a table made here. */
    byte[] rawData;
    /** The kind of source the table's data comes from (0: the sheet's own cells). */
    int sourceType;
    /** Whether the table shows a totals row below its data. */
    boolean totalsShown;
    /** Whether the table is a single cell mapped to XML (its columns keep no insert-row format). */
    boolean singleCell;
    /** The feature flags; the autofilter bits follow hasAutoFilter. */
    int featureFlags;
    boolean hasAutoFilter = true;
    /** The comment (description) of the table. */
    String comment;
    /** The table style's name (null: the default style) and its flags (row stripes, ...). */
    String styleName;
    byte styleFlags = 4;
    /** The formats (differential cell formats) of the header row, the data and the totals row: -1 for none. */
    int headerFormat = -1;
    int dataFormat = -1;
    int totalsFormat = -1;

    String getTitle() {
        return getName();
    }

    int getIndex() {
        return getId();
    }

    ColumnNodeList getItems() {
        return getColumns();
    }

    int getRowFirst() {
        return firstRow;
    }

    int getRowLast() {
        return lastRow;
    }

    int getColFirst() {
        return firstColumn;
    }

    int getColLast() {
        return lastColumn;
    }

    int getOptions() {
        return sourceType;
    }

    // The header row count the feature record stores (crwHeader).
    boolean isExtended() {
        return hasHeader();
    }

    boolean isHidden() {
        return totalsShown;
    }

    boolean isCompactForm() {
        return singleCell;
    }

    int getFlagWord() {
        return featureFlags;
    }

    boolean isWrapped() {
        return hasAutoFilter;
    }

    // The list records (WorksheetRecord) name the table by its id.
    int getRow() {
        return getId();
    }

    String getFirstString() {
        return getName();
    }

    String getSecondString() {
        return comment;
    }

    String getStyleName() {
        return styleName;
    }

    byte getFlagByte() {
        return styleFlags;
    }

    private WorkbookCellStyle format(int index) {
        return index < 0 ? null : owner.getBook().getWorkbook().getSheets().get(index);
    }

    WorkbookCellStyle firstCell() {
        return format(headerFormat);
    }

    WorkbookCellStyle secondCell() {
        return format(dataFormat);
    }

    WorkbookCellStyle thirdCell() {
        return format(totalsFormat);
    }

    /** A format's properties as the rich-text part of a table record writes them (ItemNode.wrapSpan). */
    StyleOptionList richTextOf(WorkbookCellStyle format) {
        if (format == null) {
            return null;
        }
        StyleOptionList list = new StyleOptionList();
        list.addFromState(format);
        return list.getCount() >= 1 ? list : null;
    }

    /** The query that fills the table, as the binary reader (RecordDecoder) reads it; null for none. */
    DrawableItem target;
}
