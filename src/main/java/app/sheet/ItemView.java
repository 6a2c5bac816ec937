/*
 * Holds display state for an item: a level, a size in device units, and an ObjectHandle store and
 * a LeaderLine, both built from the same Widget. sameAs compares two views. dispose releases the
 * store once, while the finalizer path only marks the view as released.
 */
package app.sheet;


class ItemView implements Releasable {
   private ArgbColor primary = ArgbColor.empty();
   private ArgbColor secondary = ArgbColor.empty();
   private int level = 0;
   private int defaultLevel = 1;
   private boolean disposed = false;
   private Object owner;
   private int size;
   private ObjectHandle store;
   private LeaderLine metrics;

   ItemView(Widget context, Object owner) {
      this.owner = owner;
      float spacing = context.getGraphics() == null ? 96.0F : context.getGraphics().getSpacing();
      // Converts 5 points to device units at the graphics spacing, or at 96 when there is no
      // graphics; at 96 this is 5 × 96 / 72 + 0.5 = 7.17, truncated to 7.
      this.size = (int)(5.0F * spacing / 72.0F + 0.5F);
      this.store = new ObjectHandle(context);
      this.metrics = new LeaderLine(context);
   }

   /**
    * Only two active views are compared field by field. Two inactive views are the same; one
    * active and one inactive are not.
    */
   public boolean sameAs(ItemView other) {
      if (this.isActive() == other.isActive() && this.isActive()) {
         if (this.getLevel() != other.getLevel()) {
            return false;
         } else if (!this.store.isSameFill(other.getStore())) {
            return false;
         } else if (!this.metrics.matches(other.getMetricsView())) {
            return false;
         } else if (this.getLevel() != other.getLevel()) {
            return false;
         } else if (this.getSize() != other.getSize()) {
            return false;
         } else {
            return true;
         }
      } else {
         return this.isActive() == other.isActive();
      }
   }

   public ObjectHandle getLayout() {
      return this.store;
   }

   @Override
   public void setSize(int size) {
      this.size = size;
   }

   protected void release(boolean disposing) {
      // The flag makes release run once, and the store is disposed only on the dispose path, not
      // from finalize.
      if (!this.disposed) {
         if (disposing) {
            ObjectHandle handle = this.store;
            if (handle != null) {
               handle.dispose();
            }
         }
         this.disposed = true;
      }
   }

   @Override
   public Options getMetrics() {
      return this.metrics;
   }

   @Override
   public void setLevel(int level) {
      this.level = level;
   }

   @Override
   public int getSize() {
      return this.size;
   }

   @Override
   public int getLevel() {
      // defaultLevel starts at 1 and nothing here changes it, so this returns level; isActive
      // treats level 1 as inactive.
      return this.defaultLevel == 0 ? 1 : this.level;
   }

   @Override
   public void dispose() {
      this.release(true);
      // Registry.unregister has an empty body.
      Registry.unregister(this);
   }

   @Override
   protected void finalize() throws Exception {
      this.release(false);
   }

   public boolean isActive() {
      return this.getLevel() != 1;
   }

   ObjectHandle getStore() {
      return this.store;
   }

   LeaderLine getMetricsView() {
      return this.metrics;
   }
}
