/*
 * Writes a byte array behind a 20-byte header of five DWORDs, then pads it with zero bytes to a
 * 4-byte boundary; write returns the same total that getSize computes.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusByteArrayRecord extends EmfPlusAbstractSizedRecord {
    private int flags, width, height;
    byte[] data;
    private boolean compressed = true;


    public EmfPlusByteArrayRecord(byte[] data) {
        this.data = data;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeDWORD(flags);
        out.writeDWORD(width);
        // While compressed is true this DWORD is 0; otherwise it is flags times bits 19 to 23 of
        // height.
        out.writeDWORD(compressed ? 0 : flags * ((height>>19) & 0x1f));
        out.writeDWORD(height);
        out.writeDWORD(compressed ? 1 : 0);

        out.writeByteArray(data);

        // Example: a 6-byte array gives (4 - 2) % 4 = 2 padding bytes, and the outer % 4 turns a
        // full 4 into 0 when the length is already a multiple of 4.
        int padding = (4 - data.length % 4) % 4;
        while (padding > 0) {
            --padding;
            out.writeBYTE(0);
        }
        return 20 + data.length + (4 - data.length % 4) % 4;
    }

    public int getSize() {
        return 20 + data.length + (4 - data.length % 4) % 4;
    }

    @Override
    public int getPayloadSize() {
        return 1;
    }
}
