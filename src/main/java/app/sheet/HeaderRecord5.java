/*
 * Builds a type-246 record with an 8-byte body of four two-byte fields, at offsets 0, 2, 4 and 6.
 */
package app.sheet;

class HeaderRecord5 extends RecordBase {

    HeaderRecord5(HeaderInfo hdr) {
        setType(246);
        setLength(8);
        data = new byte[getLength()];
        // Each value is stored as two bytes
        System.arraycopy(ByteCodec.toBytes(hdr.id), 0, data, 0, 2);
        System.arraycopy(ByteCodec.toBytes(hdr.flags), 0, data, 2, 2);
        System.arraycopy(ByteCodec.toBytes(hdr.options), 0, data, 4, 2);
        // With no rows, bytes 6 and 7 stay zero, because a new Java array is zero-filled.
        if (hdr.getRows() != null) {
            System.arraycopy(ByteCodec.toBytes(hdr.getRowCollection().getCount()), 0, data, 6, 2);
        }
    }

} // END: HeaderRecord5
