/*
 * Lazily builds and caches a chart item's format object from the owner's default font, a 10-point
 * size and, when a linked index is set, the linked entry's fill and anchor. Dispose drops the
 * cache, so the next request rebuilds it. The overridden geometry getters forward to base-class
 * values.
 */
package app.sheet;

public class ChartItem extends ShapeBase2 {
   /**
    * Starts at -1 until setLineIndex assigns a value.
    */
   private int lineIndex = -1;

   ChartItem(Chart chart) {
      super(chart);
      this.setDepth(0);
   }

   int getLineIndex() {
      return this.lineIndex;
   }

   void setLineIndex(int lineIndex) {
      this.lineIndex = lineIndex;
   }

   void copyFrom(ChartItem source, CopyContext context) {
      super.copyFrom(source, context);
   }

   @Override
   public ColorInfo getOrCreateShape() {
      // Built only on the first call; later calls return the cached object.
      if (shape == null) {
         String fontName = this.getOwner().getEffectiveLayout().fonts.resolveName(this.getOwner().getWorkbook().getOwner().getViewSettings().getDefaultName(), false);
         shape = new ColorInfo(this.getOwner().getWorkbook(), null, true);
         // When no name resolves, the new object keeps its own default font name.
         if (fontName != null) {
            shape.fontName = fontName;
         }

         shape.setSize(10.0);
         ColumnAnchor anchor;
         if (linkedCellIndex != -1) {
            ColorInfo linked = this.getOwner().getWorkbook().getFormulaStack().itemAtPosition(linkedCellIndex);
            shape.setFillFrom(linked, null);
            shape.setVisible(true);
            ColumnAnchor format = this.getOwner().findGroupById(linkedCellIndex);
            // A found group's anchor is copied into a new anchor on that group's sheet. Without a
            // matching group, or without a linked index at all, a default anchor is attached only
            // when useDefaultText is set.
            if (format != null) {
               anchor = new ColumnAnchor(format.sheet, 0, false);
               anchor.copyFrom(format);
               shape.setAnchor(anchor);
            } else if (useDefaultText) {
               anchor = new ColumnAnchor(this.getOwner(), 10, true);
               shape.setAnchor(anchor);
            }
         } else if (useDefaultText) {
            anchor = new ColumnAnchor(this.getOwner(), 10, true);
            shape.setAnchor(anchor);
         }
      }

      return shape;
   }

   @Override
   public int getRotation() {
      return super.getRotationValue();
   }

   @Override
   public int getRight() {
      return super.getZOrder();
   }

   @Override
   public int getWidth() {
      return super.getWidthValue();
   }

   @Override
   public int getHeight() {
      return super.getHeightValue();
   }

   /** Drops the font format built on first use; the owning label style is being released. */
   void dispose() {
      this.shape = null;
   }
}
