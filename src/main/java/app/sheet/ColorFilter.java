package app.sheet;

/**
 * An autofilter that keeps the cells of one colour: the differential style index of the colour,
 * and whether it is the cell (fill) colour rather than the font colour.
 */
class ColorFilter {
    private boolean cellColor;
    private int styleIndex;

    void setCellColor(boolean cellColor) {
        this.cellColor = cellColor;
    }

    void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    boolean isCellColor() {
        return cellColor;
    }

    int getStyleIndex() {
        return styleIndex;
    }
}
