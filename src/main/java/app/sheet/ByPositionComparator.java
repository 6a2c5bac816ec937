/*
 * Orders BoundsInfo objects by left edge ascending, then by top edge ascending when the left edges
 * match, returning zero only when both are equal; any other argument type fails the cast.
 */
package app.sheet;

import java.util.Comparator;

class ByPositionComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		BoundsInfo left = (BoundsInfo)first;
		BoundsInfo right = (BoundsInfo)second;
		if(left.getLeft() > right.getLeft()) {
			return 1;
		} else if(left.getLeft() < right.getLeft()) {
			return -1;
		} else if(left.getTop() > right.getTop()) {
			return 1;
		} else {
			return left.getTop() < right.getTop()?-1:0;
		}
	}
}
