/*
 * Runs HeaderFooterWriter over the first sheet of a fresh workbook and checks the group tree it
 * adds to the page state's fillStyle. The tests cover the text each header or footer code becomes,
 * where the section groups are placed, the font runs, the refusal of the picture code, and the
 * drawing bytes of a header picture as POI's Escher reader parses them. The helpers build a page
 * state and a writer whose listener ignores every item, so the tests look only at the group tree.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import docx.render.FillResult;
import gfx.TextBlock;

import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.ddf.DefaultEscherRecordFactory;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.ddf.EscherSpgrRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Header and footer codes of the page setup laid out on a printed page (HeaderFooterWriter). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeaderFooterTest {

    /**
     * Depth-first in child order, so text blocks come out in the order their sections were
     * written; children that are neither groups nor text blocks are dropped.
     */
    private static void blocks(FillResult group, ArrayList out) {
        for (Object o : group.getChildren()) {
            if (o instanceof FillResult)
                blocks((FillResult) o, out);
            else if (o instanceof TextBlock)
                out.add(o);
        }
    }

    /**
     * Margins are 36 left and right and 54 top and bottom, at scale 1. fillStyle starts empty and
     * receives every group the writer makes.
     */
    private static PrintedPageLayout page(Sheet sheet) {
        PrintedPageLayout state = new PrintedPageLayout();
        state.sheetIndex = sheet.getIndex();
        state.left = state.right = 36;
        state.top = state.bottom = 54;
        state.scaleX = state.scaleY = 1;
        state.fillStyle = new FillResult();
        return state;
    }

    private static HeaderFooterWriter writer(Workbook book) {
        docx.render.LayoutListener listener = new docx.render.LayoutListener(new FontFallbackMapper()) {
            public void renderItem(PageItem item) {
            }
        };
        // The page is 595 by 842. Less the 36-point side margins, the printable width is 523, the
        // bound the right section's offset is checked against below.
        return new HeaderFooterWriter(book, new LayoutContext(new Date()), 595, 842, listener, null);
    }

    @Test
    public void codesAreReplacedAndFontCodesStartRuns() throws Exception {
        Workbook book = new Workbook();
        Sheet sheet = book.getSheets().get(0);
        PageSetup setup = sheet.getPageSetup();
        // The first argument picks the section: the transforms asserted below show 0, 1 and 2
        // landing left, centre and right.
        setup.setPrimaryCenter(0, "Page &P of &N");
        // &P+10 adds ten to the page number, so page 2 prints as 12.
        setup.setPrimaryCenter(1, "&A &P+10");
        // The quoted code sets font and style and &14 the size. && stands for one literal
        // ampersand, which gives Q&A.
        setup.setPrimaryCenter(2, "&\"Arial,Bold\"&14Q&&A");
        setup.setAlternateCenter(1, "end");
        PrintedPageLayout state = page(sheet);
        // Page 2 of 5, the numbers that &P and &N become in the expected text.
        writer(book).write(sheet, 2, 5, state);
        ArrayList out = new ArrayList();
        blocks(state.fillStyle, out);
        StringBuilder b = new StringBuilder();
        for (Object o : out)
            b.append('[').append(((TextBlock) o).getText()).append(']');
        assertEquals("[Page 2 of 5][" + sheet.getName() + " 12][Q&A][end]", b.toString());
        // Left, center and right sections go left to right; the footer sits below the header.
        ArrayList parts = state.fillStyle.getChildren();
        // Elements 4 and 5 of each transform are read as the x and y offsets of that group.
        float[] left = ((FillResult) parts.get(0)).getTransform().getElements();
        float[] center = ((FillResult) parts.get(1)).getTransform().getElements();
        float[] right = ((FillResult) parts.get(2)).getTransform().getElements();
        float[] footer = ((FillResult) parts.get(3)).getTransform().getElements();
        assertEquals(0f, left[4], 0.01f);
        assertTrue(center[4] > 100 && right[4] > center[4] && right[4] < 523);
        assertTrue(footer[5] > left[5] + 600);
        // The second-to-last block is the Q&A run; the last is the footer's text.
        TextBlock bold = (TextBlock) out.get(out.size() - 2);
        assertTrue(bold.getFont().isBold());
        assertEquals(14f, bold.getFont().getSize(), 0.01f);
    }

    @Test
    public void pictureCodeIsRefused() throws Exception {
        Workbook book = new Workbook();
        Sheet sheet = book.getSheets().get(0);
        sheet.getPageSetup().setPrimaryCenter(1, "&G");
        try {
            writer(book).write(sheet, 1, 1, page(sheet));
            fail();
        } catch (CellShiftException e) {
            assertEquals("Such header or footer is not supported yet!", e.getMessage());
        }
    }

    @Test
    public void headerPictureDrawingHoldsTheGroupShapeAndExactLengths() throws Exception {
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        PageSetup setup = new Workbook().getSheets().get(0).getPageSetup();
        // The registered picture element is what DrawingRecord serializes below.
        setup.ensureSubRecords().registerElement(setup.replaceHeaderRecord(1, png));
        DrawingRecord record = new DrawingRecord(null);
        record.writeAll(setup.getSubRecords());
        byte[] bytes = record.getBytes();
        EscherContainerRecord drawing = new EscherContainerRecord();
        // fillFields returns the number of bytes it consumed. Matching the array length means the
        // declared record lengths add up exactly, with no bytes missing or left over.
        assertEquals(bytes.length, drawing.fillFields(bytes, 0, new DefaultEscherRecordFactory()));
        // The drawing record and the group; the group holds its own shape, then the picture's.
        assertEquals(2, drawing.getChildCount());
        EscherContainerRecord group = drawing.getChildContainers().get(0);
        assertEquals(2, group.getChildCount());
        assertEquals(EscherSpgrRecord.RECORD_ID, group.getChildContainers().get(0).getChild(0).getRecordId());
        assertEquals(EscherSpRecord.RECORD_ID, group.getChildContainers().get(1).getChild(0).getRecordId());
    }
}
