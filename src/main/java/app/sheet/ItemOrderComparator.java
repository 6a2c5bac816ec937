/*
 * Orders Element items by ascending start position, using their start difference.
 */
package app.sheet;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
	@Override
	public int compare(final Object o1, final Object o2) {
		final Element s1 = (Element) o1;
		final Element s2 = (Element) o2;
		return s1.getStart() - s2.getStart();
	}
}
