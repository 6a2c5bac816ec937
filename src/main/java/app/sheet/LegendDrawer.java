/*
 * Measures, places and paints a chart legend that shows a symbol and a text label for each entry.
 * A layout pass measures the entries first. measureContent sums a one-line width, measureChildren
 * finds the widest cell and getBaseSize gives the symbol box. measureGrid or measureGridSize turn
 * these into a legend size, and layoutPanel or layoutItem then pick a position from the layout's
 * priority code, store it in the model holder's bounds and shrink the shared plot rectangle and
 * the widget margins. The drawing pass reads those bounds: drawList paints one row per visible
 * item, drawGrid paints one entry per point of a single series, and both use drawMarker for point
 * symbols. The static ratio ties symbol width and marker size to row height.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.IntPoint;
import geom2.IntRect;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Shape;
import geom2.SizeF;
import geom2.Table;

import java.util.ArrayList;

/**
 * Every member is static and works only on the context, layout and series passed in, apart from
 * the shared mutable ratio field.
 */
final class LegendDrawer {
   /**
    * True only for the eight state codes listed. drawIcon and drawEntry draw a point marker for
    * these after any line segment. Code 58 is also a label type, and both drawers test isLabelType
    * first, so 58 ends up drawn as a swatch there.
    */
   static boolean isBullet(int type) {
      return type == 40 || type == 41 || type == 42 || type == 60 || type == 63 || type == 61 || type == 58 || type == 12;
   }

   /**
    * True for any state code outside the thirteen listed. Series with these codes are drawn as a
    * square swatch instead of a line and marker, and isCompact ignores them when it decides on the
    * wider symbol.
    */
   private static boolean isLabelType(int type) {
      return type != 37 && type != 40 && type != 41 && type != 42 && type != 38 && type != 39 && type != 60 && type != 63 && type != 64 && type != 61 && type != 62 && type != 57 && type != 12;
   }

   /**
    * Picks a marker level for drawMarker from a series index. Index -1 gives 3, and state code 12
    * gives 7 whatever the index. Otherwise levels 2 through 10 repeat every nine indices: index 0
    * gives 2, index 8 gives 10 and index 9 starts over at 2. For an index such as -2 the switch
    * value is 0, so the method returns 1, a level drawMarker skips.
    */
   static int markerTypeFor(SheetContext series, int index) {
      if (index == -1) {
         return 3;
      }

      if (series.getStateCode() == 12) {
         return 7;
      }

      // Level 9 is returned through this variable, because case 9 only breaks out of the switch.
      int type = 9;
      // cycles through the marker types 2..10 by series index
      switch(index % 9 + 2) {
      case 2:
         return 2;
      case 3:
         return 3;
      case 4:
         return 4;
      case 5:
         return 5;
      case 6:
         return 6;
      case 7:
         return 7;
      case 8:
         return 8;
      case 9:
         break;
      case 10:
         type = 10;
         break;
      default:
         return 1;
      }

      return type;
   }

   /**
    * Formats the label text with the number format named by its format id, using the 1904 date
    * setting of the widget's format spec. The flag argument reaches NumberFormatter only when the
    * label has its own format; otherwise false is passed.
    */
   static String formatLabel(Widget widget, LabelSpec label, boolean flag) {
      String text = label.getText();
      if (label.hasFormat()) {
         String pattern = widget.getFormatSpec().getFormatCode(label.getFormatId());
         return NumberFormatter.format(widget.getFormatSpec(), text, pattern, flag, widget.getFormatSpec().is1904());
      }

      return NumberFormatter.format(widget.getFormatSpec(), text, widget.getFormatSpec().getFormatCode(label.getFormatId()), false, widget.getFormatSpec().is1904());
   }

   /**
    * Returns the legend size that layoutItem uses. A legend that is not auto-positioned keeps its
    * stored bounds size. Otherwise the priority code decides the shape. Codes other than 0 and 5
    * get a single column, except code 3, which gets one only while the layout is active. The rest
    * lay the entries out in one row or in a grid. Unlike measureGrid, this version adds no spacing
    * and changes no layout flags.
    */
   static Table measureGridSize(RenderContext context, RowLayout layout, SheetContext series) throws Exception {
      if (!layout.getModelHolder().isAutoPosition()) {
         return layout.getModelHolder().bounds.getSize();
      } else {
         int itemCount = layout.getSecondary().getCount();
         // getMaxLines serves here as the inner padding placed around the entries.
         int padding = layout.getMaxLines();
         int height;
         int width;
         int contentHeight;
         // Column case: width is capped at a third of the widget width and height at the bounds
         // height minus both margins, and each shrinks to the content when the content fits.
         if (layout.getPriority() != 5 && layout.getPriority() != 0 && (layout.getPriority() != 3 || layout.isActive())) {
            height = layout.getContext().getBounds().getHeight() - ValueRanges.margin * 2;
            width = layout.getContext().getWidth() / 3;
            SizeF limit = new SizeF((float)width, (float)height);
            SizeF symbolSize = getBaseSize(context, layout);
            SizeF itemSize = measureChildren(context, layout, limit);
            // Worked numbers: padding 5, symbol 8 and widest item 60.4 give (int)73.4 + 1 = 74.
            int neededWidth = (int)((float)padding + symbolSize.getWidth() + itemSize.getWidth()) + 1;
            // One row per item plus padding above and below: 4 items of height 15 with padding 5
            // give 15 + 10 + 45 = 70.
            contentHeight = (int)(itemSize.getHeight() + (float)(padding * 2) + (float)(itemCount - 1) * itemSize.getHeight());
            if (neededWidth <= width) {
               width = neededWidth;
            }

            if (contentHeight <= height) {
               height = contentHeight;
            }
         } else {
            // Row or grid case: entries may use the widget width minus both margins, and half the
            // bounds height minus one margin.
            SizeF limit = new SizeF((float)(layout.getContext().getWidth() - ValueRanges.margin * 2), (float)(layout.getContext().getBounds().getHeight() / 2 - ValueRanges.margin));
            SizeF symbolSize = getBaseSize(context, layout);
            SizeF itemSize = measureChildren(context, layout, limit);
            int columnWidth = (int)(symbolSize.getWidth() + itemSize.getWidth()) + 1;
            int available = layout.getContext().getBounds().getWidth() - ValueRanges.margin * 2 - padding;
            // Number of widest-item columns that fit. It is forced to at least 1, so the later
            // division by columns never divides by zero.
            int columns = available / columnWidth;
            if (columns == 0) {
               columns = 1;
            }

            SizeF rowSize = measureContent(context, layout, limit);
            float symbolWidth = symbolSize.getWidth();
            float count = (float)itemCount;
            // Width of everything on one line: one symbol per item plus the summed text widths
            // from measureContent.
            int rowWidth = (int)(symbolWidth * count + rowSize.getWidth()) + 1;
            // A single row fits, so height is one row plus padding on both sides, and width adds
            // padding once.
            if (rowWidth <= available) {
               contentHeight = (int)rowSize.getHeight() + padding * 2;
               width = rowWidth + padding;
            } else {
               // Grid height is the rounded-up row count times the row height plus vertical
               // padding: 9 items in 2 columns with row height 20 and padding 4 give 5*20 + 8 =
               // 108.
               width = columnWidth * columns + padding;
               float columnCount = (float)columns;
               int gridHeight = LayoutMath.ceilToInt(count / columnCount) * (int)rowSize.getHeight();
               int verticalPadding = padding * 2;
               int fullHeight = gridHeight + verticalPadding;
               int maxHeight = layout.getContext().getBounds().getHeight() / 2 - ValueRanges.margin;
               // When the grid is taller than half the widget, the loop searches for a row count
               // that fits. Trace with 9 items, 2 columns, row height 20, vertical padding 8 and
               // max 50: heights 8, 28, 48 and 68 are tried, and the loop exits with shown at 8.
               // Because 68 is over 50, one row is removed, giving 48.
               if (fullHeight > maxHeight) {
                  contentHeight = 0;
                  int shown = 0;

                  // adds rows until the height limit or the item count is passed
                  for(; contentHeight <= maxHeight && shown <= itemCount; contentHeight = LayoutMath.ceilToInt(shown / columnCount) * (int)rowSize.getHeight() + verticalPadding, shown += columns) {
                  }

                  // If items were left unshown and the height did not land exactly on the limit,
                  // an overshoot drops the last row; otherwise the full grid height is kept.
                  if (shown < itemCount && contentHeight != maxHeight) {
                     if (contentHeight > maxHeight) {
                        contentHeight -= (int)rowSize.getHeight();
                     } else {
                        contentHeight = fullHeight;
                     }
                  }
               } else {
                  contentHeight = fullHeight;
               }
            }

            // Final clamp to the bounds height minus both margins, whichever branch produced the
            // height.
            if (contentHeight > layout.getContext().getBounds().getHeight() - ValueRanges.margin * 2) {
               contentHeight = layout.getContext().getBounds().getHeight() - ValueRanges.margin * 2;
            }

            height = contentHeight;
         }

         return new Table(width, height);
      }
   }

