package app.sheet;

import app.sheet.DoubleParser;
import app.util.MathUtils;
import app.sheet.Plot;
import app.sheet.Registry;
import app.sheet.UnitConverter;
import geom2.FloatPoint;
import geom2.Table;
import java.util.ArrayList;

/**
 * Internal implementation of an axis with all formatting options.
 */
class AxisModel implements Plot, AxisOwner, ElementMetrics {
	private Board context;

	private int axisType;
	private boolean enabled;

	private LineRenderer majorTicks;
	private ShapeFillStyle axisPainter;
	int markCount;
	private LineRenderer secondaryTicks;
	private LineRenderer primaryTicks;
	private TextLabel gridLayer;
	private boolean logScale;
	private boolean marked;
	private boolean named;
	private int quality;
	private double rawValue;
	private int style;
	private double textValue;
	private int position;
	private double offsetValue;
	private int offsetMode;
	private double rangeValue;
	private int span;
	private TextStyle2 textLayer;
	private int alignment;
	private boolean visibleState;
	private int depth;
	private boolean enabledH;
	private boolean enabledI;
	private boolean enabledJ;
	private boolean enabledK;

	Table styleDefaults;
	ArrayList children;
	AxisModel parentAxis;

	private int gapW;
	private int gapY;
	boolean dirty;
	private LegendPanel legendLayer;
	private String title;
	private boolean titleSet;
	ArrayList listeners;
	private int mode;
	private boolean gridDirty;

	private FloatPoint titleFont;
	private FloatPoint labelFont;
	int segment;
	double plotMin;
	double plotMax;
	private double pointValue;
	private int pointer;

	boolean reversed;
	private int marginLeftSize;

	boolean pending;

	private int keyFlag;
	boolean lockedFlag;
	/**
	 * The axis starts hidden; setMarginLeft is the only method here that clears the flag.
	 */
	private boolean hidden = true;
	private int marginTopSize;
	boolean frozen;
	boolean inverted;
	boolean stacked;
	boolean wrapped;
	boolean xButton1;

	float marginLeft;
	float marginTop;
	float marginRight;
	float marginBottom;
	float tickSpacing;

	double scaleMin;
	double scaleMax;
	float labelSpacing;

	private double logBase;

	private boolean disposed;

	/**
	 * Creates a new axis of the specified type.
	 *
	 * @param context the chart context
	 * @param axisType the axis type
	 */
	AxisModel(Board context, int axisType) {
		this.context = context;

		this.axisType = axisType;
		enabled = true;

		majorTicks = new LineRenderer(context, 4);
		axisPainter = new ShapeFillStyle(context, this, 2);

		secondaryTicks = new LineRenderer(context, 2);
		primaryTicks = new LineRenderer(context, 3);
		// primaryTicks always gets index 0. The condition below reduces to types 0, 2, 3 and 4, so
		// type 1 and any other value leave the secondary index unset.
		primaryTicks.setIndex(0);

		if (axisType == 4) {
			setAxisVisible(true);
		}

		if (axisType == 0 || axisType == 2 || axisType != 1 && (axisType == 3 || axisType == 4)) {
			secondaryTicks.setIndex(0);
		}

		gridLayer = new TextLabel(context, this, 9, 11);
		logScale = false;
		this.marked = false;
		this.named = true;
		this.quality = 3;
		rawValue = 0.0;
		this.style = 1;
		textValue = 0.0;
		this.position = 2;
		offsetValue = 0.0;
		offsetMode = 1;
		rangeValue = 0.0;
		this.span = 2;

		textLayer = new TextStyle2(this);
		this.alignment = 1;
		this.visibleState = true;
		this.depth = 1;

		enabledH = true;
		enabledI = true;
		enabledJ = true;
		enabledK = true;

		styleDefaults = Table.create();
		parentAxis = null;

		gapW = 4;
		gapY = 3;
		this.dirty = false;

		legendLayer = new LegendPanel(context, this, 13);

		this.mode = 3;
		gridDirty = false;
		segment = 0;
		// The default base 10 lies within the 2 to 1000 range that setLogBase checks.
		logBase = 10.0;
		this.title = "";
		titleFont = FloatPoint.origin();
		labelFont = FloatPoint.origin();
		this.titleSet = false;
		disposed = false;

		children = new ArrayList();
		listeners = new ArrayList();

		marginLeftSize = 1;
		marginTopSize = 1;
		keyFlag = 0;

		this.xButton1 = false;
		
		markCount = 0;
		labelSpacing = 0.0f;
		marginLeft = 0.0f;
		marginTop = 0.0f;
		marginRight = 0.0f;
		marginBottom = 0.0f;
		tickSpacing = 0.0f;
		inverted = false;
		// Note that reversed starts true while inverted starts false.
		reversed = true;
	}

