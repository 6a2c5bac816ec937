/*
 * Draws a four-point trapezoid whose orientation depends on the shape variant. The content
 * rectangle is narrowed to the trapezoid's middle before the superclass clips and draws into it.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.Point;

class PolygonShape2 extends ShapeRenderer5 {
   PolygonShape2(RenderContext canvas, float originalLeft, float originalTop, ShapeStyle2 shape) {
      super(canvas, originalLeft, originalTop, shape);
   }

   /**
    * Keeps top and height and takes the middle 60% of the width: x 0 and width 100 give a span
    * from 20 to 80.
    */
   private Rect indentRect(Rect originalRect) {
      float l = originalRect.getX() + originalRect.getWidth() / 5.0F;
      float t = originalRect.getY();
      float w = originalRect.getWidth() * 0.6F;
      float h = originalRect.getHeight();
      return new Bounds(l, t, w, h);
   }

   @Override
   ShapePath createPath2(Rect contentRect) {
      float l = contentRect.getX();
      float t = contentRect.getY();
      float w = contentRect.getWidth();
      float h = contentRect.getHeight();
      Point[] points = new Point[4];
      // Variants 1 and 4 run the full width along the top and 20% to 80% along the bottom.
      // Variants 2 and 3 invert that, narrow on top and full width at the bottom.
      switch(this.shape.variant) {
      case 1:
      case 4:
         points[0] = new Point(l, t);
         points[1] = new Point(l + w, t);
         points[2] = new Point(0.8F * w + l, t + h);
         points[3] = new Point(l + w * 0.2F, t + h);
         break;
      case 2:
      case 3:
         points[0] = new Point(0.2F * w + l, t);
         points[1] = new Point(0.8F * w + l, t);
         points[2] = new Point(w + l, t + h);
         points[3] = new Point(l, t + h);
      }

      ShapePath path = new ShapePath();
      path.addPoints(points);
      return path;
   }

   @Override
   void drawWithClip(Rect contentRect) throws Exception {
      contentRect = this.indentRect(contentRect);
      super.drawWithClip(contentRect);
   }
}
