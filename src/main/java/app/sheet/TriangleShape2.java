/*
 * Draws a triangle with its base along the top edge of the bounds and its apex at the bottom
 * centre, with label text in the top-middle quarter.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class TriangleShape2 extends DrawnShape {
   TriangleShape2(RenderContext context, float width, float height, ShapeModel model) throws Exception {
      super(context, width, height, model);
   }

   private Rect shrinkRect(Rect bounds) {
      // The text box is the middle half of the width and the upper half of the height, so bounds
      // (0, 0, 100, 60) give (25, 0, 50, 30).
      float left = bounds.getLeft() + bounds.getWidth() / 4.0F;
      float top = bounds.getTop();
      return new Rect(left, top, bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F);
   }

   @Override
   Path createPath(Rect bounds) {
      float left = bounds.getLeft();
      float top = bounds.getTop();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      FloatPoint[] points = new FloatPoint[3];
      points[0] = new FloatPoint(left, top);
      points[1] = new FloatPoint(left + width, top);
      points[2] = new FloatPoint(left + width / 2.0F, top + height);
      Path path = new Path();
      path.setPoints(points);
      return path;
   }

   @Override
   void drawLabelText(Rect bounds) throws Exception {
      super.drawLabelText(this.shrinkRect(bounds));
   }
}
