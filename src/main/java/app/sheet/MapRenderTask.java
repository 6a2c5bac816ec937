/*
 * Draws one shape through PresetGeometryRenderer from fixed point, flag, style and outline tables
 * plus an eight-value palette. drawShape reads the shape's position and size and overrides palette
 * slots from the shape's adjust items. It then builds a RouteConfig from the tables and palette,
 * draws the shape, draws the inherited content and clears the clip.
 */
package app.sheet;

import app.sheet.NumberConverter;
import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;

class MapRenderTask extends ShapeRenderer5 {
   static IntPoint[] boundsPoints = new IntPoint[] {new IntPoint(0, 0), new IntPoint(21600, 0),
         new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0),
         new IntPoint(Integer.MIN_VALUE, -2147483648 + 1), new IntPoint(-2147483648 + 2, -2147483648 + 3),
         new IntPoint(-2147483648 + 4, -2147483648 + 5), new IntPoint(-2147483648 + 6, -2147483648 + 7),};
   static int[] flags = new int[] {4, 24576, 32768, 3, 43520, 32768};
   static IntPoint[] centerPoints = new IntPoint[] {new IntPoint(10800, 0), new IntPoint(0, 10800),
         new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483648 + 1)};
   /**
    * The ids 327 to 334 listed here are the same ones drawShape matches adjust items against.
    */
   static PathEntry[] styles = new PathEntry[] {new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0),
         new PathEntry(8192, 329, 0, 0), new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0),
         new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0),};
   static LineSegment[] areaOutlines = new LineSegment[] {new LineSegment(0, 0, 21600, 21600),};

   /**
    * Holds the defaults for the eight adjustable values. The whole array is replaced whenever the
    * shape has adjust items, and the field keeps its value on the instance between calls.
    */
   private int[] palette = new int[] {23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

   MapRenderTask(RenderContext rc, float l, float t, ShapeStyle2 e) {
      super(rc, l, t, e);
   }

   @Override
   void drawShape() throws Exception {
      int x = (int)shape.getX();
      int y = (int)shape.getY();
      int w = (int)shape.getWidth();
      int h = (int)shape.getHeight();
      Rect entityBounds = new Rect(x, y, w, h);
      canvas.getCanvasInfo();
      canvas.setFlag(4, true);
      ArrayList items = shape.itemList.items;
      if(items.size() > 0) {
         // The locals start from the same defaults, so a slot with no matching item keeps its
         // default.
         int a = 23400;
         int b = 24400;
         int c = 25200;
         int d = 21600;
         int e = 25200;
         int f = 4050;
         int g = 23400;
         int h2 = 4050;
         for(Object item:items) {
            AdjustValue nxt = (AdjustValue)item;

            // An item's height picks the slot and its width supplies the value. For example, an
            // item with height 330 sets d, the fourth palette entry. A repeated id keeps the last
            // value seen, and unknown ids are ignored.
            if(nxt.getHeight() == 327)
               a = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 328)
               b = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 329)
               c = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 330)
               d = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 331)
               e = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 332)
               f = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 333)
               g = NumberConverter.toInt(nxt.getWidth());
            if(nxt.getHeight() == 334)
               h2 = NumberConverter.toInt(nxt.getWidth());
         }
         palette = new int[] {a, b, c, d, e, f, g, h2};
      }
      RouteConfig pd = new RouteConfig(boundsPoints, flags, styles, palette, areaOutlines, 21600, 21600,
            Integer.MIN_VALUE, Integer.MIN_VALUE, centerPoints);
      // When the state machine is running, the paint is set to white before its settings are read
      // for the renderer.
      if(shape.getStateMachine().isRunning())
         shape.getStateMachine().setPaint(ArgbColor.white());
      PresetGeometryRenderer sr = new PresetGeometryRenderer(49, x, y, w, h, shape.getTimer().getLineColor(),
            shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), pd);
      sr.setScale(shape.getAngle());
      sr.drawShape(canvas, shape, entityBounds);
      // The inherited content is drawn after the shape, and the clip is cleared last.
      super.drawContent();
      canvas.setClip(null);
   }
}
