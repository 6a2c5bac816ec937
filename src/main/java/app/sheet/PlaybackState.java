/*
 * Holds a list of path points, a start and end time, and the width and height of the space the
 * points are given in. Each value is a plain field with a getter and setter; the numbers start at
 * 0 and the list is null until setPoints is called.
 */
package app.sheet;

import java.util.ArrayList;

class PlaybackState {
   private ArrayList points;
   private long startTime = 0L;
   private long endTime = 0L;

   ArrayList getPoints() {
      return this.points;
   }

   void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   /**
    * Stores the caller's list itself, so changes made through either reference are seen by both.
    */
   void setPoints(ArrayList points) {
      this.points = points;
   }

   long getStartTime() {
      return this.startTime;
   }

   void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   long getEndTime() {
      return this.endTime;
   }

   // The path's own coordinate space: the width and height its points are given in.
   private long width = 0L;
   private long height = 0L;

   void setWidth(long width) {
      this.width = width;
   }

   long getWidth() {
      return this.width;
   }

   void setHeight(long height) {
      this.height = height;
   }

   long getHeight() {
      return this.height;
   }
}
