package app.sheet;

import app.sheet.ByteCodec;

class PaletteHeader extends BinaryRecordBase {
    PaletteHeader(FilterColumn value) {
        this.type = 163;
        this.data = new byte[6];
        byte[] bytes = ByteCodec.intBytes(value.getColumnId());
        System.arraycopy(bytes, 0, this.data, 0, 4);
        // Bit 0 is set when the drop-down button is hidden, and bit 1 when it is not shown. Byte 5
        // stays zero.
        byte flags = 0;
        if (value.isHiddenButton()) {
            flags = (byte)(flags | 1);
        }

        if (!value.isShowButton()) {
            flags = (byte)(flags | 2);
        }

        this.data[4] = flags;
    }
}
