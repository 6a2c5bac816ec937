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

    /** An automatic line without a colour of its own is drawn black (the default pen) before use. */
    void validate() {
        if (isAutomatic() && !hasColor()) {
            setColor(ArgbColor.black());
            setFlagCode(2);
        }
    }

    /*
     * Drawing: the line strokes onto the graphics of the board that owns it, with the pen its
     * settings give (StrokeRenderer.createStrokeStyle), and draws nothing while it is hidden.
     */

    /** A factor on the pen width, e.g. a pie slice's outline drawn at half width. */
    static final class ScaleInfo {
        private double value = 1.0D;

        double getValue() {
            return value;
        }

        void setValue(double value) {
            this.value = value;
        }
    }

    private final ScaleInfo scaleInfo = new ScaleInfo();

    ScaleInfo getScaleInfo() {
        return scaleInfo;
    }

    /** The line's dash pattern and width, under the names its callers read it by. */
    Pattern pedal() {
        return getPattern();
    }

    Pattern getStroke() {
        return getPattern();
    }

    /** Whether the other line draws the same as this one. */
    boolean isSameText(LineRenderer other) {
        return other != null && matches(other);
    }

    private RenderContext graphics() {
        return getOwner() instanceof Board ? ((Board) getOwner()).getGraphics() : null;
    }

    /** The pen the line draws with (its width times the scale); the path is what it will stroke. */
    geom2.DrawingPen createCanvas(ShapePath path) {
        geom2.DrawingPen pen = StrokeRenderer.createStrokeStyle(this);
        if (pen != null && scaleInfo.getValue() != 1.0D) {
            pen.setLineWidth((float) (pen.getLineWidth() * scaleInfo.getValue()));
        }
        return pen;
    }

    void drawPath(geom2.Path path) {
        RenderContext g = graphics();
        if (!isVisible() || g == null || path == null) {
            return;
        }
        geom2.DrawingPen pen = createCanvas(null);
        try {
            g.drawPath(pen, path);
        } finally {
            pen.release();
        }
    }

    void addPath(ShapePath path) {
        drawPath(path);
    }

    void drawSegment(float x1, float y1, float x2, float y2) {
        RenderContext g = graphics();
        if (!isVisible() || g == null) {
            return;
        }
        geom2.DrawingPen pen = createCanvas(null);
        try {
            g.drawLine(pen, x1, y1, x2, y2);
        } finally {
            pen.release();
        }
    }

    void drawLine(geom2.FloatPoint start, geom2.FloatPoint end) {
        drawSegment(start.getXCoord(), start.getYCoord(), end.getXCoord(), end.getYCoord());
    }

    void drawRect(geom2.Rect rect) {
        RenderContext g = graphics();
        if (!isVisible() || g == null || rect == null) {
            return;
        }
        geom2.DrawingPen pen = createCanvas(null);
        try {
            g.drawRectangle(pen, rect);
        } finally {
            pen.release();
        }
    }

    void drawRect(geom2.IntRect rect) {
        drawRect(new geom2.Rect(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight()));
    }

    void drawRectangle(geom2.Rect rect) {
        drawRect(rect);
    }

    /**
     * A pie slice's own format: its explosion in percent of the radius, and the explosion kept
     * while PieChartRenderer draws a large one halved.
     */
    static final class SliceFormat {
        private double explosion;
        double savedExplosion;

        double getExplosion() {
            return explosion;
        }

        void setExplosion(double explosion) {
            this.explosion = explosion;
        }
    }

    private SliceFormat sliceFormat;

    boolean hasSliceFormat() {
        return sliceFormat != null;
    }

    SliceFormat getSliceFormat() {
        if (sliceFormat == null) {
            sliceFormat = new SliceFormat();
        }
        return sliceFormat;
    }
}
