/*
 * Holds a chart's model and draws it on a RenderContext: the chart, plot, title and legend frames,
 * five axes, the data series, nested shape widgets, two palettes and the 3-D geometry. A canvas
 * must come in through setGraphics or setCanvas before draw. Drawing paints the background, lays
 * the chart out with ChartLayout3D or ChartLayout according to the mode code, then renders the
 * drag state, each nested widget at its offset, and a centred caption. Range-checked setters
 * ignore out-of-range values. releaseResources runs once and releases parts only when called
 * through dispose.
 */
package app.sheet;

import geom2.AffineMatrix;
import geom2.ColorFill;
import geom2.IntRect;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import geom2.Table;
import java.util.Iterator;
import java.util.List;

class Widget implements ChartContext {
   private int rotationY;
   private int heightPercent;
   private ElementPresenter presenter;
   private Chart listener;
   private ChartLayout layoutManager;
   private boolean visible;
   private boolean enabled;
   private int offsetX;
   private int offsetY;
   private FormatSpec formatSpec;
   private ShapeGroup dragState;
   /**
    * Set by setInnerBounds and returned by getInnerBounds; it is null until the first call.
    */
   Rect margins;
   private RenderContext graphics;
   private boolean highlighted;
   private ChartAxis categoryAxis;
   private ChartAxis secondaryCategoryAxis;
   private ChartAxis valueAxis;
   private ChartAxis secondaryValueAxis;
   private TrackedItem trackedItem;
   /**
    * A chart type code that picks the layout path in draw and refreshLayout and drives
    * hasSeriesAxis; init sets it to 14.
    */
   private int mode;
   int layoutX;
   private DataSet dataSet;
   int layoutY;
   private Brush chartArea;
   int layoutWidth;
   private Brush plotArea;
   int layoutHeight;
   private SheetView sheetView;
   private boolean autoScale;
   private boolean showLegend;
   private boolean showTitle;
   private RowLayout rowLayout;
   private ColorPalette palette;
   ChartAxis extraAxis;
   private ColorPalette alternatePalette;
   double scaleX;
   private String caption;
   double scaleY;
   private ShapeList4 shapes;
   private ChartAxis seriesAxis;
   private int depthPercent;
   private int gapDepth;
   private int gapWidth;
   private int rotationX;
   private boolean customized = false;
   private String category = "Other";
   private boolean printable = true;
   private int anchorColumn = 0;
   private int anchorRow = 0;
   private int zOrder = 0;
   private float zoom = 0.0F;
   private boolean manualLayout = true;
   private IntRect layoutRect = IntRect.empty();
   IntRect savedLayoutRect = IntRect.empty();
   IntRect defaultLayoutRect = IntRect.empty();
   boolean layoutDirty = false;
   boolean boundsDirty = false;
   /**
    * True only while refreshLayout runs its arrange step, so layout code can tell a refresh from a
    * draw through isRefreshing.
    */
   private boolean refreshing = false;
   private LocaleSettings locale = new LocaleSettings();
   private boolean readOnly = false;
   private boolean showHidden = false;
   private int primaryOption = 0;
   private int secondaryOption = 0;
   /**
    * Set by setPrimaryOption and setSecondaryOption; nothing in this class clears them, so they
    * record that a value was given even when that value is 0.
    */
   boolean primaryOptionSet = false;
   boolean secondaryOptionSet = false;
   private int extraOption = 0;
   private boolean locked = false;
   private boolean pendingUpdate = false;
   /**
    * Guards releaseResources so that parts are disposed at most once, whichever of dispose or
    * finalize comes first.
    */
   private boolean disposed = false;

   /**
    * Passes no font and ArgbColor.empty() to init, then colours the plot-area border from palette
    * entry 55; this relies on init having created both the palette and plotArea.
    */
   public Widget() {
      init(null, ArgbColor.empty());
      plotArea.getBorder().setColor(getPalette(false).colorAt(55));
   }

   public Widget(PlotStyle font, ArgbColor color) {
      init(font, color);
   }