	/**
	 * Returns the offset value.
	 *
	 * @return the offset value
	 */
	@Override
	public double getOffsetValue() {
		return offsetValue;
	}

	/**
	 * Returns the offset mode.
	 *
	 * @return the offset mode
	 */
	@Override
	public int getOffsetMode() {
		return offsetMode;
	}

	/**
	 * Returns the range value.
	 *
	 * @return the range value
	 */
	@Override
	public double getRangeValue() {
		return rangeValue;
	}

	/**
	 * Returns the text layer access for this axis.
	 *
	 * @return the text layer access
	 */
	@Override
	public CellStyleSettings getTextLayerAccess() {
		return textLayer;
	}

	/**
	 * Returns the alignment of this axis.
	 *
	 * @return the alignment value
	 */
	@Override
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Sets the gap width.
	 *
	 * @param newval the gap width value
	 */
	void setGapW(int newval) {
		gapW = newval;
	}

	/**
	 * Sets the gap Y.
	 *
	 * @param newval the gap Y value
	 */
	void setGapY(int newval) {
		gapY = newval;
	}

	/**
	 * Returns the grid layer access for this axis.
	 *
	 * @return the grid layer access
	 */
	@Override
	public TextLabel getGridLayerAccess() {
		return gridLayer;
	}

	/**
	 * Returns flag H.
	 *
	 * @return flag H
	 */
	@Override
	public boolean isFlagH() {
		return enabledH;
	}

	/**
	 * Returns flag I.
	 *
	 * @return flag I
	 */
	@Override
	public boolean isFlagI() {
		return enabledI;
	}

	/**
	 * Returns flag J.
	 *
	 * @return flag J
	 */
	@Override
	public boolean isFlagJ() {
		return enabledJ;
	}

	/**
	 * Returns flag K.
	 *
	 * @return flag K
	 */
	@Override
	public boolean isFlagK() {
		return enabledK;
	}

	/**
	 * Returns the visible state.
	 *
	 * @return the visible state
	 */
	public boolean isVisibleState() {
		return visibleState;
	}

	/**
	 * Returns the legend layer access for this axis.
	 *
	 * @return the legend layer access
	 */
	@Override
	public LegendAccess getLegendLayerAccess() {
		return legendLayer;
	}

	/**
	 * Returns the depth of this axis.
	 *
	 * @return the depth value
	 */
	public int getDepth() {
		return depth;
	}

	TextLabel getGridLayer() {
		return gridLayer;
	}

	LegendPanel getLegendLayer() {
		return legendLayer;
	}

	/**
	 * Returns the title of this axis.
	 *
	 * @return the title string
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * These return the stored value, or its log in the current base when log scaling is on.
	 * clampValue compares its argument against these, so it must be given a value in the same
	 * space.
	 */
	double scaledMax() {
		return isLogScale() ? logScale(getTextValue()) : getTextValue();
	}

	double scaledMin() {
		return isLogScale() ? logScale(getRangeValue()) : getRangeValue();
	}

	double scaledLength() {
		return isLogScale() ? logScale(getPointValue()) : getPointValue();
	}

	double scaledRange() {
		return isLogScale() ? logScale(getRawValue()) : getRawValue();
	}

	int getPointer() {
		return pointer;
	}

	/**
	 * Sets the point value.
	 *
	 * @param newval the point value
	 */
	@Override
	public void setPointValue(double newval) {
		pointValue = newval;
		// setMarginRight also writes keyFlag, so whichever of the two runs last decides its value.
		keyFlag = 2;
	}

	void setPointer(int newval) {
		pointer = newval;
	}

	/**
	 * Sets the title of this axis.
	 *
	 * @param newval the title to set
	 */
	@Override
	public void setTitle(String newval) {
		title = newval;
	}

