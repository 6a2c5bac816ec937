/*
 * Draws a preset shape (renderer code 57) from static geometry tables, one adjust value and the
 * shape's flips. It follows the same order as ScaledLineLayout: set canvas flag 4, read the adjust
 * value, and turn a present fill white. It then draws the geometry with the shape's colours, angle
 * and horizontal and vertical flips, lets the base class draw the content, and clears the clip.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.IntPoint;
import geom2.Rect;

class ScaledShapeLayout extends ShapeRenderer5 {

    /**
     * The coordinates use the 21600 × 21600 space given to RouteConfig. All tables here are static
     * and not final, so every instance shares them and none may be written to.
     */
    static IntPoint[] ADJUST_POINTS = {
            new IntPoint(0, 0),
            new IntPoint(21600, 21600),
            new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE),
            new IntPoint(-2147483647, -2147483647),
            new IntPoint(-2147483639, -2147483638),
            new IntPoint(-2147483637, -2147483636),
            new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE),
            new IntPoint(-2147483647, -2147483647),
            new IntPoint(-2147483635, -2147483634),
            new IntPoint(-2147483633, -2147483632)
    };
    static int[] ADJUST_FLAGS = {
            41730,
            41988,
            24576,
            41988,
            24576,
            32768
    };
    /**
     * Eight points: the four edge midpoints, such as (10800, 0), and four points at 3160 or 18440
     * on both axes, near the corners.
     */
    static IntPoint[] ADJUST_PAIRS = {
            new IntPoint(10800, 0),
            new IntPoint(3160, 3160),
            new IntPoint(0, 10800),
            new IntPoint(3160, 18440),
            new IntPoint(10800, 21600),
            new IntPoint(18440, 18440),
            new IntPoint(21600, 10800),
            new IntPoint(18440, 3160)
    };
    static PathEntry[] ADJUST_HANDLES = {
            new PathEntry(8192, 327, 0, 0),
            new PathEntry(32768, 21600, 0, 327),
            new PathEntry(32768, 10800, 0, 327),
            new PathEntry(8193, 327, 1, 2),
            new PathEntry(41088, 1027, 0, 1026),
            new PathEntry(32768, 10800, 0, 1027),
            new PathEntry(16384, 10800, 1027, 0),
            new PathEntry(32768, 10800, 0, 1028),
            new PathEntry(16384, 10800, 1028, 0),
            new PathEntry(24705, 1029, 1031, 450),
            new PathEntry(24706, 1029, 1031, 450),
            new PathEntry(24705, 1029, 1032, 450),
            new PathEntry(24706, 1029, 1032, 450),
            new PathEntry(24705, 1030, 1032, 450),
            new PathEntry(24706, 1030, 1032, 450),
            new PathEntry(24705, 1030, 1031, 450),
            new PathEntry(24706, 1030, 1031, 450)
    };
    /**
     * One segment from (3200, 3200) to (18400, 18400), inside the 21600 frame.
     */
    static LineSegment[] ADJUST_GUIDES = {
            new LineSegment(3200, 3200, 18400, 18400)
    };
    /**
     * Holds the single adjust value passed to RouteConfig. It is replaced on every draw and
     * defaults to 2700.
     */
    private int[] scale;


    ScaledShapeLayout(RenderContext renderContext, float left, float top, ShapeStyle2 cadShape) {
        super(renderContext, left, top, cadShape);
        this.scale = new int[]{2700};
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
        // The first adjust item's width is converted by UnitConverter.toAngle; with no items the
        // value is 2700 again, whatever an earlier draw used.
        if(this.shape.itemList.items.size() > 0) {
            this.scale = new int[]{UnitConverter.toAngle(((AdjustValue) this.shape.itemList.items.get(0)).getWidth())};
        } else {
            this.scale = new int[]{2700};
        }

        RouteConfig geo = new RouteConfig(ADJUST_POINTS, ADJUST_FLAGS, ADJUST_HANDLES, this.scale, ADJUST_GUIDES, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ADJUST_PAIRS);
        // This runs before the renderer is built, so the settings read in its constructor call
        // include the white fill.
        if(this.shape.getStateMachine().hasFill()) {
            this.shape.getStateMachine().setFill(ArgbColor.white());
        }

        PresetGeometryRenderer drawer = new PresetGeometryRenderer(57, left, top, width, height, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), geo);
        drawer.setScale(this.shape.getAngle());
        // Unlike ScaledLineLayout, this shape passes the horizontal and vertical flips on to the
        // renderer.
        drawer.setMirrored(this.shape.isFlipH());
        drawer.setFlipped(this.shape.isFlipV());
        drawer.drawShape(this.canvas, this.shape, rect);
        // The content is drawn after the geometry and the clip is then reset; an exception while
        // drawing skips the reset.
        super.drawContent();
        this.canvas.setClip(null);
    }
}
