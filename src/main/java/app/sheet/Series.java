/*
 * Models one chart series: where its values come from (plain text, encoded formula bytes or a
 * literal list), its name, category and x-value formulas, and its formatting. Most display
 * properties are read from and written to its chartGroup, a ChartSeriesSource in the parent
 * chart's chartGroups. Per-series formatting lives in a ChartItemFormat created on first use and
 * seeded from the group's shared format. Most getters check that override first, then the group
 * format, then fall back to a default. The constructor leaves chartGroup unset, so setChartGroup,
 * resetChartGroup or copyFrom must run before any method that delegates to the group. setChartType
 * and setSecondAxis move the series between groups, reusing, retyping, creating or removing them.
 */
package app.sheet;

import app.util.ExceptionFormatter;

public class Series
{
    /**
     * Returned by getOrder as the default order and copied as is by copyFrom.
     */
    private int                      seriesIndex;
    /**
     * Holds null, the empty string, a trimmed non-formula String, or the byte data of a parsed
     * formula, as setValue and setValueText leave it.
     */
    Object                           value;
    private String                   text               = "";
    int                              index              = 0;
    /**
     * Reset to null by each setValue and setValueText call and set to the empty string only for
     * blank input; copyFrom carries it over along with the value.
     */
    String                           stringValue        = null;
    MarkerCache                      markerCache;
    private ConverterSettings        dataStyle;
    private SeriesList               chart;
    private ChartFormula               nameFormula;
    private ChartFormula               categoryFormula;
    private ChartFormula               xValuesFormula;
    RecordList                       formatRecords      = null;
    private TrendlineList               trendlines;
    TextStyle                        dataLabelSettings;
    private ErrorBarSet              errorBarSet;
    private ChartSeriesSource        chartGroup;
    boolean                          hidden             = false;
    private ErrorBars              primaryErrorBars;
    private ErrorBars              secondaryErrorBars;
    private boolean                  hasName;
    private ShapeStyle               dataLabels;
    private ShapeStyle               errorBars;
    private ShapeStyle               trendLines;
    /**
     * Created by getPointOverride on first use; the peek-style getters read it without creating
     * it, so a null here means no per-series formatting has been touched.
     */
    private ChartItemFormat           pointOverride;
    private int                      order              = -1;
    private boolean                  useDefaultOrder    = true;
    /**
     * Consulted by getOrderValue only when useDefaultOrder is false and the value is zero or more.
     */
    private int                      orderOverride      = -1;
    private Track                    areaRef            = null;
    /**
     * Holds what setHidden stores and what isHidden returns.
     */
    private boolean                  smooth             = false;
    /**
     * Created on demand by getBubbleStyle; getBubbleStyleField returns it without creating it.
     */
    private Track                    rangeRef           = null;
    /**
     * Bit values of flags set through setFlag; a bit here counts only when the same bit is set in
     * flagMask.
     */
    int                              flagValues;
    int                              flagMask;
    int                              bubbleStyle        = -1;
    int                              cachedIndex        = -1;

    /**
     * The series index passed in also serves as the default plot order through getOrder, until
     * setOrder or copyFrom replaces it.
     */
    Series(final Workbook3 workbook, final SeriesList seriesList, final int seriesIndex) {
        this.seriesIndex = seriesIndex;
        this.chart = seriesList;
        this.formatRecords = new RecordList();
    }

    /**
     * Trims the text and drops one leading equals sign, returning null when nothing is left. For
     * example "  =Sheet1!A1 " gives "Sheet1!A1" and " = " gives null, while "= A1" gives " A1"
     * because the text is not trimmed again.
     */
    private String stripLeadingEquals(String formula) {
        if (formula == null) {
            return null;
        }
        formula = formula.trim();
        if (formula == null || "".equals(formula)) {
            return null;
        }
        if (formula.charAt(0) == '=') {
            formula = formula.substring(1);
        }
        if (formula == null || "".equals(formula)) {
            return null;
        }
        return formula;
    }

    void setCategoryFormula(final ChartFormula categoryFormula) {
        this.categoryFormula = categoryFormula;
    }

    public boolean isDataTableVisible() {
        return this.chartGroup.isDataTableVisible();
    }

    SeriesList getChart() {
        return this.chart;
    }

    public boolean isVisible() {
        return this.chartGroup.isVisible();
    }

    ErrorBarSet getErrorCache() {
        return this.errorBarSet;
    }

    /**
     * Goes through getPointOverride, so the override is created if needed before the flag is
     * applied.
     */
    void applyFlag(final int flag) {
        this.getPointOverride().applyFlag(flag);
    }

    public boolean isSmooth() {
        return this.chartGroup.isSmooth();
    }

    void setXValuesFormula(final ChartFormula xValuesFormula) {
        this.xValuesFormula = xValuesFormula;
    }

    Workbook3 getChartBook() {
        return this.chart.getChart().getWorkbook();
    }

    void clearErrorCache() {
        this.errorBarSet = null;
    }

    Sheet getWorkbookFormat() {
        return this.chart.getChart().getSheet();
    }

    /**
     * The series is attached to the group at index 0 of the chart's groups, whatever chartType is
     * passed.
     */
    void resetChartGroup(final int chartType) {
        this.chartGroup = this.chart.getChart().chartGroups.getByIndex(0);
    }

    Object getValueObject() {
        return this.value;
    }

