package app.sheet;

/**
 * An item placed at a row and a column (a data point of a chart series, by category and series);
 * ByRowColumnComparator orders items by these.
 */
interface PositionedItem {
    int getRow();

    int getColumn();
}
