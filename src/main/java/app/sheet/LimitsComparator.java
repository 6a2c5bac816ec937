package app.sheet;

import java.util.Comparator;

/**
 * Orders Limits by their value, so RangeIndexRecord writes its ranges in value order.
 */
class LimitsComparator implements Comparator {
	@Override
	public int compare(final Object o1, final Object o2) {
		final Limits l1 = (Limits) o1;
		final Limits l2 = (Limits) o2;
		return l1.getValue() - l2.getValue();
	}
}
