package app.sheet;

/**
 * The visitor a refresh leaves on a table list: the first visit brings the tables up to date
 * (TableList.updateTables) and hands the list back a plain TableVisitor.
 */
class RefreshingTableVisitor extends TableVisitor {

    RefreshingTableVisitor(TableList tables) {
        super(tables);
    }

    @Override
    public void visit(int row, int column, CellCallback callback) {
        this.tables.updateTables();
        this.tables.state = new TableVisitor(this.tables);
        super.visit(row, column, callback);
    }
}
