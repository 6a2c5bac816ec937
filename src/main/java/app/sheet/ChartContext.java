/*
 * Declares the chart-wide state a part can read or change: data source, chart and plot area
 * brushes, primary, secondary, category and series axes, walls and floor, format and locale
 * settings, and view options such as rotation, gaps, depth, legend, title and lock flags. It
 * extends Plot, Drawable2 and PlotExtent, so one object serves as plot, drawable and extent.
 */
package app.sheet;

import geom2.Table;
import java.util.List;

/**
 * A chart as its parts see it: the owner handed to the areas, axes, presenter and tracked item
 * in Widget.init.
 */
interface ChartContext extends Plot, Drawable2, PlotExtent {
    DataSet getDataSource();

    void setGraphics(RenderContext graphics);

    /**
     * In ChartConverter.draw, the widget's plot area gets new bounds on each draw: the canvas
     * minus the title band, the legend column and the axis label space, or a centred square for a
     * pie.
     */
    Brush getPlotArea();

    ChartAxis getValueAxis();

    FormatSpec getFormatSpec();

    ChartAxis getSecondaryValueAxis();

    void setFormatSpec(FormatSpec formatSpec);

    ChartAxis getSeriesAxis();

    TrackedItem getTrackedItem();

    LocaleSettings getLocale();

    /**
     * Unlike setExtraOption, the primary and secondary option setters declare Exception, so
     * callers must catch it or pass it on.
     */
    void setPrimaryOption(int primaryOption) throws Exception;

    boolean isLocked();

    Connection getBackWall();

    void setSecondaryOption(int secondaryOption) throws Exception;

    Connection getSideWall();

    void setExtraOption(int extraOption);

    Connection getFloor();

    int getKind();

    boolean isHighlighted();

    Table getRenderSize() throws Exception;

    ShapeList4 getShapes();

    /**
     * Width, height and render size may throw, so a caller such as ChartConverter.draw declares
     * Exception itself.
     */
    int getWidth() throws Exception;

    void setOffsetX(int offsetX);

    void setCategory(String category);

    void setVisible(boolean visible);

    int getHeight() throws Exception;

    void setOffsetY(int offsetY);

    void setCaption(String caption);

    void setEnabled(boolean enabled);

    void setDepthPercent(int depthPercent);

    void setAutoScale(boolean autoScale);

    void setGapDepth(int gapDepth);

    void setShowLegend(boolean showLegend);

    void setGapWidth(int gapWidth);

    void setShowTitle(boolean showTitle);

    void setLocale(LocaleSettings locale);

    ChartAxis getCategoryAxis();

    void setRotationX(int rotationX);

    void setCustomized(boolean customized);

    void setHeightPercent(int heightPercent);

    void setListener(Chart listener);

    ChartAxis getSecondaryCategoryAxis();

    void setRotationY(int rotationY);

    void setHighlighted(boolean highlighted);

    /**
     * ChartConverter sets the chart area to the chart shape's size only when both width and height
     * are positive.
     */
    Brush getChartArea();

    void setReadOnly(boolean readOnly);

    boolean isReadOnly();

    void setMode(int mode);

    SheetView getSheetView();

    void setTheme(int theme);

    void setShowHidden(boolean showHidden);

    boolean isUnlocked();

    void applyPalette(ArgbColor[] colors, int from, int to, List list);

    void setLocked(boolean locked);

    ChartLayout getLayoutElement();

    RowLayout getRowLayout();

    // The chart's drawing order, its chart-area rectangle and whether that area is drawn
    // square-cornered (ShapeBorderPainter.drawBorder).
    int getIndex();

    geom2.IntRect getData();

    boolean isActive();
}
