package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A merge of cursors (MergedCursor) over an external book's cached sheet, its cells combined by
 * the scope (a running product), walked directly and through the copy derive makes, which keeps
 * each cell's value once taken.
 */
public class MergedCursorTest {
    private static MergedCursor merge() throws Exception {
        LayoutCursor cursor = new LayoutCursor(null, new ExternalCacheTest().readCache(false), 0, 0, 9, 5);
        return new MergedCursor(new CellRangeCursor[] { cursor }, new NumericAccumulator(null), null, 10, 6, 1, 1);
    }

    private static String walk(CellRangeCursor cursor) {
        StringBuilder cells = new StringBuilder();
        cursor.reset();
        while (cursor.isEmpty()) {
            cells.append(cursor.getStartIndex()).append(',').append(cursor.getEndIndex()).append('=')
                    .append(cursor.getRange().asString()).append(' ');
        }
        return cells.toString();
    }

    @Test
    public void derivedCopyWalksTheSameCellsAndKeepsTheirValues() throws Exception {
        MergedCursor merge = merge();
        String direct = walk(merge);
        assertEquals("2,1=5.5 2,3=0.0 4,1=0.0 ", direct);

        CellRangeCursor copy = (CellRangeCursor) merge.derive(null);
        assertTrue(copy instanceof BoundedIterator);
        assertEquals(direct, walk(copy));
        // Every slot is written now: a second walk reads them and passes over the cells that hold
        // the value of an empty cell (0), as the slots of one row do.
        assertEquals("2,1=5.5 ", walk(copy));
        assertTrue(copy.hasCell(0, 0));
        assertEquals(2, copy.getStartIndex());
        assertEquals(1, copy.getEndIndex());
        assertFalse(copy.hasCell(2, 2));
        assertEquals(merge.getHead().asString(), copy.cellAt(3, 1).asString());
        // The full slots derive to the range they hold: one cell among empty ones.
        CellRangeCursor run = (CellRangeCursor) copy.derive(null);
        assertTrue(run instanceof MergedCellRange);
        assertEquals("5.5", run.cellAt(2, 1).asString());
    }

    @Test
    public void aFreshMergeSeekingTheFirstCellFindsItsFirstCell() throws Exception {
        MergedCursor merge = merge();
        assertTrue(merge.hasCell(0, 0));
        assertEquals(2, merge.getStartIndex());
        assertEquals(1, merge.getEndIndex());
    }
}
