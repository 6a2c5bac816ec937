/*
 * Receives a row, a column and a CellCallback on each visit call.
 */
package app.sheet;

interface Visitor {
    void visit(int row, int column, CellCallback callback);
}
