/*
 * Wraps an Android RadialGradient built from the center, the radius, the caller's fractions and
 * the colours converted to RGB ints, clamped at the edges. It separately keeps padded copies of
 * the fractions and colours. The focus is always set equal to the center.
 */
package shim.awt;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import geom.Point2D;

public final class RadialGradientPaint implements AwtPaint {
    /** The center of the circle. */
    private final Point2D center;
    /** The focus point. */
    private final Point2D focus;
    /** The radius of the circle. */
    private final float radius;
    /**
     * Built once in the constructor and returned as is by getGradient.
     */
    RadialGradient gradient;
    final float[] fractions;
    final AwtColor[] colors;


    public RadialGradientPaint(float centerX, float centerY,
                               float radius, float[] fractions, AwtColor[] colors) {
        // A null colour throws here, and an empty fractions array throws below at fractions[0].
        int[] result = new int[colors.length];
        for (int i = 0, length = colors.length; i < length; i++){
            result[i] = colors[i].getRGB();
        }

        gradient = new RadialGradient(centerX, centerY, radius, result, fractions, Shader.TileMode.CLAMP);
        center = new Point2D.Double(centerX, centerY);
        focus = new Point2D.Double(centerX, centerY);
        this.radius = radius;

        // make the stored fractions start at 0 and end at 1, repeating
        // the first and last colors for any added stop
        int useFractionSize = fractions.length;
        int startOffset = 0;
        boolean prependZeroFraction = false;
        boolean appendOneFraction = false;
        // For fractions {0.2, 0.8} with colours {A, B}, both checks fire, and the stored arrays
        // become {0, 0.2, 0.8, 1} and {A, A, B, B}. The Android gradient still uses the unpadded
        // input.
        if (fractions[0] != 0.0f) {
            useFractionSize++;
            startOffset = 1;
            prependZeroFraction = true;
        }

        if (fractions[fractions.length - 1] != 1.0f) {
            useFractionSize++;
            appendOneFraction = true;
        }

        this.fractions = new float[useFractionSize];
        System.arraycopy(fractions, 0, this.fractions, startOffset,
                fractions.length);
        this.colors = new AwtColor[useFractionSize];
        System.arraycopy(colors, 0, this.colors, startOffset,
                colors.length);

        if (prependZeroFraction) {
            this.fractions[0] = 0.0f;
            this.colors[0] = colors[0];
        }
        if (appendOneFraction) {
            this.fractions[this.fractions.length - 1] = 1.0f;
            this.colors[this.colors.length - 1] = colors[colors.length - 1];
        }

    }

    public RadialGradient getGradient() {
        return gradient;
    }
}
