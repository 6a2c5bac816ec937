package app.sheet;

/**
 * An autofilter's dynamic filter (record 171): its type (above or below average, a date period
 * ...), the value it compares with and, for a range, its upper bound (null when it has none).
 */
class ValueEntry {
    private int type;
    private Double value;
    private Double maxValue;

    void setType(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }

    void setValue(double value) {
        this.value = value;
    }

    void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /** The value compared with (the lower bound of a range). */
    Object getMin() {
        return value;
    }

    /** The upper bound of a range; null when the filter has none. */
    Object getMax() {
        return maxValue;
    }
}
