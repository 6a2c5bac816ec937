/*
 * Keeps the formatting of one chart item, whose owner may be a Series, a ChildEntry or a
 * ChartSeriesSource. The owner's type decides both the chart context and the chart type code that
 * the rest of the class switches on. Three property objects, a FillFormat, a Track and a
 * MarkerState, are made lazily. The get methods create them and seed a Series owner's copy from
 * its chart group's format when that format already holds one, while the peek methods return null
 * until then. processToken presets flags and property objects for the owner's chart type, and
 * copyFrom clones another format's state into this one.
 */
package app.sheet;

import java.util.ArrayList;
import app.sheet.BlobBuffer;

class ChartItemFormat {
    /**
     * copyFrom rebuilds this list through BlobBuffer.add when the source list has at least one
     * entry.
     */
    ArrayList children;
    /**
     * copyFrom assigns the source's array reference, so both formats then share one array.
     */
    byte[] data;
    private FillFormat textProps;
    private Track fillProps;
    private MarkerState borderProps;
    private SizeHolder markProps;
    boolean markSet;
    private int markValue;
    private boolean inverted = false;
    private boolean selectedFlag = false;
    boolean hidden = false;
    /**
     * Starts true. setSelected, setInverted, setLockedFlag, the first getPlotOrder call and the
     * series setters clear it, and markDisabled clears it whatever its argument.
     */
    private boolean enabled = true;
    /**
     * Bit value 1 is written by setBoldFlag and setSelected and read by isBoldSet; bit value 2 is
     * written by setHiddenFlag and setInverted and read by isInvertedBit. Clearing masks with
     * 65534 or 65533, which also drops every bit above the lowest 16, so setBoldFlag(false) turns
     * 0x10003 into 0x0002.
     */
    int bits = 0;
    private boolean locked = false;
    private Object owner;

    ChartItemFormat(Object obj) {
        this.owner = obj;
    }

    /**
     * Creates the FillFormat on first use only. For a Series owner it then copies the group
     * format's text properties as defaults with a null copy context. It reads them through
     * peekTextProps, so the group's own object is not created here.
     */
    private void ensureTextProps() {
        if (this.textProps == null) {
            this.textProps = new FillFormat(getContext(), this);
            Object obj = this.owner;
            if (obj != null && (obj instanceof Series)) {
                ChartSeriesSource chartGroup = ((Series) obj).getChartGroup();
                FillFormat defaults = (chartGroup == null || chartGroup.getFormat() == null) ? null : chartGroup.getFormat().peekTextProps();
                if (defaults != null) {
                    this.textProps.copyFrom(defaults, null);
                }
            }
        }
    }

    /**
     * Same pattern as ensureTextProps for the Track, with group defaults read through
     * peekFillProps.
     */
    private void ensureFillProps() {
        if (this.fillProps == null) {
            this.fillProps = new Track(getContext(), this);
            Object obj = this.owner;
            if (obj != null && (obj instanceof Series)) {
                ChartSeriesSource chartGroup = ((Series) obj).getChartGroup();
                Track defaults = (chartGroup == null || chartGroup.getFormat() == null) ? null : chartGroup.getFormat().peekFillProps();
                if (defaults != null) {
                    this.fillProps.copyFrom(defaults);
                }
            }
        }
    }

    /**
     * Same pattern again, but the MarkerState is built from the owner itself rather than from
     * getContext.
     */
    private void ensureBorderProps() {
        if (this.borderProps == null) {
            this.borderProps = new MarkerState(this.owner, this);
            Object obj = this.owner;
            if (obj != null && (obj instanceof Series)) {
                ChartSeriesSource chartGroup = ((Series) obj).getChartGroup();
                MarkerState defaults = (chartGroup == null || chartGroup.getFormat() == null) ? null : chartGroup.getFormat().peekBorderProps();
                if (defaults != null) {
                    this.borderProps.copyFrom(defaults, null);
                }
            }
        }
    }

    /**
     * Walks from the owner to its Chart by the owner's type. A null owner or any other type gives
     * null, and the lazily made property objects then receive that null.
     */
    Chart getContext() {
        Object obj = this.owner;
        if (obj == null) {
            return null;
        }
        if (obj instanceof ChildEntry) {
            return ((ChildEntry) obj).getSeries().getChart().getChart();
        }
        if (obj instanceof Series) {
            return ((Series) obj).getChart().getChart();
        }
        if (obj instanceof ChartSeriesSource) {
            return ((ChartSeriesSource) obj).getOwner().getOwner();
        }
        return null;
    }

