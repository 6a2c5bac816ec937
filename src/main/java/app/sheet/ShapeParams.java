/*
 * Holds a shape's coordinate arrays, start point, size, step and point data; getPercent turns a
 * percent of 25 into 0.25.
 */
package app.sheet;

import geom2.SizeF;
import java.util.ArrayList;

class ShapeParams {
   double[] xValues;
   double[] yValues;
   double startX;
   double startY;
   int width;
   int height;
   int percent;
   int steps;
   int count;
   ArrayList points;
   SizeF origin = new SizeF(0.0F, 0.0F);

   float getPercent() {
      return (float)this.percent / 100.0F;
   }
}