    /**
     * The values as a formula, as the series record counts and types them: the formula bytes with
     * their text, or the values of a literal list (numbers, else their text); null without values.
     */
    ChartFormula getValues() {
        // An empty-string value, which setValue stores for blank input, counts as having no
        // values, just as null does.
        if (this.value == null || "".equals(this.value)) {
            return null;
        }
        final ChartFormula formula = new ChartFormula(this.chart.getChart());
        // Formula bytes are kept as they are; the text comes from getStringValue, which renders
        // the bytes through the workbook's formula formatter, and a leading equals sign is
        // dropped.
        if (this.value instanceof byte[]) {
            formula.data = (byte[]) this.value;
            final String text = this.getStringValue();
            formula.text = text.startsWith("=") ? text.substring(1) : text;
            return formula;
        }
        // Any other value is read as a literal list. For example "{1,2;x}" loses its braces, is
        // split on commas and semicolons, and gives the values 1.0, 2.0 and "x".
        String text = String.valueOf(this.value).trim();
        if (text.startsWith("{") && text.endsWith("}")) {
            text = text.substring(1, text.length() - 1);
        }
        formula.values = new java.util.ArrayList();
        for (final String part : StringCodec.split(text, new char[]{',', ';'})) {
            try {
                // A part that Double.valueOf cannot parse is kept as its trimmed text, so number
                // and text entries can be mixed in the list.
                formula.values.add(Double.valueOf(part.trim()));
            } catch (NumberFormatException e) {
                formula.values.add(part.trim());
            }
        }
        return formula;
    }

    ChartFormula getCategories() {
        return this.categoryFormula;
    }

    /** The bubble sizes of a bubble series as a formula; null when the series gives none. */
    ChartFormula sizes;

    ChartFormula getSizes() {
        return this.sizes;
    }

    /**
     * Uses peekDataStyle so that reading it never creates the override or its data style.
     */
    FillFormat getErrorBarsOwner() {
        if (this.pointOverride == null) {
            return null;
        }
        return this.pointOverride.peekDataStyle();
    }

    ChartFormula getNameFormula() {
        return this.nameFormula;
    }

    /**
     * Any call also clears useDefaultOrder. Because getOrderValue ignores negative overrides,
     * setOrder(-1) still yields seriesIndex.
     */
    void setOrder(final int orderOverride) {
        this.orderOverride = orderOverride;
        this.useDefaultOrder = false;
    }

    ChartFormula getCategoryFormula() {
        return this.categoryFormula;
    }

    Track getErrorBarsLink() {
        if (this.pointOverride == null) {
            return null;
        }
        return this.pointOverride.peekDataLabelsRef();
    }

    ChartFormula getXValuesFormula() {
        return this.xValuesFormula;
    }

    /**
     * True when any bit of n was set explicitly through setFlag; for a multi-bit n, one matching
     * bit is enough.
     */
    boolean hasFlag(final int n) {
        return (n & this.flagMask) != 0x0;
    }

    TrendlineList getTrendlines() {
        return this.trendlines;
    }

    /**
     * The override is created once and returned on every later call, so formatting written through
     * getDataStyle, getMarkerRef and similar calls builds up on the same instance. It requires
     * chartGroup to be set.
     */
    ChartItemFormat getPointOverride() {
        if (this.pointOverride == null) {
            // Start from the group's shared format when one exists
            this.pointOverride = new ChartItemFormat(this);
            if (this.chartGroup.getFormat() != null) {
                this.pointOverride.copyFrom(this.chartGroup.getFormat(), (CopyContext)null);
            }
        }
        return this.pointOverride;
    }

    TextStyle getDataLabelSettings() {
        return this.dataLabelSettings;
    }

    public FillFormat getDataStyle() {
        return this.getPointOverride().getDataStyle();
    }

    int getChartType() {
        return this.chartGroup.getChartType();
    }

    /**
     * Returns 0 for any type that is not 3-D. Otherwise it reads the override when one exists,
     * else the group's format, else 0, and in no case creates an override.
     */
    public int getSeriesIndex() {
        if (!ChartList.is3DType(this.getChartTypeValue())) {
            return 0;
        }
        if (this.pointOverride == null) {
            if (this.chartGroup.getFormat() == null) {
                return 0;
            }
            return this.chartGroup.getFormat().getSeriesIndex();
        }
        else {
            return this.getPointOverride().getSeriesIndex();
        }
    }

    public void setPlotOrder(final int v) {
        // Only chart types that use a plot order take the value; for other types the call does
        // nothing.
        if (ChartList.usesPlotOrder(this.chartGroup.getChartType()) || ChartList.usesExtendedPlotOrder(this.chartGroup.getChartType())) {
            this.getPointOverride().getPlotOrder().setValue(v);
            // The group format is updated only when it already has a plot order, checked with
            // peekPlotOrder, so none is created as a side effect; getAxisGroup reads the value
            // back.
            if (this.chartGroup.getFormat() != null && this.chartGroup.getFormat().peekPlotOrder() != null) {
                this.chartGroup.getFormat().getPlotOrder().setValue(v);
            }
        }
    }

    public Track getDataLabelsRef() {
        return this.getPointOverride().getDataLabelsRef();
    }

