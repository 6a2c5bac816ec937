/*
 * Approximates an ellipse filling the bounds with sixteen straight segments. Eight outer points
 * lie on the ellipse at 45-degree steps, and each pair is joined through an inner point at the
 * half angle on a smaller ellipse with the same proportions. The first adjust value, or 38542
 * without one, over 100000 sets how large that inner ellipse is. All points are truncated to whole
 * numbers, and the path is returned unclosed.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Bounds;
import app.sheet.Point;
import app.sheet.ShapePath;

class RoundedEllipseShape
extends DrawnShape {
    RoundedEllipseShape(RenderContext dc, float f, float f2, ShapeModel shape) throws Exception {
        super(dc, f, f2, shape);
    }

    @Override
    ShapePath createPath(Rect bounds2) {
        float f;
        float f2 = bounds2.getLeft();
        float f3 = bounds2.getTop();
        float f4 = bounds2.getWidth();
        float f5 = bounds2.getHeight();
        float f6 = 38542.0f;
        if (this.element.getAdjustValues() != null) {
            if (this.element.getAdjustValues().items.size() > 0) {
                // In every branch f ends up equal to the height f5, since the minimum is taken
                // only when the width is larger.
                f = f4 > f5 ? Math.min(f4, f5) : Math.max(f4, f5);
                f6 = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0));
            } else {
                f = f4 > f5 ? Math.min(f4, f5) : Math.max(f4, f5);
            }
        } else {
            f = f4 > f5 ? Math.min(f4, f5) : Math.max(f4, f5);
        }
        float f7 = f * f6 / 100000.0f;
        // This simplifies to twice f7, the inner ellipse's vertical diameter: height 100 with the
        // default 38542 gives 77.084.
        float f8 = bounds2.getHeight() - (bounds2.getHeight() / 2.0f - f7) * 2.0f;
        // Scaling by width over height keeps the inner ellipse's proportions; width 200 with the
        // numbers above gives 154.168.
        float f9 = f8 * f4 / f5;
        ShapePath path = new ShapePath();
        Point[] ptArray = new Point[]{null, null, null};
        // eight segments, each bending through an inner point halfway between two 45-degree steps
        for (int i = 0; i < 8; ++i) {
            // Angle 0 is the middle of the right edge, and subtracting the sine makes the angles
            // run counter-clockwise on a y-down screen.
            ptArray[0] = new Point((int)((double)(f4 / 2.0f + f2) + (double)f4 * Math.cos(AngleMath.toRadians(45 * i)) / 2.0), (int)((double)(f3 + f5 / 2.0f) - (double)f5 * Math.sin(AngleMath.toRadians(45 * i)) / 2.0));
            ptArray[2] = new Point((int)((double)(f4 / 2.0f + f2) + (double)f4 * Math.cos(AngleMath.toRadians(45 * (i + 1))) / 2.0), (int)((double)(f3 + f5 / 2.0f) - (double)f5 * Math.sin(AngleMath.toRadians(45 * (i + 1))) / 2.0));
            ptArray[1] = new Point((int)((double)(f4 / 2.0f + f2) + (double)f9 * Math.cos(AngleMath.toRadians(45 * i + 22.5)) / 2.0), (int)((double)(f3 + f5 / 2.0f) - (double)f8 * Math.sin(AngleMath.toRadians(45 * i + 22.5)) / 2.0));
            path.addLine(ptArray[0], ptArray[1]);
            path.addLine(ptArray[1], ptArray[2]);
        }
        return path;
    }
}
