/*
 * Keeps the settings of a chart axis element behind the CellStyleSettings interface, with one
 * field per setter; several setters and getters pair fields whose names differ from the method
 * names. setColor and getAlignment share size, setWrapText and isItalic share visible, and
 * setAlignment and getRotation share index. getFill creates the plot style on first use from the
 * workbook font and also resets size. setIndent turns autoSized off, and getIndent reports 0 while
 * autoSized is on. dispose releases the plot style once and unregisters the handle.
 */
package app.sheet;

import geom2.PlotStyle;

class PlotHandle implements CellStyleSettings {
    private ChartAxis owner;
    private PlotStyle plot;
    private boolean enabled;
    private boolean autoSized;
    private ColorInfo layout;
    private ArgbColor style;
    private int size;
    private int margin;
    private String label;
    private boolean visible;
    private int index;
    private int offset;
    private boolean hidden;
    private boolean locked;
    private boolean disposed;

    /**
     * Defaults: visible and autoSized on, size 100, black style, empty label, everything else zero
     * or off.
     */
    PlotHandle(ChartAxis owner) {
        this.visible = true;
        this.autoSized = true;
        this.offset = 0;
        this.hidden = false;
        this.locked = false;
        this.index = 0;
        this.disposed = false;
        this.owner = owner;
        this.style = ArgbColor.black();
        this.label = "";
        this.size = 100;
        this.margin = 0;
    }

    @Override
    public PlotStyle getFill() {
        // Created on first call only; this also overwrites size through setColor, so a value set
        // earlier with setColor is lost.
        if (plot == null) {
            plot = ArrayUtil.createStyle(getOwner().getWorkbook().getFont());
            setColor(getOwner().getWorkbook().resetWorkbook());
        }
        return plot;
    }

    @Override
    public void setColor(int cl) {
        size = cl;
    }

    @Override
    public void setFormat(String nf) {
        label = nf;
    }

    @Override
    public void setBorder(ArgbColor clr) {
        style = clr;
    }

    @Override
    public void setWrapText(boolean wrap) {
        visible = wrap;
    }

    @Override
    public String getFormat() {
        return label;
    }

    @Override
    public void setIndent(int indent) {
        // Setting an indent turns automatic sizing off, so getIndent reports this value from then
        // on.
        margin = indent;
        autoSized = false;
    }

    @Override
    public void setFill(PlotStyle fs) {
        plot = fs;
    }

    @Override
    public void setBold(boolean bold) {
        hidden = bold;
    }

    @Override
    public void setAlignment(int align) {
        index = align;
    }

    @Override
    public void setItalic(boolean italic) {
        locked = italic;
    }

    @Override
    public boolean isItalic() {
        return visible;
    }

    @Override
    public int getAlignment() {
        return size;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAutoSized(boolean autoSized) {
        this.autoSized = autoSized;
        // Turning automatic sizing on also clears the stored indent, so turning it off later gives
        // 0 until setIndent is called.
        if (autoSized) {
            margin = 0;
        }
    }

    @Override
    public void setFont(ColorInfo font) {
        layout = font;
    }

    @Override
    public void dispose() {
        // release(true) runs at most once per instance, because it sets disposed.
        release(true);
        Registry.unregister(this);
    }

    @Override
    public int getIndent() {
        if (autoSized) {
            return 0;
        }

        return margin;
    }

    /**
     * The plot style is released only on the disposing path; the finalizer path only marks the
     * handle as disposed.
     */
    protected void release(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                if (plot != null) {
                    plot.release();
                }
            }
            disposed = true;
        }
    }

    @Override
    public int getRotation() {
        return index;
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    ChartAxis getOwner() {
        return owner;
    }

    public boolean isAutoSized() {
        return autoSized;
    }

    public ArgbColor getStyle() {
        return style;
    }

    int getOffset() {
        return offset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    float measureWidth() {
        // Calls getFill, so measuring also creates the plot style if it is missing.
        return ArrayUtil.toFloat(this.owner.getWorkbook().getGraphics().getScale().measure(this.getFill()));
    }
}
