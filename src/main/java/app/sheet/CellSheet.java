package app.sheet;

/**
 * The record of one row: its settings (a RecordFlags: height, format, options, plus the packed
 * flag word and the outline byte) and its cells, kept sorted by column. Each cell is a
 * CellValue whose format field holds its column, with a style index (-1 for none) beside it.
 * Cells are addressed by position (0..size()-1); the find methods turn a column into a position.
 */
class CellSheet {
    private int rowNumber = -1;
    private int position;
    private RecordFlags info = new RecordFlags();
    private int flagWord;
    private byte[] flagBytes = new byte[2];

    private int count;
    private int[] columns = new int[4];
    private CellValue[] values = new CellValue[4];
    private int[] styles = new int[4];
    private int[] valueIndexes = new int[4];

    CellSheet() {
    }

    CellSheet(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    int getRowNumber() {
        return this.rowNumber;
    }

    int getRow() {
        return this.rowNumber;
    }

    int getRowIndex() {
        return this.rowNumber;
    }

    void setRowIndex(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    // Place of the row in its store; -1 once the row was removed.
    int getPosition() {
        return this.position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    // Word 0 is the packed flag word (see RecordFlags); the row keeps no other words.
    int readWord(int index) {
        return index == 0 ? this.flagWord : 0;
    }

    void writeWord(int index, int value) {
        if (index == 0) {
            this.flagWord = value;
        }
    }

    byte getFlags(int index) {
        return this.flagBytes[index];
    }

    void setFlags(int index, byte flags) {
        this.flagBytes[index] = flags;
    }

    int getFormatIndex() {
        return this.info.formatIndex;
    }

    void setFormatIndex(int formatIndex) {
        this.info.formatIndex = formatIndex;
    }

    int getRowStyle() {
        return this.info.formatIndex;
    }

    void setRowStyle(int formatIndex) {
        this.info.formatIndex = formatIndex;
    }

    /**
     * Copies the parts of the row's settings named by parts (see RecordFlags) into dest, with
     * the row number, and gives dest.
     */
    RecordFlags readRecord(RecordFlags dest, int parts) {
        dest.copyFrom(this.info, parts);
        dest.row = this.rowNumber;
        return dest;
    }

    RecordFlags readFlags(RecordFlags dest, int parts) {
        return this.readRecord(dest, parts);
    }

    RecordFlags readRow(RecordFlags dest, int parts) {
        return this.readRecord(dest, parts);
    }

    void writeRecord(RecordFlags source, int parts) {
        this.info.copyFrom(source, parts);
    }

    // A row record belongs to one store only.
    boolean isShared() {
        return false;
    }

    int size() {
        return this.count;
    }

    int getCount() {
        return this.count;
    }

    int cellCount() {
        return this.count;
    }

    int getLength() {
        return this.count;
    }

    /**
     * Position of the cell in column, or -(insertion point) - 1 when the row has none there.
     * hint is a position to look at first (-1 for none).
     */
    int findCell(int column, int hint) {
        if (hint >= 0 && hint < this.count && this.columns[hint] == column) {
            return hint;
        }
        int low = 0;
        int high = this.count - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int key = this.columns[middle];
            if (key < column) {
                low = middle + 1;
            } else if (key > column) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return -(low + 1);
    }

    int search(int column, int hint) {
        return this.findCell(column, hint);
    }

    // Position of the cell in column, or -(insertion point) - 1 when there is none.
    int positionOf(int column) {
        return this.findCell(column, -1);
    }

    // Position of the cell in column, -1 when there is none.
    int indexOf(int column) {
        int position = this.findCell(column, -1);
        return position < 0 ? -1 : position;
    }

    int indexOf(int column, int row) {
        return this.indexOf(column);
    }

    /**
     * The position after position (before it, going backward); -1 starts from the first (last)
     * cell. -1 when there is none.
     */
    int nextIndex(int position, boolean backward) {
        int next = backward ? (position < 0 ? this.count - 1 : position - 1) : position + 1;
        return next >= 0 && next < this.count ? next : -1;
    }

    int keyAt(int position) {
        return this.columns[position];
    }

    int columnAt(int position) {
        return this.columns[position];
    }

    int getColumnAt(int position) {
        return this.columns[position];
    }

    int coordinateOf(int position) {
        return this.columns[position];
    }

    // Moves the cell at position to column; the caller keeps the columns in order.
    void setColumnAt(int position, int column) {
        this.columns[position] = column;
        this.values[position].format = (short) column;
    }

    int resolveIndex(int index) {
        return index;
    }

    int offsetOf(int index) {
        return index;
    }

    /**
     * Position of the last cell at or before column (backward), or of the first at or after it;
     * a negative column means the last or the first cell. -1 when there is no such cell.
     */
    int seek(int column, boolean backward) {
        if (this.count == 0) {
            return -1;
        }
        if (column < 0) {
            return backward ? this.count - 1 : 0;
        }
        int position = this.findCell(column, -1);
        if (position >= 0) {
            return position;
        }
        int insert = -position - 1;
        if (backward) {
            return insert - 1;
        }
        return insert < this.count ? insert : -1;
    }

    /**
     * Reads the cell at position into dest: mask 1 the column (format field), 2 the index, 4 the
     * value. Gives dest.
     */
    CellValue readCell(int position, CellValue dest, int mask) {
        dest.copyFields(this.values[position], mask);
        if ((mask & 1) != 0) {
            dest.format = (short) this.columns[position];
        }
        return dest;
    }

    CellValue readCell(int position, CellValue dest) {
        return this.readCell(position, dest, 7);
    }

    CellValue readValue(int position, CellValue dest, int mask) {
        return this.readCell(position, dest, mask);
    }

    CellValue getCellValue(int position, CellValue dest, int mask) {
        return this.readCell(position, dest, mask);
    }

    CellValue resolveValue(int position, CellValue dest, int mask) {
        return this.readCell(position, dest, mask);
    }

    // The cell in column read into dest, null when the row has none there.
    CellValue getCell(int column, CellValue dest) {
        int position = this.positionOf(column);
        return position < 0 ? null : this.readCell(position, dest, 7);
    }

    /**
     * Inserts a copy of value at position; its format field names the column, which must keep
     * the cells in column order.
     */
    void storeCell(int position, CellValue value) {
        this.ensureCapacity(this.count + 1);
        int tail = this.count - position;
        if (tail > 0) {
            System.arraycopy(this.columns, position, this.columns, position + 1, tail);
            System.arraycopy(this.values, position, this.values, position + 1, tail);
            System.arraycopy(this.styles, position, this.styles, position + 1, tail);
            System.arraycopy(this.valueIndexes, position, this.valueIndexes, position + 1, tail);
        }
        this.columns[position] = value.format;
        this.values[position] = new CellValue(value);
        this.styles[position] = -1;
        this.valueIndexes[position] = -1;
        this.count++;
    }

    // Replaces the cell at position with a copy of value, keeping its column and style.
    void putCell(int position, CellValue value) {
        CellValue copy = new CellValue(value);
        copy.format = (short) this.columns[position];
        this.values[position] = copy;
    }

    void setCell(int position, CellValue value) {
        this.putCell(position, value);
    }

    void resetCell(int position, CellValue value) {
        this.putCell(position, value);
    }

    /**
     * Copies the parts of value named by mask (2 the index, 4 the value) into the cell at
     * position; its column stays.
     */
    void putCellWithFlags(int position, CellValue value, int mask) {
        this.values[position].copyFields(value, mask & 6);
    }

    void writeCell(int position, CellValue value, int mask) {
        this.putCellWithFlags(position, value, mask);
    }

    void removeAt(int position) {
        int tail = this.count - position - 1;
        if (tail > 0) {
            System.arraycopy(this.columns, position + 1, this.columns, position, tail);
            System.arraycopy(this.values, position + 1, this.values, position, tail);
            System.arraycopy(this.styles, position + 1, this.styles, position, tail);
            System.arraycopy(this.valueIndexes, position + 1, this.valueIndexes, position, tail);
        }
        this.count--;
        this.values[this.count] = null;
    }

    // Removes count cells from position on; -1 removes all of them to the end of the row.
    void removeFrom(int position, int count) {
        int end = count < 0 ? this.count : Math.min(this.count, position + count);
        for (int i = end - 1; i >= position; i--) {
            this.removeAt(i);
        }
    }

    int typeAt(int position) {
        return this.values[position].type;
    }

    int getType(int position) {
        return this.values[position].type;
    }

    int cellType(int position) {
        return this.values[position].type;
    }

    int getCellType(int position) {
        return this.values[position].type;
    }

    int getRecordType(int position) {
        return this.values[position].type;
    }

    Object valueAt(int position) {
        return this.values[position].value;
    }

    Object getValue(int position) {
        return this.values[position].value;
    }

    Object getRecord(int position) {
        return this.values[position].value;
    }

    Object getCellRef(int position) {
        return this.values[position].value;
    }

    // Stores a number as the cell's value, as the style and string tables keep indexes.
    void setValue(int position, int value) {
        this.values[position].value = Integer.valueOf(value);
    }

    int styleAt(int position) {
        return this.styles[position];
    }

    int getIndex(int position) {
        return this.styles[position];
    }

    int getCellStyle(int position) {
        return this.styles[position];
    }

    int getFormat(int position) {
        return this.styles[position];
    }

    void setCellStyle(int position, int styleIndex) {
        this.styles[position] = styleIndex;
    }

    void setIndexAt(int position, int styleIndex) {
        this.styles[position] = styleIndex;
    }

    int getValueIndex(int position) {
        return this.valueIndexes[position];
    }

    void setValueIndex(int position, int index) {
        this.valueIndexes[position] = index;
    }

    // Number of cells in columns first..last; a negative bound is open.
    int countInRange(int first, int last) {
        int from = this.firstAtOrAfter(first);
        int to = this.lastAtOrBefore(last);
        return to < from ? 0 : to - from + 1;
    }

    private int firstAtOrAfter(int column) {
        if (column < 0) {
            return 0;
        }
        int position = this.findCell(column, -1);
        return position >= 0 ? position : -position - 1;
    }

    private int lastAtOrBefore(int column) {
        if (column < 0) {
            return this.count - 1;
        }
        int position = this.findCell(column, -1);
        return position >= 0 ? position : -position - 2;
    }

    // Walks the positions of all cells, first to last.
    IntIterator allIndexes() {
        return new PositionWalk(0, this.count - 1, false);
    }

    IntIterator cellIterator() {
        return this.allIndexes();
    }

    IntIterator allCells() {
        return this.allIndexes();
    }

    IntIterator indices() {
        return this.allIndexes();
    }

    IntIterator cellKeys() {
        return this.allIndexes();
    }

    IntIterator getColumnRange() {
        return this.allIndexes();
    }

    /**
     * Walks the positions of the cells in columns first..last (a negative bound is open), last
     * to first when reverse is set.
     */
    IntIterator getRangeAt(int first, int last, boolean reverse) {
        return new PositionWalk(this.firstAtOrAfter(first), this.lastAtOrBefore(last), reverse);
    }

    IntIterator indexesBetween(int first, int last, boolean reverse) {
        return this.getRangeAt(first, last, reverse);
    }

    IntIterator cellIterator(int first, int last, boolean reverse) {
        return this.getRangeAt(first, last, reverse);
    }

    IntIterator iterateRange(int first, int last, boolean reverse) {
        return this.getRangeAt(first, last, reverse);
    }

    // Positions of the first and last cells in columns first..last into dims; false when none.
    boolean findRange(int first, int last, int[] dims) {
        dims[0] = this.firstAtOrAfter(first);
        dims[1] = this.lastAtOrBefore(last);
        return dims[0] <= dims[1];
    }

    // Walks positions from..to, the cells of columns firstColumn..lastColumn, to..from when reverse.
    IntIterator iterate(int firstColumn, int from, int lastColumn, int to, boolean reverse) {
        return new PositionWalk(from, to, reverse);
    }

    // The members below are those that NodeBuffer, a row of one cell, overrides.
    IntIterator getRange(int first, int last, boolean reverse) {
        return this.getRangeAt(first, last, reverse);
    }

    IntIterator getDefaultRange() {
        return this.allIndexes();
    }

    void assignRecord(RecordFlags source, int parts) {
        this.writeRecord(source, parts);
    }

    RecordFlags getRecord(RecordFlags dest, int parts) {
        return this.readRecord(dest, parts);
    }

    CellValue selectValue(int position, CellValue dest) {
        return this.readCell(position, dest, 7);
    }

    byte getFlag(int index) {
        return this.getFlags(index);
    }

    void setFlag(int index, byte flags) {
        this.setFlags(index, flags);
    }

    int findIndex(int position, boolean backward) {
        return this.nextIndex(position, backward);
    }

    void setIndex(int position, int styleIndex) {
        this.setIndexAt(position, styleIndex);
    }

    int getId() {
        return this.info.id;
    }

    int getDepth() {
        return this.info.depth;
    }

    void setDepth(int depth) {
        this.info.depth = depth;
    }

    int getSteps() {
        return this.info.steps;
    }

    void setSteps(int steps) {
        this.info.steps = (short) steps;
    }

    // The number a formula (type 5) or string (type 4) cell refers to its table entry by; -1 else.
    int getOptionNumber(int position) {
        CellValue cell = this.values[position];
        return cell.type == 5 ? ((ByteValue) cell.value).index : cell.type == 4 ? ((Option) cell.value).index : -1;
    }

    void setOptionNumber(int position, int number) {
        CellValue cell = this.values[position];
        if (cell.type == 5)
            ((ByteValue) cell.value).index = number;
        else if (cell.type == 4)
            ((Option) cell.value).index = number;
    }

    // Moves the cells from position start on by delta columns.
    void shiftFormat(int start, int delta) {
        for (int i = Math.max(start, 0); i < this.count; i++)
            this.setColumnAt(i, this.columns[i] + delta);
    }

    void updateValue(int position, CellValue value) {
        this.putCellWithFlags(position, value, 4);
    }

    void mergeValue(int position, CellValue value, int mask) {
        this.putCellWithFlags(position, value, mask);
    }

    // Puts a copy of value into column (replacing the cell there); gives its position.
    int storeValue(int column, CellValue value) {
        CellValue cell = new CellValue(value);
        cell.format = (short) column;
        int position = this.findCell(column, -1);
        if (position >= 0) {
            this.putCell(position, cell);
            return position;
        }
        this.storeCell(-position - 1, cell);
        return -position - 1;
    }

    int storeValues(int flags, CellValue[] values, int column, int row) {
        return this.storeValue(column, values[column]);
    }

    // Copies source's cell at position (-1: its first) into column.
    int importValue(int column, CellSheet source, int position, int level, boolean flag) {
        if (position < 0)
            position = source.findIndex(-1, false);
        if (position > -1)
            this.storeValue(column, source.resolveValue(position, new CellValue(), 7));
        return 0;
    }

    boolean isConditional() {
        return false;
    }

    boolean canLeave() {
        return true;
    }

    boolean matches(int first, int second) {
        return false;
    }

    int getEntryCount() {
        return 0;
    }

    int getStart(int index) {
        return 0;
    }

    int getOffset(int first, int second) {
        return 0;
    }

    int getBound(int first, int second, int third) {
        return 0;
    }

    int getMaxType(int root, int max) {
        return 0;
    }

    int adjust(int first, int second) {
        return 0;
    }

    int getLevel(int level) {
        return 0;
    }

    Object getOwner() {
        return null;
    }

    void reset(int depth) {
    }

    void release(int index) {
    }

    void invalidate() {
    }

    void signal(int position, int mode) {
    }

    /**
     * Copies length cells of source from position sourceStart (-1: its first cell) into this
     * row, replacing cells in the same columns. target -1 keeps each cell's own column; styles
     * come along when withStyles is set.
     */
    void copyFrom(int target, CellSheet source, int sourceStart, int length, boolean withStyles) {
        int start = sourceStart < 0 ? 0 : sourceStart;
        int shift = target < 0 || source.count == 0 ? 0 : target - source.columns[start];
        for (int i = start; i < start + length && i < source.count; i++) {
            CellValue value = new CellValue(source.values[i]);
            value.format = (short) (source.columns[i] + shift);
            int position = this.findCell(value.format, -1);
            if (position < 0) {
                position = -position - 1;
                this.storeCell(position, value);
            } else {
                this.putCell(position, value);
            }
            if (withStyles) {
                this.styles[position] = source.styles[i];
            }
        }
    }

    private void ensureCapacity(int needed) {
        if (needed <= this.columns.length) {
            return;
        }
        int size = Math.max(needed, this.columns.length * 2);
        int[] newColumns = new int[size];
        CellValue[] newValues = new CellValue[size];
        int[] newStyles = new int[size];
        int[] newIndexes = new int[size];
        System.arraycopy(this.columns, 0, newColumns, 0, this.count);
        System.arraycopy(this.values, 0, newValues, 0, this.count);
        System.arraycopy(this.styles, 0, newStyles, 0, this.count);
        System.arraycopy(this.valueIndexes, 0, newIndexes, 0, this.count);
        this.columns = newColumns;
        this.values = newValues;
        this.styles = newStyles;
        this.valueIndexes = newIndexes;
    }

    /**
     * Walk over the positions from..to of this row (backward when reverse); next and nextIndex
     * both give the next position, -1 at the end.
     */
    private class PositionWalk implements IntIterator {
        private final int from;
        private final int to;
        private final boolean reverse;
        private int cursor;

        PositionWalk(int from, int to, boolean reverse) {
            this.from = from;
            this.to = to;
            this.reverse = reverse;
            this.reset();
        }

        public int next() {
            if (this.from > this.to || this.cursor < this.from || this.cursor > this.to) {
                return -1;
            }
            int position = this.cursor;
            this.cursor += this.reverse ? -1 : 1;
            return position;
        }

        public int nextIndex() {
            return this.next();
        }

        public void reset() {
            this.cursor = this.reverse ? this.to : this.from;
        }

        // Continues at the first cell whose column is at least key (at most, walking back).
        public void seek(int key) {
            this.cursor = this.reverse ? lastAtOrBefore(key) : firstAtOrAfter(key);
        }

        public void restore(int offset, int key) {
            this.cursor = offset;
        }
    }

    /**
     * Ends a bulk write of the row (the csv reader): storage reserved beyond the cells written is
     * given back, keeping spare free slots and at least minimum.
     */
    void finishRow(int spare, int minimum) {
        int size = Math.max(this.count + spare, minimum);
        if (size >= this.columns.length) {
            return;
        }
        int[] newColumns = new int[size];
        CellValue[] newValues = new CellValue[size];
        int[] newStyles = new int[size];
        int[] newIndexes = new int[size];
        System.arraycopy(this.columns, 0, newColumns, 0, this.count);
        System.arraycopy(this.values, 0, newValues, 0, this.count);
        System.arraycopy(this.styles, 0, newStyles, 0, this.count);
        System.arraycopy(this.valueIndexes, 0, newIndexes, 0, this.count);
        this.columns = newColumns;
        this.values = newValues;
        this.styles = newStyles;
        this.valueIndexes = newIndexes;
    }

    /**
     * Whether the row keeps its cells as value objects; a compact row has only the slot indices
     * (setValueIndex) of its cells.
     */
    boolean isExpanded() {
        for (int i = 0; i < this.count; i++) {
            if (this.values[i] != null) {
                return true;
            }
        }
        return false;
    }
}
