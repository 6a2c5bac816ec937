/*
 * Holds the settings of one chart axis behind the ChartSettings and ElementMetrics interfaces,
 * mostly as getter and setter pairs over private fields. The constructor builds the child objects
 * from the given Widget: three LeaderLine option sets, an ObjectHandle, a TrackedItem label set, a
 * PlotHandle style and a LegendPanel plot area. The scale lives in fields read under other roles:
 * getMaximum reads currentValue, getMinimum maxValue, the major unit targetValue, the minor unit
 * range and the crossing value minValue. The scaled getters return those same fields, as log10
 * when dirty is set. Several setters also change another flag, and dispose releases the child
 * objects once and then unregisters the axis.
 */
package app.sheet;

import java.util.ArrayList;
import geom2.FloatPoint;

class ChartAxis implements ChartSettings, ElementMetrics
{
    /**
     * Axis position code: the constructor, isHorizontal and getTargetChart each branch on values 0
     * to 4.
     */
    private int              chartType;
    private boolean          active;
    /**
     * Exposed by getOptions and getPrimaryAxis; secondaryAxis and tertiaryAxis back
     * getSecondaryOptions and getTertiaryOptions in the same way.
     */
    private LeaderLine       primaryAxis;
    private Widget           workbook;
    private ObjectHandle     objectHandle;
    private int              rowCount;
    private int              tickCount;
    /**
     * Starts at 0; setTargetValue stores 2, and setStatus raises forceRedraw as well when it is
     * given 1.
     */
    private int              status;
    private LeaderLine       secondaryAxis;
    private LeaderLine       tertiaryAxis;
    /**
     * Returned by both getTracker and getLabelSet, and disposed with the axis when dispose runs.
     */
    private TrackedItem      labelSet;
    /**
     * Written by both setDirty and setLogScale; when true, the scaled getters, scaleValue and
     * clampToRange all work in base-10 logarithms.
     */
    private boolean          dirty;
    private boolean          marked;
    private boolean          autoSize;
    private int              seriesCount;
    /**
     * The minor unit, read by getMinorUnit, getSpacingZ and getOffsetScaled; setRange stores only
     * positive values and then clears autoRange.
     */
    private double           range;
    private int              scaleMode;
    /**
     * The axis maximum as getMaximum and getMaxScaled read it; setCurrentValue and setMaximum
     * store it and clear smooth, which hasMaxLimit then reports as true.
     */
    private double           currentValue;
    private int              padding;
    /**
     * The crossing value, read by getCrossValue, getRotation, getAlignmentValue and
     * getCenterScaled; setMinValue stores it and clears clipped.
     */
    private double           minValue;
    /**
     * The axis minimum as getMinimum and getMinScaled read it; setMaxValue stores it and clears
     * interactive, which hasMinLimit then reports as true.
     */
    private double           maxValue;
    private int              precision;
    private int              rowSpan;
    /**
     * The style object behind getStyleSettings: its fill decides whether computeTickCount returns
     * 0, and it is what getScaleFactor measures.
     */
    private PlotHandle       markerRenderer;
    private int              steps;
    private boolean          animated;
    private int              borderWidth;
    private boolean          interactive;
    private boolean          smooth;
    private boolean          autoRange;
    private boolean          clipped;
    ArrayList                extraItems;
    private int              labelDigits;
    private int              width;
    private int              height;
    private int              selectionIndex;
    /**
     * The major unit, read by getMajorUnit, getSpacingY and getLengthScaled; setTargetValue also
     * moves status to 2.
     */
    private double           targetValue;
    private double           tickSpacing;
    /** The axis ticks, the top (largest) first: set where the axis is scaled, read where it is drawn. */
    java.util.ArrayList      tickValues = new java.util.ArrayList();
    private String           title;
    double                   pivotX;
    double                   pivotY;
    private FloatPoint       bounds;
    private FloatPoint       tooltipBounds;
    private boolean          visible;
    private boolean          selected;
    /**
     * Set by the first releaseResources call, whichever argument it had, so later calls do
     * nothing.
     */
    private boolean          released;
    float                    cornerX;
    float                    cornerY;
    float                    insetLeft;
    float                    insetTop;
    float                    insetRight;
    float                    insetBottom;
    double                   offsetX;
    double                   offsetY;
    int                      pointCount;
    /**
     * Returned by both getLayoutHost and getPlotArea, and disposed with the axis.
     */
    private LegendPanel    plotArea;
    ArrayList                items;
    boolean                  autoScale;
    boolean                  forceRedraw;
    private boolean          frozen;
    boolean                  hovering;
    boolean                  expanded;
    boolean                  dragging;
    boolean                  focused;
    private boolean          reversed;
    private boolean          crossBetween = true;

