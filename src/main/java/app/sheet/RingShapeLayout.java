/*
 * Outlines a ring as 24 zigzag segments around an ellipse that fills the bounds. Each 15-degree
 * step runs from the outer ellipse in to an inner ellipse at its middle angle and back out. The
 * first adjust value sets the inner ellipse's size, in 1/100000 of the height, and defaults to
 * 38542.
 */
package app.sheet;

import app.sheet.ShapePath;
import geom2.Rect;

class RingShapeLayout extends DrawnShape {

    RingShapeLayout(RenderContext canvas, float scaleX, float scaleY, ShapeModel element) throws Exception {
        super(canvas, scaleX, scaleY, element);
    }

    @Override
    ShapePath createPath(Rect bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float adj = 38542.0f;
        // d always equals the height: the min when width is larger, the max otherwise.
        float d = width > height ? Math.min(width, height) : Math.max(width, height);
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            adj = NumberConverter.toFloat(element.getAdjustValues().items.get(0));
        }
        float thickness = d * adj / 100000.0f;
        // This reduces to twice the thickness. Example: height 100 with the default gives
        // thickness 38.542 and height2 77.084; width 200 then gives width2 154.168, keeping the
        // outer aspect ratio.
        float height2 = height - (bounds.getHeight() / 2.0f - thickness) * 2.0f;
        float width2 = height2 * width / height;

        ShapePath path = new ShapePath();
        app.sheet.Point[] corners = new app.sheet.Point[3];

        // 24 segments of 15 degrees; each bends through the inner ellipse at its middle angle.
        int i = 0;
        while (i < 24) {
            double cx = width / 2.0f + x;
            double cy = y + height / 2.0f;
            double startAngle = i * 15;
            // The sine is negated, so angle 90 lands at cy minus half the height. Coordinates are
            // truncated to int.
            corners[0] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(startAngle)) * width / 2.0),
                    (int) (-Math.sin(AngleMath.toRadians(startAngle)) * height / 2.0 + cy));
            // Incrementing here both advances the loop and gives the end angle, so the last
            // segment ends at 360 and closes the ring.
            double endAngle = ++i * 15;
            corners[2] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(endAngle)) * width / 2.0),
                    (int) (-Math.sin(AngleMath.toRadians(endAngle)) * height / 2.0 + cy));
            double midAngle = startAngle + 7.5;
            corners[1] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(midAngle)) * width2 / 2.0),
                    (int) (cy + -Math.sin(AngleMath.toRadians(midAngle)) * height2 / 2.0));
            path.addLine(corners[0], corners[1]);
            path.addLine(corners[1], corners[2]);
        }
        return path;
    }
}
