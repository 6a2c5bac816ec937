/*
 * Pairs a FloatPoint with two float coordinates; the no-argument constructor leaves all three
 * unset.
 */
package app.sheet;

import geom2.FloatPoint;

final class Anchor {
   FloatPoint position;
   float x;
   float y;

   public Anchor() {
   }

   Anchor(FloatPoint position, float x, float y) {
      this.position = position;
      this.x = x;
      this.y = y;
   }
}
