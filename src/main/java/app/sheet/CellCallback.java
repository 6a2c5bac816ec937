package app.sheet;

/**
 * What a Visitor is handed with each cell it visits (row, column) of a table list. Nothing calls
 * on it yet.
 */
interface CellCallback {
}
