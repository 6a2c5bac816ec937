package app.sheet;

import geom2.PaintState;
import app.sheet.Point2;
import geom2.ShapeData;

interface ShapeValidator {
   /**
    * The bounds variant takes xs and ys coordinate arrays as well.
    */
   boolean canHandle(RenderContext context, ShapeData data, int x, int y, String text, Point2 point, PaintState state);

   boolean canHandleWithBounds(RenderContext context, ShapeData data, int x, int y, String text, Point2 point, PaintState state, float[] xs, float[] ys);
}
