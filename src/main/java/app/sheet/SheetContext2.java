/*
 * Declares the contract of a sheet-level drawing context, combining Plot, Drawable2 and
 * PlotExtent. It adds getters for fonts, format, layout, data and print objects, and setters for
 * name, position, size, visibility, text styling, locking and input state. It holds no logic of
 * its own.
 */
package app.sheet;

import java.util.List;
import app.sheet.Plot;
import geom2.Table;

interface SheetContext2 extends Plot, Drawable2, PlotExtent {

    ChartData getBorder();

    AxisModel getBackgroundFont();

    AxisModel getItalicFont();

    AxisModel getFontStyle();

    FormatSpec getFormatSpec();

    Connection getPadding();

    TextLabel getLine();

    /**
     * One of five members declared to throw Exception, together with getIndex, getWidth,
     * setNumberCount and setOutlineLevel; callers must catch or propagate it.
     */
    Table getData() throws Exception;

    void setName(String name);

    int getDepth();

    void setVisible(boolean visible);

    void setIndex(int index);

    void setMargin(int margin);

    void setWidth(int width);

    void setHeight(int height);

    void setTitle(String title);

    void setFrozen(boolean frozen);

    void setRenderer(Chart chart);

    void setAlignment(int alignment);

    void setEnabled(boolean enabled);

    int getIndex() throws Exception;

    /**
     * Takes a raw List, so the compiler does not check element types.
     */
    void renderRange(ArgbColor[] colors, int start, int end, List items);

    DrawingSettings getLayoutCopy();

    void setLeft(int left);

    WindowOptions getBorderStyle();

    boolean isUnlocked();

    DrawingSettings getStyleSheet();

    void setRowSpan(int rowSpan);

    ManagedPanel getPalette();

    void setColumnSpan(int columnSpan);

    boolean isNoWrap();

    int getWidth() throws Exception;

    void setDepth(int depth);

    void setItalic(boolean italic);

    void setWrapped(boolean wrapped);

    void setStrike(boolean strike);

    void setTop(int top);

    void setUnderline(boolean underline);

    void setLocked(boolean locked);

    CountSource getViewport();

    AxisModel getHeaderFont();

    AxisModel getFont();

    void setBold(boolean bold);

    void setNumberCount(int count) throws Exception;

    LayoutSource getBounds();

    /**
     * setLocaleValue takes the same ImagePrintOptions type that getLocale returns.
     */
    void setLocaleValue(ImagePrintOptions options);

    Connection getPrintArea();

    /**
     * Takes the same FormatSpec type that getFormatSpec returns.
     */
    void setFormatting(FormatSpec formatSpec);

    Connection getOutline();

    void setOutlineLevel(int level) throws Exception;

    ImagePrintOptions getLocale();

    void setPadding(int padding);

    void setGraphics(RenderContext graphics);

    void setWaitingForInput(boolean waiting);

    boolean isWaitingForInput();

    void setSaved(boolean saved);
}
