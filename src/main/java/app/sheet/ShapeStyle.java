/*
 * Holds the line, fill and shadow formats of one chart element. It reaches that element's own fill
 * and text formats through target, whose class is chosen by the integer kind. getHeadStyle and
 * getTextFormat only read what the target already has, while getTailStyle and getTextAltFormat
 * call the getOrCreate accessors for many kinds, which gives copyFrom a destination to write into.
 * The ensure methods create line, fill and shadow on first use, each owned by this style. The
 * constructor stores the source chart's workbook owner as context, which every new fill receives.
 */
package app.sheet;

public class ShapeStyle
{
    private CellStyle4 fill;
    private ShadowFormat shadow;
    private LineFormat line;
    private Chart source;
    private Workbook context;
    /**
     * The element being styled. Its class must match kind, because each switch casts it and a
     * mismatch throws ClassCastException.
     */
    Object target;
    /**
     * Selects which class target is cast to and which of its accessors the switches call; a kind
     * with no case yields null.
     */
    int kind;

    ShapeStyle(Chart source, Object target, int kind)
    {
        this.source = source;
        this.context = source.getWorkbook().getOwner();
        this.target = target;
        this.kind = kind;
        // applyDefaults reads kind and target, so it must run after both are set.
        applyDefaults();
    }

    /**
     * True for pie or stock types other than 43, for surface types, and for types 57 and 58. For
     * these, getHeadStyle returns null for kinds 5 and 8, and getTailStyle returns null for kind
     * 8.
     */
    private boolean isSpecialChar(int type)
    {
        boolean pieStock = ChartList.isPieType(type) || ChartList.isStockType(type);
        boolean surface = ChartList.isSurfaceType(type);
        return (pieStock && type != 43) || surface || type == 57 || type == 58;
    }

    private boolean isSpecialCellChar(ChildEntry c)
    {
        return isSpecialChar(c.getSeries().getChartGroup().getChartType());
    }

    private boolean isSpecialShapeChar(Series s)
    {
        return isSpecialChar(s.getChartGroup().getChartType());
    }

    private void applyDefaults()
    {
        // Kind 8 uses the series' isUseDefaultOrder and kind 5 the entry's isDefault; every other
        // kind gives false. A line is created visible only when none is visible yet, so an
        // existing visible line is left alone.
        boolean applyLine = kind == 8 ? ((Series) target).isUseDefaultOrder() : (kind == 5 ? ((ChildEntry) target).isDefault() : false);
        if (applyLine && !hasVisibleLine())
            setLineEnabled(true);
    }

    Workbook getContext()
    {
        return context;
    }

    /**
     * Each present source format is copied into a new object owned by this style. A format absent
     * in src leaves this style's own copy unchanged rather than clearing it.
     */
    void copyFormatFrom(ShapeStyle src)
    {
        if (src.line != null)
        {
            this.line = new LineFormat(this);
            line.copyFrom(src.line, null);
        }

        if (src.fill != null)
        {
            this.fill = new CellStyle4(context, this);
            this.fill.copyFrom(src.fill);
        }

        if (src.shadow != null)
        {
            this.shadow = new ShadowFormat(this);
            this.shadow.copyFrom(src.shadow);
        }
    }

    /**
     * After the own formats, src's fill format goes into this target's fill, obtained through
     * getTailStyle, and src's text format into getTextAltFormat. A null destination, from the
     * special chart types or from kinds with no case, skips that copy.
     */
    void copyFrom(ShapeStyle src, CopyContext ctx)
    {
        this.copyFormatFrom(src);

        if (src.getHeadStyle() != null)
        {
            FillFormat fill = this.getTailStyle();
            if (fill != null)
                fill.copyFrom(src.getHeadStyle(), ctx);
        }

        if (src.getTextFormat() != null)
        {
            Track t = this.getTextAltFormat();
            if (t != null)
                t.copyFrom(src.getTextFormat());
        }
    }

    /**
     * false removes the line entirely, so hasVisibleLine becomes false and isSameAs treats the
     * line as absent; true creates it when needed.
     */
    void setLineEnabled(boolean visible)
    {
        if (!visible)
            this.line = null;
        else
            ensureLine().setVisible(visible);
    }

    /**
     * Each of the five parts must be absent on both sides, or present on both and equal; presence
     * on one side only fails. cmap is used only in the fill-format comparison.
     */
    boolean isSameAs(ShapeStyle other, PlaceholderMarker cmap)
    {
        if (line != null || other.line != null)
        {
            if (line == null || other.line == null) return false;
            if (!line.isSameAs(other.line)) return false;
        }
        if (fill != null || other.fill != null)
        {
            if (fill == null || other.fill == null) return false;
            if (!fill.sameAs(other.fill)) return false;
        }
        if (shadow != null || other.shadow != null)
        {
            if (shadow == null || other.shadow == null) return false;
            if (!shadow.isSameAs(other.shadow)) return false;
        }
        if (getHeadStyle() != null || other.getHeadStyle() != null)
        {
            if (getHeadStyle() == null || other.getHeadStyle() == null) return false;
            if (!getHeadStyle().isEquivalentTo(other.getHeadStyle(), cmap))
                return false;
        }
        if (getTextFormat() != null || other.getTextFormat() != null)
        {
            if (getTextFormat() == null || other.getTextFormat() == null) return false;
            if (!getTextFormat().isSameAs(other.getTextFormat())) return false;
        }
        return true;
    }

    CellStyle4 getFill()
    {
        return fill;
    }

    CellStyle4 ensureFill()
    {
        if (fill == null)
            fill = new CellStyle4(this.context, this);
        return fill;
    }

    ShadowFormat getShadow()
    {
        return shadow;
    }

