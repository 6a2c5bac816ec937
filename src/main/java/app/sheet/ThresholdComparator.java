/*
 * Comparator whose tests are strict: with threshold 0.5, a magnitude or difference of exactly 0.5
 * does not count.
 */
package app.sheet;

class ThresholdComparator extends ComparatorBase {
    private double threshold;

    public ThresholdComparator(double threshold) {
        this.threshold = threshold;
    }

    @Override
    protected boolean exceeds(double value){
        return Math.abs(value) > threshold;
    }

    @Override
    protected boolean differsBeyond(double compare, double base){
        return Math.abs(compare - base) > threshold;
    }
}
