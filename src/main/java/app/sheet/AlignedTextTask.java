/*
 * Builds a slanted four-sided outline for a shape and draws the shape's text inside its rectangle.
 * createPath2 turns the first adjustment value, or a default share of the width, into a horizontal
 * slant. drawContent grows, narrows and shifts the rectangle before passing it to
 * LabelUtil.drawText.
 */
package app.sheet;

class AlignedTextTask extends ShapeRenderer5 {

    AlignedTextTask(RenderContext canvas, float originalLeft, float originalTop, ShapeStyle2 shape) {
        super(canvas, originalLeft, originalTop, shape);
    }

    @Override
    ShapePath createPath2(geom2.Rect bounds) {
        float trapeziumAdjust;
        ShapePath shape = new ShapePath();
        if (this.shape.itemList.items.size() > 0) {
            // The adjustment is in 1/21600 of the width: a width of 200 with an adjustment of 5400
            // gives a slant of 50.
            trapeziumAdjust = bounds.getWidth() * UnitConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
        } else {
            // Without adjustments the slant is about a quarter of the width, so a width of 200
            // gives about 50.9.
            trapeziumAdjust = bounds.getWidth() * 0.25444445f;
        }
        // A slant of zero or less gives a plain rectangle.
        if (trapeziumAdjust <= 0.0f) {
            shape.addRect(bounds);
        } else {
            geom2.FloatPoint[] points = new geom2.FloatPoint[4];
            // Variants 1 and 3 start the top edge the slant in from the left and end the bottom
            // edge the slant short of the right, and variants 2 and 4 mirror that. Positions come
            // from originalLeft and originalTop, and only the size comes from bounds.
            switch (this.shape.variant) {
                case 1:
                    points[0] = new geom2.FloatPoint(this.originalLeft + trapeziumAdjust, this.originalTop);
                    points[1] = new geom2.FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop);
                    points[2] = new geom2.FloatPoint(bounds.getWidth() - trapeziumAdjust + this.originalLeft, this.originalTop + bounds.getHeight());
                    points[3] = new geom2.FloatPoint(this.originalLeft, this.originalTop + bounds.getHeight());
                    break;
                case 2:
                case 4:
                    points[0] = new geom2.FloatPoint(this.originalLeft, this.originalTop);
                    points[1] = new geom2.FloatPoint(bounds.getWidth() - trapeziumAdjust + this.originalLeft, this.originalTop);
                    points[2] = new geom2.FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + bounds.getHeight());
                    points[3] = new geom2.FloatPoint(this.originalLeft + trapeziumAdjust, this.originalTop + bounds.getHeight());
                    break;
                case 3:
                    points[0] = new geom2.FloatPoint(this.originalLeft + trapeziumAdjust, this.originalTop);
                    points[1] = new geom2.FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop);
                    points[2] = new geom2.FloatPoint(bounds.getWidth() - trapeziumAdjust + this.originalLeft, this.originalTop + bounds.getHeight());
                    points[3] = new geom2.FloatPoint(this.originalLeft, this.originalTop + bounds.getHeight());
                    break;
            }
            shape.addLine(points[0], points[1]);
            shape.addLine(points[1], points[2]);
            shape.addLine(points[2], points[3]);
            shape.addLine(points[3], points[0]);
        }
        shape.close();
        return shape;
    }

    @Override
    void drawContent() throws Exception {
        this.canvas.reset();
        geom2.Rect bounds = this.shape.getRect();
        if (!this.shape.getTimer().isEmpty()) {
            // A negative inset grows the rectangle by half the line width on each side, so a line
            // width of 4 adds 2 per side.
            bounds.inset(-(this.shape.getTimer().getLineWidth() / 2.0F), -(this.shape.getTimer().getLineWidth() / 2.0F));
        }
        float inset = this.shape.getRect().getWidth() / 4.0F;
        float h = LabelUtil.measureInset(this.shape.getPaint().getFontSize());
        // Alignments 7 and 9 shift x right, and alignments 0 and 8 shrink the width. Each moves by
        // a quarter of the width, plus the font-based h when that side's margin truncates to 0.
        if (this.shape.getAlignment() == 7 || this.shape.getAlignment() == 9) {
            if (((int) this.shape.getMargins().getLeft()) == 0)
                bounds.setX(bounds.getX() + h);
            bounds.setX(bounds.getX() + inset);
        } else if (this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) {
            if (((int) this.shape.getMargins().getRight()) == 0)
                bounds.setWidth(bounds.getWidth() - h);
            bounds.setWidth(bounds.getWidth() - inset);
        }
        bounds.setX(bounds.getX() + (float) this.shape.getMargins().getLeft());
        bounds.setY(bounds.getY() + (float) this.shape.getMargins().getTop());
        // A text made of only a newline is skipped, after the canvas has already been reset.
        if (this.shape.getText().equals("\n")) return;
        LabelUtil.drawText(this.canvas, this.shape, bounds, this.shape.getText(), this.shape.getVerticalAlign(), this.shape.getPaint(), this.shape.getTextOptions(), this.shape.getAlignment(), this.shape.getWrap());
    }
}
