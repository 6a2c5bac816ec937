package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sheet.BlobBuffer;

/**
 * Container shape to fill 2D stroke placements into.
 * 
 */
class ContourGroup extends ListBase {

	private Board frame; // link to containing drawing
	private Block style; // line formatting for all segments

	ContourGroup(Board drawing, Block fmt) {
		frame = drawing;
		style = fmt;
	}

	/**
	 * Utility to manage items.add() with owner assignment.
	 * 
	 */
	private int attach(ShapeItem s) {
		BlobBuffer.add(items, s); // append it
		s.setOwner(this);
		return items.size() - 1;
	}

	/**
	 * Add items to 2D stroked group.
	 * 
	 */
	public ShapeItem addItem(double thickness) {
		ShapeItem shape = new ShapeItem(frame, thickness);
		attach(shape);
		return shape;
	}

	/**
	 * Return shape item at given position.
	 * 
	 */
	public ShapeItem getItem(int i) {
		// Out-of-range indexes give null rather than throwing.
		if ((i < 0) || (i > (getCount() - 1))) {
			return null;
		}
		return (ShapeItem) items.get(i);
	}

	@Override
	public Object get(int p1) {
		return getItem(p1);
	}

	/**
	 * Returns the overall formatting that applies to all the drawing items within this group.
	 * 
	 */
	Block getStyle() {
		return style;
	}

	Board getFrame() {
		return frame;
	}

	public ShapeItem segmentAt(int p1) {
		if ((p1 < 0) || (p1 > (getCount() - 1))) {
			return null;
		}
		return (ShapeItem) items.get(p1);
	}

	List getSegments() {
		return items;
	}

	/**
	 * Return the total length of all the segments.
	 * 
	 */
	double totalLength() {
		double total;
		Iterator enumerator;
		ShapeItem item;
		total = 0;
		enumerator = items.iterator();

		while (enumerator.hasNext()) {
			item = (ShapeItem) enumerator.next();
			total += item.getThickness();
		}

		return total;
	}

	// Return the list of segments in ascending depth order.
	ArrayList sortedAscending() {
		ArrayList returnObj;
		double howDeep;
		ShapeItem item, current;
		int i;
		boolean found;

		returnObj = new ArrayList();
		for (i = 0; i < items.size(); i++) {
			item = segmentAt(i);
			if (i != 0) {
				for (found = false, current = null, howDeep = 0; (howDeep < returnObj.size())
						&& !found; howDeep++) {
					current = (ShapeItem) returnObj.get((int) howDeep);
					if (current.getOrder() > item.getOrder()) {
						// Insert here.
						returnObj.add((int) howDeep, item);
						found = true;
					}
				}
			} else {
				found = false;
			}

			if (!found) {
				BlobBuffer.add(returnObj, item);
			}
		}

		return returnObj;
	}

	// Return the list of segments in descending width order.
	ArrayList sortedByWidth() {
		ArrayList returnObj;
		int howWide;
		ShapeItem item, current;
		int i;
		boolean found;

		returnObj = new ArrayList();
		for (i = 0; i < items.size(); i++) {
			item = segmentAt(i);
			if (i != 0) {
				for (found = false, current = null, howWide = 0; (howWide < returnObj.size())
						&& !found; howWide++) {
					current = (ShapeItem) returnObj.get(howWide);
					if (current.getThickness() < item.getThickness()) {
						// Insert here.
						returnObj.add(howWide, item);
						found = true;
					}
				}
			} else {
				found = false;
			}

			if (!found) {
				BlobBuffer.add(returnObj, item);
			}
		}

		return returnObj;
	}

	/**
	 * Determine the minimum size of all the line segments.
	 * 
	 */
	double minimumPositiveWidth() {
		ShapeItem seg;
		Iterator enumerator;
		double smallestLen, checkLen;
		boolean first;

		first = true;
		smallestLen = 0;
		enumerator = items.iterator();
		while (enumerator.hasNext()) {
			seg = (ShapeItem) enumerator.next();
			if (seg == null) {
				continue;
			}
			checkLen = Math.abs(seg.getThickness());
			if (first && (checkLen > 0)) {
				smallestLen = checkLen;
				first = false;
			}
			if ((checkLen > 0) && (checkLen < smallestLen)) {
				smallestLen = checkLen;
			}
		}

		return smallestLen;
	}


	/**
	 * The series block whose line formatting the group's items share (getStyle).
	 */
	Block getBlock() {
		return style;
	}

	/** Gives every segment the same weight (Block.setWeight sets its whole group's). */
	void setRatio(double weight) {
		for (int i = 0; i < items.size(); i++) {
			segmentAt(i).setWeight(weight);
		}
	}

	// The format the group was made with (the Block its items take their style from), under the
	// name the fill code reads it by.
	Block getFormat() {
		return style;
	}

    /** The data label of the index-th point: its label state when it shows content, else null. */
    ShapeState getLabel(int index) {
        ShapeItem item = this.getItem(index);
        return item != null && item.getShadowHandler().hasDisplayableContent() ? item.getShadowHandler() : null;
    }
}
