/*
 * Holds one sheet's cell grid and the layout around it: row heights, column widths, cell styles,
 * merged areas, and the per-sheet lists that must move when rows move. Cells live in a row store
 * of a simple or full kind, wrapped by a CellListener that most reads and writes go through;
 * column widths live in a RangeSpans. Inserting, removing or copying rows first checks that the
 * owner is editable, then changes the cells, then shifts or copies each dependent list in turn.
 * When asked, it also shifts formula references held by the other sheets. Style lookups fall back
 * from cell to row to column, and can take the shared border edge from a visible neighbouring
 * cell. The total cell count is cached until resetCache clears it.
 */
package app.sheet;
import app.util.CharPadder;

import java.util.ArrayList;
import java.util.Iterator;

public class Worksheet implements Plot, Iterable{
    /**
     * Copied from CellConstants.multiThreadReading at construction and passed to setLocked on
     * every row store this sheet creates.
     */
    private boolean allowCalc;
    private Sheet workbook;
    /**
     * The cached fields use -1, or null for the row, to mean "not computed"; resetCache clears the
     * first and last row, the row and the cell count, but not the span, column index or index.
     */
    private int cachedFirstRow;
    private int cachedLastRow;
    private int cachedRowSpan;
    private int cachedColumnIndex;
    private SheetRow cachedRow;
    private int cachedIndex;
    /**
     * Sum of entry counts over all stored rows, or -1 when stale; computeCellCount fills it.
     */
    private long cachedCellCount;
    /**
     * Maps a column to its style index, with -1 meaning the column has no style; it is created by
     * initColumnMetrics.
     */
    IndexMapper columnMetrics;
    /**
     * Default row height in twips (points × 20), e.g. 255 for 12.75 points.
     */
    private int defaultRowHeight;
    private boolean dirty;
    private ColumnVisitor comments;
    /**
     * Serves getRowHeight and getRowHeightTwips; it is created by initRowMetrics.
     */
    DataTable rowMetrics;
    private ItemRegistry listeners;
    /**
     * Cell storage. resetRowStore replaces it and must also hand the new store to cellTable, which
     * otherwise keeps writing to the old one.
     */
    private AbstractTableGroup rowStore;
    private CellListener cellTable;
    private PageSetup listObjects;
    private PageBreakList hyperlinks;
    private RangeSpans columnStore;
    /**
     * Highest column in use, -1 until set; getMaxColumnOr treats any negative value as unset, and
     * cleanUp caps it at 255.
     */
    short maxColumn;
    /**
     * Bit 1 marks a custom, non-standard default row height; bit 2 turns the outline display on.
     */
    private byte flags;
    /**
     * This sheet's formula items. When another sheet inserts or removes rows, it walks items from
     * size-1 down to 0; count only tells whether any exist.
     */
    ItemStore formulaStore;
    MergedAreaList mergedAreas;

    /**
     * All caches start at -1 or null. The workbook is stored before initialize runs, because
     * initialize reads options, the recalc engine and the storage mode through it.
     */
    Worksheet(Sheet workbook) {
        this.allowCalc = CellConstants.multiThreadReading;
        this.cachedFirstRow = -1;
        this.cachedLastRow = -1;
        this.cachedRowSpan = -1;
        this.cachedColumnIndex = -1;
        this.cachedRow = null;
        this.cachedIndex = -1;
        this.cachedCellCount = -1L;
        this.maxColumn = -1;
        this.flags = 0;
        this.workbook = workbook;
        this.initialize();
    }

    /**
     * Pulls indexes from range until one passes filter and returns it; returns -1 when range is
     * null or runs out. With accept false no index can qualify, so the iterator is drained and -1
     * comes back.
     */
    private int findNextIndex(CellSheet table, IntIterator range, CellFilter filter, boolean accept) {
        if(range == null) {
            return -1;
        } else {
            int index;
            do {
                if((index = range.next()) < 0) {
                    return -1;
                }
            } while(!filter.accept(table, index) || !accept);

            return index;
        }
    }

    /**
     * Kind 1 builds a RowStoreFull, which takes both capacities and both growth increments. Any
     * other kind builds a RowStoreSimple, which takes only the two capacities. Both get the
     * workbook's recalc engine and this sheet's formulaStore, so formulaStore must exist before
     * this runs.
     */
    private AbstractTableGroup createRowStore(int kind, int rowCapacity, int rowIncrement, int columnCapacity, int columnIncrement) {
        AbstractTableGroup group;
        if (kind != 1) {
            group = new RowStoreSimple(rowCapacity, columnCapacity, this.workbook.getWorkbook().recalcEngine, this.formulaStore);
        } else {
            group = new RowStoreFull(rowCapacity, rowIncrement, columnCapacity, columnIncrement, this.workbook.getWorkbook().recalcEngine, this.formulaStore);
        }

        group.setLocked(this.allowCalc);
        return group;
    }

    /**
     * The order matters. formulaStore comes before the row store that receives it, the row store
     * before the cellTable that wraps it, and the column store before the two metrics objects,
     * which are built last.
     */
    private void initialize() {
        this.formulaStore = new ItemStore(this.workbook);
        this.listeners = new ItemRegistry();
        this.hyperlinks = new PageBreakList();
        this.comments = new ColumnVisitor();
        this.mergedAreas = new MergedAreaList();
        // Rounds the character width in eighths up to the next whole multiple of 8, always
        // strictly above. The excess becomes a fraction of one character, added to 8 characters.
        // Example with char width 7 and padding 5: widthUnits = 61, the next multiple is 64, and
        // (64 - 61) / 7 + 8 ≈ 8.43.
        int widthUnits = this.getSheetOptions().getDefaultCharWidth() * 8 + ColumnWidthUtil.padding;
        double defaultColumnWidth = ((double) ((widthUnits / 8 + 1) * 8 - widthUnits) * 1.0D) / (double) this.getSheetOptions().getDefaultCharWidth() + 8.0D;
        this.defaultRowHeight = (int) this.getSheetOptions().maxRgb;
        this.dirty = false;
        // Initial layout is 64 rows growing by 32 and 16 columns growing by 16; the workbook's
        // storage mode selects the store kind.
        this.rowStore = this.createRowStore(this.workbook.getOptions().getFormat().getStorageMode(), 64, 32, 16, 16);
        this.cellTable = new CellListener(this, this.rowStore);
        this.listObjects = new PageSetup(this.workbook, this.workbook);
        this.columnStore = new RangeSpans(this.workbook, defaultColumnWidth);
        this.initColumnMetrics();
        this.initRowMetrics();
    }

    /**
     * Precedence is the cell's own style, then the row's style, then the column's style. Each
     * level reports -1 for "none", which falls through to the next level. A missing row goes
     * straight to the column.
     */
    int getCellStyleIndex(int rowIndex, int colIndex) {
        SheetRow row = this.cellTable.rows.getRow(rowIndex);
        if (row != null) {
            int position = row.indexOf(colIndex);
            if (position > -1) {
                int colStyle = row.row.styleAt(position);
                if (colStyle > -1) {
                    return colStyle;
                }
            }
            int rowStyle = SheetRow.readIndex(row.row);
            if (rowStyle > -1) {
                return rowStyle;
            }
        }
        return getColumnStyleIndex(colIndex);
    }

    /**
     * Widths outside 0..255 fail with error code 6. Accepted widths are snapped by converting to
     * width characters and rounding back to units, so the stored value can differ slightly from
     * the one passed in.
     */
    public void setColumnWidth(int columnIndex, double widthInCharUnits) {
        if (widthInCharUnits > (double) 255 || widthInCharUnits < (double) 0)
            throw new CellShiftException(6, "Column width must be between 0 and 255");

        widthInCharUnits = ColumnWidthUtil.roundToUnits(ColumnWidthUtil.toWidthChars(widthInCharUnits, this.getSheetOptions()), this.getSheetOptions());
        this.columnStore.get(columnIndex).setQuality(widthInCharUnits);
    }

    RangeListener getStyleTable() {
        return this.getSheetOptions().recalcEngine;
    }

