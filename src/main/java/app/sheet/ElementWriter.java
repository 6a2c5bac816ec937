package app.sheet;

class ElementWriter implements CellVisitor {
   RefEvaluator target;

   @Override
   public void visit(CellEvaluator factory, ByteValue builder) {
      builder.writeRef(this.target.getRef().resolve(factory), factory);
   }

   @Override
   public void onError(CellEvaluator factory, ByteValue builder) {
      // An untyped builder (kind 0) becomes kind 6, size 2; a typed one keeps its kind.
      builder.writeByte((byte)2);
      if (builder.kind == 0) {
         builder.kind = 6;
         builder.size = 2;
      }

   }

   @Override
   public void onRetry(CellEvaluator factory, ByteValue builder) {
      builder.writeByte((byte)0);
   }

   @Override
   public void finish(CellEvaluator factory, ByteValue builder) {
   }

   void release() {
      this.target = null;
   }
}
