/*
 * Emits a 12-byte record with no payload; its flags WORD carries a key in the high byte and a
 * value in the low byte.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusSetClipPathRecord extends EmfPlusRecord {
    private int attribute;

    public EmfPlusSetClipPathRecord(int keyId, int keyValue) {
        // keyId 1 and keyValue 3 give 0x0103; a keyValue above 255 would overlap the key bits.
        this.attribute = (keyId << 8) | keyValue;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16435);
        out.writeWORD(attribute);               // Key and Value
        out.writeDWORD(12);
        out.writeDWORD(0);
        return 12;

    }

    @Override
    public int getType() {
        return 16435;
    }

    @Override
    public int getSize() {
        return 12;
    }
}
