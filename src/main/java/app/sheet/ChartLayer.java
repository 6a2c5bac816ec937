/*
 * Draws a preset shape through PresetGeometryRenderer. drawShape first reads up to eight adjust
 * values from the shape's item list into the angles array. It then bundles that array with the
 * static point, parameter, path-entry and bounds tables into a RouteConfig. The renderer gets this
 * config together with the shape's line color, line width and settings. After the renderer draws,
 * drawShape calls drawContent and clears the canvas clip.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.Iterator;

class ChartLayer extends ShapeRenderer5 {
    static IntPoint[] BOUNDS_POINTS = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641), new IntPoint(-2147483642, 0), new IntPoint(-2147483642, 21600)};
    static int[] PARAMS = {4, 24576, 32768, 3, 43520, 32768, 1, 43520, 32803};
    static IntPoint[] CENTERS = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    static PathEntry[] ELEMENT_DEFS = {new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0), new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0)};
    static LineSegment[] BOUNDS_RECTS = {new LineSegment(0, 0, 21600, 21600)};
    /**
     * These defaults are the same eight numbers the loop in drawShape starts from. Index i is
     * filled from the item whose getHeight() is 327 + i, which is the order of the codes in
     * ELEMENT_DEFS.
     */
    private int[] angles = {23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

    ChartLayer(RenderContext canvas, float shapeWidth, float shapeHeight, ShapeStyle2 context) {
        super(canvas, shapeWidth, shapeHeight, context);
    }

    @Override
    void drawShape() throws Exception {
        int shapeX = (int) shape.getX();
        int shapeY = (int) shape.getY();
        int w = (int) shape.getWidth();
        int h = (int) shape.getHeight();
        Rect bounds = new Rect(shapeX, shapeY, w, h);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);

        ArrayList<AdjustValue> colorList = shape.itemList.items;
        // angles is an instance field and is replaced only here. An empty item list therefore
        // keeps whatever an earlier drawShape call stored.
        if (colorList.size() > 0) {
            Iterator<AdjustValue> it = colorList.iterator();
            int angle5 = 4050;
            int angle7 = 4050;
            int angle2 = 25200;
            int angle4 = 25200;
            int angle0 = 23400;
            int angle6 = 23400;
            int angle1 = 24400;
            int angle3 = 21600;
            // Each item is tested against all eight codes, and items with any other code are
            // ignored. When two items share a code, the later one in the list wins. For example,
            // two items with height 330 leave angle3 converted from the second one.
            while (it.hasNext()) {
                AdjustValue ds = it.next();
                if (ds.getHeight() == 327) {
                    angle0 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 328) {
                    angle1 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 329) {
                    angle2 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 330) {
                    angle3 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 331) {
                    angle4 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 332) {
                    angle5 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 333) {
                    angle6 = UnitConverter.toAngle(ds.getWidth());
                }
                if (ds.getHeight() == 334) {
                    angle7 = UnitConverter.toAngle(ds.getWidth());
                }
            }
            // The array order must match the 327 to 334 order of ELEMENT_DEFS, since RouteConfig
            // receives both side by side.
            angles = new int[]{angle0, angle1, angle2, angle3, angle4, angle5, angle6, angle7};
        }

        RouteConfig geometry = new RouteConfig(
                BOUNDS_POINTS, PARAMS, ELEMENT_DEFS, angles, BOUNDS_RECTS,
                21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, CENTERS);

        // The fill becomes white only when it is unset, so an explicit fill color is kept.
        if (shape.getStateMachine().isFillUnset()) {
            shape.getStateMachine().setFillColor(ArgbColor.white());
        }
        // The geometry uses a 21600 by 21600 coordinate space, matching the 0 to 21600 range of
        // the point tables. The renderer is told the real position and size in whole units,
        // truncated from the float bounds above.
        PresetGeometryRenderer renderer = new PresetGeometryRenderer(52, shapeX, shapeY, w, h, shape.getTimer().getLineColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), geometry);
        renderer.setScale(shape.getAngle());
        renderer.drawShape(canvas, shape, bounds);
        super.drawContent();
        // The clip is reset only after drawContent, so the content is drawn under whatever clip
        // the renderer left set.
        canvas.setClip(null);
    }
}
