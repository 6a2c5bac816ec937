/*
 * Shifts a color's RGB channels toward black or white by a factor and holds two shared factor
 * values.
 */
package app.sheet;

final class ColorUtils {

    public static ArgbColor adjustBrightness(ArgbColor color, float factor) {
        if (factor != 0.0f) {
            float r = color.getRed() & 0xFF;
            float g = color.getGreen() & 0xFF;
            float b = color.getBlue() & 0xFF;
            // A negative factor scales channels toward black, so -0.5 turns 200 into 100. A
            // positive one moves them toward 255 by that fraction, so 0.5 turns 200 into 227 after
            // truncation. Alpha is kept, and a zero factor returns the input.
            if (factor < 0.0f) {
                float scale = factor + 1.0f;
                b *= scale;
                g *= scale;
                r *= scale;
            } else {
                b += (255.0f - b) * factor;
                g += (255.0f - g) * factor;
                r += (255.0f - r) * factor;
            }
            color = ArgbColor.fromArgbParts(color.getAlpha() & 0xFF, (int) r, (int) g, (int) b);
        }
        return color;
    }

    public static float lightFactor = 0.3f;
    public static float darkFactor = 0.5f;
}
