/*
 * Parses A1-style references with CellArea.parseArea into zero-based row and column bounds, prints
 * them back with formatArea, and checks the RegionOps helpers that merge a new area into a list
 * and test a target against a list. bounds flattens an area to
 * firstRow,firstColumn:lastRow,lastColumn, so each case is one string compare.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A1 cell and range references through the engine's CellArea. */
public class CellAreaTest {

    private static String bounds(CellArea area) {
        return area.firstRow + "," + area.firstColumn + ":" + area.lastRow + "," + area.lastColumn;
    }

    @Test
    public void rangesParseToZeroBasedBoundsAndPrintBack() {
        CellArea area = (CellArea) CellArea.parseArea("B2:AA10", false);
        // A to Z take columns 0 to 25, so B is 1 and AA is 26; rows 2 and 10 become 1 and 9.
        assertEquals("1,1:9,26", bounds(area));
        // The two numbers are the last row and column index, 1048575 and 16383. The flag adds the
        // $ signs.
        assertEquals("B2:AA10", area.formatArea(1048575, 16383, false));
        assertEquals("$B$2:$AA$10", area.formatArea(1048575, 16383, true));
        // Inverted corners are put in order.
        assertEquals("0,0:4,2", bounds((CellArea) CellArea.parseArea("C5:A1", false)));
        assertEquals("D7", ((CellArea) CellArea.parseArea("D7", false)).formatArea(1048575, 16383, false));
    }

    @Test
    public void wholeColumnsAndRows() {
        CellArea columns = (CellArea) CellArea.parseArea("A:C", false);
        // A whole-column reference spans rows 0 to 1048575, and formatArea prints such an area as
        // A:C again.
        assertEquals("0,0:1048575,2", bounds(columns));
        assertEquals("A:C", columns.formatArea(1048575, 16383, false));
        CellArea rows = (CellArea) CellArea.parseArea("2:3", false);
        assertEquals("2:3", rows.formatArea(1048575, 16383, false));
        // Rows 2:3 become 1 to 2, across all columns 0 to 16383.
        assertEquals("1,0:2,16383", bounds(rows));
    }

    @Test
    public void badReferencesAreRejected() {
        assertNull(CellArea.parseArea("A1:", false));
        assertNull(CellArea.parseArea("A:3", false));
        // Row 0 does not exist in A1 form, and XFE is column 16384, one past the last index 16383.
        assertNull(CellArea.parseArea("A0", false));
        assertNull(CellArea.parseArea("XFE1", false));
        // With the second argument true, 1A is not rejected and reads as the single cell at 0,0.
        assertEquals("0,0:0,0", bounds((CellArea) CellArea.parseArea("1A", true)));
        assertEquals("$D$7", CellArea.parse("$D$7").formatArea(1048575, 16383, true));
    }

    @Test
    public void areasBelowJoinOnlyOverTheSameColumns() {
        java.util.ArrayList areas = new java.util.ArrayList();
        areas.add(CellArea.parseArea("A1:C1", false));
        // A2:C2 lies right below A1:C1 over the same columns, so the list keeps one area, A1:C2.
        RegionOps.addMerged(areas, (CellArea) CellArea.parseArea("A2:C2", false));
        assertEquals(1, areas.size());
        assertEquals("0,0:1,2", bounds((CellArea) areas.get(0)));
        areas.set(0, CellArea.parseArea("A1", false));
        // A1 covers only column 0, so A2:C2 is appended unmerged.
        RegionOps.addMerged(areas, (CellArea) CellArea.parseArea("A2:C2", false));
        assertEquals(2, areas.size());
        assertEquals("1,0:1,2", bounds((CellArea) areas.get(1)));
    }

    @Test
    public void targetOverlappingTheFirstOfSeveralAreasIsFound() {
        java.util.ArrayList areas = new java.util.ArrayList();
        areas.add(CellArea.parseArea("A1:B2", false));
        areas.add(CellArea.parseArea("E5:F6", false));
        // B2 is the corner cell of A1:B2, and H1 lies outside both areas.
        assertEquals(true, RegionOps.overlapsAny(areas, (CellArea) CellArea.parseArea("B2", false)));
        assertEquals(false, RegionOps.overlapsAny(areas, (CellArea) CellArea.parseArea("H1", false)));
    }
}
