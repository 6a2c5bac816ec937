package app.sheet;

/**
 * Callback for determining the text display width of something.
 * 
 */
abstract class TextWidthMetric implements Finder {

	@Override
	public int findFlag(String candidate, boolean strict) {
		int actual = measureUnits(candidate);
		if (strict)
			actual--;
		return (actual > 11) ? 11 : actual;

	}

	/**
	 * Do the raw measurements for the implementing object.
	 * 
	 */
	protected abstract int measureUnits(String value);

	protected double defaultScale(FontMeasurer metrics) {
		return metrics.measureDigit(false, 1.0);
	}
}