    public void setLineWidth(final short s) {
        this.chartGroup.setLineWidth(s);
        final int chartType = this.chartGroup.getChartType();
        // For chart types 45 and 48 the width is also passed up through the group's owner's owner
        // as the series line width.
        if (chartType == 45 || chartType == 48) {
            this.chartGroup.getOwner().getOwner().setSeriesLineWidth(s);
        }
    }

    public int getMarkerStyle() {
        return this.chartGroup.getMarkerStyle();
    }

    public void setMarkerSize(final short markerSize) {
        this.chartGroup.setMarkerSize(markerSize);
    }

    /**
     * Created with this series and its chart on the first call; copyFrom replaces or clears it.
     */
    public TextStyle getDataLabels() {
        if (this.dataLabelSettings == null) {
            this.dataLabelSettings = new TextStyle(this, this.getChart().getChart());
        }
        return this.dataLabelSettings;
    }

    public void setDataLabelsVisible(final boolean x) {
        // For chart types without data-label support the request is dropped silently and no
        // override is created.
        if (ChartList.supportsDataLabels(this.getChartTypeValue())) {
            this.getPointOverride().setDataLabelsVisible(x);
        }
    }

    public int getStyleIndex() {
        return this.chartGroup.getStyleIndex();
    }

    public void setSmoothed(final boolean smoothed) {
        this.chartGroup.setSmoothed(smoothed);
        // Flag 2 is now recorded as explicit, so getFlagOr(2, ...) returns this value instead of
        // the group default; flag 1 is isVaryColors'.
        this.setFlag(2, smoothed);
    }

    public Pair getShapeRef() {
        return this.chartGroup.getShapeRef();
    }

    /**
     * Blank input stores the empty string in both value and stringValue. Text without a leading
     * equals sign is stored trimmed. Text such as "=Sheet1!B2:B5" is parsed and only its byte data
     * is kept. Parse exceptions propagate to the caller, unlike in setValue.
     */
    public void setValueText(final String s) {
        this.stringValue = null;
        if (s == null) {
            this.value = null;
            return;
        }
        final String trim = s.trim();
        if ("".equals(trim)) {
            this.value = "";
            this.stringValue = "";
            return;
        }
        if (trim.charAt(0) != '=') {
            this.value = trim;
            return;
        }
        final String substring = trim.substring(1);
        final ChartFormula cellValue6 = new ChartFormula(this.chart.getChart(), substring, (ChartFormula)null);
        this.value = cellValue6.data;
    }

    public Track getAreaRef() {
        return this.chartGroup.getAreaRef();
    }

    public void setSecondAxis(final boolean b) {
        // Nothing changes when the series is already on the requested axis.
        if (this.chartGroup.isSecondAxis() == b) {
            return;
        }
        // Any axis change is refused while the series' group has a 3-D chart type, whichever
        // direction is requested.
        if (ChartList.is3DType(this.chartGroup.getChartType())) {
            throw new CellShiftException(0, "If the chart type is 3-D chart type, you could not plot the series to the second axis ");
        }
        final Chart parentChart = this.chart.getChart();
        // This branch runs only when b is true and at most one series is counted on the primary
        // axis. Instead of moving, the series' own group is dropped and the series joins the
        // former secondary group, which becomes primary. The secondary axes' settings are copied
        // onto the primary axes and the secondary axes are hidden, so the series ends up on the
        // primary axis. With no series on the secondary axis nothing is done.
        if (!this.chartGroup.isSecondAxis() && this.chart.countOnAxis(false) <= 1) {
            // Last series on the primary axis: the secondary group becomes the primary one
            if (this.chart.countOnAxis(true) == 0) {
                return;
            }
            final ChartSeriesSource secondaryGroup = parentChart.chartGroups.findByAxis(true);
            if (!ChartList.canCombine(secondaryGroup.getChartType(), this.chartGroup.getChartType())) {
                throw new CellShiftException(0, "Some chart types could not be combined with other chart types");
            }
            parentChart.chartGroups.remove(this.chartGroup);
            if (secondaryGroup.isSecondAxis()) {
                secondaryGroup.setSecondAxis(false);
            }
            this.chartGroup = secondaryGroup;
            final CopyContext copyContext = new CopyContext(0);
            parentChart.getCategoryAxis().copyFrom(parentChart.getSecondaryCategoryAxis(), copyContext);
            parentChart.getValueAxis().copyFrom(parentChart.getSecondaryValueAxis(), copyContext);
            parentChart.getSecondaryCategoryAxis().setVisible(false);
            parentChart.getSecondaryValueAxis().setVisible(false);
            return;
        }
        // Only the group that findByAxis returns for the target axis is checked for compatibility
        // with the current type before anything is modified, so a refusal leaves the groups
        // untouched.
        final ChartSeriesSource group = parentChart.chartGroups.findByAxis(b);
        if (group != null && !ChartList.canCombine(group.getChartType(), this.chartGroup.getChartType())) {
            throw new CellShiftException(0, "Some chart types could not be combined with other chart types");
        }
        // A group whose only member is leaving is removed before the search, so no empty group
        // remains and it cannot be matched by the search below.
        if (this.chartGroup.getSeriesCount() == 1) {
            parentChart.chartGroups.remove(this.chartGroup);
        }
        if (group == null) {
            final ChartSeriesSource chartSeriesSource = new ChartSeriesSource(parentChart.chartGroups);
            // The new group copies its settings from the series' current group, which may already
            // have been removed from the list above.
            chartSeriesSource.copyFrom(this.chartGroup, null);
            chartSeriesSource.setSecondAxis(b);
            this.chartGroup = chartSeriesSource;
            parentChart.chartGroups.add(chartSeriesSource);
            // When moving to the secondary axis while both category axes are hidden and the
            // secondary value axis reports 0 for crosses, the secondary category axis's crosses is
            // set to 1.
            if (b && !parentChart.getCategoryAxis().isVisible() && !parentChart.getSecondaryCategoryAxis().isVisible() && parentChart.getSecondaryValueAxis().getCrosses() == 0) {
                parentChart.getSecondaryCategoryAxis().setCrosses(1);
            }
            return;
        }
        // The first group on the target axis, in list order, that has the same type or is of the
        // same family wins. A same-family group is retyped to this series' type, which changes it
        // for every series already in that group.
        for (final ChartSeriesSource candidate : (Iterable<ChartSeriesSource>) parentChart.chartGroups) {
            if (candidate.isSecondAxis() != b) {
                continue;
            }
            if (candidate.getChartType() == this.chartGroup.getChartType()) {
                this.chartGroup = candidate;
                return;
            }
            if (ChartList.isSameFamily(candidate.getChartType(), this.chartGroup.getChartType())) {
                candidate.setChartType(this.chartGroup.getChartType());
                this.chartGroup = candidate;
                return;
            }
        }
        // No group on the target axis matched, so a new one is made from the current group's
        // settings.
        final ChartSeriesSource chartSeriesSource2 = new ChartSeriesSource(parentChart.chartGroups);
        chartSeriesSource2.copyFrom(this.chartGroup, null);
        chartSeriesSource2.setSecondAxis(b);
        this.chartGroup = chartSeriesSource2;
        parentChart.chartGroups.add(chartSeriesSource2);
    }

