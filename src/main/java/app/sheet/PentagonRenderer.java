/*
 * Builds the outline of a five-sided shape whose orientation follows the element's variant, and
 * narrows the text area inside it. Positions come from initialLeft and initialTop, while bounds
 * supplies only width and height.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;

class PentagonRenderer extends DrawnShape {
   PentagonRenderer(RenderContext context, float left, float top, ShapeModel model) throws Exception {
      super(context, left, top, model);
   }

   @Override
   ShapePath createPath(Rect bounds) {
      ShapePath path = new ShapePath();
      FloatPoint[] points = new FloatPoint[5];
      int orientation = this.element.getVariant();
      // Variants 1 and 4 point up: the apex is at top centre, the side corners sit 38% down, and
      // the base runs from 19% to 81% of the width along the bottom.
      if(orientation == 1 || orientation == 4) {
         points[0] = new FloatPoint(bounds.getWidth() / 2.0F + this.initialLeft, this.initialTop);
         points[1] = new FloatPoint(bounds.getWidth() + this.initialLeft, bounds.getHeight() / 2.0F - bounds.getHeight() / 2.0F * 0.24F + this.initialTop);
         points[2] = new FloatPoint(bounds.getWidth() / 2.0F + bounds.getWidth() / 2.0F * 0.62F + this.initialLeft, bounds.getHeight() + this.initialTop);
         points[3] = new FloatPoint(bounds.getWidth() / 2.0F - bounds.getWidth() / 2.0F * 0.62F + this.initialLeft, bounds.getHeight() + this.initialTop);
         points[4] = new FloatPoint(this.initialLeft, bounds.getHeight() / 2.0F - bounds.getHeight() / 2.0F * 0.24F + this.initialTop);
      } else if(orientation == 2 || orientation == 3) {
         points[0] = new FloatPoint(this.initialLeft + bounds.getWidth() / 2.0F * 0.38F, this.initialTop);
         points[1] = new FloatPoint(bounds.getWidth() / 2.0F + bounds.getWidth() / 2.0F * 0.62F + this.initialLeft, this.initialTop);
         points[2] = new FloatPoint(bounds.getWidth() + this.initialLeft, bounds.getHeight() / 2.0F + bounds.getHeight() / 2.0F * 0.24F + this.initialTop);
         points[3] = new FloatPoint(bounds.getWidth() / 2.0F + this.initialLeft, this.initialTop + bounds.getHeight());
         points[4] = new FloatPoint(this.initialLeft, bounds.getHeight() / 2.0F + bounds.getHeight() / 2.0F * 0.24F + this.initialTop);
      }

      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[3]);
      path.addLine(points[3], points[4]);
      path.addLine(points[4], points[0]);
      path.close();
      return path;
   }

   @Override
   Rect drawWithClip(Rect bounds) {
      // Takes 20% of the element width off each side and 24% of its height off the top only,
      // changing the passed bounds in place; for example, a 100 by 50 element moves x by 20 and y
      // by 12, and shrinks the width by 40 and the height by 12.
      float insetX = this.element.getRect().getWidth() * 0.2F;
      float insetY = this.element.getRect().getHeight() * 0.24F;
      bounds.setX(bounds.getX() + insetX);
      bounds.setY(bounds.getY() + insetY);
      bounds.setWidth(bounds.getWidth() - insetX * 2.0F);
      bounds.setHeight(bounds.getHeight() - insetY);
      return super.drawWithClip(bounds);
   }
}
