package app.sheet;

import app.sheet.ByteCodec;

class PaletteHeader extends BinaryRecord2 {
    PaletteHeader(ExtendedValue value) {
        this.type = 163;
        this.data = new byte[6];
        byte[] bytes = ByteCodec.intBytes(value.getValue());
        System.arraycopy(bytes, 0, this.data, 0, 4);
        // Bit 0 is set when the value is flagged, and bit 1 when it is not the default. Byte 5
        // stays zero.
        byte flags = 0;
        if (value.isFlagged()) {
            flags = (byte)(flags | 1);
        }

        if (!value.isDefault()) {
            flags = (byte)(flags | 2);
        }

        this.data[4] = flags;
    }
}