    /**
     * Fields not assigned here keep their Java defaults, so selectionIndex, targetValue, reversed
     * and the pivot and offset doubles start at zero or false. TrackedItem, PlotHandle and
     * LegendPanel receive this before construction ends, so any field they read while being built
     * must already be assigned above them.
     */
    ChartAxis(Widget workbook_, int chartType_)
    {
        visible = true;
        items = new ArrayList();
        cornerX = 0.0f;
        cornerY = 0.0f;
        insetLeft = 0.0f;
        insetTop = 0.0f;
        insetRight = 0.0f;
        insetBottom = 0.0f;
        pointCount = 0;
        autoScale = true;
        forceRedraw = false;
        frozen = false;
        labelDigits = 3;
        hovering = false;
        expanded = false;
        dragging = false;
        focused = false;
        tickSpacing = 10.0;
        title = "";
        bounds = FloatPoint.origin();
        tooltipBounds = FloatPoint.origin();
        selected = false;
        released = false;
        workbook = workbook_;
        chartType = chartType_;
        active = true;
        primaryAxis = new LeaderLine(workbook_);
        objectHandle = new ObjectHandle(workbook_);
        rowCount = 1;
        tickCount = 1;
        status = 0;
        secondaryAxis = new LeaderLine(workbook_);
        tertiaryAxis = new LeaderLine(workbook_);
        // The tertiary line always gets index 0; the secondary line gets it only for the chart
        // types tested next.
        tertiaryAxis.setIndex(0);
        // The test reduces to chart types 0, 2, 3 and 4, so type 1 and any code above 4 leave the
        // secondary line's index unset.
        if (chartType_ == 0 || chartType_ == 2 || (chartType_ != 1 && (chartType_ == 3 || chartType_ == 4)))
        {
            secondaryAxis.setIndex(0);
        }

        labelSet = new TrackedItem(workbook_, this, 9);
        dirty = false;
        marked = false;
        autoSize = true;
        seriesCount = 3;
        range = 0.0;
        scaleMode = 1;
        currentValue = 0.0;
        padding = 2;
        minValue = 0.0;
        precision = 1;
        maxValue = 0.0;
        rowSpan = 2;
        markerRenderer = new PlotHandle(this);
        steps = 1;
        animated = true;
        borderWidth = 1;
        interactive = true;
        smooth = true;
        autoRange = true;
        clipped = true;
        extraItems = new ArrayList();
        width = 4;
        height = 3;
        plotArea = new LegendPanel(workbook_, this, 13);
    }

    @Override
    public double getMinValue()
    {
        return minValue;
    }

    @Override
    public int getPrecision()
    {
        return precision;
    }

    @Override
    public double getMaxValue()
    {
        return maxValue;
    }

    @Override
    public CellStyleSettings getStyleSettings()
    {
        return markerRenderer;
    }

    @Override
    public int getSteps()
    {
        return steps;
    }

    void setWidth(int width_)
    {
        width = width_;
    }

    void setHeight(int height_)
    {
        height = height_;
    }

    @Override
    public TrackedItem getTracker()
    {
        return labelSet;
    }

    @Override
    public boolean isInteractive()
    {
        return interactive;
    }

    @Override
    public boolean isSmooth()
    {
        return smooth;
    }

    @Override
    public boolean isAutoRange()
    {
        return autoRange;
    }

    @Override
    public boolean isClipped()
    {
        return clipped;
    }

    TrackedItem getLabelSet()
    {
        return labelSet;
    }

    @Override
    public LegendPanel getLayoutHost()
    {
        return plotArea;
    }

    LegendPanel getPlotArea()
    {
        return plotArea;
    }

