/*
 * Two boolean queries over the same context, shape data, coordinates, text, point and paint state;
 * the second also takes x and y float arrays.
 */
package app.sheet;

import geom2.PaintState;
import geom2.IntPoint;
import geom2.ShapeData;

interface ShapeValidator {
   boolean canHandle(RenderContext context, ShapeData data, int x, int y, String text, IntPoint point, PaintState state);

   boolean canHandleWithBounds(RenderContext context, ShapeData data, int x, int y, String text, IntPoint point, PaintState state, float[] xs, float[] ys);
}
