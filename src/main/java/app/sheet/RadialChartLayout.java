/*
 * Draws a preset shape through PresetGeometryRenderer, using fixed path tables in a 21600-unit box
 * plus four adjustable offsets. drawShape reads the offsets from the shape's adjust items and
 * packs them with the static tables into a RouteConfig. It then gives an unfilled shape white
 * paint, renders the geometry, draws the shape's content and clears the canvas clip.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.Iterator;

class RadialChartLayout extends ShapeRenderer5 {
   static IntPoint[] anchorPoints = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600),
         new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
   static int[] flagBits = {4, 24576, 32784, 1, 43520, 32768};
   static IntPoint[] midPoints = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800),
         new IntPoint(Integer.MIN_VALUE, -2147483647)};
   static PathEntry[] angleSpecs = {new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0),
         new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0),
         new PathEntry(8192, 334, 0, 0)};
   static LineSegment[] rects = {new LineSegment(0, 0, 21600, 21600)};
   /**
    * These four offsets keep the constructor's defaults until a draw finds adjust items, and after
    * that they keep the values from that draw.
    */
   private int[] offsets;

   RadialChartLayout(RenderContext context, float scaleX, float scaleY, ShapeStyle2 element) {
      super(context, scaleX, scaleY, element);
      this.offsets = new int[]{-8280, 24300, -1800, 4050};
   }

   @Override
   void drawShape() throws Exception {
      int x = (int)this.shape.getX();
      int y = (int)this.shape.getY();
      int width = (int)this.shape.getWidth();
      int height = (int)this.shape.getHeight();
      Rect rect = new Rect(x, y, width, height);
      this.canvas.getCanvasInfo();
      this.canvas.setFlag(4, true);
      ArrayList adjustValues = this.shape.itemList.items;
      // When any adjust items are present, every offset is rebuilt. Items tagged 327 to 330 set
      // the first to fourth offset, and a missing tag falls back to its default rather than the
      // previous value. If a tag repeats, the last item wins.
      if(adjustValues.size() > 0) {
         Iterator iterator = adjustValues.iterator();
         int adjust1 = -8280;
         int adjust2 = 24300;
         int adjust3 = -1800;
         int adjust4 = 4050;

         while(iterator.hasNext()) {
            AdjustValue adjust = (AdjustValue)iterator.next();
            if(adjust.getHeight() == 327) {
               adjust1 = UnitConverter.toInt(adjust.getWidth());
            }

            if(adjust.getHeight() == 328) {
               adjust2 = UnitConverter.toInt(adjust.getWidth());
            }

            if(adjust.getHeight() == 329) {
               adjust3 = UnitConverter.toInt(adjust.getWidth());
            }

            if(adjust.getHeight() == 330) {
               adjust4 = UnitConverter.toInt(adjust.getWidth());
            }
         }

         this.offsets = new int[]{adjust1, adjust2, adjust3, adjust4};
      }

      RouteConfig route = new RouteConfig(anchorPoints, flagBits, angleSpecs, this.offsets, rects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, midPoints);
      // An unfilled shape is given white paint on its own state machine before rendering.
      if(this.shape.getStateMachine().hasNoFill()) {
         this.shape.getStateMachine().setPaint(ArgbColor.white());
      }

      PresetGeometryRenderer renderer = new PresetGeometryRenderer(41, x, y, width, height, this.shape.getTimer().getLineColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), route);
      renderer.setScale(this.shape.getAngle());
      renderer.drawShape(this.canvas, this.shape, rect);
      // Content is drawn after the geometry, and the clip is cleared last so later drawing on this
      // canvas is not limited by it.
      super.drawContent();
      this.canvas.setClip(null);
   }
}
