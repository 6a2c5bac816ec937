/*
 * Writes a 16-byte record with a zero flags word and the caller's state int as its four data
 * bytes.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusSetStateRecord extends EmfPlusRecord {
    private int state;

    /**
     * Any int is accepted. The field is never changed after construction, so repeated writes give
     * the same bytes.
     */
    public EmfPlusSetStateRecord(int state) {
        this.state = state;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16421);
        out.writeWORD(0);               // Flags
        // 16 = 12-byte header + the 4-byte state value.
        out.writeDWORD(16);                      // TotalSize
        out.writeDWORD(4);                       // DataSize
        out.writeDWORD(state);
        return 16;

    }

    @Override
    public int getType() {
        return 16421;
    }

    @Override
    public int getSize() {
        return 16;
    }
}
