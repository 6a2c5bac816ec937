/*
 * Builds a type-351 record: one lead byte, which is 2 when the alt flag is set and 0 otherwise,
 * followed by the text bytes.
 */
package app.sheet;

class PayloadPacket extends BinaryRecordBase {
    PayloadPacket(ItemNode s) {
        type = 351;
        data = new byte[s.textBytes.length + 1];
        if (s.isAltFlag()) {
            data[0] = 2;
        }
        System.arraycopy(s.textBytes, 0, data, 1, s.textBytes.length);
    }
}
