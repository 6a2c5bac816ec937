/*
 * Builds an 8-byte record of type 0x48b, with value in bytes 4 to 7 and bytes 0 to 3 left zero.
 */
package app.sheet;

import app.sheet.MathUtil;

class OffsetHeader extends BinaryRecordBase {
    OffsetHeader(int value) {
        super.type = 0x48b;
        super.data = new byte[8];

        byte[] v = MathUtil.toBytes(value);
        System.arraycopy(v, 0, super.data, 4, 4);
    }
}