	/**
	 * Sets whether this axis is visible.
	 *
	 * @param newEnabled true if this axis should be visible
	 */
	@Override
	public void setAxisVisible(boolean newEnabled) {
		enabled = newEnabled;
	}

	double scaledValue() {
		return isLogScale() ? logScale(getOffsetValue()) : getOffsetValue();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * {@inheritDoc}
	 * Fails if the given logarithmic base is not between 2 and 1000.
	 */
	@Override
	public void setLogBase(double newval) {
		double currentBase = logBase;
		if (newval < 2 || newval > 1000) {
			throw new IllegalArgumentException("Logarithmic Scale Base must between 2 to 1000");
		}
		double newBase = newval;
		// One decimal place is kept as given. Two places are rounded to two. Three or more are
		// rounded to two, and then the last character of the text form is dropped.
		int iDecPlaces = ArrayUtil.decimalPlaces(newval);
		if (iDecPlaces > 1) {
			newBase = MathUtils.roundTo(newval, 2);
			if (iDecPlaces > 2) {
				// Drop the last digit of the rounded text form
				newBase = DoubleParser.parse(DoubleParser.toText(newBase).substring(0,
					DoubleParser.toText(newBase).length() - 1 + 0));
			}
		}

		logBase = newBase;
	}

	/**
	 * Sets the display level.
	 *
	 * @param nVal new level
	 */
	void setMode(int nVal) {
		mode = nVal;
	}

	@Override
	public void setLogScale(boolean newval) {
		logScale = newval;
	}

	/**
	 * Sets the title font properties.
	 *
	 * @param newval the font
	 */
	void setTitleFont(FloatPoint newval) {
		titleFont = newval;
	}

	@Override
	public void setMarginLeft(int newval) {
		marginLeftSize = newval;
		// Setting the left margin also makes the axis no longer hidden.
		this.setHidden(false);
	}

	@Override
	public void setMarked(boolean newval) {
		marked = newval;
	}

	boolean isVertical() {
		return this.getAxisType() == 0 || this.getAxisType() == 2;
	}

	int getGapW() {
		return gapW;
	}

	@Override
	public void setNamed(boolean newval) {
		named = newval;
	}

	@Override
	public void setMarginTop(int newval) {
		marginTopSize = newval;
	}

	int getGapY() {
		return gapY;
	}

	@Override
	public void dispose() {
		// The layers are disposed only on the first release; unregistering still runs on every
		// call.
		this.releaseResources(true);
		Registry.unregister(this);
	}

	@Override
	public void setMarginRight(int nVal) {
		// This stores into keyFlag, not a margin field. A value of 1 also sets pending; other
		// values leave pending unchanged.
		keyFlag = nVal;

		if (nVal == 1) {
			pending = true;
		}
	}

	@Override
	public void setHidden(boolean newval) {
		hidden = newval;
	}

	int computeTickCount() {
		// One label per five font units, at least two, when a font is set
		int labelCount = 0;
		if (this.getTextLayerAccess().getFill() != null) {
			float fHeight = this.computeFontSize();
			labelCount = ArrayUtil.roundToInt(fHeight * 0.2f);
			if (labelCount < 2) {
				labelCount = 2;
			}
		}

		return labelCount;
	}

	@Override
	public void setQuality(int newval) {
		quality = newval;
	}

	@Override
	public void setVisibleState(boolean newval) {
		visibleState = newval;
	}

	/**
	 * {@inheritDoc}
	 * Returns whether this axis is enabled.
	 */
	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	float computeFontSize() {
		return ArrayUtil.toFloat(this.getContext().getGraphics().getMetrics().measure(this.getTextLayerAccess().getFill()));
	}

	@Override
	protected void finalize() throws Exception {
		// Passing false only marks the axis disposed; the layers are not disposed from the
		// finalizer.
		this.releaseResources(false);
	}

	@Override
	public void setStyle(int newval) {
		style = newval;
	}

	/**
	 * Sets flag H.
	 *
	 * @param newval the new flag value
	 */
	@Override
	public void setEnabledH(boolean newval) {
		enabledH = newval;
	}

	/**
	 * Returns the owner axis for this axis.
	 *
	 * @return the owner {@code AxisModel}
	 */
	AxisModel getOwnerAxis() {
		// Types 0 and 2 are vertical and 1 and 3 horizontal, matching isVertical and isHorizontal.
		// Type 4 and any other value have no owner and return null.
		return (getAxisType() == 0) ?
			getContext().getLeftRegion() :
				(getAxisType() == 2) ?
					getContext().getRightRegion() :
						(getAxisType() == 1) ? getContext().getTopButton() :
							(getAxisType() == 3) ? getContext().getBottomButton() : null;
	}

	/**
	 * Returns the major tick marks for this axis.
	 *
	 * @return the major ticks options
	 */
	@Override
	public Options getMajorTicks() {
		return majorTicks;
	}

	/**
	 * Sets the position.
	 *
	 * @param newValue the position
	 */
	@Override
	public void setPosition(int newValue) {
		position = newValue;
	}

	/**
	 * Sets flag I.
	 *
	 * @param newval the new flag value
	 */
	@Override
	public void setEnabledI(boolean newval) {
		enabledI = newval;
	}

	LineRenderer getPrimaryTickSet() {
		return primaryTicks;
	}

	public boolean isTitleSet() {
		return titleSet;
	}

	/**
	 * Returns the painter for this axis.
	 *
	 * @return the axis painter
	 */
	@Override
	public ShapeFillStyle getAxisPainter() {
		return axisPainter;
	}

	/**
	 * Sets flag J.
	 *
	 * @param newval the new flag value
	 */
	@Override
	public void setEnabledJ(boolean newval) {
		enabledJ = newval;
	}

	/**
	 * Sets the label font properties.
	 *
	 * @param newval the font properties
	 */
	void setLabelFont(FloatPoint newval) {
		labelFont = newval;
	}

	@Override
	public int getMarginLeft() {
		return marginLeftSize;
	}

	/**
	 * Sets flag K.
	 *
	 * @param newval the new flag value
	 */
	@Override
	public void setEnabledK(boolean newval) {
		enabledK = newval;
	}

	public int getQuality() {
		return quality;
	}

	boolean isHorizontal() {
		return this.getAxisType() == 1 || this.getAxisType() == 3;
	}

	@Override
	public int getMarginTop() {
		return marginTopSize;
	}

	/**
	 * Sets the offset mode.
	 *
	 * @param newValue the offset mode
	 */
	@Override
	public void setWeight(int newValue) {
		// Despite its name, this setter writes offsetMode.
		offsetMode = newValue;
	}

	Board getContext() {
		return context;
	}

	@Override
	public double getPointValue() {
		return pointValue;
	}

	/**
	 * Sets the span.
	 *
	 * @param newValue the span
	 */
	@Override
	public void setSpan(int newValue) {
		span = newValue;
	}

	public int getPosition() {
		return position;
	}

	double unscale(double nVal) {
		return (!logScale) ? nVal : logScale(nVal);
	}

	/**
	 * Sets the raw value if it is positive.
	 *
	 * @param newval the raw value
	 */
	@Override
	public void setRawValue(double newval) {
		// Zero and negative values are ignored. Each value setter clears its own flag: range
		// clears H, text I, raw J, and offset K.
		if (newval > 0) {
			rawValue = newval;
			enabledJ = false;
		}
	}

	int getAxisType() {
		return axisType;
	}

	/**
	 * {@inheritDoc}
	 * Returns whether logarithmic scaling is enabled.
	 */
	@Override
	public boolean isLogScale() {
		return logScale;
	}

	@Override
	public void setTitleSet(boolean val) {
		titleSet = val;
	}

	double powScale(double nVal) {
		return (!logScale) ? nVal : powBase(nVal);
	}

	@Override
	public double getLogBase() {
		return logBase;
	}

	@Override
	public void setOffsetValue(double newval) {
		offsetValue = newval;
		this.setEnabledK(false);
	}

	/**
	 * Negative input is clamped to 0 before the log step.
	 */
	double logScale(double nVal) {
		// Negative values are treated as zero
		if (nVal < 0) {
			nVal = 0;
		}
		return MathUtils.log(nVal, getLogBase());
	}

	@Override
	public void setRangeValue(double newval) {
		rangeValue = newval;
		this.setEnabledH(false);
	}

	@Override
	public boolean isMarked() {
		return marked;
	}

	double powBase(double logValue) {
		return Math.pow(getLogBase(), logValue);
	}

	/**
	 * Sets the alignment if it is positive.
	 *
	 * @param newval the alignment value
	 */
	@Override
	public void setAlignment(int newval) {
		// Zero and negative values are ignored here, as in setDepth.
		if (newval > 0) {
			alignment = newval;
		}
	}

	@Override
	public boolean isNamed() {
		return named;
	}

	/**
	 * Max is applied before min, so if min exceeds max the result is min.
	 */
	double clampValue(double rawValue) {
		if (rawValue > scaledMax()) {
			rawValue = scaledMax();
		}
		if (rawValue < scaledMin()) {
			rawValue = scaledMin();
		}
		return rawValue;
	}

	/**
	 * Sets the depth if it is positive.
	 *
	 * @param newval the depth value
	 */
	@Override
	public void setDepth(int newval) {
		if (newval > 0) {
			depth = newval;
		}
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	LineRenderer getPrimary() {
		return majorTicks;
	}

	protected void releaseResources(boolean isDisposing) {
		// After the first call, whether disposing or not, later calls do nothing. So a dispose
		// after the finalizer has run leaves the layers undisposed.
		if (!disposed) {
			if (isDisposing) {
				if (textLayer != null) {
					textLayer.dispose();
				}
				if (gridLayer != null) {
					gridLayer.dispose();
				}
				if (legendLayer != null) {
					legendLayer.dispose();
				}
			}
			disposed = true;
		}
	}

	ShapeFillStyle getPainter() {
		return axisPainter;
	}

	@Override
	public Options getSecondaryTicks() {
		return secondaryTicks;
	}

	public int getKeyFlag() {
		return keyFlag;
	}

	LineRenderer getSecondary() {
		return secondaryTicks;
	}

	/**
	 * Returns the primary tick marks for this axis.
	 *
	 * @return the primary ticks options
	 */
	@Override
	public Options getPrimaryTicks() {
		return primaryTicks;
	}

	/**
	 * Returns the raw value.
	 *
	 * @return the raw value
	 */
	@Override
	public double getRawValue() {
		return rawValue;
	}

	/**
	 * Returns the span.
	 *
	 * @return the span
	 */
	public int getSpan() {
		return span;
	}

	@Override
	public int getStyle() {
		return style;
	}

	/**
	 * Sets the text value and clears flag I.
	 *
	 * @param newval the text value
	 */
	@Override
	public void setTextValue(double newval) {
		textValue = newval;
		enabledI = false;
	}

	TextStyle2 getTextLayer() {
		return textLayer;
	}

	/**
	 * Returns the text value.
	 *
	 * @return the text value
	 */
	@Override
	public double getTextValue() {
		return textValue;
	}

	/**
	 * The value the other axis crosses this one at (the offset value); points below it count as
	 * negative (ShapeItem.isSmallerThanLimit).
	 */
	double getSize() {
		return this.offsetValue;
	}

	/**
	 * The axis flags the series layouts read (SeriesPathBuilder, SeriesLayout): a category axis
	 * that takes half a slot more at its end, a category and a value (numeric) axis.
	 */
	boolean visibleFlag;
	boolean categoryFlag;
	boolean numericFlag;

	/** The unit the major unit steps in: the axis's base unit (getMarginLeft). */
	int getStepValue() {
		return getMarginLeft();
	}

	/** The major unit (the raw value setRawValue keeps). */
	double getLimitValue() {
		return getRawValue();
	}

	/**
	 * The scale as ElementMetrics names it (ChartLayoutPass): the crossing value (the offset value),
	 * the minimum (range), maximum (text), major (raw) and minor (point) unit, and the base, major
	 * and minor time units (left and top margin, key flag). Also its labels' opacity.
	 */
	int alpha;

	public double getRotation() {
		return getOffsetValue();
	}

	public double getAlignmentValue() {
		return getOffsetValue();
	}

	public double getLineWidth() {
		return getRangeValue();
	}

	public double getSpacingX() {
		return getTextValue();
	}

	public double getSpacingY() {
		return getRawValue();
	}

	public double getSpacingZ() {
		return getPointValue();
	}

	public int getStyleMode() {
		return getMarginLeft();
	}

	public int getDirection() {
		return getMarginTop();
	}

	public int getMirror() {
		return getKeyFlag();
	}
}
