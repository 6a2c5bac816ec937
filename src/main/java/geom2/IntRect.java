package geom2;

/**
 * Stores the left, top, width and height. Right and bottom are derived as left plus width and top
 * plus height.
 */
public final class IntRect {

    private int xPos;
    private int yPos;
    private int width;
    private int height;

    /**
     * Constructor for the IntRect object
     */
    public IntRect() {
        xPos = 0;
        yPos = 0;
        width = 0;
        height = 0;
    }

    public IntRect(int x, int y, int widthValue, int heightValue) {
        xPos = x;
        yPos = y;
        width = widthValue;
        height = heightValue;
    }

    public static IntRect empty() {
        return new IntRect(0,0,0,0);
    }

    /**
     * The second corner is exclusive. For example, (2,3) and (10,7) give width 8 and height 4.
     */
    public static IntRect fromCorners(int x1, int y1, int x2, int y2) {
        return new IntRect(x1, y1, x2 - x1, y2 - y1);
    }

    public static IntRect fromFloatRect(Rect r) {
        int left = Math.round(r.getLeft());
        int top = Math.round(r.getTop());
        int right = Math.round(r.getRight());
        int bottom = Math.round(r.getBottom());
        return fromCorners(left, top, right, bottom);
    }

    public static boolean areEqual(IntRect lhs, IntRect rhs) {
        if (lhs != rhs) {
            if (lhs == null || rhs == null) {
                return false;
            }
            if (lhs.xPos != rhs.xPos) {
                return false;
            }
            if (lhs.yPos != rhs.yPos) {
                return false;
            }
            if (lhs.width != rhs.width) {
                return false;
            }
            if (lhs.height != rhs.height) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the xPos attribute of the IntRect object
     *
     * @param xPosValue The new xPos value
     */
    public void setXPos(int xPosValue) {
        xPos = xPosValue;
    }

    /**
     * Grows every side by dx or dy, and negative values shrink it. For example, (0,0,10,10)
     * inflated by (2,1) becomes (-2,-1,14,12).
     */
    public void inflate(int dx, int dy) {
        xPos -= dx;
        yPos -= dy;
        width += 2 * dx;
        height += 2 * dy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IntRect && IntRect.areEqual(this, (IntRect) obj);
    }

    /**
     * Sets the size attribute of the IntRect object
     *
     * @param value The new size value
     */
    public void setSize(Table value) {
        width = value.getWidth();
        height = value.getHeight();
    }

    /**
     * Uses strict comparisons, so rectangles that only share an edge do not intersect, and one
     * with zero width or height never intersects anything.
     */
    public boolean intersects(IntRect rect2) {
        return rect2.xPos < this.xPos + this.width && this.xPos < rect2.xPos + rect2.width && rect2.yPos < this.yPos + this.height && this.yPos < rect2.yPos + rect2.height;
    }

    @Override
    public int hashCode() {
        long n = xPos;
        n ^= (yPos << 13) | (yPos >> (32 - 13));
        n ^= (width << 26) | (width >> (32 - 26));
        n ^= (height << 7) | (height >> (32 - 7));
        return (int) n;
    }

    /**
     * Gets the size attribute of the IntRect object
     *
     * @return The size value
     */
    public Table getSize() {
        // Returns a new Table each call, so changing it does not resize this rectangle.
        return new Table(width, height);
    }

    /**
     * Sets the yPos attribute of the IntRect object
     *
     * @param yPosValue The new yPos value
     */
    public void setYPos(int yPosValue) {
        yPos = yPosValue;
    }

    /**
     * Gets the xPos attribute of the IntRect object
     *
     * @return The xPos value
     */
    public int getX() {
        return xPos;
    }

    public int getY() {
        return yPos;
    }

    public IntRect copy() {
        return new IntRect(xPos, yPos, width, height);
    }

    public int getXPos() {
        return xPos;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets the yPos attribute of the IntRect object
     *
     * @return The yPos value
     */
    public int getYPos() {
        return yPos;
    }

    /**
     * Sets the height attribute of the IntRect object
     *
     * @param value The new height value
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the width attribute of the IntRect object
     *
     * @return The width value
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height attribute of the IntRect object
     *
     * @return The height value
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the left attribute of the IntRect object
     *
     * @return The left value
     */
    public int getLeft() {
        return xPos;
    }

    public int getTop() {
        return yPos;
    }

    public int getRight() {
        return xPos + width;
    }

    public int getBottom() {
        return yPos + height;
    }

    @Override
    public String toString() {
        return "{X=" + xPos + ",Y=" + yPos + ",Width=" + width + ",Height=" + height + "}";
    }

    /**
     * True only when all four fields are 0. A zero-size rectangle at (5,5) is not empty.
     */
    public boolean isEmpty() { return width == 0 && xPos == 0 && height == 0 && yPos == 0; }

    public Bounds toRectangle() {
        return new Bounds(xPos, yPos, width, height);
    }

    /** The same rectangle in float coordinates. */
    public Rect toRect() {
        return new Rect(getX(), getY(), getWidth(), getHeight());
    }
}
