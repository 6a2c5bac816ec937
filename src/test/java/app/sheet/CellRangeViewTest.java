/*
 * Fills a CellSheet row with typed cells and wraps columns 10 to 17 in a CellRangeView. The view's
 * offsets count from column 10. The test checks that the empty type-0 cells at either end are
 * trimmed from the data bounds and that iteration skips the empty one between them.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A sheet row read through CellRangeView: empty records at the ends trimmed, inner ones passed over. */
public class CellRangeViewTest {

    private static void put(CellSheet row, int column, int type, Object value) {
        CellValue cell = new CellValue(column);
        cell.type = type;
        cell.value = value;
        // For a column not yet in the row, positionOf gives a negative number, and -position - 1
        // is the slot that storeCell fills.
        row.storeCell(-row.positionOf(column) - 1, cell);
    }

    @Test
    public void walksTheNonEmptyCellsBetweenTheTrimmedEnds() {
        CellSheet row = new CellSheet(0);
        put(row, 10, 0, null);
        put(row, 12, 1, 3.0);
        put(row, 13, 0, null);
        put(row, 15, 1, 7.0);
        put(row, 17, 0, null);
        CellRangeView view = new CellRangeView(null, null, row, 10, 17);

        // The data at columns 12 and 15 give offsets 2 and 5, while the empty cells at 10 and 17
        // fall outside these bounds.
        assertEquals(2, view.getFirstDataColumn());
        assertEquals(5, view.getLastDataColumn());
        view.reset();
        assertTrue(view.next());
        assertEquals(2, view.getCurrentOffset());
        assertTrue(view.next());
        assertEquals(5, view.getCurrentOffset());
        assertFalse(view.next());

        assertTrue(view.moveTo(3));
        assertEquals(5, view.getCurrentOffset());
        assertSame(NullValue.INSTANCE, view.getEvaluator(0, 4));
        assertEquals(7.0, ((NumericValue) view.getEvaluator(0, 5)).getValue(), 0);
        assertEquals(8, view.getFirstCol());
    }
}
