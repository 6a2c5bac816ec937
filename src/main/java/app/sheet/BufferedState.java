/*
 * fetch, snapshot and currentValue each branch on the selected flag set by setEnabled. When
 * selected, they move values between buffer and handles. Otherwise they prepare the copy
 * descriptor and either return it or resolve it against owner.
 */
package app.sheet;

/**
 * Selection-aware state over a {@link Descriptor}. While selected, values are kept in a separate
 * buffer that is copied into the handles on fetch; when unselected, the buffer is the handles array itself.
 */
abstract class BufferedState extends AbstractSelectable implements Activatable {
   protected Evaluator[] buffer;

   public BufferedState(CellEvaluator owner, Descriptor copy, Evaluator[] original, int colIdx, int rowIdx) {
      super(owner, copy, original, colIdx, rowIdx);
      buffer = original;
   }

   @Override
   public void setEnabled(boolean b) {
      selected = b;
      // Deselecting points buffer back at handles, so any earlier snapshot is dropped.
      if(!selected)
         buffer = handles;
   }

   @Override
   public boolean isEnabled() {
      return selected;
   }

   @Override
   public Evaluator fetch(boolean resolve) {
      if(selected) {
         // Restores the snapshot into handles before the blocked check.
         System.arraycopy(buffer, 0, handles, 0, buffer.length);
         if(copy.isBlocked(owner, true)) {
            if(resolve)
               return null;

            // A fresh copy is made so that later changes to buffer do not alter the returned
            // Descriptor.
            Evaluator[] tmp = new Evaluator[buffer.length];
            System.arraycopy(buffer, 0, tmp, 0, tmp.length);
            return new Descriptor(copy.getFirst(), copy.getLast(), tmp);
         }
      }
      else if(resolve && copy.isBlocked(owner, true)) {
         return null;
      }

      copy.prepare();
      return copy.resolve(owner);
   }

   @Override
   public void snapshot() {
      if(selected) {
         // Each snapshot allocates a new array, so a Descriptor returned earlier by currentValue
         // keeps the older values.
         buffer = new Evaluator[handles.length];
         System.arraycopy(handles, 0, buffer, 0, buffer.length);
      }
   }

   @Override
   public Evaluator currentValue() {
      if(selected) {
         return new Descriptor(copy.getFirst(), copy.getLast(), buffer);
      }
      copy.prepare();
      return copy;
   }

   @Override
   public boolean isDirty() {
      return false;
   }

   @Override
   public Evaluator peek() {
      return null;
   }
}