    /**
     * Reads the plot order from the override, then from the group format, using peek calls so
     * nothing is created, and returns 0 when neither has one.
     */
    public int getAxisGroup() {
        if (this.pointOverride != null && this.pointOverride.peekPlotOrder() != null) {
            return this.pointOverride.peekPlotOrder().getValue();
        }
        if (this.chartGroup.getFormat() != null && this.chartGroup.getFormat().peekPlotOrder() != null) {
            return this.chartGroup.getFormat().getPlotOrder().getValue();
        }
        return 0;
    }

    public void setAutoShade(final boolean b) {
        this.getPointOverride().setAutoShade(b);
    }

    public short getLineWidth() {
        return this.chartGroup.getLineWidth();
    }

    public void setShowMarkers(final boolean n) {
        this.getPointOverride().setShowMarkers(n);
    }

    public short getMarkerSize() {
        return this.chartGroup.getMarkerSize();
    }

    public void setChartType(final int n) {
        // Setting the type the group already has is a no-op, before any chart-level change.
        if (this.chartGroup.getChartType() == n) {
            return;
        }
        final Chart parentChart = this.chart.getChart();
        // With a single series, a 3-D target type or a chart whose subtype is already 3-D, the
        // whole chart's subtype is changed instead of only this series' group.
        if (this.chart.getCount() == 1) {
            parentChart.setChartSubtype(n);
            return;
        }
        if (ChartList.is3DType(n)) {
            parentChart.setChartSubtype(n);
            return;
        }
        if (ChartList.is3DType(parentChart.getChartSubtype())) {
            parentChart.setChartSubtype(n);
            return;
        }
        if (ChartList.isNonCombinable(n)) {
            throw new CellShiftException(0, "Some chart types could not be combined with other chart types.");
        }
        // A change between two scatter types only adjusts data-label visibility, markers and
        // marker fill mode, and never changes the group type. Type 60 hides and ends with fill
        // mode 5, 61 ends with fill mode 0, 62 to 64 end with fill mode 5, and any other scatter
        // type returns with no change.
        if (ChartList.isScatterType(n) && ChartList.isScatterType(this.chartGroup.getChartType())) {
            switch (n) {
                case 60: {
                    this.getDataLabelsRef().setVisible(false);
                    break;
                }
                case 61: {
                    this.getDataLabelsRef().setVisible(true);
                    this.setShowMarkers(true);
                    this.getMarkerRef().setFillMode(0);
                    return;
                }
                case 62: {
                    this.getDataLabelsRef().setVisible(true);
                    this.setShowMarkers(true);
                    break;
                }
                case 63:
                case 64: {
                    this.getDataLabelsRef().setVisible(true);
                    this.setShowMarkers(false);
                    break;
                }
                default: {
                    return;
                }
            }
            this.getMarkerRef().setFillMode(5);
            return;
        }
        else {
            // Switching within the same family only toggles the markers
            if (ChartList.isLineType(n)) {
                // The pairs 37 and 40, 38 and 41, and 39 and 42 are switched by setting the marker
                // fill mode alone. For example 37 to 40 sets mode 0 and 40 to 37 sets mode 5.
                // Other line combinations fall through to the regrouping below.
                switch (n) {
                    case 37: {
                        if (this.chartGroup.getChartType() != 40) {
                            break;
                        }
                        this.getMarkerRef().setFillMode(5);
                        return;
                    }
                    case 40: {
                        if (this.chartGroup.getChartType() != 37) {
                            break;
                        }
                        this.getMarkerRef().setFillMode(0);
                        return;
                    }
                    case 41: {
                        if (this.chartGroup.getChartType() != 38) {
                            break;
                        }
                        this.getMarkerRef().setFillMode(0);
                        return;
                    }
                    case 42: {
                        if (this.chartGroup.getChartType() != 39) {
                            break;
                        }
                        this.getMarkerRef().setFillMode(0);
                        return;
                    }
                    case 38: {
                        if (this.chartGroup.getChartType() != 41) {
                            break;
                        }
                        this.getMarkerRef().setFillMode(5);
                        return;
                    }
                    case 39: {
                        if (this.chartGroup.getChartType() != 42) {
                            break;
                        }
                        this.getMarkerRef().setFillMode(5);
                        return;
                    }
                }
            }
            // When the current group is a radar type, a target of 57 or 58 from 59 retypes the
            // whole group and returns. 57 from 58 changes only style and fill mode. 59 retypes the
            // group and then continues into the regrouping below.
            if (ChartList.isRadarType(this.chartGroup.getChartType())) {
                switch (n) {
                    case 58: {
                        switch (this.chartGroup.getChartType()) {
                            case 58: {
                                this.getDataStyle().setStyle(1);
                                this.getMarkerRef().setFillMode(0);
                                return;
                            }
                            case 59: {
                                this.chartGroup.setChartType(n);
                                return;
                            }
                        }
                        break;
                    }
                    case 59: {
                        this.chartGroup.setChartType(n);
                        break;
                    }
                    case 57: {
                        switch (this.chartGroup.getChartType()) {
                            case 58: {
                                this.getDataStyle().setStyle(1);
                                this.getMarkerRef().setFillMode(5);
                                return;
                            }
                            case 59: {
                                this.chartGroup.setChartType(n);
                                return;
                            }
                        }
                        break;
                    }
                }
            }
            final ChartSeriesSource chartGroup = this.chartGroup;
            boolean b = false;
            // A series that is its group's only member lets the group be retyped or removed
            // without leaving an empty group behind.
            if (chartGroup.getSeriesCount() == 1) {
                b = true;
            }
            boolean secondAxis = chartGroup.isSecondAxis();
            // The error-bar set is dropped here and rebuilt lazily by getErrorBarSet on the next
            // request.
            this.clearErrorCache();
            // When the new type cannot share the current group, the series must go to the
            // secondary axis. That fails if it is already there. If the chart has no secondary
            // group, a sole-member group is retyped and moved, or else a new secondary group of
            // type n is created. If a secondary group exists, it must be combinable with n.
            if (!ChartList.canCombine(chartGroup.getChartType(), n)) {
                // The new type cannot share the current group: move the series to the secondary axis
                if (chartGroup.isSecondAxis()) {
                    throw new CellShiftException(0, "Some chart types could not be combined with other chart types.");
                }
                if (!parentChart.chartGroups.hasSecondaryAxis()) {
                    if (b) {
                        this.chartGroup.setChartType(n);
                        if (!this.getChartGroup().isSecondAxis()) {
                            this.getChartGroup().setSecondAxis(true);
                        }
                    }
                    else {
                        this.chartGroup.getGroupIndex();
                        this.chartGroup = new ChartSeriesSource(parentChart.chartGroups, n, true);
                        parentChart.chartGroups.add(this.chartGroup);
                    }
                    return;
                }
                if (!ChartList.canCombine(parentChart.chartGroups.findByAxis(true).getChartType(), n)) {
                    throw new CellShiftException(0, "Some chart types could not be combined with other chart types.");
                }
                secondAxis = true;
            }
            // The sole-member group is removed before the search so it cannot be picked again as a
            // match.
            if (b) {
                parentChart.chartGroups.remove(this.chartGroup);
            }
            // Same rule as in setSecondAxis: the first group on the target axis that has exactly
            // type n, or is of the same family and is retyped to n, takes the series.
            for (final ChartSeriesSource candidate : (Iterable<ChartSeriesSource>) parentChart.chartGroups) {
                if (candidate.isSecondAxis() != secondAxis) {
                    continue;
                }
                if (candidate.getChartType() == n) {
                    this.chartGroup = candidate;
                    return;
                }
                if (ChartList.isSameFamily(candidate.getChartType(), n)) {
                    this.chartGroup = candidate;
                    candidate.setChartType(n);
                    return;
                }
            }
            this.chartGroup = new ChartSeriesSource(parentChart.chartGroups, n, secondAxis);
            parentChart.chartGroups.add(this.chartGroup);
        }
    }

