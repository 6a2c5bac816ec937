/*
 * Builds the outline of a hexagon with flat top and bottom edges. The inset of the slanted corners
 * comes from the shape's first adjustment value when one exists, otherwise 24% of the shorter
 * side. An inset of zero or less gives a plain rectangle.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.Point;

class HexagonShape extends ShapeRenderer5 {

  HexagonShape(RenderContext painter, float x, float y, ShapeStyle2 shape) {
    super(painter, x, y, shape);
  }

  @Override
  ShapePath createPath2(Rect bounds) {
	  Point[] bp = null;
	  ShapePath p = new ShapePath();

	  float offset;
    if (shape.itemList.items.size() > 0) {
      // The adjustment is a fraction of 21600 of the shorter side: for a 100x50 box, 5400 gives 50
      // * 5400 / 21600 = 12.5.
      offset = Math.min(bounds.getWidth(), bounds.getHeight())
       * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0))
       .getWidth()) / 21600f;
    } else {
      offset = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.24f;
    }
    if (offset <= 0) {
      p.addRectangle(bounds);
    } else {
      // Points run clockwise from top-left, measured from originalLeft/originalTop; the default
      // inset on a 100x50 box gives x = 12, 88, 100, 88, 12, 0.
      bp = new Point[]{new Point(originalLeft + offset, originalTop),
       new Point(bounds.getWidth() - offset + originalLeft, originalTop),
       new Point(bounds.getWidth() + originalLeft, bounds.getHeight() / 2f + originalTop),
       new Point(bounds.getWidth() - offset + originalLeft, bounds.getHeight() + originalTop),
       new Point(offset + originalLeft, bounds.getHeight() + originalTop),
       new Point(originalLeft, bounds.getHeight() / 2f + originalTop)};
      p.addLine(bp[0], bp[1]);
      p.addLine(bp[1], bp[2]);
      p.addLine(bp[2], bp[3]);
      p.addLine(bp[3], bp[4]);
      p.addLine(bp[4], bp[5]);
      p.addLine(bp[5], bp[0]);
    }
    p.closeFigure();
    return p;
  }

}
