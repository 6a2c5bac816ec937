package app.sheet;

/**
 * The visitor of a sheet's table list: it finds the table a visited cell lies in (the most
 * recently added one where tables overlap).
 */
class TableVisitor implements Visitor {
    final TableList tables;
    // The index of the table the last visited cell lay in, -1 when none.
    int lastTable = -1;

    TableVisitor(TableList tables) {
        this.tables = tables;
    }

    @Override
    public void visit(int row, int column, CellCallback callback) {
        this.lastTable = this.tables.findTableAt(row, column);
    }
}
