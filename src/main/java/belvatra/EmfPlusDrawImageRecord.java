/*
 * Writes one fixed-size record that draws with two rectangles: a 12-byte header with the caller's
 * flags, two constant DWORDs, then rect1 and rect2. write and getSize both give 52, so a container
 * that sums getSize matches the bytes written.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;
import geom.Rectangle2D;

public class EmfPlusDrawImageRecord extends EmfPlusRecord {
    private int flags;
    private Rectangle2D rect1;
    private Rectangle2D rect2;

    public EmfPlusDrawImageRecord(int flags, Rectangle2D rect1, Rectangle2D rect2) {
        this.flags = flags;
        this.rect1 = rect1;
        this.rect2 = rect2;
    }

    public int write(EmfWriter out)
            throws IOException {
        out.writeWORD(16410);                // RecordType
        out.writeWORD(flags);                  // Flags
        // 52 = 12-byte header + 40 data bytes. That leaves 32 bytes for the two rectangles, 16
        // each.
        out.writeDWORD(52);                      // TotalSize
        out.writeDWORD(52 - 12);                 // DataSize
        // Object Data
        out.writeDWORD(-1);
        out.writeDWORD(2);
        // rect1 is always written before rect2, so swapping the constructor arguments swaps their
        // order in the output.
        out.writeRectF(rect1);
        out.writeRectF(rect2);
        return 52;

    }

    @Override
    public int getType() {
        return 16410;
    }

    @Override
    public int getSize() {
        return 52;
    }
}
