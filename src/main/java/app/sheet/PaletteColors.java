/*
 * Converts a palette index to a color through a fixed table. The index is range-checked, then
 * offset into a switch of packed hex constants. Each constant is unpacked by fromRgb into channels
 * for ArgbColor.fromRgb.
 */
package app.sheet;

/**
 * Maps palette indexes 1 to 56 to colors; any other index, including 0 and negatives, gets
 * ArgbColor.empty().
 */
class PaletteColors {

    /**
     * Each valid index n lands on case n + 7, so the table entries for indexes 1 to 56 sit at
     * cases 8 to 63.
     */
    public static ArgbColor colorForIndex(int colorIndex) {

        // Rejecting out-of-range indexes first means the offset below yields only values from 8 to
        // 63.
        if (colorIndex < 1 || colorIndex > 56) {
            return ArgbColor.empty();
        }

        // Traces: index 1 selects case 8 (0x000000), index 3 selects case 10 (0x0000ff), and index
        // 56 selects case 63 (0x333333).
        switch (colorIndex + 7) {
            case 0:
                return fromRgb(0x000000);
            case 1:
                return fromRgb(0xffffff);
            case 2:
                return fromRgb(0x0000ff);
            case 3:
                return fromRgb(0x00ff00);
            case 4:
                return fromRgb(0xff0000);
            case 5:
                return fromRgb(0x00ffff);
            case 6:
                return fromRgb(0xff00ff);
            case 7:
                return fromRgb(0xffff00);
            case 8:
                return fromRgb(0x000000);
            case 9:
                return fromRgb(0xffffff);
            case 10:
                return fromRgb(0x0000ff);
            case 11:
                return fromRgb(0x00ff00);
            case 12:
                return fromRgb(0xff0000);
            case 13:
                return fromRgb(0x00ffff);
            case 14:
                return fromRgb(0xff00ff);
            case 15:
                return fromRgb(0xffff00);
            case 16:
                // Constants read as 0xBBGGRR because fromRgb takes red from the low byte, so
                // 0x000080 gives red 128, green 0 and blue 0.
                return fromRgb(0x000080);
            case 17:
                return fromRgb(0x008000);
            case 18:
                return fromRgb(0x800000);
            case 19:
                return fromRgb(0x008080);
            case 20:
                return fromRgb(0x800080);
            case 21:
                return fromRgb(0x808000);
            case 22:
                return fromRgb(0xc0c0c0);
            case 23:
                return fromRgb(0x808080);
            case 24:
                return fromRgb(0xff9999);
            case 25:
                return fromRgb(0x663399);
            case 26:
                return fromRgb(0xccffff);
            case 27:
                return fromRgb(0xffffcc);
            case 28:
                return fromRgb(0x660066);
            case 29:
                return fromRgb(0x8080ff);
            case 30:
                return fromRgb(0xcc6600);
            case 31:
                return fromRgb(0xffcccc);
            // Several indexes share a constant; cases 18 and 32 both give 0x800000, so a color
            // cannot be mapped back to a single index.
            case 32:
                return fromRgb(0x800000);
            case 33:
                return fromRgb(0xff00ff);
            case 34:
                return fromRgb(0x00ffff);
            case 35:
                return fromRgb(0xffff00);
            case 36:
                return fromRgb(0x800080);
            case 37:
                return fromRgb(0x000080);
            case 38:
                return fromRgb(0x808000);
            case 39:
                return fromRgb(0xff0000);
            case 40:
                return fromRgb(0xffcc00);
            case 41:
                return fromRgb(0xffffcc);
            case 42:
                return fromRgb(0xccffcc);
            case 43:
                return fromRgb(0x99ffff);
            case 44:
                return fromRgb(0xffcc99);
            case 45:
                return fromRgb(0xcc99ff);
            case 46:
                return fromRgb(0xff99cc);
            case 47:
                return fromRgb(0x99ccff);
            case 48:
                return fromRgb(0xff6633);
            case 49:
                return fromRgb(0xcccc33);
            case 50:
                return fromRgb(0x00cc99);
            case 51:
                return fromRgb(0x00ccff);
            case 52:
                return fromRgb(0x0099ff);
            case 53:
                return fromRgb(0x0066ff);
            case 54:
                return fromRgb(0x996666);
            case 55:
                return fromRgb(0x969696);
            case 56:
                return fromRgb(0x663300);
            case 57:
                return fromRgb(0x669933);
            case 58:
                return fromRgb(0x003300);
            case 59:
                return fromRgb(0x003333);
            case 60:
                return fromRgb(0x003399);
            case 61:
                return fromRgb(0x663399);
            case 62:
                return fromRgb(0x993333);
            case 63:
                return fromRgb(0x333333);
            default:
                return ArgbColor.empty();
        }
    }

    /**
     * Takes red from bits 0 to 7, green from bits 8 to 15 and blue from bits 16 to 23, and ignores
     * any higher bits.
     */
    private static ArgbColor fromRgb(int val) {
        int red = val & 0xff;
        int green = (val >> 8) & 0xff;
        int blue = (val >> 16) & 0xff;
        // For example, 0x0000ff gives red 255, green 0 and blue 0, so index 3 yields pure red,
        // while 0xff0000 yields pure blue.
        return ArgbColor.fromRgb(red, green, blue);
    }
}