    /**
     * On a double-width workbook the pixel count is halved by a right shift first, so 100 and 101
     * both become 50.
     */
    public void setColumnWidthPixels(int colIndex, int pixels) {
        Sheet workbook = this.workbook;
        int pixelsWithScaling = workbook.isDoubleWidth() ? pixels >> 1 : pixels;
        double width = ColumnWidthUtil.toPixelsScaled(workbook, pixelsWithScaling, this.getSheetOptions());
        this.setColumnWidth(colIndex, width);
    }

    public void removeRow(int rowIndex) {
        this.removeRows(rowIndex, 1, false);
    }

    /**
     * Standard clears bit 1 (the mask -2 keeps every other bit); non-standard sets it, as
     * setDefaultRowHeight also does.
     */
    public void setStandardHeight(boolean standard) {
        this.flags = (byte) (!standard ? this.flags | 1 : this.flags & -2);
    }

    /**
     * Removes rows from the cells, then applies a shift of -numRows at startRow to every dependent
     * list. When updateReferences is true, it also shifts formula items and formula references
     * held by every other sheet.
     */
    public void removeRows(int startRow, int numRows, boolean updateReferences) {
        // Zero or negative counts return before the editable check, so they never throw.
        if(numRows < 1) {
            return;
        } else {
            this.getSheetOptions().getOwner().ensureEditable();
            RangeUtil.checkRow(startRow);
            this.columnStore.removeRange(startRow, numRows);
            this.cellTable.removeRows(startRow, numRows);
            if(updateReferences) {
                // The loop skips this sheet's own index; only the other sheets' formula items and
                // formula reference lists are shifted.
                for(int sheetIndex = 0; sheetIndex < this.getSheetOptions().getCount(); ++sheetIndex) {
                    if(sheetIndex != this.workbook.getIndex()) {
                        Sheet other = this.getSheetOptions().get(sheetIndex);
                        ItemStore formulaStore = other.getCells().formulaStore;
                        if(formulaStore.count > 0) {
                            ByteValue[] references = formulaStore.items;
                            // Items are walked from size-1 down to 0, and empty slots are skipped.
                            for(int refIndex = formulaStore.size - 1; refIndex > -1; --refIndex) {
                                if(references[refIndex] != null) {
                                    references[refIndex].onRowsRemoved(startRow, -numRows, this.workbook, false);
                                }
                            }
                        }
                        if(other.getFormulaRefs().getCount() > 0) {
                            other.getFormulaRefs().shiftRemoved(startRow, -numRows, this.workbook, false);
                        }
                    }
                }
            }

            ColumnVisitor comments = this.comments;
            // A single negative value, e.g. -3 for three rows, is passed to every list below.
            int shift = -numRows;
            comments.shiftRemoved(startRow, shift);
            this.mergedAreas.shiftRemoved(startRow, shift);
            // Shapes are shifted only when peekShapes reports an existing list.
            if(this.workbook.peekShapes() != null) {
                this.workbook.getShapes().shiftRemoved(startRow, shift, this.workbook, true);
            }

            this.workbook.getAnchors().shiftRemoved(startRow, shift);
            // Each registered WorksheetRange gets insertRows with the negative shift. Once the
            // iterator is exhausted, the remaining workbook lists are shifted inside the loop and
            // break ends it.
            Iterator iterator = this.listeners.iterator();
            while (true) {
                if(!iterator.hasNext()) {
                    this.getSheetOptions().getWindowViews().shiftRemoved(this.workbook.getIndex(), startRow, shift);
                    this.workbook.getRowBlocks().shiftRemoved(startRow, shift);
                    FormulaEvents formulaEvents = this.workbook.formulaEvents;
                    if(formulaEvents != null) {
                        formulaEvents.shiftRemoved(startRow, shift);
                    }
                    // Optional lists are shifted only when they exist or are non-empty, so empty
                    // ones are never created here.
                    if(this.workbook.hasPageSettings()) {
                        this.workbook.getPageSettings().shiftRemoved(startRow, shift);
                    }
                    if(this.workbook.hasRolledBackMap()) {
                        this.workbook.getRolledBackMap().shiftRemoved(startRow, shift);
                    }
                    if(this.workbook.getLinkedRanges().getCount() != 0) {
                        this.workbook.getLinkedRanges().shiftRemoved(this, startRow, shift, true);
                    }
                    if(this.workbook.getTables().getCount() != 0) {
                        this.workbook.getTables().shiftRemoved(startRow, shift);
                    }
                    RegionList regionList = this.workbook.getRegions();
                    if(regionList != null && regionList.getCount() != 0) {
                        regionList.removeMatching(startRow, shift);
                    }
                    if(this.getSheetOptions().getWorkbookOptions() != null && this.getSheetOptions().getWorkbookOptions().getCount() != 0) {
                        this.getSheetOptions().getWorkbookOptions().shiftRemoved(startRow, shift, this.workbook);
                    }
                    break;
                }
                WorksheetRange range = (WorksheetRange) iterator.next();
                range.insertRows(startRow, shift);
            }

        }
    }

    /**
     * Bit 2 holds the outline flag; the mask -3 clears only that bit.
     */
    public void setShowOutline(boolean show) {
        this.flags = (byte) (show ? this.flags | 2 : this.flags & -3);
    }

    /**
     * Checks the row here as well; insertRows checks it again after the editable check.
     */
    public void insertRow(int rowIndex) {
        RangeUtil.checkRow(rowIndex);
        this.insertRows(rowIndex, 1);
    }

    /**
     * Heights outside 0..409.5 points fail with error code 6.
     */
    public void setRowHeight(int rowIndex, double heightInPoints) {
        if (heightInPoints < (double) 0 || heightInPoints > (double) 409.5F)
            throw new CellShiftException(6, "Row height must be between 0 and 409.");

        SheetRow row = this.cellTable.obtainRow(rowIndex, false, true, false);
        // Converts to twips rounded half up, e.g. 12.34 points gives 246.8 + 0.5 = 247.3, stored
        // as 247.
        double twips = (double) 20 * heightInPoints;
        row.setColumnWidth((int) (twips + (double) 0.5F));

        // A zero height sets the row's locked flag; any other height clears it.
        if (heightInPoints != (double) 0) {
            row.setLockedFlag(false);
        } else {
            row.setLockedFlag(true);
        }

    }

    /**
     * Uses a fresh DirtyState with dirty false, so formula references on other sheets are not
     * shifted.
     */
    public boolean insertRows(int startRow, int numRows) {
        DirtyState state = new DirtyState();
        state.dirty = false;
        return this.insertRowsInternal(startRow, numRows, state);
    }

    public void setRowHeightPoints(int rowIndex, int heightInPoints) {
        int dpi = UnitConverter.getScreenDpi();
        // Treats the argument as a pixel count at screen dpi, e.g. 20 at 96 dpi gives 20 × 72 / 96
        // = 15 points.
        double height = heightInPoints * 72.0F / dpi;
        this.setRowHeight(rowIndex, height);
    }

    /**
     * Returns the last stored row index, or originRow when no row is stored.
     */
    int getEffectiveRow(int originRow) {
        int lastRow = this.cellTable.rows.lastRowIndex();
        return lastRow < 0 ? originRow : lastRow;
    }

    public void setDefaultRowHeight(double heightInPoints) {
        // Out-of-range heights are ignored silently rather than thrown. A valid one is stored in
        // twips (12.75 gives 255), passed to the cell table, and marked custom by setting bit 1.
        if (heightInPoints <= (double) 409.5F && heightInPoints >= (double) 0) {
            this.defaultRowHeight = (int) (heightInPoints * (double) 20 + (double) 0.5F);
            this.cellTable.setDefaultHeight(this.defaultRowHeight, false);
            this.flags = (byte) (this.flags | 1);
        }
    }

    AbstractTableGroup getRowStore() {
        return this.rowStore;
    }

    public void setColumnWidthInches(double inches) {
        int dpi = UnitConverter.getScreenDpi();
        double dpiValue = (double) dpi;
        // Multiplies by screen dpi and rounds half up, e.g. 1 inch at 96 dpi gives 96, then hands
        // the value to setDefaultColumnWidthTwips.
        int twips = (int) (inches * dpiValue + (double) 0.5F);
        this.setDefaultColumnWidthTwips(twips);
    }