    ShadowFormat ensureShadow()
    {
        if (shadow == null)
            shadow = new ShadowFormat(this);
        return shadow;
    }

    LineFormat getLine()
    {
        return line;
    }

    LineFormat ensureLine()
    {
        if (line == null)
            line = new LineFormat(this);
        return line;
    }

    /**
     * A line that exists but is hidden counts as no visible line.
     */
    boolean hasVisibleLine()
    {
        return line != null && line.isVisible();
    }

    /**
     * Creates the fill if needed and sets its type to 2.
     */
    void applyFillType()
    {
        ensureFill().setType(2);
    }

    /**
     * Reads without creating anything. Kinds 0, 4, 5, 8, 9, 10, 11, 17 and 18 have cases, and
     * every other kind gives null.
     */
    FillFormat getHeadStyle()
    {
        switch (kind)
        {
            case 0:
                return ((Painter) target).getFillFormat();
            case 4:
                return ((MarkerState) target).getLayout();
            case 5:
                ChildEntry c = (ChildEntry) target;
                if (isSpecialCellChar(c))
                    return null;
                return c.getFillFormat();
            case 8:
                if (isSpecialShapeChar((Series) target))
                    return null;
                Series s = (Series) target;
                return s.getErrorBarsOwner();
            case 9:
                return ((Pair) target).getFillFormat();
            case 10:
                return ((FillFormat) target);
            case 11:
            case 17:
                return ((ShapeBase2) target).getShapeStyleOrNull();
            case 18:
                return ((Pane) target).getFillFormat();
            default:
                return null;
        }
    }

    /**
     * Mirrors getHeadStyle with the creating accessors. Here kind 5 is not filtered by chart type,
     * and only kind 8 is.
     */
    FillFormat getTailStyle()
    {
        switch (kind)
        {
            case 0:
                return ((Painter) target).getOrCreateFillFormat();
            case 4:
                return ((MarkerState) target).getLayoutOrCreate();
            case 5:
                return ((ChildEntry) target).getOrCreateFillFormat();
            case 8:
                if (isSpecialShapeChar((Series) target))
                    return null;
                Series s = (Series) target;
                return s.getDataStyle();
            case 9:
                return ((Pair) target).getOrCreateFillFormat();
            case 10:
                return ((FillFormat) target);
            case 11:
            case 17:
                return ((ShapeBase2) target).getShapeStyle();
            case 18:
                return ((Pane) target).getOrCreateFillFormat();
            default:
                return null;
        }
    }

    /**
     * Every kind from 0 to 19 has a case. Kinds 6 and 7 return target itself as the text format.
     */
    Track getTextFormat()
    {
        switch (kind)
        {
            case 0:
                return ((Painter) target).getFirstTrack();
            case 1:
                return ((Painter) target).getSecondTrack();
            case 2:
                return ((Painter) target).getThirdTrack();
            case 3:
                return ((LineOnlyChartPart) target).getTrack();
            case 4:
                return ((MarkerState) target).getMarkerData();
            case 5:
                return ((ChildEntry) target).getTrack();
            case 6:
                return ((Track) target);
            case 7:
                return ((Track) target);
            case 8:
                return ((Series) target).getErrorBarsLink();
            case 9:
                return ((Pair) target).getTrack();
            case 10:
                return ((ShapeObject) target).getDrawing();
            case 11:
            case 17:
                return ((ShapeBase2) target).getTextBody();
            case 12:
                return ((ChartEntry) target).getFirstTrack();
            case 13:
                return ((ChartEntry) target).getSecondTrack();
            case 14:
                return ((ChartEntry) target).getThirdTrack();
            case 15:
                return ((ChartEntry) target).getFourthTrack();
            case 16:
                return ((Series) target).getAreaRefField();
            case 18:
                return ((Pane) target).getTrack();
            case 19:
                return ((Series) target).getBubbleStyleField();
            default:
                return null;
        }
    }

    /**
     * Creating counterpart of getTextFormat. Kinds 6, 7 and 10 return the same object as
     * getTextFormat does.
     */
    Track getTextAltFormat()
    {
        switch (kind)
        {
            case 0:
                return ((Painter) target).getOrCreateFirstTrack();
            case 1:
                return ((Painter) target).getOrCreateSecondTrack();
            case 2:
                return ((Painter) target).getOrCreateThirdTrack();
            case 3:
                return ((LineOnlyChartPart) target).getOrCreateTrack();
            case 4:
                return ((MarkerState) target).getMarkerDataOrCreate();
            case 5:
                return ((ChildEntry) target).getOrCreateTrack();
            case 6:
                return ((Track) target);
            case 7:
                return ((Track) target);
            case 8:
                return ((Series) target).getDataLabelsRef();
            case 9:
                return ((Pair) target).getOrCreateTrack();
            case 10:
                return ((ShapeObject) target).getDrawing();
            case 11:
            case 17:
                return ((ShapeBase2) target).getOrCreateTextBody();
            case 12:
                return ((ChartEntry) target).getOrCreateFirstTrack();
            case 13:
                return ((ChartEntry) target).getOrCreateSecondTrack();
            case 14:
                return ((ChartEntry) target).getOrCreateThirdTrack();
            case 15:
                return ((ChartEntry) target).getOrCreateFourthTrack();
            case 16:
                return ((Series) target).getOutlineRef();
            case 18:
                return ((Pane) target).getOrCreateTrack();
            case 19:
                return ((Series) target).getBubbleStyle();
            default:
                return null;
        }
    }

    /**
     * Creates the line first when absent, so a reset always has a target.
     */
    void resetLine()
    {
        this.ensureLine().reset();
    }
}
