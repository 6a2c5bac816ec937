/*
 * Singleton Transformer that does nothing. Its setters and apply are empty, it reports invisible
 * and type 0, derive returns itself, and resolve returns null, so callers must handle a null
 * range. The private constructor blocks other instances.
 */
package app.sheet;

class NoOpBorder implements Transformer {
   static NoOpBorder INSTANCE = new NoOpBorder();

   @Override
   public void setVisible(boolean visible) {
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public void copyFrom(CellEvaluator evaluator) {
   }

   @Override
   public Transformer derive(CellEvaluator evaluator) {
      return this;
   }

   @Override
   public CellRangeCursor resolve(CellEvaluator evaluator) {
      return null;
   }

   @Override
   public int getType() {
      return 0;
   }

   @Override
   public void apply(CellEvaluator evaluator, CellRangeCursor range) {
   }

   private NoOpBorder() {
   }
}