   /**
    * Creates each owned part; the axes, frames, layouts and presenter get this widget as their
    * owner, and the secondary axes start hidden.
    */
   private void init(PlotStyle font, ArgbColor color) {
      palette = new ColorPalette(null, false);
      alternatePalette = new ColorPalette(null, true);
      (chartArea = new Brush(this, this, 0)).setWidth(533);
      chartArea.setHeight(400);
      chartArea.setFont(font);
      if (!color.isDefault()) {
         chartArea.setColor(color);
      }

      categoryAxis = new ChartAxis(this, 0);
      (secondaryCategoryAxis = new ChartAxis(this, 2)).setVisible(false);
      valueAxis = new ChartAxis(this, 1);
      (secondaryValueAxis = new ChartAxis(this, 3)).setVisible(false);
      (seriesAxis = new ChartAxis(this, 4)).setVisible(hasSeriesAxis());
      sheetView = new SheetView(this);
      autoScale = false;
      showLegend = true;
      showTitle = true;
      rowLayout = new RowLayout(this, this, 10);
      dataSet = new DataSet(this);
      plotArea = new Brush(this, this, 1);
      trackedItem = new TrackedItem(this, this, 8);
      mode = 14;
      highlighted = false;
      enabled = true;
      visible = true;
      shapes = new ShapeList4();
      depthPercent = 100;
      gapDepth = 150;
      gapWidth = 150;
      heightPercent = 100;
      rotationX = 15;
      rotationY = 20;
      presenter = new ElementPresenter(this);
      layoutManager = new ChartLayout(this);
      dragState = new ShapeGroup(this);
      formatSpec = new FormatSpec();
   }

   @Override
   public DataSet getDataSource() {
      return dataSet;
   }

   /**
    * With disposing false, as finalize calls it, only the flag is set. With true, each non-null
    * part is disposed, then each non-null series in the data set, then each nested shape widget,
    * which disposes its own parts in turn.
    */
   protected void releaseResources(boolean disposing) {
      if (!this.disposed) {
         if (disposing) {
            if (this.trackedItem != null) {
               this.trackedItem.dispose();
            }

            if (this.plotArea != null) {
               this.plotArea.dispose();
            }

            if (this.chartArea != null) {
               this.chartArea.dispose();
            }

            if (this.titleArea != null) {
               this.titleArea.dispose();
            }

            if (this.legendArea != null) {
               this.legendArea.dispose();
            }

            if (this.rowLayout != null) {
               this.rowLayout.dispose();
            }

            if (this.layoutManager != null) {
               this.layoutManager.dispose();
            }

            if (this.presenter != null) {
               this.presenter.dispose();
            }

            if (this.sheetView != null) {
               this.sheetView.dispose();
            }

            if (this.categoryAxis != null) {
               this.categoryAxis.dispose();
            }

            if (this.secondaryCategoryAxis != null) {
               this.secondaryCategoryAxis.dispose();
            }

            if (this.valueAxis != null) {
               this.valueAxis.dispose();
            }

            if (this.secondaryValueAxis != null) {
               this.secondaryValueAxis.dispose();
            }

            if (this.seriesAxis != null) {
               this.seriesAxis.dispose();
            }

            int index;
            if (this.dataSet != null) {
               for(index = 0; index < this.dataSet.getCount(); ++index) {
                  SheetContext series = this.dataSet.getSeries(index);
                  if (series != null) {
                     series.dispose();
                  }
               }
            }

            if (this.shapes != null) {
               for(index = 0; index < this.shapes.getCount(); ++index) {
                  Widget shape = this.shapes.shapeAt(index);
                  if (shape != null) {
                     shape.dispose();
                  }
               }
            }
         }

         this.disposed = true;
      }
   }

   @Override
   public void setGraphics(RenderContext graphics) {
      this.graphics = graphics;
   }

   public int getGapDepth() {
      return gapDepth;
   }

   @Override
   public Brush getPlotArea() {
      return plotArea;
   }

   public int getGapWidth() {
      return gapWidth;
   }

