/*
 * Holds a point list, a segment list, a count and a label, and its getters return the lists
 * themselves rather than copies.
 */
package app.sheet;

import java.util.ArrayList;

class PathGroup2 {
   private ArrayList points = new ArrayList();

   private ArrayList segments = new ArrayList();

   private int count = 0;

   String label = null;

   ArrayList getPoints() {
      return this.points;
   }

   void setCount(int count) {
      this.count = count;
   }

   ArrayList getSegments() {
      return this.segments;
   }

   int getCount() {
      return this.count;
   }
}
