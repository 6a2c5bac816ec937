/*
 * Draws a rectangle with one corner cut off, forming a pentagon; each cut takes 20% of the width
 * and of the height, and the element type picks the corner. Label text is drawn in the lower 80%
 * of the bounds whichever corner is cut.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class PentagonShape2 extends DrawnShape {
   PentagonShape2(RenderContext context, float width, float height, ShapeModel model) throws Exception {
      super(context, width, height, model);
   }

   private Rect shiftRect(Rect bounds) {
      float left = bounds.getLeft();
      // Example: bounds with top 0 and height 100 give a full-width text rectangle starting at 20
      // with height 80.
      float top = bounds.getTop() + bounds.getHeight() * 0.2F;
      return new Rect(left, top, bounds.getWidth(), bounds.getHeight() * 0.8F);
   }

   @Override
   Path createPath(Rect bounds) {
      float left = bounds.getLeft();
      float top = bounds.getTop();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      FloatPoint[] points = new FloatPoint[5];
      // the type selects the corner that is cut off
      switch(this.element.getType()) {
      case 1:
         points[0] = new FloatPoint(left + width * 0.2F, top);
         points[1] = new FloatPoint(left + width, top);
         points[2] = new FloatPoint(left + width, top + height);
         points[3] = new FloatPoint(left, top + height);
         points[4] = new FloatPoint(left, top + height * 0.2F);
         break;
      case 2:
         points[0] = new FloatPoint(left, top);
         points[1] = new FloatPoint(left + width, top);
         points[2] = new FloatPoint(left + width, top + height);
         points[3] = new FloatPoint(left + width * 0.2F, top + height);
         points[4] = new FloatPoint(left, top + height * 0.8F);
         break;
      case 3:
         points[0] = new FloatPoint(left, top);
         points[1] = new FloatPoint(left + width, top);
         points[2] = new FloatPoint(left + width, top + height * 0.8F);
         points[3] = new FloatPoint(left + width * 0.8F, top + height);
         points[4] = new FloatPoint(left, top + height);
         break;
      case 4:
         points[0] = new FloatPoint(left, top);
         points[1] = new FloatPoint(left + width * 0.8F, top);
         points[2] = new FloatPoint(left + width, top + height * 0.2F);
         points[3] = new FloatPoint(left + width, top + height);
         points[4] = new FloatPoint(left, top + height);
      }

      Path path = new Path();
      path.setPoints(points);
      return path;
   }

   @Override
   void drawLabelText(Rect bounds) throws Exception {
      super.drawLabelText(this.shiftRect(bounds));
   }
}
