/*
 * Builds an arc outline for a drawn shape and picks the bounds it is drawn in. createPath sweeps
 * the arc between two angles taken from the first two adjust values, each divided by 60000.
 * drawWithClip returns the bounds from applyCustomBounds when that call reports a change, and
 * otherwise passes them through RectHelper.adjust.
 */
package app.sheet;

import app.sheet.NumberConverter;
import geom2.Rect;

class ArcRenderer extends DrawnShape {
   ArcRenderer(RenderContext rc, float l, float t, ShapeModel e) throws Exception {
      super(rc, l, t, e);
   }

   @Override
   ShapePath createPath(Rect entityBounds) {
      float x = initialLeft;
      float y = initialTop;
      float w = entityBounds.width();
      float h = entityBounds.height();
      float start = 0.0f;
      float end = 270.0f;

      ShapePath path = new ShapePath();

      if(element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
         start = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 60000.0f;
         end = NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 60000.0f;
      }
      // Keeps the sweep positive: start 270 and end 90 give end 450, a 180-degree sweep, and equal
      // angles give a full 360.
      if(end <= start)
         end += 360.0f;

      path.arcTo(x, y, w, h, start, end - start);
      path.finish();
      return path;
   }

   @Override
   Rect drawWithClip(Rect entityBounds) {
      Rect[] placeA = new Rect[] {entityBounds};
      boolean adjusted = applyCustomBounds(placeA);
      Rect shapeBounds = placeA[0];
      if(adjusted)
         return shapeBounds;

      return RectHelper.adjust(shapeBounds);
   }
}
