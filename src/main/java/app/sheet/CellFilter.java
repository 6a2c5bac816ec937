package app.sheet;

/**
 * Chooses cells of a row record while a search or a walk goes over them: accept is asked for
 * the cell at position of row.
 */
interface CellFilter {
    boolean accept(CellSheet row, int position);
}
