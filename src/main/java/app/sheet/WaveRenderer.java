/*
 * Builds an outline whose top and bottom edges are S-shaped cubic curves, and narrows the text
 * area inside it. Both methods read two adjust values over 100000: the first gives the amplitude
 * as a share of the height and the second a horizontal shift as a share of the width. createPath
 * uses the element's own position and size, not its bounds argument.
 */
package app.sheet;

import geom2.Rect;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class WaveRenderer extends DrawnShape {
   WaveRenderer(RenderContext context, float left, float top, ShapeModel model) throws Exception {
      super(context, left, top, model);
   }

   private ShapePath buildRoundedPath(float x, float y, float width, float height) {
      ShapePath path = new ShapePath();
      float rawShift;
      float amplitude;
      // Without adjust values the amplitude is an eighth of the height and the shift is zero.
      if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
         amplitude = UnitConverter.toFloat(this.element.getAdjustValues().items.get(0)) * height / 100000.0F;
         rawShift = this.element.getAdjustValues().items.size() > 1 ? UnitConverter.toFloat(this.element.getAdjustValues().items.get(1)) * width : width * 0.0F;
      } else {
         amplitude = height * 12500.0F / 100000.0F;
         rawShift = width * 0.0F;
      }

      float shift = rawShift / 100000.0F;
      // Each curve spans the width less twice the size of the shift. The path is filled in only
      // when the sizing's start and end types match; otherwise it comes back empty.
      float waveWidth = width - Math.abs(shift) * 2.0F;
      if(this.element.getSizing().getStartType() == this.element.getSizing().getEndType()) {
         float endX;
         float control1X;
         float control1Y;
         float control2X;
         float control2Y;
         float endY;
         // With no shift on a 100 by 80 box, the top curve runs from (x, y+10) to (x+100, y+10)
         // with controls at y-20 and y+40. The bottom curve returns from (x+100, y+70) to (x,
         // y+70) with controls at y+100 and y+40.
         if(shift >= 0.0F) {
            float topY = y + amplitude;
            float halfWave = waveWidth / 2.0F;
            float rise = amplitude * 2.0F;
            float controlOffset = 1.0F * waveWidth / 2.0F;
            float dip = amplitude * 4.0F;
            path.addCubic(x, topY, x + halfWave, y - rise, x + controlOffset, y + dip, x + waveWidth, topY);
            endX = x + width;
            float bottom = y + height;
            endY = bottom - amplitude;
            control1X = x + Math.abs(shift) * 2.0F + controlOffset;
            control1Y = bottom + rise;
            control2X = x + Math.abs(shift) * 2.0F + halfWave;
            control2Y = bottom - dip;
            x += Math.abs(shift) * 2.0F;
         } else {
            float startX = x + Math.abs(shift) * 2.0F;
            float topY = y + amplitude;
            float shiftedX = x + Math.abs(shift) * 2.0F;
            float halfWave = waveWidth / 2.0F;
            float rise = amplitude * 2.0F;
            float middleX = x + Math.abs(shift) * 2.0F + halfWave;
            float dip = amplitude * 4.0F;
            path.addCubic(startX, topY, shiftedX + halfWave, y - rise, middleX, y + dip, x + width, topY);
            endX = x + waveWidth;
            float bottom = y + height;
            endY = bottom - amplitude;
            control2X = x + halfWave;
            control1Y = bottom + rise;
            control2Y = bottom - dip;
            control1X = control2X;
         }

         path.addCubic(endX, endY, control1X, control1Y, control2X, control2Y, x, endY);
         path.close();
      }

      return path;
   }

   @Override
   ShapePath createPath(Rect bounds) {
      return this.buildRoundedPath(this.element.getX(), this.element.getY(), this.element.getWidth(), this.element.getHeight());
   }

   @Override
   Rect drawWithClip(Rect bounds) {
      float width = this.element.getRect().getWidth();
      float height = this.element.getRect().getHeight();
      float amplitude;
      float shift;
      if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
         amplitude = UnitConverter.toFloat(this.element.getAdjustValues().items.get(0)) * height / 100000.0F;
         shift = this.element.getAdjustValues().items.size() > 1 ? UnitConverter.toFloat(this.element.getAdjustValues().items.get(1)) * width / 100000.0F : width * 0.0F / 100000.0F;
      } else {
         amplitude = height * 12500.0F / 100000.0F;
         shift = width * 0.0F / 100000.0F;
      }

      // Insets the text area by twice the signed shift plus the sizing weight at left, and by
      // twice the amplitude plus the weight at top, with the same again at right and bottom. For
      // example, amplitude 10, no shift and weight 2 add 22 to y and take 44 off the height.
      bounds.setX(bounds.getX() + shift * 2.0F + this.element.getSizing().getWeight());
      bounds.setWidth(bounds.getWidth() - shift * 4.0F - this.element.getSizing().getWeight() * 2.0F);
      bounds.setY(bounds.getY() + amplitude * 2.0F + this.element.getSizing().getWeight());
      bounds.setHeight(bounds.getHeight() - amplitude * 4.0F - this.element.getSizing().getWeight() * 2.0F);
      return bounds;
   }
}
