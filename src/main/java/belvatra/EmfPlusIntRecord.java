/*
 * Holds a colour's RGB int and writes it as one 4-byte DWORD; its type 16392 is inherited from
 * EmfPlusSizedRecord, and its payload size is reported as 0.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;
import shim.awt.AwtColor;

public class EmfPlusIntRecord extends EmfPlusSizedRecord {
    private int value;

    public EmfPlusIntRecord(AwtColor value) {
        this.value = value.getRGB();
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeDWORD(value);
        return 4;
    }

    public int getSize() {
        return 4;
    }

    public int getPayloadSize() {
        return 0;
    }
}
