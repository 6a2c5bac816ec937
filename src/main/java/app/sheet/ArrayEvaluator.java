package app.sheet;

/**
 * FormulaEvaluator's array part, held for the book whose formulas it encodes. FormulaEvaluator
 * only creates it: array formulas reach the encoder through FormulaEvaluator.evaluateFormula.
 */
class ArrayEvaluator {
    private final Workbook3 book;

    ArrayEvaluator(Workbook3 book) {
        this.book = book;
    }
}
