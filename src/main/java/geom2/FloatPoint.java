package geom2;

public final class FloatPoint {

    private float xCoord;
    private float yCoord;

    /**
     * Constructor for the FloatPoint object
     */
    public FloatPoint() {
        xCoord = 0F;
        yCoord = 0F;
    }

    /**
     * Doubles are narrowed to float, so precision beyond float is lost.
     */
    public FloatPoint(double x, double y) {
        this((float) x, (float) y);
    }

    public static FloatPoint origin() {
        return new FloatPoint(0,0);
    }

    /**
     * Constructor for the FloatPoint object
     */
    public FloatPoint(float x, float y) {
        xCoord = x;
        yCoord = y;
    }

    /**
     * Uses float ==, so 0.0 equals -0.0, and a NaN coordinate equals nothing, not even the same
     * values in another instance.
     */
    public static boolean areEqual(FloatPoint lhs, FloatPoint rhs) {
        if (lhs != rhs) {
            if (lhs == null || rhs == null) {
                return false;
            }
            if (lhs.xCoord != rhs.xCoord) {
                return false;
            }
            if (lhs.yCoord != rhs.yCoord) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the xCoord attribute of the FloatPoint object
     *
     * @param xPos The new xCoord value
     */
    public void setXCoord(float xPos) {
        xCoord = xPos;
    }

    /**
     * Sets the yCoord attribute of the FloatPoint object
     *
     * @param yPos The new yCoord value
     */
    public void setYCoord(float yPos) {
        yCoord = yPos;
    }

    public boolean isZero() {
        return this.xCoord == 0 && this.yCoord == 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FloatPoint && FloatPoint.areEqual(this, (FloatPoint) obj);
    }

    public FloatPoint copy() {
        return new FloatPoint(xCoord, yCoord);
    }

    /**
     * Gets the xCoord attribute of the FloatPoint object
     *
     * @return The xCoord value
     */
    public float getXCoord() {
        return xCoord;
    }

    /**
     * Gets the yCoord attribute of the FloatPoint object
     *
     * @return The yCoord value
     */
    public float getYCoord() {
        return yCoord;
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated toward zero before the XOR. So (1.2, 3.7) and (1.9, 3.1)
        // both hash to 1^3 = 2, and 0.0 and -0.0 hash alike, which matches equals.
        return (int) ((long) xCoord ^ (long) yCoord);
    }

    @Override
    public String toString() {
        return "X=" + xCoord + ", Y=" + yCoord;
    }

    public static FloatPoint empty() {
        return new FloatPoint();
    }

    public static FloatPoint create() {
        return new FloatPoint();
    }

    public static FloatPoint getOrigin() {
        return origin();
    }

    public float getX() {
        return getXCoord();
    }

    public float getY() {
        return getYCoord();
    }

    public float getXCoordf() {
        return getXCoord();
    }

    public float getYCoordf() {
        return getYCoord();
    }

    public void setX(float x) {
        setXCoord(x);
    }

    public void setY(float y) {
        setYCoord(y);
    }
}
