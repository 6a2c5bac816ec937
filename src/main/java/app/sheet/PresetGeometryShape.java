/*
 * Draws a preset geometry from fixed guide, vertex, path and range tables, in which only the first
 * adjust value varies per element. The constructor installs one of three flip matrices based on
 * the variant. drawElement builds the paths for the element rectangle placed at initialLeft and
 * initialTop, fills and strokes each path, draws the label, and then clears the clip. drawWithClip
 * shrinks the text rectangle to the one inscribed in an ellipse spanning the element rectangle
 * before passing it up.
 */
package app.sheet;

import geom2.Rect;

import geom2.AffineMatrix;
import app.sheet.ShapePath;
import geom2.Bounds;
import geom2.Shape;
import app.sheet.UnitConverter;
import geom2.DrawingPen;

class PresetGeometryShape extends DrawnShape {
    
    PresetGeometryShape(RenderContext ctx, float x, float y, ShapeModel n) throws Exception {
        super(ctx, x, y, n);
        // Set flip transform based on rotation value
        AffineMatrix flip = null;
        int cycle = element.getVariant(); // flip code 2, 3 or 4 selects one of three flip transforms
        switch (cycle) {
            case 2:
                // Flip vertically
                flip = new AffineMatrix(1, 0, 0, -1, 0, element.getBounds().getHeight());
                break;
            case 3:
                // Reverse both directions by rotating 180 degrees
                flip = new AffineMatrix(-1, 0, 0, -1, element.getBounds().getWidth(), element.getBounds().getHeight());
                break;
            case 4:
                // Flip horizontally
                flip = new AffineMatrix(-1, 0, 0, 1, element.getBounds().getWidth(), 0);
                break;
            default:
                // Any other variant leaves the canvas untouched.
                return;
        }
        canvas.reset();
        canvas.setStroke(flip);
    }