    int getColumnStyleIndex(int index) {
        return this.columnMetrics.map(index);
    }

    /**
     * Applies the same double-width halving and scaling as setColumnWidthPixels, but sets the
     * default width of the column store instead of one column.
     */
    public void setDefaultColumnWidthTwips(int twips) {
        RangeSpans columns = this.getColumnStore();
        Sheet workbook = this.workbook;
        int pixelsWithScaling = workbook.isDoubleWidth() ? twips >> 1 : twips;
        double width = ColumnWidthUtil.toPixelsScaled(workbook, pixelsWithScaling, this.getSheetOptions());
        columns.setDefault(width);
    }

    /**
     * Restores the initial layout of 64 rows growing by 32.
     */
    void resetLayout() {
        this.rowStore.resize(64, 32);
    }

    public void setDoubleValue(int rowindex, int colindex, double val) {
        this.cellTable.putDouble(this.rowStore, rowindex, colindex, val);
    }

    Sheet getWorkbook() {
        return this.workbook;
    }

    /**
     * Validates the address and looks the cell up without the create flag.
     */
    public Cell getCell(int rowIndex, int colIndex) {
        RangeUtil.checkCell(rowIndex, colIndex);
        return this.cellTable.getCell(rowIndex, colIndex, false, true, true);
    }

    /**
     * Unlike getCell, the parsed address is not range-checked here.
     */
    public Cell getCellByName(String cellRef) {
        int[] rows = new int[]{0};
        int[] columns = new int[]{0};
        AddressParser.parseCell(cellRef, rows, columns);
        int rowIndex = rows[0];
        int colIndex = columns[0];
        return this.cellTable.getCell(rowIndex, colIndex, false, true, true);
    }

    /**
     * Builds a new style including borders taken from neighbouring cells; the row may be null, in
     * which case only the column style and vertical borders apply.
     */
    public WorkbookCellStyle getCellStyle(int rowIndex, int colIndex) {
        RowGrid rowGrid = this.cellTable.rows;
        SheetRow row = rowGrid.getRow(rowIndex);
        return this.createStyleForCell(row, rowIndex, colIndex, true);
    }

    public double getColumnWidthChars(int index) {
        RangeUtil.checkColumn(index);
        return this.getColumnStore().getValueAt(index);
    }

    /**
     * Double counterpart of getRowHeightTwips, read through rowMetrics.minAt.
     */
    public double getRowHeight(int index) {
        RangeUtil.checkColumn(index);
        return this.rowMetrics.minAt(index);
    }

    public int getRowHeightTwips(int index) {
        RangeUtil.checkColumn(index);
        return this.rowMetrics.countAt(index);
    }

    public RangeSpans getColumnStore() {
        return this.columnStore;
    }

    /**
     * Sums entry counts of every stored row on first use and caches the total. Later calls return
     * the cache until resetCache sets it back to -1, so changes made in between are not seen.
     */
    public long computeCellCount() {
        if(this.cachedCellCount < 0L) {
            this.cachedCellCount = 0L;
            IntIterator rowIndexes = this.rowStore.getRangeAt(-1, -1, false);
            while(true) {
                int rowIndex;
                while((rowIndex = rowIndexes.next()) >= 0) {
                    CellSheet row = this.rowStore.getRow(rowIndex);
                    this.cachedCellCount += (long) row.size();
                }

                return this.cachedCellCount;
            }
        } else {
            return this.cachedCellCount;
        }
    }

    /**
     * Same lookup as getCell, but without validation and with the caller choosing whether to
     * create the cell.
     */
    Cell getCellOrCreate(int rowIndex, int colIndex, boolean createIfNeeded) {
        return this.cellTable.getCell(rowIndex, colIndex, createIfNeeded, true, true);
    }

    public int getMaxColumn() {
        return this.maxColumn;
    }

    /**
     * Searches from (startRow, startCol) toward the end of bounds, or toward its start when
     * reverse is true. It returns the first cell that filter accepts, or null. In the first row
     * the search starts at startCol; every later row uses the full column span of bounds.
     */
    Cell findNextCell(CellArea bounds, int startRow, int startCol, CellFilter filter, boolean reverse, boolean applyFilter) {
        if(bounds.isSingleRow()) {
            CellSheet rowData = this.cellTable.rows.getRecords(startRow);
            if(rowData == null) {
                return null;
            } else if(bounds.isSingleColumn()) {
                int colIndex = rowData.positionOf(startCol);
                return colIndex > -1 && filter.accept(rowData, colIndex) ? this.cellTable.rows.getRow(startRow).getCellByIndex(colIndex) : null;
            } else {
                IntIterator found;
                if(reverse) {
                    found = rowData.indexesBetween(bounds.firstColumn, startCol, reverse);
                } else {
                    found = rowData.indexesBetween(startCol, bounds.lastColumn, reverse);
                }

                int matchedIndex = this.findNextIndex(rowData, found, filter, applyFilter);
                // With applyFilter false, findNextIndex always returns -1, so this yields null.
                return applyFilter && matchedIndex > -1 ? this.cellTable.rows.getRow(startRow).getCellByIndex(matchedIndex) : null;
            }
        } else {
            RowGrid rowGrid = this.cellTable.rows;
            ViewportBase viewport;
            if(reverse) {
                // rowsBetween yields the stored rows from the start row toward the bound; a null
                // viewport or one without a first row means nothing to search.
                viewport = rowGrid.rowsBetween(bounds.firstRow, startRow, reverse);
            } else {
                viewport = rowGrid.rowsBetween(startRow, bounds.lastRow, reverse);
            }

            if(viewport == null) {
                return null;
            } else if(!viewport.moveToNext()) {
                return null;
            } else {
                CellSheet records = viewport.getSelection();
                int firstColumn = bounds.firstColumn;
                if(!bounds.isSingleColumn()) {
                    int lastColumn = bounds.lastColumn;
                    IntIterator range;
                    // Only the first visited row may be the start row and so be cut at startCol.
                    if(records.getRowIndex() == startRow) {
                        range = reverse ? records.indexesBetween(firstColumn, startCol, reverse) : records.indexesBetween(startCol, lastColumn, reverse);
                    } else {
                        range = records.indexesBetween(firstColumn, lastColumn, reverse);
                    }

                    int matched = this.findNextIndex(records, range, filter, applyFilter);
                    if(applyFilter && matched > -1) {
                        return viewport.getModel().getCellByIndex(matched);
                    } else {
                        // Moves on row by row with the full column span until a match is found or
                        // the rows run out.
                        while(viewport.moveToNext()) {
                            records = viewport.getSelection();
                            range = records.indexesBetween(firstColumn, lastColumn, reverse);
                            matched = this.findNextIndex(records, range, filter, applyFilter);
                            if(applyFilter && matched > -1) {
                                return viewport.getModel().getCellByIndex(matched);
                            }
                        }

                        return null;
                    }
                } else {
                    // Single-column case: checks the one column in each visited row; the result
                    // also requires applyFilter to be true.
                    while(true) {
                        int position = records.positionOf(firstColumn);
                        if(position > -1 && filter.accept(records, position) && applyFilter) {
                            return viewport.getModel().getCellByIndex(position);
                        }

                        if(!viewport.moveToNext()) {
                            return null;
                        }

                        records = viewport.getSelection();
                    }
                }
            }
        }
    }

