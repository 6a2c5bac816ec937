/*
 * Renders one ShapeModel. A ShapeFormulaSet is built from a single adjust guide plus fixed vertex,
 * range, segment and path tables, then turned into paths sized to the element's rectangle at the
 * layer's start point. Each path is filled and stroked on the inherited canvas. drawElement sets
 * canvas flag 4 before any drawing and runs the base class's drawShape only after every path has
 * been handled. It then clears the clip so later drawing on that canvas is unaffected.
 */
package app.sheet;

import geom2.Shape;
import geom2.Rect;
import geom2.Path;
import geom2.DrawingPen;

/**
 * Draws a ShapeModel as a fixed formula-driven outline: the formula set is built fresh per call,
 * turned into paths for the element's rectangle, then each path is filled and stroked.
 */
class BoundaryLayer extends DrawnShape    {


    /**
     * DrawnShape receives the context, start point and element; drawElement later reads the
     * inherited canvas, element, initialLeft and initialTop fields.
     */
    BoundaryLayer(RenderContext ctx, float startX, float startY, ShapeModel element )
            throws Exception {
        super(ctx, startX, startY, element);
    }

    /**
     * The formula set is rebuilt on each call, so a change to the element's adjust values shows on
     * the next draw; exceptions from building or drawing go to the caller.
     */
    @Override
    void drawElement() throws Exception {
        ShapeFormulaSet gs;
        ShapeAdjustValueList avList = element.getAdjustValues();
        // Adjust value used when the element has no item list or the list is empty; otherwise the
        // first item, converted by NumberConverter.toLong, replaces it.
        long fmla = 25000;
        // Only the first item counts: an item that NumberConverter.toLong turns into 30000 gives
        // the guide "adj" the value 30000, and any further items are ignored.
        if (avList != null && element.getAdjustValues().items.size() > 0)
            fmla = NumberConverter.toLong(element.getAdjustValues().items.get(0));
        // The only value taken from the element is fmla in the guide named "adj". Every vertex,
        // range, segment and path entry after it is fixed, so the outline changes only through
        // that adjust value and the rectangle later given to buildPaths.
        gs = new ShapeFormulaSet(new GeometryGuide[]{new GeometryGuide("adj", fmla)}, new ShapeVertex[]{new ShapeVertex("a", (byte) 11, 12500, 27273042316901L, 46875, false), new ShapeVertex("g0", (byte) 1, 50000, 0, -27273042329612L, false), new ShapeVertex("g1", (byte) 0, -27273042329613L, 30274, 32768, false), new ShapeVertex("g2", (byte) 0, -27273042329613L, 12540, 32768, false), new ShapeVertex("g3", (byte) 1, -27273042329614L, 50000, 0, false), new ShapeVertex("g4", (byte) 1, -27273042329615L, 50000, 0, false), new ShapeVertex("g5", (byte) 1, 50000, 0, -27273042329614L, false), new ShapeVertex("g6", (byte) 1, 50000, 0, -27273042329615L, false), new ShapeVertex("g7", (byte) 0, -27273042329613L, 23170, 32768, false), new ShapeVertex("g8", (byte) 1, 50000, -27273042329620L, 0, false), new ShapeVertex("g9", (byte) 1, 50000, 0, -27273042329620L, false), new ShapeVertex("g10", (byte) 0, -27273042329618L, 3, 4, false), new ShapeVertex("g11", (byte) 0, -27273042329619L, 3, 4, false), new ShapeVertex("g12", (byte) 1, -27273042329623L, 3662, 0, false), new ShapeVertex("g13", (byte) 1, -27273042329624L, 3662, 0, false), new ShapeVertex("g14", (byte) 1, -27273042329624L, 12500, 0, false), new ShapeVertex("g15", (byte) 1, 100000, 0, -27273042329623L, false), new ShapeVertex("g16", (byte) 1, 100000, 0, -27273042329625L, false), new ShapeVertex("g17", (byte) 1, 100000, 0, -27273042329626L, false), new ShapeVertex("g18", (byte) 1, 100000, 0, -27273042329627L, false), new ShapeVertex("ox1", (byte) 0, -27273042329602L, 18436, 21600, false), new ShapeVertex("oy1", (byte) 0, -27273042329603L, 3163, 21600, false), new ShapeVertex("ox2", (byte) 0, -27273042329602L, 3163, 21600, false), new ShapeVertex("oy2", (byte) 0, -27273042329603L, 18436, 21600, false), new ShapeVertex("x8", (byte) 0, -27273042329602L, -27273042329621L, 100000, false), new ShapeVertex("x9", (byte) 0, -27273042329602L, -27273042329622L, 100000, false), new ShapeVertex("x10", (byte) 0, -27273042329602L, -27273042329623L, 100000, false), new ShapeVertex("x12", (byte) 0, -27273042329602L, -27273042329625L, 100000, false), new ShapeVertex("x13", (byte) 0, -27273042329602L, -27273042329626L, 100000, false), new ShapeVertex("x14", (byte) 0, -27273042329602L, -27273042329627L, 100000, false), new ShapeVertex("x15", (byte) 0, -27273042329602L, -27273042329628L, 100000, false), new ShapeVertex("x16", (byte) 0, -27273042329602L, -27273042329629L, 100000, false), new ShapeVertex("x17", (byte) 0, -27273042329602L, -27273042329630L, 100000, false), new ShapeVertex("x18", (byte) 0, -27273042329602L, -27273042329631L, 100000, false), new ShapeVertex("x19", (byte) 0, -27273042329602L, -27273042329612L, 100000, false), new ShapeVertex("wR", (byte) 0, -27273042329602L, -27273042329613L, 100000, false), new ShapeVertex("hR", (byte) 0, -27273042329603L, -27273042329613L, 100000, false), new ShapeVertex("y8", (byte) 0, -27273042329603L, -27273042329621L, 100000, false), new ShapeVertex("y9", (byte) 0, -27273042329603L, -27273042329622L, 100000, false), new ShapeVertex("y10", (byte) 0, -27273042329603L, -27273042329623L, 100000, false), new ShapeVertex("y12", (byte) 0, -27273042329603L, -27273042329625L, 100000, false), new ShapeVertex("y13", (byte) 0, -27273042329603L, -27273042329626L, 100000, false), new ShapeVertex("y14", (byte) 0, -27273042329603L, -27273042329627L, 100000, false), new ShapeVertex("y15", (byte) 0, -27273042329603L, -27273042329628L, 100000, false), new ShapeVertex("y16", (byte) 0, -27273042329603L, -27273042329629L, 100000, false), new ShapeVertex("y17", (byte) 0, -27273042329603L, -27273042329630L, 100000, false), new ShapeVertex("y18", (byte) 0, -27273042329603L, -27273042329631L, 100000, false), new ShapeVertex("3cd4", (byte) 0, -27273042329601L, 3, 4, true), new ShapeVertex("cd2", (byte) 0, -27273042329601L, 1, 2, true), new ShapeVertex("cd4", (byte) 0, -27273042329601L, 1, 4, true)}, new ScheduledRange[]{new ScheduledRange(-27273042329606L, -27273042329609L, -27273042329659L), new ScheduledRange(-27273042329608L, -27273042329607L, -27273042329660L), new ScheduledRange(-27273042329606L, -27273042329611L, -27273042329661L), new ScheduledRange(-27273042329610L, -27273042329607L, 0)}, new PathSegment[]{new PathSegment(false, 27273042316901L, 12500, 46875, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329646L, -27273042329607L)}, new ShapePath[]{new ShapePath(new byte[]{1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 0, 1, 3, 0}, new long[]{-27273042329610L, -27273042329607L, -27273042329642L, -27273042329658L, -27273042329642L, -27273042329654L, -27273042329632L, -27273042329633L, -27273042329643L, -27273042329653L, -27273042329644L, -27273042329652L, -27273042329606L, -27273042329609L, -27273042329645L, -27273042329651L, -27273042329641L, -27273042329651L, -27273042329634L, -27273042329633L, -27273042329640L, -27273042329652L, -27273042329639L, -27273042329653L, -27273042329608L, -27273042329607L, -27273042329638L, -27273042329654L, -27273042329638L, -27273042329658L, -27273042329634L, -27273042329635L, -27273042329639L, -27273042329657L, -27273042329640L, -27273042329656L, -27273042329606L, -27273042329611L, -27273042329641L, -27273042329655L, -27273042329645L, -27273042329655L, -27273042329632L, -27273042329635L, -27273042329644L, -27273042329656L, -27273042329643L, -27273042329657L, -27273042329646L, -27273042329607L, -27273042329647L, -27273042329648L, -27273042329660L, 21600000}, 0, 0, (byte) 1, true, true)}, new LongPair(-27273042329637L, -27273042329650L), new LongPair(-27273042329636L, -27273042329649L));
        // Called before buildPaths, the first use of the set below.
        gs.setSource(0);
        // The rectangle starts at the layer's initial offset, not the element's own position; only
        // width and height come from element.getRect(). For example, start (10, 20) with a 100 by
        // 50 element gives a rect at (10, 20) sized 100 by 50.
        Rect targetRect = new Rect(initialLeft, initialTop, element.getRect().getWidth(), element.getRect().getHeight());
        canvas.getCanvasInfo();
        // Set before any drawing call below and not reset anywhere in this method.
        canvas.setFlag(4, true);
        // Made once from the element's sizing and reused for every path.
        DrawingPen strokeStyle = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        Path[] paths = gs.buildPaths(targetRect.getX(), targetRect.getY(), targetRect.getWidth(), targetRect.getHeight());
        int pathCount = paths.length;
        // With no paths this returns before drawShape and before the clip is cleared, so nothing
        // of the element is drawn.
        if (pathCount == 0) return;
        for (int i = 0; i < pathCount; i++) {
            // A default cell format means no fill; only a non-default format resolves a fill Shape
            // for this path and draws it with drawFrame, ahead of the stroke step.
            if (!element.getCellFormat().isDefault()) {
                Shape fill = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), paths[i]);
                canvas.drawFrame(fill, paths[i]);
            }
            // A sizing of none skips the stroke step; otherwise the path goes to canvas.clipPath
            // with the shared stroke style.
            if (!element.getSizing().isNone())
                canvas.clipPath(strokeStyle, paths[i]);
        }
        // Runs once, after all paths have been filled and stroked.
        super.drawShape();
        // Resets the canvas clip to none, so drawing that follows on the same canvas is not
        // limited by a clip left from this element.
        canvas.setClip(null);
    }


}