    /**
     * Codes 12 and 64 only ensure the Track and pass the code to the MarkerState. 13 also sets
     * selected and bit 1 and ensures the FillFormat. 44 makes a SizeHolder of size 0, and 35, 36,
     * 47 and 48 make a fresh SizeHolder. 57 and 37-39 only reach the MarkerState. 60 hides the
     * Track, and 61 and 62 set inverted and bit 2. Any other code changes nothing.
     */
    void processToken() {
        int tokenType = getTokenType();
        // 12 falls through to the shared tail at the end, as does 64 at the next check.
        if (tokenType != 12) {
            if (tokenType == 13) {
                this.selectedFlag = true;
                setBoldFlag(true);
                ensureFillProps();
                ensureTextProps();
                // getBorderProps creates the MarkerState if needed; handleKey gets the type code
                // read again through getTokenType.
                getBorderProps().handleKey(getTokenType());
                return;
            }
            if (tokenType == 44) {
                this.markProps = new SizeHolder(this);
                this.markProps.setSize(0);
                return;
            }
            if (tokenType == 57) {
                getBorderProps().handleKey(getTokenType());
                return;
            }
            if (tokenType != 64) {
                if (tokenType != 47 && tokenType != 48) {
                    switch (tokenType) {
                        // This break leaves only the inner switch, so 35 and 36 reach the
                        // SizeHolder step below along with 47 and 48.
                        case 35:
                        case 36:
                            break;
                        case 37:
                        case 38:
                        case 39:
                            getBorderProps().handleKey(getTokenType());
                            return;
                        default:
                            switch (tokenType) {
                                case 60:
                                    getFillProps().setVisible(false);
                                    getBorderProps().handleKey(getTokenType());
                                    return;
                                case 61:
                                case 62:
                                    this.inverted = true;
                                    setHiddenFlag(true);
                                    ensureFillProps();
                                    getBorderProps().handleKey(getTokenType());
                                    return;
                                default:
                                    return;
                            }
                    }
                }
                // Replaces any SizeHolder already present; unlike code 44, no size is set.
                this.markProps = new SizeHolder(this);
                return;
            }
        }
        ensureFillProps();
        getBorderProps().handleKey(getTokenType());
    }

    Object getOwner() {
        return this.owner;
    }

    void markDisabled(Object obj) {
        this.enabled = false;
    }

