package app.sheet;

class ControlHeader2 extends RecordBase {
    ControlHeader2() {
        setRecordType(520);
        setDataLength(16);
        data = new byte[getDataSize()];
    }

    /**
     * Writes id, slot, extra and options as 2 bytes each at offsets 0 to 6. Bytes 8 to 11 stay
     * zero.
     */
    void populate(RecordFlags control, int slot, int extra) {
        System.arraycopy(ByteCodec.toBytes(control.id), 0, data, 0, 2);
        System.arraycopy(ByteCodec.toBytes(slot), 0, data, 2, 2);
        System.arraycopy(ByteCodec.toBytes(extra), 0, data, 4, 2);
        System.arraycopy(ByteCodec.toBytes(control.options), 0, data, 6, 2);
        data[12] = (byte) control.kind;
        data[13] = 1;
        // Only the low 8 bits of the value go here. Bits 8 to 11 go into byte 15.
        data[14] = (byte) (((int) control.value) & 255);
        // high nibble from the flags, low nibble from bits 8-11 of the value
        data[15] = (byte) ((((control.flags & 255) & 240) | (((int) (control.value >> 8)) & 15)) & 255);
    }
}
