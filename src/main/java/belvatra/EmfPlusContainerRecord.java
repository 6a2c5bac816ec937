/*
 * Wraps a run of EmfPlusRecord children in one outer record: write emits a data size, a signature
 * DWORD and then each child in array order. The payload size is either given by the caller or,
 * while it is negative, summed from the children's getSize on the next write and cached.
 */
package belvatra;

import java.io.IOException;

import emf.EmfRecord;
import emf.EmfWriter;

public class EmfPlusContainerRecord extends EmfRecord {
    private EmfPlusRecord[] children;
    /**
     * Only the first childCount entries of children are sized and written, so the array must hold
     * at least that many.
     */
    private int childCount;
    private int payloadSize;

    public EmfPlusContainerRecord() {
        this(null, 0, -1);
    }

    public EmfPlusContainerRecord(EmfPlusRecord[] children, int childCount) {
        this(children, childCount, -1);
    }

    public EmfPlusContainerRecord(EmfPlusRecord[] children, int childCount, int payloadSize) {
        super(70, 1);
        this.children = children;
        this.childCount = childCount;
        this.payloadSize = payloadSize;
    }

    @Override
    public void write(int recordType, EmfWriter out)
            throws IOException {
        if (childCount > 0) {
            // -1 marks an unknown size; the stored sum is reused by later writes until
            // setChildCount resets it.
            if (payloadSize < 0) {
                payloadSize = 0;
                for (int i = 0; i < childCount; ++i) {
                    payloadSize += children[i].getSize();
                }

            }
            // With no children or a zero total, nothing at all is written.
            if (payloadSize > 0) {
                // The extra 4 counts the signature DWORD; e.g. children of 12 and 36 bytes give 48
                // + 4 = 52.
                out.writeDWORD(payloadSize + 4);       // RecordDataSize
                out.writeDWORD(726027589);      // "EMF+" signature

                for (int i = 0; i < childCount; ++i) {
                    EmfPlusRecord child = children[i];
                    child.write(out);
                }

            }
        }

    }


    public void setChildCount(int childCount) {
        this.childCount = childCount;
        // Makes the next write re-sum the children, since the old total may no longer match.
        payloadSize = -1;
    }

    public void setChildCount(int childCount, int payloadSize) {
        this.childCount = childCount;
        this.payloadSize = payloadSize;
    }

}
