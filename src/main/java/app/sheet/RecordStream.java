package app.sheet;

/**
 * One cell's entry of a sheet stream group: the cell (row, column) and the entry's bytes, as
 * SerializedBlock writes them.
 */
class RecordStream {
    int row;
    int column;
    byte[] data;

    RecordStream(int row, int column, byte[] data) {
        this.row = row;
        this.column = column;
        this.data = data;
    }

    int getRow() {
        return row;
    }

    int getColumn() {
        return column;
    }
}
