package app.sheet;

/**
 * Coordinates - a pair of int values.
 */
class Coordinates {

    int x;
    int y;

    /**
     * Copies both values; other must not be null.
     */
    void copyFrom(Coordinates other) {
        this.x = other.x;
        this.y = other.y;
    }
}
