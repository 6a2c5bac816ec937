/*
 * Builds the eight-point outline of a horizontal block arrow with a notched tail inside the given
 * bounds. createPath2 first derives the head length and shaft height from the shape's adjust
 * items, or from fixed fractions of the box when there are none. It then places the points for a
 * right- or left-pointing arrow according to the shape's variant and hands them to a Path.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class BracketShapeBuilder extends ShapeRenderer5 {
   BracketShapeBuilder(RenderContext context, float scaleX, float scaleY, ShapeStyle2 element) {
      super(context, scaleX, scaleY, element);
   }

   @Override
   Path createPath2(Rect bounds) {
      float left = bounds.getX();
      float top = bounds.getY();
      float width = bounds.getWidth();
      float height = bounds.getHeight();
      float headLength;
      float shaftHeight;
      // Two adjust items set both head length and shaft height, one item sets only one of them,
      // and no items leave both at fixed fractions of the box.
      if(this.shape.itemList.items.size() == 2) {
         // Adjust values use a 21600 scale: width 100 and an item width of 16200 give (21600 -
         // 16200) / 21600 * 100 = 25 for the head length.
         headLength = NumberConverter.toFloat(21600 - ((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
         // Shaft height scales against 10800 instead, so an item width of 5400 gives a shaft half
         // the box height.
         shaftHeight = NumberConverter.toFloat(10800 - ((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 10800.0F;
      } else if(this.shape.itemList.items.size() == 1) {
         // A single item whose getHeight() is 327 is read as the head setting, and any other
         // single item as the shaft setting.
         if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() != 327) {
            headLength = width * 0.23333333F;
            shaftHeight = NumberConverter.toFloat(10800 - ((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 10800.0F;
         } else {
            headLength = NumberConverter.toFloat(21600 - ((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
            shaftHeight = height * 0.46666667F;
         }
      } else {
         headLength = width * 0.23333333F;
         shaftHeight = height * 0.46666667F;
      }

      Path path = new Path();
      // This is the gap between the box edge and the shaft, equal above and below, so the shaft
      // stays centred on the tip.
      float shaftInset = (height - shaftHeight) / 2.0F;
      float halfShaft = shaftHeight / 2.0F;
      // Notch depth follows the head's slope: with height 100 and shaft 50, inset and half shaft
      // are both 25, so the notch is half the head length.
      float notch = halfShaft / (shaftInset + halfShaft) * headLength;
      FloatPoint[] points = new FloatPoint[8];
      int orientation = this.shape.variant;
      // Variants 1 and 2 put the tip on the right, and 3 and 4 put it on the left.
      if(orientation != 1 && orientation != 2) {
         if(orientation == 3 || orientation == 4) {
            // arrow pointing left
            float right = width + left;
            float shaftTop = top + shaftInset;
            // Points trace the tail's top corner, the head and the tail's bottom corner, and end
            // at the notch vertex at mid-height.
            points[0] = new FloatPoint(right, shaftTop);
            float headX = headLength + left;
            points[1] = new FloatPoint(headX, shaftTop);
            points[2] = new FloatPoint(headX, top);
            points[3] = new FloatPoint(left, height / 2.0F + top);
            float bottom = top + height;
            points[4] = new FloatPoint(headX, bottom);
            float shaftBottom = bottom - shaftInset;
            points[5] = new FloatPoint(headX, shaftBottom);
            points[6] = new FloatPoint(right, shaftBottom);
            points[7] = new FloatPoint(right - notch, shaftTop + halfShaft);
         }
      } else {
         // arrow pointing right
         float shaftTop = top + shaftInset;
         points[0] = new FloatPoint(left, shaftTop);
         float right = width + left;
         float headX = right - headLength;
         points[1] = new FloatPoint(headX, shaftTop);
         points[2] = new FloatPoint(headX, top);
         points[3] = new FloatPoint(right, height / 2.0F + top);
         float bottom = top + height;
         points[4] = new FloatPoint(headX, bottom);
         float shaftBottom = bottom - shaftInset;
         points[5] = new FloatPoint(headX, shaftBottom);
         points[6] = new FloatPoint(left, shaftBottom);
         // The notch vertex moves inward from the left edge by notch, mirroring the left-pointing
         // case.
         points[7] = new FloatPoint(left + notch, shaftTop + halfShaft);
      }

      path.setPoints(points);
      return path;
   }
}
