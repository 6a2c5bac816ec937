/*
 * Keeps the six coefficients of a 2-D affine map and applies them to packed x,y coordinate arrays.
 * Only the constructors set the coefficients, and the getters expose each one under its scale,
 * shear or translate role.
 */
package geom;

/**
 * A 2-D affine transform: x' = m00*x + m01*y + m02, y' = m10*x + m11*y + m12 (the AWT shim's
 * AffineTransform; used by shim/awt, app/text and the EMF+ records in belvatra).
 */
public class AffineTransform {
    private double m00, m10, m01, m11, m02, m12;

    public AffineTransform() {
        this(1, 0, 0, 1, 0, 0);
    }

    /**
     * The arguments come in column order (m00, m10, m01, m11, m02, m12), not in the row order of
     * the formula.
     */
    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    public static AffineTransform getRotateInstance(double theta) {
        double cos = Math.cos(theta), sin = Math.sin(theta);
        // For theta = π/2, cos is 0 and sin is 1, so the point (1, 0) maps to (0·1 − 1·0, 1·1 +
        // 0·0) = (0, 1).
        return new AffineTransform(cos, sin, -sin, cos, 0, 0);
    }

    public static AffineTransform getTranslateInstance(double tx, double ty) {
        return new AffineTransform(1, 0, 0, 1, tx, ty);
    }

    public double getScaleX() {
        return m00;
    }

    public double getShearY() {
        return m10;
    }

    public double getShearX() {
        return m01;
    }

    public double getScaleY() {
        return m11;
    }

    public double getTranslateX() {
        return m02;
    }

    public double getTranslateY() {
        return m12;
    }

    /**
     * Reads numPts x,y pairs, which is 2·numPts values from srcOff. Each pair is read before it is
     * written, so the same array and offset map the points in place.
     */
    public void transform(double[] src, int srcOff, double[] dst, int dstOff, int numPts) {
        for (int i = 0; i < numPts; i++) {
            double x = src[srcOff + 2 * i], y = src[srcOff + 2 * i + 1];
            dst[dstOff + 2 * i] = m00 * x + m01 * y + m02;
            dst[dstOff + 2 * i + 1] = m10 * x + m11 * y + m12;
        }
    }

    public void transform(float[] src, int srcOff, float[] dst, int dstOff, int numPts) {
        for (int i = 0; i < numPts; i++) {
            double x = src[srcOff + 2 * i], y = src[srcOff + 2 * i + 1];
            // The point is worked out in double and rounded to float only once, when it is stored.
            dst[dstOff + 2 * i] = (float) (m00 * x + m01 * y + m02);
            dst[dstOff + 2 * i + 1] = (float) (m10 * x + m11 * y + m12);
        }
    }
}
