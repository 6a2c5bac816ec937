/*
 * Draws a preset shape (renderer code 86) by handing static geometry tables and one adjust value
 * to PresetGeometryRenderer. drawShape sets canvas flag 4, reads the adjust value, and turns a
 * present fill white. It then draws the geometry with the shape's fill colour, line width,
 * settings and angle, lets the base class draw the content, and clears the clip.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.IntPoint;
import geom2.Rect;

class ScaledLineLayout extends ShapeRenderer5 {
    /**
     * The tables use a 21600 × 21600 unit space, matching the size passed to RouteConfig. They are
     * static and not final, so all instances share them and a change affects every line drawn
     * afterwards.
     */
    static IntPoint[] LINE_POINTS = {
            new IntPoint(0, 0),
            new IntPoint(10800, 0),
            new IntPoint(21600, -2147483645),
            new IntPoint(21600, -2147483647),
            new IntPoint(21600, -2147483646),
            new IntPoint(21600, -2147483644),
            new IntPoint(10800, 21600),
            new IntPoint(0, 21600),
            new IntPoint(0, 0),
            new IntPoint(0, 0),
            new IntPoint(10800, 0),
            new IntPoint(21600, -2147483645),
            new IntPoint(21600, -2147483647),
            new IntPoint(21600, -2147483646),
            new IntPoint(21600, -2147483644),
            new IntPoint(10800, 21600),
            new IntPoint(0, 21600)
    };
    static int[] LINE_FLAGS = {
            8193,
            1,
            8193,
            1,
            24576,
            32788,
            8193,
            1,
            8193,
            32768
    };
    static IntPoint[] LINE_PAIRS = {
            new IntPoint(0, 0),
            new IntPoint(0, 21600),
            new IntPoint(21600, 10800)
    };
    static PathEntry[] LINE_HANDLES = {
            new PathEntry(8193, 327, 1, 2),
            new PathEntry(8192, 327, 0, 0),
            new PathEntry(32768, 21600, 0, 327),
            new PathEntry(8192, 1024, 0, 0),
            new PathEntry(32768, 21600, 0, 1024)
    };
    static LineSegment[] LINE_GUIDES = {
            new LineSegment(new IntPoint(0, -2147483645), new IntPoint(15150, -2147483644))
    };
    /**
     * This value is replaced at the start of every drawShape, so the constructor's value matters
     * only until the first draw.
     */
    private int[] defaultValues;

    ScaledLineLayout(RenderContext renderContext, float left, float top, ShapeStyle2 cad) {
        super(renderContext, left, top, cad);
        this.defaultValues = new int[]{1800};
    }

    @Override
    void drawShape() throws Exception {
        int left = (int)this.shape.getX();
        int top = (int)this.shape.getY();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();
        Rect rect = new Rect(left, top, width, height);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        // The first adjust item's width goes through UnitConverter.toAngle. Without items the
        // value falls back to 1800, even when an earlier draw used an adjust value.
        if(this.shape.itemList.items.size() > 0) {
            this.defaultValues = new int[]{UnitConverter.toAngle(((AdjustValue) this.shape.itemList.items.get(0)).getWidth())};
        } else {
            this.defaultValues = new int[]{1800};
        }

        RouteConfig geos = new RouteConfig(LINE_POINTS, LINE_FLAGS, LINE_HANDLES, this.defaultValues, LINE_GUIDES, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, LINE_PAIRS);
        // This runs before the renderer is built, because the settings passed to it are read from
        // the same state machine.
        if(this.shape.getStateMachine().hasFill()) {
            this.shape.getStateMachine().setFill(ArgbColor.white());
        }

        PresetGeometryRenderer drawer = new PresetGeometryRenderer(86, left, top, width, height, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), geos);
        drawer.setScale(this.shape.getAngle());
        drawer.drawShape(this.canvas, this.shape, rect);
        // The content is drawn after the geometry, so it lies on top of the outline.
        super.drawContent();
        // The clip is reset only on a normal return; an exception while drawing leaves it as set.
        this.canvas.setClip(null);
    }
}
