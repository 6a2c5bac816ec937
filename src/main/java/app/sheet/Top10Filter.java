package app.sheet;

/**
 * An autofilter keeping the top (or bottom) items of a column: a count of items, or a percent of
 * them, and the value the filter last cut at.
 */
class Top10Filter {
    private final boolean top;
    private final boolean percent;
    private final int count;
    private double filterValue;

    Top10Filter(boolean top, boolean percent, int count) {
        this.top = top;
        this.percent = percent;
        this.count = count;
    }

    void setFilterValue(double filterValue) {
        this.filterValue = filterValue;
    }

    boolean isTop() {
        return top;
    }

    boolean isPercent() {
        return percent;
    }

    int getCount() {
        return count;
    }

    double getFilterValue() {
        return filterValue;
    }
}
