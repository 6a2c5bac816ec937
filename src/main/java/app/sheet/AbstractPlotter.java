/*
 * Shared base for attachable plotters that keeps an owning CellEvaluator, a bounds Evaluator, a
 * ratio and an index that starts at -1. Iteration never ends: next hands back the same bounds
 * evaluator on each call, and hasNext always answers true.
 */
package app.sheet;

abstract class AbstractPlotter implements Attachable {
   protected Evaluator bounds;
   protected CellEvaluator owner;
   protected double ratio = 0.0D;
   protected int index = -1;
   protected boolean enabled = true;

   protected AbstractPlotter(CellEvaluator owner) {
      this.owner = owner;
   }

   @Override
   public void setEnabled(boolean value) {
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   @Override
   public int size() {
      return 6;
   }

   // Copies the position of another evaluator into the owner.
   @Override
   public void unbind(CellEvaluator source) {
      // When the source is the owner itself, nothing is copied.
      if(source != this.owner) {
         this.owner.row = source.row;
         this.owner.column = source.column;
      }

   }

   public Evaluator next() {
      return this.bounds;
   }

   public boolean hasNext() {
      return true;
   }

   public int getIndex() {
      return this.index;
   }
}
