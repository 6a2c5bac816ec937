/*
 * Holds a chart text frame's caption, four margins, prefix and suffix bytes, manual-layout edge
 * options and text alignment settings on top of ShapeBase2. Each single-margin setter and each
 * overridden layout setter calls setDirty(false), clears one of the inherited flags printable,
 * visibleFlag or enabled, and sets the extra flag bit; setMargins sets all four margins without
 * touching any of these. The alignment, orientation, direction and wrap setters mark the frame as
 * set, and isDefault reads that mark together with the linked value.
 */
package app.sheet;

public class TextFrame extends ShapeBase2 {
   private String caption;
   private boolean captionShown = false;
   int marginLeft;
   int marginTop;
   int marginRight;
   int marginBottom;
   byte[] prefixBytes;
   byte[] suffixBytes;

   /**
    * Every new frame starts at depth 1; the chart is handed on to ShapeBase2.
    */
   TextFrame(Chart chart) {
      super(chart);
      this.setDepth(1);
   }

   boolean isCaptionShown() {
      return this.captionShown;
   }

   String getCaption() {
      return this.caption;
   }

   /**
    * A series-group subtype hides the text body's line and sets fill type 1; every other subtype
    * gets a mid-gray line (128, 128, 128) of width 0 and a light-gray (192, 192, 192) foreground.
    */
   void applyLineStyle() {
      if(ChartList.isSeriesGroupType(this.getOwner().getChartSubtype())) {
         this.getOrCreateTextBody().setVisible(false);
         this.getShapeStyle().setFillType(1);
      } else {
         this.getOrCreateTextBody().setLineColor(ArgbColor.fromRgb(128, 128, 128));
         this.getOrCreateTextBody().setLineWidth(0);
         this.getShapeStyle().setForeColor(ArgbColor.fromRgb(192, 192, 192));
      }

   }

   void setCaption(String value) {
      this.caption = value;
   }

   /**
    * Copying from version 1 into a different version clears printable, visibleFlag and enabled
    * after the base copy has set them; same-version copies keep the source's flags. The prefix and
    * suffix arrays are shared with the source, not duplicated, so changing one frame's bytes
    * changes the other's.
    */
   void copyFrom(TextFrame source, CopyContext context) {
      super.copyFrom(source, context);
      if(context.getSourceVersion() != context.getTargetVersion() && context.getSourceVersion() == 1) {
         this.printable = false;
         this.visibleFlag = false;
         this.enabled = false;
      }

      this.marginLeft = source.getMarginLeft();
      this.marginTop = source.getMarginTop();
      this.marginRight = source.getMarginRight();
      this.marginBottom = source.getMarginBottom();
      this.prefixBytes = source.prefixBytes;
      this.suffixBytes = source.suffixBytes;
      this.captionShown = source.captionShown;
      this.caption = source.caption;
   }

   /**
    * Sets all four margins directly, leaving the dirty state, printable, visibleFlag, enabled and
    * the extra flag bit as they were, unlike the single-margin setters below.
    */
   void setMargins(int left, int top, int right, int bottom) {
      this.marginLeft = left;
      this.marginTop = top;
      this.marginRight = right;
      this.marginBottom = bottom;
   }

   public int getMarginBottom() {
      return this.marginBottom;
   }

   public int getMarginRight() {
      return this.marginRight;
   }

   public int getMarginLeft() {
      return this.marginLeft;
   }

   public int getMarginTop() {
      return this.marginTop;
   }

   @Override
   public int getRotation() {
      return this.getRotationValue();
   }

   void setCaptionShown(boolean value) {
      this.captionShown = value;
   }

   /**
    * Right and bottom both clear enabled, so the two share one flag, while left clears printable
    * and top clears visibleFlag. All four pass true to setExtraFlagBit, where the overridden
    * layout setters further down pass false.
    */
   public void setMarginBottom(int value) {
      this.marginBottom = value;
      this.setDirty(false);
      this.enabled = false;
      this.setExtraFlagBit(true);
   }

   public void setMarginRight(int value) {
      this.marginRight = value;
      this.setDirty(false);
      this.enabled = false;
      this.setExtraFlagBit(true);
   }

   /**
    * Reports the inherited z-order as the right edge; setRightValue writes the same value through
    * setZOrder.
    */
   @Override
   public int getRight() {
      return this.getZOrder();
   }

   public void setMarginLeft(int value) {
      this.marginLeft = value;
      this.setDirty(false);
      this.printable = false;
      this.setExtraFlagBit(true);
   }

   @Override
   public int getWidth() {
      return this.getWidthValue();
   }

   public void setMarginTop(int value) {
      this.marginTop = value;
      this.setDirty(false);
      this.visibleFlag = false;
      this.setExtraFlagBit(true);
   }

   @Override
   public int getHeight() {
      return this.getHeightValue();
   }

