package app.sheet;

/**
 * A range cursor whose cells come as its range is stepped (getRange().isExhausted()): a cached
 * one is reset and stepped before it is handed on again (FormulaArray).
 */
interface DeferredNode extends CellRangeCursor {
}
