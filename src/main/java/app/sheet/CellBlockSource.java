package app.sheet;

/**
 * The cells of a sheet from the rows it held when the source was made (CellCache): rows added or
 * removed later are not seen.
 */
class CellBlockSource extends PlainCellIterator {
    private final CellSheet[] rows;

    CellBlockSource(Sheet sheet) {
        super(sheet);
        this.rows = new CellSheet[this.store.size()];
        for (int i = 0; i < this.rows.length; i++) {
            this.rows[i] = this.store.getRow(i);
        }
    }

    @Override
    CellSheet rowAt(int position) {
        return position < this.rows.length ? this.rows[position] : null;
    }
}
