/*
 * Measures a row of items around one Brush model, built from the constructor arguments, and two
 * ItemLists: primary, which getFill also returns, and secondary. Row height, offsets, spacing and
 * line counts are derived from the model's width and font size. The offset, spacing and line-limit
 * getters return 0 when the model has no font. dispose releases the model and the items in both
 * lists once; finalize only marks the object released.
 */
package app.sheet;

import geom2.SizeF;
import java.util.ArrayList;
import app.sheet.Finalizers;

class RowLayout implements LayoutSource {
   ArrayList pending = new ArrayList();
   boolean dirty = false;
   private boolean visible = true;
   private boolean enabled = true;
   private boolean locked = false;
   private boolean disposed = false;
   private Brush model;
   private Widget context;
   private int priority;
   private ItemList primary;
   private ItemList secondary;

   RowLayout(Widget context, Object source, int options) {
      this.model = new Brush(context, source, options);
      this.context = context;
      // The outline level stays 4 until setOutlineLevel replaces it.
      this.priority = 4;
      this.primary = new ItemList();
      this.secondary = new ItemList();
   }

   /**
    * True when some secondary item is hidden while the fill it sits on has a pattern type other
    * than 6. For index 1 items that fill is a displayed anchor's row fill; for the rest it is the
    * owner's fill.
    */
   private boolean hasBlockingItem() {
      for(LegendItem shape : (Iterable<LegendItem>)this.getSecondary()) {
         if(shape.getIndex() == 1) {
            SheetContext anchor = shape.getAnchor();
            if(anchor != null && !shape.isVisible() && anchor.isDisplayed() && anchor.getRowFillStyle().getPattern().getType() != 6) {
               return true;
            }

            continue;
         }

         ShapeOwner owner = (ShapeOwner) shape.getOwner();
         if(owner != null && !shape.isVisible() && owner.getFillStyle().getPattern().getType() != 6) {
            return true;
         }
      }

      return false;
   }

   public boolean isActive() {
      return this.enabled;
   }

   int getRowHeight() {
      // A blocking item raises the row height from 27 to 36.
      return this.hasBlockingItem()?36:27;
   }

   SizeF createSize() {
      return new SizeF((float)this.getRowHeight(), this.model.getWidth());
   }

   float getStartOffset() {
      float offset = 0.0F;
      if(this.model.getFont() != null) {
         float scaled;
         // This is a negative quarter of the width, at least 2 in size: width 4 gives -2, and
         // width 12 gives -3.
         if(this.model.getWidth() * 0.25F < 2.0F) {
            scaled = 2.0F;
         } else {
            scaled = this.model.getWidth() * 0.25F;
         }

         offset = -scaled;
      }

      return offset;
   }

   float getPanOffset() {
      float offset = 0.0F;
      if(this.model.getFont() != null) {
         float factor;
         // Font sizes up to 6 give no offset. Above that, the factor is size*0.02+0.01, the result
         // is capped at 10 and then negated: size 10 with width 20 gives -4.2, and with width 100
         // gives -10.
         if(this.model.getFont().getSize() <= 6.0F) {
            factor = 0.0F;
         } else {
            factor = this.model.getFont().getSize() * 0.02F + 0.01F;
         }

         float scaled = this.model.getWidth() * factor;
         if(scaled > 10.0F) {
            offset = 10.0F;
         } else {
            offset = scaled;
         }

         offset = -offset;
      }

      return offset;
   }

   @Override
   public Brush getOutline() {
      return this.model;
   }

   @Override
   public void setOutlineLevel(int priority) {
      this.priority = priority;
   }

   /**
    * Writes enabled, which isActive returns; the visible field that isVisible reads is set only
    * through setVisible2.
    */
   @Override
   public void setVisible(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public ItemList getFill() {
      return this.primary;
   }

   /**
    * Writes the locked field only.
    */
   @Override
   public void setBold(boolean locked) {
      this.locked = locked;
   }

   void setVisible2(boolean visible) {
      this.visible = visible;
   }

   /**
    * The disposed flag makes repeat calls do nothing. Only dispose passes true and releases the
    * model and both lists' items; finalize passes false and just sets the flag.
    */
   protected void release(boolean disposing) {
      if(!this.disposed) {
         if(disposing) {
            if(this.model != null) {
               this.model.dispose();
            }

            if(this.secondary != null) {
               for(LegendItem shape : (Iterable<LegendItem>)this.secondary) {
                  shape.dispose();
               }
            }

            if(this.primary != null) {
               for(LegendItem shape : (Iterable<LegendItem>)this.primary) {
                  shape.dispose();
               }
            }
         }

         this.disposed = true;
      }

   }

   @Override
   public void dispose() {
      this.release(true);
      Finalizers.suppress(this);
   }

   public int getPriority() {
      return this.priority;
   }

   @Override
   protected void finalize() throws Exception {
      this.release(false);
   }

   Widget getContext() {
      return this.context;
   }

   int getSpacing() {
      return this.model.getFont() != null?ArrayUtil.round(this.model.getWidth()):0;
   }

   Brush getModelHolder() {
      return this.model;
   }

   int getMaxLines() {
      int lines = 0;
      if(this.model.getFont() != null) {
         // A rounded quarter of the width with a floor of 3, so width 8 gives 3; getMinLines uses
         // a fifth with a floor of 2.
         lines = ArrayUtil.round(this.model.getWidth() * 0.25F);
         return lines < 3?3:lines;
      } else {
         return lines;
      }
   }

   int getMinLines() {
      int lines = 0;
      if(this.model.getFont() != null) {
         lines = ArrayUtil.round(this.model.getWidth() * 0.2F);
         return lines < 2?2:lines;
      } else {
         return lines;
      }
   }

   ItemList getSecondary() {
      return this.secondary;
   }

   int getLineCount() {
      // The font is read without a null check, so the model must have one. Sizes up to 8 map to
      // fixed counts from 1 to 6; larger fonts use 0.465 of the width with a floor of 3, so width
      // 4 gives 3.
      float size = this.model.getFont().getSize();
      if(size <= 1.0F) {
         return 1;
      } else if(size <= 3.0F) {
         return 2;
      } else if(size <= 4.0F) {
         return 3;
      } else if(size <= 6.0F) {
         return 4;
      } else if(size <= 7.0F) {
         return 5;
      } else if(size <= 8.0F) {
         return 6;
      } else {
         int lines = ArrayUtil.round(this.model.getWidth() * 0.465F);
         return lines < 3?3:lines;
      }
   }

   ItemList getPrimary() {
      return this.primary;
   }

   boolean isVisible() {
      return this.visible;
   }

   // Set by the legend measurement (LegendDrawer.measureGrid): entries in one column, and the
   // compact form of a hand-placed legend too narrow for one row.
   private boolean vertical = true;
   private boolean compact = false;

   void setVertical(boolean vertical) {
      this.vertical = vertical;
   }

   boolean isVertical() {
      return this.vertical;
   }

   void setCompact(boolean compact) {
      this.compact = compact;
   }

   boolean isCompact() {
      return this.compact;
   }
}