   /**
    * Sizes the legend with measureGrid and places it by priority code. The position and size are
    * written into the model holder's bounds, and that position is returned. Codes 0, 1, 2, 4 and 5
    * also cut the legend plus the gap out of rects[0], the shared plot rectangle, and may pull
    * widget.margins in to match; callers see these changes through the array. Code 3 leaves
    * rects[0] and the margins untouched.
    */
   static IntPoint layoutPanel(RenderContext context, RowLayout layout, IntRect[] rects) throws Exception {
      Table size = measureGrid(context, layout, false);
      int height = layout.getModelHolder().getWidget().getHeight();
      int width = layout.getModelHolder().getWidget().getWidth();
      int margin = ValueRanges.margin;
      int gap = ValueRanges.gap;
      Widget widget = layout.getContext();
      float x = 0.0F;
      float y = 0.0F;
      // Placement by code: 0 is bottom-centred; 1 is right-aligned below the title when the title
      // is shown; 2 is left and vertically centred; 4 is right and vertically centred; 5 is
      // top-centred under the title area. Any other code leaves x and y at 0.
      switch(layout.getPriority()) {
      case 0:
         x = (float)((width - size.getWidth()) / 2);
         y = (float)(height - margin - size.getHeight());
         // The plot loses the legend height plus the gap at the bottom, and the margin height is
         // then cut so it ends at the plot's new bottom.
         rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
         widget.margins.setHeight(rects[0].getBottom() - widget.margins.getYPos());
         break;
      case 1:
         x = (float)(width - margin - size.getWidth());
         y = layout.getModelHolder().getWidget().isShowTitle() ? (float)(margin + layout.getModelHolder().getWidget().getTitleArea().getHeight() + gap) : (float)margin;
         rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
         // The plot is moved down below the legend only when it is more than twice the legend
         // height; otherwise it just gets narrower.
         if (rects[0].getHeight() > size.getHeight() * 2) {
            rects[0].setYPos(rects[0].getYPos() + size.getHeight() + gap);
            rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
         }
         break;
      case 2:
         x = (float)margin;
         y = (float)((height - size.getHeight()) / 2);
         rects[0].setXPos(rects[0].getXPos() + size.getWidth() + gap);
         rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
         // The margins are narrowed only when the plot's new left edge, less the gap, lies right
         // of the current margin left. For example, plot x 110, gap 5 and margin x 50 move the
         // margin to 105 and take 55 off its width.
         if (rects[0].getXPos() - gap - widget.margins.getXPos() > 0) {
            widget.margins.setWidth(widget.margins.getWidth() - (rects[0].getXPos() - gap - widget.margins.getXPos()));
            widget.margins.setXPos(rects[0].getXPos() - gap);
         }
         break;
      case 3:
         // offsets are stored in thousandths of the 4000-unit plot space
         int offsetWidth = size.getWidth() * 4000 / (layout.getContext().getWidth() - ValueRanges.margin * 2);
         int offsetHeight = size.getHeight() * 4000 / (layout.getContext().getHeight() - ValueRanges.margin * 2);
         // Only a horizontal overrun triggers the remeasure with compact mode allowed. Both
         // offsets are then clamped into 0..4000 using the remeasured size.
         if (layout.getModelHolder().getOffsetX() + offsetWidth > 4000) {
            size = measureGrid(context, layout, true);
            int compactWidth = size.getWidth() * 4000 / (layout.getContext().getWidth() - ValueRanges.margin * 2);
            int compactHeight = size.getHeight() * 4000 / (layout.getContext().getHeight() - ValueRanges.margin * 2);
            if (layout.getModelHolder().getOffsetX() + compactWidth > 4000) {
               layout.getModelHolder().setOffsetX(4000 - compactWidth);
            }

            if (layout.getModelHolder().getOffsetX() < 0) {
               layout.getModelHolder().setOffsetX(0);
            }

            if (layout.getModelHolder().getOffsetY() + compactHeight > 4000) {
               layout.getModelHolder().setOffsetY(4000 - compactHeight);
            }

            if (layout.getModelHolder().getOffsetY() < 0) {
               layout.getModelHolder().setOffsetY(0);
            }
         }

         // The final position comes from the holder's padding values, not from the offsets. When
         // the preferred width is larger than the legend, the legend is centred in it: padding 10,
         // preferred 300 and width 200 give left 60.
         float paddingX = layout.getModelHolder().getPaddingX();
         float paddingY = layout.getModelHolder().getPaddingY();
         int preferredWidth = layout.getModelHolder().getPreferredWidth();
         float left = preferredWidth > size.getWidth() ? paddingX + (float)((preferredWidth - size.getWidth()) / 2) : paddingX;
         layout.getModelHolder().bounds.setXPos((int)left);
         layout.getModelHolder().bounds.setYPos((int)paddingY);
         layout.getModelHolder().bounds.setSize(size);
         return new IntPoint(layout.getModelHolder().bounds.getXPos(), layout.getModelHolder().bounds.getYPos());
      case 4:
         x = (float)(width - margin - size.getWidth());
         y = (float)((height - size.getHeight()) / 2);
         rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
         widget.margins.setWidth(rects[0].getRight() - widget.margins.getXPos());
         break;
      case 5:
         x = (float)((width - size.getWidth()) / 2);
         y = (float)(margin + layout.getModelHolder().getWidget().getTitleArea().getHeight() + gap);
         rects[0].setYPos(rects[0].getYPos() + size.getHeight() + gap);
         rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
         if (rects[0].getYPos() - gap - widget.margins.getYPos() > 0) {
            widget.margins.setHeight(widget.margins.getHeight() - (rects[0].getYPos() - gap - widget.margins.getYPos()));
            widget.margins.setYPos(rects[0].getYPos() - gap);
         }
      }

      layout.getModelHolder().bounds.setXPos((int)x);
      layout.getModelHolder().bounds.setYPos((int)y);
      layout.getModelHolder().bounds.setSize(size);
      return new IntPoint(layout.getModelHolder().bounds.getXPos(), layout.getModelHolder().bounds.getYPos());
   }

