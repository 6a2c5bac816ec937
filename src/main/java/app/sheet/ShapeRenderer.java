/*
 * Base for renderers: holds x, y and weight, all starting at 0, plus an abstract render step.
 */
package app.sheet;

import docx.render.FillResult;
import geom2.FloatPoint;

abstract class ShapeRenderer {
   public float x = 0.0F;
   public float y = 0.0F;
   public float weight = 0.0F;

   public abstract void render(FillResult[] fills, FloatPoint origin) throws Exception;
}
