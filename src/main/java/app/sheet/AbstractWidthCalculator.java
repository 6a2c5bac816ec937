package app.sheet;

/**
 * Base class for text width calculations
 * 
 */
abstract class AbstractWidthCalculator extends TextWidthMetric {
	/**
	 * the base metrics
	 */
	protected FontMeasurer baseMetrics;
	/**
	 * the alternative metrics
	 */
	protected FontMeasurer altMetrics;
	/**
	 * scale computed from the base metrics
	 */
	protected double baseWidth;
	/**
	 * scale computed from the alternative metrics
	 */
	protected double altWidth;

	private boolean fromStart;

	/**
	 * Create a new text width calculator.
	 * @param fromStart
	 *            if true, the available width is used without the base
	 *            scale.
	 */
	public AbstractWidthCalculator(boolean fromStart) {
		this.fromStart = fromStart;
	}

	/**
	 * Called when the alternative metrics are not set yet.
	 */
	protected abstract void prepareBase();

	/**
	 * Called when the base metrics are not set yet.
	 */
	protected abstract void prepareAlt();

	/**
	 * Get the available remaining width
	 */
	public abstract double getAvailableWidth();

	/**
	 * True if the base metrics are used for measuring.
	 */
	protected abstract boolean hasFixedWidth();

	/**
	 * Updates the scale for the current base metrics.
	 */
	protected void updateBaseWidth() {
		baseWidth = defaultScale(baseMetrics);
	}

	/**
	 * Updates the scale for the current alternative metrics.
	 */
	protected void updateAltWidth() {
		altWidth = defaultScale(altMetrics);
	}

	@Override
	public int findChar(String text, char ch) {
		if (hasFixedWidth()) {
			// A missing baseMetrics calls prepareAlt, matching that method's documented contract.
			if (baseMetrics == null)
				prepareAlt();
			if (fromStart) {
				double width = getAvailableWidth();
				if (text != null && !text.equals("")) {
					width -= baseMetrics.measureString(text);
				}
				return (int) (width / baseMetrics.measureChar(ch));
			} else {
				double width = getAvailableWidth() * baseWidth;
				if (text != null && !text.equals("")) {
					width -= baseMetrics.measureString(text);
				}
				return (int) (width / baseMetrics.measureChar(ch));
			}
		} else {
			// In this branch an empty string is still measured; only null text is skipped.
			if (altMetrics == null)
			prepareBase();
			if (fromStart) {
				double width = getAvailableWidth();
				if (text != null)
					width -= altMetrics.measureString(text);
				return (int) (width / altMetrics.measureChar(ch));
			} else {
				// The scaled path reads baseWidth, so base metrics are prepared as well.
				if (baseMetrics == null)
					prepareAlt();
				double width = getAvailableWidth() * baseWidth;
				if (text != null)
					width -= altMetrics.measureString(text);
				return (int) (width / altMetrics.measureChar(ch));
			}
		}
	}

	@Override
	public int findString(String text, String unit) {
		if (hasFixedWidth()) {
			if (baseMetrics == null)
				prepareAlt();
			if (fromStart) {
				double width = getAvailableWidth();
				if (text != null && !text.equals("")) {
					width -= baseMetrics.measureString(text);
				}
				return (int) (width / baseMetrics.measureString(unit));
			} else {
				double width = getAvailableWidth() * baseWidth;
				if (text != null && !text.equals("")) {
					width -= baseMetrics.measureString(text);
				}
				return (int) (width / baseMetrics.measureString(unit));
			}
		} else {
			if (altMetrics == null)
			prepareBase();
			if (fromStart) {
				double width = getAvailableWidth();
				if (text != null)
					width -= altMetrics.measureString(text);
				return (int) (width / altMetrics.measureString(unit));
			} else {
				if (baseMetrics == null)
					prepareAlt();
				double width = getAvailableWidth() * baseWidth;
				if (text != null)
					width -= altMetrics.measureString(text);
				return (int) (width / altMetrics.measureString(unit));
			}
		}
	}

	@Override
	protected int measureUnits(String text) {
		if (hasFixedWidth()) {
			if (text == null || text.equals("")) {
				return (int) getAvailableWidth();
			}
			if (baseMetrics == null)
				prepareAlt();
			if (fromStart) {
				return (int) ((getAvailableWidth() - baseMetrics
						.measureString(text)) / (baseWidth));
			} else {
				return (int) (getAvailableWidth() - baseMetrics
						.measureString(text) / (baseWidth));
			}
		} else {
			if (altMetrics == null)
			prepareBase();
			if (fromStart) {
				double width = getAvailableWidth();
				if (text != null)
					width -= altMetrics.measureString(text);
				return (int) (width / altWidth);
			} else {
				if (baseMetrics == null)
					prepareAlt();
				double width = getAvailableWidth() * baseWidth;
				if (text != null)
					width -= altMetrics.measureString(text);
				return (int) (width / altWidth);
			}
		}
	}

}
