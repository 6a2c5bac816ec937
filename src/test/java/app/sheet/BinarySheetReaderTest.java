/*
 * Hand-builds little-endian binary record streams and checks what the engine's parsers put on the
 * workbook: BiffRecordParser for a sheet's row, cell and scenario records, and StreamParser for a
 * font record. Each test writes its records in stream order into the shared out buffer with
 * record, body and text, then parses those bytes once.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A binary worksheet part read by BiffRecordParser: a row header, a number cell, a scenario. */
@RunWith(RobolectricTestRunner.class)
public class BinarySheetReaderTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Writes one record as its id, a one-byte length and the body. Ids below 128 take one byte.
     * Larger ids take two: the low seven bits with the high bit set, then id >> 7, so 145 becomes
     * 145, 1 and 500 becomes 244, 3. write keeps only the low eight bits, so the length byte holds
     * bodies up to 255 bytes; the largest here has 35.
     */
    private void record(int id, byte[] body) {
        out.write(id < 128 ? id : (id & 127) | 128);
        if (id >= 128) {
            out.write(id >> 7);
        }
        out.write(body.length);
        out.write(body, 0, body.length);
    }

    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes a 32-bit character count, then the UTF-16LE bytes, so a one-character string takes 4
     * + 2 = 6 bytes; the scenario and font bodies are sized from that.
     */
    private static ByteBuffer text(ByteBuffer to, String text) {
        return to.putInt(text.length()).put(text.getBytes(StandardCharsets.UTF_16LE));
    }

    @Test
    public void rowsCellsAndScenariosLandOnTheSheet() throws Exception {
        record(145, new byte[0]);
        // row 2: 30 pt high (600 twips), hidden
        record(0, body(12).putInt(2).putInt(0).putShort((short) 600).put((byte) 0).put((byte) 0x10).array());
        // Column 1 and value 2.5. The row is not in this body; the assertions find the cell at (2,
        // 1), the row of the preceding row record.
        record(5, body(16).putInt(1).putInt(0).putDouble(2.5).array());
        record(146, new byte[0]);
        record(500, body(8).array());
        // 28 bytes. The absolute put sets offset 2 to 1 without moving the position, and the
        // read-only check rests on that byte. The three strings then fill offsets 10 to 27 and are
        // read back in order, the first as the name and the third as the path.
        ByteBuffer scenario = body(10 + 3 * 6).put(2, (byte) 1).position(10);
        record(502, text(text(text(scenario, "S"), "c"), "u").array());
        // Row 2 and column 1, then the text "7" from offset 18, which fills the 24 bytes exactly.
        record(504, text(body(24).putInt(2).putInt(1).position(18), "7").array());
        record(503, new byte[0]);
        record(501, new byte[0]);
        record(130, new byte[0]);

        Workbook book = new Workbook();
        ParserContext parser = new ParserContext();
        parser.workbook = book;
        parser.options = new NodeOptions();
        parser.options.reserve(1);
        WorkbookContext part = new WorkbookContext();
        part.sheet = book.getSheets().get(0);
        new BiffRecordParser(parser).parseRecords(part, new ByteReader(out.toByteArray()));

        Worksheet cells = part.sheet.getWorksheet();
        assertEquals(2.5, cells.getCell(2, 1).getNumber(), 0);
        SheetRow row = cells.getCellTable().obtainRow(2, false, false, false);
        assertTrue(row.isHidden());
        assertEquals(30.0, row.getHeight(), 0.01);

        ScenarioList scenarios = part.sheet.getScenarios();
        assertEquals(1, scenarios.getCount());
        ItemInfo read = scenarios.get(0);
        assertEquals("S", read.getName());
        assertTrue(read.isReadOnly());
        assertEquals("u", read.getPath());
        Annotation input = (Annotation) read.getMetadata().get(0);
        assertEquals(2, input.start);
        assertEquals("7", input.text);
    }

    @Test
    public void stylesPartFontKeepsItsSizeWeightCharsetAndScheme() throws Exception {
        // BrtFont: 14 pt, bold, single underline, Roman family, Cyrillic charset, minor scheme
        ByteBuffer font = body(21 + 4 + 10).putShort((short) 280).putShort((short) 0).putShort((short) 700);
        // Bytes 8 to 10 hold underline, family and charset. Position 20 leaves bytes 11 to 19 zero
        // and puts the scheme byte at 20, with the name at 21: 21 + 4 + 10 bytes. The size 280 is
        // in twentieths of a point and reads back as 14.
        font.putShort((short) 0).put((byte) 1).put((byte) 2).put((byte) 204).position(20);
        record(43, text(font.put((byte) 2), "Arial").array());
        record(279, new byte[0]);

        Workbook book = new Workbook();
        ParserContext parser = new ParserContext();
        parser.workbook = book;
        parser.options = new NodeOptions();
        new StreamParser(parser).parse(new ByteReader(out.toByteArray()));

        ColorInfo read = book.getSheets().getFormulaStack().findByIndex((Integer) parser.options.getNameMap().get(0));
        assertEquals("Arial", read.getName());
        assertEquals(14.0, read.getFontSize(), 0);
        assertEquals(700, read.getWeight());
        assertEquals(1, read.getUnderline());
        assertEquals(2, read.getFamily());
        assertEquals(204, read.getCharset());
        assertEquals(2, read.getScheme());
    }
}
