/*
 * Checks that a sheet's query table survives a round trip through binary sheet records. The table
 * is a DrawableItem with flags, style bits, a range and offsets, tied by index 7 to a ClassMember
 * in the style table that holds the query and connection texts. ClassFileWriter writes the item
 * into a BiffRecordBuffer over a byte stream. RecordDecoder then reads the stream into a sheet of
 * a second workbook, and each field is compared.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sheet's query table and its connection, as the binary sheet writes and reads them. */
@RunWith(RobolectricTestRunner.class)
public class QueryTableRecordTest {

    @Test
    public void queryTableWrittenReadsBackWithItsFlagsAreaAndTexts() throws Exception {
        Workbook book = new Workbook();
        Sheet sheet = book.getSheets().createNamedSheet("Data");
        // Registers the member at index 7. item.index is set to the same 7, and the reading side
        // finds the texts again with getMember(7).
        ClassMember member = (ClassMember) book.getStyles().createMember(7, 1, book, "Query", new boolean[1]);
        member.title = "SELECT * FROM t";
        member.comment = "DSN=orders";
        DrawableItem item = new DrawableItem(sheet);
        item.index = 7;
        item.displayName = "Orders";
        item.setBit2(true);
        item.setBit15(true);
        item.setBit25(true);
        item.setStyleBit3(true);
        item.setStyleLevel(5);
        // The read-back area gives rows 1–10 and columns 2–4, so the arguments are first row,
        // first column, last row, last column.
        item.getLayout().add(CellArea.create(1, 2, 10, 4));
        // the range record is written only with its 0x10 flag (or column lists)
        item.getLayout().hidden = true;
        // 70000 is above 65535, so the round trip shows offsetX keeps more than 16 bits.
        item.offsetX = 70000;
        item.offsetY = 3;
        item.sequence = 9;
        ByteBufferStream stream = new ByteBufferStream();
        BiffRecordBuffer out = new BiffRecordBuffer(new LittleEndianWriter(stream), 8224);
        new ClassFileWriter(book, item, out, (byte) 3).writeTo();

        Workbook other = new Workbook();
        Sheet target = other.getSheets().createNamedSheet("Data");
        BinaryStreamReader reader = new BinaryStreamReader(new ByteBufferStream(stream.toByteArray()));
        // The stream starts with record type 429. It is read off here, so the decoder starts with
        // the record that follows it.
        assertEquals(429, reader.readShort(new byte[2]));
        new RecordDecoder(other, target, reader, target, (byte) 3, 7).readAll();

        DrawableItem read = (DrawableItem) target.getDrawables().get(0);
        assertEquals("Orders", read.displayName);
        // Compared as hex strings so that a failure shows which bits differ.
        assertEquals(Integer.toHexString(item.flags), Integer.toHexString(read.flags));
        assertEquals(item.styleBits, read.styleBits);
        CellArea area = read.getLayout().getArea();
        assertEquals("1 10 2 4", area.firstRow + " " + area.lastRow + " " + area.firstColumn + " " + area.lastColumn);
        assertEquals("70000 3 9", read.offsetX + " " + read.offsetY + " " + read.sequence);
        ClassMember readMember = (ClassMember) other.getStyles().getMember(7);
        assertEquals(7, read.index);
        assertEquals("SELECT * FROM t", readMember.title);
        assertEquals("DSN=orders", readMember.comment);
    }
}
