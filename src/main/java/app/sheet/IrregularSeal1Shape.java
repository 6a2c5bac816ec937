/*
 * Builds the outline of an irregular star for ShapeRenderer5. createPath2 turns 24 fixed fractions
 * of the target box into absolute points and adds them to a ShapePath as one polygon. Points 22
 * and 10 sit at fractions 0 and 1 across, and points 4 and 16 at fractions 0 and 1 down, so the
 * star touches all four edges of the box.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class IrregularSeal1Shape extends ShapeRenderer5 {
    IrregularSeal1Shape(RenderContext ctx, float initialLeft, float initialTop, ShapeStyle2 shape) {
        super(ctx, initialLeft, initialTop, shape);
    }

    /**
     * The result depends only on the box passed in, not on the stored initial left and top, and
     * nothing is kept between calls.
     */
    @Override
    ShapePath createPath2(Rect target) {
        // Every point is offset by the box's left and top: a box at 10, 20 sized 100 by 50 puts
        // point 4 at 77.17, 20.
        float ox = target.getLeft();
        float oy = target.getTop();
        float width = target.getWidth();
        float height = target.getHeight();
        // There are 24 points, so 12 spikes, alternating between outer tips and inner notches. All
        // coordinates are fractions of the target box, so the star scales with it.
        FloatPoint[] points = new FloatPoint[]{
            new FloatPoint(ox + width * 0.015F, oy + height * 0.105F),
            new FloatPoint(ox + width * 0.3369F, oy + height * 0.2916F),
            new FloatPoint(ox + width * 0.3841F, oy + height * 0.105F),
            new FloatPoint(ox + width * 0.5F, oy + height * 0.2682F),
            new FloatPoint(ox + width * 0.6717F, oy + height * 0.0F),
            new FloatPoint(ox + width * 0.6545F, oy + height * 0.2478F),
            new FloatPoint(ox + width * 0.8519F, oy + height * 0.207F),
            new FloatPoint(ox + width * 0.7725F, oy + height * 0.3382F),
            new FloatPoint(ox + width * 0.9742F, oy + height * 0.3761F),
            new FloatPoint(ox + width * 0.8155F, oy + height * 0.484F),
            new FloatPoint(ox + width, oy + height * 0.6152F),
            new FloatPoint(ox + width * 0.779F, oy + height * 0.6006F),
            new FloatPoint(ox + width * 0.8412F, oy + height * 0.8367F),
            new FloatPoint(ox + width * 0.6502F, oy + height * 0.6706F),
            new FloatPoint(ox + width * 0.6137F, oy + height * 0.9155F),
            new FloatPoint(ox + width * 0.4871F, oy + height * 0.691F),
            new FloatPoint(ox + width * 0.3927F, oy + height),
            new FloatPoint(ox + width * 0.3562F, oy + height * 0.7201F),
            new FloatPoint(ox + width * 0.221F, oy + height * 0.8192F),
            new FloatPoint(ox + width * 0.2618F, oy + height * 0.6443F),
            new FloatPoint(ox + width * 0.0064F, oy + height * 0.6764F),
            new FloatPoint(ox + width * 0.1695F, oy + height * 0.5481F),
            new FloatPoint(ox + width * 0.0F, oy + height * 0.3994F),
            new FloatPoint(ox + width * 0.2124F, oy + height * 0.3557F)
        };
        ShapePath path = new ShapePath();
        // No closePath call follows; the polygon is handed over as given.
        path.addPolygon(points);
        return path;
    }
}
