/*
 * A selectable node that owns the child slot at a fixed index. When that child changes, the node
 * either builds a fresh Descriptor from a copy of its handles or writes into them and invalidates
 * its existing descriptor.
 */
package app.sheet;

class IndexedNode extends AbstractSelectable implements Resettable {
   private int index;

   public IndexedNode(CellEvaluator owner, Descriptor descriptor, Evaluator[] children, int first, int last, int index) {
      super(owner, descriptor, children, first, last);
      this.index = index;
   }

   /**
    * When selected, this.handles is left untouched; with a single slot nothing needs copying,
    * since that slot is the one replaced.
    */
   @Override
   public Evaluator wrap(Evaluator child) {
      if(this.selected) {
         Evaluator[] current = this.handles;
         int length = current.length;
         Evaluator[] copied = new Evaluator[length];
         if(length > 1) {
            System.arraycopy(current, 0, copied, 0, length);
         }

         copied[this.index] = child;
         return new Descriptor(this.copy.getId(), this.copy.getFlags(), copied);
      } else {
         this.handles[this.index] = child;
         this.copy.invalidate();
         return this.copy;
      }
   }

   @Override
   public Attachable bindTo(CellEvaluator evaluator) {
      int length = this.segments.length;
      Evaluator[] copied = new Evaluator[length];
      System.arraycopy(this.handles, 0, copied, 0, length);
      return new IndexedNode(evaluator == null ? this.owner : evaluator, this.copy, copied, this.first, this.last, this.index);
   }

   /**
    * Refreshes only those slots, other than this node's own index, that have a segment, each from
    * that segment's copy for the evaluator; with one handle only super.unbind runs.
    */
   @Override
   public void unbind(CellEvaluator evaluator) {
      super.unbind(evaluator);
      if(this.handles.length > 1) {
         int position = 0;

         while(true) {
            Evaluator[] parts = this.segments;
            if(position >= parts.length) {
               return;
            }

            if(position != this.index && parts[position] != null) {
               this.handles[position] = parts[position].copyFor(evaluator);
            }

            ++position;
         }
      }

   }

   /**
    * The child is always stored in place first. With force, a stale descriptor yields null.
    * Without force, a selected node with a stale descriptor gets a fresh Descriptor. Every other
    * case invalidates and resolves the existing one.
    */
   @Override
   public Evaluator derive(Evaluator child, boolean force) {
      this.handles[this.index] = child;
      if(force) {
         if(this.copy.isStale(this.owner, true)) {
            return null;
         }
      } else if(this.selected && this.copy.isStale(this.owner, true)) {
         Evaluator[] current = this.handles;
         int length = current.length;
         Evaluator[] copied = new Evaluator[length];
         System.arraycopy(current, 0, copied, 0, length);
         return new Descriptor(this.copy.getId(), this.copy.getFlags(), copied);
      }

      this.copy.invalidate();
      return this.copy.resolve(this.owner);
   }
}
