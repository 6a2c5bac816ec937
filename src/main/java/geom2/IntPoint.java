package geom2;

public final class IntPoint {

    private int xCoord;
    private int yCoord;

    /**
     * Constructor for the IntPoint object
     */
    public IntPoint() {
        xCoord = 0;
        yCoord = 0;
    }

    public IntPoint(int x, int y) {
        xCoord = x;
        yCoord = y;
    }

    /**
     * Two nulls, or the same instance, count as equal. Exactly one null counts as unequal.
     */
    public static boolean areEqual(IntPoint lhs, IntPoint rhs) {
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
     * Gets the xCoord attribute of the IntPoint object
     *
     * @return The xCoord value
     */
    public int getXCoord() {
        return xCoord;
    }

    /**
     * Gets the yCoord attribute of the IntPoint object
     *
     * @return The yCoord value
     */
    public int getYCoord() {
        return yCoord;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IntPoint && IntPoint.areEqual(this, (IntPoint) obj);
    }

    @Override
    public int hashCode() {
        // Swapped coordinates collide, so (1,2) and (2,1) hash alike, and every point with x equal
        // to y hashes to 0.
        return this.xCoord ^ this.yCoord;
    }

    @Override
    public String toString() {
        return "X=" + this.xCoord + ", Y=" + this.yCoord;
    }

    public int getX() {
        return getXCoord();
    }

    public int getY() {
        return getYCoord();
    }
}
