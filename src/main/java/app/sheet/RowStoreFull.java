package app.sheet;

/**
 * The row store that grows by fixed steps: rows by rowIncrement, and new rows start with room
 * for columnCapacity cells growing by columnIncrement.
 */
class RowStoreFull extends RowStoreSimple {
    int columnIncrement;

    RowStoreFull(int rowCapacity, int rowIncrement, int columnCapacity, int columnIncrement, RangeListener sharedTable, ItemStore formulaStore) {
        super(rowCapacity, columnCapacity, sharedTable, formulaStore);
        this.rowIncrement = rowIncrement;
        this.columnIncrement = columnIncrement;
    }
}