    public boolean isLabelsInUse() {
        if (ChartList.supportsDataLabels(this.getChartTypeValue())) {
            // The override decides only when it holds an explicit labels-in-use setting
            // (hasLabelsInUse). Otherwise the group format's setting applies, and false when there
            // is no group format.
            if ((this.pointOverride != null && this.pointOverride.hasLabelsInUse()) ? this.getPointOverride().isLabelsInUse() : (this.chartGroup.getFormat() != null && this.chartGroup.getFormat().isLabelsInUse())) {
                return true;
            }
        }
        return false;
    }

    public void setNameText(final String s) {
        // Null, blank or a lone equals sign clears nameFormula but leaves hasName and the
        // error-bar set unchanged. A real name builds a new formula from the previous one and
        // marks the cached error bars invalid.
        final String stripLeadingEquals = this.stripLeadingEquals(s);
        if (stripLeadingEquals == null || "".equals(stripLeadingEquals)) {
            this.nameFormula = null;
        }
        else {
            this.nameFormula = new ChartFormula(this.chart.getChart(), stripLeadingEquals, this.nameFormula);
            this.hasName = true;
            if (this.errorBarSet != null) {
                this.errorBarSet.invalidate();
            }
        }
    }

    public Track getRangeRef() {
        return this.chartGroup.getRangeRef();
    }

