/*
 * Orders Range objects by getValue ascending, then by getMin; it never returns 0, even for equal
 * ranges.
 */
package app.sheet;

import java.util.Comparator;

class PageBreakComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		Range p1 = (Range) o1;
		Range p2 = (Range) o2;
		if (p1.getValue() > p2.getValue())
			return 1;
		return ((p1.getValue() != p2.getValue() || p1.getMin() <= p2.getMin())
				? -1
				: 1);
	}
}
