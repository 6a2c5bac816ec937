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
        StringRecord record = new StringRecord("Ab\u00e9");
        assertEquals(24, record.type);
        assertArrayEquals(new byte[] { 3, 0, 0, 0, 'A', 0, 'b', 0, (byte) 0xE9, 0 }, record.data);
        assertEquals("Ab\u00e9", ByteUtil.readString(record.data, 0));
    }

    @Test
    public void recordWrittenToStreamReadsBackWithItsTypeAndLength() throws Exception {
        ByteBufferStream stream = new ByteBufferStream();
        new BinaryRecord2(0x89, 30).writeTo(stream);
        byte[] bytes = stream.toByteArray();
        assertArrayEquals(new byte[] { (byte) 0x89, 0x01, 0x04, 30, 0, 0, 0 }, bytes);
        ByteReader reader = new ByteReader(bytes);
        assertEquals(0x89, reader.readCompressedInt());
        assertEquals(30, ByteUtil.readInt(reader.readBlock(), 0));
    }

    @Test
    public void biffRecordHasTwoByteTypeAndLength() throws Exception {
        ByteBufferStream stream = new ByteBufferStream();
        VersionRecord record = new VersionRecord();
        record.setVersion((byte) 1, 0x0203);
        record.writeTo(new ByteSink2(stream));
        assertArrayEquals(new byte[] { 0x25, 0x02, 4, 0, 1, 0, 3, 2 }, stream.toByteArray());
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
        new ShapeRecord2(pivot, 3).write(stream);
        BinaryRecord2.writeEnd(315, stream);
        stream.write(new byte[1]);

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
        assertEquals(3, read.fileVersion);
    }
}
