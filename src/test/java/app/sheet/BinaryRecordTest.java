/*
 * Builds binary records the way the spreadsheet engine does when saving, then checks their exact
 * bytes or parses them back and checks the model. Two framings appear: streamed records with a
 * compressed-int type and a length-prefixed block, and BIFF-style records with a two-byte type and
 * length, whose oversized payloads spill into continuation records of type 60. Round-trip tests
 * write through PivotViewRecord or BytecodeWriter into a ByteBufferStream and read it back through
 * SheetRecordParser into the first sheet of a new Workbook. The rest check single offsets in
 * record data, such as where a value, a length or a column lands.
 */
package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binary-stream records as the engine builds them for saving. */
@RunWith(RobolectricTestRunner.class)
public class BinaryRecordTest {

    @Test
    public void stringRecordHoldsCountAndUtf16Text() throws Exception {
        // The data is a little-endian int count of characters, 3, then each character in UTF-16
        // low byte first, so é becomes 0xE9 0x00; readString reverses this.
        StringRecord record = new StringRecord("Ab\u00e9");
        assertEquals(24, record.type);
        assertArrayEquals(new byte[] { 3, 0, 0, 0, 'A', 0, 'b', 0, (byte) 0xE9, 0 }, record.data);
        assertEquals("Ab\u00e9", ByteUtil.readString(record.data, 0));
    }

    @Test
    public void recordWrittenToStreamReadsBackWithItsTypeAndLength() throws Exception {
        ByteBufferStream stream = new ByteBufferStream();
        // Type 0x89 with a four-byte int payload of 30.
        new BinaryRecordBase(0x89, 30).writeTo(stream);
        byte[] bytes = stream.toByteArray();
        // 0x89 is above 127, so its compressed form takes two bytes: 0x89, the low seven bits with
        // the high bit set, then 0x01; next comes the length 4 in one byte, then 30 as a
        // little-endian int.
        assertArrayEquals(new byte[] { (byte) 0x89, 0x01, 0x04, 30, 0, 0, 0 }, bytes);
        ByteReader reader = new ByteReader(bytes);
        // Reading mirrors writing: the compressed type first, then readBlock returns the
        // length-prefixed payload.
        assertEquals(0x89, reader.readCompressedInt());
        assertEquals(30, ByteUtil.readInt(reader.readBlock(), 0));
    }

    @Test
    public void biffRecordHasTwoByteTypeAndLength() throws Exception {
        ByteBufferStream stream = new ByteBufferStream();
        VersionRecord record = new VersionRecord();
        // The byte 1 and the value 0x0203.
        record.setVersion((byte) 1, 0x0203);
        record.writeTo(new LittleEndianWriter(stream));
        // Type 0x0225 as two little-endian bytes, length 4 as two more, then 1 in two bytes and
        // 0x0203 as 3, 2.
        assertArrayEquals(new byte[] { 0x25, 0x02, 4, 0, 1, 0, 3, 2 }, stream.toByteArray());
    }

    @Test
    public void typedIntegerPropertyRecordHoldsTheValueInItsEightByteSlot() throws Exception {
        // A two-letter name with value type 2 holding 7.
        NamedProperty property = new NamedProperty(null);
        property.name = "ab";
        property.valueType = 2;
        property.value = 7;
        CellValueRecord record = new CellValueRecord(property);
        // The record is 24 bytes; the int at 4 is 2048, and 7 starts the eight-byte value slot at
        // offset 16, whose other four bytes go unchecked.
        assertEquals(24, record.data.length);
        assertEquals(2048, ByteUtil.readInt(record.data, 4));
        assertEquals(7, ByteUtil.readInt(record.data, 16));
    }

