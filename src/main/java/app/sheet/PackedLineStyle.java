/*
 * Packs a line style plus seven intersection and seven corner styles into one int, two bits each.
 * Only 32 and 96 are stored, as 1 and 2; any other value leaves its slot zero, which reads back as
 * 64, and the getters clamp indexes above 6 to 6.
 */
package app.sheet;

abstract class PackedLineStyle implements LineStyleSpec
{
    // Two bits per slot: slot 0 holds the style, followed by alternating intersection and corner slots.
    private int bits;

    public PackedLineStyle(int style, int intersection, int corner)
    {
        int argc = 0;

        argc = packBits(style, 0, argc);
        // c runs 28, 24, ..., 4, writing an intersection at bit c-2 and a corner at bit c, the
        // same positions the array constructor fills.
        for (int c = 28; c > 1; c -= 4) {
            argc = packBits(intersection, c - 2, argc);
            argc = packBits(corner, c, argc);
        }
        this.bits = argc;
    }

    public PackedLineStyle(int style, int[] intersections, int[] corners) {
        int argc = 0;
        // Starting at 64 leaves a slot unset until an entry is given; after that, a short array
        // repeats its last entry for the remaining slots.
        int intersection = 64;
        int corner = 64;

        argc = packBits(style, 0, argc);
        int shift = 2;
        for (int c = 0; c < 7; c++) {
            if (c < intersections.length) {
                intersection = intersections[c];
            }
            argc = packBits(intersection, shift, argc);
            shift += 2;
            if (c < corners.length) {
                corner = corners[c];
            }
            argc = packBits(corner, shift, argc);
            shift += 2;
        }
        this.bits = argc;
    }

    private static int packBits(int style, int shift, int argc) {
        switch (style) {
        case 32:
            style = 1; break;
        case 96:
            style = 2; break;
        default:
            return argc;
        }
        argc |= style << shift;
        return argc;
    }

    private int decodeLine(int shift) {
        int style = (this.bits & 3 << shift) >> shift;
        switch (style) {
        case 0:
            return 64;
        case 2:
            return 96;
        }
        return 32;
    }

    @Override
    public int getStyle()
    {
        return decodeLine(0);
    }

    @Override
    public int getIntersection(int corner)
    {
        if (corner >= 7) {
            corner = 6;
        }
        // Index i reads bits 2+4i, so intersection 0 sits at bit 2 and corner 0 at bit 4.
        return decodeLine(2 + 2 * corner * 2);
    }

    @Override
    public int getCorner(int overhang)
    {
        if (overhang >= 7) {
            overhang = 6;
        }
        return decodeLine(2 + 2 * overhang * 2 + 2);
    }
}
