package app.sheet;

/**
 * The line of a drawn chart or shape part (tick marks, series lines, shape outlines): a LeaderLine
 * that also knows which of its owner's line kinds it is (AxisModel: 2-4 tick sets, Block: 8 and on,
 * ShapeItem: 9, ToolState: 13).
 */
class LineRenderer extends LeaderLine {
    private final int kind;

    LineRenderer(Object owner, int kind) {
        super(owner);
        this.kind = kind;
    }

    int getKind() {
        return kind;
    }

    /**
     * The pen width; 0 when no line is drawn.
     */
    double getLineWidth() {
        return isVisible() ? getPattern().getWidth() : 0.0D;
    }

    boolean isEnabled() {
        return isVisible();
    }

    /** The area the line was last laid out in (a text element's layout bounds). */
    private geom2.IntRect bounds;

    void setBounds(geom2.IntRect bounds) {
        this.bounds = bounds;
    }

    geom2.IntRect getBounds() {
        return bounds;
    }

    /** The same for a rotated label's float rectangle (TextLabel). */
    void setBounds(geom2.Rect bounds) {
        setBounds(geom2.IntRect.fromFloatRect(bounds));
    }
}