    @Test
    public void comboBoxCategoriesPastTheRecordGoIntoContinuationsThatHoldThem() throws Exception {
        DataLabelObject combo = new DataLabelObject(new Workbook().getSheets().get(0).getShapes());
        char[] text = new char[3000];
        java.util.Arrays.fill(text, 'x');
        combo.categories = new String[] {new String(text), new String(text), new String(text)};
        MethodWriter record = new MethodWriter();
        record.writeMethodInfo(combo);
        ByteBufferStream stream = new ByteBufferStream();
        record.writeTo(new LittleEndianWriter(stream));
        byte[] bytes = stream.toByteArray();
        // The first text fits the record; the other two each fill a continuation (60) of their own.
        int p = 4 + record.data.length;
        // p starts after the record's 4-byte header and data; each continuation is 4 header bytes
        // plus a 6003-byte payload whose first short is the text's character count, 3000.
        for (int i = 0; i < 2; i++) {
            assertEquals(60, ByteCodec.readShort(bytes, p));
            assertEquals(6003, ByteCodec.readShort(bytes, p + 2));
            assertEquals(3000, ByteCodec.readShort(bytes, p + 4));
            p += 4 + 6003;
        }
        // After two continuations p must land exactly on the end, so nothing else follows and each
        // text sits whole in one continuation.
        assertEquals(bytes.length, p);
    }

    @Test
    public void tablePartOpensTheTextBlockOnlyWhenItClosesIt() throws Exception {
        Sheet sheet = new Workbook().getSheets().get(0);
        ListObject table = new ListObject(sheet.getTables(), "Table1", 1);
        // One pass with no leading text and one with Sales.
        for (String text : new String[] {null, "Sales"}) {
            table.leadingText = text;
            SheetBodyWriter writer = new SheetBodyWriter(table);
            // A fresh stream each pass, so the counts cover only that pass's output.
            writer.stream = new ByteBufferStream();
            writer.fillContent();
            ByteReader reader = new ByteReader(writer.stream.toByteArray());
            int opened = 0, closed = 0;
            // Walks records by compressed type and length-prefixed block until type 344, counting
            // type 35 as opening the text block and 36 as closing it.
            for (int type = reader.readCompressedInt(); type != 344; type = reader.readCompressedInt()) {
                opened += type == 35 ? 1 : 0;
                closed += type == 36 ? 1 : 0;
                reader.readBlock();
            }
            // No text means no block at all; with text, one opening matched by one closing.
            assertEquals(text == null ? 0 : 1, opened);
            assertEquals(opened, closed);
        }
    }

    @Test
    public void pivotViewRecordReadsBackThroughThePivotTablePartReader() throws Exception {
        Sheet sheet = new Workbook().getSheets().get(0);
        PivotTable pivot = new PivotTable(sheet.getPivotTables());
        pivot.layout.startOffset = "PivotTable1";
        pivot.setTableStyle("PivotStyleLight16");
        pivot.setCompact(true);
        pivot.setMultipleFilters(true);
        pivot.setDirty(false);
        ByteBufferStream stream = new ByteBufferStream();
        // File version 3 goes into the view record.
        new PivotViewRecord(pivot, 3).write(stream);
        // An end record of type 315 closes the part, followed by one zero byte.
        BinaryRecordBase.writeEnd(315, stream);
        stream.write(new byte[1]);

        // The parser gets a new Workbook, and the context points at its first sheet, where the
        // read pivot table is added.
        ParserContext owner = new ParserContext();
        owner.workbook = new Workbook();
        WorkbookContext context = new WorkbookContext();
        context.sheet = owner.workbook.getSheets().get(0);
        new SheetRecordParser(owner).parse(context, new ByteReader(stream.toByteArray()));
        PivotTable read = (PivotTable) context.sheet.getPivotTables().get(0);
        assertEquals("PivotTable1", read.layout.startOffset);
        assertEquals("PivotStyleLight16", read.getTableStyle());
        assertTrue(read.isCompact());
        assertTrue(read.isMultipleFilters());
        assertFalse(read.isDirty());
        // The file version given to the writer survives the round trip.
        assertEquals(3, read.fileVersion);
    }

