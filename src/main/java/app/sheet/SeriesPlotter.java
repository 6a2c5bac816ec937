/*
 * Computes and draws horizontal bars for sheet charts: flat clustered, stacked and percent-stacked
 * bars inside an IntRect chart area, and shaded box or round bars with depth on the widget's
 * controller. Each layoutColumns method walks the points of one series, derives a bar rectangle
 * from the value axis and originX, clips it to the area, draws it through drawBarWithLabel and
 * returns Object[] payloads {series index, point index, unclipped rect, inRight}; drawLabelsInArea
 * later hands these to placeDataLabel. The Count entry points space categories evenly from a given
 * step count and pass the call to the matching category-value variant when the header axis scale
 * mode is 2. The group and row drawing methods draw each bar through drawBarShapeByType while
 * collecting {series index, point index, anchor} entries, then positionDataLabels draws the
 * labels. Stacked layouts carry the previous bar between points in a one-element array, so
 * drawSeriesConnector can join consecutive bars.
 */
package app.sheet;
import geom2.Path;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.Bounds;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SeriesPlotter {

   /**
    * Lays out one stacked series of type 7 when category positions come from the category values
    * rather than their order. Each category value from AxisIndex.expand becomes a slot number. The
    * series' bar is shifted inside that slot by its index among the type-7 series, and its depth
    * starts where the same-sign values of the earlier type-7 series end. Drawn bars add label
    * payloads to the returned list; blank points are drawn but get no payload.
    */
   private static ArrayList layoutColumnsSeven(
      RenderContext context,
      Widget widget,
      SheetContext sheet,
      IntRect chartArea,
      float originX
   ) throws Exception {
      // A write mode of 1 uses the header and left axes with the primary categories; every other
      // value switches to the footer and right axes with the secondary categories, so the same
      // body serves both axis groups.
      int writeMode = sheet.getWriteMode();
      DataSet dataSet = widget.getDataSet();
      dataSet.getCount();
      ArrayList candidates;
      ChartAxis headerBorder;
      ChartAxis leftBorder;
      int seriesCount;
      if (writeMode == 1) {
         headerBorder = widget.peekHeaderBorder();
         leftBorder = widget.peekLeftBorder();
         seriesCount = dataSet.countSeries(1, 7);
         candidates = widget.getDataSet().getCategories();
      } else {
         headerBorder = widget.peekFooterBorder();
         leftBorder = widget.peekRightBorder();
         seriesCount = dataSet.countSeries(2, 7);
         candidates = widget.getDataSet().getSecondaryCategories();
      }
      // The expanded list's size bounds the point loop, and each entry's numeric value gives that
      // category's slot.
      ArrayList seriesList = AxisIndex.expand(candidates, widget.isUnlocked());
      leftBorder.getMinimum();
      leftBorder.getMaximum();
      // Both settings are stored as percentages and become fractions here, e.g. 150 becomes 1.5.
      // Each further series is shifted by pointWidth times (1 - widthPercent), and the group gap
      // is pointWidth times spacingPercent.
      float widthPercent = sheet.getPageScale() / 100.0F;
      float spacingPercent = sheet.getDefaultWidth() / 100.0F;
      ArrayList blobs = new ArrayList();
      int pointCount = seriesList.size();
      int baseY = headerBorder.getTickCount();
      int startY = (int) headerBorder.getMinimum();
      int endY = (int) headerBorder.getMaximum();
      int stepCount;
      // When the header axis does not cross between categories and the widget is not locked, the
      // counted units themselves are the slot count, raised to 1 so the division below stays
      // finite, and labelY later moves back half a slot. Otherwise one extra slot is added, e.g. 4
      // counted units give 5 slots.
      if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
         stepCount = AxisPainter.countUnits(baseY, endY, startY, widget.isUnlocked());
         if (stepCount == 0) {
            stepCount = 1;
         }
      } else {
         stepCount = AxisPainter.countUnits(baseY, endY, startY, widget.isUnlocked()) + 1;
      }

      // pointSpacing is the height of one category slot: a 300 px tall area with 5 slots gives 60
      // px.
      double pointSpacing = (double) chartArea.getHeight() / stepCount;
      ArrayList lastLine = new ArrayList();

      for (int pointIdx = 0; pointIdx < pointCount; pointIdx++) {
         ChartPoint point = sheet.getChartCollection().getPointAt(pointIdx);
         // The divisor makes the whole group fill the slot: the first bar takes pointWidth, each
         // further series adds pointWidth*(1 - widthPercent) and the gap adds
         // pointWidth*spacingPercent. With 60 px slots, 2 series, widthPercent 0 and
         // spacingPercent 1, pointWidth is 60/3 = 20, so two 20 px bars plus a 20 px gap fill 60
         // px.
         float pointWidth = (float) (pointSpacing / (seriesCount - (seriesCount - 1) * widthPercent + spacingPercent));
         float seriesWidth = pointWidth * widthPercent;
         float groupOffset = pointWidth * spacingPercent;
         // labelY is the distance from the axis start to this category's slot: slotIndex maps the
         // category value to a slot, countUnits counts slots from the axis minimum up to it, and
         // the count is multiplied by pointSpacing.
         float labelY = (float) (AxisPainter.countUnits(
                 baseY,
                 AxisPainter.slotIndex(
                         baseY,
                         PointMath.toIndex(ValueMath.toNumber(seriesList.get(pointIdx))),
                         widget.isUnlocked()
                 ),
                 startY,
                 widget.isUnlocked()
         ) * pointSpacing);
         // Matches the slot count chosen above: in the on-the-mark case the bar group is centred
         // on the mark by moving back half a slot.
         if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
            labelY -= (float) (pointSpacing / 2.0);
         }

         float groupY;
         // On a reversed header axis slots are counted downward from the area's top. Otherwise
         // they are counted upward from its bottom, subtracting pointWidth so groupY is the bar's
         // top edge. Half the gap is added on the leading side. Example: area top 0, height 300,
         // labelY 60, pointWidth 20 and gap 20 give 300 - 20 - 60 - 10 = 210.
         if (headerBorder.isReversed()) {
            groupY = chartArea.getYPos() + labelY + groupOffset / 2.0F;
         } else {
            groupY = chartArea.getYPos() + chartArea.getHeight() - pointWidth - labelY - groupOffset / 2.0F;
         }

         // seriesSet lists the type-7 series of this write mode in stacking order, and seriesIndex
         // is this sheet's position in it; both feed the shift within the slot and the stacking
         // sum.
         List seriesSet = dataSet.seriesOfType(writeMode, new int[]{7});
         int seriesIndex = dataSet.indexOfSeries(sheet, writeMode, new int[]{7});
         // The index does not depend on pointIdx, so a sheet missing from the type-7 list ends the
         // method on the first pass with an empty list.
         if (seriesIndex == -1) {
            return blobs;
         }

         int styleIndex = sheet.getIndex();
         // Each later series moves by pointWidth - seriesWidth, toward larger y on a reversed axis
         // and toward smaller y otherwise. In the 20 px example, series 1 sits 20 px away from
         // series 0.
         if (headerBorder.isReversed()) {
            groupY += seriesIndex * (pointWidth - seriesWidth);
         } else {
            groupY -= seriesIndex * (pointWidth - seriesWidth);
         }

         // lineBuffer holds at most the clipped rect and its inRight flag for this point. It stays
         // empty when the bar is skipped or the grid flag is off, which tells drawSeriesConnector
         // to keep the older bar.
         ArrayList lineBuffer = new ArrayList();
         if (point != null) {
            double pointValue = point.getNumericValue();
            // sum of the earlier stacked values with the same sign
            double stackedValue;
            // Example: earlier series values 3, -2 and 5 with this value 4 give 4 + 3 + 5 = 12,
            // and a value of -1 gives -1 + -2 = -3. A zero value follows the positive branch,
            // earlier zero values are added on the negative branch without effect, and null
            // earlier points are skipped.
            if (pointValue >= 0.0) {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue > 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            } else {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue <= 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            }

            // Depths are value magnitudes as a share of the axis span, times the area width. On a
            // 0..20 axis with a 400 px width, value 4 gives 80 px and the stacked 12 gives 240 px,
            // so this bar covers the last 80 px of a 240 px stack.
            float barDepth = (float) (Math.abs(pointValue) / (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth());
            float stackDepth = (float) (Math.abs(stackedValue) / (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth());
            // A zero-depth bar is not drawn, but it still gets a label payload and a connector
            // entry below.
            boolean zeroBar = barDepth == 0.0F;
            SeriesData cellFormat = sheet.getCellFormat();
            FloatPoint labelPos = new FloatPoint(originX, groupY + pointWidth / 2.0F);
            float offsetX;
            float offsetY;
            // The cell format supplies two extra amounts around the bar end. Level 0 reads
            // per-point values from the suffix and prefix lists (0 when a list is shorter than
            // pointIdx + 1), level 1 uses the fixed scale for both, level 2 uses scale percent of
            // the point value, and any other level gives 0. They become pixels through the same
            // span-to-width ratio as the bars.
            if (cellFormat != null) {
               double suffixValue;
               double prefixValue;
               switch (cellFormat.getLevel()) {
                  case 0:
                     suffixValue = cellFormat.getSuffixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getSuffixList().get(pointIdx)) : 0.0;
                     prefixValue = cellFormat.getPrefixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getPrefixList().get(pointIdx)) : 0.0;
                     break;
                  case 1:
                     suffixValue = cellFormat.getScale();
                     prefixValue = suffixValue;
                     break;
                  case 2:
                     suffixValue = cellFormat.getScale() * pointValue / 100.0;
                     prefixValue = suffixValue;
                     break;
                  default:
                     suffixValue = 0.0;
                     prefixValue = suffixValue;
               }

               offsetX = (float) suffixValue / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               offsetY = (float) prefixValue / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               // The anchor moves from originX to the far end of the stack. It moves rightward for
               // positive values on a normal axis and for non-positive values on a reversed axis,
               // and leftward otherwise.
               labelPos.setXCoord(
                       (!leftBorder.isReversed() ? !(pointValue <= 0.0) : pointValue <= 0.0)
                               ? labelPos.getXCoord() + stackDepth
                               : labelPos.getXCoord() - stackDepth
               );
            } else {
               offsetX = 0.0F;
               offsetY = 0.0F;
            }

            // The anchor and both pixel offsets are handed to the cell format once the anchor's
            // position is final.
            cellFormat.addShape(labelPos, offsetX, offsetY);
            // On a normal axis a positive bar ends at the stack end, so it starts at originX +
            // stackDepth - barDepth, and a negative bar starts at originX - stackDepth. With
            // originX 100, the 240/80 px bar above spans 260..340, and a -1 bar over a -2 bar
            // (stack 60 px, bar 20 px) spans 40..60. A reversed axis swaps the two cases.
            float barStart = (!leftBorder.isReversed() ? !(pointValue >= 0.0) : pointValue >= 0.0)
                    ? originX - stackDepth
                    : originX + stackDepth - barDepth;
            Rect rect = new Rect(barStart, groupY, barDepth, pointWidth);
            // borderRect keeps the unclipped geometry: labels and the inRight test use it, while
            // rect is trimmed to the area and drawn.
            Rect borderRect = new Rect(
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()
            );
            // Vertical clipping pulls the top down to the area's top. The bottom is trimmed only
            // when it overruns by more than 1 px, so a 1 px overrun is kept.
            if (rect.getTop() < chartArea.getYPos()) {
               rect.setHeight(rect.getHeight() - (chartArea.getYPos() - rect.getTop()));
               rect.setTop(chartArea.getYPos());
            }

            if (rect.getBottomEdge() > chartArea.getBottom() + 1) {
               rect.setHeight(rect.getHeight() - (rect.getBottomEdge() - chartArea.getBottom()));
            }

            // Bars wholly left or right of the area are dropped with no drawing and no payload.
            // Otherwise only one side is trimmed: the left when the bar starts before the area,
            // else the right.
            if (rect.getRightEdge() >= chartArea.getXPos() && rect.getLeftEdge() <= chartArea.getRight()) {
               if (rect.getLeft() < chartArea.getXPos()) {
                  rect.setWidth(rect.getWidth() - (chartArea.getXPos() - rect.getLeft()));
                  rect.setLeft(chartArea.getXPos());
               } else if (rect.getRightEdge() > chartArea.getRight()) {
                  rect.setWidth(rect.getWidth() - (rect.getRightEdge() - chartArea.getRight()));
               }

               // Bars cut to less than about a third of their thickness by the vertical clipping
               // are skipped. With pointWidth 20 the limit is (20 - 1)/3 = 6.33, so a bar left 5
               // px tall fails (5 + 1 < 6.33) and one left 6 px passes.
               if (rect.getHeight() + 1.0F >= (pointWidth - 1.0F) / 3.0F) {
                  if (!zeroBar) {
                     drawBarWithLabel(
                             context, point, rect,
                             widget.getPalette(sheet.getPaletteIndex()).colorAt(styleIndex),
                             originX, leftBorder
                     );
                  }

                  // inRight is true when the centre of the unclipped bar is at or right of
                  // originX, except that a zero value on a reversed axis counts as left. Labels
                  // and connectors use it to pick a side.
                  boolean inRight = !(borderRect.getLeft() + borderRect.getWidth() / 2.0F < originX)
                          && (pointValue != 0.0 || !leftBorder.isReversed());
                  // drawLabelsInArea unpacks the payload in this order: {series index, point
                  // index, unclipped rect, inRight}.
                  Object[] payload = new Object[]{styleIndex, pointIdx, borderRect, inRight};
                  // Blank points may still draw and join connectors, but they add no label
                  // payload.
                  if (!point.isBlank()) {
                     BlobBuffer.add(blobs, payload);
                  }

                  // drawBarWithLabel may already have shrunk rect in place, so connectors attach
                  // to the adjusted bar.
                  if (sheet.isShowGrid()) {
                     BlobBuffer.add(lineBuffer, rect);
                     BlobBuffer.add(lineBuffer, inRight);
                  }
               }
            }
         }

         // The holder lets drawSeriesConnector replace the previous bar. It keeps lastLine when
         // this point added nothing, so a skipped point is bridged from the last bar that was
         // recorded.
         ArrayList[] lineHolder = new ArrayList[]{lastLine};
         drawSeriesConnector(context, sheet, lineHolder, lineBuffer);
         lastLine = lineHolder[0];
      }

      return blobs;
   }

   /**
    * Lays out one clustered series of type 6 with category positions taken from the category
    * values. Unlike the stacked variants, each bar is measured on its own from the threshold
    * value, log scale is handled by taking log10 of the axis bounds, cross value and threshold,
    * and bars under one pixel are widened. Null or blank points produce neither a bar nor a
    * payload.
    */
   private static ArrayList layoutColumnsSix(
      RenderContext context,
      Widget widget,
      SheetContext sheet,
      IntRect chartArea,
      float originX,
      double thresholdArg
   ) throws Exception {
      int writeMode = sheet.getWriteMode();
      widget.getDataSet().getCount();
      DataSet dataSet = widget.getDataSet();
      ArrayList candidates;
      ChartAxis headerBorder;
      ChartAxis leftBorder;
      int seriesCount;
      if (writeMode == 1) {
         headerBorder = widget.peekHeaderBorder();
         leftBorder = widget.peekLeftBorder();
         seriesCount = dataSet.countSeries(1, 6);
         candidates = widget.getDataSet().getCategories();
      } else {
         headerBorder = widget.peekFooterBorder();
         leftBorder = widget.peekRightBorder();
         seriesCount = dataSet.countSeries(2, 6);
         candidates = widget.getDataSet().getSecondaryCategories();
      }

      ArrayList seriesList = AxisIndex.expand(candidates, widget.isUnlocked());
      // In log scale all four reference values move to log10 space so they share the scale of the
      // depth formula; e.g. bounds 1 and 1000 become 0 and 3, a span of 3.
      double sheetMax = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMaximum()) : leftBorder.getMaximum();
      double sheetMin = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      double originValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getCrossValue()) : leftBorder.getCrossValue();
      double sheetThreshold = leftBorder.isLogScale() ? ArrayUtil.log10(thresholdArg) : thresholdArg;
      float widthPercent = sheet.getPageScale() / 100.0F;
      float spacingPercent = sheet.getDefaultWidth() / 100.0F;
      ArrayList blobs = new ArrayList();
      int pointCount = seriesList.size();
      int baseY = headerBorder.getTickCount();
      int startY = (int) headerBorder.getMinimum();
      int endY = (int) headerBorder.getMaximum();
      int stepCount;
      if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
         stepCount = AxisPainter.countUnits(baseY, endY, startY, widget.isUnlocked());
         if (stepCount == 0) {
            stepCount = 1;
         }
      } else {
         stepCount = AxisPainter.countUnits(baseY, endY, startY, widget.isUnlocked()) + 1;
      }

      double pointSpacing = (double) chartArea.getHeight() / stepCount;

      for (int pointIdx = 0; pointIdx < pointCount; pointIdx++) {
         ChartPoint point = sheet.getChartCollection().getPointAt(pointIdx);
         float pointWidth = (float) (pointSpacing / (seriesCount - (seriesCount - 1) * widthPercent + spacingPercent));
         float seriesWidth = pointWidth * widthPercent;
         float groupOffset = pointWidth * spacingPercent;
         float labelY = (float) (AxisPainter.countUnits(
                 baseY,
                 AxisPainter.slotIndex(
                         baseY,
                         PointMath.toIndex(ValueMath.toNumber(seriesList.get(pointIdx))),
                         widget.isUnlocked()
                 ),
                 startY,
                 widget.isUnlocked()
         ) * pointSpacing);
         if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
            labelY -= (float) (pointSpacing / 2.0);
         }

         float groupY;
         if (headerBorder.isReversed()) {
            groupY = chartArea.getYPos() + labelY + groupOffset / 2.0F;
         } else {
            groupY = chartArea.getYPos() + chartArea.getHeight() - pointWidth - labelY - groupOffset / 2.0F;
         }

         // The sheet's position among the type-6 series picks its bar within the category slot.
         int seriesIndex = dataSet.indexOfSeries(sheet, writeMode, new int[]{6});
         int styleIndex = sheet.getIndex();
         boolean reversed = headerBorder.isReversed();
         // Series k moves k*(pointWidth - seriesWidth) from the group start; with the 20 px bars
         // and widthPercent 0 of the earlier example, series 2 sits 40 px away.
         float seriesShift = seriesIndex * (pointWidth - seriesWidth);
         if (reversed) {
            groupY = groupY + seriesShift;
         } else {
            groupY = groupY - seriesShift;
         }

         // Null and blank points are skipped entirely, so they leave neither a bar nor a label
         // payload.
         if (point != null && !point.isBlank()) {
            double pointValue = point.getNumericValue();
            double valueRange = sheetMax - sheetMin;
            // The depth is signed: (threshold - scaled value) over the axis span, times the width,
            // so values beyond the threshold give a negative depth. Example: a 0..100 axis, 400 px
            // width, threshold 0 and a scaled value of 25 give -100. The sign is turned into a
            // direction when barStart is chosen.
            float barDepth = (float) (chartArea.getWidth() * ((sheetThreshold - leftBorder.scaleValue(pointValue)) / valueRange));
            // bars thinner than one pixel are widened, unless they are only rounding noise
            if (barDepth < 0.0F && barDepth > -1.0F) {
               if (Math.abs(barDepth) < 0.1 && originValue / Math.abs(pointValue) > 1.0E8) {
                  barDepth = 0.0F;
               } else {
                  barDepth = -1.0F;
               }
            }

            // The positive side follows the same rule with a lower ratio limit of 1e7.
            if (barDepth > 0.0F && barDepth < 1.0F) {
               if (Math.abs(barDepth) < 0.1 && originValue / Math.abs(pointValue) > 1.0E7) {
                  barDepth = 0.0F;
               } else {
                  barDepth = 1.0F;
               }
            }

            boolean zeroBar = barDepth == 0.0F;
            SeriesData cellFormat = sheet.getCellFormat();
            // The label anchor starts on the origin line at the bar's vertical centre.
            FloatPoint labelPos = new FloatPoint(originX, pointWidth / 2.0F + groupY);
            float offsetX;
            float offsetY;
            if (cellFormat != null) {
               double suffixValue;
               double prefixValue;
               switch (cellFormat.getLevel()) {
                  case 0:
                     suffixValue = cellFormat.getSuffixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getSuffixList().get(pointIdx)) : 0.0;
                     prefixValue = cellFormat.getPrefixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getPrefixList().get(pointIdx)) : 0.0;
                     break;
                  case 1:
                     suffixValue = cellFormat.getScale();
                     prefixValue = suffixValue;
                     break;
                  case 2:
                     suffixValue = cellFormat.getScale() * pointValue / 100.0;
                     prefixValue = suffixValue;
                     break;
                  default:
                     suffixValue = 0.0;
                     prefixValue = suffixValue;
               }

               // Offsets are scaled by the possibly logarithmic span computed above. The anchor
               // moves by the signed depth, so on a normal axis a depth of -100 puts it 100 px
               // right of originX.
               float range = (float) valueRange;
               offsetX = (float) suffixValue / range * chartArea.getWidth();
               offsetY = (float) prefixValue / range * chartArea.getWidth();
               labelPos.setXCoord(
                       !leftBorder.isReversed()
                               ? labelPos.getXCoord() - barDepth
                               : labelPos.getXCoord() + barDepth
               );
            } else {
               offsetX = 0.0F;
               offsetY = 0.0F;
            }

            cellFormat.addShape(labelPos, offsetX, offsetY);
            float barStart;
            // Negative depths are flipped to positive widths here. On a normal axis a negative
            // depth starts the bar at originX and extends it right, while a positive one ends the
            // bar at originX; a reversed axis mirrors this. The -100 example becomes a 100 px bar
            // starting at originX.
            if (!leftBorder.isReversed()) {
               if (barDepth < 0.0F) {
                  barDepth = -barDepth;
                  barStart = originX;
               } else {
                  barStart = originX - barDepth;
               }
            } else if (!(barDepth < 0.0F)) {
               barStart = originX;
            } else {
               barDepth = -barDepth;
               barStart = originX - barDepth;
            }

            Rect rect = new Rect(barStart, groupY, barDepth, pointWidth);
            Rect borderRect = new Rect(
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()
            );
            // Clipping and the size test match the stacked layout: the top is clamped, the bottom
            // is trimmed past 1 px, the bar is rejected or trimmed on one side horizontally, then
            // the one-third thickness rule applies.
            if (rect.getTop() < chartArea.getYPos()) {
               rect.setHeight(rect.getHeight() - (chartArea.getYPos() - rect.getTop()));
               rect.setTop(chartArea.getYPos());
            }

            if (rect.getBottomEdge() > chartArea.getBottom() + 1) {
               rect.setHeight(rect.getHeight() - (rect.getBottomEdge() - chartArea.getBottom()));
            }

            if (rect.getRightEdge() >= chartArea.getXPos() && rect.getLeftEdge() <= chartArea.getRight()) {
               if (rect.getLeft() < chartArea.getXPos()) {
                  rect.setWidth(rect.getWidth() - (chartArea.getXPos() - rect.getLeft()));
                  rect.setLeft(chartArea.getXPos());
               } else if (rect.getRightEdge() > chartArea.getRight()) {
                  rect.setWidth(rect.getWidth() - (rect.getRightEdge() - chartArea.getRight()));
               }

               // The thickness test uses pointWidth, the bar's own thickness in this layout.
               if (rect.getHeight() + 1.0F >= (pointWidth - 1.0F) / 3.0F) {
                  if (!zeroBar) {
                     drawBarWithLabel(
                             context, point, rect,
                             widget.getPalette(sheet.getPaletteIndex()).colorAt(styleIndex),
                             originX, leftBorder
                     );
                  }

                  // Here inRight looks at the unclipped left edge, not the centre: any bar
                  // starting at or right of originX counts as right, and a zero value on a
                  // reversed axis still counts as left.
                  boolean inRight = !(borderRect.getLeft() < originX)
                          && (pointValue != 0.0 || !leftBorder.isReversed());
                  Object[] payload = new Object[]{styleIndex, pointIdx, borderRect, inRight};
                  // Blank points never reach this line, so every bar that passes the size test
                  // gets a payload.
                  BlobBuffer.add(blobs, payload);
               }
            }
         }
      }

      return blobs;
   }

   /**
    * Entry point for clustered type-6 bars on evenly spaced categories, with the caller's
    * stepCount as the category count. Scale mode 2 on the header axis hands the call to
    * layoutColumnsSix. Otherwise the loop runs over the series' own points, and each bar's
    * position comes from pointIdx. Clipping is done horizontally first, and the vertical test
    * decides whether the bar is drawn.
    */
   static ArrayList layoutColumnsSixCount(
           RenderContext context,
           Widget widget,
           SheetContext sheet,
           IntRect chartArea,
           float originX,
           double thresholdArg,
           int stepCount
   ) throws Exception {
      int writeMode = sheet.getWriteMode();
      DataSet dataSet = widget.getDataSet();
      dataSet.getCount();
      ChartAxis leftBorder;
      int seriesCount;
      ChartAxis headerBorder;
      if (writeMode == 1) {
         headerBorder = widget.peekHeaderBorder();
         leftBorder = widget.peekLeftBorder();
         seriesCount = dataSet.countSeries(1, 6);
      } else {
         headerBorder = widget.peekFooterBorder();
         leftBorder = widget.peekRightBorder();
         seriesCount = dataSet.countSeries(2, 6);
      }

      // Scale mode 2 places categories by value, which the non-count variant handles; the axes and
      // series count chosen above are not used on that path.
      if (headerBorder.getScaleMode() == 2) {
         return layoutColumnsSix(context, widget, sheet, chartArea, originX, thresholdArg);
      }

      double sheetMax = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMaximum()) : leftBorder.getMaximum();
      double sheetMin = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      double originValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getCrossValue()) : leftBorder.getCrossValue();
      double sheetThreshold = leftBorder.isLogScale() ? ArrayUtil.log10(thresholdArg) : thresholdArg;
      float widthPercent = sheet.getPageScale() / 100.0F;
      float spacingPercent = sheet.getDefaultWidth() / 100.0F;
      ArrayList blobs = new ArrayList();
      // In the on-the-mark case, n categories give n - 1 intervals (5 become 4), and a single
      // category keeps 1 to avoid a zero divisor.
      if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
         stepCount--;
         if (stepCount == 0) {
            stepCount = 1;
         }
      }

      double pointSpacing = (double) chartArea.getHeight() / stepCount;
      // The series index and palette index do not change per point, so they are read once before
      // the loop.
      int seriesIndex = dataSet.indexOfSeries(sheet, writeMode, new int[]{6});
      int styleIndex = sheet.getIndex();
      PointList chartCollection = sheet.getChartCollection();

      for (int pointIdx = 0; pointIdx < chartCollection.getCount(); pointIdx++) {
         ChartPoint point = chartCollection.getPointAt(pointIdx);
         // Here pointWidth is the whole slot and seriesWidth is one bar, computed with the same
         // divisor as in the value-positioned layouts.
         float pointWidth = (float) pointSpacing;
         float seriesWidth = pointWidth / (seriesCount - (seriesCount - 1) * widthPercent + spacingPercent);
         // offsetFinal is the bar's distance from the axis start: the whole slots before it, half
         // the group gap, then the series shift. Example: 60 px slots, 2 series, widthPercent 0
         // and spacingPercent 1 give seriesWidth 20, and point 1 of series 1 gives 60 + 10 + 20 =
         // 90.
         float offsetFinal = pointWidth * pointIdx + seriesWidth * spacingPercent / 2.0F
                 + seriesIndex * (seriesWidth - seriesWidth * widthPercent);
         if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
            offsetFinal -= (float) (pointSpacing / 2.0);
         }

         float groupY;
         // On a normal axis the offset counts up from the area's bottom and subtracts seriesWidth
         // to reach the top edge; on a reversed axis it counts down from the top. For a 300 px
         // area at y 0, the example gives 300 - 90 - 20 = 190.
         if (!headerBorder.isReversed()) {
            groupY = chartArea.getYPos() + chartArea.getHeight() - offsetFinal - seriesWidth;
         } else {
            groupY = chartArea.getYPos() + offsetFinal;
         }

         if (point != null && !point.isBlank()) {
            double pointValue = point.getNumericValue();
            double valueRange = sheetMax - sheetMin;
            // The depth and the sub-pixel widening follow layoutColumnsSix.
            float barDepth = (float) (chartArea.getWidth() * ((sheetThreshold - leftBorder.scaleValue(pointValue)) / valueRange));
            // bars thinner than one pixel are widened, unless they are only rounding noise
            if (barDepth < 0.0F && barDepth > -1.0F) {
               if (Math.abs(barDepth) < 0.1 && originValue / Math.abs(pointValue) > 1.0E8) {
                  barDepth = 0.0F;
               } else {
                  barDepth = -1.0F;
               }
            }

            if (barDepth > 0.0F && barDepth < 1.0F) {
               if (Math.abs(barDepth) < 0.1 && originValue / Math.abs(pointValue) > 1.0E7) {
                  barDepth = 0.0F;
               } else {
                  barDepth = 1.0F;
               }
            }

            boolean zeroBar = barDepth == 0.0F;
            SeriesData cellFormat = sheet.getCellFormat();
            FloatPoint labelPos = new FloatPoint(originX, seriesWidth / 2.0F + groupY);
            float offsetX;
            float offsetY;
            if (cellFormat != null) {
               double suffixValue;
               double prefixValue;
               switch (cellFormat.getLevel()) {
                  case 0:
                     suffixValue = cellFormat.getSuffixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getSuffixList().get(pointIdx)) : 0.0;
                     prefixValue = cellFormat.getPrefixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getPrefixList().get(pointIdx)) : 0.0;
                     break;
                  case 1:
                     prefixValue = cellFormat.getScale();
                     suffixValue = prefixValue;
                     break;
                  case 2:
                     prefixValue = cellFormat.getScale() * pointValue / 100.0;
                     suffixValue = prefixValue;
                     break;
                  default:
                     prefixValue = 0.0;
                     suffixValue = prefixValue;
               }

               // Offsets use the log-aware span, and the anchor moves by the signed depth, as in
               // layoutColumnsSix.
               float range = (float) valueRange;
               offsetX = (float) suffixValue / range * chartArea.getWidth();
               offsetY = (float) prefixValue / range * chartArea.getWidth();
               labelPos.setXCoord(
                       !leftBorder.isReversed()
                               ? labelPos.getXCoord() - barDepth
                               : labelPos.getXCoord() + barDepth
               );
            } else {
               offsetY = 0.0F;
               offsetX = 0.0F;
            }

            cellFormat.addShape(labelPos, offsetX, offsetY);
            float barStart;
            // Same direction rule as layoutColumnsSix, with the reversed case written first; after
            // this, barDepth is a positive width.
            if (leftBorder.isReversed()) {
               if (barDepth < 0.0F) {
                  barDepth = -barDepth;
                  barStart = originX - barDepth;
               } else {
                  barStart = originX;
               }
            } else if (!(barDepth < 0.0F)) {
               barStart = originX - barDepth;
            } else {
               barDepth = -barDepth;
               barStart = originX;
            }

            // The bar's thickness here is seriesWidth, not the slot width.
            Rect rect = new Rect(barStart, groupY, barDepth, seriesWidth);
            Rect borderRect = new Rect(
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()
            );
            // Horizontal clipping comes first in this variant: the left edge is pulled to the
            // area, and the right edge is trimmed only when it overruns by more than 1 px.
            if (rect.getLeft() < chartArea.getXPos()) {
               rect.setWidth(rect.getWidth() - (chartArea.getXPos() - rect.getLeft()));
               rect.setLeft(chartArea.getXPos());
            }

            if (rect.getRightEdge() > chartArea.getRight() + 1) {
               rect.setWidth(rect.getWidth() - (rect.getRightEdge() - chartArea.getRight()));
            }

            // Bars wholly above or below the area are dropped. Otherwise the top is trimmed, or
            // failing that the bottom, before the one-third thickness test against seriesWidth.
            if (rect.getBottomEdge() >= chartArea.getYPos() && rect.getTop() <= chartArea.getBottom()) {
               if (rect.getTop() < chartArea.getYPos()) {
                  rect.setHeight(rect.getHeight() - (chartArea.getYPos() - rect.getTop()));
                  rect.setTop(chartArea.getYPos());
               } else if (rect.getBottomEdge() > chartArea.getBottom()) {
                  rect.setHeight(rect.getHeight() - (rect.getBottomEdge() - chartArea.getBottom()));
               }

               if (rect.getHeight() + 1.0F >= (seriesWidth - 1.0F) / 3.0F) {
                  if (!zeroBar) {
                     drawBarWithLabel(
                             context, point, rect,
                             widget.getPalette(sheet.getPaletteIndex()).colorAt(styleIndex),
                             originX, leftBorder
                     );
                  }

                  // inRight again uses the unclipped left edge against originX.
                  boolean inRight = !(borderRect.getLeft() < originX) && (pointValue != 0.0 || !leftBorder.isReversed());
                  Object[] payload = new Object[]{styleIndex, pointIdx, borderRect, inRight};
                  BlobBuffer.add(blobs, payload);
               }
            }
         }
      }

      return blobs;
   }

   /**
    * Entry point for stacked type-7 bars on evenly spaced categories. It derives originX from the
    * value axis and hands scale mode 2 to layoutColumnsSeven with that origin. Otherwise it
    * combines the even slot placement of layoutColumnsSixCount with the same-sign stacking and
    * connector handling of layoutColumnsSeven.
    */
   static ArrayList layoutColumnsSevenCount(
           RenderContext context,
           Widget widget,
           SheetContext sheet,
           IntRect chartArea,
           int stepCount
   ) throws Exception {
      int writeMode = sheet.getWriteMode();
      DataSet dataSet = widget.getDataSet();
      dataSet.getCount();
      ChartAxis leftBorder;
      int seriesCount;
      ChartAxis headerBorder;
      if (writeMode == 1) {
         headerBorder = widget.peekHeaderBorder();
         leftBorder = widget.peekLeftBorder();
         seriesCount = dataSet.countSeries(1, 7);
      } else {
         headerBorder = widget.peekFooterBorder();
         leftBorder = widget.peekRightBorder();
         seriesCount = dataSet.countSeries(2, 7);
      }

      // originX is the x of value 0. On a normal axis it lies the max/span share of the width left
      // of the area's right edge; on a reversed axis it lies that far right of the left edge.
      // Example: axis -10..30, width 400 and right edge 500 give 500 - 30/40*400 = 200.
      float originX = leftBorder.isReversed()
              ? chartArea.getXPos() + (float) leftBorder.getMaximum()
              / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth()
              : chartArea.getRight() - (float) leftBorder.getMaximum()
              / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
      // The value-positioned variant receives the origin computed here rather than computing its
      // own.
      if (headerBorder.getScaleMode() == 2) {
         return layoutColumnsSeven(context, widget, sheet, chartArea, originX);
      }

      leftBorder.getMinimum();
      leftBorder.getMaximum();
      float widthPercent = sheet.getPageScale() / 100.0F;
      float spacingPercent = sheet.getDefaultWidth() / 100.0F;
      ArrayList blobs = new ArrayList();
      // In the on-the-mark case, n categories give n - 1 intervals, never fewer than 1.
      if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
         stepCount--;
         if (stepCount == 0) {
            stepCount = 1;
         }
      }

      double pointSpacing = (double) chartArea.getHeight() / stepCount;
      // Unlike layoutColumnsSeven, the series list and index are read once; a sheet that is not
      // among the type-7 series returns an empty list before any point is read.
      List seriesSet = dataSet.seriesOfType(writeMode, new int[]{7});
      int seriesIndex = dataSet.indexOfSeries(sheet, writeMode, new int[]{7});
      if (seriesIndex == -1) {
         return blobs;
      }

      int styleIndex = sheet.getIndex();
      PointList chartCollection = sheet.getChartCollection();
      // lastLine carries, across loop passes, the last bar that entered a connector.
      ArrayList lastLine = new ArrayList();

      for (int pointIdx = 0; pointIdx < chartCollection.getCount(); pointIdx++) {
         ChartPoint point = chartCollection.getPointAt(pointIdx);
         float pointWidth = (float) pointSpacing;
         float seriesWidth = pointWidth / (seriesCount - (seriesCount - 1) * widthPercent + spacingPercent);
         // Position within the slot as in layoutColumnsSixCount: slots before it, half the gap,
         // then the series shift.
         float offsetFinal = pointWidth * pointIdx + seriesWidth * spacingPercent / 2.0F
                 + seriesIndex * (seriesWidth - seriesWidth * widthPercent);
         if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
            offsetFinal -= (float) (pointSpacing / 2.0);
         }

         float groupY;
         if (!headerBorder.isReversed()) {
            groupY = chartArea.getYPos() + chartArea.getHeight() - offsetFinal - seriesWidth;
         } else {
            groupY = chartArea.getYPos() + offsetFinal;
         }

         ArrayList lineBuffer = new ArrayList();
         // Null points draw nothing and leave lineBuffer empty, so the connector keeps the
         // previous bar.
         if (point != null) {
            double pointValue = point.getNumericValue();
            // sum of the earlier stacked values with the same sign
            double stackedValue;
            // Same-sign stacking over the earlier type-7 series at this point index, as in
            // layoutColumnsSeven.
            if (pointValue >= 0.0) {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue > 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            } else {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue <= 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            }

            // Depths use the raw axis span without log scaling, so on a 0..20 axis and 400 px,
            // value 4 maps to 80 px.
            float barDepth = (float) (Math.abs(pointValue) / (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth());
            float stackDepth = (float) (Math.abs(stackedValue) / (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth());
            boolean zeroBar = barDepth == 0.0F;
            SeriesData cellFormat = sheet.getCellFormat();
            FloatPoint labelPos = new FloatPoint(originX, groupY + seriesWidth / 2.0F);
            float offsetX;
            float offsetY;
            if (cellFormat != null) {
               double suffixValue;
               double prefixValue;
               switch (cellFormat.getLevel()) {
                  case 0:
                     suffixValue = cellFormat.getSuffixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getSuffixList().get(pointIdx)) : 0.0;
                     prefixValue = cellFormat.getPrefixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getPrefixList().get(pointIdx)) : 0.0;
                     break;
                  case 1:
                     suffixValue = cellFormat.getScale();
                     prefixValue = suffixValue;
                     break;
                  case 2:
                     suffixValue = cellFormat.getScale() * pointValue / 100.0;
                     prefixValue = suffixValue;
                     break;
                  default:
                     suffixValue = 0.0;
                     prefixValue = suffixValue;
               }

               // offsetX applies the same span-to-width conversion as offsetY, written in another
               // order; the anchor then moves to the stack end as in layoutColumnsSeven.
               float suffixFloat = (float) suffixValue;
               double maxValue = leftBorder.getMaximum();
               double minValue = leftBorder.getMinimum();
               offsetX = chartArea.getWidth() * (suffixFloat / (float) (maxValue - minValue));
               offsetY = (float) prefixValue / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               labelPos.setXCoord(
                       (!leftBorder.isReversed() ? !(pointValue <= 0.0) : pointValue <= 0.0)
                               ? labelPos.getXCoord() + stackDepth
                               : labelPos.getXCoord() - stackDepth
               );
            } else {
               offsetX = 0.0F;
               offsetY = 0.0F;
            }

            cellFormat.addShape(labelPos, offsetX, offsetY);
            // On a normal axis, positive bars end at the stack's far end and negative bars start
            // from it. For example, origin 100, stack 240 and bar 80 give a start of 260 for a
            // positive bar.
            float barStart = (!leftBorder.isReversed() ? !(pointValue >= 0.0) : pointValue >= 0.0)
                    ? originX - stackDepth
                    : stackDepth + originX - barDepth;
            Rect rect = new Rect(barStart, groupY, barDepth, seriesWidth);
            Rect borderRect = new Rect(
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()
            );
            // The horizontal clamp comes first, then the vertical reject or trim, as in the other
            // count variants.
            if (rect.getLeft() < chartArea.getXPos()) {
               rect.setWidth(rect.getWidth() - (chartArea.getXPos() - rect.getLeft()));
               rect.setLeft(chartArea.getXPos());
            }

            if (rect.getRightEdge() > chartArea.getRight() + 1) {
               rect.setWidth(rect.getWidth() - (rect.getRightEdge() - chartArea.getRight()));
            }

            if (rect.getBottomEdge() >= chartArea.getYPos() && rect.getTop() <= chartArea.getBottom()) {
               if (rect.getTop() < chartArea.getYPos()) {
                  rect.setHeight(rect.getHeight() - (chartArea.getYPos() - rect.getTop()));
                  rect.setTop(chartArea.getYPos());
               } else if (rect.getBottomEdge() > chartArea.getBottom()) {
                  rect.setHeight(rect.getHeight() - (rect.getBottomEdge() - chartArea.getBottom()));
               }

               // Bars thinner than about a third of seriesWidth after trimming are not drawn and
               // produce no payload or connector entry.
               if (rect.getHeight() + 1.0F >= (seriesWidth - 1.0F) / 3.0F) {
                  if (!zeroBar) {
                     drawBarWithLabel(
                             context, point, rect,
                             widget.getPalette(sheet.getPaletteIndex()).colorAt(styleIndex),
                             originX, leftBorder
                     );
                  }

                  boolean inRight = !(borderRect.getLeft() + borderRect.getWidth() / 2.0F < originX)
                          && (pointValue != 0.0 || !leftBorder.isReversed());
                  Object[] payload = new Object[]{styleIndex, pointIdx, borderRect, inRight};
                  // As in the value-positioned stacked layout, inRight uses the bar's centre, and
                  // blank points draw but carry no payload.
                  if (!point.isBlank()) {
                     BlobBuffer.add(blobs, payload);
                  }

                  if (sheet.isShowGrid()) {
                     BlobBuffer.add(lineBuffer, rect);
                     BlobBuffer.add(lineBuffer, inRight);
                  }
               }
            }
         }

         // The previous-bar holder is refreshed after every point, even when nothing was drawn.
         ArrayList[] lineHolder = new ArrayList[]{lastLine};
         drawSeriesConnector(context, sheet, lineHolder, lineBuffer);
         lastLine = lineHolder[0];
      }

      return blobs;
   }

   /**
    * Finds the label anchor at the end of a bar drawn with depth. The bar end, originX +
    * barLength, is compared with the controller's centre y, and the slice point is taken at twice
    * the distance between them. When the end is at most the centre, code 0 is used for a negative
    * barLength and 3 otherwise; beyond the centre, codes 1 and 2 play the same roles. The x comes
    * from that slice point, and the y from a reference slice point at offset 1, lowered by half of
    * barWidth plus the rotation tilt.
    */
   private static FloatPoint computeLabelAnchor(
          Widget widget,
          float barX,
          float barWidth,
          float barHeight,
          float originX,
          float barLength
   ) {
      float barEnd = barLength + originX;
      float centerY = widget.getController().getCenterY();
      FloatPoint anchor = barEnd <= centerY
              ? ChartLayout.slicePoint(widget, barX, (centerY - barEnd) * 2.0F, barHeight, originX > barEnd ? 0 : 3)
              : ChartLayout.slicePoint(widget, barX, (barEnd - centerY) * 2.0F, barHeight, originX > barEnd ? 1 : 2);
      FloatPoint baseAnchor = ChartLayout.slicePoint(widget, barX, 1.0F, barHeight, 0);
      // tilt is barHeight times the sine of the rotation in degrees. Rotation 30 and barHeight 20
      // give 10, and with barWidth 30 the anchor's y is (30 + 10)/2 = 20 less than the reference
      // point's.
      float tilt = barHeight * (float) Math.sin(widget.getRotation() * 3.141592653589793 / 180.0);
      return new FloatPoint(
              anchor.getXCoord(),
              baseAnchor.getYCoord() - (barWidth + tilt) / 2.0F
      );
   }

   /**
    * Inserts a bar payload {point, x, start, length, stack end} into sorted, keeping the list
    * ordered by start + length (the coordinate where the bar ends), smallest first; the draw loops
    * then draw the bars in that order. Example: keys [10, 30] and a new key 20 give [10, 20, 30],
    * and a new key 40 is appended. On a tie, a normal axis puts a non-negative value right after
    * the equal entry and a negative one right before it; a reversed axis swaps this.
    */
   private static void insertOrderedEntry(
           double value,
           Object[] blob,
           ArrayList sorted,
           ChartAxis chart
   ) {
      chart.getWorkbook();
      // blob[2] and blob[3] must be boxed Floats, as every caller builds them.
      float entryKey = (Float) blob[2] + (Float) blob[3];
      // An empty list takes the entry directly.
      if (sorted.size() == 0) {
         BlobBuffer.add(sorted, blob);
         return;
      }

      int idx = 0;
      while (idx < sorted.size()) {
         Object[] existing = (Object[]) sorted.get(idx);
         float existingKey = (Float) existing[2] + (Float) existing[3];
         // A smaller key is inserted before the current entry. A larger key moves on, or is
         // appended when the current entry is the last.
         if (!(entryKey < existingKey)) {
            if (entryKey != existingKey) {
               if (idx == sorted.size() - 1) {
                  BlobBuffer.add(sorted, blob);
                  return;
               }

               idx++;
               continue;
            }

            // equal keys: the sign of the value decides whether the entry goes behind the existing one
            if (chart.isReversed() ? !(value >= 0.0) : !(value < 0.0)) {
               idx++;
            }
         }

         // Only the first equal entry is looked at, so among several equal keys a non-negative
         // value lands after the first of them.
         sorted.add(idx, blob);
         return;
      }
   }

   /**
    * Returns, through one-element arrays, the points with the largest and smallest y in targetMap
    * and their Integer keys. An empty map leaves both points at FloatPoint.origin() and both keys
    * at 0. Comparisons are strict, so among equal y values the first one met in the map's
    * iteration order is kept.
    */
   private static void findPointExtremes(
           HashMap targetMap,
           FloatPoint[] highestPoint,
           FloatPoint[] lowestPoint,
           int[] highestKey,
           int[] lowestKey
   ) {
      highestPoint[0] = FloatPoint.origin();
      lowestPoint[0] = FloatPoint.origin();
      highestKey[0] = 0;
      lowestKey[0] = 0;

      EntryCursor cursor = MapHelper.entries(targetMap);
      while (cursor.moveNext()) {
         FloatPoint point = (FloatPoint) cursor.value();
         // A current pick equal to the origin counts as unset, so the next point replaces it
         // whatever its y.
         if (FloatPoint.areEqual(highestPoint[0], FloatPoint.origin())
                 || point.getYCoord() > highestPoint[0].getYCoord()) {
            highestPoint[0] = point;
            highestKey[0] = (Integer) cursor.key();
         }

         // The lowest pick follows the same unset rule with the comparison reversed.
         if (FloatPoint.areEqual(lowestPoint[0], FloatPoint.origin())
                 || point.getYCoord() < lowestPoint[0].getYCoord()) {
            lowestPoint[0] = point;
            lowestKey[0] = (Integer) cursor.key();
         }
      }
   }

   /**
    * Draws the line that joins the previous stacked bar to the current one in the same series.
    * Each list holds {rect, inRight}. A line is drawn only when both lists are filled and the
    * sheet's grid flag is on, and it uses the sheet's protection style as the stroke. Afterwards
    * the holder takes nextLine when it is non-empty, so a line always starts from the last bar
    * that was recorded.
    */
   private static void drawSeriesConnector(
           RenderContext context,
           SheetContext sheet,
           ArrayList[] previousLineHolder,
           ArrayList nextLine
   ) {
      if (previousLineHolder[0].size() > 0
              && nextLine.size() > 0
              && sheet.isShowGrid()) {
         Rect previousRect = (Rect) previousLineHolder[0].get(0);
         boolean previousInRight = (Boolean) previousLineHolder[0].get(1);
         Rect nextRect = (Rect) nextLine.get(0);
         boolean nextInRight = (Boolean) nextLine.get(1);
         FloatPoint connectorStart;
         FloatPoint connectorEnd;
         // When the previous bar's top has the smaller y, the line runs from its bottom edge to
         // the next bar's top edge; otherwise it runs from its top edge to the next bar's bottom
         // edge. Each end sits on the right edge when that bar's inRight is true, and on the left
         // edge otherwise.
         if (previousRect.getTop() < nextRect.getTop()) {
            connectorStart = previousInRight
                    ? new FloatPoint(previousRect.getRightEdge(), previousRect.getBottomEdge())
                    : new FloatPoint(previousRect.getLeftEdge(), previousRect.getBottomEdge());
            connectorEnd = nextInRight
                    ? new FloatPoint(nextRect.getRightEdge(), nextRect.getTopEdge())
                    : new FloatPoint(nextRect.getLeftEdge(), nextRect.getTopEdge());
         } else {
            connectorStart = previousInRight
                    ? new FloatPoint(previousRect.getRightEdge(), previousRect.getTopEdge())
                    : new FloatPoint(previousRect.getLeftEdge(), previousRect.getTopEdge());
            connectorEnd = nextInRight
                    ? new FloatPoint(nextRect.getRightEdge(), nextRect.getBottomEdge())
                    : new FloatPoint(nextRect.getLeftEdge(), nextRect.getBottomEdge());
         }

         StrokeRenderer.drawStrokedLine(context, connectorStart, connectorEnd, sheet.getProtectionStyle());
      }

      // The holder is replaced even when the grid flag is off, but callers only fill nextLine when
      // the flag is on.
      if (nextLine.size() > 0) {
         previousLineHolder[0] = nextLine;
      }
   }

   /**
    * Places and draws one data label beside a flat bar. The label is centred vertically on
    * barRect, and its x depends on the position code from the point's shape renderer, where 9
    * means the series default. Series with state code 6 then keep the label within the bar. The
    * box is rounded into the reader's target bounds, update() yields the final bounds, and the
    * label is drawn unless inRange is false and its bottom-right corner lies outside the workbook
    * size.
    */
   private static void placeDataLabel(
           RenderContext context,
           ChartAxis catAxis,
           DataSet dataSet,
           int seriesIndex,
           int pointIndex,
           Rect barRect,
           boolean inRight,
           int chartWidth
   ) throws Exception {
      ChartPoint point = dataSet.getSeries(seriesIndex).getChartCollection().getPointAt(pointIndex);
      LabelStyle format = point.getShapeRenderer();
      SizeF labelSize = LabelUtil.measureLabel(context, catAxis, dataSet, seriesIndex, pointIndex, chartWidth);
      // Example: a 20 px tall bar at y 100 and a 12 px label give labelY 104.
      float labelY = barRect.getTop() + (barRect.getHeight() - labelSize.getHeight()) / 2.0F;
      // The position code is read once; code 9 is replaced by the default for the series' state
      // code, but the raw code is checked again further down.
      int labelType = format.getCount();
      if (labelType == 9) {
         labelType = LabelUtil.defaultPosition(dataSet.getSeries(seriesIndex).getStateCode());
      }

      boolean inRange = false;
      float labelX;
      // Code 1 centres the label on the bar: a bar at x 100, 80 px wide, with a 30 px label gives
      // 100 + 40 - 15 = 125.
      switch (labelType) {
         case 1:
            labelX = barRect.getLeft() + barRect.getWidth() / 2.0F - labelSize.getWidth() / 2.0F;
            break;
         // Code 2 keeps the label inside the bar: right-aligned to the right edge when the bar
         // lies left (100 + 80 - 30 = 150), and 5 px in from the left edge when it lies right.
         case 2: {
            float left = barRect.getLeft();
            if (!inRight) {
               labelX = left + barRect.getWidth() - labelSize.getWidth();
            } else {
               labelX = 5 + left;
            }
            break;
         }
         // Code 3 uses the opposite edges: right-aligned with -1 px when the bar lies right, and 6
         // px in from the left edge when it lies left.
         case 3: {
            float left = barRect.getLeft();
            float padding;
            if (inRight) {
               left = left + barRect.getWidth() - labelSize.getWidth();
               padding = -1;
            } else {
               padding = 6;
            }
            labelX = padding + left;
            break;
         }
         // Any other code puts the label outside the bar, 5 px past the right edge or 5 px before
         // the left edge. Only this branch sets inRange: true when the value is above the target
         // chart's minimum and at most its maximum. For codes 1 to 3 it stays false, so those
         // labels are also dropped when they leave the workbook area.
         default: {
            inRange = point.getNumericValue() <= catAxis.getTargetChart().getMaximum()
                    && point.getNumericValue() > catAxis.getTargetChart().getMinimum();
            float left = barRect.getLeft();
            float outside;
            float padding;
            if (inRight) {
               outside = left + barRect.getWidth();
               padding = 5;
            } else {
               outside = left - labelSize.getWidth();
               padding = -5;
            }
            labelX = outside + padding;
         }
      }

      // For series with state code 6 the label is pushed back inside the bar. For a right-side bar
      // its left edge is kept at least LabelUtil.padding right of the bar's left edge; for a
      // left-side bar its right edge is kept at least that padding left of the bar's right edge.
      if (dataSet.getSeries(seriesIndex).getStateCode() == 6) {
         float labelPadding = LabelUtil.padding;
         if (inRight) {
            if (labelX - labelPadding < barRect.getLeft()) {
               labelX += barRect.getLeft() - (labelX - LabelUtil.padding);
            }
         } else {
            if (labelPadding + labelX + labelSize.getWidth() > barRect.getRightEdge()) {
               labelX -= LabelUtil.padding + labelX + labelSize.getWidth() - barRect.getRightEdge();
            }

            // Default-positioned labels on a bar no wider than 3 px are moved to start at the
            // bar's right edge.
            if (format.getCount() == 9 && barRect.getWidth() <= 3.0F) {
               labelX = barRect.getRightEdge();
            }
         }
      }

      // The float box is rounded to whole pixels for its position and rounded up for its size, so
      // a 30.2 px wide label gets 31 px.
      format.getReader().targetBounds = new IntRect(
              ArrayUtil.roundToInt(labelX),
              ArrayUtil.roundToInt(labelY),
              ArrayUtil.ceilToInt(labelSize.getWidth()),
              ArrayUtil.ceilToInt(labelSize.getHeight())
      );
      // update() turns targetBounds into the reader's bounds, which the outside test and the
      // drawing then use.
      format.getReader().update();
      FloatPoint bottomRight = new FloatPoint(
              format.getReader().bounds.getXPos() + format.getReader().bounds.getWidth(),
              format.getReader().bounds.getYPos() + format.getReader().bounds.getHeight()
      );
      // labels of out-of-range values are dropped once they leave the plot
      boolean skipLabel = !inRange
              && (bottomRight.getXCoord() < 0.0F
              || bottomRight.getXCoord() > catAxis.getWorkbook().getWidth()
              || bottomRight.getYCoord() < 0.0F
              || bottomRight.getYCoord() > catAxis.getWorkbook().getHeight());
      if (!skipLabel) {
         LabelUtil.draw(context, catAxis, dataSet, seriesIndex, pointIndex, format.getReader().bounds);
      }
   }

   /**
    * Draws stacked bars with depth on evenly spaced groups, one group per point index up to
    * groupCountArg. For every series at a group, PointRegistry.resolveStackedValue supplies the
    * start and end values of the stack segment. These are converted to controller heights from a
    * baseline, clamped to the plot, sorted with insertOrderedEntry and drawn once the whole group
    * is collected. Label anchors from computeBarRect are gathered for all groups and drawn at the
    * end by positionDataLabels. Scale mode 2 on the header axis hands the call to
    * drawRowsRadialSeven.
    */
   static void drawColumnGroups(
           RenderContext context,
           Widget widget,
           double thresholdArg,
           int groupCountArg
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();
      ChartAxis leftBorder = widget.peekLeftBorder();
      ChartAxis headerBorder = widget.peekHeaderBorder();
      float originY;
      double edgeValue;
      if (widget.peekLeftBorder().isReversed()) {
         originY = widget.getController().getOriginY();
         edgeValue = leftBorder.getMaximum();
      } else {
         originY = widget.getController().getOriginY();
         edgeValue = leftBorder.getMinimum();
      }

      // The baseline is originY plus the share of the axis span taken by the minimum, or by the
      // maximum when the axis is reversed. Example: axis -20..80 and height 200 on a normal axis
      // give |-20/100| * 200 = 40, so the baseline is originY + 40.
      float baseline = originY
              + (float) Math.abs(edgeValue / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()))
              * widget.getController().getHeight();
      if (headerBorder.getScaleMode() == 2) {
         drawRowsRadialSeven(context, widget, baseline, thresholdArg);
         return;
      }

      ArrayList placementList = new ArrayList();
      // groupWidth is the controller's target width split evenly among the groupCountArg groups.
      float groupWidth = widget.getController().getTargetWidth() / groupCountArg;
      double maxValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMaximum()) : leftBorder.getMaximum();
      double minValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      if (leftBorder.isLogScale()) {
         ArrayUtil.log10(thresholdArg);
      }

      // Bar thickness is the controller spacing for groupCountArg groups of one bar, since the
      // stacked segments of a group share one position.
      float barWidth = widget.getController().computeSpacing(true, groupCountArg, 1);
      float barHeight = widget.getController().getInnerWidth();
      // The elevation is a percentage of the bar thickness; half of it offsets every group.
      float labelOffset = widget.getElevation() * barWidth / 100.0F;

      for (int groupIndex = 0; groupIndex < groupCountArg; groupIndex++) {
         ArrayList barList = new ArrayList();
         List chartList = dataSet.getAllSeries();

         for (int chartIndex = 0; chartIndex < chartList.size(); chartIndex++) {
            SheetContext sheet = (SheetContext) chartList.get(chartIndex);
            int styleId = sheet.getIndex();
            // All series of a group share one x, the group's offset from marginLeft, so the
            // stacked segments line up.
            float barX = widget.getController().getMarginLeft() - (groupIndex * groupWidth + labelOffset / 2.0F);
            PointList pointList = sheet.getChartCollection();
            int pointIndex;
            // A reversed header axis walks points from the last index, so group 0 shows point
            // groupCountArg - 1.
            if (headerBorder.isReversed()) {
               pointIndex = groupCountArg - 1 - groupIndex;
            } else {
               pointIndex = groupIndex;
            }

            ChartPoint point = pointList.getPointAt(pointIndex);
            // Null, blank and error points add neither a bar nor a label entry.
            if (point != null && !point.isBlank() && !point.isErrorValue()) {
               double[] startHolder = new double[]{point.getNumericValue()};
               double[] endHolder = new double[]{0.0};
               // resolveStackedValue rewrites the two holders with the start and end of this
               // point's stack segment and returns false when nothing is to be drawn; the axis
               // bounds are passed along.
               boolean overlap = PointRegistry.resolveStackedValue(startHolder, endHolder, chartList, chartIndex, pointIndex, leftBorder.getMaximum(), leftBorder.getMinimum());
               double stackStart = startHolder[0];
               double stackEnd = endHolder[0];
               if (overlap) {
                  double range = maxValue - minValue;
                  // Heights are values as a share of the axis span, times the controller height.
                  // barStart lies spanHeight (end height minus start height) from the baseline,
                  // and barEnd lies startHeight further on; a reversed axis flips both directions.
                  // Example: span 100, height 200, start 30 and end 50 give startHeight 60 and
                  // spanHeight 40, so barStart is baseline + 40 and barEnd is baseline + 100.
                  float startHeight = (float) (widget.getController().getHeight() * (stackStart / range));
                  float plotHeight = widget.getController().getHeight();
                  boolean reversed = leftBorder.isReversed();
                  float spanHeight = (float) (plotHeight * (stackEnd / range)) - startHeight;
                  float barStart;
                  if (reversed) {
                     barStart = baseline - spanHeight;
                     startHeight = -startHeight;
                  } else {
                     barStart = spanHeight + baseline;
                  }

                  float barEnd = startHeight + barStart;
                  // Both ends are clamped to originY..originY + height independently, so a segment
                  // wholly outside the plot collapses to zero length at the nearer limit.
                  if (barStart < widget.getController().getOriginY()) {
                     barStart = widget.getController().getOriginY();
                  }

                  if (barStart > widget.getController().getOriginY() + widget.getController().getHeight()) {
                     barStart = widget.getController().getOriginY() + widget.getController().getHeight();
                  }

                  if (barEnd < widget.getController().getOriginY()) {
                     barEnd = widget.getController().getOriginY();
                  }

                  if (barEnd > widget.getController().getOriginY() + widget.getController().getHeight()) {
                     barEnd = widget.getController().getOriginY() + widget.getController().getHeight();
                  }

                  float barLength = barEnd - barStart;
                  // The payload keeps the point, the x, the clamped start, the length and the
                  // unclamped stack end value; the stack end becomes baseValue in
                  // drawBarShapeByType.
                  insertOrderedEntry(stackStart, new Object[]{point, barX, barStart, barLength, stackEnd}, barList, leftBorder);
                  // The label anchor is the middle of the drawn segment, taken from
                  // computeBarRect.
                  FloatPoint labelPoint = computeBarRect(widget, barX, barWidth, barHeight, barStart, barLength);
                  BlobBuffer.add(placementList, new Object[]{styleId, pointIndex, labelPoint});
               }
            }
         }

         // Drawing waits until every series of the group has been inserted, so the bars are drawn
         // in order of their end coordinate rather than series order.
         for (int barIdx = 0; barIdx < barList.size(); barIdx++) {
            Object[] payload = (Object[]) barList.get(barIdx);
            drawBarShapeByType(context, (ChartPoint) payload[0], widget, (Float) payload[1], barWidth, barHeight, (Float) payload[2], (Float) payload[3], (Double) payload[4]);
         }

         barList.clear();
      }

      // Labels are drawn only after every group's bars.
      positionDataLabels(context, widget, placementList);
   }

   /**
    * Draws side-by-side bars with depth when categories are placed by their values (header scale
    * mode 2). Each category value gives a slot through slotIndex and countUnits, and within the
    * slot the series lie barWidth apart. Each bar runs from originX by its scaled value minus the
    * threshold and is drawn at once with baseValue NaN. Label anchors from computeLabelAnchor are
    * drawn at the end.
    */
   private static void drawRowsStackedSeven(
           RenderContext context,
           Widget widget,
           float originX,
           double thresholdArg
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();
      ElementPresenter controller = widget.getController();
      int seriesCount = dataSet.getCount();
      ChartAxis valueBorder = widget.peekLeftBorder();
      ChartAxis headerBorder = widget.peekHeaderBorder();
      ArrayList placementList = new ArrayList();
      int endY = (int) headerBorder.getMaximum();
      int startY = (int) headerBorder.getMinimum();
      int baseY = headerBorder.getTickCount();
      // The slot count here is always units plus one, with no cross-between check; e.g. 4 units
      // give 5 slots of targetWidth / 5.
      int stepCount = AxisPainter.countUnits(baseY, endY, startY, widget.isUnlocked()) + 1;
      float groupWidth = controller.getTargetWidth() / stepCount;
      double maxValue = valueBorder.isLogScale() ? ArrayUtil.log10(valueBorder.getMaximum()) : valueBorder.getMaximum();
      double minValue = valueBorder.isLogScale() ? ArrayUtil.log10(valueBorder.getMinimum()) : valueBorder.getMinimum();
      double threshold = valueBorder.isLogScale() ? ArrayUtil.log10(thresholdArg) : thresholdArg;
      // Bar thickness is the controller spacing for stepCount groups of seriesCount bars each.
      float barWidth = widget.getController().computeSpacing(true, stepCount, seriesCount);
      float barHeight = widget.getController().getInnerWidth();
      float labelOffset = widget.getElevation() * barWidth / 100.0F;
      ArrayList valueSet = AxisIndex.expand(widget.getDataSet().getCategories(), widget.isUnlocked());
      int pointCount = valueSet.size();

      for (int groupIndex = 0; groupIndex < pointCount; groupIndex++) {
         // groupOffset is the slot count from the axis minimum to this category, times groupWidth,
         // plus half the elevation offset.
         float groupOffset = AxisPainter.countUnits(
                 baseY,
                 AxisPainter.slotIndex(
                         baseY,
                         PointMath.toIndex(ValueMath.toNumber(valueSet.get(groupIndex))),
                         widget.isUnlocked()
                 ),
                 (int) headerBorder.getMinimum(),
                 widget.isUnlocked()
         ) * groupWidth + labelOffset / 2.0F;
         // barX starts one barWidth ahead because the series loop subtracts barWidth before each
         // series; series k ends up at marginLeft - groupOffset - k*barWidth.
         float barX = widget.getController().getMarginLeft() - groupOffset + barWidth;
         List chartList = dataSet.getAllSeries();

         for (int chartIndex = 0; chartIndex < chartList.size(); chartIndex++) {
            SheetContext sheet = (SheetContext) chartList.get(chartIndex);
            int styleId = sheet.getIndex();
            // The decrement runs for every series, including those skipped below, so each series
            // keeps a fixed place in the group.
            barX -= barWidth;
            PointList pointList = sheet.getChartCollection();
            int pointIdx;
            if (headerBorder.isReversed()) {
               pointIdx = pointCount - 1 - groupIndex;
            } else {
               pointIdx = groupIndex;
            }

            ChartPoint point = pointList.getPointAt(pointIdx);
            if (point != null && !point.isBlank() && !point.isErrorValue()) {
               // Length is (scaled value - threshold) over the span, times the controller height,
               // negated for a reversed axis; e.g. span 100, height 200, threshold 0 and a scaled
               // value of 25 give 50.
               float barLength = (float) ((valueBorder.scaleValue(point.getNumericValue()) - threshold) / (maxValue - minValue) * widget.getController().getHeight());
               if (valueBorder.isReversed()) {
                  barLength = -barLength;
               }

               // These bars are measured from the threshold rather than a stack, and NaN is passed
               // as baseValue.
               drawBarShapeByType(context, point, widget, barX, barWidth, barHeight, originX, barLength, Double.NaN);
               FloatPoint labelPoint = computeLabelAnchor(widget, barX, barWidth, barHeight, originX, barLength);
               BlobBuffer.add(placementList, new Object[]{styleId, pointIdx, labelPoint});
            }
         }
      }

      positionDataLabels(context, widget, placementList);
   }

   /**
    * Even-slot counterpart of drawRowsStackedSeven: stepCount groups spread across the target
    * width, series placed barWidth apart within each group by their index, and each bar measured
    * from the threshold. Scale mode 2 on the header axis hands the call to drawRowsStackedSeven.
    */
   static void drawRowsStackedSix(
           RenderContext context,
           Widget widget,
           float originX,
           double thresholdArg,
           int stepCount
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();
      int seriesCount = dataSet.getCount();
      ChartAxis leftBorder = widget.peekLeftBorder();
      ChartAxis headerBorder = widget.peekHeaderBorder();
      if (headerBorder.getScaleMode() == 2) {
         drawRowsStackedSeven(context, widget, originX, thresholdArg);
         return;
      }

      ArrayList placementList = new ArrayList();
      // Each of the stepCount groups gets an equal share of the target width; e.g. 600 px and 4
      // groups give 150 px.
      float groupWidth = widget.getController().getTargetWidth() / stepCount;
      double maxValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMaximum()) : leftBorder.getMaximum();
      double minValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      double threshold = leftBorder.isLogScale() ? ArrayUtil.log10(thresholdArg) : thresholdArg;
      float barWidth = widget.getController().computeSpacing(true, stepCount, seriesCount);
      float barHeight = widget.getController().getInnerWidth();
      float labelOffset = widget.getElevation() * barWidth / 100.0F;

      for (int groupIndex = 0; groupIndex < stepCount; groupIndex++) {
         ArrayList chartList = dataSet.getAllSeries();

         for (int chartIndex = 0; chartIndex < chartList.size(); chartIndex++) {
            SheetContext sheet = (SheetContext) chartList.get(chartIndex);
            int styleId = sheet.getIndex();
            // Series chartIndex sits chartIndex*barWidth further from marginLeft than the group's
            // start.
            float barX = widget.getController().getMarginLeft()
                    - (groupIndex * groupWidth + labelOffset / 2.0F + chartIndex * barWidth);
            PointList pointList = sheet.getChartCollection();
            int pointIndex;
            // A reversed header axis reads points from the end, so group 0 shows point stepCount -
            // 1.
            if (headerBorder.isReversed()) {
               pointIndex = stepCount - 1 - groupIndex;
            } else {
               pointIndex = groupIndex;
            }

            ChartPoint point = pointList.getPointAt(pointIndex);
            if (point != null && !point.isBlank() && !point.isErrorValue()) {
               // Same signed length formula as drawRowsStackedSeven.
               float barLength = (float) ((leftBorder.scaleValue(point.getNumericValue()) - threshold) / (maxValue - minValue) * widget.getController().getHeight());
               if (leftBorder.isReversed()) {
                  barLength = -barLength;
               }

               // The bar is drawn immediately, and its anchor is recorded with the sheet's index
               // for positionDataLabels.
               drawBarShapeByType(context, point, widget, barX, barWidth, barHeight, originX, barLength, Double.NaN);
               FloatPoint labelPoint = computeLabelAnchor(widget, barX, barWidth, barHeight, originX, barLength);
               BlobBuffer.add(placementList, new Object[]{styleId, pointIndex, labelPoint});
            }
         }
      }

      positionDataLabels(context, widget, placementList);
   }

   /**
    * Draws the labels collected by the depth-drawing methods. Each entry {series index, point
    * index, anchor} gives a label box centred on the anchor, measured by LabelUtil.measureLabel
    * with the controller height as the size argument. The box is rounded into the series label
    * style's target bounds, updated and drawn with the header axis.
    */
   private static void positionDataLabels(
           RenderContext context,
           Widget widget,
           ArrayList entries
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();

      for (int idx = 0; idx < entries.size(); idx++) {
         Object[] entry = (Object[]) entries.get(idx);
         int seriesIndex = (Integer) entry[0];
         int pointIndex = (Integer) entry[1];
         FloatPoint labelPos = (FloatPoint) entry[2];
         LabelStyle format = dataSet.getSeries(seriesIndex).getLabelStyle();
         SizeF labelSize = LabelUtil.measureLabel(context, widget.peekHeaderBorder(), dataSet, seriesIndex, pointIndex, (int) widget.getController().getHeight());
         // Example: an anchor at (200, 100) and a 40 by 12 label give a box at (180, 94).
         Rect labelRect = new Rect(
                 labelPos.getXCoord() - labelSize.getWidth() / 2.0F,
                 labelPos.getYCoord() - labelSize.getHeight() / 2.0F,
                 labelSize.getWidth(),
                 labelSize.getHeight()
         );
         format.getReader().targetBounds = new IntRect(
                 ArrayUtil.roundToInt(labelRect.getLeft()),
                 ArrayUtil.roundToInt(labelRect.getTop()),
                 ArrayUtil.ceilToInt(labelRect.getWidth()),
                 ArrayUtil.ceilToInt(labelRect.getHeight())
         );
         format.getReader().update();
         // These labels are drawn with targetBounds, whereas placeDataLabel draws with the
         // reader's bounds after update().
         LabelUtil.draw(context, widget.peekHeaderBorder(), dataSet, seriesIndex, pointIndex, format.getReader().targetBounds);
      }
   }

   /**
    * Draws the labels for the payloads returned by the layoutColumns methods. Nothing is drawn
    * when the chart area is empty. Each payload's series selects the header axis for write mode 1
    * and the footer axis otherwise, and placeDataLabel receives the unclipped rect, the side flag
    * and the area width.
    */
   static void drawLabelsInArea(
           RenderContext context,
           Widget widget,
           IntRect chartArea,
           ArrayList entries
   ) throws Exception {
      if (ArrayUtil.isEmptyRect(chartArea.toRect())) {
         return;
      }

      DataSet dataSet = widget.getDataSet();

      for (int idx = 0; idx < entries.size(); idx++) {
         Object[] entry = (Object[]) entries.get(idx);
         int seriesIndex = (Integer) entry[0];
         int pointIndex = (Integer) entry[1];
         Rect barRect = (Rect) entry[2];
         boolean inRight = (Boolean) entry[3];
         // Payloads are processed in list order, which is the order the layout methods produced
         // them.
         placeDataLabel(
                 context,
                 dataSet.getSeries(seriesIndex).getWriteMode() == 1 ? widget.peekHeaderBorder() : widget.peekFooterBorder(),
                 dataSet, seriesIndex, pointIndex, barRect, inRight, chartArea.getWidth()
         );
      }
   }

   /**
    * Draws one flat bar. It records the bar bounds on the point, fills the rect with the point's
    * fill image, strokes its border, and adds a 2 px black shadow for points marked hidden. rect
    * is changed in place (top snapped, size reduced for thick borders), and callers later use the
    * same object for connectors.
    */
   private static void drawBarWithLabel(
           RenderContext context,
           ChartPoint point,
           Rect rect,
           ArgbColor color,
           float originX,
           ChartAxis sheetBorder
   ) throws Exception {
      // Bounds are recorded only when something is visible, a fill or a visible border, and they
      // are copied before rect is changed below.
      if (point.getTextLayout().getFillType() != 0
              || point.getStyleHelper().isVisible()) {
         point.setBounds(new Rect(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()));
      }

      // Bars under 10 px tall get an integer top by truncation, e.g. 104.7 becomes 104, while the
      // height is kept.
      if (rect.getHeight() < 10.0F) {
         rect.setTop((int) rect.getTop());
      }

      // fixedMode comes from the sheet's print setup, unless the point's text layout is not
      // automatic, in which case the layout's own enabled flag wins.
      boolean fixedMode = point.getParentGroup()
              .getContext()
              .getPrintSetupModel()
              .isEnabled();
      if (!point.getTextLayout().automatic) {
         fixedMode = point.getTextLayout().isEnabled();
      }

      // In fixedMode, dirtyLeft is true when the bar reaches more than 2 px past originX: to its
      // left on a normal axis, or to its right on a reversed one. It is passed to the fill image
      // as an option.
      boolean dirtyLeft = rect.getLeft() + 2.0F < originX
              && fixedMode
              && !sheetBorder.isReversed()
              || rect.getRightEdge() - 2.0F > originX
              && fixedMode
              && sheetBorder.isReversed();
      // A non-zero fill type produces a fill image for the rect, which is released even when
      // drawing throws.
      if (point.getTextLayout().getFillType() != 0) {
         Shape imageShape = PageImages.createImageWithOption(point.getTextLayout(), rect, dirtyLeft);

         try {
            context.drawImage(imageShape, rect);
         } finally {
            if (imageShape != null) {
               imageShape.release();
            }
         }
      }

      // Borders wider than 2 px take half their width off the rect's width and off its height,
      // each only when that dimension exceeds half the border width; e.g. a 4 px border on an 80
      // by 20 bar leaves 78 by 18.
      if (point.getStyleHelper().getPattern().getWidth() > 2.0) {
         if (rect.getWidth() > point.getStyleHelper().getPattern().getWidth() / 2.0) {
            rect.setWidth(rect.getWidth() - (float) point.getStyleHelper().getPattern().getWidth() / 2.0F);
         }

         if (rect.getHeight() > point.getStyleHelper().getPattern().getWidth() / 2.0) {
            rect.setHeight(rect.getHeight() - (float) point.getStyleHelper().getPattern().getWidth() / 2.0F);
         }
      }

      // The border is stroked after the fill, so it lies on top of it.
      StrokeRenderer.drawStrokedBounds(context, rect, point.getStyleHelper());
      boolean clipped = false;
      // clipped marks a bar whose right edge ends more than 2 px left of originX; its shadow then
      // gets no right-hand side.
      if (rect.getRightEdge() - 2.0F < originX) {
         clipped = true;
      }

      if (point.isHidden()
              && (point.getTextLayout().getFillType() != 0 || point.getStyleHelper().isVisible())) {
         DrawingPen shadowStroke = new DrawingPen(ArgbColor.black(), 2.0F);

         try {
            Path shadowPath = new Path();
            // The shadow runs 1 px below the bottom edge, from 2 px in from the left to 1 px past
            // the right edge, then up the right side to 2 px below the top.
            shadowPath.addLine(
                    rect.getLeft() + 2.0F,
                    rect.getBottomEdge() + 1.0F,
                    rect.getRightEdge() + 1.0F,
                    rect.getBottomEdge() + 1.0F
            );
            if (!clipped) {
               shadowPath.addLine(
                       rect.getRightEdge() + 1.0F,
                       rect.getBottomEdge() + 1.0F,
                       rect.getRightEdge() + 1.0F,
                       rect.getTop() + 2.0F
               );
            }

            // The pen is disposed in the finally block even when drawing fails.
            context.clipPath(shadowStroke, shadowPath);
         } finally {
            shadowStroke.dispose();
         }
      }
   }

   /**
    * Chooses the shape and the thickness of both ends for a bar with depth, by the zoom level of
    * the parent sheet. Levels 0 to 2 draw a box with drawBarShapeSix, levels 3 to 5 a round body
    * with drawRadialSector, and other levels draw nothing. Levels 0 and 3 use full thickness at
    * both ends; the others derive the end factors from baseValue, the point value and a reference
    * total for the point's index.
    */
   private static void drawBarShapeByType(
           RenderContext context,
           ChartPoint point,
           Widget widget,
           float barX,
           float barWidth,
           float barHeight,
           float originX,
           float barLength,
           double baseValue
   ) throws Exception {
      SheetContext sheet = point.getParentGroup().getContext();
      int zoomLevel = sheet.getZoomLevel();
      double topFactor = 1.0;
      switch (zoomLevel) {
         case 0:
            drawBarShapeSix(context, point, widget, barX, barWidth, barHeight, originX, barLength, 1.0F, 1.0F);
            break;
         case 1: {
            // bottomFactor stays 0 and topFactor stays 1 unless the sheet uses a value range or
            // sign sums.
            double bottomFactor = 0.0;
            // The reference is the sum of the same-sign values at this point's index across the
            // parent book: bottomFactor = (sum - baseValue)/sum and topFactor = (sum - (baseValue
            // - value))/sum, with bottomFactor 1 when the sum is zero. Example: positive sum 10,
            // baseValue 6 and value 4 give 0.4 and 0.8.
            if (sheet.usesValueRange() || sheet.usesSignSums()) {
               double[] positiveHolder = new double[]{0.0};
               double[] negativeHolder = new double[]{0.0};
               ChartLayout.sumSigns(sheet.getParentBook(), point.getIndexInParent(), positiveHolder, negativeHolder);
               double positiveSum = positiveHolder[0];
               double negativeSum = negativeHolder[0];
               if (point.getNumericValue() > 0.0) {
                  bottomFactor = positiveSum == 0.0 ? 1.0 : (positiveSum - baseValue) / positiveSum;
                  if (positiveSum != 0.0) {
                     topFactor = (positiveSum - (baseValue - point.getNumericValue())) / positiveSum;
                  }
               } else {
                  bottomFactor = negativeSum == 0.0 ? 1.0 : (negativeSum - baseValue) / negativeSum;
                  if (negativeSum != 0.0) {
                     topFactor = (negativeSum - (baseValue - point.getNumericValue())) / negativeSum;
                  }
               }
            }

            // bottomFactor is passed as thicknessFactor1 and topFactor as thicknessFactor2, so the
            // start face takes topFactor and the end face bottomFactor.
            drawBarShapeSix(context, point, widget, barX, barWidth, barHeight, originX, barLength, (float) bottomFactor, (float) topFactor);
            break;
         }
         case 2: {
            double bottomFactor;
            // With a value range, the reference is the largest value at this index for positive
            // points and the smallest for the others, used in the same two formulas; e.g. max 20,
            // baseValue 10 and value 5 give 0.5 and 0.75.
            if (sheet.usesValueRange()) {
               double[] maxHolder = new double[]{0.0};
               double[] minHolder = new double[]{0.0};
               ChartLayout.findValueRange(sheet.getParentBook(), point.getIndexInParent(), maxHolder, minHolder);
               double maxValue = maxHolder[0];
               double minValue = minHolder[0];
               if (!(point.getNumericValue() > 0.0)) {
                  bottomFactor = minValue == 0.0 ? 1.0 : (minValue - baseValue) / minValue;
                  if (minValue != 0.0) {
                     topFactor = (minValue - (baseValue - point.getNumericValue())) / minValue;
                  }
               } else {
                  bottomFactor = maxValue == 0.0 ? 1.0 : (maxValue - baseValue) / maxValue;
                  if (maxValue != 0.0) {
                     topFactor = (maxValue - (baseValue - point.getNumericValue())) / maxValue;
                  }
               }
            } else if (!sheet.usesSignSums()) {
               // Without either option only bottomFactor changes, to the point's deviation ratio,
               // and topFactor stays 1.
               bottomFactor = (float) ChartLayout.deviationRatio(point);
            } else {
               // With sign sums alone, the same-sign totals are used as in level 1, with
               // non-positive points taking the negative sum.
               double[] positiveHolder = new double[]{0.0};
               double[] negativeHolder = new double[]{0.0};
               ChartLayout.sumSigns(sheet.getParentBook(), point.getIndexInParent(), positiveHolder, negativeHolder);
               double positiveSum = positiveHolder[0];
               double negativeSum = negativeHolder[0];
               if (!(point.getNumericValue() > 0.0)) {
                  bottomFactor = negativeSum == 0.0 ? 1.0 : (negativeSum - baseValue) / negativeSum;
                  if (negativeSum != 0.0) {
                     topFactor = (negativeSum - (baseValue - point.getNumericValue())) / negativeSum;
                  }
               } else {
                  bottomFactor = positiveSum == 0.0 ? 1.0 : (positiveSum - baseValue) / positiveSum;
                  if (positiveSum != 0.0) {
                     topFactor = (positiveSum - (baseValue - point.getNumericValue())) / positiveSum;
                  }
               }
            }

            drawBarShapeSix(context, point, widget, barX, barWidth, barHeight, originX, barLength, (float) bottomFactor, (float) topFactor);
            break;
         }
         // Level 3 draws the round body at full thickness on both ends.
         case 3:
            drawRadialSector(context, point, widget, barX, barWidth, barHeight, originX, barLength, 1.0F, 1.0F);
            break;
         // Level 4 applies level 1's factors to the round body.
         case 4: {
            double bottomFactor = 0.0;
            if (sheet.usesValueRange() || sheet.usesSignSums()) {
               double[] positiveHolder = new double[]{0.0};
               double[] negativeHolder = new double[]{0.0};
               ChartLayout.sumSigns(sheet.getParentBook(), point.getIndexInParent(), positiveHolder, negativeHolder);
               double positiveSum = positiveHolder[0];
               double negativeSum = negativeHolder[0];
               if (point.getNumericValue() > 0.0) {
                  bottomFactor = positiveSum == 0.0 ? 1.0 : (positiveSum - baseValue) / positiveSum;
                  if (positiveSum != 0.0) {
                     topFactor = (positiveSum - (baseValue - point.getNumericValue())) / positiveSum;
                  }
               } else {
                  bottomFactor = negativeSum == 0.0 ? 1.0 : (negativeSum - baseValue) / negativeSum;
                  if (negativeSum != 0.0) {
                     topFactor = (negativeSum - (baseValue - point.getNumericValue())) / negativeSum;
                  }
               }
            }

            drawRadialSector(context, point, widget, barX, barWidth, barHeight, originX, barLength, (float) bottomFactor, (float) topFactor);
            break;
         }
         // Level 5 applies level 2's factors to the round body.
         case 5: {
            double bottomFactor;
            if (sheet.usesValueRange()) {
               double[] maxHolder = new double[]{0.0};
               double[] minHolder = new double[]{0.0};
               ChartLayout.findValueRange(sheet.getParentBook(), point.getIndexInParent(), maxHolder, minHolder);
               double maxValue = maxHolder[0];
               double minValue = minHolder[0];
               if (!(point.getNumericValue() > 0.0)) {
                  bottomFactor = minValue == 0.0 ? 1.0 : (minValue - baseValue) / minValue;
                  if (minValue != 0.0) {
                     topFactor = (minValue - (baseValue - point.getNumericValue())) / minValue;
                  }
               } else {
                  bottomFactor = maxValue == 0.0 ? 1.0 : (maxValue - baseValue) / maxValue;
                  if (maxValue != 0.0) {
                     topFactor = (maxValue - (baseValue - point.getNumericValue())) / maxValue;
                  }
               }
            } else if (!sheet.usesSignSums()) {
               bottomFactor = (float) ChartLayout.deviationRatio(point);
            } else {
               double[] positiveHolder = new double[]{0.0};
               double[] negativeHolder = new double[]{0.0};
               ChartLayout.sumSigns(sheet.getParentBook(), point.getIndexInParent(), positiveHolder, negativeHolder);
               double positiveSum = positiveHolder[0];
               double negativeSum = negativeHolder[0];
               if (!(point.getNumericValue() > 0.0)) {
                  bottomFactor = negativeSum == 0.0 ? 1.0 : (negativeSum - baseValue) / negativeSum;
                  if (negativeSum != 0.0) {
                     topFactor = (negativeSum - (baseValue - point.getNumericValue())) / negativeSum;
                  }
               } else {
                  bottomFactor = positiveSum == 0.0 ? 1.0 : (positiveSum - baseValue) / positiveSum;
                  if (positiveSum != 0.0) {
                     topFactor = (positiveSum - (baseValue - point.getNumericValue())) / positiveSum;
                  }
               }
            }

            drawRadialSector(context, point, widget, barX, barWidth, barHeight, originX, barLength, (float) bottomFactor, (float) topFactor);
            break;
         }
         default:
            break;
      }
   }

   /**
    * Draws a 3D box from originX to originX + barLength on the slice at barX. thicknessFactor2
    * sizes the start and thicknessFactor1 the end. The corner points are added to
    * point.baselinePoints and point.outlinePoints.
    */
   private static void drawBarShapeSix(
           RenderContext context,
           ChartPoint point,
           Widget widget,
           float barX,
           float barWidth,
           float barHeight,
           float originX,
           float barLength,
           float thicknessFactor1,
           float thicknessFactor2
   ) throws Exception {
      // The text layout is the source of every face fill below.
      ObjectHandle textLayout = point.getTextLayout();
      FloatPoint[] points = new FloatPoint[8];
      // populate fills the array with point objects, since indices 4 to 7 are changed through
      // setXCoord and setYCoord rather than assigned.
      ArrayUtil.populate(points);
      // The controller's centre y decides which pair of slice codes a face uses, and twice the
      // distance to it is the slice offset.
      float limit = widget.getController().getCenterY();
      FloatPoint.origin();
      // The start face is centred by narrowing it from both sides: barWidth 30 and
      // thicknessFactor2 0.8 move its slice position by (1 - 0.8) * 30 / 2 = 3 px.
      float slicePosition = barX - (1.0F - thicknessFactor2) * barWidth / 2.0F;
      int level = 0;
      // farOffset is 3 on the first pass and 1 on the second, so the far corners land on indices 3
      // and 7, then on 2 and 6.
      int farOffset = 3;
      float faceWidth = barWidth * thicknessFactor2;
      float faceDepth = barHeight * thicknessFactor2;

      // points 0..3 lie on the start face, 4..7 on the end face
      while (level < 2) {
         FloatPoint farBack;
         FloatPoint farFront;
         // Positions at or before the centre take slice codes 0 and 3, later ones codes 1 and 2,
         // each at twice the distance from the centre; e.g. centre 200 and position 150 give
         // offset 100.
         if (originX <= limit) {
            float offset = (limit - originX) * 2.0F;
            points[level] = ChartLayout.slicePoint(widget, slicePosition, offset, faceDepth, 0);
            int nearBackIndex = level + 4;
            // The near back corner shares the front corner's x and has a y faceWidth smaller.
            points[nearBackIndex].setXCoord(points[level].getXCoord());
            points[nearBackIndex].setYCoord(points[level].getYCoord() - faceWidth);
            int farIndex = level + farOffset;
            points[farIndex] = ChartLayout.slicePoint(widget, slicePosition, offset, faceDepth, 3);
            int farBackIndex = farIndex + 4;
            points[farBackIndex].setXCoord(points[farIndex].getXCoord());
            farBack = points[farBackIndex];
            farFront = points[farIndex];
         } else {
            float offset = (originX - limit) * 2.0F;
            points[level] = ChartLayout.slicePoint(widget, slicePosition, offset, faceDepth, 1);
            int nearBackIndex = level + 4;
            points[nearBackIndex].setXCoord(points[level].getXCoord());
            points[nearBackIndex].setYCoord(points[level].getYCoord() - faceWidth);
            int farIndex = level + farOffset;
            points[farIndex] = ChartLayout.slicePoint(widget, slicePosition, offset, faceDepth, 2);
            int farBackIndex = farIndex + 4;
            points[farBackIndex].setXCoord(points[farIndex].getXCoord());
            farBack = points[farBackIndex];
            farFront = points[farIndex];
         }

         // The far back corner likewise has a y faceWidth smaller than the far front corner.
         farBack.setYCoord(farFront.getYCoord() - faceWidth);
         // The second pass works on the face at originX + barLength with thicknessFactor1, so pass
         // 0 fills indices 0, 4, 3 and 7 and pass 1 fills 1, 5, 2 and 6.
         originX += barLength;
         slicePosition = barX - (1.0F - thicknessFactor1) * barWidth / 2.0F;
         level++;
         faceDepth = barHeight * thicknessFactor1;
         faceWidth = barWidth * thicknessFactor1;
         farOffset = 1;
      }

      // Copies of the corners are appended to the point's lists on every call, indices 0 to 3 as
      // baseline points and 4 to 7 as outline points.
      BlobBuffer.add(point.baselinePoints, new FloatPoint(points[0].getXCoord(), points[0].getYCoord()));
      BlobBuffer.add(point.baselinePoints, new FloatPoint(points[1].getXCoord(), points[1].getYCoord()));
      BlobBuffer.add(point.baselinePoints, new FloatPoint(points[2].getXCoord(), points[2].getYCoord()));
      BlobBuffer.add(point.baselinePoints, new FloatPoint(points[3].getXCoord(), points[3].getYCoord()));
      BlobBuffer.add(point.outlinePoints, new FloatPoint(points[4].getXCoord(), points[4].getYCoord()));
      BlobBuffer.add(point.outlinePoints, new FloatPoint(points[5].getXCoord(), points[5].getYCoord()));
      BlobBuffer.add(point.outlinePoints, new FloatPoint(points[6].getXCoord(), points[6].getYCoord()));
      BlobBuffer.add(point.outlinePoints, new FloatPoint(points[7].getXCoord(), points[7].getYCoord()));
      // The stroke pen comes from the point's style and is disposed in the finally block on every
      // path, including the early return.
      DrawingPen canvas = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

      try {
         // Zero-length bars skip these two faces. Otherwise quad 0-1-5-4 is filled with
         // createImage and quad 4-5-6-7 at shade 0.6666667, and then both outlines are passed to
         // clipPath with the pen.
         if (barLength != 0.0F) {
            Path sidePath = new Path();
            sidePath.setPoints(new FloatPoint[]{points[0], points[1], points[5], points[4]});
            Shape sideShape = PageImages.createImage(textLayout, Bounds.fromPath(sidePath));
            try {
               context.drawFrame(sideShape, sidePath);
            } finally {
               if (sideShape != null) {
                  sideShape.release();
               }
            }

            Path endPath = new Path();
            endPath.setPoints(new FloatPoint[]{points[4], points[5], points[6], points[7]});
            Shape endShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(endPath), 0.6666667F);
            try {
               context.drawFrame(endShape, endPath);
            } finally {
               if (endShape != null) {
                  endShape.release();
               }
            }

            context.clipPath(canvas, sidePath);
            context.clipPath(canvas, endPath);
         }

         Path facePath;
         // The last face depends on the sign of the length. A positive length fills quad 1-2-6-5
         // at shade 0.5. A negative length fills quad 0-3-7-4 at shade 0 and returns after its
         // outline. A zero length fills quad 0-3-7-4 at 0.5.
         if (barLength > 0.0F) {
            facePath = new Path();
            facePath.setPoints(new FloatPoint[]{points[1], points[2], points[6], points[5]});
            Shape faceShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(facePath), 0.5F);
            try {
               context.drawFrame(faceShape, facePath);
            } finally {
               if (faceShape != null) {
                  faceShape.release();
               }
            }
         } else {
            if (barLength < 0.0F) {
               Path startPath = new Path();
               startPath.setPoints(new FloatPoint[]{points[0], points[3], points[7], points[4]});
               Shape startShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(startPath), 0.0F);
               try {
                  context.drawFrame(startShape, startPath);
               } finally {
                  if (startShape != null) {
                     startShape.release();
                  }
               }

               context.clipPath(canvas, startPath);
               return;
            }

            facePath = new Path();
            facePath.setPoints(new FloatPoint[]{points[0], points[3], points[7], points[4]});
            Shape faceShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(facePath), 0.5F);
            try {
               context.drawFrame(faceShape, facePath);
            } finally {
               if (faceShape != null) {
                  faceShape.release();
               }
            }
         }

         context.clipPath(canvas, facePath);
      } finally {
         if (canvas != null) {
            canvas.dispose();
         }
      }
   }

   /**
    * Lays out one percent-stacked series of type 8 with category positions taken from the category
    * values. It follows layoutColumnsSeven, but every depth and offset is first taken times 100
    * over the sum of the absolute values of all type-8 series at that point, before the axis-span
    * scaling. A full stack therefore spans 100 axis units.
    */
   private static ArrayList layoutColumnsEight(
      RenderContext context,
      Widget widget,
      SheetContext sheet,
      IntRect chartArea,
      float originX
   ) throws Exception {
      int writeMode = sheet.getWriteMode();
      DataSet dataSet = widget.getDataSet();
      dataSet.getCount();
      ArrayList candidates;
      ChartAxis headerBorder;
      ChartAxis leftBorder;
      int seriesCount;
      // The choice of axes and categories by write mode follows layoutColumnsSeven.
      if (writeMode == 1) {
         headerBorder = widget.peekHeaderBorder();
         leftBorder = widget.peekLeftBorder();
         seriesCount = dataSet.countSeries(1, 8);
         candidates = widget.getDataSet().getCategories();
      } else {
         headerBorder = widget.peekFooterBorder();
         leftBorder = widget.peekRightBorder();
         seriesCount = dataSet.countSeries(2, 8);
         candidates = widget.getDataSet().getSecondaryCategories();
      }

      ArrayList seriesList = AxisIndex.expand(candidates, widget.isUnlocked());
      leftBorder.getMinimum();
      leftBorder.getMaximum();
      float widthPercent = sheet.getPageScale() / 100.0F;
      float spacingPercent = sheet.getDefaultWidth() / 100.0F;
      ArrayList blobs = new ArrayList();
      int valueCount = seriesList.size();
      int baseY = headerBorder.getTickCount();
      int minYVal = (int) headerBorder.getMinimum();
      int maxYVal = (int) headerBorder.getMaximum();
      int stepCount;
      if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
         stepCount = AxisPainter.countUnits(baseY, maxYVal, minYVal, widget.isUnlocked());
         if (stepCount == 0) {
            stepCount = 1;
         }
      } else {
         stepCount = AxisPainter.countUnits(baseY, maxYVal, minYVal, widget.isUnlocked()) + 1;
      }

      // The slot count and spacing use the same cross-between rule as the other value-positioned
      // layouts.
      double pointSpacing = (double) chartArea.getHeight() / stepCount;
      ArrayList lastLine = new ArrayList();

      for (int pointIdx = 0; pointIdx < valueCount; pointIdx++) {
         ChartPoint point = sheet.getChartCollection().getPointAt(pointIdx);
         float pointWidth = (float) (pointSpacing / (seriesCount - (seriesCount - 1) * widthPercent + spacingPercent));
         float seriesWidth = pointWidth * widthPercent;
         float groupOffset = pointWidth * spacingPercent;
         float labelY = (float) (AxisPainter.countUnits(
                 baseY,
                 AxisPainter.slotIndex(
                         baseY,
                         PointMath.toIndex(ValueMath.toNumber(seriesList.get(pointIdx))),
                         widget.isUnlocked()
                 ),
                 minYVal,
                 widget.isUnlocked()
         ) * pointSpacing);
         if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
            labelY -= (float) (pointSpacing / 2.0);
         }

         float groupY;
         if (headerBorder.isReversed()) {
            groupY = chartArea.getYPos() + labelY + groupOffset / 2.0F;
         } else {
            groupY = chartArea.getYPos() + chartArea.getHeight() - pointWidth - labelY - groupOffset / 2.0F;
         }

         // The type-8 list and this sheet's index are read for each point; a sheet missing from
         // the list returns an empty list on the first pass.
         List seriesSet = dataSet.seriesOfType(writeMode, new int[]{8});
         int seriesIndex = dataSet.indexOfSeries(sheet, writeMode, new int[]{8});
         if (seriesIndex == -1) {
            return blobs;
         }

         int styleIndex = sheet.getIndex();
         if (headerBorder.isReversed()) {
            groupY += seriesIndex * (pointWidth - seriesWidth);
         } else {
            groupY -= seriesIndex * (pointWidth - seriesWidth);
         }

         ArrayList lineBuffer = new ArrayList();
         if (point != null) {
            double pointValue = point.getNumericValue();
            // sum of the earlier stacked values with the same sign
            double stackedValue;
            if (pointValue >= 0.0) {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue > 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            } else {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue <= 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            }

            // totalValue adds the magnitudes of every type-8 series at this index, this one
            // included; e.g. 3, -5 and 2 give 10.
            double totalValue = 0.0;
            for (int idx = 0; idx < seriesSet.size(); idx++) {
               ChartPoint stackedPoint = ((SheetContext) seriesSet.get(idx)).getChartCollection().getPointAt(pointIdx);
               if (stackedPoint != null) {
                  totalValue += Math.abs(stackedPoint.getNumericValue());
               }
            }

            // depths are shares of the column total in percent
            float barDepth;
            float stackDepth;
            if (totalValue != 0.0) {
               // Example: total 10, value -5, axis 0..100 and width 400 give 5 * 100 / 10 = 50
               // axis units, and 50 / 100 * 400 = 200 px. A zero total leaves both depths at 0, so
               // the bar counts as zero.
               double barShare = Math.abs(pointValue) * 100.0 / totalValue / (leftBorder.getMaximum() - leftBorder.getMinimum());
               barDepth = (float) (chartArea.getWidth() * barShare);
               double stackShare = Math.abs(stackedValue) * 100.0 / totalValue / (leftBorder.getMaximum() - leftBorder.getMinimum());
               stackDepth = (float) (chartArea.getWidth() * stackShare);
            } else {
               barDepth = 0.0F;
               stackDepth = 0.0F;
            }

            boolean zeroBar = barDepth == 0.0F;
            SeriesData cellFormat = sheet.getCellFormat();
            FloatPoint labelPos = new FloatPoint(originX, groupY + pointWidth / 2.0F);
            float offsetX;
            float offsetY;
            if (cellFormat != null) {
               double suffixValue;
               double prefixValue;
               switch (cellFormat.getLevel()) {
                  case 0:
                     suffixValue = cellFormat.getSuffixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getSuffixList().get(pointIdx)) : 0.0;
                     prefixValue = cellFormat.getPrefixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getPrefixList().get(pointIdx)) : 0.0;
                     break;
                  case 1:
                     prefixValue = cellFormat.getScale();
                     suffixValue = prefixValue;
                     break;
                  case 2:
                     prefixValue = cellFormat.getScale() * pointValue / 100.0;
                     suffixValue = prefixValue;
                     break;
                  default:
                     suffixValue = 0.0;
                     prefixValue = 0.0;
               }

               // The label offsets are turned into percents of the same total before the pixel
               // scaling.
               offsetX = (float) (suffixValue * 100.0 / totalValue) / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               offsetY = (float) (prefixValue * 100.0 / totalValue) / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               labelPos.setXCoord(
                       (!leftBorder.isReversed() ? !(pointValue <= 0.0) : pointValue <= 0.0)
                               ? labelPos.getXCoord() + stackDepth
                               : labelPos.getXCoord() - stackDepth
               );
            } else {
               offsetY = 0.0F;
               offsetX = 0.0F;
            }

            cellFormat.addShape(labelPos, offsetX, offsetY);
            // The bar start uses the percent depths with the same rule as layoutColumnsSeven.
            float barStart = (!leftBorder.isReversed() ? !(pointValue >= 0.0) : pointValue >= 0.0)
                    ? originX - stackDepth
                    : originX + stackDepth - barDepth;
            Rect rect = new Rect(barStart, groupY, barDepth, pointWidth);
            Rect borderRect = new Rect(
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()
            );
            if (rect.getTop() < chartArea.getYPos()) {
               rect.setHeight(rect.getHeight() - (chartArea.getYPos() - rect.getTop()));
               rect.setTop(chartArea.getYPos());
            }

            if (rect.getBottomEdge() > chartArea.getBottom() + 1) {
               rect.setHeight(rect.getHeight() - (rect.getBottomEdge() - chartArea.getBottom()));
            }

            if (rect.getRightEdge() >= chartArea.getXPos() && rect.getLeftEdge() <= chartArea.getRight()) {
               if (rect.getLeft() < chartArea.getXPos()) {
                  rect.setWidth(rect.getWidth() - (chartArea.getXPos() - rect.getLeft()));
                  rect.setLeft(chartArea.getXPos());
               } else if (rect.getRightEdge() > chartArea.getRight()) {
                  rect.setWidth(rect.getWidth() - (rect.getRightEdge() - chartArea.getRight()));
               }

               // The one-third thickness rule applies to pointWidth, as in the other
               // value-positioned layouts.
               if (rect.getHeight() + 1.0F >= (pointWidth - 1.0F) / 3.0F) {
                  if (!zeroBar) {
                     drawBarWithLabel(
                             context, point, rect,
                             widget.getPalette(sheet.getPaletteIndex()).colorAt(styleIndex),
                             originX, leftBorder
                     );
                  }

                  boolean inRight = !(borderRect.getLeft() + borderRect.getWidth() / 2.0F < originX)
                          && (pointValue != 0.0 || !leftBorder.isReversed());
                  Object[] payload = new Object[]{styleIndex, pointIdx, borderRect, inRight};
                  if (!point.isBlank()) {
                     BlobBuffer.add(blobs, payload);
                  }

                  if (sheet.isShowGrid()) {
                     BlobBuffer.add(lineBuffer, rect);
                     BlobBuffer.add(lineBuffer, inRight);
                  }
               }
            }
         }

         // Connector state passes to the next point as in layoutColumnsSeven.
         ArrayList[] lineHolder = new ArrayList[]{lastLine};
         drawSeriesConnector(context, sheet, lineHolder, lineBuffer);
         lastLine = lineHolder[0];
      }

      return blobs;
   }

   /**
    * Entry point for percent-stacked type-8 bars on evenly spaced categories. It computes originX
    * as layoutColumnsSevenCount does and hands scale mode 2 to layoutColumnsEight. Otherwise it
    * combines even slot placement with the percent depths of layoutColumnsEight.
    */
   static ArrayList layoutColumnsEightCount(
           RenderContext context,
           Widget widget,
           SheetContext sheet,
           IntRect chartArea,
           int stepCount
   ) throws Exception {
      int writeMode = sheet.getWriteMode();
      DataSet dataSet = widget.getDataSet();
      dataSet.getCount();
      ChartAxis leftBorder;
      int seriesCount;
      ChartAxis headerBorder;
      if (writeMode == 1) {
         headerBorder = widget.peekHeaderBorder();
         leftBorder = widget.peekLeftBorder();
         seriesCount = dataSet.countSeries(1, 8);
      } else {
         headerBorder = widget.peekFooterBorder();
         leftBorder = widget.peekRightBorder();
         seriesCount = dataSet.countSeries(2, 8);
      }

      // The origin is where 0 falls on the value axis, measured from the right edge on a normal
      // axis and from the left edge on a reversed one.
      float originX = leftBorder.isReversed()
              ? chartArea.getXPos() + (float) leftBorder.getMaximum()
              / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth()
              : chartArea.getRight() - (float) leftBorder.getMaximum()
              / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
      // The value-positioned variant receives the origin computed here.
      if (headerBorder.getScaleMode() == 2) {
         return layoutColumnsEight(context, widget, sheet, chartArea, originX);
      }

      leftBorder.getMinimum();
      leftBorder.getMaximum();
      float widthPercent = sheet.getPageScale() / 100.0F;
      float spacingPercent = sheet.getDefaultWidth() / 100.0F;
      ArrayList blobs = new ArrayList();
      // In the on-the-mark case, n categories give n - 1 intervals, never fewer than 1.
      if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
         stepCount--;
         if (stepCount == 0) {
            stepCount = 1;
         }
      }

      double pointSpacing = (double) chartArea.getHeight() / stepCount;
      // A sheet missing from the type-8 list gets no payloads at all.
      List seriesSet = dataSet.seriesOfType(writeMode, new int[]{8});
      int seriesIndex = dataSet.indexOfSeries(sheet, writeMode, new int[]{8});
      if (seriesIndex == -1) {
         return blobs;
      }

      int styleIndex = sheet.getIndex();
      ArrayList lastLine = new ArrayList();
      PointList chartCollection = sheet.getChartCollection();

      for (int pointIdx = 0; pointIdx < chartCollection.getCount(); pointIdx++) {
         ChartPoint point = chartCollection.getPointAt(pointIdx);
         float pointWidth = (float) pointSpacing;
         // seriesWidth is one bar of the group, computed from the whole slot as in
         // layoutColumnsSixCount.
         float seriesWidth = pointWidth / (seriesCount - (seriesCount - 1) * widthPercent + spacingPercent);
         float offsetFinal = pointWidth * pointIdx + seriesWidth * spacingPercent / 2.0F
                 + seriesIndex * (seriesWidth - seriesWidth * widthPercent);
         if (!headerBorder.isCrossBetween() && !widget.isLocked()) {
            offsetFinal -= (float) (pointSpacing / 2.0);
         }

         float groupY;
         if (!headerBorder.isReversed()) {
            groupY = chartArea.getYPos() + chartArea.getHeight() - offsetFinal - seriesWidth;
         } else {
            groupY = chartArea.getYPos() + offsetFinal;
         }

         ArrayList lineBuffer = new ArrayList();
         if (point != null) {
            double pointValue = point.getNumericValue();
            // sum of the earlier stacked values with the same sign
            double stackedValue;
            if (pointValue >= 0.0) {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue > 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            } else {
               stackedValue = pointValue;
               for (int prev = 0; prev < seriesIndex; prev++) {
                  ChartPoint prevPoint = ((SheetContext) seriesSet.get(prev)).getChartCollection().getPointAt(pointIdx);
                  if (prevPoint != null) {
                     double prevValue = prevPoint.getNumericValue();
                     if (prevValue <= 0.0) {
                        stackedValue += prevValue;
                     }
                  }
               }
            }

            // The column total for the percent depths, taken over all type-8 series at this index.
            double totalValue = 0.0;
            for (int idx = 0; idx < seriesSet.size(); idx++) {
               ChartPoint stackedPoint = ((SheetContext) seriesSet.get(idx)).getChartCollection().getPointAt(pointIdx);
               if (stackedPoint != null) {
                  totalValue += Math.abs(stackedPoint.getNumericValue());
               }
            }

            // depths are shares of the column total in percent
            float stackDepth;
            float barDepth;
            // Same percent conversion as layoutColumnsEight; plotWidth is the area width, read
            // once.
            if (totalValue != 0.0) {
               double barShare = Math.abs(pointValue) * 100.0 / totalValue / (leftBorder.getMaximum() - leftBorder.getMinimum());
               int plotWidth = chartArea.getWidth();
               double stackShare = Math.abs(stackedValue) * 100.0 / totalValue / (leftBorder.getMaximum() - leftBorder.getMinimum());
               stackDepth = (float) (chartArea.getWidth() * stackShare);
               barDepth = (float) (plotWidth * barShare);
            } else {
               barDepth = 0.0F;
               stackDepth = 0.0F;
            }

            boolean zeroBar = barDepth == 0.0F;
            SeriesData cellFormat = sheet.getCellFormat();
            FloatPoint labelPos = new FloatPoint(originX, groupY + seriesWidth / 2.0F);
            float offsetX;
            float offsetY;
            if (cellFormat != null) {
               double suffixValue;
               double prefixValue;
               switch (cellFormat.getLevel()) {
                  case 0:
                     suffixValue = cellFormat.getSuffixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getSuffixList().get(pointIdx)) : 0.0;
                     prefixValue = cellFormat.getPrefixList().size() > pointIdx
                             ? cellFormat.toNumber(cellFormat.getPrefixList().get(pointIdx)) : 0.0;
                     break;
                  case 1:
                     prefixValue = cellFormat.getScale();
                     suffixValue = prefixValue;
                     break;
                  case 2:
                     prefixValue = cellFormat.getScale() * pointValue / 100.0;
                     suffixValue = prefixValue;
                     break;
                  default:
                     prefixValue = 0.0;
                     suffixValue = 0.0;
               }

               // The offsets are taken as percents of the total, then converted to pixels; the
               // prefix amount ends in offsetY and the suffix amount in offsetX.
               double prefixShare = prefixValue * 100.0 / totalValue;
               float suffixShare = (float) (suffixValue * 100.0 / totalValue);
               offsetX = suffixShare / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               offsetY = (float) prefixShare / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()) * chartArea.getWidth();
               labelPos.setXCoord(
                       (!leftBorder.isReversed() ? !(pointValue <= 0.0) : pointValue <= 0.0)
                               ? labelPos.getXCoord() + stackDepth
                               : labelPos.getXCoord() - stackDepth
               );
            } else {
               offsetY = 0.0F;
               offsetX = 0.0F;
            }

            cellFormat.addShape(labelPos, offsetX, offsetY);
            // The bar start follows the stacked rule, using the percent depths.
            float barStart = (!leftBorder.isReversed() ? !(pointValue >= 0.0) : pointValue >= 0.0)
                    ? originX - stackDepth
                    : originX + stackDepth - barDepth;
            Rect rect = new Rect(barStart, groupY, barDepth, seriesWidth);
            Rect borderRect = new Rect(
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight()
            );
            // The horizontal clamp comes first, then the vertical reject or trim against
            // seriesWidth, as in the other count variants.
            if (rect.getLeft() < chartArea.getXPos()) {
               rect.setWidth(rect.getWidth() - (chartArea.getXPos() - rect.getLeft()));
               rect.setLeft(chartArea.getXPos());
            }

            if (rect.getRightEdge() > chartArea.getRight() + 1) {
               rect.setWidth(rect.getWidth() - (rect.getRightEdge() - chartArea.getRight()));
            }

            if (rect.getBottomEdge() >= chartArea.getYPos() && rect.getTop() <= chartArea.getBottom()) {
               if (rect.getTop() < chartArea.getYPos()) {
                  rect.setHeight(rect.getHeight() - (chartArea.getYPos() - rect.getTop()));
                  rect.setTop(chartArea.getYPos());
               } else if (rect.getBottomEdge() > chartArea.getBottom()) {
                  rect.setHeight(rect.getHeight() - (rect.getBottomEdge() - chartArea.getBottom()));
               }

               if (rect.getHeight() + 1.0F >= (seriesWidth - 1.0F) / 3.0F) {
                  if (!zeroBar) {
                     drawBarWithLabel(
                             context, point, rect,
                             widget.getPalette(sheet.getPaletteIndex()).colorAt(styleIndex),
                             originX, leftBorder
                     );
                  }

                  boolean inRight = !(borderRect.getLeft() + borderRect.getWidth() / 2.0F < originX)
                          && (pointValue != 0.0 || !leftBorder.isReversed());
                  Object[] payload = new Object[]{styleIndex, pointIdx, borderRect, inRight};
                  if (!point.isBlank()) {
                     BlobBuffer.add(blobs, payload);
                  }

                  if (sheet.isShowGrid()) {
                     BlobBuffer.add(lineBuffer, rect);
                     BlobBuffer.add(lineBuffer, inRight);
                  }
               }
            }
         }

         // The previous-bar state is handed on to the next point.
         ArrayList[] lineHolder = new ArrayList[]{lastLine};
         drawSeriesConnector(context, sheet, lineHolder, lineBuffer);
         lastLine = lineHolder[0];
      }

      return blobs;
   }

   /**
    * Returns the label anchor for a stacked segment drawn with depth. The slice point is taken at
    * the segment's middle, half a barWidth before barX, at twice the distance from the
    * controller's centre y. It uses code 0 when the middle is at most the centre and code 1
    * otherwise. Example: start 100, length 40 and centre 150 give middle 120 and offset 60.
    */
   private static FloatPoint computeBarRect(
           Widget widget,
           float barX,
           float barWidth,
           float barHeight,
           float barStart,
           float barLength
   ) {
      float barMiddle = barStart + barLength / 2.0F;
      float centerY = widget.getController().getCenterY();
      if (barMiddle <= centerY) {
         return ChartLayout.slicePoint(widget, barX - barWidth / 2.0F, (centerY - barMiddle) * 2.0F, barHeight, 0);
      }

      return ChartLayout.slicePoint(widget, barX - barWidth / 2.0F, (barMiddle - centerY) * 2.0F, barHeight, 1);
   }

   /**
    * Percent-stacked counterpart of drawColumnGroups for evenly spaced groups. Each point is
    * scaled by the sum at its index from PointRegistry.sumAt, and its segment bounds come from
    * PointRegistry.fitBounds. Heights are those bounds as percents of the sum, over the axis span.
    * Zero sums skip the point, and scale mode 2 hands the call to drawRowsRadialAlt with the same
    * baseline.
    */
   static void drawColumnGroupsAlt(
           RenderContext context,
           Widget widget,
           double thresholdArg,
           int groupCountArg
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();
      ChartAxis leftBorder = widget.peekLeftBorder();
      ChartAxis headerBorder = widget.peekHeaderBorder();
      // On a normal axis the baseline sits up from the plot's bottom by the axis maximum's share
      // of the height; on a reversed axis it sits down from originY by that share. Example: axis
      // 0..100 and height 200 on a normal axis give originY + 200 - 200 = originY.
      float baseline = widget.peekLeftBorder().isReversed()
              ? widget.getController().getOriginY()
              + (float) Math.abs(leftBorder.getMaximum() / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()))
              * widget.getController().getHeight()
              : widget.getController().getOriginY()
              + widget.getController().getHeight()
              - (float) Math.abs(leftBorder.getMaximum() / (float) (leftBorder.getMaximum() - leftBorder.getMinimum()))
              * widget.getController().getHeight();
      if (headerBorder.getScaleMode() == 2) {
         drawRowsRadialAlt(context, widget, baseline, thresholdArg);
         return;
      }

      ArrayList placementList = new ArrayList();
      float groupWidth = widget.getController().getTargetWidth() / groupCountArg;
      double maxValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMaximum()) : leftBorder.getMaximum();
      double minValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      if (leftBorder.isLogScale()) {
         ArrayUtil.log10(thresholdArg);
      }

      float barWidth = widget.getController().computeSpacing(true, groupCountArg, 1);
      float barHeight = widget.getController().getInnerWidth();
      float labelOffset = widget.getElevation() * barWidth / 100.0F;

      for (int groupIndex = 0; groupIndex < groupCountArg; groupIndex++) {
         ArrayList barList = new ArrayList();
         List chartList = dataSet.getAllSeries();

         for (int chartIndex = 0; chartIndex < chartList.size(); chartIndex++) {
            SheetContext sheet = (SheetContext) chartList.get(chartIndex);
            int styleId = sheet.getIndex();
            // All series at a group share barX, so the percent segments line up.
            float barX = widget.getController().getMarginLeft() - (groupIndex * groupWidth + labelOffset / 2.0F);
            PointList pointList = sheet.getChartCollection();
            int pointIndex;
            if (headerBorder.isReversed()) {
               pointIndex = groupCountArg - 1 - groupIndex;
            } else {
               pointIndex = groupIndex;
            }

            ChartPoint point = pointList.getPointAt(pointIndex);
            if (point != null && !point.isBlank() && !point.isErrorValue()) {
               // A zero sum at this index skips the point before any division by it.
               double valSum = PointRegistry.sumAt(chartList, pointIndex);
               if (valSum != 0.0) {
                  double barValue = point.getNumericValue();
                  double[] startHolder = new double[]{barValue};
                  double[] endHolder = new double[]{barValue};
                  // fitBounds receives both holders set to the point value and rewrites them with
                  // the segment's start and end; a false result skips the point.
                  boolean overlap = PointRegistry.fitBounds(startHolder, endHolder, chartList, chartIndex, pointIndex, leftBorder, valSum);
                  double stackStart = startHolder[0];
                  double stackEnd = endHolder[0];
                  if (overlap) {
                     double range = maxValue - minValue;
                     // Example: sum 40, start 10, end 30, span 100 and height 200 give startHeight
                     // 10*100/40/100*200 = 50 and endHeight 150, so spanHeight is 100.
                     float startHeight = (float) (widget.getController().getHeight() * (stackStart * 100.0 / valSum / range));
                     float endHeight = (float) (100.0 * stackEnd / valSum / range * widget.getController().getHeight());
                     boolean reversed = leftBorder.isReversed();
                     float spanHeight = endHeight - startHeight;
                     float barStart;
                     if (reversed) {
                        barStart = baseline - spanHeight;
                        startHeight = -startHeight;
                     } else {
                        barStart = spanHeight + baseline;
                     }

                     // barEnd lies startHeight past barStart, and both ends are then clamped to
                     // the plot as in drawColumnGroups.
                     float barEnd = startHeight + barStart;
                     if (barStart < widget.getController().getOriginY()) {
                        barStart = widget.getController().getOriginY();
                     }

                     if (barStart > widget.getController().getOriginY() + widget.getController().getHeight()) {
                        barStart = widget.getController().getOriginY() + widget.getController().getHeight();
                     }

                     if (barEnd < widget.getController().getOriginY()) {
                        barEnd = widget.getController().getOriginY();
                     }

                     if (barEnd > widget.getController().getOriginY() + widget.getController().getHeight()) {
                        barEnd = widget.getController().getOriginY() + widget.getController().getHeight();
                     }

                     float barLength = barEnd - barStart;
                     // Entries are sorted by end coordinate and drawn once the group is complete.
                     insertOrderedEntry(stackStart, new Object[]{point, barX, barStart, barLength, stackEnd}, barList, leftBorder);
                     FloatPoint labelPoint = computeBarRect(widget, barX, barWidth, barHeight, barStart, barLength);
                     BlobBuffer.add(placementList, new Object[]{styleId, pointIndex, labelPoint});
                  }
               }
            }
         }

         for (int barIdx = 0; barIdx < barList.size(); barIdx++) {
            Object[] payload = (Object[]) barList.get(barIdx);
            drawBarShapeByType(context, (ChartPoint) payload[0], widget, (Float) payload[1], barWidth, barHeight, (Float) payload[2], (Float) payload[3], (Double) payload[4]);
         }

         barList.clear();
      }

      // Labels follow all bars.
      positionDataLabels(context, widget, placementList);
   }

   /**
    * Value-positioned counterpart of drawColumnGroups (header scale mode 2). Slots come from each
    * category value through slotIndex and countUnits, and all series of a category share one x.
    * Segments come from resolveStackedValue and are drawn in order of their end coordinate.
    */
   private static void drawRowsRadialSeven(
      RenderContext context,
      Widget widget,
      float baseline,
      double thresholdArg
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();
      dataSet.getCount();
      ChartAxis leftBorder = widget.peekLeftBorder();
      ChartAxis headerBorder = widget.peekHeaderBorder();
      ArrayList placementList = new ArrayList();
      int maxYValue = (int) headerBorder.getMaximum();
      int minYValue = (int) headerBorder.getMinimum();
      int baseY = headerBorder.getTickCount();
      // The target width is split into units plus one slots.
      int stepCount = AxisPainter.countUnits(baseY, maxYValue, minYValue, widget.isUnlocked()) + 1;
      float groupWidth = widget.getController().getTargetWidth() / stepCount;
      double maxValue;
      if (leftBorder.isLogScale()) {
         maxValue = ArrayUtil.log10(leftBorder.getMaximum());
      } else {
         maxValue = leftBorder.getMaximum();
      }

      double minValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      if (leftBorder.isLogScale()) {
         ArrayUtil.log10(thresholdArg);
      }

      // One bar position per slot, since the stacked segments share it.
      float barWidth = widget.getController().computeSpacing(true, stepCount, 1);
      float barHeight = widget.getController().getInnerWidth();
      float labelOffset = widget.getElevation() * barWidth / 100.0F;
      ArrayList valueSet = AxisIndex.expand(widget.getDataSet().getCategories(), widget.isUnlocked());
      int valueCount = valueSet.size();

      for (int groupIndex = 0; groupIndex < valueCount; groupIndex++) {
         ArrayList barList = new ArrayList();
         // The slot distance from the axis minimum, times groupWidth, plus half the elevation
         // offset.
         float groupOffset = AxisPainter.countUnits(
                 baseY,
                 AxisPainter.slotIndex(
                         baseY,
                         PointMath.toIndex(ValueMath.toNumber(valueSet.get(groupIndex))),
                         widget.isUnlocked()
                 ),
                 (int) headerBorder.getMinimum(),
                 widget.isUnlocked()
         ) * groupWidth + labelOffset / 2.0F;
         // Unlike drawRowsStackedSeven there is no per-series offset: all segments of this
         // category share barX.
         float barX = widget.getController().getMarginLeft() - groupOffset;
         List chartList = dataSet.getAllSeries();

         for (int chartIndex = 0; chartIndex < chartList.size(); chartIndex++) {
            SheetContext sheet = (SheetContext) chartList.get(chartIndex);
            int styleId = sheet.getIndex();
            PointList pointList = sheet.getChartCollection();
            int pointIndex;
            if (headerBorder.isReversed()) {
               pointIndex = valueCount - 1 - groupIndex;
            } else {
               pointIndex = groupIndex;
            }

            ChartPoint point = pointList.getPointAt(pointIndex);
            if (point != null && !point.isBlank() && !point.isErrorValue()) {
               double[] startHolder = new double[]{point.getNumericValue()};
               double[] endHolder = new double[]{0.0};
               // The stack bounds, height conversion and clamping follow drawColumnGroups.
               boolean overlap = PointRegistry.resolveStackedValue(startHolder, endHolder, chartList, chartIndex, pointIndex, leftBorder.getMaximum(), leftBorder.getMinimum());
               double stackStart = startHolder[0];
               double stackEnd = endHolder[0];
               if (overlap) {
                  double range = maxValue - minValue;
                  float startHeight = (float) (widget.getController().getHeight() * (stackStart / range));
                  float plotHeight = widget.getController().getHeight();
                  boolean reversed = leftBorder.isReversed();
                  float spanHeight = (float) (plotHeight * (stackEnd / range)) - startHeight;
                  float barStart;
                  if (reversed) {
                     barStart = baseline - spanHeight;
                     startHeight = -startHeight;
                  } else {
                     barStart = baseline + spanHeight;
                  }

                  float barEnd = startHeight + barStart;
                  if (barStart < widget.getController().getOriginY()) {
                     barStart = widget.getController().getOriginY();
                  }

                  if (barStart > widget.getController().getOriginY() + widget.getController().getHeight()) {
                     barStart = widget.getController().getOriginY() + widget.getController().getHeight();
                  }

                  if (barEnd < widget.getController().getOriginY()) {
                     barEnd = widget.getController().getOriginY();
                  }

                  if (barEnd > widget.getController().getOriginY() + widget.getController().getHeight()) {
                     barEnd = widget.getController().getOriginY() + widget.getController().getHeight();
                  }

                  float barLength = barEnd - barStart;
                  // Sorted insertion by end coordinate; the stack end value travels along as
                  // baseValue.
                  insertOrderedEntry(stackStart, new Object[]{point, barX, barStart, barLength, stackEnd}, barList, leftBorder);
                  FloatPoint labelPoint = computeBarRect(widget, barX, barWidth, barHeight, barStart, barLength);
                  BlobBuffer.add(placementList, new Object[]{styleId, pointIndex, labelPoint});
               }
            }
         }

         // The bars of a category are drawn in sorted order before the next category starts.
         for (int barIdx = 0; barIdx < barList.size(); barIdx++) {
            Object[] payload = (Object[]) barList.get(barIdx);
            drawBarShapeByType(context, (ChartPoint) payload[0], widget, (Float) payload[1], barWidth, barHeight, (Float) payload[2], (Float) payload[3], (Double) payload[4]);
         }

         barList.clear();
      }

      positionDataLabels(context, widget, placementList);
   }

   /**
    * Draws a round bar body between two elliptical rings: the top ring at originX with
    * thicknessFactor2, and the bottom ring at originX + barLength with thicknessFactor1. It fills
    * the visible side in angle slices with angle-dependent shading, then fills or traces the end
    * rings and draws the two side edges between the rings' extreme points. The ring points are
    * also appended to the point's outline and baseline lists.
    */
   private static void drawRadialSector(
           RenderContext context,
           ChartPoint point,
           Widget widget,
           float barX,
           float barWidth,
           float barHeight,
           float originX,
           float barLength,
           float thicknessFactor1,
           float thicknessFactor2
   ) throws Exception {
      ObjectHandle textLayout = point.getTextLayout();
      float limit = widget.getController().getCenterY();
      // Keys are whole degrees, and containsKey keeps the first point stored for a key, which
      // matters where mirrored keys meet at 90, 180 and 270.
      HashMap topPoints = new HashMap();
      HashMap bottomPoints = new HashMap();
      // Both rings share one centre, half a barWidth before barX.
      float slicePosition = barX - barWidth / 2.0F;

      // each ring holds one point per degree, keys 0..360
      for (int degree = 0; degree <= 90; degree++) {
         double radian = degree * 3.141592653589793 / 180.0;
         // For degree d the ring point lies sin(d) times the half-width sideways and cos(d) times
         // the scaled barHeight in depth; e.g. d 30 with barWidth 40, factor 1 and barHeight 20
         // gives 10 sideways and about 17.3 deep.
         float startDepth = (float) (barHeight * thicknessFactor2 * Math.cos(radian));
         double center = slicePosition;
         double startRadius = barWidth * thicknessFactor2 / 2.0F;
         float startLeft = (float) (center - Math.sin(radian) * startRadius);
         float startRight = (float) (startRadius * Math.sin(radian) + center);
         if (originX <= limit) {
            float gap = (limit - originX) * 2.0F;
            // Each step yields four mirrored points: keys 180 - d and 180 + d with slice code 0
            // (or 1 past the centre), and keys d and 360 - d with code 3 (or 2). The 91 steps
            // together cover keys 0 to 360.
            int key = 180 - degree;
            if (!topPoints.containsKey(key)) {
               topPoints.put(key, ChartLayout.slicePoint(widget, startLeft, gap, startDepth, 0));
            }

            key = degree + 180;
            if (!topPoints.containsKey(key)) {
               topPoints.put(key, ChartLayout.slicePoint(widget, startRight, gap, startDepth, 0));
            }

            if (!topPoints.containsKey(degree)) {
               topPoints.put(degree, ChartLayout.slicePoint(widget, startLeft, gap, startDepth, 3));
            }

            key = 360 - degree;
            if (!topPoints.containsKey(key)) {
               topPoints.put(key, ChartLayout.slicePoint(widget, startRight, gap, startDepth, 3));
            }
         } else {
            float gap = (originX - limit) * 2.0F;
            int key = 180 - degree;
            if (!topPoints.containsKey(key)) {
               topPoints.put(key, ChartLayout.slicePoint(widget, startLeft, gap, startDepth, 1));
            }

            key = degree + 180;
            if (!topPoints.containsKey(key)) {
               topPoints.put(key, ChartLayout.slicePoint(widget, startRight, gap, startDepth, 1));
            }

            if (!topPoints.containsKey(degree)) {
               topPoints.put(degree, ChartLayout.slicePoint(widget, startLeft, gap, startDepth, 2));
            }

            key = 360 - degree;
            if (!topPoints.containsKey(key)) {
               topPoints.put(key, ChartLayout.slicePoint(widget, startRight, gap, startDepth, 2));
            }
         }

         // The bottom ring repeats this at originX + barLength with thicknessFactor1.
         float endPosition = originX + barLength;
         float endDepth = (float) (barHeight * thicknessFactor1 * Math.cos(radian));
         double endRadius = barWidth * thicknessFactor1 / 2.0F;
         float endLeft = (float) (center - Math.sin(radian) * endRadius);
         float endRight = (float) (center + endRadius * Math.sin(radian));
         if (endPosition <= limit) {
            float gap = (limit - endPosition) * 2.0F;
            int key = 180 - degree;
            if (!bottomPoints.containsKey(key)) {
               bottomPoints.put(key, ChartLayout.slicePoint(widget, endLeft, gap, endDepth, 0));
            }

            key = degree + 180;
            if (!bottomPoints.containsKey(key)) {
               bottomPoints.put(key, ChartLayout.slicePoint(widget, endRight, gap, endDepth, 0));
            }

            if (!bottomPoints.containsKey(degree)) {
               bottomPoints.put(degree, ChartLayout.slicePoint(widget, endLeft, gap, endDepth, 3));
            }

            key = 360 - degree;
            if (!bottomPoints.containsKey(key)) {
               bottomPoints.put(key, ChartLayout.slicePoint(widget, endRight, gap, endDepth, 3));
            }
         } else {
            float gap = (endPosition - limit) * 2.0F;
            int key = 180 - degree;
            if (!bottomPoints.containsKey(key)) {
               bottomPoints.put(key, ChartLayout.slicePoint(widget, endLeft, gap, endDepth, 1));
            }

            key = degree + 180;
            if (!bottomPoints.containsKey(key)) {
               bottomPoints.put(key, ChartLayout.slicePoint(widget, endRight, gap, endDepth, 1));
            }

            if (!bottomPoints.containsKey(degree)) {
               bottomPoints.put(degree, ChartLayout.slicePoint(widget, endLeft, gap, endDepth, 2));
            }

            key = 360 - degree;
            if (!bottomPoints.containsKey(key)) {
               bottomPoints.put(key, ChartLayout.slicePoint(widget, endRight, gap, endDepth, 2));
            }
         }
      }

      // Keys 0 to 359 are appended in order, the top ring as outline points and the bottom ring as
      // baseline points; key 360 is left out.
      for (int degree = 0; degree < 360; degree++) {
         BlobBuffer.add(point.outlinePoints, topPoints.get(degree));
         BlobBuffer.add(point.baselinePoints, bottomPoints.get(degree));
      }

      FloatPoint[] highestHolder = new FloatPoint[]{null};
      FloatPoint[] lowestHolder = new FloatPoint[]{null};
      int[] highestKeyHolder = new int[]{0};
      int[] lowestKeyHolder = new int[]{0};
      // The extreme y points of the top ring and their keys bound the visible side; for the bottom
      // ring only the extreme points are kept.
      findPointExtremes(topPoints, highestHolder, lowestHolder, highestKeyHolder, lowestKeyHolder);
      FloatPoint topHighest = highestHolder[0];
      FloatPoint topLowest = lowestHolder[0];
      int topHighestKey = highestKeyHolder[0];
      int topLowestKey = lowestKeyHolder[0];
      FloatPoint[] bottomHighestHolder = new FloatPoint[]{null};
      FloatPoint[] bottomLowestHolder = new FloatPoint[]{null};
      findPointExtremes(bottomPoints, bottomHighestHolder, bottomLowestHolder, new int[]{0}, new int[]{0});
      FloatPoint bottomHighest = bottomHighestHolder[0];
      FloatPoint bottomLowest = bottomLowestHolder[0];
      // direction is the sign of barLength; zero-length bars get no side.
      int direction = barLength > 0.0F ? 1 : barLength == 0.0F ? 0 : -1;
      if (direction != 0) {
         // the visible side is filled in slices with shading that depends on the angle
         int rotation = widget.getRotation();
         // The side spans 180 degrees, from 90 - rotation to 270 - rotation; e.g. rotation 20
         // walks from 70 to 250.
         float firstAngle = 90 - rotation;
         float angle = firstAngle;
         while (true) {
            int lastKey = 270 - rotation;
            float lastAngle = lastKey;
            if (!(angle <= lastAngle)) {
               break;
            }

            // Keys use the angle modulo 360, truncated to a whole degree.
            int key = (int) (angle % 360.0F);
            FloatPoint startTop = (FloatPoint) topPoints.get(key);
            FloatPoint startBottom = (FloatPoint) bottomPoints.get(key);
            // The first slice starts at the rings' lowest points rather than the mapped ones, and
            // the last slice, below, ends at their highest points.
            if (angle == firstAngle) {
               startBottom = bottomLowest;
               startTop = topLowest;
            }

            float offsetAngle = angle - 90;
            // Slices are 7.5 degrees wide. They widen to 15 at offset 75, and at offset 30
            // (rotation up to 30) or 120 (rotation above 30).
            float baseStep = offsetAngle == 30.0F && rotation <= 30 || offsetAngle == 75.0F || offsetAngle == 120.0F && rotation > 30 ? 15.0F : 7.5F;
            float step;
            // The first slice takes rotation % 7.5 when that is non-zero, so later slices start on
            // multiples of 7.5; e.g. rotation 20 gives a 5 degree first slice from 70 to 75.
            if (angle != firstAngle || (step = rotation % 7.5F) == 0.0F) {
               step = baseStep;
            }

            float nextAngle = angle + step;
            int nextKey;
            // A slice that would pass the end angle stops at the end key.
            if (nextAngle > lastAngle) {
               nextKey = lastKey % 360;
            } else {
               nextKey = (int) (nextAngle % 360.0F);
            }

            FloatPoint endTop = (FloatPoint) topPoints.get(nextKey);
            FloatPoint endBottom = (FloatPoint) bottomPoints.get(nextKey);
            if (nextAngle >= lastAngle) {
               endBottom = bottomHighest;
               endTop = topHighest;
            }

            // The slice outline is the quad top start, top end, bottom end, bottom start.
            Path sidePath = new Path();
            int stepSize = (int) step;
            int arcLength = stepSize + 1;
            FloatPoint[] topArc = new FloatPoint[arcLength];
            ArrayUtil.populate(topArc);
            int arcStart = (int) angle;
            int arcEnd = arcStart + stepSize;
            int arcIdx = 0;
            for (int arcKey = arcStart; arcKey <= arcEnd; arcKey++) {
               topArc[arcIdx] = (FloatPoint) topPoints.get(arcKey % 360);
               arcIdx++;
            }

            sidePath.addSegment(startTop, endTop);
            sidePath.addSegment(endTop, endBottom);
            FloatPoint[] bottomArc = new FloatPoint[arcLength];
            ArrayUtil.populate(bottomArc);
            arcIdx = 0;
            for (int arcKey = arcEnd; arcKey >= arcStart; arcKey--) {
               bottomArc[arcIdx] = (FloatPoint) bottomPoints.get(arcKey % 360);
               arcIdx++;
            }

            sidePath.addSegment(endBottom, startBottom);
            sidePath.addSegment(startBottom, startTop);
            // Shade rises linearly with the offset up to 1 at 30 degrees (rotation 0 to 30) or at
            // 120 degrees (other rotations), then falls. For example, rotation 0 with offset 0
            // gives 0.9166667, and offset 90 gives 1.0833334 - 0.25 = 0.8333334.
            float shade;
            if (rotation >= 0 && rotation <= 30) {
               if (!(offsetAngle <= 30.0F)) {
                  shade = 1.0833334F - offsetAngle / 180.0F * 0.5F;
               } else {
                  shade = offsetAngle / 180.0F * 0.5F + 0.9166667F;
               }
            } else if (!(offsetAngle <= 120.0F)) {
               shade = 1.3333334F - offsetAngle / 180.0F * 0.5F;
            } else {
               shade = offsetAngle / 180.0F * 0.5F + 0.6666666F;
            }

            // An exact 1.0 is lowered to 0.98888889.
            if (shade == 1.0F) {
               shade -= 0.011111111F;
            }

            // A pen built from the shaded shape strokes the four slice edges before the shape
            // fills the quad; both are disposed after each slice.
            Shape sideShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(sidePath), shade);
            DrawingPen sideStroke = new DrawingPen(sideShape);
            context.drawLine(sideStroke, startTop, startBottom);
            context.drawLine(sideStroke, endTop, endBottom);
            context.drawLine(sideStroke, endBottom, startBottom);
            context.drawLine(sideStroke, startTop, endTop);
            context.drawFrame(sideShape, sidePath);
            sideStroke.dispose();
            if (sideShape != null) {
               sideShape.dispose();
            }

            // Advances by step; the two 7.5 terms cancel.
            angle = angle + (step - 7.5F) + 7.5F;
         }
      }

      DrawingPen canvas = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

      try {
         // Both arrays hold the 361 ring points for keys 0 to 360, in key order.
         FloatPoint[] topRing = new FloatPoint[topPoints.size()];
         FloatPoint[] bottomRing = new FloatPoint[bottomPoints.size()];
         ArrayUtil.populate(topRing);
         ArrayUtil.populate(bottomRing);

         for (int degree = 0; degree <= 360; degree++) {
            topRing[degree] = (FloatPoint) topPoints.get(degree);
            bottomRing[degree] = (FloatPoint) bottomPoints.get(degree);
         }

         Path topPath = new Path();
         topPath.addPoints(topRing);
         Path bottomPath = new Path();
         bottomPath.addPoints(bottomRing);
         // With rotation, the end faces are filled. A positive length fills the bottom ring at
         // shade 0.7 and traces the top ring's arc between its extreme keys. A negative length
         // fills the top ring at shade 0, with the image sized from the bottom ring, and traces
         // the bottom points between the same keys. A zero length fills the top ring at 0.7.
         if (widget.getRotation() != 0) {
            if (direction > 0) {
               Shape imageShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(bottomPath), 0.7F);
               try {
                  context.drawFrame(imageShape, bottomPath);
               } finally {
                  if (imageShape != null) {
                     imageShape.release();
                  }
               }

               context.clipPath(canvas, bottomPath);
               ChartLayout.drawArc(context, topHighestKey, topLowestKey, topPoints, canvas);
            } else if (barLength < 0.0F) {
               Shape imageShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(bottomPath), 0.0F);
               try {
                  context.drawFrame(imageShape, topPath);
               } finally {
                  if (imageShape != null) {
                     imageShape.release();
                  }
               }

               context.clipPath(canvas, topPath);
               ChartLayout.drawArc(context, topHighestKey, topLowestKey, bottomPoints, canvas);
            } else {
               Shape imageShape = PageImages.createScaledImage(textLayout, Bounds.fromPath(bottomPath), 0.7F);
               try {
                  context.drawFrame(imageShape, topPath);
               } finally {
                  if (imageShape != null) {
                     imageShape.release();
                  }
               }

               context.clipPath(canvas, topPath);
            }
         } else {
            // Without rotation, each ring is drawn as a single segment between its lowest and
            // highest points.
            context.drawSegment(canvas, topLowest, topHighest);
            context.drawSegment(canvas, bottomLowest, bottomHighest);
         }

         // Bars with length get the two outer side edges joining the rings' extreme points.
         if (direction != 0) {
            context.drawSegment(canvas, topLowest, bottomLowest);
            context.drawSegment(canvas, topHighest, bottomHighest);
         }
      } finally {
         if (canvas != null) {
            canvas.dispose();
         }
      }
   }

   /**
    * Value-positioned counterpart of drawColumnGroupsAlt (header scale mode 2). Categories take
    * their slot from their value, and all series of a category share barX. Each segment is its
    * fitBounds range as a percent of the index sum, scaled to the controller height.
    */
   private static void drawRowsRadialAlt(
           RenderContext context,
           Widget widget,
           float baseline,
           double thresholdArg
   ) throws Exception {
      DataSet dataSet = widget.getDataSet();
      ChartAxis leftBorder = widget.peekLeftBorder();
      ChartAxis headerBorder = widget.peekHeaderBorder();
      ArrayList placementList = new ArrayList();
      int maxYValue = (int) headerBorder.getMaximum();
      int minYValue = (int) headerBorder.getMinimum();
      int baseY = headerBorder.getTickCount();
      // Slots are units plus one, e.g. 4 units give 5 slots.
      int stepCount = AxisPainter.countUnits(baseY, maxYValue, minYValue, widget.isUnlocked()) + 1;
      float groupWidth = widget.getController().getTargetWidth() / stepCount;
      double maxValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMaximum()) : leftBorder.getMaximum();
      double minValue = leftBorder.isLogScale() ? ArrayUtil.log10(leftBorder.getMinimum()) : leftBorder.getMinimum();
      if (leftBorder.isLogScale()) {
         ArrayUtil.log10(thresholdArg);
      }

      float barWidth = widget.getController().computeSpacing(true, stepCount, 1);
      float barHeight = widget.getController().getInnerWidth();
      float labelOffset = widget.getElevation() * barWidth / 100.0F;
      ArrayList valueSet = AxisIndex.expand(widget.getDataSet().getCategories(), widget.isUnlocked());
      int valueCount = valueSet.size();

      for (int groupIndex = 0; groupIndex < valueCount; groupIndex++) {
         ArrayList barList = new ArrayList();
         float groupOffset = AxisPainter.countUnits(
                 baseY,
                 AxisPainter.slotIndex(
                         baseY,
                         PointMath.toIndex(ValueMath.toNumber(valueSet.get(groupIndex))),
                         widget.isUnlocked()
                 ),
                 (int) headerBorder.getMinimum(),
                 widget.isUnlocked()
         ) * groupWidth + labelOffset / 2.0F;
         // Every series of this category starts from the same x.
         float barX = widget.getController().getMarginLeft() - groupOffset;
         List chartList = dataSet.getAllSeries();

         for (int chartIndex = 0; chartIndex < chartList.size(); chartIndex++) {
            SheetContext sheet = (SheetContext) chartList.get(chartIndex);
            int styleId = sheet.getIndex();
            PointList pointList = sheet.getChartCollection();
            int pointIndex;
            if (headerBorder.isReversed()) {
               pointIndex = valueCount - 1 - groupIndex;
            } else {
               pointIndex = groupIndex;
            }

            ChartPoint point = pointList.getPointAt(pointIndex);
            if (point != null && !point.isBlank() && !point.isErrorValue()) {
               // A zero sum at this index skips the point.
               double valSum = PointRegistry.sumAt(chartList, pointIndex);
               if (valSum != 0.0) {
                  double barValue = point.getNumericValue();
                  double[] startHolder = new double[]{barValue};
                  double[] endHolder = new double[]{barValue};
                  // fitBounds rewrites the holders, which both start at the point value, and
                  // returns false when the point is to be skipped.
                  boolean overlap = PointRegistry.fitBounds(startHolder, endHolder, chartList, chartIndex, pointIndex, leftBorder, valSum);
                  double stackStart = startHolder[0];
                  double stackEnd = endHolder[0];
                  if (overlap) {
                     double range = maxValue - minValue;
                     // Same percent-of-sum heights as drawColumnGroupsAlt, with only the order of
                     // the multiplication changed.
                     float startHeight = (float) (stackStart * 100.0 / valSum / range * widget.getController().getHeight());
                     float endHeight = (float) (100.0 * stackEnd / valSum / range * widget.getController().getHeight());
                     boolean reversed = leftBorder.isReversed();
                     float spanHeight = endHeight - startHeight;
                     float barStart;
                     if (reversed) {
                        barStart = baseline - spanHeight;
                        startHeight = -startHeight;
                     } else {
                        barStart = baseline + spanHeight;
                     }

                     float barEnd = startHeight + barStart;
                     if (barStart < widget.getController().getOriginY()) {
                        barStart = widget.getController().getOriginY();
                     }

                     if (barStart > widget.getController().getOriginY() + widget.getController().getHeight()) {
                        barStart = widget.getController().getOriginY() + widget.getController().getHeight();
                     }

                     if (barEnd < widget.getController().getOriginY()) {
                        barEnd = widget.getController().getOriginY();
                     }

                     if (barEnd > widget.getController().getOriginY() + widget.getController().getHeight()) {
                        barEnd = widget.getController().getOriginY() + widget.getController().getHeight();
                     }

                     float barLength = barEnd - barStart;
                     // Entries are sorted by end coordinate and drawn after every series of the
                     // category is placed.
                     insertOrderedEntry(stackStart, new Object[]{point, barX, barStart, barLength, stackEnd}, barList, leftBorder);
                     FloatPoint labelPoint = computeBarRect(widget, barX, barWidth, barHeight, barStart, barLength);
                     BlobBuffer.add(placementList, new Object[]{styleId, pointIndex, labelPoint});
                  }
               }
            }
         }

         for (int barIdx = 0; barIdx < barList.size(); barIdx++) {
            Object[] payload = (Object[]) barList.get(barIdx);
            drawBarShapeByType(context, (ChartPoint) payload[0], widget, (Float) payload[1], barWidth, barHeight, (Float) payload[2], (Float) payload[3], (Double) payload[4]);
         }

         barList.clear();
      }

      // All collected labels are drawn after the last category.
      positionDataLabels(context, widget, placementList);
   }
}
