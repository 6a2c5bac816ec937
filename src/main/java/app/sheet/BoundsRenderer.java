/*
 * Draws one preset shape by building a RouteConfig from static tables shared by every instance
 * plus one per-instance adjustable value. It then hands the shape's bounds, fill color, line
 * width, settings and angle to PresetGeometryRenderer. The adjustable value comes from the shape's
 * first item when there is one and is otherwise reset to a default, so each drawShape call works
 * it out afresh. The canvas state is saved before drawing and restored at the end, and the shape's
 * own content is drawn after the geometry.
 */
package app.sheet;

import geom2.Bounds;
import geom2.IntPoint;
import app.sheet.UnitConverter;

/**
 * Draws one shape by building a RouteConfig from the static tables below plus one adjustable
 * value, then handing the drawing to PresetGeometryRenderer.
 */
class BoundsRenderer extends ShapeRenderer5 {
   /**
    * Static and shared by all instances, like flags, offsets, shapes and paths, so changing an
    * entry in any of these tables changes every shape this class draws from then on.
    */
   static IntPoint[] ranges = new IntPoint[]{
      new IntPoint(0, 10800),
      new IntPoint(-2147483644, -2147483640),
      new IntPoint(-2147483644, -2147483639),
      new IntPoint(-2147483638, -2147483637),
      new IntPoint(-2147483636, -2147483635),
      new IntPoint(-2147483634, -2147483633),
      new IntPoint(-2147483632, -2147483631),
      new IntPoint(-2147483630, -2147483629),
      new IntPoint(-2147483628, -2147483627),
      new IntPoint(-2147483626, -2147483625),
      new IntPoint(-2147483624, -2147483623),
      new IntPoint(-2147483622, -2147483621),
      new IntPoint(-2147483620, -2147483619),
      new IntPoint(-2147483618, -2147483617),
      new IntPoint(-2147483616, -2147483615),
      new IntPoint(-2147483614, -2147483613),
      new IntPoint(-2147483612, -2147483611),
      new IntPoint(-2147483610, -2147483609),
      new IntPoint(-2147483608, -2147483607),
      new IntPoint(-2147483606, -2147483605),
      new IntPoint(-2147483604, -2147483603),
      new IntPoint(-2147483602, -2147483601),
      new IntPoint(-2147483600, -2147483599),
      new IntPoint(-2147483598, -2147483597),
      new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE),
      new IntPoint(-2147483647, -2147483647)
   };
   static int[] flags = new int[]{
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      2,
      24576,
      32768,
      41730,
      24576,
      32768
   };
   static IntPoint[] offsets = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800)};
   static PathEntry[] shapes = new PathEntry[]{
      new PathEntry(8192, 327, 0, 0),
      new PathEntry(32768, 21600, 0, 327),
      new PathEntry(8192, 327, 0, 2700),
      new PathEntry(8193, 1026, 5080, 7425),
      new PathEntry(8192, 1027, 2540, 0),
      new PathEntry(32768, 10125, 0, 327),
      new PathEntry(8193, 1029, 2120, 7425),
      new PathEntry(8192, 1030, 210, 0),
      new PathEntry(16384, 10800, 1031, 0),
      new PathEntry(32768, 10800, 0, 1031),
      new PathEntry(129, 0, 10800, 450),
      new PathEntry(130, 0, 10800, 450),
      new PathEntry(24705, 1028, 1032, 450),
      new PathEntry(24706, 1028, 1032, 450),
      new PathEntry(24705, 1028, 1033, 450),
      new PathEntry(24706, 1028, 1033, 450),
      new PathEntry(129, 0, 10800, 900),
      new PathEntry(130, 0, 10800, 900),
      new PathEntry(24705, 1028, 1032, 900),
      new PathEntry(24706, 1028, 1032, 900),
      new PathEntry(24705, 1028, 1033, 900),
      new PathEntry(24706, 1028, 1033, 900),
      new PathEntry(129, 0, 10800, 1350),
      new PathEntry(130, 0, 10800, 1350),
      new PathEntry(24705, 1028, 1032, 1350),
      new PathEntry(24706, 1028, 1032, 1350),
      new PathEntry(24705, 1028, 1033, 1350),
      new PathEntry(24706, 1028, 1033, 1350),
      new PathEntry(129, 0, 10800, 1800),
      new PathEntry(130, 0, 10800, 1800),
      new PathEntry(24705, 1028, 1032, 1800),
      new PathEntry(24706, 1028, 1032, 1800),
      new PathEntry(24705, 1028, 1033, 1800),
      new PathEntry(24706, 1028, 1033, 1800),
      new PathEntry(129, 0, 10800, 2250),
      new PathEntry(130, 0, 10800, 2250),
      new PathEntry(24705, 1028, 1032, 2250),
      new PathEntry(24706, 1028, 1032, 2250),
      new PathEntry(24705, 1028, 1033, 2250),
      new PathEntry(24706, 1028, 1033, 2250),
      new PathEntry(129, 0, 10800, 2700),
      new PathEntry(130, 0, 10800, 2700),
      new PathEntry(24705, 1028, 1032, 2700),
      new PathEntry(24706, 1028, 1032, 2700),
      new PathEntry(24705, 1028, 1033, 2700),
      new PathEntry(24706, 1028, 1033, 2700),
      new PathEntry(129, 0, 10800, 3150),
      new PathEntry(130, 0, 10800, 3150),
      new PathEntry(24705, 1028, 1032, 3150),
      new PathEntry(24706, 1028, 1032, 3150),
      new PathEntry(24705, 1028, 1033, 3150),
      new PathEntry(24706, 1028, 1033, 3150),
      new PathEntry(8321, 327, 10800, 450),
      new PathEntry(8321, 327, 10800, 2250)
   };
   static LineSegment[] paths = new LineSegment[]{
      new LineSegment(new IntPoint(-2147483596, -2147483596), new IntPoint(-2147483595, -2147483595))
   };
   /**
    * Single-element array passed to RouteConfig as the adjustable value. It starts at 5400, and
    * drawShape replaces it with a new array on every call rather than writing into it.
    */
   private int[] scale = new int[]{5400};

   BoundsRenderer(RenderContext context, float offsetX, float offsetY, ShapeStyle2 element) {
      super(context, offsetX, offsetY, element);
   }

   @Override
   void drawShape() throws Exception {
      // The casts truncate toward zero, so x = 10.9 with width 20.7 is drawn from 10 with width
      // 20. The same whole-number values feed both bounds and the renderer.
      int x = (int)this.shape.getX();
      int y = (int)this.shape.getY();
      int width = (int)this.shape.getWidth();
      int height = (int)this.shape.getHeight();
      Bounds bounds = new Bounds(x, y, width, height);
      // Saves the canvas state; the returned checkpoint is not kept. The setClip(null) at the end
      // of this method is the matching restore.
      this.canvas.getCanvasInfo();
      this.canvas.setFlag(4, true);
      if (this.shape.itemList.items.size() > 0) {
         // Uses the first item's width, run through UnitConverter, as the adjustable value. The
         // cast throws ClassCastException if that item is not an AdjustValue.
         this.scale = new int[]{UnitConverter.convert(((AdjustValue)this.shape.itemList.items.get(0)).getWidth())};
      } else {
         // Resetting to the default, rather than keeping the old array, stops a value from an
         // earlier draw of a shape with an item from carrying into a draw of one without.
         this.scale = new int[]{5400};
      }

      // Built only after scale is chosen, so the config carries this call's adjustable value.
      RouteConfig config = new RouteConfig(ranges, flags, shapes, this.scale, paths, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, offsets);
      // Gives an empty state machine a white color before getSettings is read below, so the
      // settings handed to the renderer include a color.
      if (this.shape.getStateMachine().isEmpty()) {
         this.shape.getStateMachine().setColor(ArgbColor.white());
      }

      PresetGeometryRenderer renderer = new PresetGeometryRenderer(183, x, y, width, height, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), config);
      renderer.setScale(this.shape.getAngle());
      renderer.drawShape(this.canvas, this.shape, bounds);
      // Runs after the geometry is drawn, so the shape's content paints over it.
      super.drawContent();
      this.canvas.setClip(null);
   }
}
