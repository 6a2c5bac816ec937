package app.sheet;

import app.util.ArrayUtils;

// Range view over a sheet cell source
class CellRangeView extends RowRangeBase {

    // Cell source the view reads from.
    private CellSheet source;

    // Sheet coordinates covered by this view.
    private int start;
    /**
     * start and end are sheet coordinates; every offset in this class is measured from start.
     */
    private int end;

    // First and last offset with data within the view.
    private int firstCol;
    /**
     * firstCol and lastCol are offsets from start and are both -1 when no non-empty cell exists.
     * Whenever firstCol < lastCol, rowCursor is set.
     */
    private int lastCol;

    // Iterator over occupied cells of the view.
    private IntIterator rowCursor;

    // Current record pointer within the cell source.
    private int cursor = -1;

    // Scratch cell value for reading values without allocation.
    private CellValue scratch = new CellValue();

    // Creates a view over the cells between start and end
    public CellRangeView(CellEvaluator wb, Sheet sheet, CellSheet cells, int start, int end) {
        super(wb, sheet);
        int first = -1;
        this.source = cells;
        this.start = start;
        this.end = end;
        int[] dims = new int[]{-1, -1};
        // findRange fills dims with the first and last record positions of the range. Those
        // records may hold empty cells, which the steps below trim off.
        boolean found = cells.findRange(start, end, dims);
        IntIterator rangeRows = null;
        int last;
        if (found) {
            IntIterator rows = source.iterate(this.start, cursor = dims[0], this.end, dims[1], false);
            short firstRow;
            boolean searched;
            // An empty first record is consumed and the scan moves forward to the first non-empty
            // one. searched records that the bounds changed, so the iterator has to be rebuilt
            // over the trimmed range.
            if (source.cellType(cursor) == 0) {
                rows.next();
                while (true) {
                    int next = rows.next();
                    cursor = next;
                    if (next < 0) {
                        // no non-empty value found
                        rowCursor = null;
                        // -1 marks an all-empty range and becomes firstCol below.
                        firstRow = -1;
                    } else {
                        if (source.cellType(next) == 0) {
                            continue;
                        }
                        // set the first value
                        firstRow = (this.current = source.readCell(cursor, scratch, 7)).format;
                        dims[0] = cursor;
                    }
                    searched = true;
                    break;
                }
            } else {
                firstRow = (this.current = source.readCell(cursor, scratch, 7)).format;
                searched = false;
            }
            if (firstRow > -1) {
                // More than one record remains; otherwise the first and last value are the same
                // cell.
                if (dims[1] > cursor) {
                    // last value is after first value
                    int lastRow;
                    if (source.cellType(dims[1]) != 0) {
                        lastRow = source.coordinateOf(dims[1]);
                    } else {
                        // find the last value
                        IntIterator back = source.iterate(firstRow, cursor, this.end, dims[1], true);
                        back.next();
                        while (source.cellType(cursor = back.next()) == 0) {
                            // skip empty cells
                        }
                        lastRow = source.coordinateOf(cursor);
                        dims[1] = cursor;
                        cursor = dims[0];
                        searched = true;
                    }
                    if (searched) {
                        // Trimming can leave a single cell. No iterator is built then, because the
                        // single-cell paths never read rowCursor.
                        if (firstRow < lastRow) {
                            rangeRows = source.iterate(firstRow, cursor, lastRow, dims[1], false);
                        }
                    } else {
                        rangeRows = rows;
                    }
                    // Offsets are relative to start: start 10 with data at 12 and 15 gives
                    // firstCol 2 and lastCol 5.
                    last = lastRow - this.start;
                    first = firstRow - this.start;
                } else {
                    first = firstRow - this.start;
                    last = first;
                }
            } else {
                rangeRows = rows;
                first = firstRow;
                last = -1;
            }
        } else {
            last = -1;
        }
        rowCursor = rangeRows;
        firstCol = first;
        lastCol = last;
    }

