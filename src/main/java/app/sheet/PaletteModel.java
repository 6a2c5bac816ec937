package app.sheet;

/**
 * A colour table: size entries of red, green and blue, each entry index fitting in bits bits.
 */
class PaletteModel {
    private final int bits;
    private final int[] colors;

    PaletteModel(int bits, int size, byte[] red, byte[] green, byte[] blue) {
        this.bits = bits;
        this.colors = new int[size];
        for (int i = 0; i < size; i++)
            this.colors[i] = 0xFF000000 | (red[i] & 255) << 16 | (green[i] & 255) << 8 | blue[i] & 255;
    }

    int getBits() {
        return bits;
    }

    int size() {
        return colors.length;
    }

    int getArgb(int index) {
        return colors[index];
    }

    /** The index of the entry nearest to the colour (squared distance in RGB). */
    int nearest(int r, int g, int b) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < colors.length; i++) {
            int dr = (colors[i] >> 16 & 255) - r;
            int dg = (colors[i] >> 8 & 255) - g;
            int db = (colors[i] & 255) - b;
            long d = (long) dr * dr + (long) dg * dg + (long) db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
