package app.sheet;

/**
 * The rows of a sheet, kept sorted by row number in arrays that grow by doubling. Rows are
 * addressed by position (0..size()-1); the lookups turn a row number into a position, or into
 * -(insertion point) - 1 when the sheet has no such row.
 */
class RowStoreSimple extends AbstractTableGroup {
    int[] keys;
    CellSheet[] rows;
    int count;
    int rowIncrement;
    int columnCapacity;
    RangeListener sharedTable;
    ItemStore formulaStore;

    RowStoreSimple(int rowCapacity, int columnCapacity, RangeListener sharedTable, ItemStore formulaStore) {
        this.keys = new int[Math.max(rowCapacity, 1)];
        this.rows = new CellSheet[this.keys.length];
        this.columnCapacity = columnCapacity;
        this.sharedTable = sharedTable;
        this.formulaStore = formulaStore;
    }

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public int positionOf(int key) {
        return this.searchFrom(key, 0, -1);
    }

    @Override
    public int findAt(int key, int hint) {
        if (hint >= 0 && hint < this.count && this.keys[hint] == key) {
            return hint;
        }
        return this.searchFrom(key, 0, -1);
    }

    @Override
    public int searchFrom(int key, int start, int limit) {
        int low = Math.max(start, 0);
        int high = limit < 0 || limit >= this.count ? this.count - 1 : limit;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int value = this.keys[middle];
            if (value < key) {
                low = middle + 1;
            } else if (value > key) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return -(low + 1);
    }

    @Override
    public int findBoundary(int from, boolean last) {
        int next = last ? (from < 0 ? this.count - 1 : from - 1) : from + 1;
        return next >= 0 && next < this.count ? next : -1;
    }

    @Override
    public int findStart(int n) {
        int position = this.positionOf(n);
        if (position < 0) {
            position = -position - 1;
        }
        return position < this.count ? position : -1;
    }

    @Override
    public int rangeStart(int first, int second) {
        int from = this.findStart(first);
        if (from < 0) {
            return 0;
        }
        int to = second < 0 ? this.count - 1 : this.positionOf(second);
        if (to < 0) {
            to = -to - 2;
        }
        return to < from ? 0 : to - from + 1;
    }

    // Walks the positions start..end (a negative bound is open), last to first when reverse.
    @Override
    public IntIterator getRangeAt(int start, int end, boolean reverse) {
        return new PositionWalk(start < 0 ? 0 : start, end < 0 ? this.count - 1 : Math.min(end, this.count - 1), reverse);
    }

    @Override
    public IntIterator getFullRange() {
        return this.getRangeAt(-1, -1, false);
    }

    // The row number at position.
    @Override
    public int valueAt(int index) {
        return this.keys[index];
    }

    // Gives the row at position start the number key; the caller keeps the rows in order.
    @Override
    public void setRange(int start, int key) {
        this.keys[start] = key;
        this.rows[start].setRowIndex(key);
    }

    // Number of cells in the row at position.
    @Override
    public int lengthOf(int index) {
        return this.rows[index].size();
    }

    // Removes the rows at positions start..end and gives how many they were.
    @Override
    public int countBetween(int start, int end) {
        int removed = end - start + 1;
        if (removed <= 0) {
            return 0;
        }
        this.removeFrom(start, removed);
        return removed;
    }

    // Removes the row at position; -1 removes every row.
    @Override
    public void removeAt(int index) {
        if (index < 0) {
            this.removeFrom(0, -1);
        } else {
            this.removeFrom(index, 1);
        }
    }

    // Moves the rows numbered start and above down by count rows.
    @Override
    public void insertRange(int start, int count) {
        this.shift(start, start + count);
    }

    // True when a row numbered start..end exists.
    @Override
    public boolean containsRange(int start, int end) {
        int position = this.findStart(start);
        return position >= 0 && (end < 0 || this.keys[position] <= end);
    }

    /**
     * Removes count rows from position on (-1: to the end); a removed row is marked with
     * position -1 so cursors still holding it refuse to work.
     */
    @Override
    public void removeFrom(int position, int count) {
        int end = count < 0 ? this.count : Math.min(this.count, position + count);
        if (end <= position) {
            return;
        }
        for (int i = position; i < end; i++) {
            this.rows[i].setPosition(-1);
        }
        System.arraycopy(this.keys, end, this.keys, position, this.count - end);
        System.arraycopy(this.rows, end, this.rows, position, this.count - end);
        for (int i = this.count - (end - position); i < this.count; i++) {
            this.rows[i] = null;
        }
        this.count -= end - position;
        this.renumber(position);
    }

    // Sets the store's growth: room for rowCapacity rows, growing by increment (0: doubling).
    @Override
    public void resize(int rowCapacity, int increment) {
        this.rowIncrement = increment;
        this.ensureCapacity(rowCapacity);
    }

