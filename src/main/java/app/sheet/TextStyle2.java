/*
 * Keeps text style settings for an axis behind the CellStyleSettings interface: a lazily built
 * PlotStyle, a default font color taken from the theme, and several scalar settings. The setters
 * store into fields whose names differ from theirs, so the getter pairs must be read from the
 * code. setColor and getAlignment share maxLength, setAlignment and getRotation share index, and
 * setWrapText and isItalic share visible. Sizes and offsets come from the PlotStyle's size, so any
 * of those calls creates it.
 */
package app.sheet;

import geom2.PlotStyle;

class TextStyle2 implements CellStyleSettings {
   private PlotStyle cache;
   private boolean loaded;
   private FontStyle font;
   private boolean visible = true;
   private boolean autoSize = true;
   private float offset = 0.0F;
   private boolean pinned = false;
   private boolean selected = false;
   private int index = 0;
   private boolean disposedFlag = false;
   private AxisModel context;
   private boolean hasDefault;
   private ArgbColor defaultFont;
   private String text;
   private int maxLength;
   private int lastValue;

   TextStyle2(AxisModel context) {
      this.context = context;
      this.hasDefault = true;
      // While hasDefault is true, getDefaultFont computes its color from the theme and does not
      // return this stored value; only setBorder changes that.
      this.defaultFont = context.getContext().getPreviewHelper().getPalette().getNamedColor("dk1");
      this.text = "";
      this.maxLength = 100;
      this.lastValue = 0;
   }

   /**
    * Reads the style through getFill, so it is created on first use. This is a quarter of the
    * cache size, but never below 3: size 8 gives 3, size 20 gives 5.
    */
   private float computeMinScale() {
      float scale = this.getFill().getSize() / 4.0F;
      return scale < 3.0F ? 3.0F : scale;
   }

   public boolean isSelected() {
      return this.selected;
   }

   int getKind() {
      if (this.isPinned()) {
         return 1;
      } else {
         // Pinned wins over selected: the kind is 1 if pinned, 2 if only selected, and otherwise
         // 0.
         return this.isSelected() ? 2 : 0;
      }
   }

   float getTotalOffset() {
      return this.computeOffset() + this.offset;
   }

   float computeOffset() {
      float measure = this.getFill().getSize();
      // Small sizes map to fixed steps from -3 to 2. Above 7, the offset is a third of the size
      // plus its number of whole tens, so 12 gives 4 + 1 = 5 and 8 gives about 2.67.
      if (measure <= 1.0F) {
         return -3.0F;
      } else if (measure <= 2.0F) {
         return -2.0F;
      } else if (measure <= 3.0F) {
         return -1.0F;
      } else if (measure <= 5.0F) {
         return 0.0F;
      } else if (measure <= 6.0F) {
         return 1.0F;
      } else {
         return measure <= 7.0F ? 2.0F : measure / 3.0F + (float)((int)(measure / 10.0F));
      }
   }

   float computeSize() {
      // getAlignment returns maxLength, which starts at 100, so by default this equals the minimum
      // scale; size 20 then gives 5.
      return this.computeMinScale() * (float)this.getAlignment() / 100.0F;
   }

   float computeWidth() {
      return ArrayUtil.asFloat(this.context.getContext().getGraphics().getState().measureStyle(this.getFill()));
   }

   @Override
   public PlotStyle getFill() {
      if (this.cache == null) {
         // Outside special mode A, building the style also copies the layout scale into offset,
         // which getTotalOffset adds to computeOffset; a style supplied through setFill skips
         // this.
         this.cache = ArrayUtil.createStyle(this.getContext().getContext().getStageSize());
         if (!this.getContext().getContext().isSpecialModeA()) {
            this.setOffset(this.context.getContext().getLayoutCopy().getScale());
         }
      }

      return this.cache;
   }

   void setOffset(float offset) {
      this.offset = offset;
   }

   @Override
   public void setColor(int maxLength) {
      this.maxLength = maxLength;
   }

   @Override
   public void setFormat(String text) {
      this.text = text;
   }

   @Override
   public void setBorder(ArgbColor color) {
      this.hasDefault = false;
      this.defaultFont = color;
   }

   @Override
   public void setWrapText(boolean visible) {
      this.visible = visible;
   }

   @Override
   public String getFormat() {
      return this.text;
   }

   @Override
   public void setIndent(int value) {
      this.lastValue = value;
      // Setting an indent also ends auto sizing; until then getIndent returns 0.
      this.autoSize = false;
   }

   @Override
   public void setFill(PlotStyle style) {
      this.cache = style;
   }

   @Override
   public void setBold(boolean pinned) {
      this.pinned = pinned;
   }

   @Override
   public boolean isItalic() {
      return this.visible;
   }

   @Override
   public void setItalic(boolean selected) {
      this.selected = selected;
   }

   @Override
   public void setAlignment(int index) {
      this.index = index;
   }

   @Override
   public int getAlignment() {
      return this.maxLength;
   }

   @Override
   public int getIndent() {
      return this.autoSize ? 0 : this.lastValue;
   }

   @Override
   public int getRotation() {
      return this.index;
   }

   protected void release(boolean disposing) {
      if (!this.disposedFlag) {
         // The guard makes release run once, and the cached style is released only on the dispose
         // path, not from finalize.
         if (disposing) {
            PlotStyle style = this.cache;
            if (style != null) {
               style.release();
            }
         }

         this.disposedFlag = true;
      }
   }

   @Override
   public void setFont(ColorInfo font) {
      this.font = (FontStyle) font;
   }

   @Override
   public void dispose() {
      this.release(true);
      Finalizers.suppress(this);
   }

   @Override
   protected void finalize() throws Exception {
      this.release(false);
   }

   AxisModel getContext() {
      return this.context;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public FontStyle getCallback() {
      return this.font;
   }

   public ArgbColor getDefaultFont() {
      if (this.hasDefault) {
         if (this.context.getContext().isSpecialModeA()) {
            Board board = this.context.getContext();
            ChartStyleParts.Part theme;
            // In special mode A, axis types 0 and 2 take the header part, 1 and 3 the alternate
            // part, and others the default part. A color that reports isDefault falls through to
            // the palette.
            switch(this.context.getAxisType()) {
            case 0:
            case 2:
               theme = board.getListener().getStyles().getHeader();
               break;
            case 1:
            case 3:
               theme = board.getListener().getStyles().getAlternate();
               break;
            default:
               theme = board.getListener().getStyles().getDefault();
            }

            ArgbColor color = ChartUtils2.styleOf(board, theme.getResolved());
            if (!color.isDefault()) {
               return color;
            }
         }

         ThemePalette palette;
         String name;
         // Theme indexes above 40 use the palette color named "lt1"; all others use "dk1".
         if (this.context.getContext().getThemeIndex() > 40) {
            palette = this.context.getContext().getPreviewHelper().getPalette();
            name = "lt1";
         } else {
            palette = this.context.getContext().getPreviewHelper().getPalette();
            name = "dk1";
         }

         return palette.getNamedColor(name);
      } else {
         return this.defaultFont;
      }
   }

   public boolean isAutoSize() {
      return this.autoSize;
   }

   public boolean isPinned() {
      return this.pinned;
   }
}
