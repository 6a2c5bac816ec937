/*
 * Measures and draws a data-table layout for a chart: a header row of category labels over
 * equal-width value columns, optional stacked category-level labels, and one row per visible
 * series. Each series row holds a legend marker, the series name and one formatted value per
 * column. measureHeight sets the header row height through view.setLastRow, and measureLabelArea
 * stores each series row size in its anchor's sheetAnchor. drawLabels reads both values, so the
 * measuring calls must run before drawing. Column order is mirrored when the category axis is
 * reversed.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.List;

import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.IntRect;
import geom2.PaintState;
import app.sheet.Point;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;

final class LabelRenderer {

  /**
   * Returns the largest width and the largest height among the formatted labels of items, each
   * laid out within srcBounds. The two values may come from different items, and an empty list
   * gives 0 by 0.
   */
  static Table measureSeries(RenderContext ctx, List items, int align, SheetView view, SizeF srcBounds) {
    Widget owner = view.getOwner();
    int width = 0;
    int height = 0;
    for (int i = 0; i < items.size(); i++) {
      ValueNode node = (ValueNode) items.get(i);
      String label = NumberFormatter.format(
       view.getOwner().getFormatSpec(), node.getValue(), node.getLabel(), node.isEnabled(), owner.isUnlocked());
      Table size = TextRenderer.layoutText(ctx, label,
       align, view.getGraph(),
       srcBounds, 1, 1, 0);
      if (size.getWidth() > width) {
        width = size.getWidth();
      }
      if (size.getHeight() > height) {
        height = size.getHeight();
      }
    }
    return new Table(width, height);
  }

  static Table measureLabelArea(RenderContext ctx, SheetView view, Rect rect) {
    // A chart without a data table (Widget.isAutoScale) reserves no label area.
    if (!view.getOwner().isAutoScale()) {
      return new Table(0, 0);
    }
    view.getOwner();
    float maxWidth, maxHeight, width, height;
    // Text may use at most a third of the area in each direction; when markers are shown, their
    // width plus padding is taken off before names are wrapped.
    maxWidth = rect.getWidth() / 3;
    maxHeight = rect.getHeight() / 3;
    SizeF bounds = new SizeF(maxWidth, maxHeight);
    int markerWidth = view.getMinWidth();
    if (view.isVisible()) {
      bounds.setWidth(bounds.getWidth() - (view.getNarrowPadding() + markerWidth));
    }
    width = 0;
    height = 0;
    SizeF br = new SizeF(width, height);
    ItemList items = view.getItems();
    SizeF r;
    for (int i = 0; i < items.getCount(); i++) {
      SheetContext anchor = items.getShape(i).getAnchor();
      r = ctx.measureText(anchor.getDisplayName(), view.getGraph(),
       (int) bounds.getWidth(), new PaintState(PaintState.defaults()));
      // Each row gets padding on both sides and wide padding above and below its text, plus the
      // marker column when markers are visible. This matches the space drawLabels later leaves
      // before the name.
      r.setWidth(r.getWidth() + view.getPadding() * 2);
      r.setHeight(r.getHeight() + view.getWidePadding() * 2);
      if (view.isVisible()) {
        r.setWidth(r.getWidth() + (view.getNarrowPadding() + markerWidth));
      }
      // The rounded row size is kept on the anchor; drawLabels uses its height to step through
      // rows and to place separators.
      anchor.sheetAnchor = new Table(
       ArrayUtil.toInt(r.getWidth()),
       ArrayUtil.toInt(r.getHeight()));
      // The box is as wide as the widest row and as tall as all rows together, e.g. rows of 80x20
      // and 60x24 give 80x44.
      if (br.getWidth() < r.getWidth()) {
        br.setWidth(r.getWidth());
      }
      br.setHeight(br.getHeight() + r.getHeight());
    }
    Table box = new Table(ArrayUtil.toInt(br.getWidth()),
     ArrayUtil.toInt(br.getHeight()));
    return box;
  }

  /** The categories a level's label spans: one per leaf under it. */
  private static double measure(ValueNode node) {
    // A node whose children span 1 and 3 leaves covers 4 categories.
    ChartValueList children = node.getStyle();
    if (children.getCount() == 0) {
      return 1;
    }
    double span = 0;
    for (int i = 0; i < children.getCount(); i++) {
      span += measure((ValueNode) children.get2(i));
    }
    return span;
  }

  private static void drawTicks(RenderContext dc, ChartValueList ticks, float xOffset, float y1,
   float y2, boolean bottomUp, ChartAxis options, double pixelsPerUnit) {
    // Each line is drawn at the far edge of its child. The coordinate first advances by the
    // child's leaf span times pixelsPerUnit, moving left when the axis is reversed, so lines fall
    // between neighbouring spans and after the last one.
    float icoord = xOffset;

    for (int ticki = 0; ticki < ticks.getCount(); ticki++) {
      float astep = (float) (measure((ValueNode) ticks.get2(ticki))
       * pixelsPerUnit);
      if (!options.isReversed()) {
        icoord += astep;
      } else {
        icoord -= astep;
      }
      StrokeRenderer.drawLineSegment(dc, icoord, y1, icoord, y2,
       options.getWorkbook().getSheetView().getStyleHelper());
    }
  }

  static void drawItem(RenderContext dc, SheetView view, Rect r,
   SheetContext anchor) throws Exception {
    // States 12 and 13 draw a square image of font height, centred vertically in r, then outline
    // it. The image shape and pen are released in finally blocks even if drawing throws.
    if (anchor.getStateCode() == 12 || anchor.getStateCode() == 13) {
      float imwx = r.getX();
      float imwy = r.getY();
      float height = view.getFontHeight();

      // make image square
      float imageh = height;
      float radius = (r.getHeight() - imageh) / 2f;
      Rect imageRect = new Rect(imwx, imwy + radius, imageh, imageh);
      Shape pageHandle = PageImages.createImage(
        anchor.getPrintSetupModel(), imageRect);
      try {
        dc.fillBounds(pageHandle, imageRect);
      } finally {
        if (pageHandle != null) {
          pageHandle.dispose();
        }
      }
      DrawingPen s = StrokeRenderer.createStrokeStyle(anchor.getRowFillStyle());
      try {
        dc.drawBounds(s, imageRect);
      } finally {
        if (s != null) {
          s.close();
        }
      }
    } else if (anchor.isDisplayed()) {
      final float markerDestX = r.getX() + r.getWidth() / 2f;
      final float markerDestY = r.getY() + r.getHeight() / 2f;
      // A visible row style draws a horizontal line through the middle of r before any marker.
      if (anchor.getRowFillStyle().isVisible()) {
        StrokeRenderer.drawLineSegment(dc, r.getX(),
         r.getY() + r.getHeight() / 2f, r.getX() + r.getWidth(), r.getY()
         + r.getHeight() / 2f, anchor.getRowFillStyle());
      }
      float markerSize = -1;
      // At level 1 only the line is drawn, with no marker.
      if (anchor.getViewSettingsOwner().getLevel() == 1) {
        return;
      }
      // A set size of 0 makes the marker follow the row height. Otherwise the style's line weight,
      // converted by 72 / dpi, decides whether the set size is used.
      if (anchor.getViewSettingsOwner().getSize() == 0) {
        markerSize = (r.getHeight())
         * LegendDrawer.ratio;
      } else {
        int size = (int) (anchor.getRowFillStyle().getWeight() * 72 / dc
         .getDpi());
        if (size > (r.getHeight()) * LegendDrawer.ratio) {
          // When the line is thicker than the default marker, the marker grows by 1 + scale.
          // Because scale is capped at 1, the marker is at most twice the default; it is then
          // converted by dpi / 72 and rounded.
          float scale = size / (float) anchor.getWorkbook().resetWorkbook();
          if (scale > 1) {
            scale = 1;
          }
          markerSize = (int) ((r.getHeight())
           * LegendDrawer.ratio * (1 + scale) * dc
           .getDpi() / 72 + 0.5);
        } else {
          markerSize = anchor.getViewSettingsOwner().getSize();
        }
      }
      LegendDrawer.drawMarker(dc, markerDestX, markerDestY,
       anchor.getViewSettingsOwner(), markerSize, true);
    } else {
      // Other items draw the image across the full width of r at font height, centred vertically,
      // with a stroked border.
      float itemWidth = r.getWidth();
      float itemHeight = view.getFontHeight();
      Rect imageDestRect = new Rect(r.getX(), r.getY()
       + r.getHeight() / 2f - itemHeight / 2f, itemWidth,
       itemHeight);
      PageImages.renderTo(dc, imageDestRect,
       anchor.getPrintSetupModel());
      StrokeRenderer.drawStrokedBounds(dc, imageDestRect, anchor.getRowFillStyle());
    }
  }

  static void drawLabels(RenderContext ctx, SheetView view, boolean selectedOnly)
   throws Exception {
    // Nothing is drawn without a data table or while the plot area is hidden.
    if (!view.getOwner().isAutoScale() || view.getOwner().plotArea().isHidden()) {
      return;
    }
    Widget owner = view.getOwner();
    boolean rx = false;

    // Graphics state is saved and switched to mode 4 only for a filled chart area whose mode is
    // not already 4. rx records this, so the state is restored only when it was saved.
    if (owner.chartArea().getFill().getFillType() != 0
     && owner.getGraphics().getCount() != 4) {
      owner.getGraphics().saveState();
      owner.getGraphics().setMode(4,
       false);
      rx = true;
    }
    owner.getDataSet().refresh();
    // When the category axis is reversed, column i shows category numBars - i - 1, so labels and
    // values run right to left.
    boolean u = owner.getCategoryAxis().isReversed();
    int startX = view.stroke.getLeft();
    int startY = view.stroke.getTop();
    int width = view.stroke.getWidth();
    final Table size = view.getViewport();
    // The value grid x1 includes the header row (firstRow) in its height. legendI starts below
    // that row and extends left by the row-header width to cover the series rows.
    int height = size.getHeight() + view.getFirstRow();
    ShapeBorderPainter.drawOutline(ctx, view.getOwner().plotArea());

    ArrayList ix = view.getItems().getVisibleItems(true, selectedOnly);
    IntRect x1 = new IntRect(startX, startY, width, height);
    final IntRect legendI = new IntRect(startX - size.getWidth(),
     view.getFirstRow() + startY, size.getWidth() + width,
     size.getHeight());
    if (view.isSmooth()) {
      StrokeRenderer.drawStrokedRectangle(ctx, x1, view.getStyleHelper());
      StrokeRenderer.drawStrokedRectangle(ctx, legendI, view.getStyleHelper());
    }

    if (view.isAntialias()) {
      float curY = legendI.getY();
      // Separators go between rows only, so the last row gets none; their positions depend on the
      // heights stored by measureLabelArea.
      for (int i = 0; i < ix.size() - 1; i++) {
        SheetContext anchor = ((LegendItem) ix.get(i)).getAnchor();
        float lineStartX = legendI.getX();
        curY += (float) anchor.sheetAnchor.getHeight();
        StrokeRenderer.drawLineSegment(ctx, lineStartX, curY,
         legendI.getRight(), curY, view.getStyleHelper());
      }
    }

    int numBars = owner.getDataSet().getColumnCount();
    PlotStyle font = view.getGraph();

    ChartValueList labels = owner.getDataSet().getLabels();
    ArrayList categories = owner.getDataSet().getPrimaryCellValues();
    final Shape imageFill = new ColorFill(view.getPainter());
    // Columns share the grid width equally: 4 columns over 200 pixels are 50 wide each.
    float columnWidth = (float) width / numBars;

    try {
      for (int i = 0; i < numBars; i++) {

        if (view.isActive()) {
          float colStartX = startX + i * columnWidth;
          float colStartY = x1.getY();
          StrokeRenderer.drawLineSegment(ctx, colStartX, colStartY,
           colStartX, view.getLastRow() + colStartY, view.getStyleHelper());
        }

        final int index = u ? numBars - i - 1 : i;
        String label = "";
        // Plain labels are used only when there are no category levels; otherwise the label comes
        // from the primary category values. An index past both lists leaves the header cell blank.
        if (index < labels.getCount() && owner.getDataSet().getLevels() == null) {
          FormulaResult r = labels.get2(index);
          label = NumberFormatter.format(
           owner.getFormatSpec(), r.getValue(), r.getLabel(), r
           .isEnabled(), owner.isUnlocked());
        } else if (index < categories.size()) {
          final ValueNode node = (ValueNode) categories.get(index);
          label = NumberFormatter.format(
           owner.getFormatSpec(), node.getValue(), node.getLabel(),
           node.isEnabled(), owner.isUnlocked());
        }

        // Header text sits in its column, from wide padding below the top down to the header row
        // height set by measureHeight.
        Rect textRectangle = new Rect(startX + i
         * columnWidth, view.getWidePadding() + startY, columnWidth,
         view.getLastRow() - view.getWidePadding());
        PaintState style = new PaintState(PaintState.defaults());
        style.setVerticalAlignment(0);
        style.setHorizontalAlignment(1);
        ctx.drawStyledText(label, font, imageFill,
         textRectangle, style);
      }

      // category level labels
      ArrayList[] levels = owner.getDataSet().getLevels();
      if (levels != null && levels.length > 0
       && owner.getDataSet().getPrimaryCellValues().size() > 0) {
        ChartAxis options = owner.getCategoryAxis();
        float itemHeight = view.getWidePadding();
        ValueNode node = (ValueNode) levels[0].get(0);
        String label = NumberFormatter.format(
         owner.getFormatSpec(), node.getValue(), node.getLabel(),
         node.isEnabled(), owner.isUnlocked());
        TextRenderer.layoutText(options.getWorkbook().getGraphics(),
         label, 0, font, new SizeF(width, view.getFirstRow()),
         1, 1, 0);
        // Level labels are drawn upward from the top of the series rows. They start at the grid's
        // left edge, or at its right edge when the axis is reversed, and use the column width as
        // pixels per leaf category.
        float y1 = startY;
        float levelY = legendI.getY();
        int alignX;
        if (!u) {
          alignX = x1.getX();
        } else {
          alignX = x1.getRight();
        }
        drawStackedLabels(ctx, levels,
         alignX, levelY, itemHeight,
         false, options, columnWidth, view, 1, y1, x1, false);
      }

      // series labels
      float curY = legendI.getY();
      for (int i = 0; i < ix.size(); i++) {
        SheetContext anchor = ((LegendItem) ix.get(i)).getAnchor();
        Point imwPoint = new Point(legendI.getX() + view.getPadding(),
         view.getWidePadding() + curY);
        float imageW = anchor.sheetAnchor.getWidth();
        float imageH = anchor.sheetAnchor.getHeight();
        if (view.isVisible()) {
          // The marker takes a minWidth by fontHeight cell after narrow padding. The name is then
          // shifted right and narrowed by the same amount measureLabelArea added to the row width.
          drawItem(ctx, view, new Rect(legendI.getX() + view.getNarrowPadding(),
           view.getWidePadding() + curY, view.getMinWidth(), view.getFontHeight()), anchor);
          imwPoint.setXCoord(imwPoint.getXCoord()
           + (view.getNarrowPadding() + view.getMinWidth()));
          imageW -= (float) (view.getNarrowPadding() + view.getMinWidth());
        }

        ctx.drawStyledText(anchor.getDisplayName(), font, imageFill,
         new Rect(imwPoint.getXCoord(),
          imwPoint.getYCoord(), imageW, imageH),
         new PaintState(PaintState.defaults()));

        // Dividers go between cells only and are drawn before the hidden check, so hidden points
        // still keep their column borders.
        for (int stackIndex = 0; stackIndex < anchor.getChartCollection()
         .getCount(); stackIndex++) {

          // vertical divider
          if (view.isActive()
           && stackIndex < anchor.getChartCollection()
           .getCount() - 1) {
            float colStartX = startX + (stackIndex + 1)
             * columnWidth;
            StrokeRenderer.drawLineSegment(ctx, colStartX, curY,
             colStartX, curY + anchor.sheetAnchor.getHeight(), view.getStyleHelper());
          }

          final int index = u ? anchor.getChartCollection()
           .getCount() - stackIndex - 1 : stackIndex;
          ChartPoint point = anchor.getChartCollection().getPointAt(index);

          // A hidden point leaves its cell empty.
          if (point.isHidden()) {
            continue;
          }

          String stackValue = point.getNumberFormat();
          boolean valueVisible = point.isEnabled();
          String label = NumberFormatter.format(owner.getFormatSpec(),
           point.getNumericValue(), stackValue, valueVisible,
           owner.isUnlocked());
          // Value text fills its column inside the row's wide padding at top and bottom.
          Rect textRectangle = new Rect(startX
           + stackIndex * columnWidth, view.getWidePadding()
           + curY, columnWidth, anchor.sheetAnchor.getHeight()
           - view.getWidePadding() * 2);
          PaintState style = new PaintState(PaintState.defaults());
          style.setHorizontalAlignment(1);
          style.setVerticalAlignment(0);
          ctx.drawStyledText(label, font, imageFill,
           textRectangle, style);
        }
        // Rows advance by the heights measureLabelArea stored, so this stacking matches the
        // measured label area.
        curY += (float) anchor.sheetAnchor.getHeight();
      }
    } finally {
      // The shared fill is released even when drawing throws.
      imageFill.dispose();
    }
    if (owner.chartArea().getFill().getFillType() != 0 && rx) {
      owner.getGraphics().restoreState(null);
    }
  }

  private static void drawStackedLabels(RenderContext painter, ArrayList[] levels,
   float startX, float startY, float itemHeight, boolean isStacked,
   ChartAxis options, double pixelsPerUnit, SheetView view, int align, float y1, IntRect r, boolean useVanishingCenterOld) {
    Widget owner = view.getOwner();
    // Labels are laid out no wider than one leaf column and no taller than half the grid height.
    SizeF maxSize = new SizeF(
     (float) pixelsPerUnit,
     r.getHeight() / 2f);
    for (int stack = 0; stack < levels.length; stack++) {
      List items = levels[stack];
      // The largest label in the level sets one size used to place every label of that level, so
      // they line up.
      Table size = measureSeries(painter, items, 0, view,
       maxSize);
      float curX = startX;
      for (int i = 0; i < items.size(); i++) {
        ValueNode node = (ValueNode) items.get(i);
        String value = NumberFormatter.format(
         owner.getFormatSpec(), node.getValue(), node.getLabel(),
         node.isEnabled(), owner.isUnlocked());

        // Each label is centred over its node's leaf span. With 40 pixels per leaf and 3 leaves
        // the span is 120, and the box starts at curX + 60 - labelWidth / 2, or at curX - 60 -
        // labelWidth / 2 when reversed.
        float unitWidth = (float) (measure(node) * pixelsPerUnit);
        float centerX = (!options.isReversed() ? curX + unitWidth / 2f : curX - unitWidth / 2f)
         - size.getWidth() / 2;
        // Unstacked levels grow upward, so the box sits above startY; stacked levels sit at it.
        float centerY = isStacked ? startY : startY - size.getHeight();

        Rect bounds = new Rect(centerX, centerY, size.getWidth(), size.getHeight());

        Rect r1 = IntRect.fromFloatRect(bounds).toRect();
        TextRenderer.drawText(painter, r1, value, 0,
         view.getGraph(), view.getPainter(), 1, 1, 0,
         align);

        // draw label axis
        if (options.getWorkbook().getSheetView().getStyleHelper().isVisible()) {
          // A boundary line at the start of each node's span runs from y1 to the level's base.
          StrokeRenderer.drawLineSegment(
           painter,
           curX,
           y1,
           curX,
           startY,
           view.getStyleHelper());
        }

        // draw ticks
        if (options.getWorkbook().getSheetView().getStyleHelper().isVisible()) {
          float tickEndY = itemHeight + size.getHeight();
          float tickY = isStacked ? startY + tickEndY : startY - tickEndY;

          // Ticks mark the children of the node inside its span.
          drawTicks(painter, node.getStyle(), curX, y1, tickY,
           isStacked, options, pixelsPerUnit);
        }

        if (!options.isReversed()) {
          curX += unitWidth;
        } else {
          curX -= unitWidth;
        }
      }

      // A final boundary closes the last span of the level.
      if (options.getWorkbook().getSheetView().getStyleHelper().isVisible()) {
        // draw label axis
        StrokeRenderer.drawLineSegment(painter, curX, y1, curX, startY,
         view.getStyleHelper());
      }

      // The next level moves past this level's label height plus itemHeight, which drawLabels
      // passes as the wide padding. This matches what measureHeight reserves per level.
      float levelHeight = itemHeight + size.getHeight();
      if (isStacked) {
        startY += levelHeight;
      } else {
        startY -= levelHeight;
      }
    }
  }

  // Measures the height of the category label area
  static int measureHeight(RenderContext ctx, SheetView view, final Rect r) {
    // The header height is the tallest wrapped category label, capped at two font lines, plus wide
    // padding above and below. It is stored with setLastRow, and drawLabels reads it as the header
    // row height.
    SizeF lineSize;
    Table size;
    int iteration;
    lineSize = ctx.loadFont("a", view.getGraph());
    final Widget owner = view.getOwner();
    final PlotStyle font = view.getGraph();
    final Widget owner2 = view.getOwner();
    ArrayList categories = owner2.getDataSet().getPrimaryCellValues();
    ArrayList[] levels = owner2.getDataSet().getLevels();
    // Each label may wrap within one category's share of the width and half the rectangle's
    // height.
    float width = r.getWidth() / categories.size();
    SizeF actualSize = new SizeF(width, r.getHeight() / 2f);
    size = new Table(0, 0);
    if (categories.size() > 0) {
      for (iteration = 0; iteration < categories.size(); iteration++) {
        final ValueNode node = (ValueNode) categories.get(iteration);
        String value = NumberFormatter.format(
         view.getOwner().getFormatSpec(), node.getValue(), node
         .getLabel(), node.isEnabled(), owner.isUnlocked());
        Table imageSize = TextRenderer.layoutText(ctx, value,
         0, font, actualSize,
         1, 1, 0);
        if (imageSize.getWidth() > size.getWidth()) {
          size.setWidth(imageSize.getWidth());
        }
        if (imageSize.getHeight() > size.getHeight()) {
          size.setHeight(imageSize.getHeight());
        }
      }
    } else {
      // With no categories, a sample string is measured so the header still gets a height.
      String str = "123";
      size = TextRenderer.layoutText(ctx, str, 0, font, actualSize,
       1, 1, 0);
    }

    // E.g. a label 30 high with a line height of 12 is cut to 24; with wide padding 4 the header
    // row becomes 32.
    if (size.getHeight() > lineSize.getHeight() * 2) {
      size.setHeight((int) (lineSize.getHeight() * 2));
    }
    view.setLastRow((size.getHeight() + view.getWidePadding() * 2));
    int lineHeight = 0;
    lineHeight += view.getLastRow();
    int actualHeight;
    // Category levels add wide padding plus the tallest label per level. Two levels with labels 14
    // high add 8 + 28, so 32 becomes 68.
    if (levels != null && levels.length > 0
     && categories.size() > 0) {
      actualHeight = 0;
      lineHeight += view.getWidePadding() * levels.length;
      for (iteration = 0; iteration < levels.length; iteration++) {
        Table textSize = measureSeries(ctx, levels[iteration], 0, view, actualSize);
        actualHeight += textSize.getHeight();
      }

      lineHeight += actualHeight;
    }
    return lineHeight;
  }
}
