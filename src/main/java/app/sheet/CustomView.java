/*
 * Keeps one sheet's view settings: zoom range, per-mode widths, scale mode, a 16-bit flags word
 * and a short state word of bit fields. It also holds helper objects that are created on first
 * get. The constructor ties it to a Sheet, whose max level sets level and whose workbook
 * measureHeight resolves against. Width reads and writes both go through the current mode, so
 * setMode changes which widths slot getCurrentWidth and setWidth use.
 */
package app.sheet;

import app.sheet.SheetObserver;

class CustomView {


    String title;
    String description;

    FormulaParser renderer;

    private int minZoom;
    private int maxZoom;
    CellReferenceList shading;
    private byte scaleMode;
    PageSetup animator;
    PageBreakList sampler;
    ColumnVisitor cache;
    EventDispatcher dispatcher;
    SheetObserver listener;
    double lowerBound = -1;
    double upperBound = -1;
    boolean enabled = false;
    CellArea metrics = new CellArea();

    Sheet host;
    // bit set used by the flag setters and getters below
    private int flags = 0xb6;
    /**
     * Selects the widths slot; a value outside 0..2 makes getCurrentWidth return 100 and setWidth
     * do nothing.
     */
    private int mode = 0;
    /**
     * One width per mode 0, 1 and 2; getWidths returns this array itself, so a caller's writes to
     * it change the view.
     */
    private int[] widths = new int[]{100, 60, 100};
    private boolean visible = true;
    /**
     * Overwritten by the constructor with the sheet's max level plus one.
     */
    int level = 1;
    private int alpha = 0x40;
    ColorDefinition pool;
    // bit set used by the state setters and getters below
    short state = 0;
    // What a binary sheet's custom view record (423) gives beside the bits above: the view's id
    // and tab, its pane, and the settings of its flag word that no bit above keeps.
    Dimension guid;
    int tabId;
    private PaneSettings pane;
    boolean showZeros, hasPrintArea, singlePrintArea, filterMode, autoFilter, verticalSplit, horizontalSplit,
            hiddenRows, hiddenColumns, uniqueFilter, showRuler;
    int headerState;

    /**
     * Creates the pane on the first call and returns that same object afterwards; getCache,
     * getRenderer, getPainter, getShading, getAnimator and getSampler follow the same pattern.
     */
    PaneSettings getPane() {
        if (pane == null)
            pane = new PaneSettings();
        return pane;
    }

    /**
     * level is read from the host once, here, so a view made before the sheet's max level grows
     * keeps the older value plus one. state is reset to 0, leaving every state bit clear.
     */
    CustomView(Sheet sheet) {
        host = sheet;
        pool = new ColorDefinition(false);
        level = host.getMaxLevel() + 1;
        state = 0;
    }

    /**
     * State bits: loaded 1, ready 2 (read by isInitialized), animating 4, highlighted 8 (read by
     * isShadowedState), collapsed 0x20, clipped 0x80, selected 0x100, locked 0x200, pinned 0x400,
     * expanded 0x800, dirty 0x1000. Each is below 0x8000, so the cast back to short keeps it.
     */
    void setClipped(boolean b) {
        state = (short) (b ? state | 0x80 : state & ~0x80);
    }

    ColumnVisitor getCache() {
        if (cache == null)
            cache = new ColumnVisitor();
        return cache;
    }

    void setAlpha(int v) {
        this.alpha = v;
    }

    void setSelected(boolean b) {
        state = (short) (b ? state | 0x100 : state & ~0x100);
    }

    /**
     * No lazy creation here: returns null until the package-visible dispatcher field is assigned.
     */
    EventDispatcher getDispatcher() {
        return dispatcher;
    }

    void setLocked(boolean b) {
        state = (short) (b ? state | 0x200 : state & ~0x200);
    }

    public int getMinZoom() {
        return minZoom;
    }

