/*
 * Holds an axis-aligned rectangle as a float origin plus a size. Every edge, centre and corner
 * value is computed from these four fields on each call, and many getters are aliases that read
 * the same field. Setters that move one edge (setLeft, setTop, setRight, setBottom) change width
 * or height so that the opposite edge stays where it was. Location and size go in and out as
 * FloatPoint and SizeF objects: their values are read when setting, and a new object is built each
 * time one is returned.
 */
package geom2;

/**
 * A rectangle of floats: left, top, width and height. Right and bottom are left plus width and
 * top plus height.
 */
public class Rect {

    /**
     * The left edge. With y, width and height these four fields are the whole state, and no edge
     * or centre value is cached.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    public Rect() {
    }

    public Rect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect(FloatPoint origin, SizeF size) {
        this(origin.getXCoord(), origin.getYCoord(), size.getWidth(), size.getHeight());
    }

    public static Rect empty() {
        return new Rect();
    }

    public static Rect create() {
        return new Rect();
    }

    /**
     * Empty when either side is zero or negative. A rectangle from fromLtrb with right less than
     * left, or one whose right edge setRight moved left of x, counts as empty even though it still
     * has a position.
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float getXPos() {
        return x;
    }

    public float getYPos() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getWidthf() {
        return width;
    }

    public float width() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float height() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getLeft() {
        return x;
    }

    public float left() {
        return x;
    }

    public float getLeftEdge() {
        return x;
    }

    public float getMinX() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float top() {
        return y;
    }

    public float getTopEdge() {
        return y;
    }

    public float getMinY() {
        return y;
    }

    /**
     * Derived, not stored: x 10 and width 20 give 30, and the value follows any later change to x
     * or width.
     */
    public float getRight() {
        return x + width;
    }

    public float getRightEdge() {
        return x + width;
    }

    public float getMaxX() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public float getBottomEdge() {
        return y + height;
    }

    public float getMaxY() {
        return y + height;
    }

    /**
     * Moves the left edge and keeps the right edge where it was.
     */
    public void setLeft(float left) {
        // The width must take the old x before x is overwritten. For example, x 10 and width 20
        // (right edge 30) with setLeft(4) give width 26 and x 4, and the right edge stays at 30.
        width += x - left;
        x = left;
    }

    /**
     * Moves the top edge and keeps the bottom edge where it was.
     */
    public void setTop(float top) {
        // The same order as setLeft: height uses the old y first, so the bottom edge stays put.
        height += y - top;
        y = top;
    }

    public FloatPoint getLocation() {
        return new FloatPoint(x, y);
    }

    public FloatPoint getOrigin() {
        return getLocation();
    }

    public void setLocation(FloatPoint p) {
        x = p.getXCoord();
        y = p.getYCoord();
    }

    public SizeF getSize() {
        return new SizeF(width, height);
    }

    public void setSize(SizeF size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    /**
     * Grows the rectangle by dx on the left and right and by dy on the top and bottom.
     */
    public void inflate(float dx, float dy) {
        // With x 10 and width 20, inflate(3, 0) gives x 7 and width 26, so the right edge moves
        // from 30 to 33 and the centre stays at 20. Negative amounts shrink the rectangle and can
        // bring the size to zero or below.
        x -= dx;
        y -= dy;
        width += 2 * dx;
        height += 2 * dy;
    }

    public void grow(float dx, float dy) {
        inflate(dx, dy);
    }

    public boolean contains(float px, float py) {
        // A half-open test: the left and top edges are inside, but a point at x + width or y +
        // height is outside. An empty rectangle contains no point.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public Rect copy() {
        return new Rect(x, y, width, height);
    }

    public static Rect zero() {
        return new Rect();
    }

    public float right() {
        return getRight();
    }

    public float bottom() {
        return getBottom();
    }

    public float getCenterX() {
        return x + width / 2;
    }

    public float getMidX() {
        return getCenterX();
    }

    public float getCenterY() {
        return y + height / 2;
    }

    public FloatPoint getCenter() {
        return new FloatPoint(getCenterX(), getCenterY());
    }

    public FloatPoint topLeft() {
        return getLocation();
    }

    public void setXPos(float x) {
        this.x = x;
    }

    public void setYPos(float y) {
        this.y = y;
    }

    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public static Rect fromLtrb(float left, float top, float right, float bottom) {
        // Turns edges into a size: left 10 and right 30 give width 20. Reversed edges give a
        // negative width, which isEmpty then reports as empty.
        return new Rect(left, top, right - left, bottom - top);
    }

    public static Rect of(float x, float y, float width, float height) {
        return new Rect(x, y, width, height);
    }

    /**
     * The smallest rectangle holding both.
     */
    public static Rect union(Rect a, Rect b) {
        // Both inputs' edges are used as they are, so an empty rectangle still stretches the
        // result: (0,0,0,0) with (10,10,5,5) gives (0,0,15,15).
        float left = Math.min(a.getLeft(), b.getLeft());
        float top = Math.min(a.getTop(), b.getTop());
        return new Rect(left, top, Math.max(a.getRight(), b.getRight()) - left, Math.max(a.getBottom(), b.getBottom()) - top);
    }

    /**
     * Moves the right edge and keeps the left edge where it was.
     */
    public void setRight(float right) {
        // Only width changes, so x stays fixed. A right edge left of x leaves a negative width.
        width = right - x;
    }

    /**
     * Moves the bottom edge and keeps the top edge where it was.
     */
    public void setBottom(float bottom) {
        height = bottom - y;
    }

    public float getFrameWidth() {
        return width;
    }

    public float getFrameHeight() {
        return height;
    }

    public void setInternalX(float x) {
        this.x = x;
    }

    public void setInternalY(float y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Rect)) {
            return false;
        }
        Rect r = (Rect) o;
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }

    @Override
    public int hashCode() {
        // Each field's bit pattern is weighted by 31, 17, 7 or 1 and summed; int overflow simply
        // wraps.
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y) * 17 + Float.floatToIntBits(width) * 7 + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "Rect[" + x + "," + y + "," + width + "," + height + "]";
    }

    /**
     * Takes the position and size of other.
     */
    public void set(Rect other) {
        setX(other.getX());
        setY(other.getY());
        setWidth(other.getWidth());
        setHeight(other.getHeight());
    }

    /**
     * Shrinks the rectangle by dx on the left and right and by dy on the top and bottom; negative
     * values grow it.
     */
    public void inset(float dx, float dy) {
        // On (10,10,20,20), inset(2, 2) calls inflate(-2, -2) and yields (12,12,16,16).
        inflate(-dx, -dy);
    }
}