    /**
     * Returns the largest keyAt value among entries whose type is not 0, or -1 when there are
     * none. Each row is scanned in the order getRangeAt(-1, -1, true) yields. The scan of a row
     * stops at its first typed entry whose key is at least the current result, or at the first key
     * below the result.
     */
    public int getMaxDataRow() {
        IntIterator rowIndexes = this.rowStore.getRangeAt(-1, -1, false);
        int result = -1;

        label52:
        while(true) {
            int position;
            while(true) {
                int rowIndex;
                if((rowIndex = rowIndexes.next()) < 0) {
                    break label52;
                }

                CellSheet records = this.rowStore.getRow(rowIndex);
                IntIterator positions = records.getRangeAt(-1, -1, true);

                while((position = positions.next()) >= 0) {
                    int key;
                    if((key = records.keyAt(position)) >= result) {
                        if(records.typeAt(position) != 0) {
                            result = key;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The style index starts at 15 and is replaced by the first non-negative style found: cell,
     * then row, then column. With no row, only the column style applies and position stays -1.
     * Borders from neighbours are merged only when includeBorders is true.
     */
    WorkbookCellStyle createStyleForCell(SheetRow rowContext, int rowIndex, int colIndex, boolean includeBorders) {
        // Style index used when neither the cell, the row nor the column has one
        int styleIndex = 15;
        int foundStyle = -1;
        int position;
        if (rowContext != null) {
            position = rowContext.indexOf(colIndex);
            if (position > -1) {
                foundStyle = rowContext.row.styleAt(position);
            }
            if (foundStyle >= 0 || (foundStyle = SheetRow.readIndex(rowContext.row)) >= 0 || (foundStyle = getColumnStyleIndex(colIndex)) >= 0) {
                styleIndex = foundStyle;
            }
        } else {
            int columnStyle = getColumnStyleIndex(colIndex);
            if (columnStyle != -1) {
                styleIndex = columnStyle;
            }
            position = -1;
        }

        WorkbookCellStyle style = new WorkbookCellStyle(this.getSheetOptions());
        style.init(this.getSheetOptions(), styleIndex);
        if (includeBorders) {
            // The row range 0..1048575 bounds the neighbour search, so the first and last rows
            // have no neighbour beyond them.
            applyVerticalBorders(style, rowIndex, colIndex, 0, 1048575, false, this.cellTable.rows);
        }
        // Horizontal borders need the row's cells, so they are skipped when the row does not
        // exist.
        if (rowContext != null && includeBorders) {
            applyHorizontalBorders(style, rowContext.row, colIndex, position, 0, 16383, false);
        }

        return style;
    }

    public int getRowBoundOrZero() {
        return this.cellTable.rows.lastRowOrZero();
    }

    /**
     * Fills this cell's slot 4 edge from slot 8 of the visible cell above, but only when slot 4 is
     * empty. It replaces slot 8 from slot 4 of the visible cell below when
     * BorderCodes.shouldReplace prefers the neighbour. Hidden or missing rows are skipped. When
     * copyOnWrite is true, the style is copied before its first change, so the caller's object is
     * left untouched.
     */
    WorkbookCellStyle applyVerticalBorders(WorkbookCellStyle style, int rowIndex, int colIndex, int minRow, int maxRow, boolean copyOnWrite, RowGrid rowGrid) {
        if (rowIndex != minRow && (!style.hasBorder() || style.getBorders().getSlotFor(4).getValue() == 0)) {
            SheetRow above = rowGrid.getRow(rowIndex - 1);
            if (above != null && !above.isHidden()) {
                Cell aboveCell = above.getCellCreate(colIndex);
                if (aboveCell != null) {
                    // The neighbour's style is built with includeBorders false, which keeps the
                    // lookup from recursing back into this method.
                    WorkbookCellStyle aboveStyle = createStyleForCell(above, rowIndex - 1, colIndex, false);
                    if (aboveStyle.hasBorder() && aboveStyle.getBorders().getSlotFor(8).getValue() != 0) {
                        if (copyOnWrite) {
                            WorkbookCellStyle copy = new WorkbookCellStyle(style.getWorkbook());
                            copy.copyFrom(style);
                            style = copy;
                            // Cleared after one copy, so a second change edits the same copy
                            // instead of copying again.
                            copyOnWrite = false;
                        }

                        style.getBorders().getSlotFor(4).setValue(aboveStyle.getBorders().getSlotFor(8).getValue());
                        style.getBorders().getSlotFor(4).color.copyFrom(aboveStyle.getBorders().getSlotFor(8).color);
                    }
                }
            }
        }

        if (rowIndex != maxRow) {
            int bottomStyle = !style.hasBorder() ? 0 : style.getBorders().getSlotFor(8).getValue();
            SheetRow below = rowGrid.getRow(rowIndex + 1);
            if (below != null && !below.isHidden()) {
                Cell belowCell = below.getCellCreate(colIndex);
                if (belowCell != null) {
                    WorkbookCellStyle belowStyle = createStyleForCell(below, rowIndex + 1, colIndex, false);
                    int topStyle = !belowStyle.hasBorder() ? 0 : belowStyle.getBorders().getSlotFor(4).getValue();
                    // Unlike the edge above, the edge below is decided by shouldReplace, which
                    // compares both edge values, including when this cell already has one.
                    if (BorderCodes.shouldReplace(bottomStyle, topStyle)) {
                        if (copyOnWrite) {
                            WorkbookCellStyle copy = new WorkbookCellStyle(style.getWorkbook());
                            copy.copyFrom(style);
                            style = copy;
                        }

                        style.getBorders().getSlotFor(8).setValue(belowStyle.getBorders().getSlotFor(4).getValue());
                        style.getBorders().getSlotFor(8).color.copyFrom(belowStyle.getBorders().getSlotFor(4).color);
                    }
                }
            }
        }

        return style;
    }

    /**
     * Returns a range from (0, 0) that is large enough to reach the last stored row and maxColumn.
     * It also reaches any merged area and the top-left corner of any shape that is not a print
     * object. An empty sheet gives a 1×1 range.
     */
    public WorksheetRange getMaxDisplayRange() {
        int lastRow = this.getRowBound();
        int lastColumn = this.getMaxColumn();

        for (int areaIndex = 0; areaIndex < this.mergedAreas.getCount(); ++areaIndex) {
            CellArea area = this.mergedAreas.getArea(areaIndex);
            if (area.lastRow > lastRow) {
                lastRow = area.lastRow;
            }

            if (area.lastColumn > lastColumn) {
                lastColumn = area.lastColumn;
            }
        }

        for (int shapeIndex = 0; shapeIndex < this.workbook.getShapes().getCount(); ++shapeIndex) {
            Shape shape = this.workbook.getShapes().get(shapeIndex);
            if (!shape.isPrintObject()) {
                int shapeRow = shape.getTopBoundary();
                int shapeColumn = shape.getLeftBoundary();
                if (shapeRow > lastRow) {
                    // A shape row beyond the last row is accepted unless both it and the shape's
                    // upper-left row reach 1048575.
                    boolean withinSheet = shapeRow < 1048575 || shape.getUpperLeftRow() < 1048575;
                    if (withinSheet) {
                        lastRow = shapeRow;
                    }
                }

                if (shapeColumn > lastColumn) {
                    lastColumn = shapeColumn;
                }
            }
        }

        // Indexes become counts by adding 1, except at 1048576 rows or 16384 columns; e.g. lastRow
        // 9 and lastColumn 3 give a 10×4 range.
        return lastRow >= 0 && lastColumn >= 0 ? this.createRange(0, 0, lastRow != 1048576 ? lastRow + 1 : lastRow, lastColumn != 16384 ? lastColumn + 1 : lastColumn) : this.createRange(0, 0, 1, 1);
    }

    /**
     * Horizontal counterpart of applyVerticalBorders, using slots 1 and 2 and skipping hidden
     * columns. The neighbour is looked up in the same row table, and its style comes from
     * Cell.styleOf.
     */
    WorkbookCellStyle applyHorizontalBorders(WorkbookCellStyle style, CellSheet table, int colIndex, int rowIndex, int minColumn, int maxColumn, boolean copyOnWrite) {
        // A negative value is decoded as -value-1, the form a not-found position search returns;
        // createStyleForCell passes its position search result here.
        int absoluteRow = rowIndex < 0 ? -rowIndex - 1 : rowIndex;
        WorkbookCellStyle result = style;
        if (colIndex != minColumn && (!result.hasBorder() || result.getBorders().getSlotFor(1).getValue() == 0)) {
            int leftColumn = colIndex - 1;
            if (!this.isColumnHidden(leftColumn)) {
                int leftIndex = table.indexOf(leftColumn, absoluteRow);
                if (leftIndex > -1) {
                    WorkbookCellStyle leftBorderStyle = Cell.styleOf(this, table, leftIndex);
                    if (leftBorderStyle.hasBorder() && leftBorderStyle.getBorders().getSlotFor(2).getValue() != 0) {
                        if (copyOnWrite) {
                            WorkbookCellStyle copy = new WorkbookCellStyle(result.getWorkbook());
                            // The copy is taken from the original style argument, which at this
                            // point is still the same object as result.
                            copy.copyFrom(style);
                            result = copy;
                            copyOnWrite = false;
                        }

                        result.getBorders().getSlotFor(1).setValue(leftBorderStyle.getBorders().getSlotFor(2).getValue());
                        result.getBorders().getSlotFor(1).color.copyFrom(leftBorderStyle.getBorders().getSlotFor(2).color);
                    }
                }
            }
        }

        // The right edge is filled only when this cell's slot 2 is empty; no shouldReplace
        // comparison is made here.
        if (colIndex != maxColumn) {
            if (!result.hasBorder() || result.getBorders().getSlotFor(2).getValue() == 0) {
                int rightColumn = colIndex + 1;
                if (!this.isColumnHidden(rightColumn)) {
                    int rightIndex;
                    if ((rightIndex = table.indexOf(rightColumn, absoluteRow)) > -1) {
                        WorkbookCellStyle rightBorderStyle = Cell.styleOf(this, table, rightIndex);
                        if (rightBorderStyle.hasBorder() && rightBorderStyle.getBorders().getSlotFor(1).getValue() != 0) {
                            if (copyOnWrite) {
                                WorkbookCellStyle copy = new WorkbookCellStyle(result.getWorkbook());
                                copy.copyFrom(style);
                                result = copy;
                            }

                            result.getBorders().getSlotFor(2).setValue(rightBorderStyle.getBorders().getSlotFor(1).getValue());
                            result.getBorders().getSlotFor(2).color.copyFrom(rightBorderStyle.getBorders().getSlotFor(1).color);
                        }
                    }
                }
            }
        }

        return result;
    }

    public int getRowBound() {
        return this.cellTable.rows.lastRowIndex();
    }

    /**
     * A ready store yields a new full-kind store (kind 1), otherwise a simple one; getRowStoreFlag
     * reports the same choice as 1 or 0.
     */
    AbstractTableGroup createRowStoreFor(int rowCapacity, int rowIncrement, int columnCapacity, int columnIncrement) {
        return this.rowStore.isReady() ? this.createRowStore(1, rowCapacity, rowIncrement, columnCapacity, columnIncrement) : this.createRowStore(0, rowCapacity, rowIncrement, columnCapacity, columnIncrement);
    }

    public int getRowStoreFlag() {
        return this.rowStore.isReady() ? 1 : 0;
    }

    public ArrayList getMergedAreaList() {
        return this.mergedAreas.toList();
    }

    int getDefaultRowHeight() {
        return this.defaultRowHeight;
    }

    void setDefaultRowHeight(int value) {
        this.defaultRowHeight = value;
    }

    // The deepest outline levels of the rows and the columns (a binary sheet's format record 485).
    private byte rowOutlineLevel;
    private byte columnOutlineLevel;

    void setRowOutlineLevel(byte level) {
        this.rowOutlineLevel = level;
    }

    void setColumnOutlineLevel(byte level) {
        this.columnOutlineLevel = level;
    }

    void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * Returns the smallest first key over all non-empty rows, stopping early at 0. It returns 0
     * when no row has entries, since maxHeight is never changed.
     */
    public int getHeightIndex() {
        int result = -1;
        int rowIndex;
        IntIterator rowRange = this.rowStore.getRangeAt(-1, -1, false);
        int maxHeight = 0;

        while((rowIndex = rowRange.next()) >= 0) {
            CellSheet record = this.rowStore.getRow(rowIndex);
            if(record.size() > 0) {
                int key = record.keyAt(record.nextIndex(-1, false));
                if(key == 0) {
                    result = 0;
                    break;
                }

                if(key < result || result < 0) {
                    result = key;
                }
            }
        }

        return result >= 0 ? result : maxHeight;
    }

    void setRowLayout(int rowCapacity, int rowIncrement) {
        this.rowStore.resize(rowCapacity, rowIncrement);
    }

    /**
     * Returns getRowIndex of the first row in iteration order that has any entries, or 0 when none
     * does.
     */
    public int getLastRowWithData() {
        IntIterator rowIndexes = this.rowStore.getRangeAt(-1, -1, false);

        int lastRow;
        CellSheet records;
        do {
            int rowIndex;
            if((rowIndex = rowIndexes.next()) < 0) {
                return 0;
            }

            records = this.rowStore.getRow(rowIndex);
        } while(records.size() <= 0);

        lastRow = records.getRowIndex();
        return lastRow;
    }

    /**
     * The new store always starts with a column capacity of 20. It must be handed to cellTable
     * straight away, or cell access keeps using the old store.
     */
    void resetRowStore(int rowCapacity, int rowIncrement, int columnIncrement) {
        this.rowStore = this.createRowStoreFor(rowCapacity, rowIncrement, 20, columnIncrement);
        this.cellTable.setRowStore(this.rowStore);
    }

    public boolean isAllowCalc() {
        return this.allowCalc;
    }

    public void clear() {
        this.cellTable.clear();
    }

    /**
     * The row store and the style cache must receive the same table, or cached styles would
     * resolve against a different one.
     */
    void setStyleTable(RangeListener styleTable) {
        this.rowStore.setStyleTable(styleTable);
        this.cellTable.styleCache.setStyleTable(styleTable);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    void setMaxColumn(short maxColumn) {
        this.maxColumn = maxColumn;
    }

    public SheetRow getRowAt(int rowIndex) {
        return this.getCellTable().getOrCreateRow(rowIndex);
    }

    /**
     * Inserts rows at startRow and shifts every dependent list by the count. state.modified skips
     * the shapes, page settings and the other optional lists. state.dirty also shifts formula
     * references held by the other sheets. Returns false only for a non-positive count.
     */
    boolean insertRowsInternal(int startRow, int numRows, DirtyState state) {
        if(numRows <= 0) {
            return false;
        } else {
            this.getSheetOptions().getOwner().ensureEditable();

            RangeUtil.checkRow(startRow);
            // The count is clamped so no row passes index 1048575, e.g. startRow 1048570 with 10
            // rows inserts 6.
            if(startRow + numRows > 1048576) {
                numRows = 1048576 - startRow;
            }

            this.cellTable.insertRows(startRow, numRows);
            // Each insert-side shift receives the count negated, -numRows.
            this.getSheetOptions().getWindowViews().shiftInserted(this.workbook.getIndex(), startRow, -numRows);
            this.mergedAreas.shiftInserted(startRow, -numRows);
            Iterator iterator = this.listeners.iterator();
            while(iterator.hasNext()) {
                WorksheetRange range = (WorksheetRange)iterator.next();
                range.deleteRows(startRow, -numRows);
            }
            if(this.workbook.hasRolledBackMap()) {
                this.workbook.getRolledBackMap().shiftInserted(startRow, -numRows);
            }
            this.workbook.getAnchors().shiftInserted(startRow, -numRows);
            this.workbook.getRowBlocks().shiftInserted(startRow, -numRows);
            FormulaEvents formulaEvents = this.workbook.formulaEvents;
            if(formulaEvents != null) {
                formulaEvents.shiftInserted(startRow, -numRows);
            }

            if(!state.modified) {
                if(this.workbook.peekShapes() != null) {
                    this.workbook.getShapes().shiftInserted(startRow, -numRows, this.workbook, true);
                }
                if(this.workbook.hasPageSettings()) {
                    this.workbook.getPageSettings().shiftInserted(startRow, -numRows);
                }
                if(this.workbook.getAggregateStats().getCount() != 0) {
                    this.workbook.getAggregateStats().shiftInserted(startRow, -numRows);
                }
                if(this.workbook.getTables().getCount() != 0) {
                    this.workbook.getTables().shiftInserted(startRow, -numRows);
                }
                if(this.workbook.getLinkedRanges().getCount() != 0) {
                    this.workbook.getLinkedRanges().shiftInserted(this, startRow, -numRows, true);
                }
                RegionList regionList = this.workbook.getRegions();
                if(regionList != null && regionList.getCount() != 0) {
                    regionList.removeSelected(startRow, -numRows, null);
                }
                if(this.getSheetOptions().getWorkbookOptions() != null && this.getSheetOptions().getWorkbookOptions().getCount() != 0) {
                    this.getSheetOptions().getWorkbookOptions().shiftInserted(startRow, -numRows, this.workbook, null);
                }
            }

            if(state.dirty) {
                for(int sheetIndex = 0; sheetIndex < this.getSheetOptions().getCount(); ++sheetIndex) {
                    if(sheetIndex != this.workbook.getIndex()) {
                        Sheet other = this.getSheetOptions().get(sheetIndex);
                        ItemStore formulaStore = other.getCells().formulaStore;
                        int refIndex;
                        if(formulaStore.count > 0) {
                            ByteValue[] references = formulaStore.items;
                            for(refIndex = formulaStore.size - 1; refIndex > -1; --refIndex) {
                                if(references[refIndex] != null) {
                                    references[refIndex].onRowsInserted(startRow, -numRows, this.workbook, false);
                                }
                            }
                        }
                        if(other.getFormulaRefs().getCount() > 0) {
                            other.getFormulaRefs().shiftInserted(startRow, -numRows, this.workbook, false);
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Reads the value through cellTable.metrics; getColumnWidthTwips reads the integer
     * counterpart.
     */
    public double getColumnWidthPoints(int index) {
        RangeUtil.checkRow(index);
        return this.cellTable.metrics.valueAt(index);
    }

    int getMaxColumnOr(short fallback) {
        return this.maxColumn >= 0?this.maxColumn:fallback;
    }

    public int getColumnWidthTwips(int index) {
        RangeUtil.checkRow(index);
        return this.cellTable.metrics.countAt(index);
    }

    /**
     * Uses the cached count; totals above Integer.MAX_VALUE fail with error code 10 instead of
     * wrapping to a negative int.
     */
    public int getCount() {
        long count = this.computeCellCount();
        if(count > 2147483647L) {
            throw new CellShiftException(10, "The count of instantiated Cell objects exceeds the limit of int vlaue.");
        } else {
            return (int)count;
        }
    }

    PageBreakList getHyperlinks() {
        return this.hyperlinks;
    }

    public CellListener getCellTable() {
        return this.cellTable;
    }

    WorkbookCellStyle getStyleWithFlag(int rowIndex, int colIndex, boolean includeBorders) {
        RowGrid rowGrid = this.cellTable.rows;
        SheetRow rowContext = rowGrid.getRow(rowIndex);
        return this.createStyleForCell(rowContext, rowIndex, colIndex, includeBorders);
    }

    /**
     * With bit 1 set, the stored twips are returned exactly (255 gives 12.75). Otherwise the
     * height is rounded up to whole screen pixels and converted back, e.g. 250 twips = 12.5 points
     * gives 16.67 pixels at 96 dpi, then 17, then 12.75 points.
     */
    public double getRowHeightPoints() {
        if ((this.flags & 255 & 1) != 0) {
            return (double) this.defaultRowHeight / 20.0D;
        } else {
            double dpi = (double) UnitConverter.getScreenDpi();
            return Math.ceil((double) this.defaultRowHeight / 20.0D * dpi / 72.0D) * 72.0D / (double) UnitConverter.getScreenDpi();
        }
    }

    /**
     * A column with an entry reports that entry's disabled flag; any other column is answered by
     * tailHidden.
     */
    public boolean isColumnHidden(int index) {
        ChannelState columnInfo = this.getColumnStore().findEntry(index);
        return columnInfo == null ? this.getColumnStore().tailHidden(index) : columnInfo.isDisabled();
    }

    @Override
    public Iterator iterator() {
        return new PeekingIterator(new SheetAreaCursor(this, false, 7));
    }

    void setColumnFlags(byte flags) {
        this.columnStore.flags = flags;
    }

    /**
     * Rounds half up, e.g. 12.75 points at 96 dpi gives 17 pixels.
     */
    public int getRowHeightPixels() {
        double heightInPoints = this.getRowHeightPoints();
        double dpi = UnitConverter.getScreenDpi();
        return (int) (heightInPoints * dpi / 72.0D + (double) 0.5F);
    }

    /**
     * Recalculates formula cells that need it within rows startRow..endRow; -1 means every row.
     * Nothing happens when the sheet has no rows or no formulas.
     */
    void autoFitRowsInRange(int startRow, int endRow) {
        if (this.rowStore.size() >= 1 && this.formulaStore.count >= 1) {
            // With few formulas, skip the scan unless one of them needs recalculation in the range
            if (this.rowStore.size() > this.formulaStore.count << 1) {
                boolean nothingToDo = true;
                ByteValue[] references = this.formulaStore.items;

                for (int refIndex = this.formulaStore.size - 1; refIndex > -1; --refIndex) {
                    ByteValue refRange = references[refIndex];
                    if (refRange != null && refRange.needsRecalc()) {
                        if (startRow < 0) {
                            nothingToDo = false;
                            break;
                        }

                        int refRow = refRange.row;
                        if (refRow >= startRow && refRow <= endRow) {
                            nothingToDo = false;
                            break;
                        }
                    }
                }

                if (nothingToDo) {
                    return;
                }
            }

            IntIterator rowIndexes;
            if (startRow == -1) {
                rowIndexes = this.rowStore.getRangeAt(-1, -1, false);
            } else {
                rowIndexes = this.rowStore.getRangeAt(startRow, endRow, false);
            }

            if (rowIndexes == null) {
                return;
            } else {
                // One CellValue of type 5 is reused for every formula cell; readValue may return
                // it or another object, and the Cell learns which through result == value.
                CellValue value = new CellValue();
                value.type = 5;

                int rowIndex;
                while (true) {
                    if ((rowIndex = rowIndexes.next()) < 0) {
                        return;
                    }

                    SheetRow row = this.cellTable.rowAt(rowIndex, false);
                    CellSheet recordTable = row.row;
                    if (recordTable.size() > 0) {
                        IntIterator positions = recordTable.allIndexes();

                        while (true) {
                            int position;
                            if ((position = positions.next()) < 0) {
                                break;
                            }

                            if (recordTable.typeAt(position) == 5) {
                                ByteValue formula = (ByteValue) recordTable.valueAt(position);
                                if (formula.needsRecalc()) {
                                    value.value = formula;
                                    CellValue result = recordTable.readValue(position, value, 3);
                                    Cell cell = new Cell(row, position, result, result == value);
                                    cell.calculate();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Divides the default width in pixels by screen dpi, e.g. 64 pixels at 96 dpi is about 0.667
     * inches.
     */
    public double getDefaultColumnWidthInches() {
        int pixels = this.getDefaultColumnWidthPixels();
        float scaled = 1.0F * pixels;
        int dpi = UnitConverter.getScreenDpi();
        return scaled / dpi;
    }

    /**
     * Call after structural changes so computeCellCount recounts; the span, column index and index
     * caches are not reset here.
     */
    void resetCache() {
        this.cachedCellCount = -1L;
        this.cachedFirstRow = -1;
        this.cachedLastRow = -1;
        this.cachedRow = null;
    }

    /**
     * Rows outside 0..1048575, or rows not stored, use the default height from getRowHeightPoints.
     */
    int getRowHeightPixelsAt(int rowIndex) {
        double heightInPoints;
        if (rowIndex >= 0 && rowIndex <= 1048575) {
            int row = this.cellTable.indexOfRow(rowIndex);
            if (row >= 0) {
                heightInPoints = SheetRow.readHeightAt(this.rowStore, row);
            } else {
                heightInPoints = this.getRowHeightPoints();
            }
        } else {
            heightInPoints = this.getRowHeightPoints();
        }

        // Truncates toward zero, unlike getRowHeightPixels, which rounds half up.
        return (int) (heightInPoints * (double) UnitConverter.getScreenDpi() / 72.0D);
    }

    /**
     * Converts the default width to width characters and doubles it on a double-width workbook.
     */
    public int getDefaultColumnWidthPixels() {
        Sheet workbook = this.workbook;
        return workbook.isDoubleWidth() ? ColumnWidthUtil.toWidthChars(this.getColumnStore().getDefault(), this.getSheetOptions()) << 1 : ColumnWidthUtil.toWidthChars(this.getColumnStore().getDefault(), this.getSheetOptions());
    }

    /**
     * Twips counterpart of getRowHeightPoints at 1440 twips per inch, e.g. 250 twips at 96 dpi
     * gives 16.67 pixels, then 17, then 255 twips.
     */
    int getRoundedRowHeight() {
        if ((this.flags & 255 & 1) != 0) {
            return this.defaultRowHeight;
        } else {
            double dpi = (double) UnitConverter.getScreenDpi();
            return (int) (Math.ceil((double) this.defaultRowHeight / (double) 1440.0F * dpi) * (double) 1440.0F / (double) UnitConverter.getScreenDpi());
        }
    }

    ColumnVisitor getComments() {
        return this.comments;
    }

    PageSetup getListObjects() {
        return this.listObjects;
    }

    void setCellFlags(byte cellFlags) {
        this.cellTable.flags = cellFlags;
    }

    // The hidden flag is the one a column record's fHidden sets (ChannelState's setHidden is fCollapsed).
    public void hideColumn(int index) {
        this.getColumnStore().get(index).setDisabled(true);
    }

    /**
     * Looks the cell up without creating it or validating the address.
     */
    public Cell getCellNoCreate(int rowIndex, int colIndex) {
        return this.cellTable.rows.findCell(rowIndex, colIndex);
    }

    /**
     * Creates the row when needed so the hidden flag has somewhere to live.
     */
    public void hideRow(int rowIndex) {
        SheetRow row = this.cellTable.getOrCreateRow(rowIndex);
        row.setHiddenFlag(true);
    }

    public ChannelState getColumnInfo(int index) {
        return this.getColumnStore().findEntry(index);
    }

    /**
     * Cuts the sheet down to 65536 rows and 256 columns. It trims column entries, stored rows,
     * cells in columns above 255, merged areas, the two range lists and tables. Formula data in
     * table cells is rewritten through FormatDispatcher. Caches are reset before any rows are
     * dropped.
     */
    void cleanUp() {
        this.getSheetOptions().getOwner().ensureEditable();

        int i;
        // Drop column entries beyond column 255
        for(i = this.columnStore.getCount() - 1; i >= 0 && this.columnStore.getEntryAt(i).getLevel() > 255; --i) {
            this.columnStore.removeAt(i);
        }

        this.resetCache();
        this.cellTable.styleCache.clear();
        // Drop rows from index 65536 on
        i = this.getRowStore().positionOf(65536);
        int firstRemoved = i < 0?-i - 1:i;
        this.getRowStore().removeFrom(firstRemoved, -1);
        // Row cells are trimmed only when maxColumn is above 255; every row loses its entries from
        // column 256 on, and maxColumn becomes 255.
        if(this.maxColumn > 255) {
            IntIterator rowIndexes = this.getRowStore().getRangeAt(-1, -1, false);

            while(true) {
                int rowIndex;
                if((rowIndex = rowIndexes.next()) < 0) {
                    this.maxColumn = 255;
                    break;
                }

                CellSheet row = this.getRowStore().getRow(rowIndex);
                int position;
                if((position = row.positionOf(256)) < 0) {
                    position = -position - 1;
                }

                row.removeFrom(position, -1);
            }
        }
        if(this.mergedAreas != null) {
            this.mergedAreas.truncate();
        }
        if(this.hyperlinks != null && this.hyperlinks.getCount() > 0) {
            // Entries whose value passes 65535 or whose min passes 255 are dropped; the rest have
            // max clipped to 255. The walk runs backwards so removals do not shift unvisited
            // entries.
            for(i = this.hyperlinks.getCount() - 1; i >= 0; --i) {
                Range pageBreak = this.hyperlinks.get(i);
                if(pageBreak.getValue() <= 65535 && pageBreak.getMin() <= 255) {
                    if(pageBreak.getMax() > 255) {
                        pageBreak.setMax(255);
                    }
                } else {
                    this.hyperlinks.removeAt(i);
                }
            }
        }

        if(this.comments != null && this.comments.getCount() > 0) {
            // The bounds are swapped relative to the list above: value may reach 255 and min
            // 65535, and max is clipped to 65535.
            for(i = this.comments.getCount() - 1; i >= 0; --i) {
                Limits limits = this.comments.get(i);
                if(limits.getValue() <= 255 && limits.getMin() <= 65535) {
                    if(limits.getMax() > 65535) {
                        limits.setMax(65535);
                    }
                } else {
                    this.comments.removeAt(i);
                }
            }
        }
        if(this.workbook.getTables().getCount() != 0) {
            TableList tables = this.workbook.getTables();

            for(i = 0; i < tables.getCount(); ++i) {
                ListObject table = tables.get(i);
                if(table.getFirstRow() > 65535 || table.getFirstColumn() > 255 || table.getLastRow() > 65535 || table.getLastColumn() > 255) {
                    // Decrementing i before removing the entry at i + 1 keeps the next table from
                    // being skipped after the list shifts down.
                    --i;
                    tables.removeAt(i + 1);
                    continue;
                }

                // Every existing cell with a formula in a kept table has its formula data
                // rewritten.
                for(int rowIndex = table.getFirstRow(); rowIndex <= table.getLastRow(); ++rowIndex) {
                    SheetRow row = this.getRowRef(rowIndex);
                    if(row != null) {
                        for(int colIndex = table.getFirstColumn(); colIndex <= table.getLastColumn(); ++colIndex) {
                            Cell cell = row.getCellCreate(colIndex);
                            if(cell != null && cell.hasFormula()) {
                                cell.setFormulaData(FormatDispatcher.extractBytes(cell.getFormulaData(), -1, -1, this.workbook));
                            }
                        }
                    }
                }
            }
        }
    }

    public SheetRow getRowRef(int rowIndex) {
        return this.cellTable.rows.getRow(rowIndex);
    }

    public boolean isStandardHeight() {
        return (this.flags & 255 & 1) == 0;
    }

    /**
     * Clears the cells, then drops the workbook tables within the area; an invalid area fails
     * before anything changes.
     */
    public void clearRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.getSheetOptions().getOwner().ensureEditable();
        RangeUtil.checkArea(firstRow, firstColumn, lastRow, lastColumn);
        this.getCellTable().clearRange(firstRow, firstColumn, lastRow, lastColumn);
        this.getWorkbook().getTables().removeTablesWithin(firstRow, firstColumn, lastRow, lastColumn);
    }

    public boolean isShowOutline() {
        return (this.flags & 255 & 2) != 0;
    }

    public void copyRow(Worksheet fromSheet, int srcRow, int destRow) throws Exception {
        this.copyRows(fromSheet, srcRow, destRow, 1);
    }

    void initRowMetrics() {
        this.rowMetrics = new GridCostMap(this);
    }

    public void copyRows(Worksheet fromSheet, int srcRow, int destRow, int numRows) throws Exception {
        this.copyRowsInternal(fromSheet, srcRow, destRow, numRows, null);
    }

    void initColumnMetrics() {
        this.columnMetrics = new ColumnStyleMapper(this);
    }

    /**
     * Copies numRows rows from fromSheet to destRow: tables, cells, merged areas, anchors, then
     * the row ranges, row blocks, shapes and linked ranges that exist. Paste type and operation
     * come from options when it is given.
     */
    public void copyRowsInternal(Worksheet fromSheet, int srcRow, int destRow, int numRows, CopySupport options) throws Exception {
        this.getSheetOptions().getOwner().ensureEditable();
        // Only the start rows are validated; numRows is used as given.
        if (srcRow < 0 || srcRow > 1048575 || destRow < 0 || destRow > 1048575) {
            throw new IllegalArgumentException("Row index is out of range.");
        }
        // Copying a row onto itself in the same sheet does nothing.
        if (fromSheet == this && srcRow == destRow) {
            return;
        }
        CopySupport copy = new CopySupport(2, fromSheet.workbook, this.workbook);
        if (options != null) {
            copy.setPasteType(options.getPasteType());
            copy.setOperation(options.getOperation());
        }
        copy.setSourceIndex(0);
        if (copy.hasTarget()) {
            copy.setTargetIndex(0);
        }
        if (fromSheet.workbook.peekTables() != null) {
            // Table areas cover every column, 0 to 16383, of the copied rows.
            CellArea sourceArea = CellArea.create(srcRow, 0, srcRow + numRows - 1, 16383);
            CellArea targetArea = CellArea.create(destRow, 0, destRow + numRows - 1, 16383);
            this.workbook.getTables().copyRange(fromSheet.workbook.getTables(), sourceArea, targetArea, copy);
        }
        this.cellTable.copyRows(fromSheet.getCellTable(), srcRow, destRow, numRows, copy);
        this.mergedAreas.copyRows(fromSheet.mergedAreas, srcRow, destRow, numRows);
        this.workbook.getAnchors().copyRows(fromSheet.workbook.getAnchors(), srcRow, destRow, numRows, copy);
        if (fromSheet.workbook.getRowRanges().getCount() != 0) {
            this.workbook.getRowRanges().copyRows(fromSheet.workbook.getRowRanges(), srcRow, destRow, numRows, copy);
        }
        if (fromSheet.workbook.getRowBlocks().getCount() != 0) {
            this.workbook.getRowBlocks().copyRows(fromSheet.workbook.getRowBlocks(), srcRow, destRow, numRows, copy);
        }
        if (fromSheet.workbook.peekShapes() != null && fromSheet.workbook.peekShapes().getCount() != 0) {
            this.workbook.getShapes().copyRows(fromSheet.workbook.peekShapes(), srcRow, destRow, numRows, copy);
        }
        if (fromSheet.workbook.getLinkedRanges().getCount() != 0) {
            this.workbook.getLinkedRanges().copyRows(fromSheet.workbook.getLinkedRanges(), true, srcRow, destRow, numRows, copy);
        }
    }

    public void moveRange(int firstRow, int firstColumn, int rowOffset, int columnOffset) {
        this.mergedAreas.moveRange(this, firstRow, firstColumn, rowOffset, columnOffset);
    }

    /**
     * Zero counts fail with IllegalArgumentException. The bottom-right cell firstRow+rowCount-1,
     * firstColumn+columnCount-1 is range-checked before the range is built.
     */
    public WorksheetRange createRange(int firstRow, int firstColumn, int rowCount, int columnCount) {
        if(rowCount != 0 && columnCount != 0) {
            RangeUtil.checkArea(firstRow, firstColumn, firstRow + rowCount - 1, firstColumn + columnCount - 1);
            return new WorksheetRange(firstRow, firstColumn, rowCount, columnCount, this);
        } else {
            throw new IllegalArgumentException("Row number or column number cannot be zero");
        }
    }

    Workbook3 getSheetOptions() {
        return this.workbook.getWorkbook();
    }

    /**
     * With columnWise true, top is the first column and left the column count, spanning all
     * 1048576 rows. Otherwise top is the first row and left the row count, spanning all 16384
     * columns. left must be at least 1.
     */
    public WorksheetRange getRangeByIndex(int top, int left, boolean columnWise) {
        if (top < 0 || left <= 0) {
            throw new IllegalArgumentException();
        } else {
            if (columnWise) {
                RangeUtil.checkColumn(top + left - 1);
                return new WorksheetRange(0, top, 1048576, left, this);
            } else {
                RangeUtil.checkRow(top + left - 1);
                return new WorksheetRange(top, 0, left, 16384, this);
            }
        }
    }

    byte getFlags() {
        return this.flags;
    }

    public WorksheetRange getRangeByName(String address) {
        int bangIndex;
        // Drops any sheet qualifier up to the last '!'.
        if ((bangIndex = address.lastIndexOf(33)) != -1) {
            address = address.substring(bangIndex + 1);
        }

        int colonIndex;
        // With a ':', both halves lose their '$' signs and the form decides the range: whole rows,
        // two corners, or whole columns.
        if ((colonIndex = address.indexOf(58)) != -1) {
            String leftPart = address.substring(0, colonIndex + 0);
            leftPart = CharPadder.replace(leftPart, "$", "");
            String rightPart = address.substring(colonIndex + 1);
            rightPart = CharPadder.replace(rightPart, "$", "");
            if (Character.isDigit(leftPart.charAt(0))) {
                // Whole rows: "3:7" gives first row 2 and height 7 - 1 - 2 + 1 = 5.
                colonIndex = IntText.parse(leftPart) - 1;
                int height = IntText.parse(rightPart) - 1 - colonIndex + 1;
                return this.getRangeByIndex(colonIndex, height, false);
            } else if (Character.isDigit(leftPart.charAt(leftPart.length() - 1))) {
                return this.getRangeByCorners(leftPart, rightPart);
            } else {
                colonIndex = AddressParser.columnIndex(leftPart);
                int width = AddressParser.columnIndex(rightPart) - colonIndex + 1;
                return this.getRangeByIndex(colonIndex, width, true);
            }
        } else {
            // No ':' means a single cell, returned as a 1×1 range.
            address = CharPadder.replace(address, "$", "");
            int[] rows = new int[]{0};
            int[] columns = new int[]{0};
            AddressParser.parseCell(address, rows, columns);
            bangIndex = rows[0];
            colonIndex = columns[0];
            return this.createRange(bangIndex, colonIndex, 1, 1);
        }
    }

    byte getColumnFlags() {
        return this.columnStore.flags;
    }

    /**
     * Both corners are parsed as cell addresses; the first must be above and to the left of the
     * second, or IllegalArgumentException is thrown.
     */
    public WorksheetRange getRangeByCorners(String cornerA, String cornerB) {
        int[] rowIndA = new int[]{0};
        int[] colIndA = new int[]{0};
        AddressParser.parseCell(cornerA, rowIndA, colIndA);
        int firstRow = rowIndA[0];
        int firstColumn = colIndA[0];
        int[] rowIndB = new int[]{0};
        int[] colIndB = new int[]{0};
        AddressParser.parseCell(cornerB, rowIndB, colIndB);
        int lastRow = rowIndB[0];
        int lastColumn = colIndB[0];
        if(firstRow <= lastRow && firstColumn <= lastColumn) {
            return this.createRange(firstRow, firstColumn, lastRow - firstRow + 1, lastColumn - firstColumn + 1);
        } else {
            throw new IllegalArgumentException("The row and column index of upper left cell should be no more than lower right cell.");
        }
    }

    byte getCellFlags() {
        return this.cellTable.flags;
    }

    int getColumnStyleAt(int columnIndex) {
        return this.columnStore.getMeasure(columnIndex);
    }


    /** Releases the sheet's cells. */
    public void dispose() {
        this.clear();
    }

    /** The width of a column in pixels, converted as getDefaultColumnWidthPixels converts the default. */
    int getColumnWidthPixel(int column) {
        int pixels = ColumnWidthUtil.toWidthChars(this.getColumnStore().getValueAt(column), this.getSheetOptions());
        return this.workbook.isDoubleWidth() ? pixels << 1 : pixels;
    }

    /** The height of a row in pixels (getRowHeightPixelsAt). */
    int getRowHeightPixel(int row) {
        return this.getRowHeightPixelsAt(row);
    }

    /** The column entries of the sheet (getColumnStore). */
    RangeSpans getRangeSpans() {
        return this.getColumnStore();
    }

    /** The cell at row and column as a Model; null when the cell is not there. */
    Model getModel(int rowIndex, int column) {
        SheetRow row = this.getRowRef(rowIndex);
        if (row == null) {
            return null;
        }
        int index = row.row.indexOf(column);
        return index < 0 ? null : new Model(row, index);
    }
}
