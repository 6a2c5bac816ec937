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
}
