package shim.awt;

/** An sRGB colour with alpha, packed as ARGB (made by app.sheet.AwtColor.toQuad()). */
public class AwtColor {
    private final int argb;

    public AwtColor(int r, int g, int b, int a) {
        argb = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
    }

    /** The packed ARGB value, as android.graphics.Color uses it. */
    public int getRGB() {
        return argb;
    }
}
