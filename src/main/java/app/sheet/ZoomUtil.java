package app.sheet;

/**
 * Scale factors between a sheet's zoom and a shape's text font scale.
 */
final class ZoomUtil {

    private ZoomUtil() {
    }

    /**
     * How many times too large text laid out at the zoom percent is for the font scale percent:
     * zoom 100 and font scale 62.5 give 1.6, so sizes divided by it come out at 62.5 percent. A
     * zero or negative percent counts as 100.
     */
    static float getScale(int zoom, float fontScale) {
        float z = zoom > 0 ? zoom : 100.0F;
        float f = fontScale > 0 ? fontScale : 100.0F;
        return z / f;
    }
}
