/*
 * Draws a preset geometry whose only variable input is the element's first adjust value,
 * defaulting to 50000. drawElement builds a ShapeFormulaSet from that value and constant guide,
 * vertex, range, segment and path tables, turns it into paths for a rectangle at the initial left
 * and top with the element's size, and fills and strokes each path before drawing the label.
 * drawWithClip shrinks the rectangle it gets by amounts that depend on the same adjust value read
 * as a fraction of 100000, then passes it to the parent.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;
import geom2.Path;
import app.sheet.MathUtil;

class ShapeGeometryDrawer extends DrawnShape {
    ShapeGeometryDrawer(RenderContext canvas, float left, float top, ShapeModel diagramElement) throws Exception {
        super(canvas, left, top, diagramElement);
    }

    @Override
    void drawElement() throws Exception {
        // The first adjust item is converted to a long; a null or empty list gives 50000, the same
        // value drawWithClip treats as the fraction 0.5.
        long adjust = (element.getAdjustValues() == null || element.getAdjustValues().items.size() <= 0) ? 50000L : NumberConverter.toLong(element.getAdjustValues().items.get(0));
        // Every table argument is constant, so the built paths change only with adj and the
        // rectangle given to buildPaths.
        ShapeFormulaSet shapeFormulaSet = new ShapeFormulaSet(new GeometryGuide[]{new GeometryGuide("adj", adjust)}, new ShapeVertex[]{new ShapeVertex("a", (byte)11, 0L, 27273042316901L, 87500L, false), new ShapeVertex("g0", (byte)0, -27273042329604L, -27273042329612L, 100000L, false), new ShapeVertex("g0w", (byte)0, -27273042329613L, -27273042329602L, -27273042329604L, false), new ShapeVertex("g1", (byte)1, -27273042329604L, 0L, -27273042329613L, false), new ShapeVertex("g2", (byte)0, -27273042329613L, -27273042329613L, -27273042329615L, false), new ShapeVertex("g3", (byte)0, -27273042329604L, -27273042329604L, -27273042329615L, false), new ShapeVertex("g4", (byte)0, -27273042329617L, 2L, 1L, false), new ShapeVertex("g5", (byte)1, -27273042329618L, 0L, -27273042329616L, false), new ShapeVertex("g6", (byte)1, -27273042329619L, 0L, -27273042329613L, false), new ShapeVertex("g6w", (byte)0, -27273042329620L, -27273042329602L, -27273042329604L, false), new ShapeVertex("g7", (byte)0, -27273042329619L, 1L, 2L, false), new ShapeVertex("g8", (byte)1, -27273042329622L, 0L, -27273042329613L, false), new ShapeVertex("dy1", (byte)0, -27273042329623L, -27273042329646L, -27273042329604L, false), new ShapeVertex("g10h", (byte)1, -27273042329607L, 0L, -27273042329624L, false), new ShapeVertex("g11h", (byte)1, -27273042329607L, -27273042329624L, 0L, false), new ShapeVertex("g12", (byte)0, -27273042329613L, 9598L, 32768L, false), new ShapeVertex("g12w", (byte)0, -27273042329627L, -27273042329602L, -27273042329604L, false), new ShapeVertex("g13", (byte)1, -27273042329604L, 0L, -27273042329627L, false), new ShapeVertex("q1", (byte)0, -27273042329604L, -27273042329604L, 1L, false), new ShapeVertex("q2", (byte)0, -27273042329629L, -27273042329629L, 1L, false), new ShapeVertex("q3", (byte)1, -27273042329630L, 0L, -27273042329631L, false), new ShapeVertex("q4", (byte)14, -27273042329632L, 0L, 0L, false), new ShapeVertex("dy4", (byte)0, -27273042329633L, -27273042329646L, -27273042329604L, false), new ShapeVertex("g15h", (byte)1, -27273042329607L, 0L, -27273042329634L, false), new ShapeVertex("g16h", (byte)1, -27273042329607L, -27273042329634L, 0L, false), new ShapeVertex("g17w", (byte)1, -27273042329621L, 0L, -27273042329614L, false), new ShapeVertex("g18w", (byte)0, -27273042329637L, 1L, 2L, false), new ShapeVertex("dx2p", (byte)1, -27273042329614L, -27273042329638L, -27273042329602L, false), new ShapeVertex("dx2", (byte)0, -27273042329639L, -1L, 1L, false), new ShapeVertex("dy2", (byte)0, -27273042329646L, -1L, 1L, false), new ShapeVertex("stAng1", (byte)5, -27273042329640L, -27273042329641L, 0L, false), new ShapeVertex("enAngp1", (byte)5, -27273042329640L, -27273042329646L, 0L, false), new ShapeVertex("enAng1", (byte)1, -27273042329643L, 0L, 21600000L, false), new ShapeVertex("swAng1", (byte)1, -27273042329644L, 0L, -27273042329642L, false), new ShapeVertex("hd2", (byte)0, -27273042329603L, 1L, 2L, true), new ShapeVertex("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeVertex("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeVertex("cd4", (byte)0, -27273042329601L, 1L, 4L, true)}, new ScheduledRange[]{new ScheduledRange(-27273042329610L, -27273042329609L, -27273042329647L), new ScheduledRange(-27273042329608L, -27273042329607L, -27273042329648L), new ScheduledRange(-27273042329610L, -27273042329611L, -27273042329649L), new ScheduledRange(-27273042329614L, -27273042329607L, 0L)}, new PathSegment[]{new PathSegment(false, 27273042316901L, 0L, 87500L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329607L)}, new ShapePath[]{new ShapePath(new byte[]{1, 3, 3, 0}, new long[]{-27273042329610L, -27273042329611L, -27273042329602L, -27273042329646L, -27273042329649L, -27273042329648L, -27273042329638L, -27273042329624L, -27273042329642L, -27273042329645L}, 0L, 0L, (byte)1, true, true)}, new LongPair(-27273042329628L, -27273042329635L), new LongPair(-27273042329614L, -27273042329636L));
        shapeFormulaSet.setSource(0);
        // Position comes from initialLeft and initialTop, while only the size is taken from the
        // element's rect.
        float left = initialLeft;
        float top = initialTop;
        float width = element.getRect().getWidth();
        float height = element.getRect().getHeight();
        Rect rect = new Rect(left, top, width, height);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);
        // One pen, built from the element's sizing, strokes every path.
        DrawingPen canvas2 = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        Path[] paths = shapeFormulaSet.buildPaths(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        int length = paths.length;
        // With no paths the method returns at once, so neither the label nor the clip reset
        // happens.
        if (length == 0) {
            return;
        }
        for (int i = 0; i < length; i++) {
            // Each path gets its own fill resolved against that path unless the cell format is
            // default; the stroke comes after the fill, so a path's outline is painted over its
            // interior, and it is skipped when sizing is none.
            if (!element.getCellFormat().isDefault()) {
                Shape shape = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), paths[i]);
                canvas.drawFrame(shape, paths[i]);
            }
            if (!element.getSizing().isNone()) {
                canvas.clipPath(canvas2, paths[i]);
            }
        }
        // The label is drawn once, after all paths.
        super.drawLabel();
        canvas.setClip(null);
    }

    /**
     * Mutates the given rect in place and returns what the parent makes of it. With f = 1 (adjust
     * 100000) and a 100 by 100 rect, x and y move by about 29.29 and 14.64 and the size becomes
     * about 70.71 by 70.71; with the default f = 0.5 they move by about 16.29 and 25.14 and the
     * size becomes about 133.71 by 49.71.
     */
    @Override
    Rect drawWithClip(Rect rect) {
        float f;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            f = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0f;
        } else {
            f = 0.5f;
        }
        // inset is 0.5 minus the square root of 2 over 4, about 0.1464.
        float inset = 0.5f - (((float) Math.sqrt(2.0d)) / 4.0f);
        float width = (rect.getWidth() * 2.0f * inset) - (((1.0f - f) * 0.26f) * rect.getWidth());
        float height = (rect.getHeight() * inset) + (((1.0f - f) * 0.21f) * rect.getHeight());
        rect.setX(rect.getX() + width);
        rect.setY(rect.getY() + height);
        // The width gains (1 - f) of the original width, so for f below 1 the rectangle can end
        // wider than it started.
        rect.setWidth((rect.getWidth() - width) + ((1.0f - f) * rect.getWidth()));
        rect.setHeight(rect.getHeight() - (height * 2.0f));
        return super.drawWithClip(rect);
    }
}
