/*
 * Builds a sixteen-pointed star as an open path of straight segments around the centre of the
 * bounds. Outer points lie on the ellipse that fills the bounds; inner points lie on a smaller
 * ellipse scaled by a ratio.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class Star16Renderer extends ShapeRenderer5 {
   Star16Renderer(RenderContext context, float left, float top, ShapeStyle2 style) {
      super(context, left, top, style);
   }

   // Sixteen outer points joined through inner points placed half a step between them.
   @Override
   ShapePath createPath2(Rect bounds) {
      float x = bounds.getX();
      float y = bounds.getY();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      float halfHeight;
      float ratio;
      // The ratio is 1 minus the first adjust value over 10800, and the default 0.7708333 equals
      // an adjust value of 2475. innerHeight and innerWidth work out to height and width times
      // that ratio.
      if(this.shape.itemList.items.size() > 0) {
         halfHeight = height / 2.0F;
         ratio = 1.0F - NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 10800.0F;
      } else {
         halfHeight = height / 2.0F;
         ratio = 0.7708333F;
      }

      float innerHalfHeight = halfHeight * ratio;
      float innerHeight = height - (bounds.getHeight() / 2.0F - innerHalfHeight) * 2.0F;
      float innerWidth = innerHeight * width / height;
      ShapePath path = new ShapePath();
      FloatPoint[] points = new FloatPoint[3];

      int step = 0;
      // Each step joins the outer points at step*22.5 and (step+1)*22.5 degrees through the inner
      // point between them. The sine is negated, so 90 degrees lies at the top of the bounds.
      // Coordinates are cut to whole numbers, and the last step ends at 360 degrees, on the first
      // point.
      while(step < 16) {
         double outerWidth = width;
         double centerY = y + height / 2.0F;
         double outerHeight = height;
         double centerX = width / 2.0F + x;
         double startAngle = step * 22.5;
         points[0] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(startAngle)) * outerWidth / 2.0), (int)(-Math.sin(AngleUtil.toRadians(startAngle)) * outerHeight / 2.0 + centerY));
         double endAngle = ++step * 22.5;
         points[2] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(endAngle)) * outerWidth / 2.0), (int)(-Math.sin(AngleUtil.toRadians(endAngle)) * outerHeight / 2.0 + centerY));
         double midAngle = startAngle + 11.25;
         points[1] = new FloatPoint((int)(centerX + Math.cos(AngleUtil.toRadians(midAngle)) * innerWidth / 2.0), (int)(centerY + -Math.sin(AngleUtil.toRadians(midAngle)) * innerHeight / 2.0));
         path.addLine(points[0], points[1]);
         path.addLine(points[1], points[2]);
      }

      return path;
   }
}
