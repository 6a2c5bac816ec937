package app.sheet;

/**
 * Lengths come from xValues and offsets from yValues. count is stored separately and is never
 * checked against the array lengths.
 */
class ParallelIntMap implements LineMetrics {

    private int[] xValues;
    private int[] yValues;
    private int count;

    public ParallelIntMap(int count, int[] xValues, int[] yValues) {
        this.count = count;
        this.xValues = xValues;
        this.yValues = yValues;
    }

    @Override
    public int size() {
        return this.count;
    }

    // indexes past the end of the array yield its last entry
    @Override
    public int lengthOf(int ndx) {
        // A negative index, or an empty array, throws.
        if (ndx < this.xValues.length)
            return this.xValues[ndx];

        return this.xValues[this.xValues.length - 1];
    }

    // indexes past the end of the array yield its last entry
    @Override
    public int offsetOf(int ndx) {
        if (ndx < this.yValues.length)
            return this.yValues[ndx];

        return this.yValues[this.yValues.length - 1];
    }


}
