/*
 * Paints a symbol in the element's rectangle at the shape's initial position. It draws an outline
 * with the resolved fill when the cell format is not default, then a rounded frame and two
 * crossing diagonals with the stroke pen when a sizing is set, then the label inherited from
 * DrawnShape. The label text bounds pass through RectHelper.adjust first.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Path;
import geom2.Rect;
import geom2.Shape;

class SummingJunctionShape extends DrawnShape {
   SummingJunctionShape(RenderContext context, float left, float top, ShapeModel node) throws Exception {
      super(context, left, top, node);
   }

   @Override
   void drawElement() throws Exception {
      this.canvas.getCanvasInfo();
      this.canvas.setFlag(4, true);
      float left = this.initialLeft;
      float top = this.initialTop;
      float width = this.element.getRect().getWidth();
      float height = this.element.getRect().getHeight();
      Rect bounds = new Rect(left, top, width, height);
      DrawingPen pen = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
      Path path = new Path();
      path.setRect(bounds);
      Shape fill = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), path);
      // The outline is drawn before the strokes, and only for a non-default cell format.
      if (!this.element.getCellFormat().isDefault()) {
         this.canvas.drawRectOutline(fill, bounds);
      }

      // With a sizing of none, neither the frame nor the diagonals are drawn, but the label still
      // is.
      if (!this.element.getSizing().isNone()) {
         this.canvas.fillRoundRect(pen, left, top, width, height);
         // Two diagonals from the ellipse edge at 45°/225° and 135°/315°.
         this.canvas.drawEllipse(pen, left + width / 2.0F + (float)(Math.cos(AngleMath.toRadians(45.0D)) * (double)(width / 2.0F)), top + height / 2.0F - (float)(Math.sin(AngleMath.toRadians(45.0D)) * (double)(height / 2.0F)), left + width / 2.0F + (float)(Math.cos(AngleMath.toRadians(225.0D)) * (double)(width / 2.0F)), top + height / 2.0F - (float)(Math.sin(AngleMath.toRadians(225.0D)) * (double)(height / 2.0F)));
         // Endpoints lie on the ellipse inscribed in the bounds: for a 40 by 40 shape at 0,0 the
         // first diagonal runs from about 34.1, 5.9 to 5.9, 34.1.
         this.canvas.drawEllipse(pen, left + width / 2.0F + (float)(Math.cos(AngleMath.toRadians(135.0D)) * (double)(width / 2.0F)), top + height / 2.0F - (float)(Math.sin(AngleMath.toRadians(135.0D)) * (double)(height / 2.0F)), left + width / 2.0F + (float)((double)(width / 2.0F) * Math.cos(AngleMath.toRadians(315.0D))), top + height / 2.0F - (float)((double)(height / 2.0F) * Math.sin(AngleMath.toRadians(315.0D))));
      }

      super.drawLabel();
      this.canvas.setClip(null);
   }

   @Override
   void drawLabelText(Rect bounds) throws Exception {
      // Only the label bounds change; the base class draws the text.
      super.drawLabelText(RectHelper.adjust(bounds));
   }
}
