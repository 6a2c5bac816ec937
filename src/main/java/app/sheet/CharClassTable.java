/*
 * Record of type 171 with a 34-byte body: 32 and 0, then a 256-bit set that starts all ones.
 */
package app.sheet;

class CharClassTable extends RecordBase {

    CharClassTable() {
        setRecordType(171);
        setDataSize(34);
        data = new byte[34];
        data[0] = 32;
        data[1] = 0;
        for (int i = 2; i < 34; ++i) {
            data[i] = -1;
        }
    }

    void clearBit(byte bit) {
        byte index = (byte) ((bit & 0xFF) / 8);
        byte mask = (byte) (1 << (((byte) ((bit & 0xFF) % 8)) & 0xFF));
        byte[] arr = data;
        // Example: bit 10 gives index 1 and mask 4, so byte 3 loses bit 2.
        int idx = (index & 0xFF) + 2;
        arr[idx] = (byte) ((arr[idx] & 0xFF) & ~(mask & 0xFF));
    }
}
