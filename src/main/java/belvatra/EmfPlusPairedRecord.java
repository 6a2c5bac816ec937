/*
 * Writes an object record holding two nested parts. After the header come a constant DWORD, a zero
 * DWORD, the pen data, the constant again, the second part's payload size and then the second part
 * itself.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusPairedRecord extends EmfPlusObjectRecordBase {
    /**
     * The first record
     */
    private EmfPlusPenData first;
    /**
     * The second record
     */
    public EmfPlusSizedRecord second;

    public EmfPlusPairedRecord(int objectType, EmfPlusPenData first, EmfPlusSizedRecord second) {
        super(objectType);
        this.first = first;
        this.second = second;
    }

    public int write(EmfWriter out)
            throws IOException {
        int size = writeHeader(out);
        out.writeDWORD(-608169982);
        // Object Data
        out.writeDWORD(0);
        first.write(out);
        out.writeDWORD(-608169982);
        out.writeDWORD(second.getPayloadSize());
        second.write(out);

        return size;

    }

    @Override
    public int getObjectType() {
        return 2;
    }

    @Override
    public int getPayloadSize() {
        // Four 4-byte DWORDs plus both parts' getSize, so each part's write must emit exactly its
        // getSize bytes.
        return 4 + 4 + first.getSize() + 4 + 4 + second.getSize();
    }
}
