/*
 * Holds a drawing state made of a matrix, an origin point, a ShapeSource, a mode and flags. copy
 * builds a new state: it duplicates the matrix and ShapeSource through their copy methods, makes a
 * new origin point from the coordinates, and copies mode and flags as values.
 */
package app.sheet;
import geom2.AffineMatrix;

import geom2.IntPoint;
import app.sheet.ShapeSource;

class RenderGraphicsState {
   private AffineMatrix path = new AffineMatrix();
   private IntPoint origin = new IntPoint(0, 0);
   private ShapeSource transform = new ShapeSource();
   /**
    * Defaults are mode 3 and no flags.
    */
   private int mode = 3;
   private int flags = 0;

   RenderGraphicsState copy() {
      RenderGraphicsState state = new RenderGraphicsState();
      state.path = this.path.copy();
      state.origin = new IntPoint(this.origin.getXCoord(), this.origin.getYCoord());
      if(this.transform != null) {
         state.transform = this.transform.copy();
      }

      state.mode = this.mode;
      state.flags = this.flags;
      return state;
   }

   void setMode(int mode) {
      this.mode = mode;
   }

   public void setTransform(ShapeSource transform) {
      // Null is replaced by a new ShapeSource, so getTransform does not return null after this
      // call.
      this.transform = transform == null ? new ShapeSource() : transform;
   }

   /**
    * Stores the given matrix itself, so later changes by the caller show up in this state.
    */
   void setPath(AffineMatrix path) {
      this.path = path;
   }

   AffineMatrix getPath() {
      return this.path;
   }

   void setFlags(int flags) {
      this.flags = flags;
   }

   public ShapeSource getTransform() {
      return this.transform;
   }

   int getFlags() {
      return this.flags;
   }

   int getMode() {
      return this.mode;
   }
}