   /**
    * Computes the legend size for layoutPanel, and as a side effect sets the layout's vertical
    * and, for code 3, compact flags. For a fixed-position legend it keeps the stored size and only
    * decides the orientation: if two or more whole columns fit in the stored width, the legend
    * becomes horizontal. An auto-positioned legend is sized like measureGridSize, but with layout
    * spacing added to each row and to the width, and with sizes rounded up through LayoutMath.
    */
   static Table measureGrid(RenderContext context, RowLayout layout, boolean allowCompact) throws Exception {
      SizeF symbolSize = getBaseSize(context, layout);
      boolean floating = layout.getModelHolder().isAutoPosition();
      int listHeight = 0;
      if (!floating) {
         Table original = layout.getModelHolder().bounds.getSize();
         SizeF itemSize = measureChildren(context, layout, new SizeF((float)layout.getModelHolder().getWidget().getWidth(), (float)layout.getModelHolder().getWidget().getHeight()));
         int columnWidth = LayoutMath.ceilToInt(symbolSize.getWidth() + itemSize.getWidth());
         // Example: a stored width of 300 with 120-wide columns fits 2 columns, so vertical is
         // turned off.
         if (LayoutMath.floorToInt(original.getWidth() / columnWidth) >= 2) {
            layout.setVertical(false);
         } else {
            layout.setVertical(true);
         }

         return original;
      }

      // Code 3 may switch to compact mode. This happens only when allowCompact is true, the
      // one-line width exceeds the preferred width, and the preferred width is under one and a
      // half column widths. With 100-wide columns, a preferred width of 140 and a row width of 400
      // qualify.
      if (layout.getPriority() == 3) {
         int maxHeight = layout.getModelHolder().getWidget().getBounds().getHeight() - ValueRanges.margin * 2;
         int textWidth = LayoutMath.floorToInt(layout.getModelHolder().getWidget().getWidth() / 3 - layout.getMaxLines() - symbolSize.getWidth());
         SizeF limit = new SizeF((float)textWidth, (float)maxHeight);
         SizeF itemSize = measureChildren(context, layout, limit);
         int columnWidth = LayoutMath.ceilToInt(layout.getMaxLines() + symbolSize.getWidth() + itemSize.getWidth());
         int preferredWidth = layout.getModelHolder().getPreferredWidth();
         SizeF rowSize = measureContent(context, layout, limit);
         int rowWidth = LayoutMath.ceilToInt(symbolSize.getWidth() * layout.getSecondary().getCount() + rowSize.getWidth());
         if (allowCompact && rowWidth > preferredWidth && preferredWidth < columnWidth * 3 / 2) {
            layout.setCompact(true);
         }
      }

      int padding = layout.getMaxLines();
      int spacing = layout.getSpacing();
      layout.getModelHolder().getWidget().getDataSet();
      int itemCount = layout.getSecondary().getCount();
      int height;
      int width;
      if (layout.getPriority() != 5 && layout.getPriority() != 0 && (layout.getPriority() != 3 || layout.isActive())) {
         layout.setVertical(true);
         height = layout.getModelHolder().getWidget().getBounds().getHeight() - ValueRanges.margin * 2;
         width = layout.getModelHolder().getWidget().getWidth() / 3;
         int textWidth = LayoutMath.floorToInt(width - padding - symbolSize.getWidth());
         SizeF itemSize = measureChildren(context, layout, new SizeF((float)textWidth, (float)height));
         float paddingF = (float)padding;
         int neededWidth = LayoutMath.ceilToInt(symbolSize.getWidth() + paddingF + itemSize.getWidth());
         // Each item gets the widest item height plus spacing: padding 4 with 5 items of height 14
         // and spacing 2 gives ceil(4 + 5*16) = 84.
         listHeight = LayoutMath.ceilToInt(paddingF + itemCount * (itemSize.getHeight() + spacing));
         if (neededWidth <= width) {
            width = neededWidth;
         }

         if (listHeight <= height) {
            height = listHeight;
         }
      } else {
         SizeF limit = new SizeF((float)(layout.getModelHolder().getWidget().getWidth() - ValueRanges.margin * 2), (float)(layout.getModelHolder().getWidget().getBounds().getHeight() / 2 - ValueRanges.margin));
         SizeF itemSize = measureChildren(context, layout, limit);
         int columnWidth = LayoutMath.ceilToInt(symbolSize.getWidth() + itemSize.getWidth());
         int available = LayoutMath.toInt(limit.getWidth()) - padding;
         int columns = available / columnWidth;
         if (columns == 0) {
            columns = 1;
         }

         SizeF rowSize = measureContent(context, layout, limit);
         float symbolWidth = symbolSize.getWidth();
         float count = (float)itemCount;
         int rowWidth = LayoutMath.ceilToInt(symbolWidth * count + rowSize.getWidth());
         // All entries fit on one line, so the legend is made horizontal and given one row of
         // height.
         if (rowWidth <= available) {
            layout.setVertical(false);
            listHeight = LayoutMath.ceilToInt(rowSize.getHeight() + padding * 2);
            width = rowWidth + padding + spacing;
         } else {
            // The grid turns horizontal only when there is more than one column; a single column
            // keeps whatever vertical flag the layout already had.
            if (columns > 1) {
               layout.setVertical(false);
            }

            width = columnWidth * columns + padding + spacing;
            float columnCount = (float)columns;
            // Row pitch is the rounded-up item height plus spacing, in contrast to the plain row
            // height used by measureGridSize.
            int gridHeight = LayoutMath.ceilToInt(count / columnCount) * (LayoutMath.ceilToInt(itemSize.getHeight()) + spacing);
            int verticalPadding = padding * 2;
            int fullHeight = gridHeight + verticalPadding;
            int maxHeight = layout.getModelHolder().getWidget().getBounds().getHeight() / 2 - ValueRanges.margin;
            // Same row search as in measureGridSize, but with the spaced row pitch; listHeight
            // starts from its initial 0.
            if (fullHeight > maxHeight) {
               int shown = 0;

               // adds rows until the height limit or the item count is passed
               for(; listHeight <= maxHeight && shown <= itemCount; listHeight = LayoutMath.ceilToInt(shown / columnCount) * (LayoutMath.ceilToInt(itemSize.getHeight()) + spacing) + verticalPadding, shown += columns) {
               }

               if (shown < itemCount && listHeight != maxHeight) {
                  if (listHeight > maxHeight) {
                     listHeight -= LayoutMath.ceilToInt(itemSize.getHeight()) + spacing;
                  } else {
                     listHeight = fullHeight;
                  }
               }
            } else {
               listHeight = fullHeight;
            }
         }

         // Clamped to the bounds height minus both margins, as in measureGridSize.
         if (listHeight > layout.getModelHolder().getWidget().getBounds().getHeight() - ValueRanges.margin * 2) {
            listHeight = layout.getModelHolder().getWidget().getBounds().getHeight() - ValueRanges.margin * 2;
         }

         height = listHeight;
      }

      return new Table(width, height);
   }

   /**
    * Symbol box for a legend entry. When every series display name measures zero wide, or there
    * are no series, the height is the row height and the width is 28 in compact mode or the line
    * count otherwise. Otherwise the height is the tallest name and the width is that height times
    * ratio, or one and a half heights in compact mode: a 20-high name gives 8 normally and 30 when
    * compact.
    */
   static SizeF measureLabel(RenderContext context, RowLayout layout) {
      SizeF widest = measureWidestItem(context, layout);
      boolean compact = isCompact(layout.getModelHolder().getWidget().getDataSet());
      if (widest.getWidth() == 0.0F) {
         if (compact) {
            return new SizeF(28.0F, layout.getRowHeight());
         }

         return new SizeF((float)layout.getLineCount(), layout.getRowHeight());
      } else if (widest.getWidth() != 0.0F) {
         float width = widest.getHeight() * ratio;
         float height = widest.getHeight();
         float symbolWidth = compact ? 3.0F * height / 2.0F : width;
         return new SizeF(symbolWidth, height);
      } else {
         SizeF sample = context.loadFont("This is a girl", layout.getModelHolder().getFont());
         float width = sample.getHeight() * ratio;
         float height = sample.getHeight();
         float symbolWidth = compact ? 3.0F * height / 2.0F : width;
         return new SizeF(symbolWidth, height);
      }
   }

