/*
 * Builds a type-85 record holding the low 16 bits of an int.
 */
package app.sheet;

import app.sheet.ByteCodec;

class IndexRecord3 extends RecordBase {
    IndexRecord3(int i) {
        setType(85);
        setLength(2);
        this.data = ByteCodec.shortBytes((short) (i & 65535));
    }
}