    /**
     * Returns currentValue, the field getMaximum reads, or its log10 once dirty is set; with dirty
     * set and currentValue 1000 it returns 3.
     */
    double getMaxScaled()
    {
        return !isDirty() ? getCurrentValue() : ArrayUtil.log10(getCurrentValue());
    }

    /**
     * Returns maxValue, the field getMinimum reads, in the same way; the three getters below do
     * the same for the major unit, the minor unit and the crossing value.
     */
    double getMinScaled()
    {
        return !isDirty() ? getMaxValue() : ArrayUtil.log10(getMaxValue());
    }

    double getLengthScaled()
    {
        return !isDirty() ? getTargetValue() : ArrayUtil.log10(getTargetValue());
    }

    double getOffsetScaled()
    {
        return !isDirty() ? getRange() : ArrayUtil.log10(getRange());
    }

    double getCenterScaled()
    {
        return !isDirty() ? getMinValue() : ArrayUtil.log10(getMinValue());
    }

    int getWidth()
    {
        return width;
    }

    int getHeight()
    {
        return height;
    }

    int getSelectionIndex()
    {
        return selectionIndex;
    }

    @Override
    public void setTargetValue(double targetValue_)
    {
        targetValue = targetValue_;
        status = 2;
    }

    void setSelectionIndex(int selectionIndex_)
    {
        selectionIndex = selectionIndex_;
    }

    @Override
    public void setTitle(String title_)
    {
        title = title_;
    }

    @Override
    public void setActive(boolean active_)
    {
        active = active_;
    }

