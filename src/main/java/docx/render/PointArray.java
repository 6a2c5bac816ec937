package docx.render;

/**
 * A vertex of a gradient fill record (TRIVERTEX): its position and a 16-bit value for each of
 * red, green, blue and alpha, of which the high byte counts.
 */
public class PointArray {
    final float x;
    final float y;
    final int red;
    final int green;
    final int blue;
    final int alpha;

    public PointArray(EmfReader reader) throws Exception {
        this.x = reader.readInt32();
        this.y = reader.readInt32();
        this.red = reader.readUInt16() >> 8;
        this.green = reader.readUInt16() >> 8;
        this.blue = reader.readUInt16() >> 8;
        this.alpha = reader.readUInt16() >> 8;
    }

    /** The colour, opaque: the records leave alpha 0 for plain colours. */
    int getArgb() {
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }
}
