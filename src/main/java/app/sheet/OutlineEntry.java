package app.sheet;

/**
 * One point of a geometry path segment (OutlineNode): each coordinate is either a number
 * (Integer) or the name of a guide whose value is worked out when the path is drawn.
 */
class OutlineEntry {
    Object x = Integer.valueOf(0);
    Object y = Integer.valueOf(0);

    OutlineEntry() {
    }

    OutlineEntry(Object x, Object y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The x coordinate when it is a number; 0 for a guide name.
     */
    int getX() {
        return x instanceof Number ? ((Number) x).intValue() : 0;
    }

    int getY() {
        return y instanceof Number ? ((Number) y).intValue() : 0;
    }

    void copyFrom(OutlineEntry source) {
        this.x = source.x;
        this.y = source.y;
    }
}
