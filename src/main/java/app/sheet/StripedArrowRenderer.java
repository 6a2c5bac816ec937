/*
 * Draws a right-pointing block arrow preceded by two thin bars, all sharing one vertical band.
 * drawShape derives the head position and band height from the adjust values, draws outlines and
 * fills, then hands over to drawContent.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class StripedArrowRenderer extends ShapeRenderer5 {
   StripedArrowRenderer(RenderContext context, float left, float top, ShapeStyle2 style) {
      super(context, left, top, style);
   }

   @Override
   void drawShape() throws Exception {
      float left = this.originalLeft;
      float top = this.originalTop;
      float width = this.shape.getWidth();
      float height = this.shape.getHeight();
      Rect bounds = new Rect(left, top, width, height);
      ShapePath outline = new ShapePath();
      outline.addRect(bounds);
      Shape stroke = LabelUtil.toShape(this.shape.getStateMachine(), outline);
      DrawingPen fill = LabelUtil.toCanvas(this.shape.getTimer());
      float headWidth;
      float inset;
      float shaftHeight;
      // Adjust values use a 21600 scale: the first places the head's left edge as a share of the
      // width, and the second sets the gap above and below the band. With a single value, a height
      // of 327 selects the head reading and anything else the band reading. Missing readings
      // default to 24.4% of the width for the head and 27% of the height per gap.
      if(this.shape.itemList.items.size() == 2) {
         headWidth = width - NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
         inset = NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
         shaftHeight = height - inset * 2.0F;
      } else if(this.shape.itemList.items.size() == 1) {
         if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
            headWidth = width - NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
            shaftHeight = height - 0.27027777F * height * 2.0F;
         } else {
            shaftHeight = height - NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F * 2.0F;
            headWidth = width - 0.7558333F * width;
         }
      } else {
         headWidth = width - 0.7558333F * width;
         inset = 0.27027777F * height;
         shaftHeight = height - inset * 2.0F;
      }

      // margin equals each gap and barHeight the band height; for example, defaults on a 200 by
      // 100 box give a margin near 27 and a band near 46 high.
      float margin = (height - shaftHeight) / 2.0F;
      float barHeight = height - margin * 2.0F;
      // The bars start at 0 and 6.444% of the width and are 3.333% and 6.065% wide; the shaft
      // starts at 15.777%.
      float firstBarWidth = 0.03333F * width;
      float secondBarWidth = 0.06065F * width;
      float barTop = top + margin;
      Rect firstBar = new Rect(left, barTop, firstBarWidth, barHeight);
      float secondBarLeft = left + 0.06444F * width;
      Rect secondBar = new Rect(secondBarLeft, barTop, secondBarWidth, barHeight);
      // The polygon goes from the shaft's top-left to the head base, up to the top edge, out to
      // the tip at mid-height, down to the bottom edge, and back along the shaft's lower side.
      FloatPoint[] points = new FloatPoint[7];
      ShapePath arrow = new ShapePath();
      float shaftLeft = left + 0.15777F * width;
      points[0] = new FloatPoint(shaftLeft, barTop);
      float headLeft = width - headWidth + left;
      points[1] = new FloatPoint(headLeft, barTop);
      points[2] = new FloatPoint(headLeft, top);
      points[3] = new FloatPoint(width + left, top + height / 2.0F);
      float bottom = top + height;
      points[4] = new FloatPoint(headLeft, bottom);
      float barBottom = bottom - margin;
      points[5] = new FloatPoint(headLeft, barBottom);
      points[6] = new FloatPoint(shaftLeft, barBottom);
      arrow.addPolygon(points);
      // Outlines are drawn unless the state machine reports disabled, and fills unless the timer
      // reports auto colour.
      if(!this.shape.getStateMachine().isDisabled()) {
         this.canvas.drawImage(stroke, firstBar);
         this.canvas.drawImage(stroke, secondBar);
         this.canvas.drawFrame(stroke, arrow);
      }

      if(!this.shape.getTimer().isAutoColor()) {
         this.canvas.fillArea(fill, left, barTop, firstBarWidth, barHeight);
         this.canvas.fillArea(fill, secondBarLeft, barTop, secondBarWidth, barHeight);
         this.canvas.clipPath(fill, arrow);
      }

      super.drawContent();
   }
}
