/*
 * Holds a mutable float width and height, the size part of a Rect. Equality compares both fields,
 * and hashing mixes their bit patterns.
 */
package geom2;

/**
 * A width and height in floats.
 */
public class SizeF {

    private float width;
    private float height;

    public SizeF() {
    }

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static SizeF empty() {
        return new SizeF();
    }

    public static SizeF zero() {
        return new SizeF();
    }

    /**
     * Empty only when both sides are exactly zero, unlike Rect.isEmpty: a size of (0, 5) or (-1,
     * -1) is not empty here.
     */
    public boolean isEmpty() {
        return width == 0 && height == 0;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SizeF && ((SizeF) o).width == width && ((SizeF) o).height == height;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "SizeF[" + width + "," + height + "]";
    }

    public static SizeF create() {
        return new SizeF();
    }
}
