/*
 * Counts how many characters or strings fit into a width, using a font measurer chosen per cell
 * style. The constructor builds one measurer per style from the workbook's style table. Styles
 * whose font matches the default share the default measurer, and default or missing styles get
 * null. setIndex selects the measurer the counting methods use, while setScale and setTotal change
 * later results.
 */
package app.sheet;

class WeightedPathScorer extends TextWidthMetric {

	private int index;
	private double totalWidth;
	private double dimensionScale;

	private boolean subtractSource;
	private FontMeasurer[] measurers;
	private double[] measurerWidths;
	private FontMeasurer defaultMeasurer;
	private double sourceDimension;

	public WeightedPathScorer(Workbook model, boolean scaleToDefault, boolean subtractSource) {
		this.dimensionScale = 1.0;
		this.subtractSource = subtractSource;

		ColorInfo defaultCellFont = model.getSelection().getColorInfo();
		this.defaultMeasurer = new FontMeasurer(defaultCellFont.getName(), (int) defaultCellFont.getSize(),
				defaultCellFont.getStyle(), true, null);
		// Width unit of the default font; with scaleToDefault it feeds totalWidth and
		// measurerWidths, otherwise it becomes sourceDimension.
		double defaultFontDimension = defaultScale(defaultMeasurer);

		SheetStyles cellStyles = model.getSheets().getStyles();
		measurers = new FontMeasurer[cellStyles.getCount()];
		measurerWidths = new double[measurers.length];

		if (model.getSelection().isNone()) {
			measurers[0] = null;
		} else {
			measurers[0] = defaultMeasurer;
		}
		double totalWidth;
		// Either way totalWidth * sourceDimension equals 12 default-font units; with a unit of 7
		// both modes give 84.
		if (scaleToDefault) {
			measurerWidths[0] = defaultFontDimension;
			this.sourceDimension = 1.0;
			totalWidth = 12.0 * defaultFontDimension;
		} else {
			measurerWidths[0] = 1.0;
			this.sourceDimension = defaultFontDimension;
			totalWidth = 12.0;
		}

		this.totalWidth = totalWidth;

		for (int i = 1; i < measurerWidths.length; i++) {
			WorkbookCellStyle cellStyle = cellStyles.getStyleAt(i);
			// Default or missing styles get a null measurer, for which the counting methods return
			// fixed values.
			if (cellStyle != null && !cellStyle.isDefault()) {
				ColorInfo cellFont = cellStyle.getFontInfo();
				if (cellFont != null
						&& !defaultMeasurer.matchesFont(cellFont.getName(), (int) cellFont.getSize(), cellFont.getStyle())) {
					measurers[i] = new FontMeasurer(cellFont.getName(), (int) cellFont.getSize(), cellFont.getStyle(), false,
							defaultMeasurer);
					if (scaleToDefault) {
						measurerWidths[i] = defaultScale(measurers[i]);
					} else {
						// Relative to the default font, so a font twice as wide gets 2.0.
						measurerWidths[i] = defaultScale(measurers[i]) / defaultFontDimension;
					}
				} else {
					measurers[i] = defaultMeasurer;
					if (scaleToDefault) {
						measurerWidths[i] = defaultFontDimension;
					} else {
						measurerWidths[i] = 1.0;
					}
				}
			} else {
				measurers[i] = null;
			}
		}

	}

	@Override
	public int findChar(String source, char repeatedChar) {
		FontMeasurer measurer = measurers[index];
		if (measurer == null) {
			return 1;
		}
		double paddedSource = 0;
		if (source != null && !source.equals("")) {
			paddedSource = measurer.measureStringScaled(source, subtractSource, dimensionScale);
		}
		// Space left after source, divided by one repeatedChar width and truncated toward zero;
		// e.g. (84 - 20) / 8 = 8. The result can be zero or negative when source fills the width.
		return (int) ((totalWidth * sourceDimension - paddedSource)
				/ measurer.measureCharScaled(repeatedChar, subtractSource, dimensionScale));
	}

	@Override
	public int findString(String source, String flag) {
		FontMeasurer measurer = measurers[index];
		if (measurer == null) {
			return 1;
		}

		double paddedSource = 0;
		if (source != null && !source.equals("")) {
			paddedSource = measurer.measureStringScaled(source, subtractSource, dimensionScale);
		}
		return (int) ((totalWidth * sourceDimension - paddedSource)
				/ measurer.measureStringScaled(flag, subtractSource, dimensionScale));
	}

	@Override
	protected int measureUnits(String path) {
		FontMeasurer[] measurers = this.measurers;
		int index = this.index;
		FontMeasurer measurer = measurers[index];
		if (measurer == null) {
			return 11;
		}
		double elementWidth;
		// Per-unit width in sourceDimension units: the measured digit width when subtractSource is
		// set, otherwise the width precomputed for the style.
		if (subtractSource) {
			elementWidth = measurer.measureDigit(subtractSource, dimensionScale) / sourceDimension;
		} else {
			elementWidth = measurerWidths[index];
		}
		double paddedSource = 0;
		if (path != null && !path.equals("")) {
			paddedSource = measurer.measureStringScaled(path, subtractSource, dimensionScale) / sourceDimension;
		}
		return (int) ((totalWidth - paddedSource) / elementWidth);
	}

	public void setScale(double scale) {
		this.dimensionScale = scale;
	}

	public void setIndex(int index) {
		// Out-of-range indexes fall back to style 0.
		if (index <= -1 || index >= this.measurers.length) {
			index = 0;
		}
		this.index = index;
	}

	public void setTotal(double width) {
		// Replaces the width set by the constructor; findChar and findString still multiply it by
		// sourceDimension.
		this.totalWidth = width;
	}

}
