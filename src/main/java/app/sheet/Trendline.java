/*
 * Holds a series' trendline settings: order, period, forward and backward extension, intercept,
 * name, and whether the equation and R-squared are displayed. A label and two style objects are
 * created on first use. Every constructor records the owning series and applies line defaults from
 * the chart's subtype. copyFrom takes every setting from another trendline and builds its own
 * ShapeStyle when the source has one.
 */
package app.sheet;

public class Trendline extends Track
{
    private double intercept;
    private TextStyle label;
    private boolean displayEquation;
    private boolean displayRSquared;
    private int seriesIndex;
    private double forwardValue;
    private double backwardValue;
    private boolean backwardSet;
    private boolean autoName;
    private String name;
    /**
     * order and period both start at 2. setOrder accepts only 2 to 6, while setOrderDirect and
     * setPeriod take any value.
     */
    private int order = 2;
    private int period = 2;
    private int index;
    private ChartItemFormat errorBars;
    private ShapeStyle format;
    private Series chart;

    Trendline(Series chart)
    {
        // super receives the series' chart's chart, so the series must already be reachable from a
        // chart.
        super(chart.getChart().getChart(), chart);
        this.autoName = true;
        // initDefaults runs before the chart field is set, which is why it works from its
        // argument.
        initDefaults(chart);
        this.chart = chart;
    }

    Trendline(Series owner, int defaultSize)
    {
        super(owner.getChart().getChart(), owner);
        this.index = defaultSize;
        this.autoName = true;
        initDefaults(owner);
        this.chart = owner;
    }

    Trendline(Series owner, int defaultSize, String initialValue)
    {
        super(owner.getChart().getChart(), owner);
        this.index = defaultSize;
        // Unlike the other two constructors, this one leaves autoName false, even when
        // initialValue is null or empty.
        this.name = initialValue;
        initDefaults(owner);
        chart = owner;
    }

    private void initDefaults(Series base)
    {
        // Subtype 2 gets dash pattern 1 through setDirection. Any other subtype gets the
        // 0.75-point width, which setScale stores as weight 0.
        if(base.getChart().getChart().getChartSubtype() == 2)
            setDirection(1);
        else
            setScale(0.75D);
    }

    public void setDisplayRSquared(boolean value)
    {
        displayRSquared = value;
        // Turning either display flag on creates the label if it is absent; turning it off keeps
        // an existing label.
        if(value && label == null)
            label = new TextStyle(this, chart.getChart().getChart());
    }

    public void setForwardValue(double parm1)
    {
        // Zero is allowed; a negative value throws before the field changes.
        if(parm1 < 0.0D)
            throw new IllegalArgumentException("The forward value must be greater than and equal to zero");
        forwardValue = parm1;
    }

    public void setBackwardValue(double data)
    {
        backwardValue = data;
        // Records that a value was given explicitly, even 0, so it can be told apart from the
        // default.
        backwardSet = true;
    }

    public void setName(String component)
    {
        name = component;
        // A non-empty name turns autoName off; null or empty text leaves autoName as it was.
        if(component != null && !"".equals(component))
            autoName = false;
    }

    public void setAutoName(boolean autoname)
    {
        autoName = autoname;
    }

    public void setOrder(int pOrder)
    {
        // Out-of-range values throw and leave the current order unchanged.
        if(pOrder < 2 || pOrder > 6)
        {
            throw new IllegalArgumentException("Invalid the trendline order");
        } else
        {
            order = pOrder;
            return;
        }
    }

    Series getChart()
    {
        return chart;
    }

    void setIntercept(double pIntercept)
    {
        intercept = pIntercept;
    }

    void setIndex(int pIndex)
    {
        index = pIndex;
    }

