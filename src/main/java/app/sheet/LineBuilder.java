package app.sheet;

/**
 * One line of a LayoutEngine: build() takes the runs that fit from the front of the paragraph.
 * Characters are measured in layout units for the breaking, runs in points for their places.
 */
class LineBuilder extends LineLayout {

	int layoutMode;

	LineBuilder(boolean first, boolean[] breakFlags, float width, float height, TextParagraph paragraph, float baseSize, double[] sizes) {
		super(first, breakFlags, width, height, paragraph, baseSize, sizes);
	}

	void build() throws Exception {
		layoutLines();
	}

	@Override
	protected float computeSpacing(double size, float base) {
		return LayoutEngine.scaleSize(size, base);
	}

	@Override
	protected float computeRowHeight(TextMetrics metrics, int codePoint, float size) {
		return metrics.advance(codePoint, size) * LayoutEngine.unitsPerInch / 72.0F;
	}

	@Override
	protected float computeLabelWidth(TextMetrics metrics, String text, float size) {
		return metrics.width(text, size);
	}
}
