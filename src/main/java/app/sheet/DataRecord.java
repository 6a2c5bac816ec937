/*
 * Builds a 24-byte record of type 0x28c from a PageSetup. With custom status, four 4-byte values
 * go at offsets 0, 4, 8 and 12, and orientation 0 sets flag bit 1. An unlocked scale writes a
 * 2-byte paper size at 16 and adds 0x10, centering adds 4 and printing comments adds 0x20. The
 * flags go at 18 and offsets 20-23 are all 0xFF. For example, custom status, orientation 0 and
 * centered give flags 5.
 */
package app.sheet;

class DataRecord extends BinaryRecordBase {
    DataRecord(PageSetup pageSetup) {
        type = 0x28c;
        data = new byte[24];
        int flags = 0;
        if (pageSetup.hasCustomStatus()) {
            if (pageSetup.getOrientation() == 0) {
                flags = 1;
            }
            System.arraycopy(ByteCodec.toBytes(pageSetup.getPaperSizeCode()), 0,
                data, 0, 4);
            System.arraycopy(ByteCodec.toBytes(pageSetup.getHorizontalDpiRaw()), 0,
                data, 4, 4);
            System.arraycopy(ByteCodec.toBytes(pageSetup.getVerticalDpiRaw()), 0,
                data, 8, 4);
            System.arraycopy(ByteCodec.toBytes(pageSetup.getFirstPageNumber()), 0,
                data, 12,
                4);
        }
        if (!pageSetup.isScaleLocked()) {
            System.arraycopy(ByteCodec.toBytes(pageSetup.getPaperSize()), 0,
                data, 16, 2);
            flags = flags | 0x10;
        }
        if (pageSetup.getCentered()) {
            flags = flags | 4;
        }
        if (pageSetup.getPrintComments()) {
            flags = flags | 0x20;
        }
        System.arraycopy(ByteCodec.toBytes(flags), 0, data, 18, 2);
        System.arraycopy(new byte[] {
                (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF}, 0, data, 20, 4);
    }
}
