package geom2;

import android.graphics.Matrix;

/**
 * A 2-D affine transform (m11, m12, m21, m22, dx, dy), kept in an android.graphics.Matrix.
 * Operations are prepended, so the last one added is applied to points first.
 */
public class AffineMatrix {

    private final Matrix matrix = new Matrix();

    public AffineMatrix() {
    }

    public AffineMatrix(float m11, float m12, float m21, float m22, float dx, float dy) {
        matrix.setValues(new float[] { m11, m21, dx, m12, m22, dy, 0, 0, 1 });
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * The six elements in the order the constructor takes them.
     */
    public float[] getElements() {
        float[] v = new float[9];
        matrix.getValues(v);
        return new float[] { v[0], v[3], v[1], v[4], v[2], v[5] };
    }

    /** Turns the matrix into its inverse, the transform that undoes it (left as is when singular). */
    public void invert() {
        matrix.invert(matrix);
    }

    public AffineMatrix copy() {
        AffineMatrix m = new AffineMatrix();
        m.matrix.set(matrix);
        return m;
    }

    public boolean isIdentity() {
        return matrix.isIdentity();
    }

    public void multiply(AffineMatrix other) {
        matrix.preConcat(other.matrix);
    }

    public void rotate(float degrees) {
        matrix.preRotate(degrees);
    }

    public void rotateAround(float degrees, FloatPoint center) {
        matrix.preRotate(degrees, center.getXCoord(), center.getYCoord());
    }

    public void scale(float sx, float sy) {
        matrix.preScale(sx, sy);
    }

    public void translate(float dx, float dy) {
        matrix.preTranslate(dx, dy);
    }

    /**
     * Maps each point in place.
     */
    public void transform(FloatPoint[] points) {
        float[] xy = new float[2];
        for (FloatPoint p : points) {
            xy[0] = p.getXCoord();
            xy[1] = p.getYCoord();
            matrix.mapPoints(xy);
            p.setXCoord(xy[0]);
            p.setYCoord(xy[1]);
        }
    }

    /**
     * Order 0 applies the other matrix before this one (prepends it), 1 after (appends it).
     */
    public void multiply(AffineMatrix other, int order) {
        if (order == 1) {
            matrix.postConcat(other.matrix);
        } else {
            matrix.preConcat(other.matrix);
        }
    }

    public void concat(AffineMatrix other, int order) {
        multiply(other, order);
    }

    public void concatenate(AffineMatrix other, int order) {
        multiply(other, order);
    }

    public void applyMatrix(AffineMatrix other, int order) {
        multiply(other, order);
    }

    public void scaleBy(float s, int order) {
        if (order == 1) {
            matrix.postScale(s, s);
        } else {
            matrix.preScale(s, s);
        }
    }

    public void translateWith(float dx, float dy, int order) {
        if (order == 1) {
            matrix.postTranslate(dx, dy);
        } else {
            matrix.preTranslate(dx, dy);
        }
    }

    public void rotateAbout(float degrees, FloatPoint center) {
        rotateAround(degrees, center);
    }
}
