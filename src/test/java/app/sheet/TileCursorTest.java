/*
 * Walks a one-column grid of boolean evaluators with TileCursor, passing FALSE as the fill value.
 * The first test checks that next skips slots holding the fill and stops at the end of the window.
 * The second checks that buildRun makes a MergedCellRange when a single value sits among fills.
 * Each cursor gets its own CellMap, sized to the grid's row count.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A column of a grid of row arrays walked by TileCursor, its slots shared through a CellMap. */
public class TileCursorTest {
    private static final Evaluator T = BooleanValue.TRUE_VALUE;
    private static final Evaluator F = BooleanValue.FALSE_VALUE;

    private static TileCursor column(Evaluator[][] grid) {
        // The window covers rows 0 to grid.length in one column, so the whole grid is walked.
        return new TileCursor(grid, null, F, 0, 0, grid.length, 1, 0, 0, false, false, new CellMap(grid.length));
    }

    @Test
    public void walkSkipsTheFillAndStopsAtTheWindowEnd() {
        TileCursor cursor = column(new Evaluator[][] { { T }, { F }, { T } });
        // rewind comes before the first next, which then lands on the first slot that is not fill.
        cursor.rewind();
        assertTrue(cursor.next());
        assertEquals(0, cursor.position());
        assertTrue(cursor.next());
        assertEquals(2, cursor.position());
        assertSame(T, cursor.current());
        // No slot past row 2 is left in the window, so next returns false.
        assertFalse(cursor.next());
    }

    @Test
    public void oneValueAmongFillsBuildsAMergedRange() {
        CellRangeCursor run = column(new Evaluator[][] { { F }, { T }, { F } }).buildRun(null, 0);
        assertTrue(run instanceof MergedCellRange);
        // The single value is found at its row, and the cells around it read as the fill.
        assertSame(T, run.cellAt(1, 0));
        assertSame(F, run.cellAt(0, 0));
    }
}