   void setInnerBounds(Rect innerBounds) {
      this.margins = innerBounds;
   }

   public int getElevation() {
      return rotationX;
   }

   public int getHeightPercent() {
      return heightPercent;
   }

   @Override
   public ChartAxis getValueAxis() {
      return valueAxis;
   }

   ChartLayout getLayoutManager() {
      return layoutManager;
   }

   @Override
   public FormatSpec getFormatSpec() {
      return formatSpec;
   }

   public boolean isAutoScale() {
      return autoScale;
   }

   @Override
   public ChartAxis getSecondaryValueAxis() {
      return secondaryValueAxis;
   }

   @Override
   public void setFormatSpec(FormatSpec formatSpec) {
      this.formatSpec = formatSpec;
   }

   public boolean isShowTitle() {
      return showTitle;
   }

   void setZOrder(int zOrder) {
      this.zOrder = zOrder;
   }

   RowLayout rowLayout() {
      return rowLayout;
   }

   @Override
   public ChartAxis getSeriesAxis() {
      return seriesAxis;
   }

   DataSet getDataSet() {
      return dataSet;
   }

   /**
    * Draws the caption centred over the whole widget in a colour with the given alpha; a null or
    * empty caption draws nothing.
    */
   void drawCaption(int alpha) throws Exception {
      String text = getCaption();
      if (text != null && !"".equals(text)) {
         Rect bounds = new Rect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
         int fontSize = 10;
         ColorFill fill = new ColorFill(ArgbColor.fromArgbParts(alpha, 120, 120, 191));
         boolean flagChanged = false;
         PlotStyle font = null;
         boolean grew = false;
         boolean shrank = false;

         try {
            SizeF textSize;
            // Adjust the font size until the text spans 55% to 80% of the width.
            do {
               // Each pass disposes the previous font before creating the next, so only the last
               // measured font survives the loop, and it is the one drawn.
               if (font != null) {
                  font.dispose();
               }

               font = ArrayUtil.createFont("Microsoft Sans Serif", fontSize, 0);
               textSize = this.graphics.loadFont(text, font);
               // The size grows by one below 55% and shrinks by one above 80%. The loop also stops
               // once it has both grown and shrunk, or when the next size would be 1. With width
               // 533 the band is 293.15 to 426.4: if size 10 measures 280 and size 11 measures
               // 440, the loop ends after shrinking, still holding the size-11 font and its 440
               // width.
               if (textSize.getWidth() < bounds.getWidth() * 0.55) {
                  ++fontSize;
                  grew = true;
               } else {
                  if (!(textSize.getWidth() > bounds.getWidth() * 0.8)) {
                     break;
                  }

                  --fontSize;
                  shrank = true;
               }
            } while (fontSize > 1 && (!grew || !shrank));

            // Centres the text; with width 533 and text width 300, x is 116.5.
            float x = bounds.getX() + (bounds.getWidth() - textSize.getWidth()) / 2.0F;
            float y = bounds.getY() + (bounds.getHeight() - textSize.getHeight()) / 2.0F;
            Rect textBounds = new Rect(x, y, textSize.getWidth(), textSize.getHeight());
            // When the chart area has an enabled fill and quality is not 4, canvas state is taken
            // and layer 4 is hidden for the text; the later setClip(null) is issued only in that
            // case.
            if (this.chartArea().getFill().isEnabled() && this.graphics.getQuality() != 4) {
               this.graphics.getCanvasInfo();
               this.graphics.setLayerVisible(4, false);
               flagChanged = true;
            }

            this.graphics.drawLabel(text, font, fill, textBounds);
            if (flagChanged) {
               this.graphics.setClip(null);
            }

            if (font != null) {
               font.dispose();
            }
         } finally {
            // The fill is released here even if measuring or drawing throws.
            fill.dispose();
         }
      }
   }

   @Override
   public TrackedItem getTrackedItem() {
      return trackedItem;
   }

   @Override
   public LocaleSettings getLocale() {
      return locale;
   }

