package app.sheet;

/**
 * An item placed at a row and a column (a data point of a chart series, by category and series);
 * ByPositionComparator2 orders items by these.
 */
interface PositionedItem {
    int getRow();

    int getColumn();
}
