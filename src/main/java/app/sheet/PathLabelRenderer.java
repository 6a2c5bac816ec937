/*
 * Renders a preset outline and its label. drawShape sets a white state colour when none is set,
 * and packs the static tables and a one-entry size list into a RouteConfig. It hands that config,
 * the timer's line colour and width, the state colour and the shape angle to a
 * PresetGeometryRenderer, then calls drawContent. drawContent moves and narrows the shape's rect
 * according to line width, padding and alignment, and passes the result to LabelUtil.drawLabel.
 * Both methods read the first adjustment item, each with its own conversion and its own default
 * when the list is empty.
 */
package app.sheet;

/**
 * Draws its outline through PresetGeometryRenderer from the fixed tables below, then lays the text inside
 * a rect derived from the shape bounds.
 */
class PathLabelRenderer extends ShapeRenderer5 {
    /**
     * These arrays are static, so every instance shares them; nothing in this class writes to
     * them.
     */
    static geom2.IntPoint[] pointTable = new geom2.IntPoint[] { new geom2.IntPoint(-2147483644, 0), new geom2.IntPoint(-2147483648, -2147483647), new geom2.IntPoint(-2147483648, -2147483642), new geom2.IntPoint(0, 10800), new geom2.IntPoint(-2147483648, -2147483641), new geom2.IntPoint(-2147483648, -2147483646), new geom2.IntPoint(-2147483644, 21600), new geom2.IntPoint(-2147483640, 21600), new geom2.IntPoint(-2147483645, -2147483646), new geom2.IntPoint(-2147483645, -2147483641), new geom2.IntPoint(21600, 10800), new geom2.IntPoint(-2147483645, -2147483642), new geom2.IntPoint(-2147483645, -2147483647), new geom2.IntPoint(-2147483640, 0), new geom2.IntPoint(-2147483644, 0), new geom2.IntPoint(-2147483644, 0), new geom2.IntPoint(-2147483648, -2147483647), new geom2.IntPoint(-2147483648, -2147483642), new geom2.IntPoint(0, 10800), new geom2.IntPoint(-2147483648, -2147483641), new geom2.IntPoint(-2147483648, -2147483646), new geom2.IntPoint(-2147483644, 21600), new geom2.IntPoint(-2147483640, 21600), new geom2.IntPoint(-2147483645, -2147483646), new geom2.IntPoint(-2147483645, -2147483641), new geom2.IntPoint(21600, 10800), new geom2.IntPoint(-2147483645, -2147483642), new geom2.IntPoint(-2147483645, -2147483647), new geom2.IntPoint(-2147483640, 0) };

    static int[] codeTable = new int[] { 42753, 1, 43009, 42753, 1, 43009, 1, 42753, 1, 43009, 42753, 1, 43009, 1, 24576, 32784, 42753, 1, 43009, 42753, 1, 43009, 32768, 42753, 1, 43009, 42753, 1, 43009, 32768 };

    static geom2.IntPoint[] offsetTable = new geom2.IntPoint[] { new geom2.IntPoint(10800, 0), new geom2.IntPoint(0, 10800), new geom2.IntPoint(10800, 21600), new geom2.IntPoint(21600, 10800) };

    static PathEntry[] glyphTable = new PathEntry[] { new PathEntry(24576, 320, 327, 0), new PathEntry(24576, 321, 327, 0), new PathEntry(40960, 323, 0, 327), new PathEntry(40960, 322, 0, 327), new PathEntry(8193, 1024, 2, 1), new PathEntry(8193, 327, 2, 1), new PathEntry(32768, 10800, 0, 327), new PathEntry(32768, 21600, 0, 1030), new PathEntry(40960, 322, 0, 1029), new PathEntry(8193, 327, 1, 3), new PathEntry(24576, 1033, 327, 0), new PathEntry(24576, 320, 1034, 0), new PathEntry(24576, 321, 1033, 0), new PathEntry(40960, 322, 0, 1034), new PathEntry(40960, 323, 0, 1033) };

    static LineSegment[] pairTable = new LineSegment[] { new LineSegment(new geom2.IntPoint(-2147483637, -2147483636), new geom2.IntPoint(-2147483635, -2147483634)) };

    /**
     * Holds one entry; drawShape replaces the whole array before each use.
     */
    private int[] fontSizes = new int[] { 1800 };

    PathLabelRenderer(RenderContext scene, float x, float y, ShapeStyle2 element) {
        super(scene, x, y, element);
    }