    // Copy of a range view with known data bounds
    private CellRangeView(CellEvaluator wb, Sheet sheet, CellSheet cells, int start, int end, int firstCol, int lastCol) {
        super(wb, sheet);
        this.source = cells;
        this.start = start;
        this.end = end;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
        // The iterator covers only the known data bounds. Only an empty copy leaves rowCursor
        // null.
        if (lastCol > -1) {
            rowCursor = cells.iterateRange(start + firstCol, start + lastCol, false);
        }
    }

    // Cell at column index
    public CellValue getCellValue(int ignoredRow, int col) {
        // Offsets outside the data bounds hold no value. A single-cell view answers from the
        // cached current value.
        if (col < firstCol || col > lastCol) {
            return null;
        }
        if (firstCol == lastCol) {
            return current;
        }
        // cursor is a search hint. A negative result encodes the insertion point as -(point)-1,
        // which becomes the next hint.
        int idx = source.search(start + col, cursor);
        cursor = idx;
        if (idx < 0) {
            cursor = -idx - 1;
            return null;
        }
        return source.readCell(idx, scratch, readMode);
    }

    // Cell evaluator at column position
    @Override
    public Evaluator getEvaluator(int ignoredRow, int col) {
        if (col < firstCol || col > lastCol) {
            return NullValue.INSTANCE;
        }
        if (firstCol == lastCol) {
            if (currentEvaluator == null) {
                currentEvaluator = createEvaluator();
            }
            return currentEvaluator;
        }
        // Same search as getCellValue, but a missing cell yields NullValue instead of null.
        int idx = source.search(start + col, cursor);
        cursor = idx;
        if (idx < 0) {
            cursor = -idx - 1;
            return NullValue.INSTANCE;
        }
        return toEvaluator(source.readCell(idx, scratch, 4));
    }

    // Sets the current position in the view
    @Override
    public boolean moveTo(int col) {
        if (firstCol < 0) {
            return false;
        }
        // Any position at or before the first value rewinds to the first value. A single-cell view
        // needs no rewind.
        if (col <= firstCol) {
            if (firstCol < lastCol) {
                rowCursor.reset();
                // Pull the first entry...
                current = source.readCell(rowCursor.next(), scratch, readMode);
                currentEvaluator = null;
            }
            return true;
        }
        if (col > lastCol) {
            return false;
        }
        // The seek is followed by next(), so a position on an empty cell lands on the following
        // non-empty one.
        rowCursor.seek(start + col);
        return next();
    }

    // Same as moveTo(col)
    @Override
    public boolean moveToCell(int ignoredRow, int col) {
        return moveTo(col);
    }

    // The view has a single row, so it is its own row range
    @Override
    public CellRangeCursor enterRow(int row) {
        return this;
    }

    @Override
    public int getLastRow() {
        return 1;
    }

    // Single cell source for a column position
    @Override
    public CellRangeCursor cellAt(int index) {
        CellValue cv = getCellValue(0, index);
        return new EmptySource(evaluator, sheet, cv);
    }

    // Copies this view
    @Override
    public CellRangeCursor copy(CellEvaluator wb) {
        CellRangeView cv = new CellRangeView(evaluator, sheet, source, start, end, firstCol, lastCol);
        cv.copyStateFrom(this);
        // The search hint and the single-cell delivered flag carry over to the copy.
        cv.cursor = cursor;
        return cv;
    }

    // Number of positions covered by the view
    @Override
    public int getFirstCol() {
        // This is the view's width: start 10 and end 14 give 5.
        return end - start + 1;
    }

    // Same as getFirstCol()
    @Override
    public int computeSize() {
        return getFirstCol();
    }

