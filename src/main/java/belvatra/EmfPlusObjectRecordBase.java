/*
 * Provides the 12-byte header shared by object records. Each subclass supplies getObjectType and
 * getPayloadSize, calls writeHeader first in write, and then must emit exactly getPayloadSize
 * bytes so that the header sizes and getSize stay true.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public abstract class EmfPlusObjectRecordBase extends EmfPlusRecord {
    private byte objectType;

    public EmfPlusObjectRecordBase(int objectType) {
        this.objectType = (byte) objectType;
    }

    public int getType() {
        return 16392;
    }

    public int getSize() {
        return 12 + getPayloadSize();
    }

    public abstract int getObjectType();

    public int writeHeader(EmfWriter out)
            throws IOException {
        out.writeWORD(16392);
        // The high byte carries getObjectType and the low byte carries the constructor's value;
        // e.g. 2 and 5 give 0x0205.
        out.writeWORD(getObjectType() << 8 | objectType);
        final int payloadSize = getPayloadSize();
        final int length = payloadSize + 12;
        out.writeDWORD(length);                      // TotalSize
        out.writeDWORD(payloadSize);                 // DataSize
        return length;
    }

    public abstract int getPayloadSize();
}
