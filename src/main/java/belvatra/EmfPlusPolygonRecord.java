/*
 * Writes an object record for a list of points. After the header come a constant DWORD, the point
 * count, a flags WORD and a zero WORD, then an x,y float pair for each point, one type byte per
 * point and zero padding to 4 bytes.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public class EmfPlusPolygonRecord extends EmfPlusObjectRecordBase {
    private int flags;
    private final int count;
    private final byte[] types;
    private final float[] xs;
    private final float[] ys;

    /**
     * xs, ys and types must each hold at least count entries; the arrays are stored as given.
     */
    public EmfPlusPolygonRecord(int objectType, float[] xs, float[] ys, byte[] types, int count) {
        super(objectType);
        this.count = count;
        this.xs = xs;
        this.ys = ys;
        this.types = types;
        this.flags = 0;
    }


    public int write(EmfWriter out)
            throws IOException {
        final int size = writeHeader(out);
        out.writeDWORD(-608169982);
        // Object Data
        out.writeDWORD(count);                   // pointCount
        out.writeWORD(flags);                   // Flags
        out.writeWORD(0);
        for (int i = 0; i < count; ++i) {
            out.writeFLOAT(xs[i]);
            out.writeFLOAT(ys[i]);
        }
        out.writeByteRange(types, 0, count);

        int padding = (4 - count % 4) % 4;
        while (padding > 0) {
            --padding;
            out.writeBYTE(0);
        }
        return size;
    }


    public int getObjectType() {
        return 3;
    }

    @Override
    public int getPayloadSize() {
        int coordSize, ret;
        // 8 covers the constant and count DWORDs, 4 covers the two WORDs, and count covers the
        // type bytes.
        ret = 8 + 4 + count;
        ret += (4 - count % 4) % 4;
        if ((flags & 0x800) != 0) {
            coordSize = 1;
        } else if ((flags & 0x4000) != 0) {
            coordSize = 2;
        } else {
            coordSize = 3;
        }
        // With flags 0, as the constructor sets it, coordSize is 3, or 8 bytes per point, matching
        // the two floats written. Example: count 5 gives 17 + 3 padding + 40 = 60.
        ret += count << coordSize;
        return ret;
    }
}
