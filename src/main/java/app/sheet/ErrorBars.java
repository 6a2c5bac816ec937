package app.sheet;

/**
 * The error bars of a series, for its values (primary) or, on scatter charts, its x values
 * (secondary). Series keeps one of each and routes them by isSecondary. They are drawn with their
 * own line format (Track). The display mode says which side is drawn: 0 both, 1 minus, 2 none,
 * 3 plus; link type 0 takes the plus and minus amounts from the up and down formulas.
 */
class ErrorBars extends Track {
    private final Series owner;
    private boolean secondary;
    private int displayMode;
    private int linkType;
    private ChartFormula upValue;
    private ChartFormula downValue;

    ErrorBars(Series owner, boolean secondary) {
        super(owner.getChart().getChart(), owner);
        this.owner = owner;
        this.secondary = secondary;
    }

    Series getOwner() {
        return owner;
    }

    boolean isSecondary() {
        return secondary;
    }

    int getDisplayMode() {
        return displayMode;
    }

    void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    int getLinkType() {
        return linkType;
    }

    ChartFormula getUpValue() {
        return upValue;
    }

    ChartFormula getDownValue() {
        return downValue;
    }

    void copyFrom(ErrorBars src, CopyContext context) {
        super.copyFrom(src);
        this.secondary = src.secondary;
        this.displayMode = src.displayMode;
        this.linkType = src.linkType;
        this.upValue = src.upValue;
        this.downValue = src.downValue;
    }
}
