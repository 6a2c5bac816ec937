/*
 * Builds a six-point arrow outline for one shape and draws the shape's text inside it. createPath2
 * turns the bounding rectangle into a path whose tip depth comes from the shape's first adjustment
 * value, and the variant decides which way the tip points. drawContent narrows the text rectangle
 * by half the line width, a padding and a font-based offset, then hands it to LabelUtil.drawText.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

import app.sheet.UnitConverter;

class ChevronRenderer extends ShapeRenderer5 {
    ChevronRenderer(RenderContext context, float x, float y, ShapeStyle2 element) {
        super(context, x, y, element);
    }

    @Override
    app.sheet.ShapePath createPath2(Rect bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // Horizontal inset of the arrow tip, from the first adjustment value or the default ratio
        float inset = width - (this.shape.itemList.items.size() > 0
                ? NumberConverter.toFloat(Integer.valueOf(((AdjustValue) this.shape.itemList.items.get(0)).getWidth())) / 21600.0f
                : 0.7343981f) * width;
        // The inset is the width minus ratio times width. An adjustment of 10800 gives ratio 0.5
        // and an inset of half the width; with no items and width 100, the default ratio gives
        // about 26.56.
        app.sheet.ShapePath path = new app.sheet.ShapePath();
        app.sheet.Point[] points = new app.sheet.Point[6];
        // Variants other than 1 to 4 match no case, so an empty path is returned.
        switch (this.shape.variant) {
            case 1:
            case 2:
                // For x=0, y=0, width 100, height 40 and inset 26.56, the points run (0,0),
                // (73.44,0), (100,20), (73.44,40), (0,40), (26.56,20). The tip is on the right and
                // the notch is on the left.
                points[0] = new app.sheet.Point(x, y);
                float right = x + width;
                points[1] = new app.sheet.Point(right - inset, y);
                float midY = y + (height / 2.0f);
                points[2] = new app.sheet.Point(right, midY);
                float innerX = right - inset;
                float bottom = height + y;
                points[3] = new app.sheet.Point(innerX, bottom);
                points[4] = new app.sheet.Point(x, bottom);
                points[5] = new app.sheet.Point(x + inset, midY);
                path.addPolygon(points);
                break;
            case 3:
            case 4:
                float rightEdge = width + x;
                // With the same numbers this gives (100,0), (26.56,0), (0,20), (26.56,40),
                // (100,40), (73.44,20), so the tip is on the left.
                points[0] = new app.sheet.Point(rightEdge, y);
                float tipX = x + inset;
                points[1] = new app.sheet.Point(tipX, y);
                float middleY = y + (height / 2.0f);
                points[2] = new app.sheet.Point(x, middleY);
                float tipX2 = tipX;
                float bottomY = height + y;
                points[3] = new app.sheet.Point(tipX2, bottomY);
                points[4] = new app.sheet.Point(rightEdge, bottomY);
                points[5] = new app.sheet.Point(rightEdge - inset, middleY);
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[5]);
                path.addLine(points[5], points[0]);
                break;
        }
        return path;
    }

    @Override
    void drawContent() throws Exception {
        this.canvas.reset();
        Rect bounds = this.shape.getRect();
        // Unless the line is auto-coloured, the bounds are inflated by minus half the line width
        // on each axis; a line width of 4 gives -2.
        if (!this.shape.getTimer().isAutoColor()) {
            bounds.inflate(-(this.shape.getTimer().getLineWidth() / 2.0f), -(this.shape.getTimer().getLineWidth() / 2.0f));
        }
        // Padding is a ninth of the shape width, so a width of 90 gives 10.
        float padding = this.shape.getRect().getWidth() / 9.0f;
        float fontOffset = LabelUtil.lineWidth(this.shape.getPaint().getSize());
        // Alignments 7 and 9 move the start right by the padding, plus the font offset when the
        // left margin truncates to 0. Alignments 0 and 8 shorten the width the same way, checking
        // the right margin. Other alignments keep the bounds.
        if (this.shape.getAlignment() == 7 || this.shape.getAlignment() == 9) {
            if (((int) this.shape.getMargins().getLeft()) == 0) {
                bounds.setX(bounds.getX() + fontOffset);
            }
            bounds.setX(bounds.getX() + padding);
        } else if (this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) {
            if (((int) this.shape.getMargins().getRight()) == 0) {
                bounds.setWidth(bounds.getWidth() - fontOffset);
            }
            bounds.setWidth(bounds.getWidth() - padding);
        }
        // Text that is exactly one newline is not drawn.
        if (this.shape.getText().equals("\n")) {
            return;
        }
        RenderContext context = this.canvas;
        ShapeStyle2 element = this.shape;
        LabelUtil.drawText(context, element, bounds, element.getText(), this.shape.getVerticalAlign(), this.shape.getPaint(), this.shape.getTextOptions(), this.shape.getAlignment(), this.shape.getWrap());
    }
}
