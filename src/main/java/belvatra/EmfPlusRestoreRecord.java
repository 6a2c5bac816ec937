/*
 * Writes a 16-byte record whose flags word is always 0 and whose only data is the int given to the
 * constructor. EmfPlusContainerRecord sums getSize, so it must keep matching the 16 that write
 * returns.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusRestoreRecord extends EmfPlusRecord {
    private int value;

    /**
     * The value is written unchanged, with no range check.
     */
    public EmfPlusRestoreRecord(int value) {
        this.value = value;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16422);
        out.writeWORD(0);                  // Flags
        // 16 = 12-byte header + one 4-byte value.
        out.writeDWORD(16);                      // TotalSize
        out.writeDWORD(4);                       // DataSize
        out.writeDWORD(value);
        return 16;
    }

    @Override
    public int getType() {
        return 16422;
    }

    @Override
    public int getSize() {
        return 16;
    }
}
