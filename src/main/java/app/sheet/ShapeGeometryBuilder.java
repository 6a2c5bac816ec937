/*
 * Draws a preset shape by handing fixed path tables in a 21600 by 21600 unit frame to a
 * PresetGeometryRenderer together with six adjustment values. drawShape sets canvas flag 4,
 * refreshes the adjustment values from the shape's items, builds the RouteConfig, defaults an
 * empty state machine to white, renders with the shape's fill color, line width and angle, draws
 * the content through the superclass and then clears the clip.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.Iterator;
import app.sheet.MathUtil;

class ShapeGeometryBuilder extends ShapeRenderer5
{
    /**
     * Starts at the defaults drawShape uses; the field keeps its last values, so a later call with
     * no items reuses whatever an earlier call stored.
     */
    private int[] adjustValues = { -10080, 24300, -3600, 4050, -1800, 4050 };
    static IntPoint[] vertices = { new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643) };

    static int[] pathTypes = { 4, 24576, 32768, 2, 43520, 32768 };

    static IntPoint[] guidePoints = { new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(-2147483648, -2147483647) };




    /**
     * Each handle carries one of the ids 327 to 334; the first six are the ids whose items
     * override adjustValues.
     */
    static PathEntry[] adjustHandles = { new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0), new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0) };

    static LineSegment[] pathRects = { new LineSegment(0, 0, 21600, 21600) };

    ShapeGeometryBuilder(RenderContext canvas, float x, float y, ShapeStyle2 shape)
    {
        super(canvas, x, y, shape);
    }

    @Override
    void drawShape() throws Exception
    {
        int x = (int)shape.getX();
        int y = (int)shape.getY();
        int w = (int)shape.getWidth();
        int h = (int)shape.getHeight();

        Rect rect = new Rect(x, y, w, h);

        canvas.getCanvasInfo();

        canvas.setFlag(4, true);

        ArrayList values = shape.itemList.items;
        // With no items at all, the stored adjustValues are used unchanged.
        if (values.size() > 0) {
            int val1 = -10080;
            int val2 = 24300;
            int val3 = -3600;
            int val4 = 4050;
            int val5 = -1800;
            int val6 = 4050;

            // Adjustment properties 327..332 override the default values
            Iterator it = values.iterator();
            // Every item is tested against every id with no break, so when an id repeats the last
            // item wins; other ids are ignored. An item's height is its id and its width its
            // value.
            while (it.hasNext()) {
                AdjustValue one = (AdjustValue)it.next();
                if (one.getHeight() == 327) {
                    val1 = MathUtil.toInt(one.getWidth());
                }
                if (one.getHeight() == 328) {
                    val2 = MathUtil.toInt(one.getWidth());
                }
                if (one.getHeight() == 329) {
                    val3 = MathUtil.toInt(one.getWidth());
                }
                if (one.getHeight() == 330) {
                    val4 = MathUtil.toInt(one.getWidth());
                }
                if (one.getHeight() == 331) {
                    val5 = MathUtil.toInt(one.getWidth());
                }
                if (one.getHeight() == 332) {
                    val6 = MathUtil.toInt(one.getWidth());
                }
            }
            // Ids absent from the items fall back to the defaults, not to earlier stored values.
            this.adjustValues = new int[] { val1, val2, val3, val4, val5, val6 };
        }

        RouteConfig geometry = new RouteConfig(vertices, pathTypes, adjustHandles, this.adjustValues, pathRects, 21600, 21600, -2147483648, -2147483648, guidePoints);

        if (shape.getStateMachine().isEmpty()) {
            shape.getStateMachine().setColor(ArgbColor.white());
        }

        PresetGeometryRenderer renderer = new PresetGeometryRenderer(48, x, y, w, h, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), geometry);

        renderer.setScale(shape.getAngle());

        renderer.drawShape(canvas, shape, rect);

        super.drawContent();

        canvas.setClip(null);
    }
}
