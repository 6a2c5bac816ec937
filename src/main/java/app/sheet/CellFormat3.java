package app.sheet;

/**
 * The error bars of a series, for its values (primary) or, on scatter charts, its x values
 * (secondary). Series keeps one of each and routes them by isSecondary.
 */
class CellFormat3 {
    private final Series owner;
    private boolean secondary;

    CellFormat3(Series owner, boolean secondary) {
        this.owner = owner;
        this.secondary = secondary;
    }

    Series getOwner() {
        return owner;
    }

    boolean isSecondary() {
        return secondary;
    }

    void copyFrom(CellFormat3 src, CopyContext context) {
        this.secondary = src.secondary;
    }
}