    void copyFrom(Trendline sourceTrendline, CopyContext context)
    {
        super.copyFrom(sourceTrendline);
        if(sourceTrendline.format != null)
        {
            // A new ShapeStyle is built for this trendline and filled from the source's, so the
            // two never share one. With no source style, the existing one here is kept.
            format = new ShapeStyle(chart.getChartGroup().getOwner().getOwner(), this, 6);
            format.copyFrom(sourceTrendline.format, context);
        }
        // chart is replaced only after the style is built, so the style's owner comes from this
        // trendline's previous series.
        chart = sourceTrendline.chart;
        if(sourceTrendline.label != null)
            getLabel().copyFrom(sourceTrendline.label, context);
        intercept = sourceTrendline.intercept;
        displayEquation = sourceTrendline.displayEquation;
        displayRSquared = sourceTrendline.displayRSquared;
        seriesIndex = sourceTrendline.seriesIndex;
        forwardValue = sourceTrendline.forwardValue;
        backwardValue = sourceTrendline.backwardValue;
        backwardSet = sourceTrendline.backwardSet;
        autoName = sourceTrendline.autoName;
        name = sourceTrendline.name;
        order = sourceTrendline.order;
        period = sourceTrendline.period;
        index = sourceTrendline.index;
        // errorBars is assigned by reference, so both trendlines then share one ChartItemFormat.
        errorBars = sourceTrendline.errorBars;
    }

    TextStyle peekLabel()
    {
        return label;
    }

    boolean isBackwardSet()
    {
        return backwardSet;
    }

    int getSeriesIndex()
    {
        return seriesIndex;
    }

    /**
     * Despite its name, this returns the ChartItemFormat held in errorBars, created against the
     * owning series on first call.
     */
    ChartItemFormat getOrCreateFormat()
    {
        if(errorBars == null)
            errorBars = new ChartItemFormat(getChart());
        return errorBars;
    }

    public double getIntercept()
    {
        return intercept;
    }

    public TextStyle getLabel()
    {
        if(label == null)
            label = new TextStyle(this, chart.getChart().getChart());
        return label;
    }

    public boolean isDisplayEquation()
    {
        return displayEquation;
    }

    public boolean isDisplayRSquared()
    {
        return displayRSquared;
    }

    public double getForwardValue()
    {
        return forwardValue;
    }

    public double getBackwardValue()
    {
        return backwardValue;
    }

    public String getName()
    {
        return name;
    }

    public int getOrder()
    {
        return order;
    }

    public int getPeriod()
    {
        return period;
    }

    public int getIndex()
    {
        return index;
    }

    /** The regression type the trendline was added with (TrendlineList.addItem's kind). */
    int getType()
    {
        return index;
    }

    public boolean isAutoName()
    {
        return autoName;
    }

    ChartItemFormat peekFormat()
    {
        return errorBars;
    }

    /**
     * Despite its name, this returns the ShapeStyle held in format, created on first call from the
     * series' chart group owner.
     */
    ShapeStyle getOrCreateErrorBars()
    {
        if(format == null)
            format = new ShapeStyle(chart.getChartGroup().getOwner().getOwner(), this, 6);
        return format;
    }

    void setOrderDirect(int pOrder)
    {
        order = pOrder;
    }

    void setPeriod(int pPeriod)
    {
        period = pPeriod;
    }

    void setSeriesIndex(int pSeriesIndex)
    {
        seriesIndex = pSeriesIndex;
    }

    public void setDisplayEquation(boolean flag)
    {
        displayEquation = flag;
        if(flag && label == null)
            label = new TextStyle(this, chart.getChart().getChart());
    }

    /** The default dash pattern of the trendline's line (the record's pattern: 1 dash). */
    void setDirection(int pattern)
    {
        setStyle(pattern);
    }

    /**
     * The default width of the trendline's line in points, kept as the record's weight (up to 0.25
     * hairline, 0.75 narrow, 1.5 medium, wider wide); the width stays automatic.
     */
    void setScale(double points)
    {
        // Zero or negative widths fall into the first case and give -1. For example, 1.0 fails the
        // first two tests and is stored as 1.
        setLineWidth(points <= 0.25D ? -1 : points <= 0.75D ? 0 : points <= 1.5D ? 1 : 2);
        setAutoFit(true);
    }
}
