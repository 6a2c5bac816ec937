/*
 * Holds either a range, as long start and end, or a position, as float x and y. Each constructor
 * sets one pair and leaves the other at zero. The XCoord and YCoord accessors read and write the
 * same fields as getX and getY, and areEqual compares positions only.
 */
package app.sheet;

class Point {
    public long start;
    public long end;

    public Point(long j, long j2) {
        this.start = j;
        this.end = j2;
    }

    /**
     * The drawing code uses Point as a position: x and y in drawing units.
     */
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Both values are narrowed to float, so any precision beyond float is lost.
     */
    public Point(double x, double y) {
        this((float) x, (float) y);
    }

    public static Point origin() {
        return new Point(0f, 0f);
    }

    /**
     * The same reference, two nulls included, counts as equal. start and end are never compared.
     */
    public static boolean areEqual(Point lhs, Point rhs) {
        if (lhs == rhs) {
            return true;
        }
        return lhs != null && rhs != null && lhs.x == rhs.x && lhs.y == rhs.y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getXCoord() {
        return x;
    }

    public float getYCoord() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setXCoord(float x) {
        this.x = x;
    }

    public void setYCoord(float y) {
        this.y = y;
    }

    /** The same point as a geom2.FloatPoint. */
    public geom2.FloatPoint toFloatPoint() {
        return new geom2.FloatPoint(getX(), getY());
    }
}
