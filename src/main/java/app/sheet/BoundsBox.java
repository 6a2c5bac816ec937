/*
 * Holds two integer points and a flags word, copied and compared field by field.
 */
package app.sheet;

/**
 *  Bounds box basics for a diagram element.
 *  
 */
class BoundsBox {

	int startX, startY; // point
	int endX, endY; // point
	int flags;

	void copyFrom(BoundsBox source) {
		startX = source.startX;
		startY = source.startY;
		flags = source.flags;
		endX = source.endX;
		endY = source.endY;
	}

	/**
	 * All five fields must match; the first difference returns false.
	 */
	boolean sameAs(BoundsBox other) {
		if (startX != other.startX)
			return false;
		if (startY != other.startY)
			return false;
		if (flags != other.flags)
			return false;
		if (endX != other.endX)
			return false;
		return (endY == other.endY);
	}
}