   /**
    * Stores the value through setHeight and clears enabled, the same flag the right and bottom
    * margin setters clear.
    */
   @Override
   public void setRotationAndDirty(int value) {
      this.setHeight(value);
      this.setDirty(false);
      this.enabled = false;
      this.setExtraFlagBit(false);
   }

   @Override
   public void setRightValue(int value) {
      this.setZOrder(value);
      this.setDirty(false);
      this.enabled = false;
      this.setExtraFlagBit(false);
   }

   /**
    * setWidthAndDirty stores through setWidthOnly and clears printable, while setHeightAndDirty
    * stores through setWidth and clears visibleFlag; setLeftValue and setTopValue go through these
    * two.
    */
   @Override
   public void setWidthAndDirty(int value) {
      this.setWidthOnly(value);
      this.setDirty(false);
      this.printable = false;
      this.setExtraFlagBit(false);
   }

   @Override
   public void setHeightAndDirty(int value) {
      this.setWidth(value);
      this.setDirty(false);
      this.visibleFlag = false;
      this.setExtraFlagBit(false);
   }

   /*
    * Manual layout of the frame (ManualLayout.applyTo): each edge's value in 4000ths of the
    * chart, set through the setter its margin group uses (left and top clear their own flag, right
    * and bottom share one), with whether the value is a factor of the default position rather
    * than an edge, and whether the edge is set at all.
    */
   private boolean leftFactor;
   private boolean topFactor;
   private boolean rightFactor;
   private boolean bottomFactor;
   private boolean leftEnabled;
   private boolean topEnabled;

   void setLeftValue(int value) {
      this.setWidthAndDirty(value);
   }

   void setTopValue(int value) {
      this.setHeightAndDirty(value);
   }

   void setBottomValue(int value) {
      this.setRotationAndDirty(value);
   }

   void setLeftFactor(boolean value) {
      this.leftFactor = value;
   }

   void setTopFactor(boolean value) {
      this.topFactor = value;
   }

   void setRightFactor(boolean value) {
      this.rightFactor = value;
   }

   void setBottomFactor(boolean value) {
      this.bottomFactor = value;
   }

   void setLeftEnabled(boolean value) {
      this.leftEnabled = value;
   }

   void setTopEnabled(boolean value) {
      this.topEnabled = value;
   }

   boolean isLeftFactor() {
      return this.leftFactor;
   }

   boolean isTopFactor() {
      return this.topFactor;
   }

   boolean isRightFactor() {
      return this.rightFactor;
   }

   boolean isBottomFactor() {
      return this.bottomFactor;
   }

   boolean isLeftEnabled() {
      return this.leftEnabled;
   }

   boolean isTopEnabled() {
      return this.topEnabled;
   }

   /*
    * As a text body's frame (LineDocument.getTextFrame): the text's horizontal and vertical
    * alignment (1 the near edge until set), orientation and direction (0 until set), whether lines
    * wrap, and the value the text is linked to, if any. A frame nothing was set on is the default.
    */
   ValueToken value;
   private int horizontalAlignment = 1;
   private int verticalAlignment = 1;
   private int orientation;
   private int direction;
   private boolean wrap = true;
   private boolean frameSet;

   int getHorizontalAlignment() {
      return this.horizontalAlignment;
   }

   void setHorizontalAlignment(int alignment) {
      this.horizontalAlignment = alignment;
      this.frameSet = true;
   }

   int getVerticalAlignment() {
      return this.verticalAlignment;
   }

   void setVerticalAlignment(int alignment) {
      this.verticalAlignment = alignment;
      this.frameSet = true;
   }

   int getOrientation() {
      return this.orientation;
   }

   void setOrientation(int orientation) {
      this.orientation = orientation;
      this.frameSet = true;
   }

   int getDirection() {
      return this.direction;
   }

   void setDirection(int direction) {
      this.direction = direction;
      this.frameSet = true;
   }

   boolean isWrap() {
      return this.wrap;
   }

   void setWrap(boolean wrap) {
      this.wrap = wrap;
      this.frameSet = true;
   }

   /**
    * Counts as linked as soon as value is non-null, whatever the alignment settings hold.
    */
   boolean isLinked() {
      return this.value != null;
   }

   /**
    * True only while none of the five alignment, orientation, direction and wrap setters has run
    * and no value is linked; setWrap(true) on a fresh frame leaves wrap unchanged yet makes this
    * false.
    */
   boolean isDefault() {
      return !this.frameSet && this.value == null;
   }

   /** Whether the plot area keeps its own size (auto-fit with a fixed size); the readers set neither, so the layout's bounds are taken. */
   boolean autoFit;
   boolean fixedSize;

   boolean isAutoFit() {
      return this.autoFit;
   }

   boolean isFixedSize() {
      return this.fixedSize;
   }
}
