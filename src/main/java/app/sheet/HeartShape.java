/*
 * Draws a fixed outline scaled to the shape's bounds. drawShape truncates the shape's float
 * position and size to whole units, turns canvas flag 4 on, and wraps the static point, flag,
 * handle and range tables in a RouteConfig. It then gives that route, the shape's fill colour,
 * line width and settings to a PresetGeometryRenderer, which draws onto the canvas. A shape whose
 * state machine reports no fill gets white as its colour before the renderer is built. The tables
 * are class-level state shared by every instance.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;

/**
 * Adds nothing to ShapeRenderer5 but drawShape; the canvas and shape it reads are inherited, and
 * the constructor passes all four arguments straight up.
 */
class HeartShape extends ShapeRenderer5 {
   /**
    * These tables are static and not final. Every instance passes the same arrays to RouteConfig,
    * so changing an element changes every shape of this kind.
    */
   static IntPoint[] pointTable = new IntPoint[]{new IntPoint(10800, 21599), new IntPoint(321, 6886), new IntPoint(70, 6036), new IntPoint(-9, 5766), new IntPoint(-1, 5474), new IntPoint(2, 5192), new IntPoint(6, 4918), new IntPoint(43, 4641), new IntPoint(101, 4370), new IntPoint(159, 4103), new IntPoint(245, 3837), new IntPoint(353, 3582), new IntPoint(460, 3326), new IntPoint(591, 3077), new IntPoint(741, 2839), new IntPoint(892, 2598), new IntPoint(1066, 2369), new IntPoint(1253, 2155), new IntPoint(1443, 1938), new IntPoint(1651, 1732), new IntPoint(1874, 1543), new IntPoint(2097, 1351), new IntPoint(2337, 1174), new IntPoint(2587, 1014), new IntPoint(2839, 854), new IntPoint(3106, 708), new IntPoint(3380, 584), new IntPoint(3656, 459), new IntPoint(3945, 350), new IntPoint(4237, 264), new IntPoint(4533, 176), new IntPoint(4838, 108), new IntPoint(5144, 66), new IntPoint(5454, 22), new IntPoint(5771, 1), new IntPoint(6086, 3), new IntPoint(6407, 7), new IntPoint(6731, 35), new IntPoint(7048, 89), new IntPoint(7374, 144), new IntPoint(7700, 226), new IntPoint(8015, 335), new IntPoint(8344, 447), new IntPoint(8667, 590), new IntPoint(8972, 756), new IntPoint(9297, 932), new IntPoint(9613, 1135), new IntPoint(9907, 1363), new IntPoint(10224, 1609), new IntPoint(10504, 1900), new IntPoint(10802, 2169), new IntPoint(11697, 1363), new IntPoint(11971, 1116), new IntPoint(12304, 934), new IntPoint(12630, 756), new IntPoint(12935, 590), new IntPoint(13528, 450), new IntPoint(13589, 335), new IntPoint(13901, 226), new IntPoint(14227, 144), new IntPoint(14556, 89), new IntPoint(14872, 35), new IntPoint(15195, 7), new IntPoint(15517, 3), new IntPoint(15830, 0), new IntPoint(16147, 22), new IntPoint(16458, 66), new IntPoint(16764, 109), new IntPoint(17068, 177), new IntPoint(17365, 264), new IntPoint(17658, 349), new IntPoint(17946, 458), new IntPoint(18222, 584), new IntPoint(18496, 708), new IntPoint(18762, 854), new IntPoint(19015, 1014), new IntPoint(19264, 1172), new IntPoint(19504, 1349), new IntPoint(19730, 1543), new IntPoint(19950, 1731), new IntPoint(20158, 1937), new IntPoint(20350, 2155), new IntPoint(20536, 2369), new IntPoint(20710, 2598), new IntPoint(20861, 2839), new IntPoint(21010, 3074), new IntPoint(21143, 3323), new IntPoint(21251, 3582), new IntPoint(21357, 3835), new IntPoint(21443, 4099), new IntPoint(21502, 4370), new IntPoint(21561, 4639), new IntPoint(21595, 4916), new IntPoint(21600, 5192), new IntPoint(21606, 5474), new IntPoint(21584, 5760), new IntPoint(21532, 6036), new IntPoint(21478, 6326), new IntPoint(21366, 6603), new IntPoint(21282, 6887), new IntPoint(10802, 21602)};
   /**
    * Passed to RouteConfig as the second argument, right after pointTable; the two arrays travel
    * together, so editing one without the other changes what the route is built from.
    */
   static int[] flagTable = new int[]{2, 8208, 1, 8208, 1, 24576, 32772};
   /**
    * Passed to RouteConfig as its last argument; it holds four points.
    */
   static IntPoint[] rangeTable = new IntPoint[]{new IntPoint(10800, 2180), new IntPoint(3090, 10800), new IntPoint(10800, 21600), new IntPoint(18490, 10800)};
   /**
    * Passed to RouteConfig as its fifth argument; it holds a single segment.
    */
   static LineSegment[] handleTable = new LineSegment[]{new LineSegment(new IntPoint(5080, 2540), new IntPoint(16520, 13550))};

   HeartShape(RenderContext context, float width, float height, ShapeStyle2 style) {
      super(context, width, height, style);
   }

   @Override
   void drawShape() throws Exception {
      // The casts truncate the float bounds toward zero, so 10.9 becomes 10; bounds and renderer
      // both get whole units.
      int x = (int)this.shape.getX();
      int y = (int)this.shape.getY();
      int width = (int)this.shape.getWidth();
      int height = (int)this.shape.getHeight();
      Rect bounds = new Rect(x, y, width, height);
      this.canvas.getCanvasInfo();
      // The flag is set before drawing, and this method never clears it, so it stays on for later
      // drawing on the same canvas.
      this.canvas.setFlag(4, true);
      // A new RouteConfig is made on every call, but it receives the static arrays themselves, so
      // all calls and instances share the same data.
      RouteConfig route = new RouteConfig(pointTable, flagTable, null, null, handleTable, 21615, 21602, Integer.MIN_VALUE, Integer.MIN_VALUE, rangeTable);
      // The colour is changed on the shape's own state machine before the renderer is constructed,
      // so getSettings on the renderer line is read after the change.
      if(this.shape.getStateMachine().hasNoFill()) {
         this.shape.getStateMachine().setColor(ArgbColor.white());
      }

      // Timer and state machine values are read once per call, so the renderer works from the
      // values at this moment.
      PresetGeometryRenderer renderer = new PresetGeometryRenderer(74, x, y, width, height, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), route);
      renderer.setScale(this.shape.getAngle());
      // bounds holds the same truncated x, y, width and height as the renderer's constructor, so
      // the drawing area and the geometry agree.
      renderer.drawShape(this.canvas, this.shape, bounds);
      // Clearing the clip leaves the canvas unclipped for whatever draws next.
      this.canvas.setClip(null);
   }
}
