/*
 * Builds record 259 with a 4-byte body: bytes 0 and 1 stay zero, and bytes 2 and 3 hold
 * layout_.index narrowed to a short.
 */
package app.sheet;

import app.sheet.ByteCodec;

class SheetPropertyRecord extends RecordBase
{
    SheetPropertyRecord(BlockListValue layout_)
    {
        this.setRecordId(259);
        this.setLength(4);
        this.data = new byte[this.getLength()];
        byte[] data = ByteCodec.toBytes((short)layout_.index);
        System.arraycopy(data, 0, this.data, 2, 2);
    }
}
