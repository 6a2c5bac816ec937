package app.sheet;

/**
 * Tells whether a result changed between two passes of an iterative calculation: numbers count
 * as changed only beyond the limits a subclass sets, other values when they differ. Type codes
 * are CellValue's (0 empty, 1 number, 6 packed integer, others compared as they are).
 */
abstract class ComparatorBase {

    // Whether a number, compared with an empty value, lies beyond the limit.
    protected abstract boolean exceeds(double value);

    // Whether compare lies beyond the limit from base.
    protected abstract boolean differsBeyond(double compare, double base);

    boolean exceeds(int oldType, Object oldValue, int newType, Object newValue) {
        boolean oldNumber = oldValue instanceof Number;
        boolean newNumber = newValue instanceof Number;
        if (oldNumber && newNumber) {
            return this.differsBeyond(((Number) newValue).doubleValue(), ((Number) oldValue).doubleValue());
        }
        if (oldType == 0 && newNumber) {
            return this.exceeds(((Number) newValue).doubleValue());
        }
        if (newType == 0 && oldNumber) {
            return this.exceeds(((Number) oldValue).doubleValue());
        }
        return oldType != newType || !java.util.Objects.equals(oldValue, newValue);
    }
}