    /**
     * Returns 0 when the style has no fill. Otherwise it returns a fifth of getScaleFactor,
     * rounded and raised to at least 2: a factor of 20 gives 4, and a factor of 5 gives 1, which
     * becomes 2.
     */
    int computeTickCount()
    {
        int tickCount_;
        if (getStyleSettings().getFill() != null)
        {
            float scaleFactor = getScaleFactor();
            tickCount_ = ArrayUtil.roundToInt(scaleFactor * 0.2f);
            return tickCount_ < 2 ? 2 : tickCount_;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public void setTickSpacing(double tickSpacing_)
    {
        tickSpacing = tickSpacing_;
    }

    void setLabelDigits(int labelDigits_)
    {
        labelDigits = labelDigits_;
    }

    @Override
    public void setDirty(boolean dirty_)
    {
        dirty = dirty_;
    }

    /**
     * True only for chart types 0 and 2, the two that getTargetChart maps to the left and right
     * borders.
     */
    boolean isHorizontal()
    {
        return getChartType() == 0 || getChartType() == 2;
    }

    void setBounds(FloatPoint bounds_)
    {
        bounds = bounds_;
    }

    /**
     * Storing a row count also hides the axis, so a caller that wants it shown must call
     * setVisible(true) afterwards.
     */
    @Override
    public void setRowCount(int rowCount_)
    {
        rowCount = rowCount_;
        setVisible(false);
    }

    @Override
    public void setMarked(boolean marked_)
    {
        marked = marked_;
    }

    /**
     * Measures the style's fill with the scale of the workbook's graphics and converts the result
     * to float; computeTickCount calls it only when that fill is not null.
     */
    float getScaleFactor()
    {
        return ArrayUtil.toFloat(getWorkbook().getGraphics().getScale().measure(getStyleSettings().getFill()));
    }

    int getChartType()
    {
        return chartType;
    }

    @Override
    public void setTickCount(int tickCount_)
    {
        tickCount = tickCount_;
    }

    @Override
    public void setAutoSize(boolean autoSize_)
    {
        autoSize = autoSize_;
    }

    /**
     * Maps chart type 0 to the workbook's left border, 2 to the right, 1 to the header and 3 to
     * the footer. Any other type, 4 included, yields null, which callers must handle.
     */
    ChartAxis getTargetChart()
    {
        return getChartType() == 0 ? getWorkbook().peekLeftBorder() : (getChartType() == 2 ? getWorkbook().peekRightBorder()
                        : (getChartType() == 1 ? getWorkbook().peekHeaderBorder() : (getChartType() == 3 ? getWorkbook().peekFooterBorder() : null)));
    }

    /**
     * Releases the child objects first, then removes this axis from the Registry; a repeated call
     * disposes nothing because released is already set.
     */
    @Override
    public void dispose()
    {
        releaseResources(true);
        Registry.unregister(this);
    }

    int getLabelDigits()
    {
        return labelDigits;
    }

    @Override
    public void setStatus(int status_)
    {
        status = status_;
        // Only status 1 raises forceRedraw, and no value passed here lowers it again.
        if (status_ == 1)
        {
            forceRedraw = true;
        }

    }

    @Override
    public void setVisible(boolean visible_)
    {
        visible = visible_;
    }

    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public void setSeriesCount(int seriesCount_)
    {
        seriesCount = seriesCount_;
    }

    @Override
    public void setAnimated(boolean animated_)
    {
        animated = animated_;
    }

    @Override
    public boolean isActive()
    {
        return active;
    }

    void setTooltipBounds(FloatPoint bounds_)
    {
        tooltipBounds = bounds_;
    }

    @Override
    protected void finalize() throws Exception
    {
        // Passing false marks the axis released without disposing markerRenderer, labelSet or
        // plotArea.
        releaseResources(false);
    }

    @Override
    public void setScaleMode(int scaleMode_)
    {
        scaleMode = scaleMode_;
    }

    @Override
    public void setInteractive(boolean interactive_)
    {
        interactive = interactive_;
    }

    Widget getWorkbook()
    {
        return workbook;
    }

    @Override
    public Options getOptions()
    {
        return primaryAxis;
    }

    @Override
    public void setPadding(int padding_)
    {
        padding = padding_;
    }

    @Override
    public void setSmooth(boolean smooth_)
    {
        smooth = smooth_;
    }

    public int getPadding()
    {
        return padding;
    }

    /**
     * Clamps against getMaxScaled from above and getMinScaled from below, both in log10 units on a
     * log axis. With dirty set, currentValue 1000 and maxValue 10, an input of 5 becomes 3 and 0.5
     * becomes 1. The lower bound is applied last, so it wins when the two bounds cross.
     */
    double clampToRange(double value)
    {
        if (value > getMaxScaled())
        {
            value = getMaxScaled();
        }

        return value < getMinScaled() ? getMinScaled() : value;
    }

    @Override
    public ObjectHandle getHandleSet()
    {
        return objectHandle;
    }

    @Override
    public void setAutoRange(boolean autoRange_)
    {
        autoRange = autoRange_;
    }

    public LeaderLine getPrimaryAxis()
    {
        return primaryAxis;
    }

    @Override
    public int getRowCount()
    {
        return rowCount;
    }

    @Override
    public void setClipped(boolean clipped_)
    {
        clipped = clipped_;
    }

    public int getRowSpan()
    {
        return rowSpan;
    }

    LeaderLine getSecondaryAxis()
    {
        return secondaryAxis;
    }

    LeaderLine getTertiaryAxis()
    {
        return tertiaryAxis;
    }

    @Override
    public int getTickCount()
    {
        return tickCount;
    }

    @Override
    public void setPrecision(int precision_)
    {
        precision = precision_;
    }

    @Override
    public double getTargetValue()
    {
        return targetValue;
    }

    @Override
    public void setRowSpan(int rowSpan_)
    {
        rowSpan = rowSpan_;
    }

    PlotHandle getMarkerRenderer()
    {
        return markerRenderer;
    }

    public int getSeriesCount()
    {
        return seriesCount;
    }

    public int getStatus()
    {
        return status;
    }

    @Override
    public void setRange(double range_)
    {
        // Zero or negative values are ignored, and they leave autoRange unchanged.
        if (range_ > 0.0)
        {
            range = range_;
            autoRange = false;
        }

    }

    @Override
    public void setSelected(boolean selected_)
    {
        selected = selected_;
    }

    @Override
    public boolean isDirty()
    {
        return dirty;
    }

    @Override
    public double getTickSpacing()
    {
        return tickSpacing;
    }

    @Override
    public void setMinValue(double value)
    {
        minValue = value;
        setClipped(false);
    }

    @Override
    public void setMaxValue(double value)
    {
        maxValue = value;
        setInteractive(false);
    }

    @Override
    public boolean isMarked()
    {
        return marked;
    }

    @Override
    public void setSteps(int steps_)
    {
        // Values of 0 or less are ignored, so steps stays at least 1; setBorderWidth below keeps
        // borderWidth positive the same way.
        if (steps_ > 0)
        {
            steps = steps_;
        }

    }

    @Override
    public boolean isAutoSize()
    {
        return autoSize;
    }

    @Override
    public void setBorderWidth(int borderWidth_)
    {
        if (borderWidth_ > 0)
        {
            borderWidth = borderWidth_;
        }

    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * The released flag guards the whole body, so the work runs at most once per axis. With
     * disposeChildren true, each of markerRenderer, labelSet and plotArea is disposed when it is
     * not null.
     */
    protected void releaseResources(boolean disposeChildren)
    {
        if (!released)
        {
            if (disposeChildren)
            {
                if (markerRenderer != null)
                {
                    markerRenderer.dispose();
                }

                if (labelSet != null)
                {
                    labelSet.dispose();
                }

                if (plotArea != null)
                {
                    plotArea.dispose();
                }
            }

            released = true;
        }

    }

    @Override
    public Options getSecondaryOptions()
    {
        return secondaryAxis;
    }

    @Override
    public Options getTertiaryOptions()
    {
        return tertiaryAxis;
    }

    @Override
    public double getRange()
    {
        return range;
    }

    public boolean isAnimated()
    {
        return animated;
    }

    @Override
    public int getScaleMode()
    {
        return scaleMode;
    }

    @Override
    public void setCurrentValue(double currentValue_)
    {
        currentValue = currentValue_;
        smooth = false;
    }

    public int getBorderWidth()
    {
        return borderWidth;
    }

    @Override
    public double getCurrentValue()
    {
        return currentValue;
    }

    /**
     * The raw axis bounds and units: the scaled getters above read the same fields.
     */
    @Override
    public double getMaximum()
    {
        return currentValue;
    }

    @Override
    public double getMinimum()
    {
        return maxValue;
    }

    @Override
    public void setMaximum(double value)
    {
        // Going through setCurrentValue also clears smooth, so hasMaxLimit becomes true.
        setCurrentValue(value);
    }

    double getMajorUnit()
    {
        return targetValue;
    }

    double getMinorUnit()
    {
        return range;
    }

    double getCrossValue()
    {
        return minValue;
    }

    /**
     * The scaled getters pass their fields through ArrayUtil.scaleDown once dirty is set, so dirty
     * is the logarithmic scale.
     */
    @Override
    public boolean isLogScale()
    {
        return isDirty();
    }

    @Override
    public void setLogScale(boolean value)
    {
        setDirty(value);
    }

    boolean isLogarithmic()
    {
        return isDirty();
    }

    /**
     * A value as the axis scale places it: its base-10 logarithm on a log axis.
     */
    double scaleValue(double value)
    {
        return isLogScale() ? ArrayUtil.log10(value) : value;
    }

    /**
     * Setting a minimum clears interactive and setting a maximum clears smooth, so each flag
     * tells that its bound is still automatic.
     */
    boolean hasMinLimit()
    {
        return !isInteractive();
    }

    boolean hasMaxLimit()
    {
        return !isSmooth();
    }

    @Override
    public boolean isReversed()
    {
        return reversed;
    }

    @Override
    public void setReversed(boolean value)
    {
        reversed = value;
    }

    /**
     * Nothing read from a file sets it yet, so the axis crosses between categories, as Excel's
     * default is.
     */
    boolean isCrossBetween()
    {
        return crossBetween;
    }

    /** The axis scale as ElementMetrics names it (ChartLayoutPass): crossing value, minimum, maximum, major and minor unit. */
    public double getRotation()
    {
        return getCrossValue();
    }

    public double getAlignmentValue()
    {
        return getCrossValue();
    }

    /**
     * getLineWidth and getSpacingX go through getMinimum and getMaximum, so they return the raw
     * maxValue and currentValue, unscaled even on a log axis.
     */
    public double getLineWidth()
    {
        return getMinimum();
    }

    public double getSpacingX()
    {
        return getMaximum();
    }

    public double getSpacingY()
    {
        return getMajorUnit();
    }

    public double getSpacingZ()
    {
        return getMinorUnit();
    }

    String getTitle()
    {
        return title;
    }

    /** The opacity of the axis's labels, which ChartLayoutPass copies into the chart's axis while animated. */
    int alpha;
}
