package app.sheet;

/**
 * The colour a 3-D pie slice is filled with at a shade level: level is the percentage the colour
 * is darkened toward black, 0 leaving it unchanged (see ColorUtils.adjustBrightness).
 */
final class ColorShading {

    private ColorShading() {
    }

    static ArgbColor shade(int level, ArgbColor color) {
        if (level <= 0 || color == null) {
            return color;
        }
        return ColorUtils.adjustBrightness(color, -Math.min(level, 100) / 100.0F);
    }
}
