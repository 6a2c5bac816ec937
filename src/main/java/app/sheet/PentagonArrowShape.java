/*
 * Builds a five-point arrow outline for the given rectangle and draws the shape's label text.
 * createPath2 points the arrow right for variants 1 and 2 and left for 3 and 4. The depth of the
 * arrowhead comes from the first adjust value. drawContent resets the canvas, shifts and trims the
 * text rectangle for line width, alignment and angle, and then passes it to LabelUtil.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.UnitConverter;

class PentagonArrowShape extends ShapeRenderer5 {

    PentagonArrowShape(RenderContext c, float x, float y, ShapeStyle2 ds) {
        super(c, x, y, ds);
    }

    @Override
    Path createPath2(Rect r) {
        float ax;
        float x = r.getX();
        float y = r.getY();
        float w = r.getWidth();
        float h = r.getHeight();
        // The adjust value scaled by 21600 gives aw, the fraction of the width taken by the body.
        // arrowWidth is the remainder, the depth of the point. With no adjust values and w=100,
        // arrowWidth = 100 - 73.583335 ≈ 26.42.
        float aw = this.shape.itemList.items.size() > 0 ? (UnitConverter.scaleFraction(Integer.valueOf(((AdjustValue)this.shape.itemList.items.get(0)).getWidth())) / 21600.0F) : 0.73583335F;
        float arrowWidth = w - aw * w;
        Path path = new Path();
        FloatPoint[] points = new FloatPoint[5];
        // Any other variant leaves the path empty.
        switch (this.shape.variant) {
            case 1:
            case 2:
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(w + x - arrowWidth, y);
                // The tip sits at the middle of the right edge. Points 1 and 3 mark where the body
                // ends, arrowWidth in from the right.
                points[2] = new FloatPoint(w + x, y + h / 2.0F);
                points[3] = new FloatPoint(w + x - arrowWidth, y + h);
                points[4] = new FloatPoint(x, y + h);
                path.addPolygon(points);
                break;
            case 3:
            case 4:
                // The tip is on the left edge, and the square end is at x+w.
                ax = x + arrowWidth;
                points[0] = new FloatPoint(w + x, y);
                points[1] = new FloatPoint(ax, y);
                points[2] = new FloatPoint(x, y + h / 2.0F);
                points[3] = new FloatPoint(ax, y + h);
                points[4] = new FloatPoint(w + x, y + h);
                // The outline is built from five separate lines rather than addPolygon. The last
                // line runs from points[4] back to points[0] to close it.
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[0]);
                break;
        }
        return path;
    }

    @Override
    void drawContent() throws Exception {
        this.canvas.reset();
        Rect r = this.shape.getRect();
        // A non-automatic colour moves the rectangle up and left by half the line width. A width
        // of 4 shifts it by 2 on both axes.
        if (!this.shape.getTimer().isAutoColor())
            r.translate(-(this.shape.getTimer().getLineWidth() / 2.0F), -(this.shape.getTimer().getLineWidth() / 2.0F));
        int topSpacing = 0;
        float th = LabelUtil.lineWidth(this.shape.getPaint().getSize());
        // For alignments 7 and 9 the text is moved right by the line width th, but only when the
        // left margin truncates to 0.
        if (this.shape.getAlignment() == 7 || this.shape.getAlignment() == 9) {
            if ((int)this.shape.getMargins().getLeft() == 0)
                r.setX(r.getX() + th);
            r.setX(r.getX() + topSpacing);
        } else if (this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) {
            if ((int)this.shape.getMargins().getTop() == 0)
                r.setWidth(r.getWidth() - th);
            r.setWidth(r.getWidth() - topSpacing);
        }
        // At a 270-degree angle the text is moved down by a fixed 11 units.
        if (this.shape.getAngle() == 270)
            r.setY(r.getY() + 11.0F);
        // A text that is exactly one newline draws nothing. This check runs after the rectangle
        // has been adjusted.
        if (this.shape.getText().equals("\n"))
            return;
        LabelUtil.drawText(this.canvas, this.shape, r, this.shape.getText(), this.shape.getVerticalAlign(), this.shape.getPaint(), this.shape.getTextOptions(), this.shape.getAlignment(), this.shape.getWrap());
    }
}
