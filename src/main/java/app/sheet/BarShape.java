/*
 * Draws an isosceles-style triangle whose tip position comes from the shape's first adjust value,
 * or from the middle of the width when there is none. createPath2 traces the outline. drawWithClip
 * swaps the full rect for a smaller inner box from computeBarRect before handing off to the base
 * renderer. Both methods build the same three corners, starting from originalLeft and originalTop.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.Path;
import geom2.Rect;
import app.sheet.Point;

class BarShape extends ShapeRenderer5 {
   BarShape(RenderContext context, float x, float y, ShapeStyle2 element) {
      super(context, x, y, element);
   }

   /**
    * Returns a box whose left edge sits at the midpoint of the first and third corners, with half
    * the shape's height. For originalLeft 0, originalTop 0, width 200, height 100 and apex 100,
    * variant 1 gives corners (100,0), (200,100) and (0,100), so the box is x 50, y 50, width
    * (200+0+100)/2-50 = 100 and height 50. Variant 2 gives the same box.
    */
   private Rect computeBarRect(Rect rect) {
      Point[] points = new Point[3];
      float apex;
      // Only the first adjust value is read. For example, a converted value of 5400 on a width of
      // 200 puts the apex 50 from the left.
      if(this.shape.itemList.items.size() > 0) {
         // Adjust values are given in 1/21600 of the shape width.
         apex = rect.getWidth() * UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F;
      } else {
         // With no adjust values, the tip is centred.
         apex = rect.getWidth() / 2.0F;
      }

      // Variants 1 and 4 put the tip on the top edge, and 2 and 3 put it on the bottom edge. Any
      // other variant leaves the corners null, so reading them below throws a
      // NullPointerException.
      switch(this.shape.variant) {
      case 1:
         points[0] = new Point(this.originalLeft + apex, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop + rect.getHeight());
         points[2] = new Point(this.originalLeft, this.originalTop + rect.getHeight());
         break;
      case 2:
         points[0] = new Point(this.originalLeft, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop);
         points[2] = new Point(this.originalLeft + apex, this.originalTop + rect.getHeight());
         break;
      case 3:
         points[0] = new Point(this.originalLeft, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop);
         points[2] = new Point(this.originalLeft + apex, this.originalTop + rect.getHeight());
         break;
      case 4:
         points[0] = new Point(this.originalLeft + apex, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop + rect.getHeight());
         points[2] = new Point(this.originalLeft, this.originalTop + rect.getHeight());
      }

      float x = (points[2].getXCoord() + points[0].getXCoord()) / 2.0F;
      float y = (points[2].getYCoord() + points[0].getYCoord()) / 2.0F;
      // The right edge is the midpoint of the second corner's x and the apex x, measured from
      // originalLeft.
      float width = (points[1].getXCoord() + this.originalLeft + apex) / 2.0F - x;
      float height = rect.getHeight() / 2.0F;
      return new Rect(x, y, width, height);
   }

   @Override
   Path createPath2(Rect rect) {
      ShapePath path = new ShapePath();
      Point[] points = new Point[3];
      float apex;
      if(this.shape.itemList.items.size() > 0) {
         apex = rect.getWidth() * UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F;
      } else {
         apex = rect.getWidth() / 2.0F;
      }

      switch(this.shape.variant) {
      case 1:
         points[0] = new Point(this.originalLeft + apex, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop + rect.getHeight());
         points[2] = new Point(this.originalLeft, this.originalTop + rect.getHeight());
         break;
      case 2:
         points[0] = new Point(this.originalLeft, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop);
         points[2] = new Point(this.originalLeft + apex, this.originalTop + rect.getHeight());
         break;
      case 3:
         points[0] = new Point(this.originalLeft, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop);
         points[2] = new Point(this.originalLeft + apex, this.originalTop + rect.getHeight());
         break;
      case 4:
         points[0] = new Point(this.originalLeft + apex, this.originalTop);
         points[1] = new Point(this.originalLeft + rect.getWidth(), this.originalTop + rect.getHeight());
         points[2] = new Point(this.originalLeft, this.originalTop + rect.getHeight());
      }

      // Three segments join the corners in order, and close ends the figure back at the first
      // corner.
      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[0]);
      path.close();
      return path;
   }

   @Override
   void drawWithClip(Rect rect) throws Exception {
      // The base renderer clips to the inner box, not to the whole shape bounds.
      super.drawWithClip(this.computeBarRect(rect));
   }
}
