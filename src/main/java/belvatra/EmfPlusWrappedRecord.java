/*
 * Writes an object record around one sized record: after the header come a constant DWORD, the
 * inner record's payload size and then the inner bytes.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusWrappedRecord extends EmfPlusObjectRecordBase {
    /**
     * The inner record
     */
    private EmfPlusSizedRecord inner;

    public EmfPlusWrappedRecord(int objectType, EmfPlusSizedRecord inner) {
        super(objectType);
        this.inner = inner;
    }


    public int write(EmfWriter out)
            throws IOException {
        int size = writeHeader(out);
        out.writeDWORD(-608169982);
        // Object Data
        out.writeDWORD(inner.getPayloadSize());
        inner.write(out);
        return size;
    }

    @Override
    public int getObjectType() {
        return 1;
    }

    @Override
    public int getPayloadSize() {
        // The 8 counts those two DWORDs; an EmfPlusIntRecord inside gives 4 + 8 = 12, or 24 bytes
        // in all.
        return inner.getSize() + 8;
    }
}