    @Test
    public void pivotTableWriterOutputReadsBackThroughThePivotTablePartReader() throws Exception {
        Sheet sheet = new Workbook().getSheets().get(0);
        PivotTable pivot = new PivotTable(sheet.getPivotTables());
        CellFormat region = new CellFormat(pivot, pivot.getRowFields());
        // Axis type 1 with two items, indices 0 and 1, added to both the row fields and the row
        // axis.
        region.axisType = 1;
        for (int i = 0; i < 2; i++) {
            FlaggedCell item = new FlaggedCell(region.getCellItems());
            item.setIndex(i);
            region.getCellItems().addItem(item);
        }
        pivot.getRowFields().addItem(region);
        pivot.getRowAxisFields().addItem(region);
        // A second field, index 1 and axis type 8, with a style index set; it becomes the data
        // field's parent.
        CellFormat amount = new CellFormat(pivot, pivot.getRowFields());
        amount.index = 1;
        amount.axisType = 8;
        amount.setStyleIndex(0, false);
        pivot.getRowFields().addItem(amount);
        // The data field points at amount through parent and carries only a caption.
        CellFormat sum = new CellFormat();
        sum.parent = amount;
        sum.reference = new ReferenceInfo();
        sum.reference.caption = "Sum of Amount";
        pivot.getDataFields().addItem(sum);
        BytecodeWriter writer = new BytecodeWriter(pivot, 0);
        writer.write();
        // One zero byte follows the writer's output before parsing, as in the view-record test.
        writer.stream.write(new byte[1]);

        ParserContext owner = new ParserContext();
        owner.workbook = new Workbook();
        WorkbookContext context = new WorkbookContext();
        context.sheet = owner.workbook.getSheets().get(0);
        new SheetRecordParser(owner).parse(context, new ByteReader(writer.stream.toByteArray()));
        PivotTable read = (PivotTable) context.sheet.getPivotTables().get(0);
        // Both row fields are read back.
        assertEquals(2, read.getRowFields().size());
        // Two items, then the default subtotal's item.
        assertEquals(3, read.getRowFields().getItem(0).getCellItems().size());
        // The second item keeps index 1.
        assertEquals(1, read.getRowFields().getItem(0).getCellItems().itemAt(1).getIndex());
        assertTrue(read.getRowFields().getItem(0).hasDefaultSubtotal());
        assertEquals(1, read.getRowAxisFields().size());
        assertEquals("Sum of Amount", read.getDataFields().getItem(0).reference.caption);
        // The parent is resolved to a field equal to the second row field read back.
        assertEquals(read.getRowFields().getItem(1), read.getDataFields().getItem(0).parent);
    }

    @Test
    public void pivotStyleBlockWithBuiltInFormat14KeepsADatePattern() throws Exception {
        Workbook book = new Workbook();
        WorkbookCellStyle style = new WorkbookCellStyle(book.getSheets());
        // Flags with only the number format present, then the built-in format's id.
        byte[] block = { 0, 0, 0, 0x02, 0, 0, 0, 14 };
        // The return value 8 is the bytes consumed: four flag bytes and four holding the id, with
        // 14 in the last.
        assertEquals(8, PivotTableParser.applyCellStyle(book.getSheets(), block, 0, style));
        assertEquals(14, style.getFormatId());
        // The built-in id 14 gives the date pattern m/d/yyyy.
        assertEquals("m/d/yyyy", style.getFormat());
    }

    @Test
    public void pivotLocationFromRawViewRecordTakesItsLastColumn() throws Exception {
        PivotTable pivot = new PivotTable(new Workbook().getSheets().get(0).getPivotTables());
        // View record header, then first row 2, last row 9, first column 1, last column 4,
        // first header row 3.
        byte[] view = { (byte) 0xB0, 0, 10, 0, 2, 0, 9, 0, 1, 0, 4, 0, 3, 0 };
        // getLocation reads the range from this one raw view record; the header's length 10
        // matches the five shorts that follow.
        pivot.rawRecords = new java.util.ArrayList(java.util.Arrays.asList(view));
        CellArea location = pivot.getLocation();
        assertEquals(2, location.firstRow);
        assertEquals(9, location.lastRow);
        assertEquals(1, location.firstColumn);
        assertEquals(4, location.lastColumn);
    }

    @Test
    public void arrayRecordPastAShortLengthHoldsAllItsBytes() throws Exception {
        BoundsRecordBuilder record = new BoundsRecordBuilder();
        // A 40000-byte image over an empty area.
        record.writeImageRecord(new RasterData(new CellArea(), new byte[40000]));
        // 40012 bytes, 12 more than the image, is past 32767, the largest signed short, yet data
        // and getLength both report the full size.
        assertEquals(40012, record.data.length);
        assertEquals(40012, record.getLength());
    }