   /**
    * Compact mode is on for an empty data set, or when any series has a visible row fill, a
    * non-label state code and point runs. The scan stops at the first match.
    */
   private static boolean isCompact(DataSet dataSet) {
      if (dataSet.getCount() == 0) {
         return true;
      } else {
         for(int i = 0; i < dataSet.getCount(); ++i) {
            SheetContext series = dataSet.getSeries(i);
            if (series.getRowFillStyle().isVisible() && !isLabelType(series.getStateCode()) && series.usesPointRuns()) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * True only for a widget with exactly one series whose state code is among the fifty listed.
    * Even then it needs either colours that the series reports as varied, or points that differ in
    * style. An empty point list gives false unless the colours vary.
    */
   static boolean hasVaryingPointStyles(Widget widget) {
      if (widget.getDataSet().getCount() != 1) {
         return false;
      }

      SheetContext series = widget.getDataSet().getSeries(0);
      int[] types = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59,
            58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
      int i;
      // Linear search through the table; i reaching 50 means the code is not in it.
      for(i = 0; i < 50 && series.getStateCode() != types[i]; ++i) {
      }

      if (i == 50) {
         return false;
      }

      PointList points = series.getChartCollection();
      series.getStateCode();
      if (series.isColorVaried()) {
         return true;
      }

      return points.getCount() > 0 && !allPointStylesEqual(points);
   }

   /**
    * Compares each point from index 1 onward against point 0 on fill, style helper and line
    * renderer. Lists with zero or one point count as all equal.
    */
   private static boolean allPointStylesEqual(PointList points) {
      for(int i = 1; i < points.getCount(); ++i) {
         if (!points.getPointAt(0).getTextLayout().isSameFill(points.getPointAt(i).getTextLayout()) || !points.getPointAt(0).getStyleHelper().matches(points.getPointAt(i).getStyleHelper()) || !points.getPointAt(0).getLineRenderer().sameAs(points.getPointAt(i).getLineRenderer())) {
            return false;
         }
      }

      return true;
   }

   /**
    * Takes the widest width and the tallest height across all series display names independently,
    * so the two may come from different names. Returns 0 by 0 when there are no series.
    */
   private static SizeF measureWidestItem(RenderContext context, RowLayout layout) {
      DataSet dataSet = layout.getModelHolder().getWidget().getDataSet();
      SizeF widest = new SizeF(0.0F, 0.0F);

      for(int i = 0; i < dataSet.getCount(); ++i) {
         SizeF size = context.loadFont(dataSet.getSeries(i).getDisplayName(), layout.getModelHolder().getFont());
         if (widest.getWidth() < size.getWidth()) {
            widest.setWidth(size.getWidth());
         }

         if (widest.getHeight() < size.getHeight()) {
            widest.setHeight(size.getHeight());
         }
      }

      return widest;
   }

   /**
    * Counterpart of layoutPanel that sizes with measureGridSize. It uses the same edge placements,
    * with three differences. The size is stored before the switch. Code 1 shrinks the plot height
    * without moving the plot down. Code 3 places the legend from its offsets. Unknown codes reach
    * default and leave the legend at 0,0.
    */
   static IntPoint layoutItem(RenderContext context, RowLayout layout, SheetContext series, IntRect[] rects) throws Exception {
      Table size = measureGridSize(context, layout, series);
      int height = layout.getContext().getHeight();
      int width = layout.getContext().getWidth();
      int margin = ValueRanges.margin;
      int gap = ValueRanges.gap;
      Widget widget = layout.getContext();
      layout.getModelHolder().bounds.setSize(size);
      float x = 0.0F;
      float y = 0.0F;
      switch(layout.getPriority()) {
      case 0:
         x = (float)((width - size.getWidth()) / 2);
         y = (float)(height - margin - size.getHeight());
         rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
         widget.margins.setHeight(rects[0].getBottom() - widget.margins.getYPos());
         break;
      case 1:
         x = (float)(width - margin - size.getWidth());
         y = layout.getContext().isShowTitle() ? (float)(margin + layout.getContext().getTitleArea().getHeight() + gap) : (float)margin;
         rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
         if (size.getHeight() * 2 < rects[0].getHeight()) {
            rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
         }
         break;
      case 2:
         x = (float)margin;
         y = (float)((height - size.getHeight()) / 2);
         rects[0].setXPos(rects[0].getXPos() + size.getWidth() + gap);
         rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
         if (rects[0].getXPos() - gap - widget.margins.getXPos() > 0) {
            widget.margins.setWidth(widget.margins.getWidth() - (rects[0].getXPos() - gap - widget.margins.getXPos()));
            widget.margins.setXPos(rects[0].getXPos() - gap);
         }
         break;
      case 3:
         // offsets are stored in thousandths of the 4000-unit plot space
         float left = (float)(layout.getModelHolder().getOffsetX() * layout.getContext().getWidth() / 4000);
         float top = (float)(layout.getModelHolder().getOffsetY() * layout.getContext().getHeight() / 4000);
         layout.getModelHolder().bounds.setXPos((int)left);
         layout.getModelHolder().bounds.setYPos((int)top);
         layout.getModelHolder().bounds.setSize(size);
         return new IntPoint(layout.getModelHolder().bounds.getXPos(), layout.getModelHolder().bounds.getYPos());
      default:
         break;
      case 4:
         x = (float)(width - margin - size.getWidth());
         y = (float)((height - size.getHeight()) / 2);
         rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
         widget.margins.setWidth(rects[0].getRight() - widget.margins.getXPos());
         break;
      case 5:
         x = (float)((width - size.getWidth()) / 2);
         y = (float)(margin + layout.getContext().getTitleArea().getHeight() + gap);
         rects[0].setYPos(rects[0].getYPos() + size.getHeight() + gap);
         rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
         if (rects[0].getYPos() - gap - widget.margins.getYPos() > 0) {
            widget.margins.setHeight(widget.margins.getHeight() - (rects[0].getYPos() - gap - widget.margins.getYPos()));
            widget.margins.setYPos(rects[0].getYPos() - gap);
         }
      }

      layout.getModelHolder().bounds.setXPos((int)x);
      layout.getModelHolder().bounds.setYPos((int)y);
      layout.getModelHolder().bounds.setSize(size);
      return new IntPoint(layout.getModelHolder().bounds.getXPos(), layout.getModelHolder().bounds.getYPos());
   }

   /**
    * With no items the layout's own createSize gives the box; otherwise the box is the line count
    * wide and the font height tall.
    */
   static SizeF getBaseSize(RenderContext context, RowLayout layout) {
      if (layout.getSecondary().getCount() == 0) {
         return layout.createSize();
      } else {
         return new SizeF((float)layout.getLineCount(), layout.getModelHolder().getFont().getHeight());
      }
   }

   /**
    * Shared by every call: measureLabel multiplies row height by this value to get the symbol
    * width, and the drawing methods do the same to get the default marker size.
    */
   static float ratio = 0.4F;

   /**
    * Width of all visible items on one line. Each item is measured within the limit and widened by
    * spacing on both sides plus the extra below. The height is the tallest item, and hidden items
    * add nothing.
    */
   static SizeF measureContent(RenderContext context, RowLayout layout, SizeF limit) {
      Widget widget = layout.getModelHolder().getWidget();
      ItemList items = layout.getSecondary();
      SizeF total = new SizeF(0.0F, 0.0F);
      int spacing = layout.getSpacing();

      for(int i = 0; i < items.getCount(); ++i) {
         String text = items.getShape(i).getName();
         if (items.getShape(i).isVisible()) {
            SizeF size = LayoutMath.measure(context, text, items.getShape(i).getScaledFont(), limit);
            size.setWidth(size.getWidth() + (float)(spacing * 2));
            // For locale orientation 1 with fonts of size 10 or less, each character adds a share
            // of spacing: 1/5 at size 6 or below, 1/10 up to 8 and 1/25 up to 10. A 10-character
            // name at size 6 with spacing 4 gains 8.
            if (widget.getLocale().getOrientation() == 1 && items.getShape(i).getScaledFont().getSize() <= 10.0F) {
               if (items.getShape(i).getScaledFont().getSize() <= 6.0F) {
                  size.setWidth(size.getWidth() + (float)text.length() / 5.0F * (float)spacing);
               } else if (items.getShape(i).getScaledFont().getSize() <= 8.0F) {
                  size.setWidth(size.getWidth() + (float)text.length() / 10.0F * (float)spacing);
               } else if (items.getShape(i).getScaledFont().getSize() <= 10.0F) {
                  size.setWidth(size.getWidth() + (float)text.length() / 25.0F * (float)spacing);
               }
            }

            total.setWidth(total.getWidth() + size.getWidth());
            if (total.getHeight() < size.getHeight()) {
               total.setHeight(size.getHeight());
            }
         }
      }

      return total;
   }

   /**
    * Measures each item the same way as measureContent but keeps the widest width and tallest
    * height instead of summing. The result is the cell size used by column and grid layouts.
    */
   static SizeF measureChildren(RenderContext context, RowLayout layout, SizeF limit) {
      Widget widget = layout.getContext();
      ItemList items = layout.getSecondary();
      SizeF widest = new SizeF(0.0F, 0.0F);
      int spacing = layout.getSpacing();

      for(int i = 0; i < items.getCount(); ++i) {
         LegendItem item = items.getShape(i);
         if (item.isVisible()) {
            String text = item.getName();
            SizeF size = LayoutMath.measure(context, item.getName(), items.getShape(i).getScaledFont(), limit);
            size.setWidth(size.getWidth() + (float)(spacing * 2));
            if (widget.getLocale().getOrientation() == 1 && items.getShape(i).getScaledFont().getSize() <= 10.0F) {
               if (items.getShape(i).getScaledFont().getSize() <= 6.0F) {
                  size.setWidth(size.getWidth() + (float)text.length() / 5.0F * (float)spacing);
               } else if (items.getShape(i).getScaledFont().getSize() <= 8.0F) {
                  size.setWidth(size.getWidth() + (float)text.length() / 10.0F * (float)spacing);
               } else if (items.getShape(i).getScaledFont().getSize() <= 10.0F) {
                  size.setWidth(size.getWidth() + (float)text.length() / 25.0F * (float)spacing);
               }
            }

            if (widest.getWidth() < size.getWidth()) {
               widest.setWidth(size.getWidth());
            }

            if (widest.getHeight() < size.getHeight()) {
               widest.setHeight(size.getHeight());
            }
         }
      }

      return widest;
   }

   /**
    * Centres an already placed legend along the free axis of the given area, and only when the
    * area is larger than the legend. Codes 0 and 5 centre horizontally and codes 2 and 4
    * vertically; codes 1 and 3 keep their position. An area at x 10 and width 500 with a 200-wide
    * legend gives x 160.
    */
   static void alignContent(RowLayout layout, IntRect area) {
      Table size = layout.getModelHolder().bounds.getSize();
      int height = area.getHeight();
      int width = area.getWidth();
      switch(layout.getPriority()) {
      case 0:
      case 5:
         if (width > size.getWidth()) {
            layout.getModelHolder().bounds.setXPos(area.getXPos() + (width - size.getWidth()) / 2);
         }
         break;
      case 1:
      case 3:
         break;
      case 2:
      case 4:
         if (height > size.getHeight()) {
            layout.getModelHolder().bounds.setYPos(area.getYPos() + (height - size.getHeight()) / 2);
         }
      }

   }

   /**
    * Draws one marker centred on x, y in the shape chosen by marker.getLevel(); level 1 and
    * unknown levels draw nothing. The fill uses the store's foreground colour, and the outline pen
    * and dash fill use the metrics view colour. All three are released in nested finally blocks in
    * reverse order, even when drawing fails.
    */
   static void drawMarker(RenderContext context, float x, float y, ItemView marker, float size, boolean shrink) {
      try {
         if (marker.getLevel() == 1) {
            return;
         }

         Shape fill = new ColorFill(marker.getStore().getForegroundColor());
         try {
            DrawingPen pen = new DrawingPen(marker.getMetricsView().getColor());
            try {
               Shape lineFill = new ColorFill(marker.getMetricsView().getColor());
               try {
                  switch(marker.getLevel()) {
                  case 2: {
                     // Diamond with its four points half of (size - 1) away from the centre: size
                     // 9 gives 4.
                     FloatPoint[] points = new FloatPoint[4];
                     LayoutMath.initPoints(points);
                     float half = (size - 1.0F) / 2.0F;
                     points[0].setXCoord(x - half);
                     points[0].setYCoord(y);
                     points[1].setXCoord(x);
                     points[1].setYCoord(y - half);
                     points[2].setXCoord(x + half);
                     points[2].setYCoord(y);
                     points[3].setXCoord(x);
                     points[3].setYCoord(y + half);
                     context.fillPolygon(fill, points);
                     context.drawPolygon(pen, points);
                     break;
                  }
                  // Square of side size - 2, filled and then outlined.
                  case 3: {
                     float side = size - 2.0F;
                     float half = side / 2.0F;
                     float left = x - half;
                     float top = y - half;
                     context.fillRectangle(fill, left, top, side, side);
                     context.drawRect(pen, left, top, side, side);
                     break;
                  }
                  // Triangle with its apex at y - half and its base at y + half.
                  case 4: {
                     FloatPoint[] points = new FloatPoint[3];
                     LayoutMath.initPoints(points);
                     float half = (size - 1.0F) / 2.0F;
                     points[0].setXCoord(x - half);
                     float bottom = y + half;
                     points[0].setYCoord(bottom);
                     points[1].setXCoord(x);
                     points[1].setYCoord(y - half);
                     points[2].setXCoord(half + x);
                     points[2].setYCoord(bottom);
                     context.fillPolygon(fill, points);
                     context.drawPolygon(pen, points);
                     break;
                  }
                  // Full-size filled square crossed by two diagonals set 2 in from each corner.
                  case 5: {
                     float half = size / 2.0F;
                     float left = x - half;
                     float top = y - half;
                     context.fillRectangle(fill, left, top, size, size);
                     float innerLeft = left + 2.0F;
                     float innerTop = top + 2.0F;
                     float innerRight = left + size - 2.0F;
                     float innerBottom = top + size - 2.0F;
                     context.drawLine(pen, innerLeft, innerTop, innerRight, innerBottom);
                     context.drawLine(pen, innerLeft, innerBottom, innerRight, innerTop);
                     break;
                  }
                  // Square of side size - 2 with both diagonals and a vertical centre line.
                  case 6: {
                     float side = size - 2.0F;
                     float half = side / 2.0F;
                     float left = x - half;
                     float top = y - half;
                     context.fillRectangle(fill, left, top, side, side);
                     float right = left + side;
                     float bottom = side + top;
                     context.drawLine(pen, left, top, right, bottom);
                     context.drawLine(pen, left, bottom, right, top);
                     float centerX = left + half;
                     context.drawLine(pen, centerX, top, centerX, bottom);
                     break;
                  }
                  case 7: {
                     // Circle whose diameter is size - 2 when shrink is set and size is above 4,
                     // and size - 1 otherwise: size 4 gives 3 either way.
                     float side = shrink && !(size <= 4.0F) ? size - 2.0F : size - 1.0F;
                     float half = side / 2.0F;
                     float left = x - half;
                     float top = y - half;
                     context.fillOval(fill, left, top, side, side);
                     context.drawEllipse(pen, left, top, side, side);
                     break;
                  }
                  // Square of side size - 2 with a centred plus.
                  case 8: {
                     float side = size - 2.0F;
                     float half = side / 2.0F;
                     float left = x - half;
                     float top = y - half;
                     context.fillRectangle(fill, left, top, side, side);
                     float centerY = top + half;
                     context.drawLine(pen, left, centerY, left + side, centerY);
                     float centerX = left + half;
                     context.drawLine(pen, centerX, top, centerX, top + side);
                     break;
                  }
                  case 9: {
                     // Dash starting at x and running right. For size 9: width (int)(9/2 + 1) = 5,
                     // and height (int)1.8 = 1, rounded down to even gives 0, raised to the
                     // minimum 2.
                     float dashWidth = (float)((int)(Math.ceil((double)size) / 2.0D + 1.0D));
                     float dashHeight = (float)((int)(size / 5.0F) / 2 * 2);
                     if (dashHeight < 2.0F) {
                        dashHeight = 2.0F;
                     }

                     context.fillRectangle(lineFill, x, y - dashHeight / 2.0F, dashWidth, dashHeight);
                     break;
                  }
                  case 10: {
                     // Same dash height, but twice the width and centred on x: size 9 gives width
                     // 10, starting at x - 5.
                     float dashWidth = (float)((int)(Math.ceil((double)size) / 2.0D + 1.0D)) * 2.0F;
                     float dashHeight = (float)((int)(size / 5.0F) / 2 * 2);
                     if (dashHeight < 2.0F) {
                        dashHeight = 2.0F;
                     }

                     context.fillRectangle(lineFill, x - dashWidth / 2.0F, y - dashHeight / 2.0F, dashWidth, dashHeight);
                     break;
                  }
                  default:
                     break;
                  }
               } finally {
                  lineFill.dispose();
               }
            } finally {
               pen.close();
            }
         } finally {
            fill.dispose();
         }
      } catch (Throwable thrown) {
         // Lets checked throwables from the drawing calls leave a method that declares none; the
         // throwable itself is passed on unchanged.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Draws the series symbol of a legend row within bounds. Label state codes get a square as wide
    * as bounds, centred vertically, painted from the print setup model and outlined with the row
    * fill style. Other codes get a horizontal line through the middle when the row fill is
    * visible, then a marker for bullet codes.
    */
   static void drawIcon(RenderContext context, Rect bounds, SheetContext series) throws Exception {
      int type = series.getStateCode();
      if (isLabelType(type)) {
         float side = bounds.getWidth();
         Rect square = (new Rect(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F - side / 2.0F, side, side));
         PageImages.renderTo(context, square, series.getPrintSetupModel());
         StrokeRenderer.drawStrokedBounds(context, square, series.getRowFillStyle());
      } else {
         if (series.getRowFillStyle().isVisible()) {
            StrokeRenderer.drawLineSegment(context, bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F, bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() / 2.0F, series.getRowFillStyle());
         }

         if (isBullet(type)) {
            float centerX = bounds.getLeft() + bounds.getWidth() / 2.0F;
            float centerY = bounds.getTop() + bounds.getHeight() / 2.0F;
            float markerSize;
            // A stored size of 0 means the default, height times ratio. Otherwise the stored size
            // is kept while the line weight in points fits within that default, and a heavier line
            // grows the marker up to double the default. Example: height 20 gives a default of 8,
            // and at 96 dpi with the scale clamped to 1 the size is (int)(8*2*96/72 + 0.5) = 21.
            if (series.getViewSettingsOwner().getSize() == 0) {
               markerSize = bounds.getHeight() * ratio;
            } else {
               int lineWidth = (int)(series.getRowFillStyle().getWeight() * 72 / context.getDpi());
               int size;
               if (lineWidth <= bounds.getHeight() * ratio) {
                  size = series.getViewSettingsOwner().getSize();
               } else {
                  float scale = lineWidth / (float) series.getWorkbook().resetWorkbook();
                  float clamped = scale > 1.0F ? 1.0F : scale;
                  size = (int)(bounds.getHeight() * ratio * (clamped + 1.0F) * context.getDpi() / 72.0F + 0.5D);
               }

               markerSize = (float)size;
            }

            // The chosen size is written back to the series settings owner, so later calls see a
            // nonzero stored size and take the weight-based path.
            series.getViewSettingsOwner().setSize((int)markerSize);
            drawMarker(context, centerX, centerY, series.getViewSettingsOwner(), (float)series.getViewSettingsOwner().getSize(), true);
         }
      }

   }

   /**
    * Draws the symbol for one point of a series, falling back to the aggregate point when
    * getPointAt gives null for the index. Styles come from the point rather than the series, and
    * the marker size is not written back.
    */
   static void drawEntry(RenderContext context, Rect bounds, SheetContext series, int index) throws Exception {
      int type = series.getStateCode();
      ChartPoint point = series.getChartCollection().getPointAt(index);
      if (point == null) {
         point = series.getAggregatePoint();
      }

      if (!series.usesPointRuns()) {
         // Series without point runs get a square on the smaller side of bounds, centred
         // vertically, filled and outlined with the point's styles. Fill and pen are released even
         // if drawing fails, and null results from the factories are skipped at release.
         float side = Math.min(bounds.getWidth(), bounds.getHeight());
         Rect square = new Rect(bounds.getLeft(), bounds.getTop() + (bounds.getHeight() - side) / 2.0F, side, side);
         Shape fill = PageImages.createImage(point.getTextLayout(), square);

         try {
            context.fillBounds(fill, square);
         } finally {
            if (fill != null) {
               fill.dispose();
            }

         }

         DrawingPen pen = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

         try {
            context.drawBounds(pen, square);
         } finally {
            if (pen != null) {
               pen.close();
            }

         }
      } else if (isLabelType(type)) {
         float side = bounds.getWidth();
         Rect square = (new Rect(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F - side / 2.0F, side, side));
         PageImages.renderTo(context, square, point.getTextLayout());
         StrokeRenderer.drawStrokedBounds(context, square, point.getStyleHelper());
      } else {
         // The line segment is skipped for state codes 12 and 13 even when the row fill is
         // visible.
         if (series.getRowFillStyle().isVisible() && series.getStateCode() != 12 && series.getStateCode() != 13) {
            StrokeRenderer.drawLineSegment(context, bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F, bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() / 2.0F, point.getStyleHelper());
         }

         if (isBullet(type)) {
            float centerX = bounds.getLeft() + bounds.getWidth() / 2.0F;
            float centerY = bounds.getTop() + bounds.getHeight() / 2.0F;
            float markerSize;
            if (series.getViewSettingsOwner().getSize() == 0) {
               markerSize = bounds.getHeight() * ratio;
            } else {
               int lineWidth = (int)(series.getRowFillStyle().getWeight() * 72 / context.getDpi());
               int size;
               if (lineWidth <= bounds.getHeight() * ratio) {
                  size = series.getViewSettingsOwner().getSize();
               } else {
                  float scale = lineWidth / (float) series.getWorkbook().resetWorkbook();
                  float clamped = scale > 1.0F ? 1.0F : scale;
                  size = (int)(bounds.getHeight() * ratio * (clamped + 1.0F) * context.getDpi() / 72.0F + 0.5D);
               }

               markerSize = (float)size;
            }

            drawMarker(context, centerX, centerY, point.getLineRenderer(), markerSize, true);
         }
      }

   }

   /**
    * Draws the symbol of one list row by item index. Index 2 draws a stroked line through the
    * middle with the owner's fill style, which requires the owner to be a ShapeOwner. Index 1
    * draws the anchored series symbol. Any other index draws nothing.
    */
   static void drawRow(RenderContext context, RowLayout layout, Rect bounds, LegendItem item) throws Exception {
      if (item.getIndex() == 2) {
         StrokeRenderer.drawStrokedLine(context, new FloatPoint(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F), new FloatPoint(bounds.getRight(), bounds.getTop() + bounds.getHeight() / 2.0F), ((ShapeOwner) item.getOwner()).getFillStyle());
      } else if (item.getIndex() == 1) {
         SheetContext series = item.getAnchor();
         if (!series.usesPointRuns()) {
            // Without point runs: a square whose side is the line count, centred vertically,
            // filled from the print setup model and outlined with the row fill style.
            float side = (float)layout.getLineCount();
            Rect square = new Rect(bounds.getLeft(), bounds.getTop() + (bounds.getHeight() - side) / 2.0F, side, side);
            Shape fill = PageImages.createImage(series.getPrintSetupModel(), square);

            try {
               context.fillBounds(fill, square);
            } finally {
               if (fill != null) {
                  fill.dispose();
               }

            }

            DrawingPen pen = StrokeRenderer.createStrokeStyle(series.getRowFillStyle());

            try {
               context.drawBounds(pen, square);
            } finally {
               if (pen != null) {
                  pen.close();
               }

            }
         } else if (series.usesPointRuns()) {
            if (series.getRowFillStyle().isVisible()) {
               StrokeRenderer.drawLineSegment(context, bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F, bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight() / 2.0F, series.getRowFillStyle());
            }

            // A marker is drawn only when the level is not 1. It is sized as in drawIcon, but the
            // size is not stored back.
            if (series.getViewSettingsOwner().getLevel() != 1) {
               float centerX = bounds.getLeft() + bounds.getWidth() / 2.0F;
               float centerY = bounds.getTop() + bounds.getHeight() / 2.0F;
               float markerSize;
               if (series.getViewSettingsOwner().getSize() == 0) {
                  markerSize = bounds.getHeight() * ratio;
               } else {
                  int lineWidth = (int)(series.getRowFillStyle().getWeight() * 72 / context.getDpi());
                  int size;
                  if (lineWidth <= bounds.getHeight() * ratio) {
                     size = series.getViewSettingsOwner().getSize();
                  } else {
                     float scale = lineWidth / (float) series.getWorkbook().resetWorkbook();
                     float clamped = scale > 1.0F ? 1.0F : scale;
                     size = (int)(bounds.getHeight() * ratio * (clamped + 1.0F) * context.getDpi() / 72.0F + 0.5D);
                  }

                  markerSize = (float)size;
               }

               drawMarker(context, centerX, centerY, series.getViewSettingsOwner(), markerSize, true);
            }
         } else {
            float width = bounds.getWidth();
            float height = (float)layout.getLineCount();
            Rect area = (new Rect(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2.0F - height / 2.0F, width, height));
            PageImages.renderTo(context, area, series.getPrintSetupModel());
            StrokeRenderer.drawStrokedBounds(context, area, series.getRowFillStyle());
         }
      }

   }

   /**
    * Paints one entry per item inside the holder frame, pairing item i with point i of the given
    * series through drawEntry. It picks a single row or a grid, works out the gaps, clips to the
    * frame, then walks the items left to right. In grid mode it wraps to a new row after each full
    * row, and it stops once a row top passes the frame bottom.
    */
   static void drawGrid(RenderContext context, RowLayout layout, SheetContext series) throws Exception {
      layout.getModelHolder().resetLayout();
      ItemList items = layout.getSecondary();
      int itemCount = layout.getSecondary().getCount();
      Widget widget = layout.getContext();
      ShapeBorderPainter.drawOutline(context, layout.getModelHolder());
      float rowHeightLimit = (float)widget.getHeight() / 3.0F;
      SizeF symbolSize = getBaseSize(context, layout);
      int padding = layout.getMaxLines();
      int spacing = layout.getSpacing();
      float minGap = layout.getStartOffset();
      float rowGap = layout.getPanOffset();
      int frameWidth = layout.getModelHolder().frame.getWidth();
      int frameHeight = layout.getModelHolder().frame.getHeight();
      SizeF itemSize = SizeF.empty();
      SizeF cellLimit = SizeF.empty();
      SizeF contentSize = measureContent(context, layout, new SizeF((float)widget.getWidth(), (float)widget.getHeight()));
      float symbolWidth = symbolSize.getWidth();
      float count = (float)itemCount;
      int rowWidth = (int)(symbolWidth * count + contentSize.getWidth());
      int available = frameWidth - padding;
      int columns = 1;
      float gapCandidate;
      int lineCount;
      int columnWidth;
      float columnGap;
      int singleRow;
      // Single row when all symbols and texts fit: the leftover width is shared per item, and half
      // a share goes before the first item. Available 300, used 240 and 3 items give a gap of 20.
      if (rowWidth <= available) {
         columnGap = (available - rowWidth) / count;
         // Candidate row gap is the frame height minus one row height.
         gapCandidate = (float)(frameHeight - layout.getRowHeight() * 1) / 1;
         columns = itemCount;
         lineCount = 1;
         columnWidth = 0;
         singleRow = 1;
      } else {
         int innerWidth = layout.getModelHolder().frame.getWidth() - padding;
         int textWidth = innerWidth - (int)symbolSize.getWidth();
         cellLimit = new SizeF((float)textWidth, rowHeightLimit);
         itemSize = measureChildren(context, layout, cellLimit);
         columnWidth = (int)(symbolSize.getWidth() + itemSize.getWidth());
         if (columnWidth != 0) {
            // Column count is how many whole column widths fit. It stays 1 when the column width
            // is 0 and is raised to 1 below.
            columns = LayoutMath.floorToInt((float)innerWidth / columnWidth);
         }

         if (columns < 1) {
            columns = 1;
         }

         int rows = LayoutMath.ceilToInt(count / columns);
         // Balances columns to avoid a short last row: 5 items with room for 4 columns make 2
         // rows, then ceil(5/2) = 3 columns, so the rows hold 3 and 2.
         if (rows > 1 && columns > rows) {
            int balanced = (int)Math.ceil(count / rows);
            if (balanced < columns) {
               columns = balanced;
            }
         }

         columnGap = (float)(innerWidth - columnWidth * columns) / columns;
         float heightF = (float)frameHeight;
         float itemHeight = itemSize.getHeight();
         float rowCount = (float)rows;
         lineCount = LayoutMath.ceilToInt(itemSize.getHeight() / layout.getModelHolder().getFont().getHeight());
         // Candidate vertical gap spreads the free height equally across the rows.
         gapCandidate = (heightF - itemHeight * rowCount) / rowCount;
         singleRow = 0;
      }

      if (columnGap < 0.0F) {
         columnGap = 0.0F;
      }

      // For multi-line items the candidate replaces the pan offset only when it is not smaller.
      // For single-line items the candidate is used, but never below the start offset.
      if (lineCount > 1) {
         if (!(gapCandidate < rowGap)) {
            rowGap = gapCandidate;
         }
      } else if (gapCandidate < minGap) {
         rowGap = minGap;
      } else {
         rowGap = gapCandidate;
      }

      float left = (float)layout.getModelHolder().frame.getXPos();
      float top = (float)layout.getModelHolder().frame.getYPos();
      float halfGap = columnGap / 2.0F;
      // The first row starts half a gap below the top; abs keeps a negative gap from lifting it
      // above the frame.
      float y = top + Math.abs(rowGap) / 2.0F;
      context.reset();
      context.flush();
      context.getCanvasInfo();
      context.setClipBounds(layout.getModelHolder().frame);
      PaintState paint = new PaintState(PaintState.defaultPaint());
      float x = left + (float)padding + halfGap;

      for(int i = 0; i < items.getCount(); ++i) {
         LegendItem item = items.getShape(i);
         // Once a row would start below the frame, that item and all later ones are skipped.
         if (y > (float)layout.getModelHolder().frame.getBottom()) {
            break;
         }

         drawEntry(context, new Rect(x, y, symbolSize.getWidth(), symbolSize.getHeight()), series, i);
         String text = item.getName();
         float spacingF = (float)spacing;
         FloatPoint origin = new FloatPoint(x + symbolSize.getWidth() + spacingF, y);
         // Single row: text is drawn at origin, then x advances by the symbol, the measured text
         // width, twice the spacing, any locale extra and the column gap.
         if (singleRow != 0) {
            Shape textFill = new ColorFill(item.getColor());
            try {
               context.drawTextAt(text, item.getScaledFont(), textFill, origin.getXCoord(), origin.getYCoord(), paint);
            } finally {
               textFill.dispose();
            }
            Table frameSize = layout.getModelHolder().frame.getSize();
            // When the frame is shorter than the font, the measuring box is raised to font height
            // plus 1.
            if ((float)frameSize.getHeight() < layout.getModelHolder().getFont().getHeight()) {
               frameSize.setHeight(LayoutMath.toInt(layout.getModelHolder().getFont().getHeight() + 1.0F));
            }

            SizeF textSize = LayoutMath.measureString(context, text, layout.getModelHolder().getFont(), frameSize);
            float advance = x + (symbolSize.getWidth() + textSize.getWidth() + (float)(spacing * 2));
            // Same per-character widening as measureContent, but applied only to font sizes up to
            // 8.
            if (widget.getLocale().getOrientation() == 1 && item.getScaledFont().getSize() <= 8.0F) {
               if (item.getScaledFont().getSize() <= 6.0F) {
                  advance += (float)text.length() / 5.0F * spacingF;
               } else if (item.getScaledFont().getSize() <= 8.0F) {
                  advance += (float)text.length() / 10.0F * spacingF;
               }
            }

            x = advance + columnGap;
         } else {
            // Grid: text wraps within a cell of cellLimit rounded up. x steps by column width plus
            // gap, and after every columns-th item it returns to the left edge while y moves down
            // by item height plus row gap.
            float cellWidth = (float)LayoutMath.ceilToInt(cellLimit.getWidth());
            float cellHeight = (float)LayoutMath.ceilToInt(cellLimit.getHeight());
            Rect cell = new Rect(origin.getXCoord(), origin.getYCoord(), cellWidth, cellHeight);
            Shape textFill = new ColorFill(item.getColor());
            try {
               context.drawStyledText(text, item.getScaledFont(), textFill, cell, paint);
            } finally {
               textFill.dispose();
            }
            x = x + (float)columnWidth + columnGap;
            if ((i + 1) % columns == 0) {
               x = (float)layout.getModelHolder().frame.getXPos() + (float)padding + halfGap;
               y = y + itemSize.getHeight() + rowGap;
            }
         }
      }

      context.setClip(null);
   }

   /**
    * Paints the list legend for the items returned by getVisibleItems(layout.isVisible(), flag).
    * Unless the holder is hidden it first paints a background and, if visible, a border. It then
    * uses the same single-row or grid layout as drawGrid inside a local area, drawing each row
    * symbol with drawRow, and shifts text with a raised or lowered style.
    */
   static void drawList(RenderContext context, RowLayout layout, boolean flag, SheetContext series) throws Exception {
      layout.getModelHolder().resetLayout();
      IntRect area = new IntRect(layout.getModelHolder().frame.getXPos(), layout.getModelHolder().frame.getYPos(), layout.getModelHolder().frame.getWidth(), layout.getModelHolder().frame.getHeight());
      // For auto-positioned, non-relative legends the area moves right and down by half the amount
      // the preferred size exceeds the frame. A preferred width of 240 with a 200-wide frame moves
      // x by 20; width and height stay the frame's.
      if (layout.getModelHolder().isAutoPosition() && !layout.getModelHolder().isRelative()) {
         int preferredWidth = layout.getModelHolder().getPreferredWidth();
         if (preferredWidth > layout.getModelHolder().frame.getWidth()) {
            area.setXPos(area.getXPos() + (preferredWidth - layout.getModelHolder().frame.getWidth()) / 2);
         }

         int preferredHeight = layout.getModelHolder().getPreferredHeight();
         if (preferredHeight > layout.getModelHolder().frame.getHeight()) {
            area.setYPos(area.getYPos() + (preferredHeight - layout.getModelHolder().frame.getHeight()) / 2);
         }
      }

      ArrayList visibleItems = layout.getSecondary().getVisibleItems(layout.isVisible(), flag);
      // Only visible items are counted, so hidden items take no width, gap share or row.
      int itemCount = visibleItems.size();
      Widget widget = layout.getContext();
      if (!layout.getModelHolder().isHidden()) {
         // Background from the holder fill over the whole area, released in finally even if
         // painting fails.
         Shape fill = PageImages.createImage(layout.getModelHolder().getFill(), Bounds.fromIntRect(area));

         try {
            context.fillBounds(fill, Bounds.fromIntRect(area));
         } finally {
            if (fill != null) {
               fill.dispose();
            }

         }

         if (layout.getModelHolder().getBorder().isVisible()) {
            StrokeRenderer.drawStrokedRectangle(context, area, layout.getModelHolder().getBorder());
         }
      }

      float rowHeightLimit = (float)widget.getHeight() / 3.0F;
      SizeF symbolSize = getBaseSize(context, layout);
      int padding = layout.getMaxLines();
      int spacing = layout.getSpacing();
      float minGap = layout.getStartOffset();
      float rowGap = layout.getPanOffset();
      int areaWidth = area.getWidth();
      int areaHeight = area.getHeight();
      SizeF itemSize = SizeF.empty();
      SizeF cellLimit = SizeF.empty();
      SizeF contentSize = measureContent(context, layout, new SizeF((float)widget.getWidth(), (float)widget.getHeight()));
      float symbolWidth = symbolSize.getWidth();
      float count = (float)itemCount;
      int rowWidth = (int)(symbolWidth * count + contentSize.getWidth());
      int available = areaWidth - padding;
      int columns = 1;
      float gapCandidate;
      int lineCount;
      int columnWidth;
      float columnGap;
      int singleRow;
      if (rowWidth <= available) {
         columnGap = (available - rowWidth) / count;
         gapCandidate = (float)(areaHeight - layout.getRowHeight() * 1) / 1;
         columns = itemCount;
         lineCount = 1;
         columnWidth = 0;
         singleRow = 1;
      } else {
         int innerWidth = area.getWidth() - padding;
         int textWidth = innerWidth - (int)symbolSize.getWidth();
         cellLimit = new SizeF((float)textWidth, rowHeightLimit);
         itemSize = measureChildren(context, layout, cellLimit);
         columnWidth = (int)(symbolSize.getWidth() + itemSize.getWidth());
         if (columnWidth != 0) {
            columns = LayoutMath.floorToInt((float)innerWidth / columnWidth);
         }

         if (columns < 1) {
            columns = 1;
         }

         int rows = LayoutMath.ceilToInt(count / columns);
         if (rows > 1 && columns > rows) {
            int balanced = (int)Math.ceil(count / rows);
            if (balanced < columns) {
               columns = balanced;
            }
         }

         columnGap = (float)(innerWidth - columnWidth * columns) / columns;
         float heightF = (float)areaHeight;
         float itemHeight = itemSize.getHeight();
         float rowCount = (float)rows;
         lineCount = LayoutMath.ceilToInt(itemSize.getHeight() / layout.getModelHolder().getFont().getHeight());
         gapCandidate = (heightF - itemHeight * rowCount) / rowCount;
         singleRow = 0;
      }

      if (columnGap < 0.0F) {
         columnGap = 0.0F;
      }

      if (lineCount > 1) {
         if (!(gapCandidate < rowGap)) {
            rowGap = gapCandidate;
         }
      } else if (gapCandidate < minGap) {
         rowGap = minGap;
      } else {
         rowGap = gapCandidate;
      }

      float left = (float)area.getXPos();
      float top = (float)area.getYPos();
      float halfGap = columnGap / 2.0F;
      float y = top + Math.abs(rowGap) / 2.0F;
      context.reset();
      context.flush();
      context.getCanvasInfo();
      context.setClipBounds(area);
      PaintState paint = new PaintState(PaintState.defaultPaint());
      float x = left + (float)padding + halfGap;

      for(int i = 0; i < visibleItems.size(); ++i) {
         LegendItem item = (LegendItem)visibleItems.get(i);
         if (y > (float)area.getBottom()) {
            break;
         }

         drawRow(context, layout, new Rect(x, y, symbolSize.getWidth(), symbolSize.getHeight()), item);
         String text = item.getName();
         float spacingF = (float)spacing;
         FloatPoint origin = new FloatPoint(x + symbolSize.getWidth() + spacingF, y);
         if (item.getStyle().isUpEnabled() || item.getStyle().isDownEnabled()) {
            // shifts the baseline from the base font to the scaled font and applies the offset
            PlotStyle baseFont = item.getFont();
            // Base line height is rounded up. Ascent and descent are scaled from font metric units
            // to that height by dividing by the line spacing.
            float baseHeight = (float)Math.ceil(context.getState().measureHeight(baseFont));
            float baseAscent = baseFont.getMetrics().getAscent(baseFont.getStyleFlags()) * baseHeight / baseFont.getMetrics().getLineSpacing(baseFont.getStyleFlags());
            baseFont.getMetrics().getLineSpacing(baseFont.getStyleFlags());
            baseFont.getMetrics().getLineSpacing(baseFont.getStyleFlags());
            float baseExtent = baseFont.getMetrics().getDescent(baseFont.getStyleFlags()) * baseHeight / baseFont.getMetrics().getLineSpacing(baseFont.getStyleFlags());
            float baseline = origin.getYCoord() - (baseExtent - baseHeight) / 2.0F + baseAscent;
            PlotStyle scaledFont = item.getScaledFont();
            float scaledHeight = (float)Math.ceil(context.getState().measureHeight(scaledFont));
            scaledFont.getMetrics().getLineSpacing(scaledFont.getStyleFlags());
            scaledFont.getMetrics().getLineSpacing(scaledFont.getStyleFlags());
            float scaledAscent = scaledHeight * scaledFont.getMetrics().getAscent(scaledFont.getStyleFlags()) / scaledFont.getMetrics().getLineSpacing(scaledFont.getStyleFlags());
            scaledFont.getMetrics().getDescent(scaledFont.getStyleFlags());
            scaledFont.getMetrics().getLineSpacing(scaledFont.getStyleFlags());
            // The scaled text top goes its ascent plus 1 above the base baseline, and is then
            // moved by the effective offset as a percentage of the base height: an offset of 30
            // with base height 20 moves it by 6.
            origin.setYCoord(baseline - scaledAscent - 1.0F - (float)(item.getStyle().getEffectiveOffset() / 100.0D * (double)baseHeight));
         }

         if (singleRow != 0) {
            Shape textFill = new ColorFill(item.getColor());
            try {
               context.drawTextAt(text, item.getScaledFont(), textFill, origin.getXCoord(), origin.getYCoord(), paint);
            } finally {
               textFill.dispose();
            }
            Table areaSize = area.getSize();
            if ((float)areaSize.getHeight() < layout.getModelHolder().getFont().getHeight()) {
               areaSize.setHeight(LayoutMath.toInt(layout.getModelHolder().getFont().getHeight() + 1.0F));
            }

            SizeF textSize = LayoutMath.measureString(context, text, layout.getModelHolder().getFont(), areaSize);
            float advance = x + (symbolSize.getWidth() + textSize.getWidth() + (float)(spacing * 2));
            if (widget.getLocale().getOrientation() == 1 && item.getScaledFont().getSize() <= 8.0F) {
               if (item.getScaledFont().getSize() <= 6.0F) {
                  advance += (float)text.length() / 5.0F * spacingF;
               } else if (item.getScaledFont().getSize() <= 8.0F) {
                  advance += (float)text.length() / 10.0F * spacingF;
               }
            }

            x = advance + columnGap;
         } else {
            float cellWidth = (float)LayoutMath.ceilToInt(cellLimit.getWidth());
            // Unlike drawGrid, the cell height here is used as it is, without rounding up.
            float cellHeight = cellLimit.getHeight();
            Rect cell = new Rect(origin.getXCoord(), origin.getYCoord(), cellWidth, cellHeight);
            Shape textFill = new ColorFill(item.getColor());
            try {
               context.drawStyledText(text, item.getScaledFont(), textFill, cell, paint);
            } finally {
               textFill.dispose();
            }
            x = x + (float)columnWidth + columnGap;
            if ((i + 1) % columns == 0) {
               x = (float)area.getXPos() + (float)padding + halfGap;
               y = y + itemSize.getHeight() + rowGap;
            }
         }
      }

      // Removes the area clip so later drawing on the context is not confined to the legend.
      context.setClip(null);
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable propagates unchanged. The
      // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
      // treats that path as ending.
      throw (T)thrown;
   }
}
