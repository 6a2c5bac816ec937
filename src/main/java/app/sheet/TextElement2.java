/*
 * Holds a text element's position and size in relative units and turns them into pixel bounds for
 * drawing. Types 1, 8, 9, 10, 12, 13 and 16 use 4000ths of the board's center bounds; other types
 * scale against an extent set through setDepth. layoutBounds starts from the original pixel bounds
 * and applies any explicit size and position; commitBounds hands the result to the fill style and
 * line renderer. getScaledBounds and getOriginalBounds convert pixel bounds back. The font and
 * text colour are created lazily from the board's stage font and colour scheme unless set
 * explicitly.
 */
package app.sheet;

import app.util.MathUtils;

import geom2.IntRect;
import geom2.PlotStyle;
import geom2.Table;
import app.sheet.DisposeRegistry;

class TextElement2 implements DrawingSettings {
   private PlotStyle font;
   /**
    * Pixel bounds written by every layout pass and handed to the renderers by commitBounds.
    */
   IntRect layoutBounds = IntRect.empty();
   /**
    * Pixel bounds each layout pass starts from, before the explicit position and size are applied.
    */
   IntRect originalBounds = IntRect.empty();
   /**
    * While true the element keeps its original position on that axis; setX and setY clear these
    * flags.
    */
   private boolean autoLeft = true;
   private boolean autoTop = true;
   /**
    * True until setWidth or setHeight gives an explicit size; isVisible returns it and isFixed its
    * inverse. While it is false, layout uses the stored size for types 10 and 12, and getCount and
    * getLimit may trim it.
    */
   private boolean layoutDirty = true;
   private boolean wrapText = true;
   private Object owner = null;
   private boolean layoutEnabled = true;
   private boolean enabled = true;
   private Board context;
   private int x;
   private int y;
   private int width;
   private int height;
   private ShapeFillStyle renderer;
   private LineRenderer painter;
   /**
    * Pixel size and relative extent (maxExtent, set by setDepth) that scale types outside the
    * center-bounds group.
    */
   private int baseWidth;
   private int baseHeight;
   /**
    * When true the colour comes from the theme on each read and fill is ignored; setTextColor
    * turns it off.
    */
   private boolean useThemeFill;
   private ArgbColor fill;
   private int type;
   private FlagState padding;
   private int maxExtent;
   /**
    * Makes release run at most once, whether reached from dispose or finalize.
    */
   private boolean disposed = false;

   /**
    * Starts with no size or position, automatic placement and theme colouring. The fill style and
    * line renderer are made from the board here, so they exist before any layout.
    */
   TextElement2(Board context, Object owner, int type, int lineType) {
      this.context = context;
      this.x = 0;
      this.y = 0;
      this.width = 0;
      this.height = 0;
      this.renderer = new ShapeFillStyle(context, owner, type);
      this.painter = new LineRenderer(context, lineType);
      this.useThemeFill = true;
      this.fill = context.getPreviewHelper().getColorScheme().getColor("dk1");
      this.layoutBounds = IntRect.empty();
      this.originalBounds = IntRect.empty();
      this.owner = owner;
      this.type = type;
      this.padding = new FlagState();
   }

   /**
    * Types 1, 8, 9, 10, 12, 13 and 16 scale against the board's center bounds with an extent of
    * 4000; other types use baseWidth, baseHeight and maxExtent. All three getters must agree,
    * since the pixel and relative conversions divide one by the other.
    */
   private int getUnitWidth() throws Exception {
      return this.type == 1 || this.type == 16 || this.type == 12 || this.type == 13 || this.type == 8 || this.type == 9 || this.type == 10 ? this.context.getCenterBounds().getWidth() : this.baseWidth;
   }

   private int getUnitHeight() throws Exception {
      return this.type == 1 || this.type == 16 || this.type == 12 || this.type == 13 || this.type == 8 || this.type == 9 || this.type == 10 ? this.context.getCenterBounds().getHeight() : this.baseHeight;
   }

   private int getMaxExtent() {
      return this.type == 1 || this.type == 16 || this.type == 12 || this.type == 13 || this.type == 8 || this.type == 9 || this.type == 10 ? 4000 : this.maxExtent;
   }

