/*
 * Draws a six-pointed star as twelve line segments. For each of six 60-degree steps it joins an
 * outer vertex to an inner vertex on a smaller ellipse and then on to the next outer vertex. The
 * first adjust value, or 28868 by default, sets how far the inner vertices sit from the centre, on
 * a 100000 scale of the shape's height.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class PolygonPathBuilder extends DrawnShape {
   PolygonPathBuilder(RenderContext context, float scaleX, float scaleY, ShapeModel node) throws Exception {
      super(context, scaleX, scaleY, node);
   }

   @Override
   Path createPath(Rect bounds) {
      float left = bounds.getX();
      float top = bounds.getY();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      float ratio = 28868.0F;
      float side;
      if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
         // Both branches yield the height: when width exceeds height the minimum is the height,
         // and otherwise the maximum is.
         side = width > height ? Math.min(width, height) : Math.max(width, height);
         ratio = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0));
      } else if(width > height) {
         side = Math.min(width, height);
      } else {
         side = Math.max(width, height);
      }

      // Height 100 with the default ratio gives an inset of 28.868, so the inner ellipse is 57.736
      // tall.
      float inset = side * ratio / 100000.0F;
      // The outer ellipse is widened by 1/cos 30 and shifted left by the overhang. Its centre
      // therefore stays at the box's middle x, and the vertices at plus and minus 30 degrees land
      // exactly on the left and right edges.
      float hexWidth = (float)(width / Math.cos(AngleMath.toRadians(30.0D)));
      float halfHeight = height / 2.0F;
      float innerHeight = height - (halfHeight - inset) * 2.0F;
      float innerWidth = innerHeight * hexWidth / height;
      double outerWidth = hexWidth;
      float hexLeft = (float)(left - (1.0D - Math.cos(AngleMath.toRadians(30.0D))) * outerWidth / 2.0D);
      Path path = new Path();
      FloatPoint[] points = new FloatPoint[3];

      for(int step = 0; step < 6; ++step) {
         double centerY = top + halfHeight;
         double outerHeight = height;
         double centerX = hexWidth / 2.0F + hexLeft;
         // Outer vertices sit at odd multiples of 30 degrees and each inner vertex between them at
         // a multiple of 60. Sines are negated because screen y grows downward.
         double startAngle = step * 60 - 30;
         double endAngle = (step + 1) * 60 - 30;
         double midAngle = step * 60;
         // Coordinates are cut to whole units before each point is built.
         points[0] = new FloatPoint((int)(centerX + Math.cos(AngleMath.toRadians(startAngle)) * outerWidth / 2.0D), (int)(-Math.sin(AngleMath.toRadians(startAngle)) * outerHeight / 2.0D + centerY));
         points[2] = new FloatPoint((int)(centerX + Math.cos(AngleMath.toRadians(endAngle)) * outerWidth / 2.0D), (int)(-Math.sin(AngleMath.toRadians(endAngle)) * outerHeight / 2.0D + centerY));
         points[1] = new FloatPoint((int)(centerX + Math.cos(AngleMath.toRadians(midAngle)) * innerWidth / 2.0D), (int)(centerY + -Math.sin(AngleMath.toRadians(midAngle)) * innerHeight / 2.0D));
         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
      }

      return path;
   }
}