    // Byte index (0 or 1) of the row at position row: its outline flag bytes.
    @Override
    public void fillCell(int row, int column, byte value) {
        this.rows[row].setFlags(column, value);
    }

    @Override
    public byte readByte(int row, int column) {
        return this.rows[row].getFlags(column);
    }

    // Removes the cells of columns firstColumn..lastColumn in the rows numbered firstRow..lastRow.
    @Override
    public void fillRect(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        int position = this.findStart(firstRow);
        if (position < 0) {
            return;
        }
        for (; position < this.count && (lastRow < 0 || this.keys[position] <= lastRow); position++) {
            CellSheet row = this.rows[position];
            int first = row.seek(firstColumn, false);
            if (first < 0) {
                continue;
            }
            int last = lastColumn < 0 ? row.size() - 1 : row.seek(lastColumn, true);
            if (last >= first) {
                row.removeFrom(first, last - first + 1);
            }
        }
    }

    // Renumbers the rows numbered from and above by to - from; moving them up (to < from) first
    // drops the rows numbered to..from-1.
    @Override
    public void shift(int from, int to) {
        int delta = to - from;
        if (delta == 0) {
            return;
        }
        if (delta < 0) {
            int gone = this.findStart(to);
            if (gone >= 0) {
                int end = this.findStart(from);
                this.removeFrom(gone, (end < 0 ? this.count : end) - gone);
            }
        }
        int position = this.findStart(delta < 0 ? to : from);
        if (position < 0) {
            return;
        }
        for (int i = position; i < this.count; i++) {
            this.keys[i] += delta;
            this.rows[i].setRowIndex(this.keys[i]);
        }
    }

    /**
     * Inserts a new row at position (an insertion point), numbered and set up from flags, with
     * room for length cells. Gives its position.
     */
    @Override
    public int allocate(int index, RecordFlags flags, int length) {
        this.ensureCapacity(this.count + 1);
        int tail = this.count - index;
        if (tail > 0) {
            System.arraycopy(this.keys, index, this.keys, index + 1, tail);
            System.arraycopy(this.rows, index, this.rows, index + 1, tail);
        }
        CellSheet row = new CellSheet(flags.row);
        row.writeRecord(flags, 15);
        this.keys[index] = flags.row;
        this.rows[index] = row;
        this.count++;
        this.renumber(index);
        return index;
    }

    @Override
    public CellSheet getRow(int index) {
        return this.rows[index];
    }

    // The row numbered key (an Integer or a RecordFlags), null when the sheet has none.
    @Override
    public CellSheet getRowFor(Object key) {
        int row = key instanceof RecordFlags ? ((RecordFlags) key).row : ((Number) key).intValue();
        int position = this.positionOf(row);
        return position < 0 ? null : this.rows[position];
    }

    // The stored height of the row at position, in twentieths of a point.
    @Override
    public int getRowCount(int index) {
        return this.rows[index].readRecord(new RecordFlags(), 1).size;
    }

    @Override
    public RecordFlags readRow(int index, RecordFlags flags, int length) {
        return this.rows[index].readRecord(flags, length);
    }

    @Override
    public void writeRow(int index, RecordFlags flags, int length) {
        this.rows[index].writeRecord(flags, length);
    }

    @Override
    public void setStyleTable(RangeListener table) {
        this.sharedTable = table;
    }

    private void renumber(int from) {
        for (int i = from; i < this.count; i++) {
            this.rows[i].setPosition(i);
        }
    }

    void ensureCapacity(int needed) {
        if (needed <= this.keys.length) {
            return;
        }
        int size = this.rowIncrement > 0 ? Math.max(needed, this.keys.length + this.rowIncrement) : Math.max(needed, this.keys.length * 2);
        int[] newKeys = new int[size];
        CellSheet[] newRows = new CellSheet[size];
        System.arraycopy(this.keys, 0, newKeys, 0, this.count);
        System.arraycopy(this.rows, 0, newRows, 0, this.count);
        this.keys = newKeys;
        this.rows = newRows;
    }

    /**
     * Walk over the positions from..to (backward when reverse); next and nextIndex give the next
     * position, -1 at the end.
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

        // Continues at the first row numbered key or above (at most, walking back).
        public void seek(int key) {
            int position = positionOf(key);
            if (position < 0) {
                position = this.reverse ? -position - 2 : -position - 1;
            }
            this.cursor = position;
        }

        public void restore(int offset, int key) {
            this.cursor = offset;
        }
    }

    @Override
    public void markEnd(int spare, int minimum) {
        int size = Math.max(Math.max(this.count + Math.max(spare, 0), minimum), 1);
        if (size >= this.keys.length) {
            return;
        }
        int[] newKeys = new int[size];
        CellSheet[] newRows = new CellSheet[size];
        System.arraycopy(this.keys, 0, newKeys, 0, this.count);
        System.arraycopy(this.rows, 0, newRows, 0, this.count);
        this.keys = newKeys;
        this.rows = newRows;
    }
}
