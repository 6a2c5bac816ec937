/*
 * Builds the outline of a horizontal double-headed arrow inside a frame rectangle as a ShapePath.
 * Up to two adjust values from the shape's item list set two lengths: the x offset of the right
 * head's base from the left edge, and the height of the shaft. When there are no adjust values, or
 * more than two, fixed ratios are used instead. If those lengths collapse to zero or below, a
 * reduced open or triangular path is returned in place of the ten-point outline. Every point is
 * shifted by originalLeft and originalTop, which are held by ShapeRenderer5.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class OutlineShapeBuilder extends ShapeRenderer5 {
 
  OutlineShapeBuilder(RenderContext canvas, float originalLeft, float originalTop, ShapeStyle2 shape) {
    super(canvas, originalLeft, originalTop, shape);
  }

  /**
   * Returns a new path each call; frameRect supplies only the width and height, and the position
   * comes from originalLeft and originalTop.
   */
  @Override
  ShapePath createPath2(Rect frameRect) {
    // The full outline fills all ten slots; the two degenerate branches use only the first three
    // or four.
    FloatPoint[] gonePoints = new FloatPoint[10];
   
    ShapePath path = new ShapePath();
   

    // The number of adjust values chooses how the two lengths are computed. Adjust widths are read
    // as fractions of 21600.
    int x1 = shape.itemList.items.size();
    // roofHeightPct holds a horizontal length in frame units, not a percentage.
    float roofWidthPct;
    // Likewise, roofWidthPct holds the vertical shaft height in frame units.
    float roofHeightPct;
    switch(x1){
    case 1:
    	 // When the single adjust value's height is 327, that value sets the head position and the
    	 // shaft height keeps its default ratio. Otherwise, the head position is the default and
    	 // the value sets the shaft height.
    	 if (((AdjustValue)shape.itemList.items.get(0)).getHeight() == 327)
         {
           // For example, with width 100 and an adjust width of 5400, this gives 100 - 25 = 75, so
           // each head is 25 long.
           roofHeightPct = frameRect.getWidth() - NumberConverter.toFloat(((AdjustValue)shape.itemList.items.get(0)).getWidth()) / 21600.0F * frameRect.getWidth();
           roofWidthPct = frameRect.getHeight() - frameRect.getHeight() * 0.2336574F * 2.0F;
         }
         else
         {
           roofHeightPct = frameRect.getWidth() * 0.74703705F;
           // For example, with height 50 and an adjust width of 5400, this gives 50 - 12.5*2 = 25.
           roofWidthPct = frameRect.getHeight() - NumberConverter.toFloat(((AdjustValue)shape.itemList.items.get(0)).getWidth()) / 21600.0F * frameRect.getHeight() * 2.0F;
         }
    	break;
    case 2:
      // The first value sets the head position and the second sets the shaft height. An adjust
      // width of 0 gives the full width, and a second value of 10800 or more gives a height of
      // zero or below.
      roofHeightPct = frameRect.getWidth() - NumberConverter.toFloat(((AdjustValue)shape.itemList.items.get(0)).getWidth()) / 21600.0F * frameRect.getWidth();
      roofWidthPct = frameRect.getHeight() - 2.0F * (NumberConverter.toFloat(((AdjustValue)shape.itemList.items.get(1)).getWidth()) / 21600.0F) * frameRect.getHeight();
      break;
    default:
      // For example, with a 100 x 50 frame this gives a shaft height of 50 - 23.37 = 26.63 and a
      // head position of 74.70, so each head is about 25.3 wide.
      roofWidthPct = frameRect.getHeight() - frameRect.getHeight() * 0.2336574F * 2.0F;
      roofHeightPct = frameRect.getWidth() * 0.74703705F;
      break;
    }
    // Handles heads of zero length with no shaft. The path is three open strokes meeting at the
    // right middle: one from the left middle, one down from the top-right corner and one on to the
    // bottom-right corner.
    if ((roofWidthPct <= 0.0F) && (roofHeightPct == frameRect.getWidth())) {
      gonePoints[0] = new FloatPoint(originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[1] = new FloatPoint(frameRect.getWidth() + originalLeft, originalTop);
      gonePoints[2] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[3] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() + originalTop);
      path.addLine(gonePoints[0], gonePoints[2]);
      path.addLine(gonePoints[1], gonePoints[2]);
      path.addLine(gonePoints[2], gonePoints[3]);

      return path;
    }if ((roofWidthPct <= 0.0F) && (roofHeightPct <= 0.0F)) {
      gonePoints[0] = new FloatPoint(originalLeft, originalTop);
      gonePoints[1] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[2] = new FloatPoint(originalLeft, frameRect.getHeight() + originalTop);
      path.addLine(gonePoints[0], gonePoints[1]);
      path.addLine(gonePoints[1], gonePoints[2]);
      path.addLine(gonePoints[2], gonePoints[0]);
      
      return path;
    }
    
    // Variants 1 to 4 produce identical points. Going clockwise from the left tip, the points are:
    // the left head's top corner and shaft top, the right head's shaft top and top corner, the
    // right tip, then the mirrored lower points. For example, in a 100 x 50 frame at the origin
    // with default lengths, the shaft spans y 11.68 to 38.32 and the heads' inner edges are at x
    // 25.30 and 74.70.
    switch (shape.variant)
    {
    case 1:
      gonePoints[0] = new FloatPoint(originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[1] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, originalTop);
      gonePoints[2] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[3] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[4] = new FloatPoint(originalLeft + roofHeightPct, originalTop);
      gonePoints[5] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[6] = new FloatPoint(originalLeft + roofHeightPct, frameRect.getHeight() + originalTop);
      gonePoints[7] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[8] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[9] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, frameRect.getHeight() + originalTop);

      break;
    case 2:
      gonePoints[0] = new FloatPoint(originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[1] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, originalTop);
      gonePoints[2] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[3] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[4] = new FloatPoint(originalLeft + roofHeightPct, originalTop);
      gonePoints[5] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[6] = new FloatPoint(originalLeft + roofHeightPct, frameRect.getHeight() + originalTop);
      gonePoints[7] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[8] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[9] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, frameRect.getHeight() + originalTop);
      break;
    case 3:
      gonePoints[0] = new FloatPoint(originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[1] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, originalTop);
      gonePoints[2] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[3] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[4] = new FloatPoint(originalLeft + roofHeightPct, originalTop);
      gonePoints[5] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[6] = new FloatPoint(originalLeft + roofHeightPct, frameRect.getHeight() + originalTop);
      gonePoints[7] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[8] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[9] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, frameRect.getHeight() + originalTop);
      break;
    case 4:
      gonePoints[0] = new FloatPoint(originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[1] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, originalTop);
      gonePoints[2] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[3] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + originalTop);
      gonePoints[4] = new FloatPoint(originalLeft + roofHeightPct, originalTop);
      gonePoints[5] = new FloatPoint(frameRect.getWidth() + originalLeft, frameRect.getHeight() / 2.0F + originalTop);
      gonePoints[6] = new FloatPoint(originalLeft + roofHeightPct, frameRect.getHeight() + originalTop);
      gonePoints[7] = new FloatPoint(originalLeft + roofHeightPct, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[8] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, (frameRect.getHeight() - roofWidthPct) / 2.0F + roofWidthPct + originalTop);
      gonePoints[9] = new FloatPoint(frameRect.getWidth() - roofHeightPct + originalLeft, frameRect.getHeight() + originalTop);
    }

    // Joins the ten points in order and back to the first, then closes the subpath, so it is
    // filled as one polygon.
    path.addLine(gonePoints[0], gonePoints[1]);
    path.addLine(gonePoints[1], gonePoints[2]);
    path.addLine(gonePoints[2], gonePoints[3]);
    path.addLine(gonePoints[3], gonePoints[4]);
    path.addLine(gonePoints[4], gonePoints[5]);
    path.addLine(gonePoints[5], gonePoints[6]);
    path.addLine(gonePoints[6], gonePoints[7]);
    path.addLine(gonePoints[7], gonePoints[8]);
    path.addLine(gonePoints[8], gonePoints[9]);
    path.addLine(gonePoints[9], gonePoints[0]);
    path.closeSubpath();
    
    return path;
  }
}