    @Override
    void drawShape() throws Exception {
        // The outline uses these int-truncated values, so x 12.9 becomes 12, while drawContent
        // works from the shape's unrounded rect.
        int left = (int)this.shape.getX();
        int top = (int)this.shape.getY();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();
        geom2.Bounds rect = new geom2.Bounds(left, top, width, height);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);

        // Recomputed on every draw and reset to 1800 without an adjustment, so a value from an
        // earlier draw never carries over. The first adjustment must be a AdjustValue, or the cast
        // throws ClassCastException.
        if (this.shape.itemList.items.size() > 0) {
            AdjustValue adjustment = (AdjustValue)this.shape.itemList.items.get(0);
            this.fontSizes = new int[] { UnitConverter.convertInt(adjustment.getWidth()) };
        } else {
            this.fontSizes = new int[] { 1800 };
        }

        RouteConfig config = new RouteConfig(pointTable, codeTable, glyphTable, this.fontSizes, pairTable, 21600, 21600, -2147483648, -2147483648, offsetTable);
        // This runs before the phase is read for PresetGeometryRenderer.
        if (this.shape.getStateMachine().isUnset()) {
            // A colour set earlier is kept; only an unset state gets white, and that change stays
            // on the shape.
            this.shape.getStateMachine().setColor(ArgbColor.white());
        }

        ArgbColor timer = this.shape.getTimer().getLineColor();
        float step = this.shape.getTimer().getLineWidth();
        ArgbColor colorState = this.shape.getStateMachine().getSettings();
        PresetGeometryRenderer routeRenderer = new PresetGeometryRenderer(186, left, top, width, height, timer, step, colorState, config);
        routeRenderer.setScale(this.shape.getAngle());
        routeRenderer.drawShape(this.canvas, this.shape, rect);
        // The label is drawn after the outline, so it paints over it, and the clip is cleared only
        // after both.
        drawContent();
        this.canvas.setClip(null);
    }

    @Override
    void drawContent() throws Exception {
        this.canvas.reset();
        geom2.Bounds contentRect = geom2.Bounds.fromRect(this.shape.getRect());
        float availableWidth = this.shape.getRect().getWidth();
        float availableHeight = this.shape.getRect().getHeight();

        float textSpace;
        // The item is converted with convert here but with convertInt in drawShape. With no item,
        // the fallback is 1736 here but 1800 there.
        if (this.shape.itemList.items.size() > 0) {
            Integer adjustmentValue = ((AdjustValue)this.shape.itemList.items.get(0)).getWidth();
            textSpace = UnitConverter.convert(adjustmentValue);
        } else {
            textSpace = 1736;
        }

        // The shorter side scales the text space: a 200 by 100 rect with no adjustment gives 1736
        // * 100 / 21600 ≈ 8.04.
        float baseDimension = availableWidth > availableHeight ? availableHeight : availableWidth;
        float scale = textSpace * baseDimension / 21600.0F;

        if (!this.shape.getTimer().isAutoColor()) {
            // Unless auto colour is on, the rect moves left by half of scale plus 16 line widths
            // and up by 8 line widths, keeping its size. With scale 8.04 and line width 1, that is
            // about 12.02 left and 8 up.
            float offsetX = (scale + this.shape.getTimer().getLineWidth() * 16.0F) / 2.0F;
            float offsetY = this.shape.getTimer().getLineWidth() * 16.0F / 2.0F;
            contentRect.translate(-offsetX, -offsetY);
        }

        geom2.SizeF padding = this.shape.getPaint().getMargin();
        float horizontalPadding = LabelUtil.computeMargin(padding);
        // Alignments 7 and 9 move the left edge right by the padding when the text box's right value
        // is zero. Alignments 0 and 8 narrow the width when its left value is zero, and other
        // alignments keep the rect. The int casts treat anything strictly between -1 and 1 as zero.
        if (this.shape.getAlignment() != 7 && this.shape.getAlignment() != 9) {
            if ((this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) &&
                    (int)this.shape.getTextBox().getLeft() == 0) {
                contentRect.setWidth(contentRect.getWidth() - horizontalPadding);
            }
        } else if ((int)this.shape.getTextBox().getRight() == 0) {
            contentRect.setX(contentRect.getX() + horizontalPadding);
        }

        // A text of exactly one newline ends here, so the adjusted rect is dropped and nothing is
        // drawn.
        if (this.shape.getText().equals("\n")) {
            return;
        }

        LabelUtil.drawLabel(this.canvas, this.shape, contentRect, this.shape.getText(),
                this.shape.getHorizontalAlign(), this.shape.getPaint(),
                this.shape.getVerticalAlign(), this.shape.getAlignment(),
                this.shape.getLineSpacing());
    }
}
