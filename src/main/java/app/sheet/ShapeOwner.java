package app.sheet;

/**
 * The item a data-table cell stands for (a data point: row by category, column by series) with
 * the line its key is drawn in; RowLayout reads the line's pattern.
 */
interface ShapeOwner extends PositionedItem {
    LeaderLine getFillStyle();
}
