package app.sheet;

/**
 * Makes the formula evaluators the page layout reads cell values through: each has its own
 * calculation state over the workbook, without tracing, with default calculation options.
 */
final class EvaluatorFactory {
    private EvaluatorFactory() {
    }

    static CellEvaluator create(Workbook workbook) {
        return new CellEvaluator(workbook, 0, new CalcOptions());
    }

    /** The same for the cells of one sheet: references without a sheet name read that sheet. */
    static CellEvaluator createForSheet(Sheet sheet) {
        return new CellEvaluator(sheet, 0, new CalcOptions());
    }
}
