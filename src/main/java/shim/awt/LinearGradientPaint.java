package shim.awt;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import geom.Point2D;

/**
 * Wraps an Android LinearGradient shader together with the endpoints and colors it was built from.
 * The shader is created once in the constructor, so later writes to the package-private fields do
 * not change what it paints.
 */
public class LinearGradientPaint implements AwtPaint {
    /** The gradient of this paint. */
    private LinearGradient gradient = null;

    /** The flag given to the constructors that take one. */
    boolean enabled;
    /** The end color of this paint. */
    AwtColor endColor;
    /** The start color of this paint. */
    AwtColor startColor;
    /** The end position of this paint. */
    Point2D.Float end;
    /** The start position of this paint. */
    Point2D.Float start;


    /**
     * Creates a linear gradient, which generates colors along a line defined
     * by the start and end point.
     *
     * @param startX, startY the start of the gradient.
     * @param startColor the start color of the gradient.
     * @param endX, endY the end of the gradient.
     * @param endColor the end color of the gradient.
     * @throws NullPointerException if the startColor or endColor are null.
     */
    public LinearGradientPaint(float startX, float startY, AwtColor startColor,
                               float endX, float endY, AwtColor endColor) {
        // Both colors are checked before any field is set, so a rejected call leaves no half-built
        // paint.
        if (startColor == null || endColor == null) {
            throw new NullPointerException("Colors cannot be null");
        }
        start = new Point2D.Float(startX, startY);
        end = new Point2D.Float(endX, endY);
        this.startColor = startColor;
        this.endColor = endColor;
        // CLAMP keeps points before the start and past the end at the start and end colors instead
        // of repeating the ramp.
        gradient = new LinearGradient(startX, startY, endX, endY, startColor.getRGB(), endColor.getRGB(), Shader.TileMode.CLAMP);
    }

    /**
     * @param startX the x-coordinate of the start of the gradient.
     * @param startY the y-coordinate of the start of the gradient.
     * @param startColor the color at the start of the gradient.
     * @param endX the x-coordinate of the end of the gradient.
     * @param endY the y-coordinate of the end of the gradient.
     * @param endColor the color at the end of the gradient.
     * @param flag the value returned by {@link #isEnabled()}.
     */
    public LinearGradientPaint(float startX, float startY, AwtColor startColor,
                               float endX, float endY, AwtColor endColor, boolean flag) {
        this(startX, startY, startColor, endX, endY, endColor);
        // The constructors without a flag leave enabled at false.
        enabled = flag;
    }

    /**
     * Creates a linear gradient, which generates colors along a line segment
     * defined by the start and end point.
     *
     * @param start the start of the gradient
     * @param startColor the start color of the gradient
     * @param end the end point of the gradient
     * @param endColor the end color of the gradient
     * @throws NullPointerException if any of the colors or points are null
     */
    public LinearGradientPaint(Point2D start, AwtColor startColor, Point2D end,
                               AwtColor endColor) {
        // Points are checked here too, since the coordinate conversions below dereference them.
        if (startColor == null || endColor == null || start == null || end == null) {
            throw new NullPointerException("Colors and points should be non-null");
        }
        // Coordinates are narrowed from double to float, so the stored points and the shader hold
        // the same rounded values.
        this.start = new Point2D.Float((float) start.getX(), (float) start.getY());
        this.end = new Point2D.Float((float) end.getX(), (float) end.getY());
        this.startColor = startColor;
        this.endColor = endColor;
        gradient = new LinearGradient((float) start.getX(), (float) start.getY(), (float) end.getX(), (float) end.getY(), startColor.getRGB(), endColor.getRGB(), Shader.TileMode.CLAMP);
    }

    /**
     * @param start the start of the gradient.
     * @param startColor the color at the start of the gradient.
     * @param end the end of the gradient.
     * @param endColor the color at the end of the gradient.
     * @param flag the value returned by {@link #isEnabled()}.
     */
    public LinearGradientPaint(Point2D start, AwtColor startColor, Point2D end,
                               AwtColor endColor, boolean flag) {
        this(start, startColor, end, endColor);
        enabled = flag;
    }


    public LinearGradient getGradient() {
        return gradient;
    }

    /**
     * @return the end point of the gradient.
     */
    public Point2D getEnd() {
        // Returns a new point on each call, as getStart does, so callers cannot move the stored
        // endpoints.
        return new Point2D.Float(end.x, end.y);
    }


    /**
     * @return the end color of the gradient.
     */
    public AwtColor getEndColor() {
        return endColor;
    }

    /**
     * @return the start point of the gradient.
     */
    public Point2D getStart() {
        return new Point2D.Float(start.x, start.y);
    }

    /**
     * @return the start color of the gradient.
     */
    public AwtColor getStartColor() {
        return startColor;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LinearGradientPaint)) {
            return false;
        }
        LinearGradientPaint p = (LinearGradientPaint) o;
        return enabled == p.enabled
                && Float.compare(start.x, p.start.x) == 0 && Float.compare(start.y, p.start.y) == 0
                && Float.compare(end.x, p.end.x) == 0 && Float.compare(end.y, p.end.y) == 0
                && startColor.getRGB() == p.startColor.getRGB()
                && endColor.getRGB() == p.endColor.getRGB();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Throws IllegalArgumentException, so this paint cannot serve as a key in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        throw new IllegalArgumentException("Unsupported API: GradientPaint#hashCode()");
    }

    /**
     * Also throws, so string concatenation or logging of this paint fails.
     */
    @Override
    public String toString() {
        throw new IllegalArgumentException("Unsupported API: GradientPaint#toString()");
    }
}
