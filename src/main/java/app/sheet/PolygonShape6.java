/*
 * Builds a closed six-fold outline by alternating arcs on two concentric circles centred in the
 * given rectangle, one arc on each circle per side, then closing the path.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;

class PolygonShape6 extends DrawnShape {
  int sides=6;

  PolygonShape6(RenderContext d1,float left, float top, ShapeModel sA) throws Exception {
	super(d1,left,top, sA);
  }

  @Override
  ShapePath createPath(Rect delegate) {
    float rotation = (float) (Math.PI / sides);
    float ext = (float) (rotation * 180.0F / Math.PI);
    // The gap between circles is 10% of the shorter side, capped at 40; a 200×100 rectangle gives
    // insetD 10, inner radius 40 and outer radius 50.
    float insetD = (float) Math.min(40.0, Math.min(delegate.getWidth(), delegate.getHeight()) * 0.1);
    float p1R = (Math.min(delegate.getWidth(), delegate.getHeight())) / 2 - insetD;
    float p1R2 = p1R + insetD;
    // Outer arc angle is the inner arc length minus half the gap, divided by the outer radius;
    // with the numbers above, (40·π/6 − 5)/50 ≈ 0.319 rad ≈ 18.3°.
    float inset = (p1R * rotation - (insetD / 2)) / p1R2;
    float degPerInset = (float) (inset * 180.0F / Math.PI);
    // Centres the outer arc inside the following step of π/6, leaving equal margins of about 0.102
    // rad on each side in the example.
    float p2Offset = (rotation - inset) / 2;
    float startAngle = rotation / 2 - 1.5707964F;
    Point center = new Point(delegate.getX() + delegate.getWidth() / 2, delegate.getY() + delegate.getHeight() / 2);
    Rect main = new Bounds(center.getXCoord() - p1R, center.getYCoord() - p1R, 2 * p1R, 2 * p1R);
    Rect inset1 = new Bounds(center.getXCoord() - p1R - insetD, center.getYCoord() - p1R - insetD, 2 * p1R2, 2 * p1R2);
   
    ShapePath path = new ShapePath();
    float start;
    // each side takes an arc on the inner circle and one on the outer circle
    for (int i = 0; i < sides; i++) {
      start = (float) (startAngle * 180.0F / Math.PI);
      path.addArc(main, start, ext);
      start = (float) ((startAngle + rotation + p2Offset) * 180.0F / Math.PI);
      path.addArc(inset1, start, degPerInset);
      // Each side uses two steps of π/6, so six sides cover the full 2π.
      startAngle = startAngle + rotation + rotation;
    }
    path.close();
    return path;
  }
}
