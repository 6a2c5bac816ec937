package app.sheet;

import java.util.ArrayList;

/**
 * A field of a pivot cache: its name, its shared items (values, or the grouping's items in
 * layout.rows), the pages and item settings the pivot tables read, and how its values go into the
 * cache records: keyed fields store an index into their items, the others the value itself
 * (written by the write methods below as the cache's value records). A skipped field has no
 * values in the records.
 */
class PivotCacheField {

    String name;
    boolean hidden;
    boolean skipped;
    boolean keyed;
    boolean indexed;
    /** The shared items of the field (ValueSpec entries). */
    ArrayList values;
    /** The field the items come from when they are derived from another field, else null. */
    Object source;
    /** The grouping of a field: its group items (rows) in place of the shared items. */
    FieldGroup layout;
    /** The field's items come from its grouping, not from the source: it has no shared items. */
    boolean hasTokens;
    /** The field's pivot names (ConditionalFormat). */
    ArrayList conditionalFormats;
    ArrayList pages;
    /** Item settings (LinkSpec) by item index. */
    ArrayList specs;

    boolean isSkipped() {
        return this.skipped;
    }

    boolean isKeyed() {
        return this.keyed;
    }

    boolean isIndexed() {
        return this.indexed;
    }

    /** Record header: type and data length, two bytes each, low byte first. */
    private static void writeHeader(byte[] buffer, int offset, int type, int length) {
        buffer[offset] = (byte) type;
        buffer[offset + 1] = (byte) (type >> 8);
        buffer[offset + 2] = (byte) length;
        buffer[offset + 3] = (byte) (length >> 8);
    }

    /** A boolean value record (0xCA, 2 bytes); returns the 6 bytes written. */
    static int writeBoolean(byte[] buffer, int offset, Boolean value) {
        writeHeader(buffer, offset, 0xCA, 2);
        buffer[offset + 4] = (byte) (value.booleanValue() ? 1 : 0);
        buffer[offset + 5] = 0;
        return 6;
    }

    /** A number value record (0xC9, an 8-byte double); returns the 12 bytes written. */
    static int writeNumber(byte[] buffer, int offset, double value) {
        writeHeader(buffer, offset, 0xC9, 8);
        System.arraycopy(ByteCodec.doubleToBytes(value), 0, buffer, offset + 4, 8);
        return 12;
    }

    /**
     * A text value record (0xCD): the character count, the flag and the characters, as
     * StringCodec writes them; returns the bytes written (encodedLength + 6).
     */
    static int writeText(byte[] buffer, int offset, String value) {
        int length = StringCodec.writeString(buffer, offset + 4, value);
        writeHeader(buffer, offset, 0xCD, length);
        return length + 4;
    }

    /**
     * A date value record (0xCE, 8 bytes: year and month two bytes each, then day, hour, minute
     * and second one byte each); returns the 12 bytes written.
     */
    static int writeDate(byte[] buffer, int offset, DateValue value) {
        writeHeader(buffer, offset, 0xCE, 8);
        int p = offset + 4;
        buffer[p] = (byte) value.getYear();
        buffer[p + 1] = (byte) (value.getYear() >> 8);
        buffer[p + 2] = (byte) value.getMonth();
        buffer[p + 3] = (byte) (value.getMonth() >> 8);
        buffer[p + 4] = (byte) value.getDay();
        buffer[p + 5] = (byte) value.getHour();
        buffer[p + 6] = (byte) value.getMinute();
        buffer[p + 7] = (byte) value.getSecond();
        return 12;
    }

    /** An empty value record (0xCB, no data); returns the 4 bytes written. */
    static int writeEmpty(byte[] buffer, int offset) {
        writeHeader(buffer, offset, 0xCB, 0);
        return 4;
    }

    /** True when the field's shared items include the blank (null) item. */
    boolean isFiltered() {
        if (this.values == null) {
            return false;
        }
        for (int i = 0; i < this.values.size(); i++) {
            if (((ValueSpec) this.values.get(i)).value == null) {
                return true;
            }
        }
        return false;
    }
}
