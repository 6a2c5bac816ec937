package app.sheet;

/**
 * Forwards every call to the wrapped cursor.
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
   public boolean isActive()
   {
      return delegate.isActive();
   }

   @Override
   public int getCount()
   {
      return delegate.getCount();
   }

   @Override
   public void applyContext(CellEvaluator bulk)
   {
      delegate.applyContext(bulk);
   }

   @Override
   public void setEnabledFlag(boolean enable)
   {
      delegate.setEnabledFlag(enable);
   }

   /**
    * Replaces the wrapped cursor with the one returned for the context, but returns this wrapper.
    * Later calls therefore still pass through this class to the new cursor.
    */
   @Override
   public CellRangeCursor withContext(CellEvaluator bulk)
   {
      delegate = delegate.withContext(bulk);
      return this;
   }

   @Override
   public boolean fillRange(CellEvaluator bulk, int[] rows)
   {
      return delegate.fillRange(bulk, rows);
   }

   @Override
   public boolean measureRange(CellEvaluator bulk, int[] rows)
   {
      return delegate.measureRange(bulk, rows);
   }

   @Override
   public boolean isSelected()
   {
      return delegate.isSelected();
   }

   @Override
   public boolean isFocused()
   {
      return delegate.isFocused();
   }

   @Override
   public boolean isReadOnly()
   {
      return delegate.isReadOnly();
   }
}
