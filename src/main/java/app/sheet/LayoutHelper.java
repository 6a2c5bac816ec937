package app.sheet;

import geom2.Canvas2;
import geom2.ColorFill;
import geom2.Path;
import geom2.Rect;
import geom2.Shape;

/**
 * Chart markers and legend keys as the chart layouts draw them (a line point's marker, the key
 * beside a pie data label). ShapeDrawer2 (left out, off the job path) holds the same drawing under
 * the same names for its own series model; this one reads the core's marker (ItemView: type, size,
 * fill and outline) and point classes.
 */
class LayoutHelper {
   /** A key's marker takes this share of the row height when the marker has no size of its own. */
   static float ratio = 0.4F;

   /**
    * Draws a marker centred on (x, y): type 1 draws nothing; 2 diamond, 3 square, 4 triangle, 5
    * square with an x, 6 square with an x and a bar, 7 circle, 8 square with a plus, 9 short dash,
    * 10 long dash. With shrink the circle is 2 units smaller (above size 4).
    */
   static void drawMarker(RenderContext context, float x, float y, ItemView marker, float size, boolean shrink) {
      int type = marker.getLevel();
      if (type == 1) {
         return;
      }
      Color2 fillColor = marker.getStore().getForegroundColor();
      Color2 lineColor = marker.getMetricsView().getColor();
      Path area = new Path();
      Path strokes = new Path();
      boolean lineFilled = false;
      switch (type) {
      case 2: {
         float half = (size - 1.0F) / 2.0F;
         area.addLine(x - half, y, x, y - half);
         area.addLine(x, y - half, x + half, y);
         area.addLine(x + half, y, x, y + half);
         area.closeFigure();
         break;
      }
      case 3: {
         float side = size - 2.0F;
         area.addRect(new Rect(x - side / 2.0F, y - side / 2.0F, side, side));
         break;
      }
      case 4: {
         float half = (size - 1.0F) / 2.0F;
         area.addLine(x - half, y + half, x, y - half);
         area.addLine(x, y - half, x + half, y + half);
         area.closeFigure();
         break;
      }
      case 5: {
         float half = size / 2.0F;
         float left = x - half;
         float top = y - half;
         area.addRect(new Rect(left, top, size, size));
         strokes.addSegment(left + 2.0F, top + 2.0F, left + size - 2.0F, top + size - 2.0F);
         strokes.startFigure();
         strokes.addSegment(left + 2.0F, top + size - 2.0F, left + size - 2.0F, top + 2.0F);
         break;
      }
      case 6: {
         float side = size - 2.0F;
         float left = x - side / 2.0F;
         float top = y - side / 2.0F;
         area.addRect(new Rect(left, top, side, side));
         strokes.addSegment(left, top, left + side, top + side);
         strokes.startFigure();
         strokes.addSegment(left, top + side, left + side, top);
         strokes.startFigure();
         strokes.addSegment(left + side / 2.0F, top, left + side / 2.0F, top + side);
         break;
      }
      case 7: {
         float side = shrink && !(size <= 4.0F) ? size - 2.0F : size - 1.0F;
         area.addArc(x - side / 2.0F, y - side / 2.0F, side, side, 0.0F, 360.0F);
         area.closeFigure();
         break;
      }
      case 8: {
         float side = size - 2.0F;
         float left = x - side / 2.0F;
         float top = y - side / 2.0F;
         area.addRect(new Rect(left, top, side, side));
         strokes.addSegment(left, top + side / 2.0F, left + side, top + side / 2.0F);
         strokes.startFigure();
         strokes.addSegment(left + side / 2.0F, top, left + side / 2.0F, top + side);
         break;
      }
      case 9:
      case 10: {
         // A dash ceil(size) / 2 + 1 wide (twice that for 10, centred), size / 5 high rounded
         // down to even, at least 2; filled with the outline colour.
         float dashWidth = (float) ((int) (Math.ceil((double) size) / 2.0D + 1.0D));
         float dashHeight = (float) ((int) (size / 5.0F) / 2 * 2);
         if (dashHeight < 2.0F) {
            dashHeight = 2.0F;
         }
         float left = x;
         if (type == 10) {
            dashWidth *= 2.0F;
            left = x - dashWidth / 2.0F;
         }
         area.addRect(new Rect(left, y - dashHeight / 2.0F, dashWidth, dashHeight));
         lineFilled = true;
         break;
      }
      default:
         return;
      }
      Shape fill = new ColorFill(lineFilled ? lineColor : fillColor);
      try {
         context.fillPath(fill, area);
      } finally {
         fill.dispose();
      }
      if (lineFilled) {
         return;
      }
      Canvas2 pen = new Canvas2(lineColor);
      try {
         context.drawPath(pen, area);
         if (strokes.getPointCount() != 0) {
            context.drawPath(pen, strokes);
         }
      } finally {
         pen.close();
      }
   }

   /**
    * The legend key of a series' point in bounds: a filled, outlined square for series drawn as
    * areas (bars, pies, areas); for series drawn as joined points (line, scatter, radar) the
    * point's line across the middle and its marker at the centre. A missing point falls back to
    * the series' aggregate point.
    */
   static void drawEntry(RenderContext context, Rect bounds, SheetContext series, int index) throws Exception {
      ChartElement2 point = series.getChartCollection().getPointAt(index);
      if (point == null) {
         point = series.getAggregatePoint();
      }
      if (point == null) {
         return;
      }
      float middle = bounds.getTop() + bounds.getHeight() / 2.0F;
      if (!series.usesPointRuns()) {
         float side = Math.min(bounds.getWidth(), bounds.getHeight());
         Rect square = new Rect(bounds.getLeft(), middle - side / 2.0F, side, side);
         Path path = new Path();
         path.addRect(square);
         Shape fill = new ColorFill(point.getTextLayout().getForegroundColor());
         try {
            context.fillPath(fill, path);
         } finally {
            fill.dispose();
         }
         if (point.getStyleHelper().isVisible()) {
            Canvas2 pen = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
            try {
               context.drawPath(pen, path);
            } finally {
               pen.release();
            }
         }
         return;
      }
      if (point.getStyleHelper().isVisible()) {
         Canvas2 pen = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
         try {
            context.drawLine(pen, bounds.getLeft(), middle, bounds.getLeft() + bounds.getWidth(), middle);
         } finally {
            pen.release();
         }
      }
      ItemView marker = point.getLineRenderer();
      float size = marker.getSize() == 0 ? bounds.getHeight() * ratio : marker.getSize();
      drawMarker(context, bounds.getLeft() + bounds.getWidth() / 2.0F, middle, marker, size, true);
   }
}
