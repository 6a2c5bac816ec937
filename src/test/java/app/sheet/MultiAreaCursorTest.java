/*
 * Parses the union (A1:A2,C3:D4) into a formula in F1 of a fresh sheet and builds a RefEvaluator
 * over its bytes. It then checks the cursor the union gives: its count, a read by flat position,
 * its cached bounds and the sum of an advance loop.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A union of two references, parsed from formula text, walked as one flat run of cells. */
@RunWith(RobolectricTestRunner.class)
public class MultiAreaCursorTest {

    @Test
    public void unionWalksEveryAreaInTurn() {
        Workbook book = new Workbook();
        Sheet sheet = book.getSheets().createNamedSheet("Data");
        Worksheet cells = sheet.getWorksheet();
        cells.getCell(0, 0).setValue(10);
        cells.getCell(1, 0).setValue(20);
        // Row 3, columns 2 and 3 are C4 and D4; C3 and D3 stay empty.
        cells.getCell(3, 2).setValue(1.5);
        cells.getCell(3, 3).setValue(2.5);
        Cell cell = cells.getCell(0, 5);
        cell.setFormulaBytes(cells.getSheetOptions().getCellIndex().parseFormula(-1, "=(A1:A2,C3:D4)", 0, 5, 0, 64, true, false, false));
        ByteValue formula = (ByteValue) cell.value.value;
        CellEvaluator evaluator = new CellEvaluator(sheet, 0, new CalcOptions());
        evaluator.setPosition(formula);
        Evaluator union = new RefEvaluator(evaluator, formula.data, 0, -1).parse();

        AreaCursor cursor = union.cursorFor(evaluator, false);
        // Two cells from A1:A2 plus four from C3:D4.
        assertEquals(6, cursor.getCount());
        // Flat position 5 is the second area's second row, second column (D4).
        assertEquals(2.5, ((NumericValue) cursor.cellAt(5, 0)).getValue(), 0);
        assertEquals(0, cursor.getCachedStart());
        assertEquals(6, cursor.getCachedEnd());
        cursor.reset();
        double sum = 0;
        int last = -1;
        // The loop starts after reset. Each advance moves one flat position on and returns false
        // once the last position is passed.
        while (cursor.advance()) {
            Evaluator value = cursor.getCurrent();
            sum += value.kind() == 3 ? ((NumericValue) value).getValue() : 0;
            last = cursor.getCurrentIndex();
        }
        // 10 + 20 + 1.5 + 2.5 = 34; the empty C3 and D3 add nothing.
        assertEquals(34.0, sum, 0);
        assertEquals(5, last);
        assertFalse(cursor.advance());
        // Positions 2 to 5 run C3, D3, C4, D4, so position 4 is C4.
        assertTrue(cursor.isSelected(4));
    }
}
