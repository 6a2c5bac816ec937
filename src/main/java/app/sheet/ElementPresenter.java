package app.sheet;

import java.util.ArrayList;

class ElementPresenter implements Connection {
   ArrayList children = new ArrayList();
   private float originY;
   private float marginLeft;
   private float width;
   private float height;
   private float targetWidth;
   private Widget context;
   private LeaderLine labelModel;
   private ObjectHandle bounds;
   private boolean disposed = false;

   ElementPresenter(Widget context) {
      this.context = context;
      this.labelModel = new LeaderLine(context);
      this.bounds = new ObjectHandle(context);
      this.getTarget().setIndex(1);
      this.getTarget().setStyle(ArgbColor.white());
      this.getSource().setIndex(1);
      this.getSource().setColor(ArgbColor.black());
   }

   float computeSpacing(boolean horizontal, int count, int gap) {
      // Example: height 200, count 4, gap 1, gap width 100 gives 200 / 4 / 2 = 25. Count 0 divides
      // a float, yielding infinity or NaN, not an exception.
      float scale = this.context.getGapWidth() / 100.0F;
      float extent = horizontal ? this.getTargetWidth() : this.getHeight();
      return extent / count / (gap + scale);
   }

   void setMarginLeft(float val) {
      this.marginLeft = val;
   }

   void setTargetWidth(float val) {
      this.targetWidth = val;
   }

   float getWidth() {
      return this.width;
   }

   float getTargetWidth() {
      return this.targetWidth;
   }

   float getCenterY() {
      return this.getOriginY() + this.getHeight() / 2.0F;
   }

   float getInnerWidth() {
      // Example: width 300 with gap depth 200 gives 300 / 3 = 100.
      float scale = this.context.getGapDepth() / 100.0F;
      return this.getWidth() / (scale + 1.0F);
   }

   @Override
   public Options getSource() {
      return this.labelModel;
   }

   void setOriginY(float val) {
      this.originY = val;
   }

   /**
    * The disposed flag makes this run once. dispose passes true and disposes bounds; finalize
    * passes false and leaves bounds alone. After dispose, finalize does nothing.
    */
   protected void release(boolean clean) {
      if (!this.disposed) {
         if (clean && this.bounds != null) {
            this.bounds.dispose();
         }

         this.disposed = true;
      }

   }

   @Override
   public ObjectHandle getTarget() {
      return this.bounds;
   }

   @Override
   public void dispose() {
      this.release(true);
      Registry.unregister(this);
   }

   float getMarginLeft() {
      return this.marginLeft;
   }

   @Override
   protected void finalize() throws Exception {
      this.release(false);
   }

   float getHeight() {
      return this.height;
   }

   LeaderLine getLabelModel() {
      return this.labelModel;
   }

   void setHeight(float val) {
      this.height = val;
   }

   ObjectHandle getBounds() {
      return this.bounds;
   }

   void setWidth(float val) {
      this.width = val;
   }

   float getOriginY() {
      return this.originY;
   }
   // The plot area runs from originY down to originY + height, and from marginLeft across width.
   // Example: originY 100, height 400 gives max and bottom 500, span 400.
   float getBottom() {
      return this.getOriginY() + this.getHeight();
   }

   float getMax() {
      return this.getBottom();
   }

   float getSpan() {
      return this.getHeight();
   }

   float getStart() {
      return this.getMarginLeft();
   }

   float getLength() {
      return this.getWidth();
   }

   float getCenterX() {
      return this.getMarginLeft() + this.getWidth() / 2.0F;
   }

   // The spacing under the names the chart layout calls: bar and group widths across count slots,
   // and the plot's left inset.
   float getBarWidth(boolean horizontal, int count, int gap) {
      return this.computeSpacing(horizontal, count, gap);
   }

   float getGroupWidth(boolean horizontal, int count, int gap) {
      return this.computeSpacing(horizontal, count, gap);
   }

   float getBarWidth() {
      return this.getInnerWidth();
   }

   float getInset() {
      return this.getMarginLeft();
   }

   /*
    * The 3-D bar box as ChartLayoutPass hands it to the chart shape (centre y, width = depth): the
    * categories share the height from originY, and width is the plot's depth.
    */
   float getCenter() {
      return this.getCenterY();
   }

   float getExtent() {
      return this.getHeight();
   }

   float getDepth() {
      return this.getWidth();
   }

   /** A bar's depth: the plot's depth less the gap depth (getInnerWidth). */
   float getBarDepth() {
      return this.getInnerWidth();
   }
}
