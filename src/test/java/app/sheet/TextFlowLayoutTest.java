/*
 * Lays text runs out with TextFlowLayout and the renderer from RendererFactory, then checks the
 * TextBlock children they add to a FillResult. The cases are word wrapping within a width,
 * breaking inside an over-long word, a line feed with end alignment, and stacked characters. A
 * further case checks that CellLayout labels a cell's text and its comment. All runs share one
 * 11-point Arial style built by runs. Native graphics mode makes text be measured with real font
 * metrics, which the asserted positions depend on.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import docx.render.FillResult;
import gfx.TextBlock;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The text-layout engine (LayoutEngine): runs laid out in lines within a width, as text blocks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFlowLayoutTest {

    /**
     * Each text becomes one TextRun, and all of them share the same ColorInfo, so a change to that
     * object reaches every run.
     */
    private static ArrayList runs(String... texts) {
        ColorInfo font = new ColorInfo(null, null, false);
        font.setFontName("Arial");
        font.setFontSize(11);
        ArrayList runs = new ArrayList();
        for (String text : texts) {
            TextRun run = new TextRun();
            run.text = text;
            run.style = font;
            runs.add(run);
        }
        return runs;
    }

    /**
     * Each block is shown as [text x,y], in the order the layout added it, with its origin rounded
     * to whole units.
     */
    private static String dump(FillResult out) {
        StringBuilder b = new StringBuilder();
        for (Object o : out.getChildren()) {
            TextBlock t = (TextBlock) o;
            b.append('[').append(t.getText()).append(' ').append(Math.round(t.getOrigin().getXCoord())).append(',').append(Math.round(t.getOrigin().getYCoord())).append(']');
        }
        return b.toString();
    }

    @Test
    public void wrapsWordsIntoLinesWithinTheWidth() throws Exception {
        // 80 units at 96 to the inch are 60 points.
        TextFlowLayout layout = new TextFlowLayout(runs("alpha beta gamma delta"), 80f, 100f, 1f, new double[] {1, 1}, 7, null);
        FillResult out = new FillResult();
        layout.render(out);
        assertEquals(3, layout.getItemCount());
        // "alpha beta" fits within the width but "alpha beta gamma" does not; each following line
        // starts 13 units lower, at 10, 23 and 36.
        assertEquals("[alpha beta 0,10][gamma 0,23][delta 0,36]", dump(out));
        assertTrue(layout.getWidth() <= 60f);
    }

    @Test
    public void wordLongerThanTheWidthBreaksWithinIt() throws Exception {
        TextFlowLayout layout = new TextFlowLayout(runs("Averyveryveryverylongword"), 80f, 100f, 1f, new double[] {1, 1}, 7, null);
        FillResult out = new FillResult();
        layout.render(out);
        // More than one line, and the joined pieces equal the word, so breaking inside the word
        // neither drops nor repeats characters.
        assertTrue(layout.getItemCount() > 1);
        String joined = "";
        for (Object block : out.getChildren())
            joined += ((TextBlock) block).getText();
        assertEquals("Averyveryveryverylongword", joined);
        assertTrue(layout.getWidth() <= 60f);
    }

    @Test
    public void lineFeedStartsALineAndEndAlignmentLinesUpTheRightEdges() throws Exception {
        // Two runs, "one\ntwo" and " three", with a width of 400 so nothing wraps; the line feed
        // alone makes the second line.
        TextFlowLayout layout = new TextFlowLayout(runs("one\ntwo", " three"), 400f, 100f, 1f, new double[] {1, 1}, 8, null);
        FillResult out = new FillResult();
        layout.render(out);
        assertEquals(2, layout.getItemCount());
        ArrayList blocks = out.getChildren();
        TextBlock one = (TextBlock) blocks.get(0);
        // The third block is " three", placed after "two" on the second line; it and "one" both
        // have offsets equal to the layout's width, so the two lines end at the same edge.
        TextBlock three = (TextBlock) blocks.get(2);
        assertEquals("one", one.getText());
        assertEquals(layout.getWidth(), one.getOffset(), 0.01f);
        assertEquals(layout.getWidth(), three.getOffset(), 0.01f);
    }

    @Test
    public void stackedTextPutsEachCharacterOnItsOwnLine() throws Exception {
        LayoutNode node = new LayoutNode();
        node.setStyleRun(new StandaloneCellStyle());
        // With rotation 255 the factory's renderer puts each character on its own line, so "abc"
        // gives three lines and three blocks, the first of them "a".
        node.getStyleRun().setRotation(255);
        node.setChildren(runs("abc"));
        LayoutEngine writer = RendererFactory.createRenderer(node, 100f, 200f, 1f, new double[] {1, 1}, null, true);
        FillResult out = new FillResult();
        writer.render(out);
        assertEquals(3, writer.lines.size());
        assertEquals(3, out.getCount());
        assertEquals("a", ((TextBlock) out.getChildren().get(0)).getText());
    }

    /**
     * Walks a result depth first, descending into nested FillResults and appending the text of
     * each TextBlock in order; other children are skipped.
     */
    private static void texts(FillResult group, StringBuilder b) {
        for (Object o : group.getChildren()) {
            if (o instanceof FillResult)
                texts((FillResult) o, b);
            else if (o instanceof TextBlock)
                b.append('[').append(((TextBlock) o).getText()).append(']');
        }
    }

    @Test
    public void commentLayoutLabelsTheCellTextAndTheComment() throws Exception {
        Workbook book = new Workbook();
        Sheet sheet = book.getSheets().get(0);
        sheet.getCells().getCell(1, 2).setValue("total");
        AreaList notes = sheet.getCellStates();
        // insertArea adds an entry for row 1, column 2 (the cell holding "total") and returns its
        // index in the list.
        CellState note = notes.get(notes.insertArea(1, 2));
        note.setCommentText("check this");
        // renderItem does nothing, because the result is taken from layoutAll's return value.
        docx.render.LayoutListener listener = new docx.render.LayoutListener(new FontFallbackMapper()) {
            public void renderItem(PageItem item) {
            }
        };
        CellLayout layout = new CellLayout(0, 0, note, sheet, new double[] {1, 1}, 400, 300, listener, 1f, new double[] {1, 1});
        FillResult out = layout.layoutAll();
        StringBuilder b = new StringBuilder();
        texts(out, b);
        // A "Cell:" label comes before the cell's text and a "Comment:" label before the comment,
        // on two rows.
        assertEquals("[Cell:][total][Comment:][check this]", b.toString());
        assertEquals(2, layout.getRowCount());
    }
}
