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

    /** The outlines drawn with this line, in drawing order. */
    private final java.util.ArrayList<ShapePath> drawn = new java.util.ArrayList<>();

    /** The pen the line is drawn with (its width and dash type). */
    Pattern getStroke() {
        return getPattern();
    }

    void drawPath(ShapePath path) {
        drawn.add(path);
    }

    void drawRect(geom2.Rect r) {
        ShapePath path = new ShapePath();
        path.setRect(r);
        drawn.add(path);
    }

    void drawSegment(float x1, float y1, float x2, float y2) {
        ShapePath path = new ShapePath();
        path.lineTo(x1, y1, x2, y2);
        drawn.add(path);
    }

    void drawLine(geom2.FloatPoint p1, geom2.FloatPoint p2) {
        drawSegment(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    java.util.List<ShapePath> getDrawn() {
        return drawn;
    }

    /** Whether the other line draws the same way (kind, index, colour and pen). */
    boolean isSameText(LineRenderer other) {
        return matches(other);
    }
}
