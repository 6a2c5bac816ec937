/*
 * Draws a preset shape by passing the shape's position, size, colors, rotation and flips to
 * PresetGeometryRenderer, together with a RouteConfig. That RouteConfig combines the static tables
 * with two adjust codes. The codes are taken from the shape's item list on each draw, and they
 * keep their previous values when the list is empty.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;
import geom2.IntPoint;
import geom2.Rect;

class LayoutTask extends ShapeRenderer5 {
    /**
     * The rules, flags, limits and extraLimits tables are static and shared by every instance.
     * Only codes differs between shapes.
     */
    static PathEntry[] rules = new PathEntry[]{
            new PathEntry(8193, 327, 1, 2), new PathEntry(8192, 327, 0, 0),
            new PathEntry(8193, 328, 1, 4), new PathEntry(8193, 328, 1, 2),
            new PathEntry(8193, 328, 3, 4), new PathEntry(24578, 327, 1031, 0),
            new PathEntry(8192, 328, 0, 0), new PathEntry(8194, 327, 21600, 0),
            new PathEntry(8194, 1031, 21600, 0),
            new PathEntry(8194, 328, 21600, 0)};
    static int[] flags = new int[]{8195, '耀'};
    static IntPoint[] extraLimits = new IntPoint[0];
    /**
     * Starts as {0, 0}. Whenever the shape has items, drawShape replaces it, so it keeps a value
     * from an earlier draw only while the item list stays empty.
     */
    private int[] codes;

    static IntPoint[] limits = new IntPoint[]{
            new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0),
            new IntPoint(-2147483647, -2147483646),
            new IntPoint(-2147483647, -2147483645),
            new IntPoint(-2147483647, -2147483644),
            new IntPoint(-2147483643, -2147483642),
            new IntPoint(-2147483641, -2147483642),
            new IntPoint(-2147483640, -2147483642),
            new IntPoint(21600, -2147483639), new IntPoint(21600, 21600)};

    LayoutTask(RenderContext renderContext, float initialLeft,
               float initialTop, ShapeStyle2 shape) {
        super(renderContext, initialLeft, initialTop, shape);
        codes = new int[]{0, 0};
    }

    @Override
    void drawShape() throws Exception {
        // The casts truncate, so fractional position and size are dropped before layout and
        // rendering.
        int x = (int) this.shape.getX();
        int y = (int) this.shape.getY();
        int w = (int) this.shape.getWidth();
        int h = (int) this.shape.getHeight();
        Rect layout = new Rect(x, y, w, h);

        // adjust values 327 and 328 replace the default codes
        ArrayList<AdjustValue> c = this.shape.itemList.items;
        if (c.size() > 0) {
            Iterator<AdjustValue> i = c.iterator();
            // A code with no matching item stays 0. With duplicate 327 or 328 items, the last
            // one's converted width wins.
            int newWidth = 0;
            int newHeight = 0;
            while (i.hasNext()) {
                AdjustValue ct = i.next();
                if (ct.getHeight() == 327) {
                    newWidth = UnitConverter
                            .toInt(ct.getWidth());
                }
                if (ct.getHeight() == 328) {
                    newHeight = UnitConverter
                            .toInt(ct.getWidth());
                }
            }
            // This replaces codes even when no item matched, which gives {0, 0}. For example,
            // items of height 327 and 500 give {converted width of the 327 item, 0}.
            codes = new int[]{newWidth, newHeight};
        }
        RouteConfig patternDef = new RouteConfig(limits,
                flags, rules, codes, null, 21600,
                21600, Integer.MIN_VALUE, Integer.MIN_VALUE,
                extraLimits);
        PresetGeometryRenderer mapper = new PresetGeometryRenderer(39, x, y,
                w, h, this.shape.getTimer().getFillColor(),
                this.shape.getTimer().getLineWidth(),
                this.shape.getStateMachine().getSettings(), patternDef);
        // The angle and both flips are set on the renderer before drawShape, which draws with
        // them.
        mapper.setScale(this.shape.getAngle());
        mapper.setMirrored(this.shape.isFlipH());
        mapper.setFlipped(this.shape.isFlipV());

        mapper.drawShape(this.canvas, this.shape, layout);
    }
}
