/*
 * Emits a 36-byte record: a 12-byte header whose flags WORD is 0 when enabled and 8192 otherwise,
 * followed by the transform as the 24-byte data part.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;
import geom.AffineTransform;

public class EmfPlusSetWorldRecord extends EmfPlusRecord {
    private AffineTransform transform;
    private boolean enabled;

    public EmfPlusSetWorldRecord(AffineTransform transform, boolean enabled) {
        this.transform = transform;
        this.enabled = enabled;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16428);
        out.writeWORD(enabled ? 0 : 8192);                // Flags
        out.writeDWORD(36);                      // TotalSize
        out.writeDWORD(24);                      // DataSize
        // Object Data
        out.writeXFORM(transform);
        // The fixed 36 holds only while writeXFORM writes exactly the 24 bytes declared as
        // DataSize.
        return 36;
    }

    @Override
    public int getType() {
        return 16428;
    }

    @Override
    public int getSize() {
        return 36;
    }
}
