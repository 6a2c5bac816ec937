/*
 * Builds an external book's cached sheet from binary records and reads it through LayoutCursor.
 * Records are written into a byte stream, which SheetDataParser parses into an ObjectEntry, and
 * the entry's first cached list is returned. Per the assertions, the cache holds 5.5 at row 2
 * column 1, ab at row 2 column 3, a blank at row 4 column 0 and TRUE at row 4 column 1. A flag in
 * the first record decides whether absent cells read as empty or as #REF!.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

/** An external book's cached sheet read from its binary records, then walked by LayoutCursor. */
public class ExternalCacheTest {
    /**
     * Records pile up here, so readCache runs once per test; JUnit gives each test a fresh
     * instance.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Ids of 128 and up send their low seven bits with the high bit set, then the rest: 363 goes
     * out as 235, 2. The length goes out as one byte, and a null body writes none.
     */
    private void record(int id, byte[] body) {
        out.write(id < 128 ? id : (id & 127) | 128);
        if (id >= 128) {
            out.write(id >> 7);
        }
        if (body != null) {
            out.write(body.length);
            out.write(body, 0, body.length);
        }
    }

    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    ExternalSheetCache readCache(boolean refreshFailed) throws Exception {
        record(363, body(5).putInt(0).put((byte) (refreshFailed ? 1 : 0)).array());
        record(366, body(4).putInt(2).array());
        record(368, body(12).putInt(1).putDouble(5.5).array());
        byte[] text = "ab".getBytes(StandardCharsets.UTF_16LE);
        record(371, body(8 + text.length).putInt(3).putInt(2).put(text).array());
        record(366, body(4).putInt(4).array());
        record(367, body(4).putInt(0).array());
        record(369, body(5).putInt(1).put((byte) 1).array());
        record(364, null);
        out.write(0);
        record(588, null);
        ObjectEntry book = new ObjectEntry(3);
        new SheetDataParser(null, book).parseRecords(new ByteReader(out.toByteArray()), new HashMap());
        return book.getOrCreateList(0);
    }

    @Test
    public void cursorWalksTheCachedCellsAndFindsTheirBounds() throws Exception {
        LayoutCursor cursor = new LayoutCursor(null, readCache(false), 0, 0, 9, 5);
        assertEquals(5.5, ((NumericValue) cursor.cellAt(2, 1)).getValue(), 0);
        assertSame(NullValue.INSTANCE, cursor.cellAt(3, 1));

        cursor.reset();
        assertTrue(cursor.isEmpty());
        assertEquals(1, cursor.getEndIndex());
        assertTrue(cursor.isEmpty());
        assertEquals("ab", cursor.getRange().asString());
        // The blank cached cell at row 4, column 0 is passed over.
        assertTrue(cursor.isEmpty());
        assertEquals(4, cursor.getStartIndex());
        assertSame(BooleanValue.TRUE_VALUE, cursor.getRange());
        assertFalse(cursor.isEmpty());

        // Occupied rows 2 to 4, columns 1 to 3.
        assertEquals(2, cursor.getDepth());
        assertEquals(4, cursor.getWidth());
        assertEquals(1, cursor.getHeight());
        assertEquals(3, cursor.getOffset());
    }

    @Test
    public void aCacheThatFailedToRefreshReadsMissingCellsAsRefErrors() throws Exception {
        LayoutCursor cursor = new LayoutCursor(null, readCache(true), 0, 0, 9, 5);
        assertSame(ErrorValue.refError, cursor.cellAt(3, 1));
        // The view is of row 2 alone, so cellAt(0, c) reads column c of that row, and column 2
        // there has no cell.
        CellRangeCursor row = cursor.withOffset(2);
        assertSame(ErrorValue.refError, row.cellAt(0, 2));
        assertEquals("ab", row.cellAt(0, 3).asString());
    }
}
