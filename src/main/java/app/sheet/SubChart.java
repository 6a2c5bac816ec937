/*
 * Holds visibility, enablement and manual layout settings for a chart element with text, built
 * either from a chart or from a painter. applyIndent styles a ColorInfo from the chart options and
 * subtype. mergeChildBorders reduces the children's ColorInfo to a single shared one. The layout
 * setters are read back through getAnchorX/Y, isAbsolute and isFixed.
 */
package app.sheet;

public class SubChart extends DrawingElement {
	 int primaryMode = 1;
	 int secondaryMode = 2;


	private boolean hidden = false;


	 boolean hiddenSet = false;


	private boolean enabled = true;


	Painter painter;


	SubChart(Chart chart) {
		super(chart);
		setDepth(3);
	}


	SubChart(Painter painter) {
		super(painter.getModel());
		this.painter = painter;
		setDepth(4);
	}


	 /**
	  * A split is needed when the parent info is explicit or the size info's count is anything
	  * other than 1.
	  */
	 boolean needsSplit() {
		if (getParentInfo().isExplicit()) {
			return true;
		}
		TickLabelSpacing sizeInfo = getSizeInfo();
		int count;
		count = sizeInfo.getCount();
		if (count != 1) {
			return true;
		}
		return false;
	}

	 static void applyIndent(Chart chart, ColorInfo colorInfo,
			boolean emphasized) {
		// Chart options decide the style. The text is bold unless option 17 is set. With option 12
		// the size is the scale value, times 1.2 when emphasized (scale 10 gives 12); without it,
		// emphasized text gets 18. Subtypes 41 to 48 turn the colour white, for emphasized text
		// only when option 16 is absent.
		colorInfo.applyFormat(chart.getChartOptions().getOptions(), null);
		colorInfo.reset();
		if (emphasized) {
			if (!chart.getChartOptions().getOptions().hasOption(17))
				colorInfo.setBold(true);
			if (chart.getChartOptions().getOptions()
					.hasOption(12))
				colorInfo.setSize(chart.getChartOptions().
								   getOptions().getScaleValue() * 1.2);
			else {
				int chartType = chart.getChartSubtype();
				colorInfo.setSize(18.0);
				switch (chartType) {
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
					if (!chart.getChartOptions().getOptions().hasOption(16))
						colorInfo.setColor(new ColorDefinition(true, 2, ArgbColor.white().getArgb()));
					break;
				default:
					break;
				}
			}
		} else {
			if (!chart.getChartOptions().getOptions().hasOption(17))
				colorInfo.setBold(true);
			if (chart.getChartOptions().getOptions().hasOption(12))
				colorInfo.setSize(chart.getChartOptions().getOptions().getScaleValue());
			int chartType = chart.getChartSubtype();
			switch (chartType) {
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
				colorInfo.setColor(new ColorDefinition(true, 2, ArgbColor.white().getArgb()));
				break;
			default:
				break;
			}
		}
	}


	@Override
	public int getWidth() {
		return getWidthValue();
	}


	@Override
	public int getHeight() {
		return getHeightValue();
	}


	 ColorInfo mergeChildBorders() {
		ColorInfo colorInfo;
		// Returns the first child's ColorInfo only when every child isSameAs it, so a lone child's
		// is returned as is; no children, or any difference, gives null.
		if (getChildren() == null || getChildren().size() == 0)
			colorInfo = null;
		else if (getChildren().size() == 1)
			colorInfo = ((Element) getChildren().get(0)).getColorInfo();
		else {
			colorInfo = ((Element) getChildren().get(0)).getColorInfo();
			for (int i = 0; i < getChildren().size(); i++) {
				Element child = (Element) getChildren().get(i);
				if (!colorInfo.isSameAs(child.getColorInfo()))
					return null;
			}
		}
		return colorInfo;
	}


	 void copySettingsFrom(SubChart node, CopyContext context) {
		// Copies the base state, then the enabled, hidden and hiddenSet fields kept here.
		super.copyFrom(node, context);
		this.enabled = node.enabled;
		this.hidden = node.hidden;
		this.hiddenSet = node.hiddenSet;
	}


	public boolean isHidden6() {
		return hidden;
	}


	public boolean hasValue() {
		// A null-valued element never has a value; otherwise it has one when dirty or when its
		// resolved text is non-empty.
		if (nullValue) {
			return false;
		}
		String string = resolveText();
		return (isDirty2() ||
				!(string == null || "".equals(string)));
	}


	 boolean isEnabled4() {
		return enabled;
	}


	void setEnabled3(boolean enabled) {
		this.enabled = enabled;
	}


	public void setHidden3(boolean hidden) {
		this.hidden = hidden;
		// hiddenSet records that hidden was set explicitly, apart from its default of false.
		hiddenSet = true;
	}


	@Override
	public void setWidthAndDirty(int i) {
		// Besides storing the width, sets the style and hidden flags and clears the dirty and
		// enabled flags.
		setWidthOnly(i);
		setStyleFlag(true);
		setDirty(false);
		setEnabled(false);
		setHiddenFlag(true);
	}


	@Override
	public void setHeightAndDirty(int i) {
		// Height counterpart: sets the extra and hidden flags and clears the dirty and visible
		// flags.
		setHeightOnly(i);
		setExtraFlag(true);
		setDirty(false);
		setVisibleFlag(false);
		setHiddenFlag(true);
	}

	/**
	 * Manual layout (ManualLayout.applyToPlot): whether the layout targets the inner area, each
	 * edge's value in 4000ths of the chart with whether it is a factor of the default position and
	 * whether the edge is set, and whether the position is still automatic.
	 */
	private boolean inside;
	private int leftValue;
	private int topValue;
	private boolean leftFactor;
	private boolean topFactor;
	private boolean leftEnabled;
	private boolean topEnabled;
	/**
	 * Starts true, so a new element counts as automatically placed until setAutoFlag(false) is
	 * called.
	 */
	private boolean autoFlag = true;

	void setInside(boolean value) {
		this.inside = value;
	}

	boolean isInside() {
		return this.inside;
	}

	void setLeftValue(int value) {
		this.leftValue = value;
	}

	int getLeftValue() {
		return this.leftValue;
	}

	void setTopValue(int value) {
		this.topValue = value;
	}

	int getTopValue() {
		return this.topValue;
	}

	void setLeftFactor(boolean value) {
		this.leftFactor = value;
	}

	void setTopFactor(boolean value) {
		this.topFactor = value;
	}

	void setLeftEnabled(boolean value) {
		this.leftEnabled = value;
	}

	void setTopEnabled(boolean value) {
		this.topEnabled = value;
	}

	void setAutoFlag(boolean value) {
		this.autoFlag = value;
	}

	boolean isAutoFlag() {
		return this.autoFlag;
	}

	/** 3 for a chart's own text, 4 for an axis' (the depth each constructor gives). */
	int getType() {
		return getDepth();
	}

	/** The text's x or y is an edge of the chart rather than an offset from its default place. */
	boolean isAbsolute() {
		return this.leftEnabled;
	}

	/**
	 * Counterpart of isAbsolute for the y edge, read from topEnabled.
	 */
	boolean isFixed() {
		return this.topEnabled;
	}

	/** The text's offsets from its default place, in 4000ths of the chart. */
	int getAnchorX() {
		return this.leftValue;
	}

	int getAnchorY() {
		return this.topValue;
	}
}
