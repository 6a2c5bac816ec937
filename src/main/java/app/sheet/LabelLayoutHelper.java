/*
 * Maps each point of a chart series to plot-area coordinates, attaches x and y error-bar shapes to
 * the series' error data, and collects label requests for points whose renderer asks for them.
 * Axis bounds move to log10 where an axis is logarithmic. Category values are then scaled by the
 * plot width, and values by the plot height relative to baseY. The positions list keeps one entry
 * per index, null for skipped points, and feeds the grouping and marker drawing calls.
 */
package app.sheet;

import java.util.ArrayList;

import geom2.FloatPoint;
import geom2.IntRect;
import app.sheet.BlobBuffer;
import geom2.DrawingPen;

final class LabelLayoutHelper {
   static ArrayList layoutLabels(RenderContext canvas, SheetContext series, IntRect plotArea, float baseY, double baseValue, int count) {
      ArrayList labels = new ArrayList();
      Widget chart = series.getWorkbook();
      ChartAxis categoryAxis;
      ChartAxis valueAxis;
      // Write mode 1 lays out against the header and left borders; any other mode uses the footer
      // and right borders.
      if (series.getWriteMode() == 1) {
         categoryAxis = chart.peekHeaderBorder();
         valueAxis = chart.peekLeftBorder();
      } else {
         categoryAxis = chart.peekFooterBorder();
         valueAxis = chart.peekRightBorder();
      }

      double valueMin = valueAxis.isLogScale() ? ArrayUtil.log10(valueAxis.getMinValue()) : valueAxis.getMinValue();
      double valueMax = valueAxis.isLogScale() ? ArrayUtil.log10(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
      // baseValue is put on the same log10 scale as the value-axis bounds, so valueDelta below is
      // in axis units.
      baseValue = valueAxis.isLogScale() ? ArrayUtil.log10(baseValue) : baseValue;
      double categoryMin = categoryAxis.isLogScale() ? ArrayUtil.log10(categoryAxis.getMinValue()) : categoryAxis.getMinValue();
      double categoryMax = categoryAxis.isLogScale() ? ArrayUtil.log10(categoryAxis.getMaxValue()) : categoryAxis.getMaxValue();
      series.isSmartTags();
      series.getNumberFormat();
      series.getAlignmentStyle();
      series.getHeaderCells();
      series.getFooterCells();
      int width = plotArea.getWidth();
      PointList points = series.getChartCollection();
      double categoryRange = categoryMax - categoryMin;
      boolean categorical = categoryAxis.hasMaxLimit();
      // This is pixels per category unit; for example, width 400 over a range of 0 to 4 gives 100.
      double step = (double)width / categoryRange;
      // An axis with a maximum limit overrides count with that maximum. A cross-between axis
      // divides by range + 1 and shifts each point half a slot, so 400 / 5 = 80 and anchor 2 lands
      // at 160 + 40 = 200.
      if (categorical) {
         count = (int)categoryAxis.getMaxValue();
         if (categoryAxis.isCrossBetween()) {
            step = (double)plotArea.getWidth() / (categoryRange + 1.0D);
         }
      }

      ArrayList positions = new ArrayList();
      ArrayList indices = new ArrayList();

      for(int index = 0; index < count; ++index) {
         ChartPoint point = points.getPointAt(index);
         // Blank or error points still add a null position and their index, so both lists stay
         // aligned with point indices.
         if (point != null && !point.isBlank() && !point.isBlank() && !point.isErrorValue()) {
            float pointStep = (float)step;
            double offsetX = pointStep * (point.getAnchorValue() - categoryMin);
            if (categoryAxis.isCrossBetween()) {
               offsetX += (double)(pointStep / 2.0F);
            }

            double x;
            // A reversed category axis measures the offset leftward from the right edge of the
            // plot area.
            if (categoryAxis.isReversed()) {
               x = (double)plotArea.getXPos() + (double)plotArea.getWidth() - offsetX;
            } else {
               x = (double)plotArea.getXPos() + offsetX;
            }

            double valueDelta = point.getNumericValue() - baseValue;
            double valueRange = valueMax - valueMin;
            // Positive deltas move up the screen unless the value axis is reversed, because the
            // offset is subtracted from baseY.
            double offsetY = valueDelta / valueRange * (double)plotArea.getHeight();
            SeriesData xErrors = series.getWritableAltFormat();
            FloatPoint anchor = new FloatPoint((float)x, baseY);
            double xMinus = 0.0D;
            double xPlus = 0.0D;
            float xMinusWidth;
            float xPlusWidth;
            if (xErrors != null) {
               // Level 0 reads per-point minus and plus amounts from the suffix and prefix lists
               // when they have an entry at this index. Level 1 uses one fixed amount on both
               // sides. Level 2 takes a percentage of the category value, so scale 10 and anchor
               // 50 give 5. Any other level leaves both amounts at 0.
               switch(xErrors.getLevel()) {
               case 0:
                  if (xErrors.getSuffixList().size() > index) {
                     xMinus = xErrors.toNumber(xErrors.getSuffixList().get(index));
                  }

                  if (xErrors.getPrefixList().size() > index) {
                     xPlus = xErrors.toNumber(xErrors.getPrefixList().get(index));
                  }
                  break;
               case 1:
                  xMinus = xErrors.getScale();
                  xPlus = xMinus;
                  break;
               case 2:
                  xMinus = xErrors.getScale() * point.getAnchorValue() / 100.0D;
                  xPlus = xMinus;
               }

               // Error amounts become pixels through the same width per category unit as the point
               // positions.
               double minusRatio = xMinus / categoryRange;
               xMinusWidth = (float)((double)plotArea.getWidth() * minusRatio);
               xPlusWidth = (float)((double)plotArea.getWidth() * (xPlus / categoryRange));
               if (!valueAxis.isReversed()) {
                  anchor.setY(anchor.getY() - (float)offsetY);
               } else {
                  anchor.setY(anchor.getY() + (float)offsetY);
               }
            } else {
               xMinusWidth = 0.0F;
               xPlusWidth = 0.0F;
            }

            if (xErrors != null) {
               xErrors.addShape(anchor, xMinusWidth, xPlusWidth);
            }

            double yMinus = 0.0D;
            double yPlus = 0.0D;
            SeriesData yErrors = series.getCellFormat();
            float yMinusHeight;
            float yPlusHeight;
            if (yErrors != null) {
               // The same three levels apply as for x, but level 2 takes a percentage of the
               // numeric value and heights scale by the value range.
               switch(yErrors.getLevel()) {
               case 0:
                  if (yErrors.getSuffixList().size() > index) {
                     yMinus = yErrors.toNumber(yErrors.getSuffixList().get(index));
                  }

                  if (yErrors.getPrefixList().size() > index) {
                     yPlus = yErrors.toNumber(yErrors.getPrefixList().get(index));
                  }
                  break;
               case 1:
                  yMinus = yErrors.getScale();
                  yPlus = yMinus;
                  break;
               case 2:
                  yMinus = yErrors.getScale() * point.getNumericValue() / 100.0D;
                  yPlus = yMinus;
               }

               yMinusHeight = (float)yMinus / (float)valueRange * (float)plotArea.getHeight();
               yPlusHeight = (float)yPlus / (float)valueRange * (float)plotArea.getHeight();
            } else {
               yMinusHeight = 0.0F;
               yPlusHeight = 0.0F;
            }

            if (yErrors != null) {
               yErrors.addShape(anchor, yMinusHeight, yPlusHeight);
            }

            double endY;
            if (!valueAxis.isReversed()) {
               endY = baseY - offsetY;
            } else {
               endY = baseY + offsetY;
            }

            FloatPoint position = new FloatPoint((float)x, (float)endY);
            BlobBuffer.add(positions, position);
            BlobBuffer.add(indices, index);
            if (point.getShapeRenderer().needsEscape()) {
               // Each label request is an array of the series index, point index, position and
               // category axis.
               BlobBuffer.add(labels, new Object[]{series.getIndex(), index, position, categoryAxis});
            }
         } else {
            BlobBuffer.add(positions, (Object)null);
            BlobBuffer.add(indices, index);
         }
      }

      DrawingPen strokeStyle = StrokeRenderer.createStrokeStyle(series.getRowFillStyle());
      ChartLayout.groupCloseLabels(canvas, series, positions, indices, strokeStyle, plotArea);
      ChartLayout.drawVisibleMarkers(canvas, series, positions, plotArea);
      // The pen is disposed only after both drawing calls have used it.
      strokeStyle.dispose();
      return labels;
   }
}