    // Converts view to array-based range
    @Override
    public CellRangeCursor toArrayRange(CellEvaluator wb) {
        if (lastCol < 0) {
            // An empty view becomes a NullValue error result with the full width.
            return new ErrorResult(NullValue.INSTANCE, 8, 1, getFirstCol());
        }
        Evaluator[] newValues;
        if (lastCol != firstCol) {
            // The array spans only the data bounds and gaps stay NullValue. ArrayRange is shifted
            // by -firstCol so its indexes remain view offsets.
            newValues = new Evaluator[lastCol - firstCol + 1];
            ArrayUtils.fillObjects(newValues, 0, newValues.length, NullValue.INSTANCE);
            CellValue walk = new CellValue();
            rowCursor.reset();
            while (true) {
                int nextIndex = rowCursor.next();
                if (nextIndex < 0) {
                    CellValue lv = current;
                    if (lv != null) {
                        // After the full walk, the iterator is moved past the current value so
                        // that a running next() sequence resumes where it was.
                        rowCursor.seek(lv.format + 1);
                    }
                    break;
                }
                if (source.cellType(nextIndex) != 0) {
                    CellValue cv = source.readCell(nextIndex, walk, 5);
                    // For example, start 10, firstCol 2 and a cell at coordinate 15 go to slot 3.
                    newValues[(cv.format - start) - firstCol] = toEvaluator(cv);
                }
            }
        } else {
            if (currentEvaluator == null) {
                currentEvaluator = createEvaluator();
            }
            newValues = new Evaluator[]{currentEvaluator};
        }
        return new ArrayRange(newValues, false, -firstCol, getFirstCol(), 8, NullValue.INSTANCE, -1, false);
    }

    // Resets iteration
    @Override
    public void reset() {
        if (lastCol > firstCol) {
            rowCursor.reset();
        } else if (firstCol > -1) {
            // A single-cell view uses cursor as a delivered flag. Setting it to -1 lets next()
            // report the cell once more.
            cursor = -1;
        }
    }

    // Moves to the next non-empty cell
    @Override
    public boolean next() {
        if (firstCol < 0) {
            return false;
        }
        if (firstCol == lastCol) {
            // cursor > -1 means the single cell was already delivered. The constructor leaves it
            // at a record position, so next() reports the cell only after reset().
            if (cursor > -1) {
                return false;
            }
            cursor = 0;
            return true;
        }
        int nextIndex = rowCursor.next();
        if (nextIndex < 0) {
            return false;
        }
        // Empty records inside the range are skipped.
        if (source.cellType(nextIndex) == 0) {
            do {
                nextIndex = rowCursor.next();
                if (nextIndex < 0) {
                    return false;
                }
            } while (source.cellType(nextIndex) == 0);
        }
        current = source.readCell(nextIndex, scratch, readMode);
        // The cached evaluator is dropped so it is rebuilt for the new current value.
        currentEvaluator = null;
        return true;
    }

    @Override
    public int getStartRow() {
        return 0;
    }

    // Offset of the current cell within the view
    @Override
    public int getCurrentOffset() {
        // Needs current to be set.
        return current.format - start;
    }

    // Offset of the current cell within the view
    @Override
    public int getCurrentColumn() {
        return current.format - start;
    }

    @Override
    public boolean isTransposed() {
        return false;
    }

    @Override
    public boolean isSparse() {
        return true;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isSingleRow() {
        return true;
    }

    // 0 if the view has data, else -1
    @Override
    public int getFirstDataRow() {
        return firstCol >= 0 ? 0 : -1;
    }

    // 0 if the view has data, else -1
    @Override
    public int getLastDataRow() {
        return lastCol >= 0 ? 0 : -1;
    }

    // First offset with data
    @Override
    public int getFirstDataColumn() {
        return firstCol;
    }

    // Last offset with data
    @Override
    public int getLastDataColumn() {
        return lastCol;
    }

    // First offset with data
    @Override
    public int getMinColumn() {
        return firstCol;
    }

    // Last offset with data
    @Override
    public int getMaxColumn() {
        return lastCol;
    }
}
