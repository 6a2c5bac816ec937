/*
 * Wraps a sized brush in an object record of type 5. The base header comes first, then the
 * constant DWORD, the brush's payload-size value and the brush's own bytes.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusWrappedBrushRecord extends EmfPlusObjectRecordBase {
    private EmfPlusAbstractSizedRecord brush;

    public EmfPlusWrappedBrushRecord(int objectType, EmfPlusAbstractSizedRecord brush) {
        super(objectType);
        this.brush = brush;
    }

    public int write(EmfWriter out)
            throws IOException {
        int size = writeHeader(out);
        out.writeDWORD(-608169982);

        // This writes the brush's getPayloadSize, not its getSize. Only getSize plus these 8 bytes
        // goes into this record's DataSize.
        out.writeDWORD(brush.getPayloadSize());
        brush.write(out);
        return size;
    }

    @Override
    public int getObjectType() {
        return 5;
    }

    @Override
    public int getPayloadSize() {
        // 8 bytes for the signature and brush-size DWORDs, plus the brush record's bytes.
        return brush.getSize() + 8;
    }
}