    void setPinned(boolean b) {
        state = (short) (b ? state | 0x400 : state & ~0x400);
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    /**
     * The value goes through RangeUtil.checkZoom before it is stored, unlike setMinZoom, which
     * stores any int.
     */
    public void setMaxZoom(int clump) {
        RangeUtil.checkZoom(clump);
        maxZoom = clump;
    }

    void setExpanded(boolean b) {
        state = (short) (b ? state | 0x800 : state & ~0x800);
    }

    void setDirty(boolean b) {
        state = (short) (b ? state | 0x1000 : state & ~0x1000);
    }

    boolean isLoaded() {
        return (state & 1) != 0;
    }

    void setLabelsEnabled(boolean b) {
         // Clearing masks with 0xffff, so the flags word is cut to its low 16 bits whenever a bit
         // is cleared; setting a bit leaves higher bits as they are.
         flags =  b ? flags | 1 : flags & (0xffff & ~1);
    }

    boolean isInitialized() {
        return (state & 2) != 0;
    }

    public void setAntialias(boolean b) {
         flags = b ? flags | 2 : flags & (0xffff & ~2);
    }

    boolean isAnimating() {
        return (state & 4) != 0;
    }

    public void setCompact(boolean b) {
        flags = b ? flags | 4 : flags & (0xffff & ~4);
    }

    boolean isShadowedState() {
        return (state & 8) != 0;
    }

    /**
     * Writes flags bit 8, which isShadowed reads; isShadowedState instead reads state bit 8, which
     * only setHighlighted writes.
     */
    void setShadowed(boolean b) {
        flags = b ? flags | 8 : flags & (0xffff & ~8);
    }

    boolean isCollapsed() {
        return (state & 0x20) != 0;
    }

    /**
     * Inverted: setSkipped(true) clears 0x100 and setSkipped(false) sets it, matching isSkipped,
     * which is true while the bit is clear.
     */
    void setSkipped(boolean b) {
        flags = b ? flags & (0xffff & ~0x100) : flags | 0x100;
    }

    boolean isClipped() {
        return (state & 0x80) != 0;
    }

    public void setRounded(boolean b) {
        flags = b ? flags | 0x10 : flags & (0xffff & ~0x10);
    }

    boolean isSelected() {
        return (state & 0x100) != 0;
    }

    public void setBorderVisible(boolean b) {
        flags = b ? flags | 0x80 : flags & (0xffff & ~0x80);
    }

    boolean isLocked() {
        return (state & 0x200) != 0;
    }

    public boolean isRounded() {
        return (((flags & (0xffff & 0x10))) != 0);
    }

    public void setVisible(boolean state) {
        this.visible = state;
    }

    public boolean isBorderVisible() {
        return ((flags & (0xffff & 0x80)) != 0);
    }

    boolean isPinned() {
        return (state & 0x400) != 0;
    }

    int[] getWidths() {
        return widths;
    }

    boolean isExpanded() {
        return (state & 0x800) != 0;
    }

    /**
     * With the default widths {100, 60, 100}, mode 1 gives 60; a mode such as 5, which setMode
     * accepts, gives 100 without reading the array.
     */
    public int getCurrentWidth() {
        switch (mode) {
            case 0:
                return widths[0];
            case 1:
                return widths[1];
            case 2:
                return widths[2];
            default:
                return 100;
        }
    }

    boolean isDirtyState() {
        return (state & 0x1000) != 0;
    }

    public int getMode() {
        return mode;
    }

    boolean isLabelsEnabled() {
        return ((flags & (0xffff & 1)) != 0);

    }

    public boolean isAntialias() {
        return ((flags & (0xffff & 2)) != 0);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isCompact() {
        return ((flags & (0xffff & 4)) != 0);
    }

    /**
     * Any byte other than 0, 1 or 2 reads as 0, though setScaleMode never stores one.
     */
    public int getScaleMode() {
        switch (scaleMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 0;
    }

    /**
     * A preset color gives 64 without consulting the workbook. Otherwise the pool resolves against
     * the host's workbook with 64 passed along, and the one-element dirty array is an
     * out-parameter this method never reads back.
     */
    int measureHeight() {
        if (pool.isPresetType())
            return 64;
        boolean[] dirty = new boolean[]{false};
        return pool.resolveIndex(host.getWorkbook(), 64, false, dirty);
    }

    public void setMinZoom(int i) {
        minZoom = i;
    }

    boolean isShadowed() {
        return ((flags & (0xffff & 8)) != 0);
    }

    void setLoaded(boolean b) {
        state = (short) (b ? state | 1 : state & ~1);
    }

    int getAlpha() {
        return alpha;
    }

    FormulaParser getRenderer() {
        if (renderer == null)
            renderer = new FormulaParser(host, this);
        return renderer;
    }

    boolean isSkipped() {
        return ((flags & (0xffff & 0x100)) == 0);
    }

    void setReady(boolean b) {
        state = (short) (b ? state | 2 : state & ~2);
    }

    SpanResizer getPainter() {
        if (painter == null)
            painter = new SpanResizer(host);
        return painter;
    }

    /**
     * Returns 0 when no renderer exists, without creating one, so this call never triggers
     * getRenderer's lazy creation.
     */
    int getDepth() {
        if (renderer == null)
            return 0;
        else
            return renderer.getDepth();
    }

    // values outside 10..400 are ignored
    public void setWidth(int newValue) {
        if (newValue < 10 || newValue > 400)
            return;
        // The range is checked before the mode. For example, setWidth(50) in mode 1 stores 50 in
        // widths[1], while in mode 3 it is dropped.
        switch (mode) {
            case 0:
                widths[0] = newValue;
                break;
            case 1:
                widths[1] = newValue;
                break;
            case 2:
                widths[2] = newValue;
                break;
        }
    }

     /**
      * Declared here among the methods; getPainter creates it on first use.
      */
     SpanResizer painter;

    void setAnimating(boolean b) {
        state = (short) (b ? state | 4 : state & ~4);
    }

    CellReferenceList getShading() {
        if (shading == null)
            shading = new CellReferenceList(host);
        return shading;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    void setHighlighted(boolean b) {
        state = (short) (b ? state | 8 : state & ~8);
    }

    PageSetup getAnimator() {
        if (animator == null)
            animator = new PageSetup(host, this);
        return animator;
    }

    /**
     * Values other than 0, 1 or 2 leave the current scale mode unchanged.
     */
    public void setScaleMode(int mode) {
        switch (mode) {
            case 0:
                this.scaleMode = 0;
                break;
            case 1:
                this.scaleMode = 1;
                break;
            case 2:
                this.scaleMode = 2;
                break;
        }
    }

    void setCollapsed(boolean b) {
        state = (short) (b ? state | 0x20 : state & ~0x20);
    }

    PageBreakList getSampler() {
        if (sampler == null)
            sampler = new PageBreakList();
        return sampler;
    }

    /**
     * 0x40 splits the cases: 64 or more sets the pool's visible flag, while for example 63 is
     * passed to setRgb with 3. Neither branch touches the alpha field.
     */
    void setThreshold(int alphaThreshold) {
        if (alphaThreshold >= 0x40) {
            pool.setVisibleFlag(true);
        } else {
            pool.setRgb(3, alphaThreshold);
        }
    }

    // The flag bit 0x20, set by default and read by no other getter (FontInfoRecord's bit 0).
    boolean isActive() {
        return (flags & 0x20) != 0;
    }
}
