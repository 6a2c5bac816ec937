package app.sheet;

/**
 * Scale factors between a sheet's zoom and a shape's text font scale.
 */
final class ZoomUtil {

    private ZoomUtil() {
    }

    /**
     * The divisor that takes font sizes to the font scale percent: 62.5 gives 1.6, so sizes
     * divided by it come out at 62.5 percent. The canvas already draws at the sheet's zoom
     * percent, so the zoom only has to be a drawable one (above 0); a font scale of 0 or less
     * counts as 100.
     */
    static float getScale(int zoom, float fontScale) {
        if (zoom <= 0 || fontScale <= 0) {
            return 1.0F;
        }
        return 100.0F / fontScale;
    }
}
