/*
 * Renders a preset shape by packing fixed path tables and six adjustment values into a
 * RouteConfig. That config goes to PresetGeometryRenderer together with the shape's position,
 * size, line color, line width and fill settings. drawShape first replaces the default adjustments
 * with any values found in the shape's item list and sets a white fill when none is set. It then
 * draws the geometry, lets the superclass draw the content, and finally clears the clip.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws the shape on a 21600 by 21600 grid, handing the fixed path tables and adjustment values to
 * PresetGeometryRenderer.
 */
class MapProjectionTask extends ShapeRenderer5 {

   static geom2.IntPoint[] gridPoints = new geom2.IntPoint[]
   {
      new geom2.IntPoint(0,0),
      new geom2.IntPoint(21600, 0),
      new geom2.IntPoint(21600, 21600),
      new geom2.IntPoint(0, 21600),
      new geom2.IntPoint(0, 0),
      new geom2.IntPoint(Integer.MIN_VALUE, -2147483647),
      new geom2.IntPoint(-2147483646, -2147483645),
      new geom2.IntPoint(-2147483644, -2147483643),
      new geom2.IntPoint(-2147483644, 0),
      new geom2.IntPoint(-2147483644, 21600),
   };
   static int[] gridFlags = new int[]{4, 24576, 32784, 2, 43520, 32768, 1, 43520, 32803};

   static geom2.IntPoint[] secondaryPoints = new geom2.IntPoint[]
   {
      new geom2.IntPoint(10800, 0),
      new geom2.IntPoint(0, 10800),
      new geom2.IntPoint(10800, 21600),
      new geom2.IntPoint(21600, 10800),
      new geom2.IntPoint(Integer.MIN_VALUE, -2147483647)
   };

   /**
    * Default adjustment values, in the order of ids 327 to 332. drawShape replaces this instance
    * field whenever the item list is non-empty; when the list is empty, the array already held
    * here is reused.
    */
   private int offsets[] = new int[]
   {-10080, 24300, -3600, 4050, -1800, 4050};

   /**
    * One entry for each id from 327 through 334.
    */
   static PathEntry[] levelSpecs = new PathEntry[]
   {
         new PathEntry(8192, 327, 0,0),
      new PathEntry(8192, 328, 0,0),
      new PathEntry(8192, 329, 0,0),
      new PathEntry(8192, 330, 0,0),
      new PathEntry(8192, 331, 0,0),
      new PathEntry(8192, 332, 0,0),
      new PathEntry(8192, 333, 0,0),
      new PathEntry(8192, 334, 0,0)
   };

   static LineSegment[] bounds = new LineSegment[]
   {new LineSegment(0,0,21600,21600)};

      MapProjectionTask(RenderContext p, float scaleX, float scaleY, ShapeStyle2 shapeView) {

      super(p, scaleX, scaleY, shapeView);
   }

    @Override
    void drawShape() throws Exception {

      // Position and size are truncated to whole units before the bounds and the renderer are
      // built.
      int posX = (int) shape.getX();
      int posY = (int) shape.getY();
      int width = (int) shape.getWidth();
      int height = (int) shape.getHeight();

       geom2.Bounds area = new geom2.Bounds(posX, posY, width, height);

       canvas.getCanvasInfo();

         canvas.setFlag(4, true);

         // Read in the adjustment values ...
         ArrayList l = shape.itemList.items;

         // An empty list keeps the current offsets. Otherwise each entry's height selects an id
         // from 327 to 332 and its converted width becomes that value. Ids that are absent keep
         // the defaults below, other ids are ignored, and for a repeated id the last entry wins.
         if (l.size() > 0)
         {
            int val327 = -10080;
            int val328= 24300;
            int val329= -3600;
            int val330 = 4050;
            int val331 = -1800;
            int val332 = 4050;

            Iterator itr = l.iterator();
            while (itr.hasNext())
            {
               AdjustValue scv = (AdjustValue) itr.next();

               if (scv.getHeight() == 327)
                  val327 = UnitConverter.toInt(scv.getWidth());

               if (scv.getHeight() == 328)
                  val328 = UnitConverter.toInt(scv.getWidth());

               if (scv.getHeight() == 329)
                  val329 = UnitConverter.toInt(scv.getWidth());

               if (scv.getHeight() == 330)
                  val330 = UnitConverter.toInt(scv.getWidth());

               if (scv.getHeight() == 331)
                  val331 = UnitConverter.toInt(scv.getWidth());

               if (scv.getHeight() == 332)
                  val332 = UnitConverter.toInt(scv.getWidth());
            }

            offsets = new int[] {val327, val328, val329, val330, val331, val332};
         }

       // Both grid dimensions are 21600, the coordinate range used by the point tables.
       RouteConfig def = new RouteConfig(gridPoints, gridFlags, levelSpecs, offsets, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, secondaryPoints);

       // Fill defaults to white only when nothing has been set, so an explicit fill is kept.
       if (shape.getStateMachine().isUnset()) {

           shape.getStateMachine().setValue(ArgbColor.white());
       }

       PresetGeometryRenderer helper = new PresetGeometryRenderer(45, posX, posY, width, height, shape.getTimer().getLineColor(),shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), def);

       helper.setScale(shape.getAngle());

       helper.drawShape(canvas, shape, area);

       // Runs after the geometry so the content is drawn on top of it.
       super.drawContent();

       // Clears the clip on the shared canvas once drawing is done.
       canvas.setClip(null);
   }
}