    public void setCategoryText(final String s) {
        // Follows the same rule as setNameText, without touching hasName or the error-bar set.
        final String stripLeadingEquals = this.stripLeadingEquals(s);
        if (stripLeadingEquals == null || "".equals(stripLeadingEquals)) {
            this.categoryFormula = null;
        }
        else {
            this.categoryFormula = new ChartFormula(this.chart.getChart(), stripLeadingEquals, this.categoryFormula);
        }
    }

    public ConverterSettings getDataStyleOrCreate() {
        // Created empty on first use; copyFrom fills it only when the source has one.
        if (this.dataStyle == null) {
            this.dataStyle = new ConverterSettings();
        }
        return this.dataStyle;
    }

    int getSeriesTypeCode() {
        return this.chartGroup.getChartType();
    }

    int[] getPointIndexes() {
        return this.chartGroup.getPointIndexes();
    }

    public Track getOutlineRef() {
        return this.chartGroup.getOutlineRef();
    }

    ChartSeriesSource getChartGroup() {
        return this.chartGroup;
    }

    boolean isDefaultAxis() {
        // True only when neither the override nor the group format holds a plot order, the same
        // cases in which getAxisGroup falls back to 0.
        if (this.pointOverride == null || this.pointOverride.peekPlotOrder() == null) {
            return this.chartGroup.getFormat() == null || this.chartGroup.getFormat().peekPlotOrder() == null;
        }
        return false;
    }

    public MarkerState getMarkerRef() {
        return this.getPointOverride().getMarkerRef();
    }

    boolean isNameEmpty() {
        // When the chart does not validate series names this always returns true; otherwise it
        // returns true only for a present, valid name formula.
        if (this.chart.getChart().validatesSeriesNames()) {
            return this.nameFormula != null && this.nameFormula.isValid();
        }
        return true;
    }

    int getOrderValue() {
        // For example, after setOrder(3) the result is 3. After setOrder(-1), or with no setOrder
        // call, it is seriesIndex.
        if (!this.useDefaultOrder && this.orderOverride >= 0) {
            return this.orderOverride;
        }
        return this.getOrder();
    }

    /**
     * Byte values are rendered as formula text with -1 as both cell coordinates. Any value that is
     * neither a String nor a byte array, as well as null, gives the empty string.
     */
    public String getStringValue() {
        if (this.value == null) {
            return "";
        }
        if (this.value instanceof String) {
            return (String)this.value;
        }
        if (this.value instanceof byte[]) {
            final byte[] bytes = (byte[])this.value;
            return this.getChartBook().getFormulaFormatter().toFormulaText(-1, -1, bytes, 0, 0, false, false);
        }
        return "";
    }

    MarkerState getSecondaryBars() {
        if (this.pointOverride == null) {
            return null;
        }
        return this.pointOverride.peekMarkerRef();
    }

    Track getAreaRefField() {
        return this.areaRef;
    }

    public short getLineWidthShort() {
        return this.chartGroup.getLineWidth();
    }

    MarkerState getSecondaryErrorBars() {
        // Takes the override's marker state, then the group format's, else null, using peek calls
        // so nothing is created.
        if (this.pointOverride != null && this.pointOverride.peekMarkerRef() != null) {
            return this.pointOverride.peekMarkerRef();
        }
        if (this.chartGroup.getFormat() == null) {
            return null;
        }
        return this.chartGroup.getFormat().peekMarkerRef();
    }

    int indexInChart() {
        // Matches by identity. A series not found in the list also yields 0, so the result alone
        // cannot tell it apart from the first position.
        for (int i = 0; i < this.getChart().getCount(); ++i) {
            if (this.chart.get(i) == this) {
                return i;
            }
        }
        return 0;
    }

    public boolean isSecondAxis() {
        return this.chartGroup.isSecondAxis();
    }

    ErrorBars getPrimaryErrorBars() {
        return this.primaryErrorBars;
    }

    boolean isErrorBarsSet() {
        // Once an override exists its flag is returned even when false, and the group format is no
        // longer consulted.
        if (this.pointOverride == null) {
            return this.chartGroup.getFormat() != null && this.chartGroup.getFormat().errorBarsSet;
        }
        return this.pointOverride.errorBarsSet;
    }

    public ErrorBarSet getErrorBarSet() {
        if (this.errorBarSet == null) {
            this.errorBarSet = new ErrorBarSet(this);
        }
        return this.errorBarSet;
    }

    ErrorBars getSecondaryErrorBarsRef() {
        return this.secondaryErrorBars;
    }

    ShapeStyle getErrorBars() {
        return this.errorBars;
    }

    public short getMarkerSizeShort() {
        return this.chartGroup.getMarkerSize();
    }

    boolean isHidden() {
        return this.smooth;
    }

    public Track getSeriesLabelRef() {
        return this.chartGroup.getSeriesLabelRef();
    }

