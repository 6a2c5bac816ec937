/*
 * Draws a horizontal bar centred in the element, with a round dot centred above it and another
 * below it, each pair separated by a gap. The bar thickness, the gap and the dot radius come from
 * the element's first three adjust values, or from defaults when there are none. Each value is
 * scaled by the smaller of the element's width and height divided by 100000. Each part is drawn
 * twice: once with the fill resolved from the cell format and once with the stroke style. Label
 * text is then placed in the bar's rectangle.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class ThreeBarRenderer
  extends DrawnShape
{
  ThreeBarRenderer(RenderContext canvas, float originalLeft, float originalTop, ShapeModel compositeChart)
    throws Exception
  {
    super(canvas, originalLeft, originalTop, compositeChart);
  }

  @Override
  void drawElement()
    throws Exception
  {
    // The names do not match the roles: bar1Width is the bar's thickness, bar2Width is the gap
    // between the bar and each dot, and bar3Width is the dot radius.
    float bar1Width = 23520.0F;
        float bar2Width = 2930.0F;
        float bar3Width = 11760.0F;

        canvas.getCanvasInfo();

        canvas.setFlag(4, true);

        // Only a non-empty list is checked, yet items 0 to 2 are read, so adjust lists need three
        // entries.
        if ((element.getAdjustValues() != null) && 
          (element.getAdjustValues().items.size() > 0))
        {
          bar1Width = Math.min(element.getWidth(), element.getHeight()) * NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0F;
          bar2Width = 1.0F * Math.min(element.getWidth(), element.getHeight()) * NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 100000.0F;
          bar3Width = Math.min(element.getWidth(), element.getHeight()) * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000.0F;
        }
        else
        {
          // For example, with a smaller side of 100 the defaults give a thickness of 23.52, a gap
          // of 2.93 and a radius of 11.76.
          bar1Width = Math.min(element.getWidth(), element.getHeight()) * bar1Width / 100000.0F;
          bar2Width = Math.min(element.getWidth(), element.getHeight()) * bar2Width / 100000.0F;
          bar3Width = Math.min(element.getWidth(), element.getHeight()) * bar3Width / 100000.0F;
        }
        float dotDiameter = bar3Width * 2.0F;
        // The bar starts at 13.5% of the width and spans 73% of it, leaving equal margins, and is
        // centred vertically.
        Rect mainRect = new Rect(initialLeft + element.getRect().getWidth() * 0.135F, initialTop + (element.getRect().getHeight() - bar1Width) / 2.0F, element.getRect().getWidth() * 0.73F, bar1Width);
        

        ShapePath s = new ShapePath();
        s.addRect(mainRect);
        // The fill is resolved against a path holding just the bar's rectangle, and the same fill
        // is then used for both dots.
        Shape fillShape = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), s);

        DrawingPen fillProperty = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        

        canvas.drawImage(fillShape, mainRect);

        canvas.fillArea(fillProperty, initialLeft + element.getRect().getWidth() * 0.135F, initialTop + (element.getRect().getHeight() - bar1Width) / 2.0F, element.getRect().getWidth() * 0.73F, bar1Width);

        // total height of the bar plus both dots and their gaps
        float barsHeight = bar1Width + dotDiameter * 2.0F + bar2Width * 2.0F;

        // The top dot is centred horizontally at width / 2. Its top sits half the leftover height
        // below the element's top; with the defaults above and a height of 100, that is (100 -
        // 76.42) / 2 = 11.79.
        canvas.drawOval(fillShape, initialLeft + element.getRect().getWidth() / 2.0F - bar3Width, initialTop + (element.getRect().getHeight() - barsHeight) / 2.0F, dotDiameter, dotDiameter);

        canvas.fillRoundRect(fillProperty, initialLeft + element.getRect().getWidth() / 2.0F - bar3Width, initialTop + (element.getRect().getHeight() - barsHeight) / 2.0F, dotDiameter, dotDiameter);

        

        // The bottom dot mirrors the top one. With the same numbers its top is at 100 - 23.52 -
        // 11.79 = 64.69, which is one gap below the bar's bottom at 61.76.
        canvas.drawOval(fillShape, initialLeft + element.getRect().getWidth() / 2.0F - bar3Width, initialTop + element.getRect().getHeight() - dotDiameter - (element.getRect().getHeight() - barsHeight) / 2.0F, dotDiameter, dotDiameter);

        canvas.fillRoundRect(fillProperty, initialLeft + element.getRect().getWidth() / 2.0F - bar3Width, initialTop + element.getRect().getHeight() - dotDiameter - (element.getRect().getHeight() - barsHeight) / 2.0F, dotDiameter, dotDiameter);

        // Text is laid out in the bar's rectangle, not in the whole element.
        super.drawLabelText(mainRect);
        canvas.setClip(null);
  }
}
