/*
 * Builds the outline of a double-headed vertical arrow inside the given bounds, shifted by
 * initialLeft and initialTop from DrawnShape. createPath turns the shape's adjustment values into
 * a shaft width x1 and a y1 whose distance from the bottom, h - y1, is the depth of each
 * arrowhead. It then returns an open three-line figure, a triangle, or a closed ten-point arrow,
 * depending on those two values.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

class UpDownArrowShape extends DrawnShape {

    UpDownArrowShape(RenderContext context, float x, float y, ShapeModel node) throws Exception {
        super(context, x, y, node);
    }

    @Override
    Path createPath(Rect bounds) {
        Path p = new Path();
        FloatPoint[] f = new FloatPoint[10];
        float x1, y1;

        // adjustment values are given in 1/100000 of the shape size
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            // x1 = width * first value / 100000, so a value of 50000 gives a shaft half as wide as
            // the shape.
            x1 = bounds.width() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000f;
            // bh is the height-to-width ratio held at 1 or more, so head depth h - y1 = h * second
            // value / (bh * 100000): width 100, height 200 and value 50000 give bh 2, y1 150 and a
            // 50-unit head.
            float bh = 1f;
            if (bounds.height() > bounds.width()) {
                bh = bounds.height() / bounds.width();
            }
            y1 = bounds.height() * (1f - (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / (bh * 100000)));
        } else {
            // Without values, both default to 50000 and bh is height / width with no lower bound:
            // width 100 and height 200 give x1 50, bh 2 and y1 150.
            x1 = bounds.width() * 0.5f;
            float bh = bounds.height() / bounds.width();
            y1 = bounds.height() * (1f - (50000f / (bh * 100000)));
        }

        // When x1 is not positive and y1 equals the bounds width, three unclosed lines are
        // returned: one across the middle and two from the right corners to the right-edge
        // midpoint.
        if ((x1 <= 0) && (y1 == bounds.width())) {
            f[0] = new FloatPoint(initialLeft, bounds.height() / 2f + initialTop);
            f[1] = new FloatPoint(bounds.width() + initialLeft, initialTop);
            f[2] = new FloatPoint(bounds.width() + initialLeft, bounds.height() / 2f + initialTop);
            f[3] = new FloatPoint(bounds.width() + initialLeft, bounds.height() + initialTop);

            p.addLine(f[0],f[2]);
            p.addLine(f[1],f[2]);
            p.addLine(f[2],f[3]);
            return p;

        } else if ((x1 <= 0) && (y1 <= 0)) {
            f[0] = new FloatPoint(initialLeft, initialTop);
            f[1] = new FloatPoint(bounds.width() + initialLeft, bounds.height() / 2f + initialTop);
            f[2] = new FloatPoint(initialLeft, bounds.height() + initialTop);

            p.addLine(f[0],f[1]);
            p.addLine(f[1],f[2]);
            p.addLine(f[2],f[0]);
            return p;
        } else {
            // Variants 1 to 4 compute the same ten points: head corners at h - y1 from the top and
            // at y1, tips at the top and bottom centres, and shaft edges at (w - x1) / 2 and (w -
            // x1) / 2 + x1.
            switch (this.element.getVariant()) {
                case 1:
                    f[0] = new FloatPoint(initialLeft, bounds.height() - y1 + initialTop);
                    f[1] = new FloatPoint(bounds.width() / 2f + initialLeft, initialTop);
                    f[2] = new FloatPoint(bounds.width() + initialLeft, bounds.height() - y1 + initialTop);
                    f[3] = new FloatPoint((bounds.width() - x1) / 2f + x1 + initialLeft, bounds.height() - y1 + initialTop);
                    f[4] = new FloatPoint((bounds.width() - x1) / 2f + x1 + initialLeft, initialTop + y1);
                    f[5] = new FloatPoint(bounds.width() + initialLeft, initialTop + y1);
                    f[6] = new FloatPoint(bounds.width() / 2f + initialLeft, bounds.height() + initialTop);
                    f[7] = new FloatPoint(initialLeft, initialTop + y1);
                    f[8] = new FloatPoint((bounds.width() - x1) / 2f + initialLeft, initialTop + y1);
                    f[9] = new FloatPoint((bounds.width() - x1) / 2f + initialLeft, bounds.height() - y1 + initialTop);
                    break;
                case 2:
                    f[0] = new FloatPoint(initialLeft, bounds.height() - y1 + initialTop);
                    f[1] = new FloatPoint(bounds.width() / 2f + initialLeft, initialTop);
                    f[2] = new FloatPoint(bounds.width() + initialLeft, bounds.height() - y1 + initialTop);
                    f[3] = new FloatPoint((bounds.width() - x1) / 2f + x1 + initialLeft, bounds.height() - y1 + initialTop);
                    f[4] = new FloatPoint((bounds.width() - x1) / 2f + x1 + initialLeft, initialTop + y1);
                    f[5] = new FloatPoint(bounds.width() + initialLeft, initialTop + y1);
                    f[6] = new FloatPoint(bounds.width() / 2f + initialLeft, bounds.height() + initialTop);
                    f[7] = new FloatPoint(initialLeft, initialTop + y1);
                    f[8] = new FloatPoint((bounds.width() - x1) / 2f + initialLeft, initialTop + y1);
                    f[9] = new FloatPoint((bounds.width() - x1) / 2f + initialLeft, bounds.height() - y1 + initialTop);

                    break;
                case 3:
                case 4:
                    f[0] = new FloatPoint(initialLeft, bounds.height() - y1 + initialTop);
                    f[1] = new FloatPoint(bounds.width() / 2f + initialLeft, initialTop);
                    f[2] = new FloatPoint(bounds.width() + initialLeft, bounds.height() - y1 + initialTop);
                    f[3] = new FloatPoint((bounds.width() - x1) / 2f + x1 + initialLeft, bounds.height() - y1 + initialTop);
                    f[4] = new FloatPoint((bounds.width() - x1) / 2f + x1 + initialLeft, initialTop + y1);
                    f[5] = new FloatPoint(bounds.width() + initialLeft, initialTop + y1);
                    f[6] = new FloatPoint(bounds.width() / 2f + initialLeft, bounds.height() + initialTop);
                    f[7] = new FloatPoint(initialLeft, initialTop + y1);
                    f[8] = new FloatPoint((bounds.width() - x1) / 2f + initialLeft, initialTop + y1);
                    f[9] = new FloatPoint((bounds.width() - x1) / 2f + initialLeft, bounds.height() - y1 + initialTop);
                    break;
            }

            // The points are joined in perimeter order (upper head, right shaft edge, lower head,
            // left shaft edge), and the path is then closed.
            p.addLine(f[0],f[1]);
            p.addLine(f[1],f[2]);
            p.addLine(f[2],f[3]);
            p.addLine(f[3],f[4]);
            p.addLine(f[4],f[5]);
            p.addLine(f[5],f[6]);
            p.addLine(f[6],f[7]);
            p.addLine(f[7],f[8]);
            p.addLine(f[8],f[9]);
            p.addLine(f[9],f[0]);
            p.closePath();
        }
        return p;
    }

}