    @Test
    public void cachedRowPastOneRecordWritesEachBlockAsLongAsItsHeaderSays() throws Exception {
        java.util.ArrayList row = new java.util.ArrayList();
        for (int c = 0; c < 3; c++) {
            CellValue cell = new CellValue(c);
            // Three text cells of 5000 characters each, more than one record can hold.
            cell.type = 4;
            cell.value = "x".repeat(5000);
            row.add(cell);
        }
        CachedRowRecord record = new CachedRowRecord();
        record.buildRecords(0, row);
        ByteBufferStream stream = new ByteBufferStream();
        record.writeTo(new LittleEndianWriter(stream));
        byte[] bytes = stream.toByteArray();
        // Each step advances by 4 plus the header's length; a header whose length differed from
        // the bytes written would send the walk into a payload and read a wrong type.
        for (int p = 0; p < bytes.length; p += 4 + ByteCodec.readShort(bytes, p + 2)) {
            // Only the first record is type 90; every later one is a continuation, type 60.
            assertEquals(p == 0 ? 90 : 60, ByteCodec.readShort(bytes, p));
        }
    }

    @Test
    public void cachedRowPastOneRecordTakesAnEmptyText() throws Exception {
        CellValue empty = new CellValue(0);
        empty.type = 4;
        empty.value = "";
        CellValue text = new CellValue(1);
        text.type = 4;
        // An empty text first, then 9000 characters that force continuations.
        text.value = "x".repeat(9000);
        CachedRowRecord record = new CachedRowRecord();
        record.buildRecords(0, new java.util.ArrayList(java.util.Arrays.asList(empty, text)));
        ByteBufferStream stream = new ByteBufferStream();
        record.writeTo(new LittleEndianWriter(stream));
        // The empty text is taken without failing, and the first twelve bytes are type 90, length
        // 8 and the two ints 1 and 2.
        assertArrayEquals(new byte[] { 90, 0, 8, 0, 1, 0, 0, 0, 2, 0, 0, 0 },
                java.util.Arrays.copyOf(stream.toByteArray(), 12));
    }

    @Test
    public void dropDownAnchorEndingPastColumn255KeepsTheEndColumnAndTheShapeHeader() throws Exception {
        DataLabelObject combo = new DataLabelObject(new Workbook().getSheets().get(0).getShapes());
        DrawingRecord filter = new DrawingRecord(null);
        // The anchor runs from column 0 to 256, past 255.
        filter.writeBorder(combo, 0, 0, 255, 256);
        // Byte 9 is 12 and the short at 74 keeps 256 as the end column.
        assertEquals(12, filter.data[9]);
        assertEquals(256, ByteCodec.readShort(filter.data, 74));
        DrawingRecord list = new DrawingRecord(null);
        // Here the column comes as a byte, and 255 cast to byte is -1 in Java, yet the short at 74
        // must still hold 256.
        list.writeStyleEntry(combo, 0, 0, (byte) 255);
        assertEquals(256, ByteCodec.readShort(list.data, 74));
    }

    @Test
    public void pictureFormulaOfOddLengthKeepsTheTailOfTheSubrecordItReplaces() throws Exception {
        PageAttribute picture = new PageAttribute(new Workbook().getSheets().get(0).getShapes());
        // The picture is dirty and its formula has three bytes, an odd length.
        picture.dirty4 = true;
        picture.richText = new byte[] { 1, 2, 3 };
        picture.getSheetRecord().records = new java.util.ArrayList();
        // One existing subrecord: type 9, length 8, then eight payload bytes ending in 0x11 0x22.
        picture.getSheetRecord().records.add(new byte[] { 9, 0, 8, 0, 4, 0, 1, 2, 3, 4, 0x11, 0x22 });
        new MethodWriter().writeMember(picture);
        byte[] merged = (byte[]) picture.getSheetRecord().records.get(0);
        // Those last two bytes must appear at offsets 16 and 17 of the rewritten record.
        assertArrayEquals(new byte[] { 0x11, 0x22 }, java.util.Arrays.copyOfRange(merged, 16, 18));
    }
}
