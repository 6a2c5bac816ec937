/*
 * Checks records of the binary revision log by writing them and reading them back. The first test
 * decodes the font packets MessageBuilder encodes for a style. The second test writes a rule
 * record with MethodInfoRecord and parses it with BinaryAttributeParser. The last three tests
 * share one setup: a log from getOrCreateVbaProject with one attached ViewState2, written whole by
 * RevisionLogWriter, then read by RevisionLogReader into a fresh workbook. Each of those tests
 * appends four bytes after the log and rewinds the stream before reading.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records of the binary revision log as its writer (ChartWriter) builds them. */
@RunWith(RobolectricTestRunner.class)
public class RevisionLogRecordTest {

    @Test
    public void styleTableFontPacketsCarryTheFontsOwnFields() throws Exception {
        Workbook book = new Workbook();
        WorkbookCellStyle style = new WorkbookCellStyle(book.getSheets());
        ColorInfo font = style.getColorInfo();
        font.setWeight(700);
        font.setItalic(true);
        font.setFontHeight(220);
        // Marking these bits makes encode emit packets for the font's fields. The test then finds
        // the weight, the italic flag and the height among them.
        for (int bit : new int[] {11, 12, 17, 18, 20}) {
            style.markDirty(bit);
        }
        MessageBuilder builder = new MessageBuilder();
        builder.encode(style, false, book);

        // packet id -> its value (bytes 4 on, little-endian)
        Map<Integer, Integer> packets = new HashMap<>();
        byte[] data = builder.data;
        // The loop reads the layout as follows. A short at offset 4 gives the packet count, and
        // packets start at offset 6. Each packet has a short id at p, a length byte at p + 2, and
        // little-endian value bytes from p + 4 to p + length − 1. Example: a length of 6 with
        // bytes BC 02 gives 0x02BC = 700.
        int p = 6;
        for (int i = 0; i < ByteCodec.readShort(data, 4); i++) {
            int length = data[p + 2] & 255;
            int value = 0;
            for (int k = length - 1; k >= 4; k--) {
                value = value << 8 | (data[p + k] & 255);
            }
            packets.put(ByteCodec.readShort(data, p) & 0xffff, value);
            p += length;
        }
        // The packets fill the data exactly, with no trailing bytes.
        assertEquals(p, data.length);
        assertEquals(700, (int) packets.get(25));
        assertEquals(1, (int) packets.get(28));
        assertEquals(0, (int) packets.get(29));
        assertEquals(220, (int) packets.get(36));
    }

    @Test
    public void ruleRecordReadsBackWithItsFlagsAndValues() throws Exception {
        Workbook book = new Workbook();
        MethodInfo rule = new MethodInfo();
        rule.rowIndex = 3;
        rule.columnIndex = 2;
        rule.locked = true;
        // The two values have different types, an integer and a string, and both must come back
        // unchanged.
        rule.firstValue = new CellValue(0);
        rule.firstValue.type = 6;
        rule.firstValue.value = 42;
        rule.firstValue.index = 0;
        rule.secondValue = new CellValue(0);
        rule.secondValue.type = 4;
        rule.secondValue.value = "x";
        rule.secondValue.index = 0;
        ColorInfo font = new ColorInfo(book.getSheets(), null, true);
        font.setFontName("Arial");
        font.setFontHeight(220);
        font.setWeight(700);
        font.setItalic(true);
        ColorInfo plain = new ColorInfo(book.getSheets(), null, true);
        plain.setFontName("Courier");
        plain.setSubscript(true);
        rule.characters = new ColorInfo[] {font, plain};
        MethodInfoRecord record = new MethodInfoRecord(rule, book);
        ByteBufferStream stream = new ByteBufferStream();
        // The stream is laid out as record, header, footer, then the end records 410 and 403. The
        // parser reads the whole of it into state.
        record.write(stream);
        record.header.write(stream);
        record.footer.write(stream);
        BinaryRecordBase.writeEnd(410, stream);
        BinaryRecordBase.writeEnd(403, stream);

        NodeOptions options = new NodeOptions();
        options.workbook = book;
        options.reserve(1);
        ViewState2 state = new ViewState2(new RevisionHeader(book));
        new BinaryAttributeParser(options).read(new ByteReader(stream.toByteArray()), state);
        MethodInfo read = (MethodInfo) state.views.get(0);
        assertEquals(3, read.rowIndex);
        assertEquals(2, read.columnIndex);
        assertEquals(true, read.locked);
        assertEquals(42, read.firstValue.value);
        assertEquals("x", read.secondValue.value);
        assertEquals(2, read.characters.length);
        assertEquals("Arial", read.characters[0].getFontName());
        assertEquals(220, read.characters[0].getHeight());
        assertEquals(700, read.characters[0].getWeight());
        assertEquals(true, read.characters[0].isItalic());
        assertEquals("Courier", read.characters[1].getFontName());
        // The second font's subscript setting reads back as vertical alignment 2.
        assertEquals(2, read.characters[1].getVerticalAlign());
    }