   int getType() {
      return this.type;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   /**
    * isEmpty recomputes layoutBounds as a side effect, so the renderers get freshly laid-out
    * bounds; an element with zero or negative width or height is not passed on.
    */
   void commitBounds() throws Exception {
      if (!this.isEmpty()) {
         this.getTextRenderer().drawShape(this.layoutBounds);
         this.getPainter().setBounds(this.layoutBounds);
      }
   }

   Board getContext() {
      return this.context;
   }

   Object getOwner() {
      return this.owner;
   }

   void setFont(PlotStyle font) {
      this.font = font;
   }

   /**
    * Setting a size marks it explicit, which is what makes layout and getCount use it.
    */
   @Override
   public void setWidth(int width) {
      this.width = width;
      this.layoutDirty = false;
   }

   public void setTextColor(ArgbColor color) {
      this.useThemeFill = false;
      this.fill = color;
   }

   public void setLayoutEnabled(boolean layoutEnabled) {
      this.layoutEnabled = layoutEnabled;
   }

   ShapeFillStyle getTextRenderer() {
      return this.renderer;
   }

   @Override
   public void setHeight(int height) {
      this.height = height;
      this.layoutDirty = false;
   }

   public void setTextFont(PlotStyle font) {
      this.font = font;
   }

   public void setWrapText(boolean wrapText) {
      this.wrapText = wrapText;
   }

   LineRenderer getPainter() {
      return this.painter;
   }

   /**
    * An explicit position turns off automatic placement on that axis until setAutoLeft(true).
    */
   public void setX(int x) {
      this.x = x;
      this.autoLeft = false;
   }

   public void setAutoLeft(boolean autoLeft) {
      this.autoLeft = autoLeft;
   }

   /**
    * Creates the font on first use: type 0 gets Calibri 10 with style 0. Types 8 and 9 OR 1 into
    * the stage font's style, and type 8 also scales the size by 1.2, so 10 becomes 12; other types
    * copy it. When isSpecialModeA is false it also takes the layout's text colour, which ends
    * theme colouring.
    */
   PlotStyle getBaseFont() {
      if (this.font == null) {
         if (this.type == 0) {
            this.font = new PlotStyle("Calibri", 10.0F, 0);
         } else {
            PlotStyle baseFont = this.getContext().getStageSize();
            if (this.type == 8) {
               this.font = new PlotStyle(baseFont.getName(), baseFont.getSize() * 1.2F, baseFont.getStyle() | 1);
            } else if (this.type == 9) {
               this.font = new PlotStyle(baseFont.getName(), baseFont.getSize(), baseFont.getStyle() | 1);
            } else {
               this.font = new PlotStyle(baseFont.getName(), baseFont.getSize(), baseFont.getStyle());
            }

            if (!this.context.isSpecialModeA()) {
               this.setTextColor(this.getContext().getLayoutCopy().getTextColor());
            }
         }
      }

      return this.font;
   }

   public void setY(int y) {
      this.y = y;
      this.autoTop = false;
   }

   public void setAutoTop(boolean autoTop) {
      this.autoTop = autoTop;
   }

   /**
    * Types 1 and 10 never report a negative position; a stored -200 reads as 0.
    */
   public int getY() {
      if (this.type != 1 && this.type != 10) {
         return this.y;
      } else {
         return this.y < 0 ? 0 : this.y;
      }
   }

   /**
    * Releases the font and fill style, then removes the element from the dispose registry; a
    * second call releases nothing more.
    */
   @Override
   public void dispose() {
      this.release(true);
      DisposeRegistry.unregister(this);
   }

   public ShapeFillStyle getFillStyle() {
      return this.renderer;
   }

   public void setLayoutDirty(boolean layoutDirty) {
      this.layoutDirty = layoutDirty;
   }

   public IntRect getRect() {
      return new IntRect(this.x, this.y, this.width, this.height);
   }

   void setEnabled2(boolean enabled) {
      this.enabled = enabled;
   }

   Table getPixelSize() throws Exception {
      int pixelWidth = this.getPixelWidth();
      int pixelHeight = this.getPixelHeight();
      return new Table(pixelWidth, pixelHeight);
   }

   /**
    * Passes false, so garbage collection only marks the element disposed and frees nothing.
    */
   @Override
   protected void finalize() throws Exception {
      this.release(false);
   }

   public Options getOptions() {
      return this.painter;
   }

   /**
    * The flag is set even when called with false, so a later dispose frees nothing.
    */
   protected void release(boolean releaseResources) {
      if (!this.disposed) {
         if (releaseResources) {
            if (this.font != null) {
               this.font.release();
            }

            if (this.renderer != null) {
               this.renderer.dispose();
            }
         }

         this.disposed = true;
      }

   }

   /**
    * Width 1000 on an 800-pixel center area with extent 4000 gives round(1000 * 800 / 4000) = 200
    * pixels.
    */
   int getPixelWidth() throws Exception {
      return (int) MathUtils.round((float)this.getCount() * (float)this.getUnitWidth() / (float)this.getMaxExtent());
   }

   /**
    * Same lazy creation as getBaseFont. When the up or down effect is on, each call returns a
    * fresh font at 0.7 of the size, so 10 reads as 7, and the stored font stays unchanged.
    */
   public PlotStyle getFont() {
      if (this.font == null) {
         if (this.type == 0) {
            this.font = new PlotStyle("Calibri", 10.0F, 0);
         } else {
            PlotStyle baseFont = this.getContext().getStageSize();
            if (this.type == 8) {
               this.font = new PlotStyle(baseFont.getName(), baseFont.getSize() * 1.2F, baseFont.getStyle() | 1);
            } else if (this.type == 9) {
               this.font = new PlotStyle(baseFont.getName(), baseFont.getSize(), baseFont.getStyle() | 1);
            } else {
               this.font = new PlotStyle(baseFont.getName(), baseFont.getSize(), baseFont.getStyle());
            }

            if (!this.context.isSpecialModeA()) {
               this.setTextColor(this.getContext().getLayoutCopy().getTextColor());
            }
         }
      }

      return !this.getBorder().isUpEnabled() && !this.getBorder().isDownEnabled() ? this.font : new PlotStyle(this.font.getFamily(), this.font.getSize() * 0.7F, this.font.getStyle());
   }

   /**
    * Runs a layout pass, then maps the pixel bounds back to relative units, the inverse of
    * getPixelX: 200 pixels on an 800-pixel area gives 4000 * 200 / 800 = 1000. With layout
    * disabled for a type other than 1, the stored rectangle is returned unconverted and unclamped.
    */
   IntRect getScaledBounds() throws Exception {
      if (this.isLayoutEnabled() || this.type == 1) {
         this.layoutBounds();
         IntRect bounds = new IntRect(this.layoutBounds.getXPos(), this.layoutBounds.getYPos(), this.layoutBounds.getWidth(), this.layoutBounds.getHeight());
         int groupIndex = 14;
         if (this.type == 12) {
            // The owner must be a Block or a ShapeItem here, or the cast fails.
            groupIndex = this.owner instanceof Block ? ((Block)this.owner).getGroupIndex() : ((ShapeItem)this.owner).getOwner().getBlock().getGroupIndex();
         }

         // the y position is converted from the original x position here
         if (this.type == 12 && groupIndex == 6) {
            int left = bounds.getXPos();
            bounds.setXPos((int) MathUtils.round((double)this.getMaxExtent() * bounds.getYPos() / (double)this.getUnitHeight()));
            bounds.setYPos((int) MathUtils.round((double)this.getMaxExtent() * left / (double)this.getUnitWidth()));
         } else {
            bounds.setXPos((int) MathUtils.round((double)this.getMaxExtent() * bounds.getXPos() / (double)this.getUnitWidth()));
            bounds.setYPos((int) MathUtils.round((double)this.getMaxExtent() * bounds.getYPos() / (double)this.getUnitHeight()));
         }

         bounds.setWidth((int) MathUtils.round((double)this.getMaxExtent() * bounds.getWidth() / (double)this.getUnitWidth()));
         bounds.setHeight((int) MathUtils.round((double)this.getMaxExtent() * bounds.getHeight() / (double)this.getUnitHeight()));
         return bounds;
      } else {
         return this.getRect();
      }
   }

   int getPixelHeight() throws Exception {
      return (int) MathUtils.round((float)this.getLimit() * (float)this.getUnitHeight() / (float)this.getMaxExtent());
   }

   public int getX() {
      if (this.type != 1 && this.type != 10) {
         return this.x;
      } else {
         return this.x < 0 ? 0 : this.x;
      }
   }

   int getPixelX() throws Exception {
      return (int) MathUtils.round((float)this.getX() * (float)this.getUnitWidth() / (float)this.getMaxExtent());
   }

   /**
    * With theme colouring, when isSpecialModeA is true the colour from ChartUtils2.selectPenStyle
    * is used unless it is the default. Otherwise the scheme's lt1 is used above zoom factor 40 and
    * dk1 at 40 or below.
    */
   @Override
   public ArgbColor getTextColor() {
      if (this.useThemeFill) {
         if (this.context.isSpecialModeA()) {
            ArgbColor themeColor = ChartUtils2.selectPenStyle(this.context, this);
            if (!themeColor.isDefault()) {
               return themeColor;
            }
         }

         ColorScheme scheme;
         String key;
         if (this.getContext().getZoomFactor() > 40) {
            scheme = this.getContext().getPreviewHelper().getColorScheme();
            key = "lt1";
         } else {
            scheme = this.getContext().getPreviewHelper().getColorScheme();
            key = "dk1";
         }

         return scheme.getColor(key);
      } else {
         return this.fill;
      }
   }

   /**
    * Converts originalBounds to relative units without a layout pass and without the group 6 axis
    * swap.
    */
   IntRect getOriginalBounds() throws Exception {
      IntRect bounds = new IntRect(this.originalBounds.getXPos(), this.originalBounds.getYPos(), this.originalBounds.getWidth(), this.originalBounds.getHeight());
      bounds.setXPos((int) MathUtils.round((double)this.getMaxExtent() * bounds.getXPos() / (double)this.getUnitWidth()));
      bounds.setYPos((int) MathUtils.round((double)this.getMaxExtent() * bounds.getYPos() / (double)this.getUnitHeight()));
      bounds.setWidth((int) MathUtils.round((double)this.getMaxExtent() * bounds.getWidth() / (double)this.getUnitWidth()));
      bounds.setHeight((int) MathUtils.round((double)this.getMaxExtent() * bounds.getHeight() / (double)this.getUnitHeight()));
      return bounds;
   }

   int getPixelY() throws Exception {
      return (int) MathUtils.round((float)this.getY() * (float)this.getUnitHeight() / (float)this.getMaxExtent());
   }

   /**
    * The font effects (superscript, subscript, caps), under the name the text labels read them by.
    */
   public FlagState getBorder() {
      return this.padding;
   }

   /**
    * The text's colour, as getTextColor.
    */
   @Override
   public ArgbColor getFill() {
      return this.getTextColor();
   }

   public boolean isWrapText() {
      return this.wrapText;
   }

   /**
    * For types 1 and 10 with an explicit size, a width reaching past 4000 is cut back to fit: x
    * 3500 and width 800 give 500.
    */
   @Override
   public int getCount() {
      if (this.type != 1 && this.type != 10) {
         return this.width;
      } else {
         return !this.isVisible() && this.width + this.getX() > 4000 ? 4000 - this.getX() : this.width;
      }
   }

   public boolean isLayoutEnabled() {
      return this.layoutEnabled;
   }

   /**
    * Each pass starts over from originalBounds, so repeated calls do not accumulate offsets.
    */
   void layoutBounds() throws Exception {
      this.layoutBounds.setXPos(this.originalBounds.getXPos());
      this.layoutBounds.setYPos(this.originalBounds.getYPos());
      this.layoutBounds.setWidth(this.originalBounds.getWidth());
      this.layoutBounds.setHeight(this.originalBounds.getHeight());
      int groupIndex = this.getDefaultFontSize();
      // An explicit size is applied in pixels only for types 10 and 12; type 12 also copies it to
      // its owner's shadow handler, so that owner must be a ShapeItem.
      if (!this.layoutDirty) {
         if (this.type == 10) {
            Table size = this.getPixelSize();
            this.layoutBounds.setWidth(size.getWidth());
            this.layoutBounds.setHeight(size.getHeight());
         } else if (this.type == 12) {
            Table size = this.getPixelSize();
            this.layoutBounds.setWidth(size.getWidth());
            this.layoutBounds.setHeight(size.getHeight());
            ShapeState label = ((ShapeItem)this.getOwner()).getShadowHandler();
            label.setWidth(this.layoutBounds.getWidth());
            label.setHeight(this.layoutBounds.getHeight());
         }
      }

      if (!this.autoLeft) {
         // Non-wrapping types 8, 9, 12 and 16 treat the position as an offset from the original
         // left; disabled type 12 in group 6 subtracts it instead. The result is clamped to 0, and
         // a right edge past the board's index is moved back: left 700, width 150 and index 800
         // give 650.
         if (this.type == 12 && !this.isWrapText() || this.type == 16 && !this.isWrapText() || this.type == 8 && !this.isWrapText() || this.type == 9 && !this.isWrapText()) {
            int left = this.layoutBounds.getXPos();

            int newX = groupIndex == 6 && this.type == 12 && !this.isEnabled() ? left - this.getPixelX() : left + this.getPixelX();
            this.layoutBounds.setXPos(newX < 0 ? 0 : newX);
            if (this.layoutBounds.getRight() > this.context.getIndex()) {
               this.layoutBounds.setXPos(this.context.getIndex() - this.layoutBounds.getWidth());
            }
         } else if (this.type != 1) {
            int pixelX = this.getPixelX();
            this.layoutBounds.setXPos(pixelX < 0 ? 0 : pixelX);
            if (this.layoutBounds.getRight() > this.context.getIndex()) {
               this.layoutBounds.setXPos(this.context.getIndex() - this.layoutBounds.getWidth());
            }
         }
      }

      // Same rules vertically, with the board's width as the bottom limit.
      if (!this.autoTop) {
         if (this.type == 12 && !this.isWrapText() || this.type == 16 && !this.isWrapText() || this.type == 8 && !this.isWrapText() || this.type == 9 && !this.isWrapText()) {
            int newY = this.layoutBounds.getYPos() + this.getPixelY();
            this.layoutBounds.setYPos(newY < 0 ? 0 : newY);
            if (this.layoutBounds.getBottom() > this.context.getWidth()) {
               this.layoutBounds.setYPos(this.context.getWidth() - this.layoutBounds.getHeight());
            }
         } else if (this.type != 1) {
            int pixelY = this.getPixelY();
            this.layoutBounds.setYPos(pixelY < 0 ? 0 : pixelY);
            if (this.layoutBounds.getBottom() > this.context.getWidth()) {
               this.layoutBounds.setYPos(this.context.getWidth() - this.layoutBounds.getHeight());
            }
         }
      }

   }

   @Override
   public int getLimit() {
      if (this.type != 1 && this.type != 10) {
         return this.height;
      } else {
         return !this.isVisible() && this.height + this.getY() > 4000 ? 4000 - this.getY() : this.height;
      }
   }

   public boolean isAutoTop() {
      return this.autoTop;
   }

   @Override
   public boolean isReady() {
      return this.autoLeft;
   }

   @Override
   public boolean isVisible() {
      return this.layoutDirty;
   }

   /**
    * Measures the base font, before getFont's 0.7 scaling for the up or down effect.
    */
   float measureWidth() {
      return MathUtils.toFloat(this.getContext().getGraphics().getMeasurer().measure(this.getBaseFont()));
   }

   /**
    * Returns 14 except for type 12, which takes its owner's group index; layoutBounds uses the
    * result as the group index.
    */
   int getDefaultFontSize() {
      int result = 14;
      if (this.type == 12) {
         result = this.owner instanceof Block ? ((Block)this.owner).getGroupIndex() : ((ShapeItem)this.owner).getOwner().getBlock().getGroupIndex();
      }

      return result;
   }

   /**
    * Not a pure query: it rewrites layoutBounds first.
    */
   boolean isEmpty() throws Exception {
      this.layoutBounds();
      return this.layoutBounds.getWidth() <= 0 || this.layoutBounds.getHeight() <= 0;
   }

   /*
    * The names the chart code and DrawingSettings call these members by.
    */
   @Override
   public PlotStyle getPaint() {
      return this.getFont();
   }

   public void setPaint(PlotStyle font) {
      this.setTextFont(font);
   }

   @Override
   public void setFormat(PlotStyle font) {
      this.setTextFont(font);
   }

   @Override
   public void setStrokeStyle(ArgbColor color) {
      this.setTextColor(color);
   }

   @Override
   public Options getLayout() {
      return this.getOptions();
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.setEnabled2(enabled);
   }

   @Override
   public void setVisible(boolean visible) {
      this.setLayoutDirty(visible);
   }

   /**
    * The position in 4000ths of the plot area, as getX and getY.
    */
   int getRelativeX() {
      return this.getX();
   }

   int getRelativeY() {
      return this.getY();
   }

   /**
    * The position in pixels.
    */
   int getPositionX() throws Exception {
      return this.getPixelX();
   }

   int getPositionY() throws Exception {
      return this.getPixelY();
   }

   void updateLayoutBounds() throws Exception {
      this.layoutBounds();
   }

   PlotStyle getStyle() {
      return this.getFont();
   }

   PreviewHelper getPreviewHelper() {
      return this.context.getPreviewHelper();
   }

   /**
    * Whether the element was given an explicit size (setWidth or setHeight), which the legend
    * layout keeps instead of measuring.
    */
   boolean isFixed() {
      return !this.layoutDirty;
   }

   /**
    * The element's size in pixels, the size a fixed legend keeps.
    */
   geom2.SizeF getLeg() throws Exception {
      return new geom2.SizeF(this.getPixelWidth(), this.getPixelHeight());
   }

   /**
    * Lays the bounds out afresh from the original ones.
    */
   void resetLayout() throws Exception {
      this.layoutBounds();
   }

   /**
    * The extent getLimit reads (what a board reports as its width: 480 for a new one), under the
    * name the drawing settings set it by.
    */
   @Override
   public void setAlpha(int value) {
      // Like setHeight, it also marks the size explicit.
      this.setHeight(value);
   }

   /**
    * Whether the element reaches past the 4000-unit space the board lays its parts out in (the
    * part getHeight trims for a hidden plot), so its content would have to scroll.
    */
   boolean isScrollable() {
      // Uses getX and getY, so for types 1 and 10 a negative position counts as 0; x 3900 with
      // width 200 reaches 4100 and counts.
      return this.getX() + this.width > 4000 || this.getY() + this.height > 4000;
   }

   /** The part the element frames and is titled after (a legend's owner), as getOwner gives it. */
   Object getTitle() {
      return this.getOwner();
   }

   /*
    * The rest of DrawingSettings, from this element's own fields: depth is the extent positions
    * are kept in for types that do not scale against the plot area; hidden, locked and selected go
    * through the enabled, layout and dirty flags; the index is the element type. The element has no
    * Renderer of its own (its fill is a ShapeFillStyle), no scale and measures in the default mode.
    */
   @Override
   public void setDepth(int depth) {
      // Only types outside the center-bounds group read this extent.
      this.maxExtent = depth;
   }

   @Override
   public void setHidden(boolean hidden) {
      this.setEnabled2(!hidden);
   }

   @Override
   public void setLocked(boolean locked) {
      // Locking disables layout, so getScaledBounds returns the raw rectangle for types other than
      // 1.
      this.setLayoutEnabled(!locked);
   }

   @Override
   public Renderer getRenderer() {
      return null;
   }

   @Override
   public void setSelected(boolean selected) {
      // Writes the same flag as setVisible, so selecting marks the size automatic and deselecting
      // marks it explicit.
      this.setLayoutDirty(selected);
   }

   @Override
   public int getIndex() {
      return this.type;
   }

   @Override
   public float getScale() {
      return 1.0F;
   }

   @Override
   public int getMode() {
      return LayoutMode.DEFAULT;
   }

   /** The label's text format: the element itself, whose text is compact when it does not wrap. */
   TextElement2 getLabelFormat() {
      return this;
   }

   boolean isCompact() {
      return !this.isWrapText();
   }
}