    /**
     * Scalars are copied directly. For each property object the source has, this format's own is
     * ensured, which may first seed it from group defaults, and the source's values are copied
     * over it. Where the source object is null, this format keeps what it had. children likewise
     * stays untouched when the source list is null or empty, and markProps and plotOrder are
     * replaced by new objects.
     */
    void copyFrom(ChartItemFormat source, CopyContext copyContext) {
        this.bits = source.bits;
        this.selectedFlag = source.selectedFlag;
        this.inverted = source.inverted;
        this.locked = source.locked;
        this.markValue = source.markValue;
        this.markSet = source.markSet;
        this.enabled = source.enabled;
        this.hidden = source.hidden;
        this.labelsInUse = source.labelsInUse;
        this.labelsInUseSet = source.labelsInUseSet;
        this.autoShade = source.autoShade;
        this.showMarkers = source.showMarkers;
        this.errorBarsSet = source.errorBarsSet;
        if (source.plotOrder != null) {
            this.plotOrder = new PlotOrder();
            this.plotOrder.setValue(source.plotOrder.getValue());
        }
        if (source.textProps != null) {
            ensureTextProps();
            this.textProps.copyFrom(source.textProps, copyContext);
        }
        if (source.fillProps != null) {
            ensureFillProps();
            this.fillProps.copyFrom(source.fillProps);
        }
        if (source.borderProps != null) {
            ensureBorderProps();
            this.borderProps.copyFrom(source.borderProps, copyContext);
        }
        if (source.markProps != null) {
            this.markProps = new SizeHolder(this);
            this.markProps.copyFrom(source.markProps);
        }
        this.data = source.data;
        ArrayList arrayList = source.children;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        this.children = new ArrayList();
        for (int i = 0; i < source.children.size(); i++) {
            BlobBuffer.add(this.children, source.children.get(i));
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Series, ChildEntry and ChartSeriesSource owners supply their own chart type. Any other owner
     * gives 14, including null, since instanceof is false for null.
     */
    int getTokenType() {
        Object obj = this.owner;
        if (obj instanceof Series) {
            return ((Series) obj).getChartTypeValue();
        }
        return obj instanceof ChildEntry ? ((ChildEntry) obj).getChartType() : obj instanceof ChartSeriesSource ? ((ChartSeriesSource) obj).getChartType() : 14;
    }

    void setMark(int mark) {
        this.markSet = true;
        this.markValue = mark;
    }

    /**
     * Bit value 2 is set even when inverted is false, so isInverted and isInvertedBit can
     * disagree.
     */
    void setInverted(boolean inverted) {
        this.inverted = inverted;
        this.bits |= 2;
        setEnabled(false);
    }

    /**
     * An explicit setMark value wins. Otherwise 9-11 and 17-20 give 0, 21-27 give 4, 28-34 give 3
     * and 50-56 give 1, and others fall back to the stored markValue. For example, type 30 with no
     * setMark returns 3.
     */
    public int getDefaultMark() {
        if (this.markSet) {
            return this.markValue;
        }
        int tokenType = getTokenType();
        if (tokenType != 9 && tokenType != 10 && tokenType != 11) {
            switch (tokenType) {
                case 17:
                case 18:
                case 19:
                case 20:
                    return 0;
                default:
                    switch (tokenType) {
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                            return 4;
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                            return 3;
                        default:
                            switch (tokenType) {
                                case 50:
                                case 51:
                                case 52:
                                case 53:
                                case 54:
                                case 55:
                                case 56:
                                    return 1;
                                default:
                                    return this.markValue;
                            }
                    }
            }
        }
        return 0;
    }

    void setHiddenFlag(boolean flag) {
        this.bits = flag ? this.bits | 2 : this.bits & 65533;
    }

    int getMark() {
        return this.markValue;
    }

    /**
     * Like setInverted, this sets bit value 1 whatever the argument.
     */
    void setSelected(boolean selected) {
        this.selectedFlag = selected;
        this.bits |= 1;
        setEnabled(false);
    }

    FillFormat getTextProps() {
        ensureTextProps();
        return this.textProps;
    }

    void setBoldFlag(boolean flag) {
        this.bits = flag ? this.bits | 1 : this.bits & 65534;
    }

    Track getFillProps() {
        ensureFillProps();
        return this.fillProps;
    }

    void setLockedFlag(boolean locked) {
        this.locked = locked;
        setEnabled(false);
    }

    Track peekFillProps() {
        return this.fillProps;
    }

    FillFormat peekTextProps() {
        return this.textProps;
    }

    /**
     * Unlike the other getters, this never creates; the value stays null until processToken,
     * copyFrom or ensureMarkProps makes one.
     */
    SizeHolder getMarkProps() {
        return this.markProps;
    }

    MarkerState getBorderProps() {
        ensureBorderProps();
        return this.borderProps;
    }

    MarkerState peekBorderProps() {
        return this.borderProps;
    }

    SizeHolder ensureMarkProps() {
        if (this.markProps == null) {
            this.markProps = new SizeHolder(this);
        }
        return this.markProps;
    }

    boolean isInverted() {
        return this.inverted;
    }

    /**
     * Reads the flag bit only, not the inverted field.
     */
    boolean isInvertedBit() {
        return (this.bits & 65535 & 2) != 0;
    }

    boolean isSelected() {
        return this.selectedFlag;
    }

    boolean isBoldSet() {
        return (this.bits & 65535 & 1) != 0;
    }

    boolean isLocked() {
        return this.locked;
    }

    // The names the series code (Series, ChildEntry) reads the same three property sets under.
    FillFormat getDataStyle() {
        return getTextProps();
    }

    FillFormat peekDataStyle() {
        return peekTextProps();
    }

    Track getDataLabelsRef() {
        return getFillProps();
    }

    Track peekDataLabelsRef() {
        return peekFillProps();
    }

    MarkerState getMarkerRef() {
        return getBorderProps();
    }

    MarkerState peekMarkerRef() {
        return peekBorderProps();
    }

    // The series settings Series reads through its override and its group's format. Each setter,
    // like the others above, marks the format as changed (disabled).

    /** Whether error bars were set on this format. */
    boolean errorBarsSet;
    private int seriesIndex;
    private PlotOrder plotOrder;
    /**
     * labelsInUseSet records whether setDataLabelsVisible ran, so a false labelsInUse can be told
     * apart from one never set.
     */
    private boolean labelsInUse;
    private boolean labelsInUseSet;
    private boolean smoothed;
    private boolean smoothedSet;
    private boolean useDefaultOrder;
    private boolean autoShade;
    private boolean showMarkers;

    /** The axis group (plot order) of a series; made on first getPlotOrder. */
    static final class PlotOrder {
        private int value;

        int getValue() {
            return this.value;
        }

        void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * ORs arbitrary bits in without touching enabled, unlike setSelected and setInverted.
     */
    void applyFlag(int flag) {
        this.bits |= flag;
    }

    int getSeriesIndex() {
        return this.seriesIndex;
    }

    /**
     * Only the call that creates the PlotOrder marks the format disabled.
     */
    PlotOrder getPlotOrder() {
        if (this.plotOrder == null) {
            this.plotOrder = new PlotOrder();
            setEnabled(false);
        }
        return this.plotOrder;
    }

    /** Unlike getPlotOrder, null when none was made. */
    PlotOrder peekPlotOrder() {
        return this.plotOrder;
    }

    /**
     * Marks the value as set even when visible is false, so hasLabelsInUse then returns true.
     */
    void setDataLabelsVisible(boolean visible) {
        this.labelsInUse = visible;
        this.labelsInUseSet = true;
        setEnabled(false);
    }

    boolean hasLabelsInUse() {
        return this.labelsInUseSet;
    }

    boolean isLabelsInUse() {
        return this.labelsInUse;
    }

    boolean hasSmoothed() {
        return this.smoothedSet;
    }

    boolean isSmoothed() {
        return this.smoothed;
    }

    boolean isUseDefaultOrder() {
        return this.useDefaultOrder;
    }

    void setAutoShade(boolean autoShade) {
        this.autoShade = autoShade;
        setEnabled(false);
    }

    void setShowMarkers(boolean showMarkers) {
        this.showMarkers = showMarkers;
        setEnabled(false);
    }
}
