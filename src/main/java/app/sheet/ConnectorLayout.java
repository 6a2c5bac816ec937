/*
 * Draws a preset shape from fixed path, segment-type, style and bounds tables laid out in a
 * 21600-by-21600 space, with four adjust values that the shape's item list can override. drawShape
 * reads the shape's integer bounds, gathers any overrides into adjustValues, wraps everything in a
 * RouteConfig and hands it to a PresetGeometryRenderer with the shape's fill color, line width,
 * state index and angle. Shape content is drawn after the geometry, and the clip is cleared last.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.Iterator;
import app.sheet.MathUtil;

class ConnectorLayout extends ShapeRenderer5 {
    static IntPoint[] pathPoints = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483646, 0), new IntPoint(-2147483646, 21600)};
    static int[] pathTypes = {4, 24576, 32768, 1, 43520, 32768, 1, 43520, 32803};
    static IntPoint[] arcPoints = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    static PathEntry[] styleTable = {new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0), new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0)};
    static LineSegment[] boundsRects = {new LineSegment(0, 0, 21600, 21600)};
    /**
     * Adjust values passed to RouteConfig; drawShape replaces the whole array whenever the item
     * list is non-empty, and the replacement stays on this instance for later draws.
     */
    private int[] adjustValues = {-8280, 24300, -1800, 4050};

    ConnectorLayout(RenderContext canvas, float left, float top, ShapeStyle2 diagramElement2) {
        super(canvas, left, top, diagramElement2);
    }

    @Override
    void drawShape() throws Exception {
        int x = (int) shape.getX();
        int y = (int) shape.getY();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        Rect rect = new Rect(x, y, width, height);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);
        ArrayList items = shape.itemList.items;
        if (items.size() > 0) {
            // The locals start at the field defaults, so a missing key keeps its default; for
            // example a single item with key 328 whose value parses to 12000 gives {-8280, 12000,
            // -1800, 4050}.
            int firstAdjust = -8280;
            int secondAdjust = 24300;
            int fourthAdjust = 4050;
            int thirdAdjust = -1800;
            // properties 327..330 override the four adjust handles
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                // getHeight serves as the property key and getWidth as its value; a later item
                // with the same key overwrites an earlier one.
                AdjustValue keyValuePair = (AdjustValue) iterator.next();
                if (keyValuePair.getHeight() == 327) {
                    firstAdjust = MathUtil.parseInt(keyValuePair.getWidth());
                }
                if (keyValuePair.getHeight() == 328) {
                    secondAdjust = MathUtil.parseInt(keyValuePair.getWidth());
                }
                if (keyValuePair.getHeight() == 329) {
                    thirdAdjust = MathUtil.parseInt(keyValuePair.getWidth());
                }
                if (keyValuePair.getHeight() == 330) {
                    fourthAdjust = MathUtil.parseInt(keyValuePair.getWidth());
                }
            }
            adjustValues = new int[]{firstAdjust, secondAdjust, thirdAdjust, fourthAdjust};
        }
        RouteConfig shapeGeometry = new RouteConfig(pathPoints, pathTypes, styleTable, adjustValues, boundsRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, arcPoints);
        // The background is replaced with white only when one is already set; a shape without a
        // background is left as it is.
        if (shape.getStateMachine().hasBackground()) {
            shape.getStateMachine().setBackground(ArgbColor.white());
        }
        PresetGeometryRenderer shapeRenderer4 = new PresetGeometryRenderer(50, x, y, width, height, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getStateIndex(), shapeGeometry);
        shapeRenderer4.setScale(shape.getAngle());
        shapeRenderer4.drawShape(canvas, shape, rect);
        super.drawContent();
        canvas.setClip(null);
    }
}