    @Test
    public void ruleFontWithALongNameIsWrittenCutToItsField() throws Exception {
        Workbook book = new Workbook();
        RevisionHeader log = book.getSheets().getOrCreateVbaProject();
        log.guid1 = new byte[16];
        ViewState2 view = new ViewState2(log);
        view.styles.guid = new byte[16];
        view.styles.name = "Ann";
        view.styles.date = new DateValue(2024, 5, 6);
        log.attachView(view);
        MethodInfo rule = new MethodInfo();
        ColorInfo font = new ColorInfo(book.getSheets(), null, true);
        // 52 characters: the font record's name field holds 31
        font.setFontName("Humanist Sans Condensed Display Bold Extended Italic");
        font.setFontHeight(220);
        rule.characters = new ColorInfo[] {font};
        view.views.add(rule);
        ByteBufferStream stream = new ByteBufferStream();
        LittleEndianWriter out = new LittleEndianWriter(stream);
        new RevisionLogWriter(book).writeAll(out);
        out.write(new byte[] {10, 0, 0, 0});
        out.flush();
        // Rewinds the stream so the reader starts at its first byte.
        stream.seek(0, 0);

        Workbook other = new Workbook();
        new RevisionLogReader(new BinaryStreamReader(stream), other.getSheets()).read();
        ViewState2 read = (ViewState2) other.getSheets().getOrCreateVbaProject().get(0);
        ColorInfo readFont = ((MethodInfo) read.views.getItem(0)).characters[0];
        // The first 31 characters survive: "Humanist" (8) + " Sans" (13) + " Condensed" (23) + "
        // Display" (31).
        assertEquals("Humanist Sans Condensed Display", readFont.getFontName());
        assertEquals(220, readFont.getHeight());
    }

    @Test
    public void ruleBooleanValuesReadBackAsWritten() throws Exception {
        Workbook book = new Workbook();
        RevisionHeader log = book.getSheets().getOrCreateVbaProject();
        log.guid1 = new byte[16];
        ViewState2 view = new ViewState2(log);
        view.styles.guid = new byte[16];
        view.styles.name = "Ann";
        view.styles.date = new DateValue(2024, 5, 6);
        log.attachView(view);
        MethodInfo rule = new MethodInfo();
        rule.firstValue = new CellValue(0);
        // Both values share type 2 and differ only in being true and false, so each must come back
        // as written.
        rule.firstValue.type = 2;
        rule.firstValue.value = true;
        rule.secondValue = new CellValue(0);
        rule.secondValue.type = 2;
        rule.secondValue.value = false;
        view.views.add(rule);
        ByteBufferStream stream = new ByteBufferStream();
        LittleEndianWriter out = new LittleEndianWriter(stream);
        new RevisionLogWriter(book).writeAll(out);
        out.write(new byte[] {10, 0, 0, 0});
        out.flush();
        stream.seek(0, 0);

        Workbook other = new Workbook();
        new RevisionLogReader(new BinaryStreamReader(stream), other.getSheets()).read();
        ViewState2 read = (ViewState2) other.getSheets().getOrCreateVbaProject().get(0);
        MethodInfo readRule = (MethodInfo) read.views.getItem(0);
        assertEquals(true, readRule.firstValue.value);
        assertEquals(false, readRule.secondValue.value);
    }

    @Test
    public void sectionWithoutChildrenIsWrittenWithNoRanges() throws Exception {
        Workbook book = new Workbook();
        RevisionHeader log = book.getSheets().getOrCreateVbaProject();
        log.guid1 = new byte[16];
        ViewState2 view = new ViewState2(log);
        view.styles.guid = new byte[16];
        view.styles.name = "Ann";
        view.styles.date = new DateValue(2024, 5, 6);
        log.attachView(view);
        IndexedEntry section = new IndexedEntry();
        section.flagged = true;
        // A null children list is written without ranges and reads back as an empty list rather
        // than null.
        section.children = null;
        view.views.add(section);
        // A section neither flagged nor formatted: no format follows its ranges.
        view.views.add(new IndexedEntry());
        ByteBufferStream stream = new ByteBufferStream();
        LittleEndianWriter out = new LittleEndianWriter(stream);
        new RevisionLogWriter(book).writeAll(out);
        out.write(new byte[] {10, 0, 0, 0});
        out.flush();
        stream.seek(0, 0);

        Workbook other = new Workbook();
        new RevisionLogReader(new BinaryStreamReader(stream), other.getSheets()).read();
        ViewState2 read = (ViewState2) other.getSheets().getOrCreateVbaProject().get(0);
        IndexedEntry readSection = (IndexedEntry) read.views.getItem(0);
        assertEquals(true, readSection.flagged);
        assertEquals(0, readSection.children.size());
        assertEquals(false, ((IndexedEntry) read.views.getItem(1)).flagged);
    }
}
