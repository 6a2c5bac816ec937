package app.sheet;

/**
 * The default text of a chart: the font its titles, labels and legend start from before their own
 * settings apply. Its callers read the one font under several names (getOptions, getDefaultFormat,
 * getDefaultColorInfo, getBaseStyle).
 */
class ChartTextDefaults {
	private final Chart chart;
	private ColorInfo font;

	ChartTextDefaults(Chart chart) {
		this.chart = chart;
	}

	/** The default font; made on first use from the workbook's first font, else the plain default. */
	ColorInfo getOptions() {
		if (font == null) {
			font = new ColorInfo(chart.getWorkbook(), chart, true);
			ColorInfo workbookFont = chart.getWorkbook().getFormulaStack().findByIndex(0);
			if (workbookFont != null) {
				font.copyFrom(workbookFont, null);
			}
		}
		return font;
	}

	/** Whether parts made for the chart take the default text settings (ShapeView's useDefaultText). */
	boolean defaultText = true;

	boolean getDefaultText() {
		return defaultText;
	}

	ColorInfo getDefaultFormat() {
		return getOptions();
	}

	ColorInfo getDefaultColorInfo() {
		return getOptions();
	}

	ColorInfo getBaseStyle() {
		return getOptions();
	}
}
