/*
 * Emits a 12-byte record with no payload; its flags WORD holds the mode shifted left by one bit.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusSetAntiAliasModeRecord extends EmfPlusRecord {
    private int mode;

    public EmfPlusSetAntiAliasModeRecord(int mode) {
        this.mode = mode;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16414);
        // Modes 2 and 4 also set bit 0, so 2 gives 5, while 1 gives 2.
        out.writeWORD(mode == 2 || mode == 4 ? ((mode << 1) | 1) : mode << 1);
        out.writeDWORD(12);
        out.writeDWORD(0);
        return 12;

    }

    @Override
    public int getType() {
        return 16414;
    }

    @Override
    public int getSize() {
        return 12;
    }
}