    Track getBubbleStyle() {
        if (this.rangeRef == null) {
            this.rangeRef = new Track(this.chart.getChart(), this);
        }
        return this.rangeRef;
    }

    public boolean isUseDefaultOrder() {
        // Returns false whenever no override exists. It is independent of the useDefaultOrder
        // field used by getOrderValue.
        return this.pointOverride != null && this.getPointOverride().isUseDefaultOrder();
    }

    Track getBubbleStyleField() {
        return this.rangeRef;
    }

    public ShapeStyle getErrorBarsOrCreate() {
        if (this.errorBars == null) {
            this.errorBars = new ShapeStyle(this.chart.getChart(), this, 8);
        }
        return this.errorBars;
    }

    ShapeStyle getTrendLines() {
        if (this.trendLines == null) {
            this.trendLines = new ShapeStyle(this.chartGroup.getOwner().getOwner(), this, 19);
        }
        return this.trendLines;
    }

    public boolean isAutoShade() {
        return this.chartGroup.isAutoShade();
    }

    MarkerCache getMarkerCache() {
        if (this.markerCache == null) {
            this.markerCache = new MarkerCache();
        }
        return this.markerCache;
    }

    public int getOrderCount() {
        return this.chartGroup.getOrderCount();
    }

    void setIndexField(final int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public boolean isSmoothed() {
        // The override decides only when it holds an explicit smoothed setting; otherwise the
        // group format's value applies, and false when there is none.
        if (this.pointOverride == null || !this.pointOverride.hasSmoothed()) {
            return this.chartGroup.getFormat() != null && this.chartGroup.getFormat().isSmoothed();
        }
        return this.getPointOverride().isSmoothed();
    }

    void setValueObject(final Object value) {
        this.value = value;
    }

    public int getChartTypeCode() {
        return this.chartGroup.getChartType();
    }

    /**
     * Takes the same path as setValueText, but a formula that fails to parse is ignored. In that
     * case value keeps its previous content while stringValue is already null.
     */
    void setValue(final String s) {
        this.stringValue = null;
        if (s == null) {
            this.value = null;
            return;
        }
        final String trim = s.trim();
        if ("".equals(trim)) {
            this.value = "";
            this.stringValue = "";
            return;
        }
        if (trim.charAt(0) != '=') {
            this.value = trim;
            return;
        }
        final String substring = trim.substring(1);
        try {
            final ChartFormula cellValue6 = new ChartFormula(this.chart.getChart(), substring, (ChartFormula)null);
            this.value = cellValue6.data;
        }
        catch (Exception ex) {
            ExceptionFormatter.ignoreException(ex);
        }
    }

    public double getScale() {
        return this.chartGroup.getScale();
    }

    void setErrorBars(final ErrorBars cellFormat3) {
        // The incoming error bars replace whichever slot matches their isSecondary flag; the other
        // slot is left unchanged.
        if (cellFormat3.isSecondary()) {
            this.secondaryErrorBars = cellFormat3;
        }
        else {
            this.primaryErrorBars = cellFormat3;
        }
    }

    public TrendlineList getTrendlinesOrCreate() {
        if (this.trendlines == null) {
            this.trendlines = new TrendlineList(this);
        }
        return this.trendlines;
    }

    void copyFrom(final Series from, final CopyContext copyContext) {
        final Chart parentChart = this.chart.getChart();
        // The series joins the group at the same index in this chart's groups as the source's
        // group, so this chart needs at least that many groups.
        this.setChartGroup(parentChart.chartGroups.getByIndex(from.getChartGroup().getGroupIndex()));
        // When the source has no override, this series' existing override, if any, is kept.
        if (from.pointOverride != null) {
            (this.pointOverride = new ChartItemFormat(this)).copyFrom(from.pointOverride, copyContext);
        }
        if (from.primaryErrorBars != null) {
            // Because the source's bars are known to be non-null here, calling its OrCreate getter
            // creates nothing on the source.
            this.getPrimaryErrorBarsOrCreate().copyFrom(from.getPrimaryErrorBarsOrCreate(), copyContext);
        }
        if (from.secondaryErrorBars != null) {
            this.getSecondaryErrorBarsOrCreate().copyFrom(from.getSecondaryErrorBarsOrCreate(), copyContext);
        }
        // A null source value leaves this value and stringValue as they are. A String value is
        // assigned as the same reference.
        if (from.value != null) {
            this.stringValue = from.stringValue;
            if (from.value instanceof String) {
                this.value = from.value;
            }
            else if (from.value instanceof byte[]) {
                final ChartFormula cellValue6 = new ChartFormula(from.chart.getChart());
                cellValue6.data = (byte[])from.value;
                final ChartFormula cellValue7 = new ChartFormula(this.chart.getChart());
                // Byte formulas are re-encoded through ChartFormula.copyFrom using the source
                // sheet's formula context, so references are rewritten per copyContext rather than
                // shared.
                cellValue7.copyFrom(cellValue6, from.getWorkbookFormat().getFormulaContext(), copyContext);
                this.value = cellValue7.data;
            }
        }
        // The name, category and x-value formulas are rebuilt through copyFrom with the
        // destination sheet's formula context. Encoded values use the source sheet's context.
        if (from.nameFormula != null) {
            this.nameFormula = new ChartFormula(this.chart.getChart(), this.nameFormula);
            this.nameFormula.copyFrom(from.nameFormula, this.getWorkbookFormat().getFormulaContext(), copyContext);
        }
        if (from.categoryFormula != null) {
            this.categoryFormula = new ChartFormula(this.chart.getChart(), this.categoryFormula);
            this.categoryFormula.copyFrom(from.categoryFormula, this.getWorkbookFormat().getFormulaContext(), copyContext);
        }
        if (from.xValuesFormula != null) {
            this.xValuesFormula = new ChartFormula(this.chart.getChart(), this.xValuesFormula);
            this.xValuesFormula.copyFrom(from.xValuesFormula, this.getWorkbookFormat().getFormulaContext(), copyContext);
        }
        // Unlike most parts, the data labels are cleared when the source has none.
        if (from.dataLabelSettings != null) {
            if (this.dataLabelSettings == null) {
                this.dataLabelSettings = new TextStyle(this, this.getChart().getChart());
            }
            this.dataLabelSettings.copyFrom( from.dataLabelSettings,copyContext);
        }
        else {
            this.dataLabelSettings = null;
        }
        // An empty or missing source error-bar set leaves this series' set unchanged.
        if (from.errorBarSet != null && from.errorBarSet.size() != 0) {
            this.getErrorBarSet().copyFrom(from.errorBarSet, copyContext);
        }
        if (from.trendlines != null && from.trendlines.getCount() != 0) {
            this.getTrendlinesOrCreate().copyFrom(from.getTrendlinesOrCreate(), copyContext);
        }
        this.seriesIndex = from.seriesIndex;
        this.hasName = from.hasName;
        if (from.errorBars != null) {
            (this.errorBars = new ShapeStyle(this.chart.getChart(), this, 8)).copyFrom(from.errorBars, copyContext);
        }
        // The same Track instance is assigned to both series.
        this.areaRef = from.areaRef;
        if (from.dataLabels != null) {
            (this.dataLabels = new ShapeStyle(this.chartGroup.getOwner().getOwner(), this, 15)).copyFrom(from.dataLabels, copyContext);
        }
        if (from.dataStyle != null) {
            this.getDataStyleOrCreate().copyFrom(from.dataStyle, copyContext);
        }
        // Because setOrder clears useDefaultOrder, the copy keeps the source's effective order
        // fixed even when the source used its default.
        this.setOrder(from.getOrderValue());
        this.flagValues = from.flagValues;
        this.flagMask = from.flagMask;
        if (from.trendLines != null) {
            (this.trendLines = new ShapeStyle(this.chart.getChart(), this, 19)).copyFrom(from.trendLines, copyContext);
        }
    }

    public int getChartTypeValue() {
        return this.chartGroup.getChartType();
    }

    void setNameFormula(final ChartFormula nameFormula) {
        this.nameFormula = nameFormula;
    }

    public Pair getShapeRefField() {
        return this.chartGroup.getShapeRefField();
    }

    void setChartGroup(final ChartSeriesSource chartGroup) {
        this.chartGroup = chartGroup;
    }

    public ErrorBars getPrimaryErrorBarsOrCreate() {
        if (this.primaryErrorBars == null) {
            this.primaryErrorBars = new ErrorBars(this, false);
        }
        return this.primaryErrorBars;
    }

    void setPointOverride(final ChartItemFormat pointOverride) {
        this.pointOverride = pointOverride;
    }

    public String getCategoryText() {
        if (this.categoryFormula == null) {
            return null;
        }
        return this.categoryFormula.getText();
    }

    void setHidden(final boolean smooth) {
        this.smooth = smooth;
    }

    public ErrorBars getSecondaryErrorBarsOrCreate() {
        if (this.secondaryErrorBars == null) {
            this.secondaryErrorBars = new ErrorBars(this, true);
        }
        return this.secondaryErrorBars;
    }

    boolean getFlagOr(final int n, final boolean b) {
        // For example, after setFlag(2, true), getFlagOr(2, false) is true, while getFlagOr(1,
        // fallback) still returns the fallback because bit 1 of flagMask is clear.
        return this.hasFlag(n) ? ((n & this.flagValues) != 0x0) : b;
    }

    ChartItemFormat getPointOverrideField() {
        return this.pointOverride;
    }

    int getOrder() {
        return this.seriesIndex;
    }

    public boolean isShowMarkers() {
        return this.chartGroup.isShowMarkers();
    }

    void setStringOrder(final int order) {
        this.order = order;
    }

    public boolean isSecondaryAxis() {
        return this.chartGroup.isSecondAxis();
    }

    // flagMask records which flags were set explicitly, flagValues their values
    void setFlag(final int n, final boolean b) {
        // For example, with both fields at 0, setFlag(1, true) gives mask 1 and values 1. A later
        // setFlag(1, false) keeps mask 1 and clears values to 0, so reads return false rather than
        // the fallback.
        this.flagMask |= n;
        this.flagValues = (b ? (n | this.flagValues) : (~n & this.flagValues));
    }

    public boolean isVaryColors() {
        // Falls back to the group's vary-colors setting until flag 1 has been set on this series.
        return this.getFlagOr(1, this.chartGroup.isVaryColors());
    }

    void setStringValue(final String text) {
        // Writes only the text field; value and stringValue are not touched.
        this.text = text;
    }

    public boolean isSmoothLine() {
        return this.chartGroup.isSmooth();
    }
}
