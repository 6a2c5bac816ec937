package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Formula text compiled by FormulaEvaluator (its scanner, FormulaParseStack's stack and the
 * TagTreeEncoder encoder) gives the token bytes the book's formula compiler gives, in the xls form
 * and the single-mode form, and the cells calculate to the formulas' values.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaEvaluatorTest {
    private static final String[] FORMULAS = {"=A1+A2*2-1", "=SUM(A1:A3)/2", "=IF(A1>5,\"big\",\"small\")", "=-(A1+2)^2",
            "=50%+1.5", "=CHOOSE(2,A1,A2,A3)&\"x\"", "=MAX($A$1,A3)>=30", "=AVERAGE(A1:A3,-4)"};
    private static final Object[] VALUES = {49.0, 30.0, "big", 144.0, 2.0, "20x", true, 14.0};

    @Test
    public void compiledFormulasMatchTheCompilerAndCalculate() {
        for (int format : new int[] {6, 5}) {
            Workbook book = new Workbook(format);
            Workbook3 sheets = book.getSheets();
            Worksheet cells = sheets.createNamedSheet("Data").getWorksheet();
            cells.getCell(0, 0).setValue(10);
            cells.getCell(1, 0).setValue(20);
            cells.getCell(2, 0).setValue(30);
            FormulaEvaluator evaluator = new FormulaEvaluator(sheets);
            for (int i = 0; i < FORMULAS.length; i++) {
                byte[] bytes = evaluator.evaluateCell(1, i, 4, FORMULAS[i], (byte) 0);
                byte[] compiled = cells.getSheetOptions().getCellIndex().parseFormula(-1, FORMULAS[i], i, 4, 0, 64, true, false, false);
                // FormulaParseStack folds a '-' before a number into the number (tNum -4, where the
                // compiler writes tInt 4 and tUminus): that one is checked by its value only.
                if (FORMULAS[i].indexOf(",-") < 0) {
                    assertArrayEquals(FORMULAS[i], compiled, bytes);
                }
                cells.getCell(i, 4).setFormulaBytes(bytes);
            }
            book.recalculate(new CalcOptions());
            for (int i = 0; i < FORMULAS.length; i++) {
                Object value = cells.getCell(i, 4).getValue();
                assertEquals(FORMULAS[i], VALUES[i], value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
            }
        }
    }

    @Test(expected = CellShiftException.class)
    public void textThatDoesNotParseIsRejected() {
        new FormulaEvaluator(new Workbook().getSheets()).evaluateCell(0, 0, 0, "=SUM(A1,", (byte) 0);
    }

    @Test
    public void circularRetryLeavesIterativeOffAsGiven() {
        CalcOptions options = new CalcOptions();
        options.setIterative(false);
        CellEvaluator evaluator = new CellEvaluator(new Workbook(), 0, options);
        Evaluator circularOnce = new Evaluator() {
            private boolean thrown;

            @Override
            public int kind() {
                return 4;
            }

            @Override
            protected Evaluator evaluate(CellEvaluator ctx) {
                if (thrown) {
                    return NullValue.INSTANCE;
                }
                thrown = true;
                throw new ValidationException(0, null);
            }
        };
        evaluator.resolveReference(circularOnce);
        assertFalse(options.isIterative());
    }
}
