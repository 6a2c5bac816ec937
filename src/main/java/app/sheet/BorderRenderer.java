/*
 * Draws a shape's fill, its outline and then its label, from paths built on the element's
 * rectangle offset by initialLeft and initialTop. The fill is drawn only when the cell format is
 * not default, and the outline only when the sizing is not empty. Each path takes a corner radius
 * from the first adjust value (in 1/100000 of the height) or, failing that, 24% of the height. A
 * radius of zero or less gives left and right vertical edges; any other radius gives four corner
 * arcs. The canvas clip is reset to null only after the label.
 */
package app.sheet;
import app.util.ValueConverter;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import geom2.Shape;

class BorderRenderer extends DrawnShape {
    BorderRenderer(RenderContext arg, float x, float y, ShapeModel item) throws Exception {
        super(arg, x, y, item);
    }

    @Override
    void drawElement() throws Exception {
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        // The pen comes from the element's sizing before either branch, but only the outline
        // branch uses it.
        DrawingPen shapeCanvas = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
        if (!this.element.getCellFormat().isDefault()) {
            new Rect(this.initialLeft, this.initialTop, this.element.getRect().getWidth(), this.element.getRect().getHeight());
            ShapePath shapePath = new ShapePath();
            FloatPoint[] points = new FloatPoint[4];
            float value;
            if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
                // For example, adjust value 50000 on a rectangle 100 high gives radius 50, so each
                // corner arc sits in a 100 by 100 box.
                value = this.element.getRect().getHeight() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
            } else {
                // With no adjust values, a height of 100 gives radius 24.
                value = this.element.getRect().getHeight() * 0.24F;
            }
            // A radius of zero or less draws only the left edge and the right edge as two lines,
            // with startFigure called between them.
            if (value <= 0.0F) {
                points[0] = new FloatPoint(this.initialLeft, this.initialTop);
                points[1] = new FloatPoint(this.initialLeft, this.element.getRect().getHeight() + this.initialTop);
                points[2] = new FloatPoint(this.element.getRect().getWidth() + this.initialLeft, this.initialTop);
                points[3] = new FloatPoint(this.element.getRect().getWidth() + this.initialLeft, this.element.getRect().getHeight() + this.initialTop);
                shapePath.addLine(points[0], points[1]);
                shapePath.startFigure();
                shapePath.addLine(points[2], points[3]);
            } else {
                // Arcs run clockwise from the top-right corner and close into one figure. Corners
                // come from initialLeft and initialTop plus width and height.
                float diameter = value * 2.0F;
                SizeF sz = new SizeF(diameter, diameter);
                FloatPoint location = new FloatPoint(this.initialLeft, this.initialTop);
                Rect bounds = new Rect(location, sz);
                // The box starts at the top-left, and each step moves only one coordinate. The
                // order of setX and setY calls therefore decides which corner each arc lands in.
                bounds.setX(this.element.getRect().getWidth() - diameter + this.initialLeft);
                shapePath.arcTo(bounds, 270.0F, 90.0F);
                bounds.setY(this.element.getRect().getHeight() - diameter + this.initialTop);
                shapePath.arcTo(bounds, 0.0F, 90.0F);
                bounds.setX(this.initialLeft);
                shapePath.arcTo(bounds, 90.0F, 90.0F);
                bounds.setY(this.initialTop);
                shapePath.arcTo(bounds, 180.0F, 90.0F);
                shapePath.closeSubpath();
            }
            // The fill is resolved from the cell format against the path, and drawFrame receives
            // both the fill and the same path.
            Shape shape = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), shapePath);
            this.canvas.drawFrame(shape, shapePath);
        }
        if (!this.element.getSizing().isEmpty()) {
            ShapePath shapePath = new ShapePath();
            FloatPoint points[] = new FloatPoint[4];
            float value;
            // The radius is derived exactly as for the fill, so both paths share one geometry.
            if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
                value = this.element.getRect().getHeight() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
            } else {
                value = this.element.getRect().getHeight() * 0.24F;
            }
            if (value <= 0.0F) {
                points[0] = new FloatPoint(this.initialLeft, this.initialTop);
                points[1] = new FloatPoint(this.initialLeft, this.element.getRect().getHeight() + this.initialTop);
                points[2] = new FloatPoint(this.element.getRect().getWidth() + this.initialLeft, this.initialTop);
                points[3] = new FloatPoint(this.element.getRect().getWidth() + this.initialLeft, this.element.getRect().getHeight() + this.initialTop);
                shapePath.addLine(points[0], points[1]);
                shapePath.startFigure();
                shapePath.addLine(points[2], points[3]);
            } else {
                float diameter = value * 2.0F;
                SizeF sz = new SizeF(diameter, diameter);
                FloatPoint location = new FloatPoint(this.initialLeft, this.initialTop);
                Rect bounds = new Rect(location, sz);
                bounds.setX(this.element.getRect().getWidth() - diameter + this.initialLeft);
                shapePath.arcTo(bounds, 270.0F, 90.0F);
                bounds.setY(this.element.getRect().getHeight() - diameter + this.initialTop);
                shapePath.arcTo(bounds, 0.0F, 90.0F);
                // Unlike the fill path, this one calls startFigure after the two right arcs and
                // again after the two left arcs. It never calls closeSubpath, so the outline path
                // is not closed as the fill path is.
                shapePath.startFigure();
                bounds.setX(this.initialLeft);
                shapePath.arcTo(bounds, 90.0F, 90.0F);
                bounds.setY(this.initialTop);
                shapePath.arcTo(bounds, 180.0F, 90.0F);
                shapePath.startFigure();
            }
            // Draws the outline: the canvas's clipPath strokes the path with the shape's pen.
            this.canvas.clipPath(shapeCanvas, shapePath);
        }
        // The label is drawn last, after both paths, and the clip is cleared only after it.
        super.drawLabel();
        this.canvas.setClip(null);
    }
}
