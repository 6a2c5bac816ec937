/*
 * Draws a shape in its rect. A frame is drawn when the state machine is not none. Unless the timer
 * uses an automatic colour, a rounded rectangle follows, with two drawEllipse calls between
 * opposite points at 45°/225° and 135°/315°. The inherited content comes last, and the clip is
 * cleared.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import geom2.Shape;
import geom2.DrawingPen;

class SummingJunctionRenderer extends ShapeRenderer5 {
   SummingJunctionRenderer(RenderContext canvas, float left, float top, ShapeStyle2 shape) {
      super(canvas, left, top, shape);
   }

   @Override
   void drawShape() throws Exception {
      this.canvas.getCanvasInfo();
      this.canvas.setFlag(4, true);
      float x = this.originalLeft;
      float y = this.originalTop;
      float w = this.shape.getRect().getWidth();
      float h = this.shape.getRect().getHeight();
      Rect rect = new Bounds(x, y, w, h);
      DrawingPen stroke = LabelUtil.toCanvas(this.shape.getTimer());
      ShapePath fillPath = new ShapePath();
      fillPath.appendRect(rect);
      Shape fill = LabelUtil.buildShape(this.shape.getStateMachine(), fillPath);
      if (!this.shape.getStateMachine().isNone()) {
         this.canvas.drawRectOutline(fill, rect);
      }

      if (!this.shape.getTimer().isAutoColor()) {
         this.canvas.fillRoundRect(stroke, x, y, w, h);
         // Each point lies on the ellipse inscribed in the rect, and sin is subtracted, so 45°
         // sits above the centre. For x = y = 0 and w = h = 100, the first call spans (85.36,
         // 14.64) to (14.64, 85.36).
         this.canvas.drawEllipse(stroke, x + w / 2.0F + (float)(Math.cos(AngleUtil.toRadians(45.0)) * (double)(w / 2.0F)), y + h / 2.0F - (float)(Math.sin(AngleUtil.toRadians(45.0)) * (double)(h / 2.0F)), x + w / 2.0F + (float)(Math.cos(AngleUtil.toRadians(225.0)) * (double)(w / 2.0F)), y + h / 2.0F - (float)(Math.sin(AngleUtil.toRadians(225.0)) * (double)(h / 2.0F)));
         this.canvas.drawEllipse(stroke, x + w / 2.0F + (float)(Math.cos(AngleUtil.toRadians(135.0)) * (double)(w / 2.0F)), y + h / 2.0F - (float)(Math.sin(AngleUtil.toRadians(135.0)) * (double)(h / 2.0F)), x + w / 2.0F + (float)(Math.cos(AngleUtil.toRadians(315.0)) * (double)(w / 2.0F)), y + h / 2.0F - (float)(Math.sin(AngleUtil.toRadians(315.0)) * (double)(h / 2.0F)));
      }

      super.drawContent();
      this.canvas.setClip(null);
   }

   @Override
   void drawWithClip(Rect contentRect) throws Exception {
      // The superclass draws into the normalized rect, not the one passed in.
      contentRect = ShapeUtil.normalizeRect(contentRect);
      super.drawWithClip(contentRect);
   }
}
