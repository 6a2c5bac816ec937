/*
 * Emits a fixed 36-byte record with zero flags: a 12-byte header followed by the transform as 24
 * bytes of data.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;
import geom.AffineTransform;

public class EmfPlusSetWorldTransformRecord extends EmfPlusRecord {
    private AffineTransform transform;

    public EmfPlusSetWorldTransformRecord(final AffineTransform transform) {
        this.transform = transform;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16426);            // RecordType
        out.writeWORD(0);                  // Flags
        out.writeDWORD(36);                      // TotalSize
        out.writeDWORD(36 - 12);                 // DataSize
        // Object Data
        out.writeXFORM(transform);               // TransformMatrix
        // Returns the constant instead of counting bytes, so it is correct only while writeXFORM
        // emits 24 bytes.
        return 36;

    }

    @Override
    public int getType() {
        return 16426;
    }

    @Override
    public int getSize() {
        return 36;
    }
}
