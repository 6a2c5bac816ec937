package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Binary-stream records as the engine builds them for saving. */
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
}
