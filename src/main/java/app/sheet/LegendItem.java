/*
 * Holds one legend entry's display settings for a model object drawn through a source widget:
 * font, color, visibility, index, name, anchor and owner. An unset font or color falls back to the
 * model when it is a RowLayout or SheetView, and to the source widget otherwise. getScaledFont
 * returns a reduced copy while the style's up or down flag is on, and setListener clears that
 * copy. release acts at most once: dispose frees both fonts and unregisters the item, while
 * finalization only marks it released.
 */
package app.sheet;

import geom2.PlotStyle;

class LegendItem implements Stylable {

    private int index = 0;
    private boolean useDefaultColor = true;
    private boolean visible = false;
    private boolean released = false;
    private int layer;

    private FlagState properties = null;
    private Widget source = null;
    private Object model = null;
    private ArgbColor color = null;

    private String name = null;
    private PlotStyle font = null;
    private PlotStyle scaledFont = null;
    private SheetContext anchor = null;
    private PositionedItem owner = null;

    /**
     * Starts hidden with a fresh FlagState; font and color stay unset, so their getters fall back
     * to the model or the source.
     */
    LegendItem(Widget source, Object model, int layer) {
        this.source = source;
        this.model = model;
        this.layer = layer;
        visible = false;  // не отображать объект
        properties = new FlagState();
    }

    void setAnchor(SheetContext anchor) {
        this.anchor = anchor;
    }

    void setOwner(PositionedItem owner) {
        this.owner = owner;
    }

    PositionedItem getOwner() {
        return owner;
    }

    @Override
    public FlagState getStyle() {
        return properties;
    }

    void setIndex(int indexOf) {
        this.index = indexOf;
    }

    void setName(String name) { this.name = name; }

    /**
     * Switches getColor from the fallback to c for good, and nothing here turns the fallback back
     * on.
     */
    @Override
    public void setStyle(ArgbColor c) {

        this.useDefaultColor = false;
        this.color = c;
    }

    @Override
    public void setVisible(boolean visible) {

        this.visible = visible;
    }

    /**
     * Drops the cached reduced font so the next getScaledFont rebuilds it from the new font; the
     * previous full font is left undisposed.
     */
    @Override
    public void setListener(PlotStyle font) {

        if (scaledFont != null) {
            scaledFont.dispose();
            scaledFont = null;
        }
        this.font = font;
    }

    /**
     * The released flag turns repeated calls into no-ops, so a dispose followed by finalization
     * frees nothing twice; only a true argument disposes fonts.
     */
    protected void release(boolean disposed) {
        if (released) {
            return;
        }

        if (disposed) {
            if (font != null) font.dispose();
            if (scaledFont != null) scaledFont.dispose();

        }
        released = true;
    }

    public boolean isVisible() { return visible; }

    @Override
    public void dispose() {

        release(true);
        DisposeRegistry.unregister(this);
    }

    public int getLayer() { return layer; }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    int getIndex() { return index; }

    public PlotStyle getScaledFont() {

        // Uses the same fallback chain as getFont and stores the result in font, so later calls
        // skip the lookup.
        if (font == null) {
            if (model instanceof RowLayout) {
                font = ((RowLayout) model).getModelHolder().getFont();
            }
            else if (model instanceof SheetView) {
                font = ((SheetView) model).getGraph();
            }
            else {
                font = source.getFont();
            }
        }

        // The reduced PlotStyle is built once and cached, and the cached font keeps its full size; size 10
        // gives 7.
        if (getStyle().isUpEnabled() || getStyle().isDownEnabled()) {

            // вернуть шрифт уменьшенного размера (70%)
            if (scaledFont == null) {
                scaledFont = new PlotStyle(font.getFamily(), font.getSize() * 0.7f, font.getStyleFlags());
            }
            return scaledFont;
        }

        return font;
    }

    public PlotStyle getFont() {

        if (font == null) {

            if (model instanceof RowLayout) {
                font = ((RowLayout) model).getModelHolder().getFont();
            }
            else if (model instanceof SheetView) {
                font = ((SheetView) model).getGraph();
            }
            else {
               font = source.getFont();
            }
        }

        return font;
    }

    /**
     * Unlike the font, the fallback color is not cached and is looked up again on each call.
     */
    public ArgbColor getColor() {

        if (useDefaultColor) {

            if (model instanceof RowLayout) {
                return ((RowLayout) model).getModelHolder().getColor();
            }
            else if (model instanceof SheetView) {
                return ((SheetView) model).getPainter();
            }
            else {
                return source.getColor();
            }
        }

        return this.color;
    }

    String getName() { return name; }

    SheetContext getAnchor() { return anchor; }

}
