/*
 * Compiles the target evaluator, resolves it against the visited CellEvaluator and stores the
 * result in the builder. onError and onRetry only adjust the builder's type and status, finish
 * does nothing, and release drops the target.
 */
package app.sheet;

class ElementWriter implements CellVisitor {
   RefEvaluator target;

   @Override
   public void visit(CellEvaluator factory, ByteValue builder) {
      builder.setValue(this.target.compile().resolve(factory), factory);
   }

   @Override
   public void onError(CellEvaluator factory, ByteValue builder) {
      // A cell without a status gets status 6, detail 2; an earlier status is kept.
      builder.setType((byte)2);
      if (builder.status == 0) {
         builder.status = 6;
         builder.detail = 2;
      }

   }

   @Override
   public void onRetry(CellEvaluator factory, ByteValue builder) {
      builder.setType((byte)0);
   }

   @Override
   public void finish(CellEvaluator factory, ByteValue builder) {
   }

   void release() {
      this.target = null;
   }
}
