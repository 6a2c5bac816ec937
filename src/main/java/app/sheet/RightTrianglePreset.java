/*
 * Preset right-angled triangle. createPath draws the outline with the right angle in the corner
 * chosen by the variant. drawWithClip moves and resizes the given rect into a text box that sits
 * inside the filled half of that triangle. Both methods place the corners relative to initialLeft
 * and initialTop.
 */
package app.sheet;

import geom2.Rect;

import geom2.Path;
import geom2.Bounds;
import app.sheet.Point;

class RightTrianglePreset extends DrawnShape {
   RightTrianglePreset(RenderContext context, float x, float y, ShapeModel node) throws Exception {
      super(context, x, y, node);
   }

   @Override
   Path createPath(Rect rect) {
      ShapePath path = new ShapePath();
      Point[] points = new Point[3];
      float originX = this.initialLeft;
      float originY = this.initialTop;
      // The orientation selects which corner holds the right angle.
      switch(this.element.getVariant()) {
      // Right angle at the bottom left.
      case 1:
         points[0] = new Point(originX, originY);
         points[1] = new Point(originX + rect.getWidth(), originY + rect.getHeight());
         points[2] = new Point(originX, originY + rect.getHeight());
         break;
      // Right angle at the top left.
      case 2:
         points[0] = new Point(originX, originY);
         points[1] = new Point(originX + rect.getWidth(), originY);
         points[2] = new Point(originX, originY + rect.getHeight());
         break;
      // Right angle at the top right.
      case 3:
         points[0] = new Point(originX, originY);
         points[1] = new Point(originX + rect.getWidth(), originY);
         points[2] = new Point(originX + rect.getWidth(), originY + rect.getHeight());
         break;
      // Right angle at the bottom right.
      case 4:
         points[0] = new Point(originX + rect.getWidth(), originY);
         points[1] = new Point(originX + rect.getWidth(), originY + rect.getHeight());
         points[2] = new Point(originX, originY + rect.getHeight());
      }

      // The three corners are joined in order and closed back to the first.
      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[0]);
      path.close();
      return path;
   }

   /**
    * Sizes the box to half the frame width and 0.3 of its height. It is offset 0.1 or 0.4 of the
    * width and 0.1 or 0.6 of the height, depending on which corner is square. For a 200 by 100
    * frame at origin 0,0, variant 1 gives x 20, y 60, width 100 and height 30. An unknown variant
    * returns the rect untouched.
    */
   @Override
   Rect drawWithClip(Rect rect) {
      Point[] points = new Point[3];
      // Only the width and height of this frame are used; the corners take their origin from
      // initialLeft and initialTop.
      Rect frame = new Bounds(this.left, this.top, this.element.getRect().getWidth(), this.element.getRect().getHeight());
      float y;
      float offset;
      switch(this.element.getVariant()) {
      case 1:
         points[0] = new Point(this.initialLeft, this.initialTop);
         points[1] = new Point(this.initialLeft + frame.getWidth(), this.initialTop + frame.getHeight());
         points[2] = new Point(this.initialLeft, this.initialTop + frame.getHeight());
         rect.setX(points[0].getXCoord() + frame.getWidth() * 0.1F);
         y = points[0].getYCoord();
         offset = frame.getHeight() * 0.6F;
         break;
      case 2:
         points[0] = new Point(this.initialLeft, this.initialTop);
         points[1] = new Point(this.initialLeft + frame.getWidth(), this.initialTop);
         points[2] = new Point(this.initialLeft, this.initialTop + frame.getHeight());
         rect.setX(points[0].getXCoord() + frame.getWidth() * 0.1F);
         y = points[0].getYCoord();
         offset = frame.getHeight() * 0.1F;
         break;
      case 3:
         points[0] = new Point(this.initialLeft, this.initialTop);
         points[1] = new Point(this.initialLeft + frame.getWidth(), this.initialTop);
         points[2] = new Point(this.initialLeft + frame.getWidth(), this.initialTop + frame.getHeight());
         rect.setX(points[0].getXCoord() + frame.getWidth() * 0.4F);
         y = points[0].getYCoord();
         offset = frame.getHeight() * 0.1F;
         break;
      case 4:
         points[0] = new Point(this.initialLeft + frame.getWidth(), this.initialTop);
         points[1] = new Point(this.initialLeft + frame.getWidth(), this.initialTop + frame.getHeight());
         points[2] = new Point(this.initialLeft, this.initialTop + frame.getHeight());
         // points[2] is at initialLeft, so the x offset is still measured from the left edge.
         rect.setX(points[2].getXCoord() + frame.getWidth() * 0.4F);
         y = points[0].getYCoord();
         offset = frame.getHeight() * 0.6F;
         break;
      default:
         return rect;
      }

      rect.setY(y + offset);
      rect.setWidth(frame.getWidth() * 0.5F);
      rect.setHeight(frame.getHeight() * 0.3F);
      return rect;
   }
}