    @Override
    void drawElement() throws Exception {
        // Without adjust values the guide takes 100000; otherwise only the first item is read and
        // converted to a long.
        long adjval = 100000;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            adjval = NumberConverter.toLong(element.getAdjustValues().items.get(0));
        }
        // Every table entry except the adj guide is constant, so each draw rebuilds identical
        // tables apart from adjval.
        ShapeFormulaSet helper = new ShapeFormulaSet(new GeometryGuide[]{
            new GeometryGuide("adj", adjval)
        }, new ShapeVertex[]{
            new ShapeVertex("a", (byte) 11, 0, 27273042316901L, 200000, false),
            new ShapeVertex("r2", (byte) 14, 2, 0, 0, false),
            new ShapeVertex("tw", (byte) 0, -27273042329630L, -27273042329613L, 1, false),
            new ShapeVertex("th", (byte) 0, -27273042329631L, -27273042329613L, 1, false),
            new ShapeVertex("sw", (byte) 0, -27273042329614L, -27273042329612L, 100000, false),
            new ShapeVertex("sh", (byte) 0, -27273042329615L, -27273042329612L, 100000, false),
            new ShapeVertex("dx1", (byte) 7, -27273042329616L, 2700000, 0, false),
            new ShapeVertex("dy1", (byte) 13, -27273042329617L, 2700000, 0, false),
            new ShapeVertex("x1", (byte) 1, -27273042329606L, -27273042329618L, 0, false),
            new ShapeVertex("y1", (byte) 1, -27273042329607L, 0, -27273042329619L, false),
            new ShapeVertex("x2", (byte) 2, -27273042329606L, -27273042329620L, 2, false),
            new ShapeVertex("y2", (byte) 2, -27273042329607L, -27273042329621L, 2, false),
            new ShapeVertex("idx", (byte) 7, -27273042329630L, 2700000, 0, false),
            new ShapeVertex("idy", (byte) 13, -27273042329631L, 2700000, 0, false),
            new ShapeVertex("il", (byte) 1, -27273042329606L, 0, -27273042329624L, false),
            new ShapeVertex("ir", (byte) 1, -27273042329606L, -27273042329624L, 0, false),
            new ShapeVertex("it", (byte) 1, -27273042329607L, 0, -27273042329625L, false),
            new ShapeVertex("ib", (byte) 1, -27273042329607L, -27273042329625L, 0, false),
            new ShapeVertex("wd2", (byte) 0, -27273042329602L, 1, 2, true),
            new ShapeVertex("hd2", (byte) 0, -27273042329603L, 1, 2, true),
            new ShapeVertex("cd4", (byte) 0, -27273042329601L, 1, 4, true),
            new ShapeVertex("cd2", (byte) 0, -27273042329601L, 1, 2, true),
            new ShapeVertex("3cd4", (byte) 0, -27273042329601L, 3, 4, true)
        }, new ScheduledRange[]{
            new ScheduledRange(-27273042329610L, -27273042329607L, 0L),
            new ScheduledRange(-27273042329627L, -27273042329629L, -27273042329632L),
            new ScheduledRange(-27273042329606L, -27273042329611L, -27273042329632L),
            new ScheduledRange(-27273042329626L, -27273042329629L, -27273042329632L),
            new ScheduledRange(-27273042329608L, -27273042329607L, -27273042329633L),
            new ScheduledRange(-27273042329626L, -27273042329628L, -27273042329634L),
            new ScheduledRange(-27273042329606L, -27273042329609L, -27273042329634L),
            new ScheduledRange(-27273042329620L, -27273042329621L, -27273042329634L)
        }, new PathSegment[]{
            new PathSegment(false, 27273042316901L, 0, 200000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329620L, -27273042329609L)
        }, new ShapePath[]{
            new ShapePath(new byte[]{1, 3, 4, 4, 3, 3, 0}, new long[]{-27273042329608L, -27273042329607L, -27273042329630L, -27273042329631L, -27273042329633L, -27273042329632L, -27273042329622L, -27273042329609L, -27273042329620L, -27273042329621L, -27273042329610L, -27273042329623L, -27273042329610L, -27273042329607L, -27273042329630L, -27273042329631L, 0L, -27273042329632L, -27273042329630L, -27273042329631L, -27273042329632L, -27273042329632L}, 0, 0, (byte) 1, true, true)
        }, new LongPair(-27273042329626L, -27273042329628L), new LongPair(-27273042329627L, -27273042329629L));
        helper.setSource(0);
        // The rectangle takes its origin from initialLeft and initialTop rather than from the
        // element position, with the element's own width and height.
        float x = initialLeft;
        float y = initialTop;
        float cx = element.getRect().getWidth();
        float cy = element.getRect().getHeight();
        Rect r = new Bounds(x, y, cx, cy);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);
        DrawingPen pen = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        ShapePath[] shapeSet = helper.buildPaths(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        int shapeCount = shapeSet.length;
        // With no paths the method returns before drawing the label and before the clip is
        // cleared.
        if (shapeCount == 0) {
            return;
        }
        // Each path is filled only for a non-default cell format, then stroked through clipPath
        // with the pen unless the sizing is none.
        for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
            if (!element.getCellFormat().isDefault()) {
                Shape fill = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), shapeSet[shapeIndex]);
                canvas.drawFrame(fill, shapeSet[shapeIndex]);
            }
            if (!element.getSizing().isNone()) {
                canvas.clipPath(pen, shapeSet[shapeIndex]);
            }
        }
        // The label is drawn once after all paths, and the clip is reset to null afterwards.
        super.drawLabel();
        canvas.setClip(null);
    }

    @Override
    Rect drawWithClip(Rect o) {
        // The factor is 0.5 - sqrt(2)/4, about 0.14645, so a 200 by 100 rectangle loses about
        // 29.29 and 14.64 on each side and becomes about 141.42 by 70.71, which is the size
        // divided by sqrt(2).
        float factor = 0.5f - (float) Math.sqrt(2) / 4f;
        float diffx = this.element.getRect().getWidth() * factor;
        float diffy = this.element.getRect().getHeight() * factor;
        // The incoming rectangle is modified in place before it is handed to the base class.
        o.setX(o.getX() + diffx);
        o.setY(o.getY() + diffy);
        o.setWidth(o.getWidth() - 2 * diffx);
        o.setHeight(o.getHeight() - 2 * diffy);
        return super.drawWithClip(o);
    }
    
}
