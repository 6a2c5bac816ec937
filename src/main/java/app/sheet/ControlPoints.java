/*
 * Holds a start, control and end Point as plain references with getters and setters that neither
 * copy nor check them; each stays null until its setter runs.
 */
package app.sheet;

import app.sheet.Point;

class ControlPoints extends FlagHolder {
   private Point startPoint;
   private Point controlPoint;
   private Point endPoint;

   public ControlPoints() {
   }

   Point getStartPoint() {
      return this.startPoint;
   }

   void setStartPoint(Point startPoint2) {
      this.startPoint = startPoint2;
   }

   Point getControlPoint() {
      return this.controlPoint;
   }

   void setControlPoint(Point controlPoint2) {
      this.controlPoint = controlPoint2;
   }

   Point getEndPoint() {
      return this.endPoint;
   }

   void setEndPoint(Point endPoint2) {
      this.endPoint = endPoint2;
   }
}
