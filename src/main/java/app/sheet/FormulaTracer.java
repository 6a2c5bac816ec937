package app.sheet;

import app.util.ExceptionFormatter;

/**
 * Logs the formula cells of one sheet as they are calculated, while the calculation traces
 * (EvaluationState.tracing; CellEvaluator.evaluateFormula).
 */
class FormulaTracer {
    private final ItemStore store;

    FormulaTracer(ItemStore store) {
        this.store = store;
    }

    void trace(ByteValue cell) {
        ExceptionFormatter.log("Calculating " + this.store.getOwner().getName() + "!" + CellRefParser.formatCell(cell.row, cell.column));
    }
}