   @Override
   public void setPrimaryOption(int primaryOption) throws Exception {
      this.primaryOption = primaryOption;
      primaryOptionSet = true;
   }

   @Override
   public boolean isLocked() {
      return locked;
   }

   @Override
   public Connection getBackWall() {
      // The one ElementPresenter serves as back wall, side wall and floor, so a setting made
      // through any of them shows through all three.
      return presenter;
   }

   @Override
   public void setSecondaryOption(int secondaryOption) throws Exception {
      this.secondaryOption = secondaryOption;
      secondaryOptionSet = true;
   }

   @Override
   public Connection getSideWall() {
      return presenter;
   }

   @Override
   public void setExtraOption(int extraOption) {
      this.extraOption = extraOption;
   }

   @Override
   public Connection getFloor() {
      return presenter;
   }

   ChartAxis peekRightBorder() {
      return secondaryValueAxis;
   }

   @Override
   public int getKind() {
      // Always 0 for this widget.
      return 0;
   }

   ChartAxis peekCenterBorder() {
      return seriesAxis;
   }

   TrackedItem trackedItem() {
      return trackedItem;
   }

   @Override
   public boolean isHighlighted() {
      return highlighted;
   }

   public int getMode() {
      return mode;
   }

   /**
    * Adds the chart-area border to the size when the border is visible. Widths strictly between 0
    * and 1 add one pixel, and other widths add ArrayUtil.round of the width. A 533 by 400 chart
    * with a 0.5 border gives 534 by 401.
    */
   @Override
   public Table getRenderSize() throws Exception {
      if (chartArea().getBorder().isVisible()) {
         double borderWidth = chartArea().getBorder().getPattern().getWidth();
         int extra;
         if (borderWidth > 0.0 && borderWidth < 1.0) {
            extra = 1;
         } else {
            extra = ArrayUtil.round(borderWidth);
         }

         return new Table(getWidth() + extra, getHeight() + extra);
      }

      return new Table(getWidth(), getHeight());
   }

   ElementPresenter getController() {
      return presenter;
   }

   public boolean isCustomized() {
      return customized;
   }

   public String getCategory() {
      return category;
   }

   @Override
   public ShapeList4 getShapes() {
      return shapes;
   }

   /**
    * The modes listed here are arranged by ChartLayout3D in draw and refreshLayout; all others,
    * including the default 14, go to ChartLayout.
    */
   boolean usesSimpleLayout() {
      int mode = this.getMode();
      switch(mode) {
      case 3:
      case 4:
      case 5:
      case 9:
      case 10:
      case 11:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 43:
      case 45:
      case 48:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 69:
      case 70:
      case 71:
      case 72:
         return true;
      default:
         return false;
      }
   }

   public ShapeGroup getDragState() {
      return dragState;
   }

   @Override
   public int getWidth() throws Exception {
      // A zero chart-area width is reported as 1, so callers that divide by the width never divide
      // by zero; getHeight does the same.
      return this.chartArea.getWidth() == 0 ? 1 : this.chartArea.getWidth();
   }

   void setZoom(float zoom) {
      this.zoom = zoom;
   }

   @Override
   public void setOffsetX(int offsetX) {
      this.offsetX = offsetX;
   }

   @Override
   public void setCategory(String category) {
      this.category = category;
   }

   @Override
   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public String getCaption() {
      return caption;
   }

   @Override
   public int getHeight() throws Exception {
      return this.chartArea.getHeight() == 0 ? 1 : this.chartArea.getHeight();
   }

   @Override
   public void setOffsetY(int offsetY) {
      this.offsetY = offsetY;
   }

