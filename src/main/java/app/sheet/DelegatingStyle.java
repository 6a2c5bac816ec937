/*
 * Wraps a CellRangeCursor and passes each listed call straight to it, returning its result
 * unchanged. The one exception is resolve: it replaces the wrapped cursor with the resolved one
 * and returns this wrapper instead. Callers therefore keep holding the wrapper while later calls
 * reach the resolved cursor, and any overrides a subclass adds stay in front of it.
 */
package app.sheet;

/**
 * Forwards every call to the wrapped cursor, under CellRangeCursor's names.
 */
abstract class DelegatingStyle extends AbstractStyle
{
   protected CellRangeCursor delegate;

   public DelegatingStyle(CellRangeCursor delegate)
   {
      this.delegate = delegate;
   }

   @Override
   public void setActive(boolean active)
   {
      delegate.setActive(active);
   }

   @Override
   public boolean isEmpty()
   {
      return delegate.isEmpty();
   }

   @Override
   public int getWidth()
   {
      return delegate.getWidth();
   }

   @Override
   public void copyFrom(CellEvaluator bulk)
   {
      delegate.copyFrom(bulk);
   }

   @Override
   public void setVisible(boolean enable)
   {
      delegate.setVisible(enable);
   }

   @Override
   public CellRangeCursor resolve(CellEvaluator bulk)
   {
      // Storing the result rather than returning it keeps this wrapper in place for the caller.
      delegate = delegate.resolve(bulk);
      return this;
   }

   @Override
   public boolean fillInto(CellEvaluator bulk, int[] rows)
   {
      return delegate.fillInto(bulk, rows);
   }

   @Override
   public boolean fillFrom(CellEvaluator bulk, int[] rows)
   {
      return delegate.fillFrom(bulk, rows);
   }

   @Override
   public boolean isVisible()
   {
      return delegate.isVisible();
   }

   @Override
   public boolean isSorted()
   {
      return delegate.isSorted();
   }

   @Override
   public boolean isLocked()
   {
      return delegate.isLocked();
   }
}
