/*
 * Holds a row and column that CellRefParser formats into a reference string or parses from one;
 * parse receives both values through one-element arrays used as out parameters.
 */
package app.sheet;

public class GridPosition {
    public String format() {
        return CellRefParser.formatRef(row, column);
    }

    public void parse(String reference) {
        int[] rowA = new int[]{0};
        int[] colA = new int[]{0};

        CellRefParser.parseRef(reference, rowA, colA);

        int rws = rowA[0];
        int cls = colA[0];
        this.row = rws;
        this.column = cls;
    }

    private int row;
    private int column;
}