   @Override
   public void setCaption(String caption) {
      this.caption = caption;
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public int getOffsetX() {
      return offsetX;
   }

   @Override
   public void setDepthPercent(int depthPercent) {
      // Values outside 20 to 2000 are ignored and the old depth is kept, with no error.
      if (depthPercent >= 20 && depthPercent <= 2000) {
         this.depthPercent = depthPercent;
      }
   }

   @Override
   public void setAutoScale(boolean autoScale) {
      this.autoScale = autoScale;
   }

   /**
    * Stores the manual position and size as given; getLayoutRect reads them and scales them when
    * the plot area is relative.
    */
   void setManualLayout(boolean manualLayout, int layoutX, int layoutY, int layoutWidth, int layoutHeight) {
      this.manualLayout = manualLayout;
      this.layoutX = layoutX;
      this.layoutY = layoutY;
      this.layoutWidth = layoutWidth;
      this.layoutHeight = layoutHeight;
   }

   public int getOffsetY() {
      return offsetY;
   }

   @Override
   public void setGapDepth(int gapDepth) {
      // Outside 0 to 500 the call is ignored.
      if (gapDepth >= 0 && gapDepth <= 500) {
         this.gapDepth = gapDepth;
      }
   }

   @Override
   public void setShowLegend(boolean showLegend) {
      this.showLegend = showLegend;
   }

   /**
    * Moves only rects[0] inside the widget, checking left, top, right, then bottom; a later check
    * wins, so a rect wider than the widget ends with a negative x. With width 533, x 500 and width
    * 100 moves to 433, and width 600 moves to -67.
    */
   void clampToBounds(Rect[] rects) throws Exception {
      if (rects[0].getLeft() < 0.0F) {
         rects[0].setX(0.0F);
      }

      if (rects[0].getTop() < 0.0F) {
         rects[0].setY(0.0F);
      }

      if (rects[0].getRight() > this.getWidth()) {
         rects[0].setX(this.getWidth() - rects[0].getWidth());
      }

      if (rects[0].getBottom() > this.getHeight()) {
         rects[0].setY(this.getHeight() - rects[0].getHeight());
      }
   }

   @Override
   public void dispose() {
      // Releases the parts first, then removes this widget from Disposer.
      this.releaseResources(true);
      Disposer.remove(this);
   }

   @Override
   public void setGapWidth(int gapWidth) {
      // A value from 0 to 500 is also pushed to every series as its default width, which
      // getLeftPieSize reads as the pie gap; an out-of-range value changes neither.
      if (gapWidth >= 0 && gapWidth <= 500) {
         this.gapWidth = gapWidth;
         Iterator iterator = this.dataSet.iterator();

         while(iterator.hasNext()) {
            ((SheetContext)iterator.next()).setDefaultWidth(gapWidth);
         }
      }
   }

   @Override
   public void setShowTitle(boolean showTitle) {
      this.showTitle = showTitle;
   }

   @Override
   public void setLocale(LocaleSettings locale) {
      this.locale = locale;
   }

   /**
    * Each nested widget draws on this widget's canvas. For each one, state is taken, the canvas is
    * translated by the shape's offsets, the shape draws through its own draw, and setClip(null)
    * follows, as the other drawing code here does after getCanvasInfo.
    */
   void drawShapes() throws Exception {
      for(int index = 0; index < this.getShapes().getCount(); ++index) {
         Widget shape = this.shapes.shapeAt(index);
         this.getGraphics().getCanvasInfo();
         AffineMatrix matrix = new AffineMatrix();
         matrix.translate(shape.getOffsetX(), shape.getOffsetY());
         this.getGraphics().applyTransform(matrix);
         shape.setGraphics(this.getGraphics());
         shape.draw();
         this.getGraphics().setClip(null);
      }
   }

   @Override
   public ChartAxis getCategoryAxis() {
      return categoryAxis;
   }

   @Override
   public void setRotationX(int rotationX) {
      this.rotationX = rotationX;
   }

   @Override
   public void setCustomized(boolean customized) {
      this.customized = customized;
   }

   PlotStyle getFont() {
      return chartArea.getFont();
   }

   @Override
   protected void finalize() throws Exception {
      // Runs with disposing false, so the finalizer only marks the widget disposed and touches no
      // parts.
      this.releaseResources(false);
   }

   @Override
   public void setHeightPercent(int heightPercent) {
      this.heightPercent = heightPercent;
   }

   @Override
   public void setListener(Chart listener) {
      this.listener = listener;
   }

   ArgbColor getColor() {
      return chartArea.getColor();
   }

   @Override
   public ChartAxis getSecondaryCategoryAxis() {
      return secondaryCategoryAxis;
   }

   @Override
   public void setRotationY(int rotationY) {
      this.rotationY = rotationY;
   }

   @Override
   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   /**
    * Needs a canvas from setGraphics or setCanvas first. The steps run background, layout, drag
    * state, nested shapes, then the caption at alpha 100, so each later step paints over the
    * earlier ones.
    */
   @Override
   public void draw() throws Exception {
      BackgroundRenderer.render(this.getGraphics(), this);
      if (this.usesSimpleLayout()) {
         ChartLayout3D.arrange(this);
      } else {
         ChartLayout.arrange(this);
      }

      this.getDragState().render(this.getGraphics());
      this.drawShapes();
      this.drawCaption(100);
   }

   int getAnchorColumn() {
      return anchorColumn;
   }

   @Override
   public void setPrintable(boolean printable) {
      this.printable = printable;
   }

   int getAnchorRow() {
      return anchorRow;
   }

   @Override
   public Brush getChartArea() {
      return chartArea;
   }

   @Override
   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   @Override
   public boolean isReadOnly() {
      return readOnly;
   }

   int getZOrder() {
      return zOrder;
   }

   @Override
   public void setMode(int mode) {
      this.mode = mode;
   }

   Rect getInnerBounds() {
      return margins;
   }

   @Override
   public SheetView getSheetView() {
      return sheetView;
   }

   @Override
   public void setTheme(int theme) {
   }

   Brush plotArea() {
      return plotArea;
   }

   float getZoom() {
      return zoom;
   }

   /**
    * A 3-D pie's depth as a share of its height, as PieChartLayout3D.fitPlotArea works it out for
    * the plot area and hands it to the PieChart it draws.
    */
   private float pieDepthRatio;

   /**
    * Returns the pie depth ratio stored by setOpacity; it is 0 until set.
    */
   float getOpacity() {
      return pieDepthRatio;
   }

   void setOpacity(float ratio) {
      this.pieDepthRatio = ratio;
   }

   public int getDepthPercent() {
      return depthPercent;
   }

   /**
    * Absolute plot areas return the stored layout fields unchanged. Relative ones scale them into
    * 4000 units over the chart area less a margin on each side, adding 0.5 before truncating. If
    * that span is 500, layoutX 125 gives 125 * 4000 / 500 + 0.5 = 1000.5, which becomes 1000.
    */
   IntRect getLayoutRect() {
      IntRect rect;
      if (!this.getPlotArea().isRelative()) {
         rect = new IntRect(layoutX, layoutY, layoutWidth, layoutHeight);
      } else {
         int width = chartArea.getWidth() - ValueRanges.margin * 2;
         int height = chartArea.getHeight() - ValueRanges.margin * 2;
         float widthF = width;
         float heightF = height;
         // Convert to the 4000-unit relative layout space.
         rect = new IntRect((int)(layoutX * 4000.0F / widthF + 0.5), (int)(layoutY * 4000.0F / heightF + 0.5),
                 (int)(layoutWidth * 4000.0F / widthF + 0.5), (int)(layoutHeight * 4000.0F / heightF + 0.5));
      }

      return rect;
   }

   @Override
   public void setShowHidden(boolean showHidden) {
      this.showHidden = showHidden;
   }

   /**
    * Whether the chart's dates count from 1904 rather than 1900; every date axis computation
    * takes it.
    */
   @Override
   public boolean isUnlocked() {
      return formatSpec.is1904();
   }

   /**
    * Modes 3, 17, 27, 34, 43 and 56 have a series axis; init reads this to set that axis's
    * visibility.
    */
   boolean hasSeriesAxis() {
      int mode = this.mode;
      return mode == 3 || mode == 17 || mode == 27 || mode == 34 || mode == 43 || mode == 56;
   }

   @Override
   public void applyPalette(ArgbColor[] colors, int from, int to, List list) {
      // The same colours go into both palettes, with the alternate one loaded with its flag true;
      // getPalette(boolean) picks between them.
      this.palette.loadColors(colors, false);
      this.alternatePalette.loadColors(colors, true);
   }

   boolean usesExtendedLayout() {
      return this.getMode() == 44 || this.getMode() == 45 || this.getMode() == 48 || this.getMode() == 49 || this.getMode() == 47 || this.getMode() == 46;
   }

   boolean usesSplitLayout() {
      return this.getMode() == 35 || this.getMode() == 36;
   }

   void setAnchorColumn(int anchorColumn) {
      this.anchorColumn = anchorColumn;
   }

   boolean usesStackedLayout() {
      return this.getMode() == 57 || this.getMode() == 59 || this.getMode() == 58;
   }

   void setAnchorRow(int anchorRow) {
      this.anchorRow = anchorRow;
   }

   public boolean isVisible() {
      return visible;
   }

   /**
    * Runs the same mode-chosen arrange as draw without painting, with refreshing true meanwhile;
    * an exception from arrange leaves refreshing true.
    */
   public void refreshLayout() throws Exception {
      this.refreshing = true;
      if (this.usesSimpleLayout()) {
         ChartLayout3D.arrange(this);
      } else {
         ChartLayout.arrange(this);
      }

      this.refreshing = false;
   }

   @Override
   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   boolean isRefreshing() {
      return refreshing;
   }

   @Override
   public ChartLayout getLayoutElement() {
      return layoutManager;
   }

   public RenderContext getGraphics() {
      return this.graphics;
   }

   public Chart getListener() {
      return this.listener;
   }

   public boolean isShowLegend() {
      return showLegend;
   }

   ChartAxis peekHeaderBorder() {
      return categoryAxis;
   }

   ChartAxis peekFooterBorder() {
      return secondaryCategoryAxis;
   }

   /**
    * Uses Java's %, which keeps the sign: 400 gives 40, and -30 stays -30.
    */
   public int getRotation() {
      return rotationY % 360;
   }

   ColorPalette getPalette(boolean alternate) {
      return alternate ? this.alternatePalette : this.palette;
   }

   @Override
   public RowLayout getRowLayout() {
      return rowLayout;
   }

   ChartAxis peekLeftBorder() {
      return valueAxis;
   }

   Brush chartArea() {
      return chartArea;
   }

   SheetView sheetView() {
      return sheetView;
   }

   /**
    * The chart area's rectangle, whose width and height the chart is laid out in.
    */
   IntRect getBounds() {
      return chartArea.bounds;
   }

   /**
    * The pie-of-pie or bar-of-pie series (chart types 46 and 49), whose second-plot size and gap
    * size the two plots; null when the chart has none.
    */
   private SheetContext secondPlotSeries() {
      // Returns the first series whose state code is 46 or 49; each series read here must be
      // non-null, since its state code is read directly.
      for (int i = 0; i < this.dataSet.getCount(); i++) {
         SheetContext series = this.dataSet.getSeries(i);
         if (series.getStateCode() == 46 || series.getStateCode() == 49) {
            return series;
         }
      }
      return null;
   }

   /**
    * The main pie's radius in a pie-of-pie or bar-of-pie chart: the main pie, the gap (in main
    * radii, from the series gap width) and the second plot (second-plot size percent of the main
    * pie) side by side fit the plot area's width, and the main pie fits its height.
    */
   int getLeftPieSize() {
      // With no such series (second 0.75, gap 1.0) on a 700 by 400 plot, 700 / (2 + 1 + 1.5) =
      // 155.6 is set against 400 / 2 = 200, so the radius is 155.
      IntRect plot = this.plotArea.bounds;
      SheetContext series = secondPlotSeries();
      float second = series == null ? 0.75F : series.getMaxZoomPercent() / 100.0F;
      float gap = series == null ? 1.0F : series.getDefaultWidth() / 100.0F;
      float byWidth = plot.getWidth() / (2.0F + gap + 2.0F * second);
      return (int) Math.min(byWidth, plot.getHeight() / 2.0F);
   }

   /** The second plot's radius (half the bar's height for bar-of-pie). */
   int getRightPieSize() {
      SheetContext series = secondPlotSeries();
      float second = series == null ? 0.75F : series.getMaxZoomPercent() / 100.0F;
      // With radius 155 and second 0.75, this truncates 116.25 to 116.
      return (int) (getLeftPieSize() * second);
   }

   /** The space between the two plots. */
   int getPieGap() {
      IntRect plot = this.plotArea.bounds;
      // What is left of the plot width after both diameters; in the example above, 700 - 310 - 232
      // = 158.
      return plot.getWidth() - 2 * getLeftPieSize() - 2 * getRightPieSize();
   }

   /** The 3-D depth of the bars as a percent of their width (depthPercent). */
   int getFillPercent() {
      return depthPercent;
   }

   /** The 3-D gap between rows of bars as a percent of their depth (gapDepth). */
   int getOutlinePercent() {
      return gapDepth;
   }

   /** The gap between categories as a percent of a bar's width (gapWidth). */
   int getSpacingPercent() {
      return gapWidth;
   }

   /** The palette at a group's palette index: 0 the plain palette, any other the alternate. */
   ColorPalette getPalette(int index) {
      return getPalette(index != 0);
   }

   /** The palette a bar group's series colours come from, under the names the bar paths use. */
   ColorPalette getHandles(boolean alternate) {
      return getPalette(alternate);
   }

   ColorPalette getStyleGroup(int index) {
      return getPalette(index);
   }

   /**
    * The width of a category slot as a percentage of one bar's width (the bar plus the gap width
    * beside it), so that half of it centres a bar in its slot.
    */
   float getBarWidthPercent() {
      // The default gap width of 150 gives 250.
      return 100 + getGapWidth();
   }

   /** The canvas a renderer made for the widget hands it (Drawable2.attach): it draws there. */
   @Override
   public void setCanvas(RenderContext canvas) {
      setGraphics(canvas);
   }

   /** Whether the chart area's frame has rounded corners; square by default. */
   boolean roundedCorners;

   @Override
   public int getIndex() {
      // The z-order doubles as the index this context reports.
      return this.getZOrder();
   }

   @Override
   public IntRect getData() {
      // Hands out the chart area's own bounds object.
      return this.getBounds();
   }

   @Override
   public boolean isActive() {
      // True unless roundedCorners is set, so square-cornered charts report active.
      return !this.roundedCorners;
   }

   /*
    * The data table's reads (SheetView) and the axis label handle's size (PlotHandle).
    */

   /** The widget's display settings as the data table reads them: the widget's own. */
   Widget getSettings() {
      return this;
   }

   /** Whether only visible rows count: the chart leaves hidden cells out unless it shows them. */
   boolean isPaged() {
      return !showHidden;
   }

   /** The rows of the chart's data table: its series. */
   DataSet getRowModel() {
      return dataSet;
   }

   /** The point size of the chart's font, rounded (10 without one): the size a label style starts at. */
   int resetWorkbook() {
      PlotStyle font = getFont();
      return font == null ? 10 : Math.round(font.getSize());
   }

   // The chart title's frame (kind 2): the band the title takes above the plot, below which a
   // legend at the top or the top right is placed.
   private Brush titleArea;

   /**
    * Created on first request, so releaseResources disposes it only if some caller has asked for
    * it.
    */
   Brush getTitleArea() {
      if (titleArea == null) {
         titleArea = new Brush(this, this, 2);
      }
      return titleArea;
   }

   private Brush legendArea;

   /** The legend's frame, which ChartLayoutPass copies into the chart's legend; no layout places it yet. */
   Brush getLegendArea() {
      // Also created lazily, as kind 3, and disposed only if it has been created.
      if (legendArea == null) {
         legendArea = new Brush(this, this, 3);
      }
      return legendArea;
   }
}
