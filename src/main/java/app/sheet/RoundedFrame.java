/*
 * Draws a shape built from a vertical centre line broken at a middle point, with arcs of height 2
 * * radius at its top, at its bottom and on both sides of the middle, then draws the shape's
 * content. radius and middle come from the shape's adjust values, scaled to its height. The fill
 * path and the stroked outline are drawn separately. Variants 3 and 4 mirror the arcs of 1 and 2.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class RoundedFrame extends ShapeRenderer5 {
    RoundedFrame(RenderContext canvas, float left, float top, ShapeStyle2 drawInfo) {
        super(canvas, left, top, drawInfo);
    }

    @Override
    void drawShape() throws Exception {
        float left = this.left;
        float top = this.top;
        float width = this.shape.getRect().width();
        float height = this.shape.getRect().height();
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        Rect bounds = new Rect(left, top, width, height);
        Shape fillShape = LabelUtil.toShape(this.shape.getStateMachine(), bounds);
        DrawingPen pen = LabelUtil.toCanvas(this.shape.getTimer());
        // With two adjust items, the first gives radius and the second gives middle. With one
        // item, its height selects which of the two it sets: 0x147 for radius, 0x148 for middle.
        // Each value is converted to points and scaled by height / 21600. The defaults are height
        // / 10 for radius and half the height for middle. Example: height 100 with no items gives
        // radius 10 and middle 50.
        float radius = this.shape.itemList.items.size() != 0x2
                ? this.shape.itemList.items.size() == 0x1 && ((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 0x147
                        ? UnitConverter.toPoints(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0f
                        : height / 10.0f
                : UnitConverter.toPoints(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0f;
        float middle = this.shape.itemList.items.size() == 0x2
                ? UnitConverter.toPoints(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0f
                : this.shape.itemList.items.size() == 0x1 && ((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 0x148
                        ? UnitConverter.toPoints(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0f
                        : 3.0f * height / 6.0f;
        switch (this.shape.variant) {
            case 1: 
            case 2: {
                // The fill path is built only when the state machine does not ask for a
                // recalculation; fillShape supplies the fill.
                if (!this.shape.getStateMachine().needsRecalc()) {
                    ShapePath path = new ShapePath();
                    path.addArc(left + (width / 2f), top, width, 2f * radius, 270f, -90f);
                    path.addLine(left + (width / 2f), top + radius, left + (width / 2f), (top + middle) - radius);
                    path.addArc(left - (width / 2f), (top + middle) - 2f * radius, width, 2f * radius, 0f, 90f);
                    path.addArc(left - (width / 2f), top + middle, width, 2f * radius, 270f, 90f);
                    path.addLine(left + (width / 2f), top + middle + radius, left + (width / 2f), (top + height) - radius);
                    path.addArc(left + (width / 2f), (top + height) - 2f * radius, width, 2f * radius, 180f, -90f);
                    path.close();
                    this.canvas.drawFrame(fillShape, path);
                }
                // An auto-colour pen skips the outline, but the content below is still drawn.
                if (this.shape.getTimer().isAutoColor()) {
                    break;
                }
                // The outline repeats the path's four arcs one by one. It then draws the two
                // straight segments through drawEllipse, using the same coordinates as the path's
                // lines.
                this.canvas.drawCurveFill(pen, left + (width / 2f), top, width, 2f * radius, 270f, -90f);
                this.canvas.drawCurveFill(pen, left - (width / 2f), (top + middle) - 2f * radius, width, 2f * radius, 0f, 90f);
                this.canvas.drawCurveFill(pen, left - (width / 2f), top + middle, width, 2f * radius, 270f, 90f);
                this.canvas.drawCurveFill(pen, left + (width / 2f), (top + height) - 2f * radius, width, 2f * radius, 180f, -90f);
                this.canvas.drawEllipse(pen, left + (width / 2f), top + radius, left + (width / 2f), (top + middle) - radius);
                this.canvas.drawEllipse(pen, left + (width / 2f), top + middle + radius, left + (width / 2f), (top + height) - radius);
                break;
            }
            case 3: 
            case 4: {
                if (!this.shape.getStateMachine().needsRecalc()) {
                    ShapePath path = new ShapePath();
                    // Same layout as cases 1 and 2, with each arc box moved to the other side of
                    // the centre line and its angles changed to match.
                    path.addArc(left - (width / 2f), top, width, 2f * radius, 270f, 90f);
                    path.addLine(left + (width / 2f), top + radius, left + (width / 2f), (top + middle) - radius);
                    path.addArc(left + (width / 2f), (top + middle) - 2f * radius, width, 2f * radius, 180f, -90f);
                    path.addArc(left + (width / 2f), top + middle, width, 2f * radius, 270f, -90f);
                    path.addLine(left + (width / 2f), top + middle + radius, left + (width / 2f), (top + height) - radius);
                    path.addArc(left - (width / 2f), (top + height) - 2f * radius, width, 2f * radius, 0, 90f);
                    path.close();
                    this.canvas.drawFrame(fillShape, path);
                }
                if (this.shape.getTimer().isAutoColor()) {
                    break;
                }
                this.canvas.drawCurveFill(pen, left - (width / 2f), top, width, 2f * radius, 270f, 90f);
                this.canvas.drawCurveFill(pen, left + (width / 2f), (top + middle) - 2f * radius, width, 2f * radius, 180f, -90f);
                this.canvas.drawCurveFill(pen, left + (width / 2f), top + middle, width, 2f * radius, 270f, -90f);
                this.canvas.drawCurveFill(pen, left - (width / 2f), (top + height) - 2f * radius, width, 2f * radius, 0f, 90f);
                this.canvas.drawEllipse(pen, left + (width / 2f), top + radius, left + (width / 2f), (top + middle) - radius);
                this.canvas.drawEllipse(pen, left + (width / 2f), top + middle + radius, left + (width / 2f), (top + height) - radius);
                break;
            }
        }
        // Content is drawn for every variant, including ones the switch does not handle, and the
        // clip is reset with null afterwards.
        super.drawContent();
        this.canvas.setClip(null);
    }
}
