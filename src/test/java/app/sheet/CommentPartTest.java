/*
 * Writes a sheet's cell comments as a binary part, using ListExporter over an AuthRequest, then
 * reads the bytes back with RecordReader into another workbook's sheet and compares cells, authors
 * and texts. A second test reuses one reader for two parts to show that authors are resolved per
 * part. A third checks that removing a comment's shape also removes its cell state.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binary comments part of a sheet, written and read back by the binary workbook reader. */
@RunWith(RobolectricTestRunner.class)
public class CommentPartTest {

    @Test
    public void commentsKeepTheirCellsAuthorsAndTexts() throws Exception {
        Workbook workbook = new Workbook();
        Sheet sheet = workbook.getSheets().get(0);
        // Ann appears twice, so the part must carry a repeated author, with Bob between her two
        // comments.
        String[][] comments = { { "Ann", "first" }, { "Bob", "second" }, { "Ann", "third" } };
        for (int i = 0; i < comments.length; i++) {
            // Comment i goes at row i * 2 and column i, so the three land at (0,0), (2,1) and
            // (4,2), as the read-back checks confirm.
            CellState cell = sheet.getCellStates().get(sheet.getCellStates().insertArea(i * 2, i));
            cell.setName(comments[i][0]);
            cell.setCommentText(comments[i][1]);
        }
        AuthRequest part = new AuthRequest(sheet, "rId1");
        ListExporter writer = new ListExporter(part);
        writer.stream = new ByteBufferStream();
        writer.fillContent();

        Workbook other = new Workbook();
        ParserContext context = new ParserContext();
        context.workbook = other;
        WorkbookContext target = new WorkbookContext();
        target.sheet = other.getSheets().get(0);
        byte[] bytes = writer.stream.toByteArray();
        // The reader is handed a copy one byte longer than the written stream, with the extra byte
        // being zero.
        byte[] withTail = java.util.Arrays.copyOf(bytes, bytes.length + 1);
        new RecordReader(context).readRecords(target, new ByteReader(withTail));

        AreaList read = target.sheet.getCellStates();
        // Cell states come back in the order they were written, so index i still matches comment
        // i.
        assertEquals(3, read.getCount());
        for (int i = 0; i < comments.length; i++) {
            CellState cell = read.get(i);
            assertEquals(i * 2, cell.getRow());
            assertEquals(i, cell.getColumn());
            assertEquals(comments[i][0], cell.getName());
            assertEquals(comments[i][1], cell.getCommentText());
        }
    }

    @Test
    public void eachPartResolvesItsOwnAuthors() throws Exception {
        ParserContext context = new ParserContext();
        context.workbook = new Workbook();
        // One reader and one context serve both parts in turn, so the second check would catch Ann
        // carried over from the first part.
        RecordReader reader = new RecordReader(context);
        for (String author : new String[] { "Ann", "Bob" }) {
            Sheet sheet = new Workbook().getSheets().get(0);
            CellState cell = sheet.getCellStates().get(sheet.getCellStates().insertArea(0, 0));
            cell.setName(author);
            cell.setCommentText("note");
            ListExporter writer = new ListExporter(new AuthRequest(sheet, "rId1"));
            writer.stream = new ByteBufferStream();
            writer.fillContent();
            byte[] bytes = writer.stream.toByteArray();
            WorkbookContext target = new WorkbookContext();
            target.sheet = new Workbook().getSheets().get(0);
            reader.readRecords(target, new ByteReader(java.util.Arrays.copyOf(bytes, bytes.length + 1)));
            assertEquals(author, target.sheet.getCellStates().get(0).getName());
        }
    }

    @Test
    public void removingACommentShapeRemovesItsComment() {
        Sheet sheet = new Workbook().getSheets().get(0);
        CellState cell = sheet.getCellStates().get(sheet.getCellStates().insertArea(3, 2));
        // Removing the shape from the sheet's shape list is enough to drop the cell state as well.
        sheet.getShapes().removeElement(cell.getShape());
        assertEquals(0, sheet.getCellStates().getCount());
    }
}
