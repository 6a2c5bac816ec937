package app.sheet;

/**
 * Holds the four margin values.
 */
class Margins {
	
	/**
	 * All four margins start at 0. The setters store any value as given, negative ones included,
	 * with no unit conversion or check against each other.
	 */
	private double left = 0;
	private double top = 0;
	private double right = 0;
	private double bottom = 0;

	/**
	 * Returns the left margin.
	 * 
	 * @return The left margin.
	 */
	double getLeft() {
		return left;
	}

	/**
	 * Sets the left margin.
	 * 
	 * @param left The left margin.
	 */
	void setLeft(double left) {
		this.left = left;
	}

	/**
	 * Returns the top margin.
	 * 
	 * @return The top margin.
	 */
	double getTop() {
		return top;
	}

	/**
	 * Sets the top margin.
	 * 
	 * @param top The top margin.
	 */
	void setTop(double top) {
		this.top = top;
	}

	/**
	 * Returns the right margin.
	 * 
	 * @return The right margin.
	 */
	double getRight() {
		return right;
	}

	/**
	 * Sets the right margin.
	 * 
	 * @param right The right margin.
	 */
	void setRight(double right) {
		this.right = right;
	}

	/**
	 * Returns the bottom margin.
	 * 
	 * @return The bottom margin.
	 */
	double getBottom() {
		return bottom;
	}

	/**
	 * Sets the bottom margin.
	 * 
	 * @param bottom The bottom margin.
	 */
	void setBottom(double bottom) {
		this.bottom = bottom;
	}
}
