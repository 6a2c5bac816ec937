/*
 * Serializes a list of cell ranges into a type 239 record. When the body would exceed 8224 bytes,
 * the same buffer is flushed and reused as type 60 continuation records. writeBatch writes the
 * list size, format byte and range count, then eight bytes per range, and hands each filled chunk
 * to the writer.
 */
package app.sheet;

class RowBatchPacket extends RecordBase {
     RowBatchPacket() {
        setRecordType(239);
    }

    void writeBatch(RecordBuffer list, LittleEndianWriter writer) throws Exception {
        int maxBytes = 8224;
        // Six header bytes (size, format, count) come before the ranges, so 1000 ranges give 8006
        // and fit in one record.
        int recordLength = 6 + list.rows.size() * 8;

        // An oversized body gets one full 8228-byte buffer, so the length field is set for each
        // chunk rather than here.
        if (recordLength > maxBytes) {
            this.data = new byte[8228];
        } else {
            this.setLength((short)recordLength);
            this.data = new byte[4 + recordLength];
        }

        this.data[0] = (byte)this.getRecordType();
        System.arraycopy(ByteCodec.intToBytes(list.size), 0, this.data, 4, 2);
        this.data[6] = list.format;
        System.arraycopy(ByteCodec.intToBytes(list.rows.size()), 0, this.data, 8, 2);
        int offset = 10;

        for (int i = 0; i < list.rows.size(); i++) {
            // buffer full: write this chunk and go on in a follow-up record of type 60
            if (offset + 8 > this.data.length) {
                // Chunk body length is the offset minus the four record-header bytes.
                System.arraycopy(ByteCodec.intToBytes(offset - 4), 0, this.data, 2, 2);
                writer.write(this.data, offset);
                this.data[0] = 60;
                offset = 4;
            }

            CellArea val = (CellArea)list.rows.get(i);
            System.arraycopy(ByteCodec.intToBytes(val.firstRow), 0, this.data, offset, 2);
            System.arraycopy(ByteCodec.intToBytes(val.lastRow), 0, this.data, offset + 2, 2);
            System.arraycopy(ByteCodec.intToBytes(val.firstColumn), 0, this.data, offset + 4, 2);
            System.arraycopy(ByteCodec.intToBytes(val.lastColumn), 0, this.data, offset + 6, 2);
            offset += 8;
        }

        // The last chunk, or the only record, gets its length the same way before being written.
        System.arraycopy(ByteCodec.intToBytes(offset - 4), 0, this.data, 2, 2);
        writer.write(this.data, offset);
    }
}
