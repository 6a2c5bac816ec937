/*
 * Computes pixel positions for the points of area chart series and draws them: 2D plain, stacked
 * and percent-stacked areas, and 3D ribbons and 3D stacks. Each entry method picks its axis pair
 * from the series write mode and hands off to a date-axis variant when the category axis is in
 * scale mode 2. Otherwise it maps each point value to a y coordinate inside the plot rectangle and
 * collects the results in parallel lists of points and point ids. The drawing helpers
 * (drawAreaSegments, drawStackedAreas, drawRibbons, drawConnectors) then record bounds and outline
 * and baseline points on each ChartPoint, fill and stroke the polygons, and append label entries
 * to a list the caller passes in. The 2D helpers save and reset canvas state, set a clip, and
 * clear the clip with setClip(null) when they finish.
 */
package app.sheet;
import geom2.Bounds;

import app.util.Files;
import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;

import java.util.ArrayList;
import java.util.List;

/** Lays out and draws the points, fills and labels of area chart series in 2D and 3D. */
final class ChartSeriesLayout {

  /**
   * Builds the points of a plain area series and draws it.
   */
  static ArrayList buildColumnPoints(RenderContext canvas, Widget chart, SheetContext series, IntRect rect, float floor, double minValue, int count) throws Exception {
    // Starts empty; drawAreaSegments fills it with label entries of the form {series index, point
    // id, position, axis}. With fewer than two categories it is returned empty and nothing is
    // drawn or recorded.
    ArrayList list = new ArrayList<>();
    if (count < 2) {
      return list;
    }
    ChartAxis secAxis;
    ChartAxis mainAxis;
    // Write mode 1 pairs the series with the primary category and value axes; any other mode uses
    // the secondary pair. Every later position, range and reversal test reads from the pair chosen
    // here.
    if (series.getWriteMode() == 1) {
      secAxis = chart.getCategoryAxis();
      mainAxis = chart.getValueAxis();
    } else {
      secAxis = chart.getSecondaryCategoryAxis();
      mainAxis = chart.getSecondaryValueAxis();
    }
    // A category axis in scale mode 2 sends the whole series to buildColumnPointsByIndex, which
    // places points by their category values instead of by slot number. minValue is narrowed to
    // float on the way.
    if (secAxis.getScaleMode() == 2) {
      return buildColumnPointsByIndex(canvas, chart, series, rect, floor, (float) minValue);
    }
    chart.getDataSet().getCount();
    // On a logarithmic value axis the axis bounds and minValue are moved into log10 space, and
    // each point value is logged again where its height is computed, so heights follow orders of
    // magnitude. Example: min 1, max 1000 and minValue 1 give a range of 3, and a value of 100
    // maps to (2 - 0) / 3, two thirds of the rect height.
    boolean logarithmic = mainAxis.isLogarithmic();
    double axisMax = mainAxis.getMaximum();
    if (logarithmic) {
      axisMax = ArrayUtil.log10(axisMax);
    }
    boolean logarithmicMin = mainAxis.isLogarithmic();
    double axisMin = mainAxis.getMinimum();
    if (logarithmicMin) {
      axisMin = ArrayUtil.log10(axisMin);
    }
    if (mainAxis.isLogarithmic()) {
      minValue = ArrayUtil.log10(minValue);
    }
    // Passed through to drawAreaSegments: when the flag is set, it strokes a line in this style
    // from each interior point down to the floor.
    boolean markers = series.isSmartTags();
    LeaderLine marker = series.getNumberFormat();
    // With a max limit on the category axis, its maximum replaces count, so the loop walks that
    // many slots whatever the number of stored points.
    if (secAxis.hasMaxLimit()) {
      count = (int) secAxis.getMaximum();
    }
    int slotCount;
    // Points that sit on tick marks (not cross-between and chart not locked) span count - 1 gaps,
    // clamped to 1 so a single point cannot divide by zero. Otherwise each point gets a full slot
    // and is centred in it. Example: width 300 and count 4 give gaps of 100 on ticks (x at 0, 100,
    // 200, 300) or slots of 75 when centred (x at 37.5, 112.5, ...).
    if (!secAxis.isCrossBetween() && !chart.isLocked()) {
      slotCount = count - 1;
      if (slotCount == 0) {
        slotCount = 1;
      }
    } else {
      slotCount = count;
    }
    double slotWidth = (double) rect.getWidth() / slotCount;
    series.getIndex();
    // Three parallel lists: pixel positions, the slot number registered with each position, and
    // the slot numbers of null points, which drawAreaSegments uses to break the fill into runs.
    ArrayList allPoints = new ArrayList<>();
    ArrayList pointIds = new ArrayList<>();
    ArrayList emptySlots = new ArrayList<>();
    PointList elements = series.getChartCollection();
    // The sign trackers start at their not-seen values (negativeSign 1, positiveSign -1). Each
    // flips once a negative or a positive value is met, and the pair is reduced to a sign code
    // after the loop.
    int negativeSign = 1;
    int positiveSign = -1;
    for (int slot = 0; slot < count; slot++) {
      ChartPoint el = elements.getPointAt(slot);
      // The x offset is the slot number times slotWidth, rounded to float before the multiply,
      // plus half a slot when points are centred between ticks.
      double offset = (float) slotWidth * slot;
      if (secAxis.isCrossBetween() || chart.isLocked()) {
        offset += (double) (float) (slotWidth / 2.0);
      }
      double xPos;
      // A reversed category axis measures the offset back from the right edge. Example: rect x 10,
      // width 300 and offset 50 give x 260 instead of 60.
      if (secAxis.isReversed()) {
        xPos = rect.getX() + rect.getWidth() - offset;
      } else {
        xPos = rect.getX() + offset;
      }
      // Non-blank points are plotted. Null points are kept at the floor and listed in emptySlots,
      // which ends a fill run. Blank but present points sit on the floor.
      if (el != null && !el.isBlank()) {
        double firstValue = el.getNumericValue();
        double minusValue = 0.0;
        // Because of the else-if, a positive value never reaches the negative test; a value cannot
        // be both, so each tracker still flips on the first value of its sign.
        if (firstValue > 0.0 && positiveSign != 1) {
          positiveSign = 1;
        } else if (el.getNumericValue() < 0.0 && negativeSign != -1) {
          negativeSign = -1;
        }
        // The height is (value - minValue) / axis range * rect height, taken upward from the
        // floor, or downward on a reversed value axis. Example: floor 400, height 300, axis
        // 0..100, minValue 0 and value 25 give 75 px, so y is 325.
        double base = floor;
        double val = el.getNumericValue();
        double axisRange = axisMax - axisMin;
        double normalized = ((logarithmic ? ArrayUtil.log10(val) : val) - minValue) / axisRange * rect.getHeight();
        double yPos = !mainAxis.isReversed() ? base - normalized : base + normalized;
        FloatPoint pt = new FloatPoint((float) xPos, (float) yPos);
        // When the row fill style is hidden and the last point lies within 1 px of the rect's
        // right edge, it is moved 1 px to the right.
        if (!series.getRowFillStyle().isVisible() && slot == count - 1 && rect.getRight() - pt.getX() <= 1.0F) {
          pt.setX(pt.getX() + 1.0F);
        }
        // The slot number is registered beside the point. drawAreaSegments fetches the ChartPoint
        // for each registered position through the id stored at the same index.
        PointRegistry.register(pt, allPoints, pointIds, slot);
        // Extent rules by mode. Mode 0 reads per-slot plus and minus values from the suffix and
        // prefix lists. Mode 1 uses getScale() for both. Mode 2 uses getScale() percent of the
        // value (scale 10, value 50 gives 5). Any other mode leaves both at 0.
        SeriesData seriesData = series.getCellFormat();
        float offsetX = 0.0F;
        float offsetY;
        if (seriesData != null) {
          int valueMode = seriesData.getMode();
          double plusValue;
          if (valueMode != 0) {
            if (valueMode != 1) {
              if (valueMode == 2) {
                minusValue = seriesData.getScale() * val / 100.0;
              }
            } else {
              minusValue = seriesData.getScale();
            }
            plusValue = minusValue;
          } else {
            // Missing list entries for this slot count as 0, so short suffix or prefix lists do
            // not fail.
            plusValue = seriesData.getSuffixList().size() > slot ? seriesData.toNumber(seriesData.getSuffixList().get(slot)) : 0.0;
            if (seriesData.getPrefixList().size() > slot) {
              minusValue = seriesData.toNumber(seriesData.getPrefixList().get(slot));
            }
          }
          // Both extents become vertical pixel lengths through the same axis range as the point,
          // which is the log range on a logarithmic axis. Example: plus 5, range 100, height 300
          // gives 15 px. offsetX carries the plus extent and offsetY the minus extent.
          float range = (float) axisRange;
          offsetX = (float) plusValue / range * rect.getHeight();
          offsetY = rect.getHeight() * ((float) minusValue / range);
        } else {
          offsetY = 0.0F;
        }
        if (seriesData != null) {
          seriesData.addShape(pt, offsetX, offsetY);
        }
      } else if (el == null) {
        // Only null points are listed in emptySlots. drawAreaSegments compares these numbers with
        // list positions, which match because one point is registered per slot in slot order.
        BlobBuffer.add(emptySlots, slot);
        PointRegistry.register(new FloatPoint((float) xPos, floor), allPoints, pointIds, slot);
      } else {
        // A blank but present point sits on the floor and is not listed in emptySlots, so it stays
        // inside its fill run and pulls the outline down to the floor.
        PointRegistry.register(new FloatPoint((float) xPos, floor), allPoints, pointIds, slot);
      }
    }
    // Sign code: 1 when a positive value was seen and no negative one, 2 when only negatives were
    // seen, 3 when both were seen, and 0 when every value was zero, blank or null.
    int sign = 0;
    if (positiveSign > 0 && negativeSign > 0) {
      sign = 1;
    } else if (positiveSign < 0 && negativeSign < 0) {
      sign = 2;
    } else if (positiveSign > 0 && negativeSign < 0) {
      sign = 3;
    }
    // Records point bounds, fills the runs, draws markers and appends label entries to list, which
    // is then returned.
    drawAreaSegments(canvas, series, allPoints, pointIds, emptySlots, floor, markers, marker, list, secAxis, rect, sign);
    return list;
  }

  /**
   * Builds the points of a plain area series on a date axis and draws it.
   */
  private static ArrayList buildColumnPointsByIndex(RenderContext canvas, Widget chart, SheetContext series, IntRect rect, float floor, float minValue) throws Exception {
    // Filled by drawAreaSegments with label entries and returned to buildColumnPoints' caller.
    ArrayList list = new ArrayList<>();
    int orientation = series.getWriteMode();
    chart.getDataSet().getCount();
    ArrayList allXValues;
    ChartAxis secAxis;
    ChartAxis mainAxis;
    // As in buildColumnPoints, write mode 1 selects the primary axes; here it also chooses the
    // primary or secondary category values that position the points.
    if (orientation == 1) {
      secAxis = chart.getCategoryAxis();
      mainAxis = chart.getValueAxis();
      allXValues = chart.getDataSet().getCategories();
    } else {
      secAxis = chart.getSecondaryCategoryAxis();
      mainAxis = chart.getSecondaryValueAxis();
      allXValues = chart.getDataSet().getSecondaryCategories();
    }
    // One entry per category value; the list size sets how many points are visited, and each entry
    // is turned into that point's slot.
    ArrayList allIndexes = AxisIndex.expand(allXValues, chart.isUnlocked());
    // This path applies no logarithm: axis min and max are used as read.
    double axisMin = mainAxis.getMinimum();
    double axisMax = mainAxis.getMaximum();
    boolean markers = series.isSmartTags();
    LeaderLine marker = series.getNumberFormat();
    int size = allIndexes.size();
    // Tick count, axis start and axis end, truncated to whole numbers, feed the AxisPainter unit
    // counts that size and place the slots.
    int baseUnit = secAxis.getTickCount();
    int axisStart = (int) secAxis.getMinimum();
    int axisEnd = (int) secAxis.getMaximum();
    int slotCount;
    // On ticks, the slot count is the number of units between axis start and end, clamped to 1;
    // centred layout adds one slot. Example: 10 units give 10 slots on ticks or 11 when centred.
    if (!secAxis.isCrossBetween() && !chart.isLocked()) {
      slotCount = AxisPainter.countUnits(baseUnit, axisEnd, axisStart, chart.isUnlocked());
      if (slotCount == 0) {
        slotCount = 1;
      }
    } else {
      slotCount = AxisPainter.countUnits(baseUnit, axisEnd, axisStart, chart.isUnlocked()) + 1;
    }
    double slotWidth = (double) rect.getWidth() / slotCount;
    series.getIndex();
    ArrayList allPoints = new ArrayList<>();
    ArrayList pointIds = new ArrayList<>();
    ArrayList emptySlots = new ArrayList<>();
    // The loop index is both the point index in the series and the id registered with its
    // position.
    for (int index = 0; index < size; index++) {
      ChartPoint pf = series.getChartCollection().getPointAt(index);
      // The category value is mapped to a slot, and the x offset is the number of units from axis
      // start to that slot times slotWidth.
      int slot = AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(allIndexes.get(index))), chart.isUnlocked());
      float slotStartPx = (float) (AxisPainter.countUnits(baseUnit, slot, axisStart, chart.isUnlocked()) * slotWidth);
      AxisPainter.countUnits(baseUnit, AxisPainter.addUnits(secAxis.getTickCount(), secAxis.getTickCount(), (int) secAxis.getMajorUnit(), slot, chart.isUnlocked()), slot, chart.isUnlocked());
      if (secAxis.isCrossBetween() || chart.isLocked()) {
        slotStartPx += (float) (slotWidth / 2.0);
      }
      float xPos;
      // A reversed category axis mirrors the offset from the right edge, as in buildColumnPoints.
      if (secAxis.isReversed()) {
        xPos = rect.getX() + rect.getWidth() - slotStartPx;
      } else {
        xPos = rect.getX() + slotStartPx;
      }
      if (pf != null && !pf.isBlank()) {
        float yVal = (float) pf.getNumericValue();
        // Height is (value - minValue) / (axis max - axis min) * rect height in float. Example:
        // value 30, minValue 10, axis 0..80, height 160 gives 40 px above the floor.
        float rangeSlot = (float) ((yVal - minValue) / (axisMax - axisMin) * rect.getHeight());
        float yPos = !mainAxis.isReversed() ? floor - rangeSlot : rangeSlot + floor;
        FloatPoint pt = new FloatPoint(xPos, yPos);
        PointRegistry.register(pt, allPoints, pointIds, index);
        SeriesData seriesData = series.getCellFormat();
        float offsetX = 0.0F;
        float offsetY;
        // Extents follow the same mode rules as buildColumnPoints, converted to pixels with the
        // axis range read again from mainAxis.
        if (seriesData != null) {
          int valueMode = seriesData.getMode();
          double minusValue;
          double plusValue;
          if (valueMode != 0) {
            if (valueMode != 1) {
              if (valueMode != 2) {
                minusValue = 0.0;
                plusValue = 0.0;
              } else {
                plusValue = seriesData.getScale() * yVal / 100.0;
                minusValue = plusValue;
              }
            } else {
              plusValue = seriesData.getScale();
              minusValue = plusValue;
            }
          } else {
            if (seriesData.getSuffixList().size() > index) {
              plusValue = seriesData.toNumber(seriesData.getSuffixList().get(index));
            } else {
              plusValue = 0.0;
            }
            minusValue = seriesData.getPrefixList().size() > index ? seriesData.toNumber(seriesData.getPrefixList().get(index)) : 0.0;
          }
          float ratio = (float) plusValue / (float) (mainAxis.getMaximum() - mainAxis.getMinimum());
          offsetX = rect.getHeight() * ratio;
          offsetY = (float) minusValue / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
        } else {
          offsetY = 0.0F;
        }
        if (seriesData != null) {
          seriesData.addShape(pt, offsetX, offsetY);
        }
      } else if (pf == null) {
        // Null points are listed by loop index, which is also their position in allPoints, so
        // drawAreaSegments ends a fill run there.
        BlobBuffer.add(emptySlots, index);
        PointRegistry.register(new FloatPoint(xPos, floor), allPoints, pointIds, index);
      } else {
        PointRegistry.register(new FloatPoint(xPos, floor), allPoints, pointIds, index);
      }
    }
    // The sign argument is fixed at 1 on this path; no sign tracking is done.
    drawAreaSegments(canvas, series, allPoints, pointIds, emptySlots, floor, markers, marker, list, secAxis, rect, 1);
    return list;
  }

  /**
   * Builds the points of a stacked area series and draws it on top of the series below.
   */
  static ArrayList buildLinePoints(RenderContext canvas, Widget chart, SheetContext series, IntRect rect, float floor, int count) throws Exception {
    // Collects label entries from drawStackedAreas; with fewer than two categories it is returned
    // empty.
    ArrayList list = new ArrayList<>();
    if (count < 2) {
      return list;
    }
    // The write mode picks the axes and also filters the series that stack with this one.
    int orientation = series.getWriteMode();
    ChartAxis secAxis;
    ChartAxis mainAxis;
    if (orientation == 1) {
      secAxis = chart.getCategoryAxis();
      mainAxis = chart.getValueAxis();
    } else {
      secAxis = chart.getSecondaryCategoryAxis();
      mainAxis = chart.getSecondaryValueAxis();
    }
    // A category axis in scale mode 2 sends the series to buildPercentColumns, which positions
    // points by category value.
    if (secAxis.getScaleMode() == 2) {
      return buildPercentColumns(canvas, chart, series, rect, floor, orientation);
    }
    // baseY is the pixel row of value zero: rect top plus max / range of the height, or measured
    // up from the bottom on a reversed axis. Example: top 50, height 200, axis -50..150 gives 50 +
    // 150 / 200 * 200 = 200.
    float baseY;
    if (!mainAxis.isReversed()) {
      baseY = rect.getY() + (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
    } else {
      baseY = rect.getBottom() - (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
    }
    DataSet data = chart.getDataSet();
    data.getCount();
    mainAxis.getMinimum();
    mainAxis.getMaximum();
    boolean markers = series.isSmartTags();
    LeaderLine marker = series.getNumberFormat();
    int slotCount;
    // A max limit on the category axis replaces the category count when sizing slots.
    if (secAxis.hasMaxLimit()) {
      slotCount = (int) secAxis.getMaximum();
    } else {
      slotCount = count;
    }
    // On ticks the slot count is decremented to count the gaps, and 0 becomes 1; short-circuit
    // evaluation means the decrement happens only in that layout. Example: 5 categories on ticks
    // give divisor 4.
    int divisor = !secAxis.isCrossBetween() && !chart.isLocked() && --slotCount == 0 ? 1 : slotCount;
    double slotWidth = (double) rect.getWidth() / divisor;
    ArrayList lineColumns = new ArrayList<>();
    ArrayList columnIds = new ArrayList<>();
    // sDs lists the series of stack type 1 in this orientation, in stacking order, and stackPos is
    // this series' place in that list.
    List sDs = data.seriesOfType(orientation, new int[]{1});
    ArrayList stackGroup = new ArrayList<>();
    int stackPos = data.indexOfSeries(series, orientation, new int[]{1});
    SheetContext prevSeries = null;
    // The group holds the series just below in the stack (if any) and then this series. Only these
    // two are laid out, because the lower edge of this fill is the previous series' top edge.
    if (stackPos > 0) {
      prevSeries = data.seriesAt(stackPos - 1, orientation, new int[]{1});
    }
    if (prevSeries != null) {
      BlobBuffer.add(stackGroup, prevSeries);
    }
    BlobBuffer.add(stackGroup, series);
    // The previous series is processed first so its points are already in lineColumns when this
    // series looks them up for blanks and for its lower edge.
    for (int gi = 0; gi < stackGroup.size(); gi++) {
      SheetContext currentSeries = (SheetContext) stackGroup.get(gi);
      int currentPos = data.indexOfSeries(currentSeries, orientation, new int[]{1});
      int orientation2 = currentSeries.getIndex();
      ArrayList allPoints = new ArrayList<>();
      ArrayList pointIds = new ArrayList<>();
      // Points are fetched through the data set by the group entry's series index.
      PointList pf = data.getSeries(orientation2).getChartCollection();
      for (int ci = 0; ci < count; ci++) {
        ChartPoint el = pf.getPointAt(ci);
        // x is placed as in buildColumnPoints: slot times slotWidth, centred when cross-between or
        // locked, mirrored on a reversed axis.
        double centerPx = (float) slotWidth * ci;
        if (secAxis.isCrossBetween() || chart.isLocked()) {
          centerPx += (double) (float) (slotWidth / 2.0);
        }
        double xPos;
        if (secAxis.isReversed()) {
          xPos = rect.getX() + rect.getWidth() - centerPx;
        } else {
          xPos = rect.getX() + centerPx;
        }
        // A null or blank point takes the previous group entry's point at the same category so the
        // stack does not dip. Without one it falls back to the floor.
        if (el == null || el.isBlank()) {
          float x = (float) xPos;
          FloatPoint pt = new FloatPoint(x, floor);
          for (int pi = gi; pi > 0; pi--) {
            int prev = pi - 1;
            if (((ArrayList) lineColumns.get(prev)).get(ci) != null) {
              pt = (FloatPoint) ((ArrayList) lineColumns.get(prev)).get(ci);
              break;
            }
          }
          // The lowest group entry has no series to rest on, so its blanks go to the floor.
          if (gi == 0) {
            pt = new FloatPoint(x, floor);
          }
          PointRegistry.register(pt, allPoints, pointIds, ci);
        } else {
          double yVal;
          // The plotted value is cumulative: the values of every series below in sDs at this
          // category are added, and nulls are skipped. Example: 10 and 20 below plus an own value
          // of 5 gives 35. rawY keeps the own value for the extents.
          double rawY = yVal = el.getNumericValue();
          for (int pi = 0; pi < currentPos; pi++) {
            ChartPoint below = ((SheetContext) sDs.get(pi)).getChartCollection().getPointAt(ci);
            if (below != null) {
              yVal += below.getNumericValue();
            }
          }
          // The pixel height uses the absolute cumulative value. Example: 35 on an axis range of
          // 200 with height 200 gives 35 px, so y is 165 when baseY is 200.
          float normalized = (float) (Math.abs(yVal) / (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight());
          // Direction: on a normal axis a positive total goes above baseY and zero or negative
          // goes below; a reversed axis swaps the two.
          float yPos = (!mainAxis.isReversed() ? !(yVal <= 0.0) : yVal <= 0.0) ? baseY - normalized : normalized + baseY;
          FloatPoint pt = new FloatPoint((float) xPos, yPos);
          PointRegistry.register(pt, allPoints, pointIds, ci);
          // Extents are added only for the series being built, not for the previous series that
          // supplies the lower edge.
          if (currentSeries.equals(series)) {
            SeriesData seriesData = series.getCellFormat();
            float offsetY = 0.0F;
            float offsetX;
            if (seriesData != null) {
              int valueMode = seriesData.getMode();
              double minusValue;
              double plusValue;
              if (valueMode != 0) {
                if (valueMode != 1) {
                  if (valueMode != 2) {
                    minusValue = 0.0;
                    plusValue = 0.0;
                  } else {
                    // Mode 2 takes the percentage of the point's own value, not of the stacked
                    // total.
                    plusValue = seriesData.getScale() * rawY / 100.0;
                    minusValue = plusValue;
                  }
                } else {
                  plusValue = seriesData.getScale();
                  minusValue = plusValue;
                }
              } else {
                plusValue = seriesData.getSuffixList().size() > ci ? seriesData.toNumber(seriesData.getSuffixList().get(ci)) : 0.0;
                minusValue = seriesData.getPrefixList().size() > ci ? seriesData.toNumber(seriesData.getPrefixList().get(ci)) : 0.0;
              }
              // offsetY carries the plus extent and offsetX the minus extent; addShape receives
              // them in that order, matching the other builders.
              offsetY = (float) plusValue / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
              offsetX = (float) minusValue / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
            } else {
              offsetX = 0.0F;
            }
            if (seriesData != null) {
              seriesData.addShape(pt, offsetY, offsetX);
            }
          }
        }
      }
      // lineColumns and columnIds gain one list per group entry, aligned with stackGroup, which
      // drawStackedAreas relies on.
      BlobBuffer.add(lineColumns, allPoints);
      BlobBuffer.add(columnIds, pointIds);
    }
    // Draws the fill of this series between its points and the previous series' points (or the
    // floor) and appends label entries to list.
    drawStackedAreas(canvas, stackGroup, lineColumns, columnIds, floor, markers, marker, list, secAxis, rect);
    return list;
  }

  /**
   * Returns the bounding rectangle of the given points.
   */
  static Rect boundsOf(FloatPoint[] points) {
    // An empty array gives a zero-sized rect at the origin. Example: points (5,8), (2,10) and
    // (7,3) give x 2..7 and y 3..10, so Rect(2, 3, 5, 7).
    int length = points.length;
    float minX = 0.0F;
    float maxX;
    float minY;
    float maxY;
    if (length > 0) {
      minX = points[0].getX();
      maxX = points[0].getX();
      minY = points[0].getY();
      maxY = points[0].getY();
    } else {
      maxY = 0.0F;
      maxX = 0.0F;
      minY = 0.0F;
    }
    // Starts at index 1 because the first point already seeded all four extremes.
    for (int pi = 1; pi < points.length; pi++) {
      FloatPoint pt = points[pi];
      if (pt.getX() < minX) {
        minX = pt.getX();
      }
      if (pt.getX() > maxX) {
        maxX = pt.getX();
      }
      if (pt.getY() < minY) {
        minY = pt.getY();
      }
      if (pt.getY() > maxY) {
        maxY = pt.getY();
      }
    }
    return new Rect(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Draws the last stacked area of the group, filled down to the previous one or to the floor.
   */
  private static void drawStackedAreas(RenderContext canvas, List grouped, List lineColumns, List columnIds, float floor, boolean markers, LeaderLine marker, ArrayList labels, ChartAxis secAxis, IntRect rect) throws Exception {
    // The loop begins at the last group entry, so only the series being built records bounds,
    // outline points and baseline points. The previous entry supplies geometry only.
    for (int gi = lineColumns.size() - 1; gi < lineColumns.size(); gi++) {
      ArrayList allPoints = (ArrayList) lineColumns.get(gi);
      ArrayList pointIds = (ArrayList) columnIds.get(gi);
      SheetContext currentSeries = (SheetContext) grouped.get(gi);
      for (int pi = 0; pi < allPoints.size(); pi++) {
        FloatPoint pt = (FloatPoint) allPoints.get(pi);
        ChartPoint pf = currentSeries.getChartCollection().getPointAt((Integer) pointIds.get(pi));
        if (pf != null) {
          // Bounds are a zero-sized rect at the point; the baseline point is the same x on the
          // floor, even for stacked series.
          pf.setBounds(new Rect(pt.getX(), pt.getY(), 0.0F, 0.0F));
          BlobBuffer.add(pf.outlinePoints, new FloatPoint(pt.getX(), pt.getY()));
          BlobBuffer.add(pf.baselinePoints, new FloatPoint(pt.getX(), floor));
        }
      }
    }
    // The clip is the plot rect moved down half a pixel and one pixel taller.
    Rect clip = new Rect(rect.getX(), rect.getY() + 0.5F, rect.getWidth(), rect.getHeight() + 1);
    // State is saved and reset before clipping; the clip is cleared with setClip(null) at the end.
    canvas.saveState();
    canvas.resetState();
    canvas.setClipRect(clip);
    for (int gi = lineColumns.size() - 1; gi < lineColumns.size(); gi++) {
      ArrayList allPoints = (ArrayList) lineColumns.get(gi);
      ArrayList pointIds = (ArrayList) columnIds.get(gi);
      SheetContext currentSeries = (SheetContext) grouped.get(gi);
      // With a previous group entry, its points form the lower edge of the fill; without one the
      // fill goes to the floor.
      ArrayList prevPoints = null;
      if (gi > 0) {
        prevPoints = (ArrayList) lineColumns.get(gi - 1);
      }
      // Fewer than two points cannot form an area, so nothing is filled, stroked or labelled for
      // that entry.
      if (allPoints.size() >= 2) {
        FloatPoint start = (FloatPoint) allPoints.get(0);
        // Strokes a vertical line from the first point down to the floor in the row fill style.
        StrokeRenderer.drawStrokedRect(canvas, start.getX(), start.getY(), start.getX(), floor, currentSeries.getRowFillStyle());
        // The polygon walks the top edge left to right and then the lower edge right to left, so
        // it closes. Example: 3 points give t0, t1, t2, b2, b1, b0.
        int shapeSize = allPoints.size() * 2;
        FloatPoint[] shapePoints = new FloatPoint[shapeSize];
        ArrayUtil.populate(shapePoints);
        for (int pi = 0; pi < allPoints.size(); pi++) {
          FloatPoint pt = shapePoints[pi] = (FloatPoint) allPoints.get(pi);
          if (prevPoints == null) {
            shapePoints[shapeSize - 1 - pi] = new FloatPoint(pt.getX(), floor);
          } else {
            // The lower vertex is the previous series' point at the same list position, so both
            // lists must hold one point per category.
            shapePoints[shapeSize - 1 - pi] = (FloatPoint) prevPoints.get(pi);
          }
        }
        // When the series is not fully ready, each position with a ChartPoint gets its own label;
        // otherwise a single centred label is made.
        if (!currentSeries.allChartsReady()) {
          for (int pi = 0; pi < allPoints.size(); pi++) {
            if (currentSeries.getChartCollection().getPointAt(pi) != null) {
              FloatPoint pt = (FloatPoint) allPoints.get(pi);
              Object[] data = new Object[4];
              data[0] = currentSeries.getIndex();
              data[1] = (Integer) pointIds.get(pi);
              // The label y is halfway between the top point and the matching lower-edge vertex.
              // Example: top 100 and lower 200 give 150.
              data[2] = new FloatPoint(pt.getX(), (pt.getY() + shapePoints[shapeSize - 1 - pi].getY()) / 2.0F);
              data[3] = secAxis;
              BlobBuffer.add(labels, data);
            }
          }
        } else {
          FloatPoint pt = FloatPoint.origin();
          // With an even number of points the label sits between the two middle columns, averaging
          // their midpoints. Example: 4 points use positions 2 and 1. With an odd number it uses
          // the middle column's midpoint.
          if (allPoints.size() % 2 == 0) {
            FloatPoint p1 = (FloatPoint) allPoints.get(allPoints.size() / 2);
            FloatPoint p2 = (FloatPoint) allPoints.get(allPoints.size() / 2 - 1);
            float labelY;
            if (prevPoints == null) {
              pt.setX((p1.getX() + p2.getX()) / 2.0F);
              labelY = ((p1.getY() + floor) / 2.0F + (p2.getY() + floor) / 2.0F) / 2.0F;
            } else {
              FloatPoint p3 = (FloatPoint) prevPoints.get(allPoints.size() / 2);
              FloatPoint p4 = (FloatPoint) prevPoints.get(allPoints.size() / 2 - 1);
              pt.setX((p1.getX() + p2.getX()) / 2.0F);
              labelY = ((p1.getY() + p3.getY()) / 2.0F + (p2.getY() + p4.getY()) / 2.0F) / 2.0F;
            }
            pt.setY(labelY);
          } else {
            FloatPoint p1 = (FloatPoint) allPoints.get(allPoints.size() / 2);
            if (prevPoints == null) {
              pt = new FloatPoint(p1.getX(), (p1.getY() + floor) / 2.0F);
            } else {
              FloatPoint p3 = (FloatPoint) prevPoints.get(allPoints.size() / 2);
              pt = new FloatPoint(p1.getX(), (p1.getY() + p3.getY()) / 2.0F);
            }
          }
          // The single label is filed under point id 0 and is added only when point 0 exists.
          if (currentSeries.getChartCollection().getPointAt(0) != null) {
            BlobBuffer.add(labels, new Object[]{currentSeries.getIndex(), 0, pt, secAxis});
          }
        }
        // The fill uses an image built from the series' print setup model over the polygon's
        // bounds; the image is disposed even if filling throws.
        Rect fillBounds = boundsOf(shapePoints);
        geom2.Shape image = PageImages.createImage(currentSeries.getPrintSetupModel(), fillBounds);
        try {
          canvas.fillPolygon(image, shapePoints);
        } finally {
          if (image != null) {
            image.dispose();
          }
        }
        // The outline is stroked after the fill so it stays visible on top.
        canvas.drawPolygon(StrokeRenderer.createStrokeStyle(currentSeries.getRowFillStyle()), shapePoints);
      }
    }
    // Markers are drawn for every group entry, not only the last, at interior positions (the first
    // and last are skipped), from the point down to the floor.
    if (markers) {
      for (int gi = 0; gi < lineColumns.size(); gi++) {
        ArrayList allPoints = (ArrayList) lineColumns.get(gi);
        for (int pi = 1; pi < allPoints.size() - 1; pi++) {
          FloatPoint pt = (FloatPoint) allPoints.get(pi);
          StrokeRenderer.drawStrokedRect(canvas, pt.getX(), pt.getY(), pt.getX(), floor, marker);
        }
      }
    }
    // Clears the clip set above.
    canvas.setClip(null);
  }

  /**
   * Draws a plain area series as fills between runs of non-empty points and the floor.
   */
  private static void drawAreaSegments(RenderContext canvas, SheetContext currentSeries, List allPoints, List pointIds, ArrayList emptySlots, float floor, boolean markers, LeaderLine marker, ArrayList labels, ChartAxis secAxis, IntRect rect, int sign) throws Exception {
    // Every registered position with a ChartPoint gets zero-size bounds at the point, an outline
    // point, and a baseline point on the floor.
    for (int pi = 0; pi < allPoints.size(); pi++) {
      FloatPoint pt = (FloatPoint) allPoints.get(pi);
      ChartPoint pf = currentSeries.getChartCollection().getPointAt((Integer) pointIds.get(pi));
      if (pf != null) {
        pf.setBounds(new Rect(pt.getX(), pt.getY(), 0.0F, 0.0F));
        BlobBuffer.add(pf.outlinePoints, new FloatPoint(pt.getX(), pt.getY()));
        BlobBuffer.add(pf.baselinePoints, new FloatPoint(pt.getX(), floor));
      }
    }
    // With fewer than two points nothing is drawn, and the canvas state and clip are left
    // untouched.
    if (allPoints.size() < 2) {
      return;
    }
    // The clip is the plot rect shifted down one pixel and two pixels wider.
    IntRect clip = new IntRect(rect.getX(), rect.getY() + 1, rect.getWidth() + 2, rect.getHeight());
    canvas.saveState();
    canvas.resetState();
    canvas.setClipBounds(clip);
    // Per-point labels go halfway between the point and the floor and skip null slots listed in
    // emptySlots.
    if (!currentSeries.allChartsReady()) {
      for (int pi = 0; pi < allPoints.size(); pi++) {
        FloatPoint pt = (FloatPoint) allPoints.get(pi);
        if (!containsIndex(pi, emptySlots) && currentSeries.getChartCollection().getPointAt(pi) != null) {
          BlobBuffer.add(labels,
              new Object[]{currentSeries.getIndex(), (Integer) pointIds.get(pi), new FloatPoint(pt.getX(), (pt.getY() + floor) / 2.0F), secAxis});
        }
      }
    } else {
      // A single label goes at the horizontal centre: between the two middle points for an even
      // count, at the middle point for an odd count, halfway down to the floor, under id 0.
      FloatPoint pt = FloatPoint.origin();
      if (allPoints.size() % 2 == 0) {
        FloatPoint p1 = (FloatPoint) allPoints.get(allPoints.size() / 2);
        FloatPoint p2 = (FloatPoint) allPoints.get(allPoints.size() / 2 - 1);
        pt.setX((p1.getX() + p2.getX()) / 2.0F);
        pt.setY(((p1.getY() + floor) / 2.0F + (p2.getY() + floor) / 2.0F) / 2.0F);
      } else {
        FloatPoint p1 = (FloatPoint) allPoints.get(allPoints.size() / 2);
        pt = new FloatPoint(p1.getX(), (p1.getY() + floor) / 2.0F);
      }
      if (currentSeries.getChartCollection().getPointAt(0) != null) {
        BlobBuffer.add(labels, new Object[]{currentSeries.getIndex(), 0, pt, secAxis});
      }
    }
    // Points gather into runs that end at an empty slot or at the last point, which is included
    // when not empty. Example: 5 points with slot 2 empty fill two areas, over positions 0-1 and
    // 3-4.
    ArrayList fillPoints = new ArrayList<>();
    for (int pi = 0; pi < allPoints.size(); pi++) {
      FloatPoint pt = (FloatPoint) allPoints.get(pi);
      if (!containsIndex(pi, emptySlots) && pi != allPoints.size() - 1) {
        BlobBuffer.add(fillPoints, pt);
      } else {
        if (!containsIndex(pi, emptySlots) && pi == allPoints.size() - 1) {
          BlobBuffer.add(fillPoints, pt);
        }
        // A run of one point, such as an isolated value between two empty slots, encloses no area
        // and is skipped.
        if (fillPoints.size() > 1) {
          int shapeSize = fillPoints.size() * 2;
          FloatPoint[] shapePoints = new FloatPoint[shapeSize];
          ArrayUtil.populate(shapePoints);
          for (int pi2 = 0; pi2 < fillPoints.size(); pi2++) {
            FloatPoint fillPt = shapePoints[pi2] = (FloatPoint) fillPoints.get(pi2);
            // Each run is closed by mirroring its points onto the floor in reverse order.
            shapePoints[shapeSize - 1 - pi2] = new FloatPoint(fillPt.getX(), floor);
          }
          Rect fillBounds = boundsOf(shapePoints);
          geom2.Shape image = PageImages.createImage(currentSeries.getPrintSetupModel(), fillBounds);
          try {
            canvas.fillPolygon(image, shapePoints);
            canvas.drawPolygon(StrokeRenderer.createStrokeStyle(currentSeries.getRowFillStyle()), shapePoints);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
          // The left edge of each run is stroked from its first point down to the floor.
          FloatPoint start = shapePoints[0];
          StrokeRenderer.drawStrokedRect(canvas, start.getX(), start.getY(), start.getX(), floor, currentSeries.getRowFillStyle());
        }
        // A fresh list starts the next run after an empty slot.
        fillPoints = new ArrayList<>();
      }
    }
    // Markers skip the first and last positions and any empty slot.
    if (markers) {
      for (int pi = 1; pi < allPoints.size() - 1; pi++) {
        FloatPoint pt = (FloatPoint) allPoints.get(pi);
        if (!containsIndex(pi, emptySlots)) {
          StrokeRenderer.drawStrokedRect(canvas, pt.getX(), pt.getY(), pt.getX(), floor, marker);
        }
      }
    }
    // Clears the clip set for this series.
    canvas.setClip(null);
  }

  /**
   * Draws 3D area series on a date category axis, one ribbon per series.
   */
  private static void draw3DAreaByDate(RenderContext canvas, Widget chart, float floor, double minValue) throws Exception {
    DataSet data = chart.getDataSet();
    data.getCount();
    ChartAxis axis1 = chart.getValueAxis();
    ChartAxis axis2 = chart.getCategoryAxis();
    // Bar width and gap are percentages turned into fractions for sizing the ribbon depth.
    float cs1 = chart.getBarWidthPercent() / 100.0F;
    float cs2 = chart.getGapWidth() / 100.0F;
    ArrayList labelPositions = new ArrayList<>();
    int baseUnit = axis2.getTickCount();
    int axisMin = (int) axis2.getMinimum();
    int axisMax = (int) axis2.getMaximum();
    // Points are centred in their slots when the category axis is cross-between or the chart is
    // locked.
    boolean isInterval = axis2.isCrossBetween() || chart.isLocked();
    // The unit count between axis min and max gives the slot count; centred layout adds one and a
    // zero count on ticks becomes 1.
    int slotCount = AxisPainter.countUnits(baseUnit, axisMax, axisMin, chart.isUnlocked());
    if (isInterval) {
      slotCount++;
    } else if (slotCount == 0) {
      slotCount = 1;
    }
    float slotW = chart.getPlotArea().getWidth() / slotCount;
    // Ribbon width is width fraction times slot width over (gap + 1). Example: 0.8, slot 100 and
    // gap 1.5 give 80 / 2.5 = 32.
    float barSetWidth = cs1 * slotW / (cs2 + 1.0F);
    ArrayList barPaths = new ArrayList<>();
    List filtered = data.getAllSeries();
    // One entry per category value; its size is the number of points per ribbon.
    ArrayList axisValues = AxisIndex.expand(chart.getDataSet().getCategories(), chart.isUnlocked());
    int pointCount = axisValues.size();
    // Rotations in [0,90) and [180,270) take the first branch; [90,180) and [270,360) take the
    // second. The branches differ in the order series and points are visited, which sets which
    // ribbons are painted over which.
    if (chart.getRotation() >= 0 && chart.getRotation() < 90 || chart.getRotation() >= 180 && chart.getRotation() < 270) {
      for (int i = 0; i < filtered.size(); i++) {
        // Series go last to first, flipped back for rotations 180-270 and flipped again for a
        // reversed series axis. Example: 3 series at rotation 45 visit 2, 1, 0; at rotation 200
        // they visit 0, 1, 2.
        int j = filtered.size() - 1 - i;
        if (chart.getRotation() >= 180 && chart.getRotation() < 270) {
          j = filtered.size() - 1 - j;
        }
        if (chart.getSeriesAxis().isReversed()) {
          j = filtered.size() - 1 - j;
        }
        SheetContext series = (SheetContext) filtered.get(j);
        int orientation = series.getIndex();
        PointList pf = series.getChartCollection();
        ArrayList allPoints = new ArrayList<>();
        ChartPoint prevPF = null;
        for (int l = 0; l < pointCount; l++) {
          int k;
          // For rotations 180-270 the points are also visited right to left.
          if (chart.getRotation() >= 180 && chart.getRotation() < 270) {
            k = pointCount - 1 - l;
          } else {
            k = l;
          }
          // x comes from the category value's slot, counted in units from the axis minimum, times
          // slot width.
          float slotStart = AxisPainter.countUnits(baseUnit, AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(axisValues.get(k))), chart.isUnlocked()), (int) axis2.getMinimum(), chart.isUnlocked()) * slotW;
          float xPos = chart.getPlotArea().getX() + slotStart;
          if (isInterval) {
            xPos += slotW / 2.0F;
          }
          // The index is mirrored after x is computed, so on a reversed category axis the mirrored
          // point is drawn at this x.
          if (axis2.isReversed()) {
            k = pointCount - 1 - k;
          }
          ChartPoint p = pf.getPointAt(k);
          BlobBuffer.add(allPoints, p);
          // Null or blank points use value 0. prevPF keeps the last non-blank point, whose styles
          // drawRibbons uses for the whole ribbon.
          double minVal = 0.0;
          if (p != null && !p.isBlank()) {
            minVal = p.getNumericValue();
            prevPF = p;
          }
          // The offset is (minValue - value) / range * plot height, negative for values above
          // minValue. Example: minValue 0, value 50, range 100, height 200 gives -100. A reversed
          // value axis flips the sign.
          double ratio = (minValue - minVal) / (axis1.getMaximum() - axis1.getMinimum());
          float s1 = (float) (chart.getPlotArea().getHeight() * ratio);
          if (axis1.isReversed()) {
            s1 = -s1;
          }
          // Depth position is the series index plus one.
          int depth = orientation + 1;
          // Two edge pairs per point are appended: one at the floor, then one at the value offset.
          // drawRibbons reads even positions as base and odd positions as top.
          FloatPoint[] a = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, a);
          FloatPoint[] c = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s1, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, c);
          // A series that is not fully ready gets a label for each non-blank point, halfway
          // between its base and top edges, using element 1 for rotations 90-270 and element 0
          // otherwise.
          if (p != null && !p.isBlank()) {
            if (!series.allChartsReady()) {
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a[1].getX() + c[1].getX()) / 2.0F);
                pt.setY((a[1].getY() + c[1].getY()) / 2.0F);
              } else {
                pt.setX((a[0].getX() + c[0].getX()) / 2.0F);
                pt.setY((a[0].getY() + c[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            } else if (k == 0) {
              float halfWidth = chart.getPlotArea().getWidth() / 2.0F;
              float labelXPos = chart.getPlotArea().getX() + halfWidth;
              double centerVal;
              if (pointCount % 2 == 0) {
                int mid = pointCount / 2;
                ChartPoint p1 = pf.getPointAt(mid);
                ChartPoint p2 = pf.getPointAt(mid - 1);
                centerVal = (p1.getNumericValue() + p2.getNumericValue()) / 2.0;
              } else {
                centerVal = pf.getPoint(pointCount / 2).getNumericValue();
              }
              float s2 = (float) (minValue - centerVal) / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
              if (axis1.isReversed()) {
                s2 = -s2;
              }
              FloatPoint[] a0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint[] b0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s2, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a0[1].getX() + b0[1].getX()) / 2.0F);
                pt.setY((a0[1].getY() + b0[1].getY()) / 2.0F);
              } else {
                pt.setX((a0[0].getX() + b0[0].getX()) / 2.0F);
                pt.setY((a0[0].getY() + b0[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            }
          }
        }
        // Each series is drawn and labelled before the next, and the shared lists are cleared so
        // they hold one series at a time.
        drawRibbons(canvas, chart, series, prevPF, barPaths, allPoints);
        allPoints.clear();
        barPaths.clear();
        ChartLayout.placeLabels(canvas, chart, labelPositions);
        labelPositions.clear();
      }
    } else if (chart.getRotation() >= 90 && chart.getRotation() < 180 || chart.getRotation() >= 270 && chart.getRotation() < 360) {
      for (int i = 0; i < filtered.size(); i++) {
        int j;
        // In this branch series go first to last, reversed for rotations 270-360 and again for a
        // reversed series axis.
        if (chart.getRotation() >= 270 && chart.getRotation() < 360) {
          j = filtered.size() - 1 - i;
        } else {
          j = i;
        }
        if (chart.getSeriesAxis().isReversed()) {
          j = filtered.size() - 1 - j;
        }
        SheetContext series = (SheetContext) filtered.get(j);
        int orientation = series.getIndex();
        PointList pf = series.getChartCollection();
        ArrayList allPoints = new ArrayList<>();
        ChartPoint prevPF = null;
        for (int l = 0; l < pointCount; l++) {
          int k;
          if (chart.getRotation() >= 270 && chart.getRotation() < 360) {
            // For rotations 270-360 the points are visited right to left.
            k = pointCount - 1 - l;
          } else {
            k = l;
          }
          float slotStart = AxisPainter.countUnits(baseUnit, AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(axisValues.get(k))), chart.isUnlocked()), (int) axis2.getMinimum(), chart.isUnlocked()) * slotW;
          float xPos = chart.getPlotArea().getX() + slotStart;
          if (isInterval) {
            xPos += slotW / 2.0F;
          }
          if (axis2.isReversed()) {
            k = pointCount - 1 - k;
          }
          ChartPoint p = pf.getPointAt(k);
          BlobBuffer.add(allPoints, p);
          // Unlike the first branch, a blank but non-null point here keeps its own numeric value
          // for the height instead of 0.
          double minVal = p != null ? p.getNumericValue() : 0.0;
          if (p != null && !p.isBlank()) {
            minVal = p.getNumericValue();
            prevPF = p;
          }
          double ratio = (minValue - minVal) / (axis1.getMaximum() - axis1.getMinimum());
          float s1 = (float) (chart.getPlotArea().getHeight() * ratio);
          if (axis1.isReversed()) {
            s1 = -s1;
          }
          int depth = orientation + 1;
          FloatPoint[] a = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, a);
          FloatPoint[] c = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s1, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, c);
          if (p != null && !p.isBlank()) {
            if (!series.allChartsReady()) {
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a[1].getX() + c[1].getX()) / 2.0F);
                pt.setY((a[1].getY() + c[1].getY()) / 2.0F);
              } else {
                pt.setX((a[0].getX() + c[0].getX()) / 2.0F);
                pt.setY((a[0].getY() + c[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            } else if (k == 0) {
              float halfWidth = chart.getPlotArea().getWidth() / 2.0F;
              float labelXPos = chart.getPlotArea().getX() + halfWidth;
              double centerVal;
              if (pointCount % 2 == 0) {
                int mid = pointCount / 2;
                ChartPoint p1 = pf.getPointAt(mid);
                ChartPoint p2 = pf.getPointAt(mid - 1);
                centerVal = (p1.getNumericValue() + p2.getNumericValue()) / 2.0;
              } else {
                centerVal = pf.getPoint(pointCount / 2).getNumericValue();
              }
              float s2 = (float) (minValue - centerVal) / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
              if (axis1.isReversed()) {
                s2 = -s2;
              }
              FloatPoint[] a0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint[] b0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s2, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a0[1].getX() + b0[1].getX()) / 2.0F);
                pt.setY((a0[1].getY() + b0[1].getY()) / 2.0F);
              } else {
                pt.setX((a0[0].getX() + b0[0].getX()) / 2.0F);
                pt.setY((a0[0].getY() + b0[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            }
          }
        }
        // Same per-series draw, clear and label sequence as the first branch.
        drawRibbons(canvas, chart, series, prevPF, barPaths, allPoints);
        allPoints.clear();
        barPaths.clear();
        ChartLayout.placeLabels(canvas, chart, labelPositions);
        labelPositions.clear();
      }
    }
  }

  /**
   * Draws 3D area series, one ribbon per series.
   */
  static void draw3DArea(RenderContext canvas, Widget chart, float floor, double minValue, int count) throws Exception {
    // Fewer than two categories draws nothing.
    if (count < 2) {
      return;
    }
    DataSet data = chart.getDataSet();
    data.getCount();
    ChartAxis axis1 = chart.getValueAxis();
    ChartAxis axis2 = chart.getCategoryAxis();
    // A category axis in scale mode 2 hands over to draw3DAreaByDate, which positions by category
    // value.
    if (axis2.getScaleMode() == 2) {
      draw3DAreaByDate(canvas, chart, floor, minValue);
      return;
    }
    float cs1 = chart.getBarWidthPercent() / 100.0F;
    float cs2 = chart.getGapWidth() / 100.0F;
    ArrayList labelPositions = new ArrayList<>();
    boolean isInterval = axis2.isCrossBetween() || chart.isLocked();
    int slotCount;
    // Centred layout gives one slot per category; on ticks there are count - 1 gaps, clamped to 1.
    // Example: plot width 400 and 5 categories give slots of 80 or gaps of 100.
    if (isInterval) {
      slotCount = count;
    } else {
      slotCount = count - 1;
      if (slotCount == 0) {
        slotCount = 1;
      }
    }
    float slotW = chart.getPlotArea().getWidth() / slotCount;
    float barSetWidth = cs1 * slotW / (cs2 + 1.0F);
    ArrayList barPaths = new ArrayList<>();
    List filtered = data.getAllSeries();
    if (chart.getRotation() >= 0 && chart.getRotation() < 90 || chart.getRotation() >= 180 && chart.getRotation() < 270) {
      for (int i = 0; i < filtered.size(); i++) {
        // Series order follows the same rules as draw3DAreaByDate: last to first, flipped for
        // rotations 180-270 and for a reversed series axis.
        int j = filtered.size() - 1 - i;
        if (chart.getRotation() >= 180 && chart.getRotation() < 270) {
          j = filtered.size() - 1 - j;
        }
        if (chart.getSeriesAxis().isReversed()) {
          j = filtered.size() - 1 - j;
        }
        SheetContext series = (SheetContext) filtered.get(j);
        int orientation = series.getIndex();
        PointList pf = series.getChartCollection();
        ArrayList allPoints = new ArrayList<>();
        ChartPoint prevPF = null;
        for (int l = 0; l < count; l++) {
          int k;
          if (chart.getRotation() >= 180 && chart.getRotation() < 270) {
            k = count - 1 - l;
          } else {
            k = l;
          }
          // x is the visiting index times the slot width, before any mirroring for a reversed
          // category axis.
          float slotStart = k * slotW;
          float xPos = chart.getPlotArea().getX() + slotStart;
          if (isInterval) {
            xPos += slotW / 2.0F;
          }
          // Mirroring after x is fixed draws the mirrored point at this position.
          if (axis2.isReversed()) {
            k = count - 1 - k;
          }
          ChartPoint p = pf.getPointAt(k);
          BlobBuffer.add(allPoints, p);
          // Null or blank points count as 0 and leave prevPF unchanged, so prevPF ends as the last
          // non-blank point visited.
          double minVal = 0.0;
          if (p != null && !p.isBlank()) {
            minVal = p.getNumericValue();
            prevPF = p;
          }
          // Offset from the floor as in draw3DAreaByDate; values above minValue give negative
          // offsets, flipped on a reversed value axis.
          double ratio = (minValue - minVal) / (axis1.getMaximum() - axis1.getMinimum());
          float s1 = (float) (chart.getPlotArea().getHeight() * ratio);
          if (axis1.isReversed()) {
            s1 = -s1;
          }
          int depth = orientation + 1;
          // Base and top edge pairs are appended in that order for each point, two entries per
          // category.
          FloatPoint[] a = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, a);
          FloatPoint[] c = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s1, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, c);
          if (p != null && !p.isBlank()) {
            if (!series.allChartsReady()) {
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a[1].getX() + c[1].getX()) / 2.0F);
                pt.setY((a[1].getY() + c[1].getY()) / 2.0F);
              } else {
                pt.setX((a[0].getX() + c[0].getX()) / 2.0F);
                pt.setY((a[0].getY() + c[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            } else if (k == 0) {
              float halfWidth = chart.getPlotArea().getWidth() / 2.0F;
              float labelXPos = chart.getPlotArea().getX() + halfWidth;
              double centerVal;
              if (count % 2 == 0) {
                int mid = count / 2;
                ChartPoint p1 = pf.getPointAt(mid);
                ChartPoint p2 = pf.getPointAt(mid - 1);
                centerVal = (p1.getNumericValue() + p2.getNumericValue()) / 2.0;
              } else {
                centerVal = pf.getPoint(count / 2).getNumericValue();
              }
              float s2 = (float) (minValue - centerVal) / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
              if (axis1.isReversed()) {
                s2 = -s2;
              }
              FloatPoint[] a0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint[] b0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s2, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a0[1].getX() + b0[1].getX()) / 2.0F);
                pt.setY((a0[1].getY() + b0[1].getY()) / 2.0F);
              } else {
                pt.setX((a0[0].getX() + b0[0].getX()) / 2.0F);
                pt.setY((a0[0].getY() + b0[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            }
          }
        }
        // Draws this series' ribbon, clears the shared lists, and places its labels before the
        // next series.
        drawRibbons(canvas, chart, series, prevPF, barPaths, allPoints);
        allPoints.clear();
        barPaths.clear();
        ChartLayout.placeLabels(canvas, chart, labelPositions);
        labelPositions.clear();
      }
    } else if (chart.getRotation() >= 90 && chart.getRotation() < 180 || chart.getRotation() >= 270 && chart.getRotation() < 360) {
      for (int i = 0; i < filtered.size(); i++) {
        int j;
        if (chart.getRotation() >= 270 && chart.getRotation() < 360) {
          j = filtered.size() - 1 - i;
        } else {
          // In this branch series go first to last, reversed for rotations 270-360 and for a
          // reversed series axis.
          j = i;
        }
        if (chart.getSeriesAxis().isReversed()) {
          j = filtered.size() - 1 - j;
        }
        SheetContext series = (SheetContext) filtered.get(j);
        int orientation = series.getIndex();
        PointList pf = series.getChartCollection();
        ArrayList allPoints = new ArrayList<>();
        ChartPoint prevPF = null;
        for (int l = 0; l < count; l++) {
          int k;
          if (chart.getRotation() >= 270 && chart.getRotation() < 360) {
            k = count - 1 - l;
          } else {
            k = l;
          }
          float slotStart = k * slotW;
          float xPos = chart.getPlotArea().getX() + slotStart;
          if (isInterval) {
            xPos += slotW / 2.0F;
          }
          if (axis2.isReversed()) {
            k = count - 1 - k;
          }
          ChartPoint p = pf.getPointAt(k);
          BlobBuffer.add(allPoints, p);
          // A blank but non-null point keeps its own value here, while the first branch uses 0.
          double minVal = p != null ? p.getNumericValue() : 0.0;
          if (p != null && !p.isBlank()) {
            minVal = p.getNumericValue();
            prevPF = p;
          }
          double ratio = (minValue - minVal) / (axis1.getMaximum() - axis1.getMinimum());
          float s1 = (float) (chart.getPlotArea().getHeight() * ratio);
          if (axis1.isReversed()) {
            s1 = -s1;
          }
          int depth = orientation + 1;
          FloatPoint[] a = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, a);
          FloatPoint[] c = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s1, xPos, barSetWidth, depth, filtered.size());
          BlobBuffer.add(barPaths, c);
          if (p != null && !p.isBlank()) {
            if (!series.allChartsReady()) {
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a[1].getX() + c[1].getX()) / 2.0F);
                pt.setY((a[1].getY() + c[1].getY()) / 2.0F);
              } else {
                pt.setX((a[0].getX() + c[0].getX()) / 2.0F);
                pt.setY((a[0].getY() + c[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            } else if (k == 0) {
              float halfWidth = chart.getPlotArea().getWidth() / 2.0F;
              float labelXPos = chart.getPlotArea().getX() + halfWidth;
              double centerVal;
              if (count % 2 == 0) {
                int mid = count / 2;
                ChartPoint p1 = pf.getPointAt(mid);
                ChartPoint p2 = pf.getPointAt(mid - 1);
                centerVal = (p1.getNumericValue() + p2.getNumericValue()) / 2.0;
              } else {
                centerVal = pf.getPoint(count / 2).getNumericValue();
              }
              float s2 = (float) (minValue - centerVal) / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
              if (axis1.isReversed()) {
                s2 = -s2;
              }
              FloatPoint[] a0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, 0.0F, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint[] b0 = ChartLayout.computeBarCoordinatesForWhiskers(canvas, chart, floor, s2, labelXPos, barSetWidth, depth, filtered.size());
              FloatPoint pt = new FloatPoint(0.0F, 0.0F);
              if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                pt.setX((a0[1].getX() + b0[1].getX()) / 2.0F);
                pt.setY((a0[1].getY() + b0[1].getY()) / 2.0F);
              } else {
                pt.setX((a0[0].getX() + b0[0].getX()) / 2.0F);
                pt.setY((a0[0].getY() + b0[0].getY()) / 2.0F);
              }
              BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
            }
          }
        }
        drawRibbons(canvas, chart, series, prevPF, barPaths, allPoints);
        allPoints.clear();
        barPaths.clear();
        ChartLayout.placeLabels(canvas, chart, labelPositions);
        labelPositions.clear();
      }
    }
  }

  /**
   * Draws 3D stacked (or percent stacked) area series.
   */
  static void draw3DStackedArea(RenderContext canvas, Widget chart, float floor, double minValue, int count, boolean stacked) throws Exception {
    // Fewer than two categories draws nothing.
    if (count < 2) {
      return;
    }
    DataSet data = chart.getDataSet();
    data.getCount();
    ChartAxis axis1 = chart.getValueAxis();
    ChartAxis axis2 = chart.getCategoryAxis();
    // A category axis in scale mode 2 hands over to draw3DStackedAreaByDate.
    if (axis2.getScaleMode() == 2) {
      draw3DStackedAreaByDate(canvas, chart, floor, minValue, stacked);
      return;
    }
    float cs1 = chart.getBarWidthPercent() / 100.0F;
    float cs2 = chart.getGapWidth() / 100.0F;
    chart.getDepthPercent();
    float axisMargin;
    // axisMargin is the pixel row of value zero: plot top plus max / range of the height, or
    // measured up from the bottom on a reversed axis. Example: top 40, height 200, axis 0..100
    // gives 240, the plot bottom.
    if (!axis1.isReversed()) {
      axisMargin = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight() + (float) axis1.getMaximum() / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
    } else {
      axisMargin = chart.getPlotArea().getBottom() - (float) axis1.getMaximum() / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
    }
    ArrayList labelPositions = new ArrayList<>();
    boolean isInterval = axis2.isCrossBetween() || chart.isLocked();
    int slotCount;
    if (isInterval) {
      slotCount = count;
    } else {
      slotCount = count - 1;
      if (slotCount == 0) {
        slotCount = 1;
      }
    }
    float f1 = chart.getPlotArea().getWidth() / slotCount;
    // Ribbon width from the bar-width and gap fractions, as in draw3DArea.
    float barSetWidth = cs1 * f1 / (cs2 + 1.0F);
    ArrayList barPaths = new ArrayList<>();
    ArrayList allPrevPoints = new ArrayList<>();
    // The first layer is a row of edge pairs at the zero level, one per category. It is the base
    // every series and face is measured from.
    for (int labelPos = 0; labelPos < count; labelPos++) {
      float f2 = chart.getPlotArea().getX() + labelPos * f1;
      if (isInterval) {
        f2 += f1 / 2.0F;
      }
      BlobBuffer.add(allPrevPoints, computeEdgePoints(chart, f2, barSetWidth, axisMargin, canvas));
    }
    BlobBuffer.add(barPaths, allPrevPoints);
    List filtered = data.getAllSeries();
    // prevPF keeps the last non-null point of each series; labelingPoints keeps each series'
    // points in visiting order for drawConnectors.
    ChartPoint[] prevPF = new ChartPoint[filtered.size()];
    ArrayList[] labelingPoints = new ArrayList[filtered.size()];
    ArrayList prevPoints = null;
    for (int i = 0; i < filtered.size(); i++) {
      SheetContext series = (SheetContext) filtered.get(i);
      int orientation = series.getIndex();
      PointList pf = series.getChartCollection();
      ArrayList allPoints = new ArrayList<>();
      // The first series is measured against the zero-level layer; each later one against the
      // layer just built.
      if (i == 0) {
        prevPoints = allPrevPoints;
      }
      ArrayList pfPoints = new ArrayList<>();
      for (int j = 0; j < count; j++) {
        float f2 = chart.getPlotArea().getX() + j * f1;
        if (isInterval) {
          f2 += f1 / 2.0F;
        }
        int k;
        // On a reversed category axis, data index k is mirrored while x still follows j.
        if (axis2.isReversed()) {
          k = count - 1 - j;
        } else {
          k = j;
        }
        ChartPoint p = pf.getPointAt(k);
        BlobBuffer.add(pfPoints, p);
        double minVal;
        // The height is cumulative in absolute values: this series plus every earlier series at
        // the same category. Example: 30 then 10 give layer heights 30 and 40.
        if (p != null) {
          prevPF[i] = p;
          minVal = Math.abs(p.getNumericValue());
          for (int l = 0; l < i; l++) {
            ChartPoint p1 = ((SheetContext) filtered.get(l)).getChartCollection().getPointAt(k);
            if (p1 != null) {
              minVal += Math.abs(Math.abs(p1.getNumericValue()));
            }
          }
        } else {
          minVal = 0.0;
        }
        // The total across all series at this category, in absolute values with nulls skipped, is
        // the percentage base.
        double curMinVal = 0.0;
        for (int l = 0; l < filtered.size(); l++) {
          ChartPoint p1 = ((SheetContext) filtered.get(l)).getChartCollection().getPointAt(k);
          if (p1 != null) {
            curMinVal += Math.abs(p1.getNumericValue());
          }
        }
        float s0;
        // With stacked false the cumulative value is scaled by the axis range. With stacked true
        // it becomes a percentage of the total first. Example: values 30 and 10, axis 0..100,
        // height 200: percentages 75 and 100 give 150 and 200 px.
        if (!stacked) {
          s0 = (float) minVal / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
        } else {
          // A zero total cannot be a percentage base, so the previous layer's edges are reused at
          // this position. This keeps allPoints aligned with j and adds no labels.
          if (curMinVal == 0.0) {
            BlobBuffer.add(allPoints, prevPoints.get(j));
            continue;
          }
          float s1 = (float) minVal * 100.0F / (float) curMinVal / (float) (axis1.getMaximum() - axis1.getMinimum());
          s0 = chart.getPlotArea().getHeight() * s1;
        }
        if (axis1.isReversed()) {
          s0 = -s0;
        }
        // The layer's edge pair sits s0 above the zero level.
        FloatPoint[] points = computeEdgePoints(chart, f2, barSetWidth, axisMargin - s0, canvas);
        BlobBuffer.add(allPoints, points);
        if (p != null && !p.isBlank()) {
          // A series that is not fully ready gets a label for each non-blank point, halfway
          // between this layer and the one below at the same position.
          if (!series.allChartsReady() && prevPoints.size() > j) {
            FloatPoint pt = new FloatPoint(0.0F, 0.0F);
            FloatPoint[] prevPoint = (FloatPoint[]) prevPoints.get(j);
            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
              pt.setX(points[1].getX());
              pt.setY((prevPoint[1].getY() + points[1].getY()) / 2.0F);
            } else {
              pt.setX(points[0].getX());
              pt.setY((prevPoint[0].getY() + points[0].getY()) / 2.0F);
            }
            BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
          }
          // On the last category a single label is made from the four edge pairs around the middle
          // of this layer and the one below. Example: 4 categories use positions 1 and 2; 5 use 1
          // and 3.
          if (j == count - 1) {
            int mid = count / 2;
            int midLeft = mid - 1;
            FloatPoint[] a0 = (FloatPoint[]) allPoints.get(midLeft);
            FloatPoint[] b0 = (FloatPoint[]) allPoints.get(mid);
            FloatPoint[] c0 = (FloatPoint[]) prevPoints.get(midLeft);
            FloatPoint[] d0 = (FloatPoint[]) prevPoints.get(mid);
            if (count % 2 != 0) {
              mid++;
              b0 = (FloatPoint[]) allPoints.get(mid);
              d0 = (FloatPoint[]) prevPoints.get(mid);
            }
            FloatPoint pt = new FloatPoint(0.0F, 0.0F);
            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
              pt.setX((a0[1].getX() + c0[1].getX() + b0[1].getX() + d0[1].getX()) / 4.0F);
              pt.setY((a0[1].getY() + c0[1].getY() + b0[1].getY() + d0[1].getY()) / 4.0F);
            } else {
              pt.setX((a0[0].getX() + c0[0].getX() + b0[0].getX() + d0[0].getX()) / 4.0F);
              pt.setY((a0[0].getY() + c0[0].getY() + b0[0].getY() + d0[0].getY()) / 4.0F);
            }
            BlobBuffer.add(labelPositions, new Object[]{orientation, 0, pt});
          }
        }
      }
      // barPaths ends with the zero layer at index 0 and series i's layer at index i + 1.
      BlobBuffer.add(barPaths, allPoints);
      labelingPoints[i] = pfPoints;
      prevPoints = allPoints;
    }
    // Records outlines, draws the top, side and front faces, then places all labels collected
    // above.
    drawConnectors(canvas, chart, filtered, prevPF, barPaths, labelingPoints);
    ChartLayout.placeLabels(canvas, chart, labelPositions);
  }

  /**
   * Draws 3D stacked (or percent stacked) area series on a date category axis.
   */
  private static void draw3DStackedAreaByDate(RenderContext canvas, Widget chart, float floor, double minValue, boolean stacked) throws Exception {
    DataSet data = chart.getDataSet();
    data.getCount();
    ChartAxis axis1 = chart.getValueAxis();
    ChartAxis axis2 = chart.getCategoryAxis();
    float cs1 = chart.getBarWidthPercent() / 100.0F;
    float cs2 = chart.getGapWidth() / 100.0F;
    chart.getDepthPercent();
    float axisMargin;
    if (!axis1.isReversed()) {
      axisMargin = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight() + (float) axis1.getMaximum() / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
    } else {
      axisMargin = chart.getPlotArea().getBottom() - (float) axis1.getMaximum() / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
    }
    ArrayList labelPositions = new ArrayList<>();
    int baseUnit = axis2.getTickCount();
    int axisMin = (int) axis2.getMinimum();
    int axisMax = (int) axis2.getMaximum();
    boolean isInterval = axis2.isCrossBetween() || chart.isLocked();
    // Unit count between axis min and max gives the slots; centred layout adds one, and a zero
    // count on ticks becomes 1.
    int slotCount = AxisPainter.countUnits(baseUnit, axisMax, axisMin, chart.isUnlocked());
    if (isInterval) {
      slotCount++;
    } else if (slotCount == 0) {
      slotCount = 1;
    }
    float f1 = chart.getPlotArea().getWidth() / slotCount;
    float barSetWidth = cs1 * f1 / (cs2 + 1.0F);
    // One entry per category value; its size is the number of positions per layer.
    ArrayList axisValues = AxisIndex.expand(chart.getDataSet().getCategories(), chart.isUnlocked());
    int pointCount = axisValues.size();
    ArrayList barPaths = new ArrayList<>();
    ArrayList allPrevPoints = new ArrayList<>();
    // The zero-level base layer is placed by category value, one edge pair per category.
    for (int labelPos = 0; labelPos < pointCount; labelPos++) {
      float f2 = AxisPainter.countUnits(baseUnit, AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(axisValues.get(labelPos))), chart.isUnlocked()), (int) axis2.getMinimum(), chart.isUnlocked()) * f1;
      float xPos = chart.getPlotArea().getX() + f2;
      if (isInterval) {
        xPos += f1 / 2.0F;
      }
      BlobBuffer.add(allPrevPoints, computeEdgePoints(chart, xPos, barSetWidth, axisMargin, canvas));
    }
    BlobBuffer.add(barPaths, allPrevPoints);
    List filtered = data.getAllSeries();
    ChartPoint[] prevPF = new ChartPoint[filtered.size()];
    ArrayList[] labelPoints = new ArrayList[filtered.size()];
    ArrayList prevPoints = null;
    int i = 0;
    while (i < filtered.size()) {
      SheetContext series = (SheetContext) filtered.get(i);
      int orientation = series.getIndex();
      PointList pf = series.getChartCollection();
      ArrayList allPoints = new ArrayList<>();
      if (i == 0) {
        prevPoints = allPrevPoints;
      }
      ArrayList pfPts0 = new ArrayList<>();
      for (int j = 0; j < pointCount; j++) {
        // Each layer position is placed from the category value's unit count, centred when needed.
        float f2 = AxisPainter.countUnits(baseUnit, AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(axisValues.get(j))), chart.isUnlocked()), (int) axis2.getMinimum(), chart.isUnlocked()) * f1;
        float xPos = chart.getPlotArea().getX() + f2;
        if (isInterval) {
          xPos += f1 / 2.0F;
        }
        int k;
        if (axis2.isReversed()) {
          k = pointCount - 1 - j;
        } else {
          k = j;
        }
        ChartPoint p = pf.getPointAt(k);
        BlobBuffer.add(pfPts0, p);
        double minVal;
        if (p != null) {
          prevPF[i] = p;
          // Cumulative absolute height of this and earlier series at the category.
          minVal = Math.abs(p.getNumericValue());
          for (int l = 0; l < i; l++) {
            ChartPoint p1 = ((SheetContext) filtered.get(l)).getChartCollection().getPointAt(k);
            if (p1 != null) {
              minVal += Math.abs(p1.getNumericValue());
            }
          }
        } else {
          minVal = 0.0;
        }
        double curMinVal = 0.0;
        // Unlike draw3DStackedArea, blank points are left out of the total.
        for (int l = 0; l < filtered.size(); l++) {
          ChartPoint p1 = ((SheetContext) filtered.get(l)).getChartCollection().getPointAt(k);
          if (p1 != null && !p1.isBlank()) {
            curMinVal += Math.abs(p1.getNumericValue());
          }
        }
        axis1.getMaximum();
        axis1.getMinimum();
        chart.getPlotArea().getHeight();
        float s0;
        if (!stacked) {
          s0 = (float) (minVal / (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight());
        } else {
          // A zero total reuses the previous layer's edges at this position so later lookups stay
          // aligned.
          if (curMinVal == 0.0) {
            BlobBuffer.add(allPoints, prevPoints.get(j));
            continue;
          }
          s0 = (float) minVal * 100.0F / (float) curMinVal / (float) (axis1.getMaximum() - axis1.getMinimum()) * chart.getPlotArea().getHeight();
        }
        if (axis1.isReversed()) {
          s0 = -s0;
        }
        FloatPoint[] points = computeEdgePoints(chart, xPos, barSetWidth, axisMargin - s0, canvas);
        BlobBuffer.add(allPoints, points);
        if (p != null && !p.isBlank()) {
          if (!series.allChartsReady() && prevPoints.size() > j) {
            FloatPoint pt = new FloatPoint(0.0F, 0.0F);
            FloatPoint[] prevPoint = (FloatPoint[]) prevPoints.get(j);
            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
              pt.setX(points[1].getX());
              pt.setY((prevPoint[1].getY() + points[1].getY()) / 2.0F);
            } else {
              pt.setX(points[0].getX());
              pt.setY((prevPoint[0].getY() + points[0].getY()) / 2.0F);
            }
            BlobBuffer.add(labelPositions, new Object[]{orientation, k, pt});
          }
          // A single centred label from the middle edges of this layer and the one below, as in
          // draw3DStackedArea.
          if (j == pointCount - 1) {
            int mid = pointCount / 2;
            int midLeft = mid - 1;
            FloatPoint[] a0 = (FloatPoint[]) allPoints.get(midLeft);
            FloatPoint[] b0 = (FloatPoint[]) allPoints.get(mid);
            FloatPoint[] c0 = (FloatPoint[]) prevPoints.get(midLeft);
            FloatPoint[] d0 = (FloatPoint[]) prevPoints.get(mid);
            if (pointCount % 2 != 0) {
              mid++;
              b0 = (FloatPoint[]) allPoints.get(mid);
              d0 = (FloatPoint[]) prevPoints.get(mid);
            }
            FloatPoint pt = new FloatPoint(0.0F, 0.0F);
            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
              pt.setX((a0[1].getX() + c0[1].getX() + b0[1].getX() + d0[1].getX()) / 4.0F);
              pt.setY((a0[1].getY() + c0[1].getY() + b0[1].getY() + d0[1].getY()) / 4.0F);
            } else {
              pt.setX((a0[0].getX() + c0[0].getX() + b0[0].getX() + d0[0].getX()) / 4.0F);
              pt.setY((a0[0].getY() + c0[0].getY() + b0[0].getY() + d0[0].getY()) / 4.0F);
            }
            BlobBuffer.add(labelPositions, new Object[]{orientation, 0, pt});
          }
        }
      }
      labelPoints[i] = pfPts0;
      BlobBuffer.add(barPaths, allPoints);
      i++;
      prevPoints = allPoints;
    }
    // Draws the faces from the layers and places the labels.
    drawConnectors(canvas, chart, filtered, prevPF, barPaths, labelPoints);
    ChartLayout.placeLabels(canvas, chart, labelPositions);
  }

  /**
   * Records the outline of each stacked 3D point and draws the top, side and front faces of the stack.
   */
  private static void drawConnectors(RenderContext canvas, Widget chart, List filtered, ChartPoint[] prevPF, List pfPts1, ArrayList[] labelingPoints) throws Exception {
    // Series h's points are matched with layer h + 1 (the increment comes before the lookup).
    // Outline points come from the series' own layer and baseline points from the zero layer; null
    // points are skipped.
    int h = 0;
    while (h < labelingPoints.length) {
      ArrayList pfPts0 = labelingPoints[h];
      h++;
      List topEdges = (List) pfPts1.get(h);
      List baseEdges = (List) pfPts1.get(0);
      for (int i = 0; i < pfPts0.size(); i++) {
        ChartPoint pf = (ChartPoint) pfPts0.get(i);
        if (pf == null) {
          continue;
        }
        FloatPoint[] pt1 = (FloatPoint[]) topEdges.get(i);
        FloatPoint[] pt2 = (FloatPoint[]) baseEdges.get(i);
        for (int j = 0; j < pt1.length; j++) {
          BlobBuffer.add(pf.outlinePoints, pt1[j]);
          BlobBuffer.add(pf.baselinePoints, pt2[j]);
        }
      }
    }
    // With only the zero layer there is nothing to draw.
    if (pfPts1.size() < 2) {
      return;
    }
    List pfPts0 = (List) pfPts1.get(0);
    // The top face uses the print setup image and row fill stroke of the last series, whose layer
    // is the top of the stack.
    SheetContext series = (SheetContext) filtered.get(filtered.size() - 1);
    ObjectHandle pfImage = series.getPrintSetupModel();
    if (pfPts1.size() >= 2) {
      List firstEdges = (List) pfPts1.get(1);
      List pfPts2 = (List) pfPts1.get(pfPts1.size() - 1);
      FloatPoint[] cur = null;
      for (int pos = 1; pos < pfPts0.size(); pos++) {
        // Top-face quads between neighbouring categories are drawn only when elevation is zero or
        // more; a new stroke is made and disposed for each step.
        if (chart.getElevation() >= 0) {
          int last = pfPts1.size() - 1;
          DrawingPen strokeClip = StrokeRenderer.createStrokeStyle(series.getRowFillStyle());
          try {
            FloatPoint[][] pf1 = {cur};
            // Finds where the top layer and the zero layer cross between pos - 1 and pos; cur
            // receives the front and back crossing points.
            boolean over = findCrossings(pfPts2, pfPts0, pos, pf1);
            cur = pf1[0];
            // On a reversed value axis a top face is drawn only where the front edges cross, as
            // two quads meeting at the crossing.
            if (chart.getValueAxis().isReversed()) {
              if (over) {
                List pfPts3 = (List) pfPts1.get(last);
                FloatPoint[] quad = new FloatPoint[4];
                ArrayUtil.populate(quad);
                int prev = pos - 1;
                FloatPoint[] a1 = (FloatPoint[]) pfPts3.get(prev);
                // At pos - 1 the quad runs from the crossing to the zero-layer edges when the
                // crossing's y is at least the top layer's y, and to the top layer's edges
                // otherwise.
                if (cur[0].getY() >= a1[0].getY()) {
                  FloatPoint[] a0 = (FloatPoint[]) pfPts0.get(prev);
                  quad[0] = a0[0];
                  quad[1] = a0[1];
                  quad[2] = cur[1];
                  quad[3] = cur[0];
                  ShapePath graphicsPath = new ShapePath();
                  graphicsPath.addPolygon(quad);
                  geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
                  try {
                    canvas.fillPath(image, graphicsPath);
                  } finally {
                    if (image != null) {
                      image.dispose();
                    }
                  }
                  canvas.drawPath(strokeClip, graphicsPath);
                } else {
                  quad[0] = a1[0];
                  quad[1] = a1[1];
                  quad[2] = cur[1];
                  quad[3] = cur[0];
                  ShapePath graphicsPath = new ShapePath();
                  graphicsPath.addPolygon(quad);
                  geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
                  try {
                    canvas.fillPath(image, graphicsPath);
                  } finally {
                    if (image != null) {
                      image.dispose();
                    }
                  }
                  canvas.drawPath(strokeClip, graphicsPath);
                }
                FloatPoint[] b1 = (FloatPoint[]) pfPts3.get(pos);
                ShapePath graphicsPath;
                // The same choice is made on the pos side of the crossing.
                if (cur[0].getY() >= b1[0].getY()) {
                  FloatPoint[] b0 = (FloatPoint[]) pfPts0.get(pos);
                  quad[0] = b0[0];
                  quad[1] = b0[1];
                  quad[2] = cur[1];
                  quad[3] = cur[0];
                  graphicsPath = new ShapePath();
                  graphicsPath.addPolygon(quad);
                  geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
                  try {
                    canvas.fillPath(image, graphicsPath);
                  } finally {
                    if (image != null) {
                      image.dispose();
                    }
                  }
                } else {
                  quad[0] = b1[0];
                  quad[1] = b1[1];
                  quad[2] = cur[1];
                  quad[3] = cur[0];
                  graphicsPath = new ShapePath();
                  graphicsPath.addPolygon(quad);
                  geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
                  try {
                    canvas.fillPath(image, graphicsPath);
                  } finally {
                    if (image != null) {
                      image.dispose();
                    }
                  }
                }
                canvas.drawPath(strokeClip, graphicsPath);
              }
            } else if (isBelow(pfPts2, pfPts0, pos)) {
              List pfPts3 = (List) pfPts1.get(last);
              if (pfPts3.size() > pos) {
                FloatPoint[] quad = new FloatPoint[4];
                ArrayUtil.populate(quad);
                FloatPoint[] a0 = (FloatPoint[]) pfPts3.get(pos - 1);
                // Vertex order: front then back at pos - 1, back then front at pos, which closes
                // the quad without crossing.
                quad[0] = a0[0];
                quad[1] = a0[1];
                FloatPoint[] b0 = (FloatPoint[]) pfPts3.get(pos);
                quad[2] = b0[1];
                quad[3] = b0[0];
                ShapePath graphicsPath = new ShapePath();
                graphicsPath.addPolygon(quad);
                geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
                try {
                  canvas.fillPath(image, graphicsPath);
                } finally {
                  if (image != null) {
                    image.dispose();
                  }
                }
                canvas.drawPath(strokeClip, graphicsPath);
              }
            }
          } finally {
            if (strokeClip != null) {
              strokeClip.dispose();
            }
          }
        }
      }
      // Side faces: for each layer above the zero layer, a quad joins its end edges with those of
      // the layer below. The last category is used for rotations up to 180 and the first
      // otherwise. Layer gi belongs to series gi - 1, whose styles are used.
      for (int gi = 1; gi < pfPts1.size(); gi++) {
        int prev = gi - 1;
        SheetContext prevSeries = (SheetContext) filtered.get(prev);
        ObjectHandle prevImage = prevSeries.getPrintSetupModel();
        DrawingPen strokeClip = StrokeRenderer.createStrokeStyle(prevSeries.getRowFillStyle());
        try {
          List lower = (List) pfPts1.get(prev);
          List upper = (List) pfPts1.get(gi);
          FloatPoint[] p1;
          FloatPoint[] p2;
          if (chart.getRotation() <= 180) {
            p1 = (FloatPoint[]) lower.get(lower.size() - 1);
            p2 = (FloatPoint[]) upper.get(upper.size() - 1);
          } else {
            p1 = (FloatPoint[]) lower.get(0);
            p2 = (FloatPoint[]) upper.get(0);
          }
          ShapePath graphicsPath = new ShapePath();
          graphicsPath.addPolygon(new FloatPoint[]{p1[0], p1[1], p2[1], p2[0]});
          geom2.Shape image = PageImages.createScaledImage(prevImage, Bounds.fromPath(graphicsPath), 0.5F);
          try {
            canvas.fillPath(image, graphicsPath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
          canvas.drawPath(strokeClip, graphicsPath);
        } finally {
          if (strokeClip != null) {
            strokeClip.dispose();
          }
        }
      }
      // Front faces: each layer's polygon runs along the lower layer and back along the upper one,
      // filling the band that series occupies.
      for (int gi = 1; gi < pfPts1.size(); gi++) {
        int prev = gi - 1;
        SheetContext prevSeries = (SheetContext) filtered.get(prev);
        ObjectHandle prevImage = prevSeries.getPrintSetupModel();
        DrawingPen strokeClip = StrokeRenderer.createStrokeStyle(prevSeries.getRowFillStyle());
        try {
          List lower = (List) pfPts1.get(prev);
          List upper = (List) pfPts1.get(gi);
          // The vertex array is sized from the upper layer; positions beyond it are not filled
          // from the lists.
          int size = upper.size() * 2;
          FloatPoint[] pt = new FloatPoint[size];
          ArrayUtil.populate(pt);
          for (int i = 0; i < lower.size(); i++) {
            if (upper.size() > i) {
              FloatPoint[] a0 = (FloatPoint[]) lower.get(i);
              FloatPoint[] b0 = (FloatPoint[]) upper.get(i);
              // Rotations in (90, 270] use element 1 of each edge pair; the rest use element 0.
              if (chart.getRotation() > 90 && chart.getRotation() != 360 && (chart.getRotation() <= 270 || chart.getRotation() >= 360)) {
                pt[i] = a0[1];
                pt[size - i - 1] = b0[1];
              } else {
                pt[i] = a0[0];
                pt[size - i - 1] = b0[0];
              }
            }
          }
          ShapePath graphicsPath = new ShapePath();
          graphicsPath.addPolygon(pt);
          geom2.Shape image = PageImages.createImage(prevImage, Bounds.fromPath(graphicsPath));
          try {
            canvas.fillPath(image, graphicsPath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
          canvas.drawPath(strokeClip, graphicsPath);
        } finally {
          if (strokeClip != null) {
            strokeClip.dispose();
          }
        }
      }
    }
  }

  /**
   * Records the outline of each 3D point of one series and draws the series as a ribbon.
   */
  private static void drawRibbons(RenderContext canvas, Widget chart, SheetContext series, ChartPoint pf, List pfPts0, ArrayList labelingPoints) throws Exception {
    // Edge pairs come two per point: base at 2i, top at 2i + 1. The top pair becomes the point's
    // outline and the base pair its baseline. Null points are skipped.
    for (int i = 0; i < labelingPoints.size(); i++) {
      ChartPoint pfPt = (ChartPoint) labelingPoints.get(i);
      if (pfPt != null) {
        int pathIndex = i * 2;
        FloatPoint[] pt2 = (FloatPoint[]) pfPts0.get(pathIndex + 1);
        FloatPoint[] pt3 = (FloatPoint[]) pfPts0.get(pathIndex);
        for (int j = 0; j < pt2.length; j++) {
          BlobBuffer.add(pfPt.outlinePoints, pt2[j]);
          BlobBuffer.add(pfPt.baselinePoints, pt3[j]);
        }
      }
    }
    // The ribbon needs at least two points (four edge pairs) and a non-blank point for its styles;
    // if every point was null or blank, only outlines are recorded.
    if (pfPts0.size() >= 4 && pf != null) {
      // The pairs are split into four rows: base element 0, base element 1, top element 0, top
      // element 1, one entry per point.
      int arrSize = pfPts0.size() / 2;
      FloatPoint[] structPts0 = new FloatPoint[arrSize];
      FloatPoint[] structPts1 = new FloatPoint[arrSize];
      FloatPoint[] structPts2 = new FloatPoint[arrSize];
      FloatPoint[] structPts3 = new FloatPoint[arrSize];
      ArrayUtil.populate(structPts0);
      ArrayUtil.populate(structPts1);
      ArrayUtil.populate(structPts2);
      ArrayUtil.populate(structPts3);
      for (int i = 0; i < pfPts0.size(); i += 2) {
        FloatPoint[] pt1 = (FloatPoint[]) pfPts0.get(i);
        FloatPoint[] pt2 = (FloatPoint[]) pfPts0.get(i + 1);
        int slot = i / 2;
        structPts0[slot] = pt1[0];
        structPts1[slot] = pt1[1];
        structPts2[slot] = pt2[0];
        structPts3[slot] = pt2[1];
      }
      // Each neighbouring pair of points forms a segment of eight corners, four on the base rows
      // and four on the top rows.
      for (int i = 1; i < arrSize; i++) {
        FloatPoint[] pts = new FloatPoint[8];
        ArrayUtil.populate(pts);
        FloatPoint[] pt1 = {null};
        int prev = i - 1;
        boolean f = intersect(structPts0[prev], structPts0[i], structPts2[prev], structPts2[i], pt1);
        FloatPoint p1 = pt1[0];
        // When the element-0 base and top lines cross inside the segment, the segment is split at
        // that crossing and at the element-1 crossing into two segments. If only the element-0
        // lines cross, no segment is drawn for this step.
        if (f) {
          FloatPoint[] pt2 = {null};
          boolean f1 = intersect(structPts1[prev], structPts1[i], structPts3[prev], structPts3[i], pt2);
          FloatPoint p2 = pt2[0];
          if (f1) {
            pts[0] = structPts0[prev];
            pts[1] = p1;
            pts[2] = p2;
            pts[3] = structPts1[prev];
            pts[4] = structPts2[prev];
            pts[5] = p1;
            pts[6] = p2;
            pts[7] = structPts3[prev];
            drawRibbonSegment(canvas, chart, pf, pts);
            pts[0] = p1;
            pts[1] = structPts0[i];
            pts[2] = structPts1[i];
            pts[3] = p2;
            pts[4] = p1;
            pts[5] = structPts2[i];
            pts[6] = structPts3[i];
            pts[7] = p2;
            drawRibbonSegment(canvas, chart, pf, pts);
          }
        } else {
          // Without a crossing, the segment's base quad and top quad are drawn whole.
          pts[0] = structPts0[prev];
          pts[1] = structPts0[i];
          pts[2] = structPts1[i];
          pts[3] = structPts1[prev];
          pts[4] = structPts2[prev];
          pts[5] = structPts2[i];
          pts[6] = structPts3[i];
          pts[7] = structPts3[prev];
          drawRibbonSegment(canvas, chart, pf, pts);
        }
      }
      // The front or back face is drawn after all segments so it covers their edges.
      drawRibbonFront(canvas, chart, pf, structPts0, structPts1, structPts2, structPts3);
    }
  }

  /**
   * Draws the bottom, top and side faces of one ribbon segment given by eight corners.
   */
  private static void drawRibbonSegment(RenderContext canvas, Widget chart, ChartPoint pf, FloatPoint[] pts) throws Exception {
    // Fill image and stroke come from the ChartPoint passed in, the series' last non-blank point;
    // the stroke is disposed on every exit, including the early return.
    ObjectHandle pfImage = pf.getTextLayout();
    DrawingPen strokeClip = StrokeRenderer.createStrokeStyle(pf.getStyleHelper());
    try {
      boolean f1;
      // Compares the summed y of the two quads; since larger y is lower on screen, f1 means quad
      // 0-3 lies below quad 4-7.
      if (pts[0].getY() + pts[1].getY() + pts[2].getY() + pts[3].getY() > pts[4].getY() + pts[5].getY() + pts[6].getY() + pts[7].getY()) {
        f1 = true;
      } else {
        f1 = false;
      }
      ShapePath graphicsPath;
      // With positive elevation the lower quad is filled and stroked first and the upper one
      // painted over it. Otherwise the order is reversed.
      if (chart.getElevation() > 0) {
        if (f1) {
          ShapePath firstPath = new ShapePath();
          firstPath.addPolygon(new FloatPoint[]{pts[0], pts[1], pts[2], pts[3]});
          geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(firstPath), 0.6666667F);
          try {
            canvas.fillPath(image, firstPath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
          canvas.drawPath(strokeClip, firstPath);
          graphicsPath = new ShapePath();
          graphicsPath.addPolygon(new FloatPoint[]{pts[4], pts[5], pts[6], pts[7]});
          geom2.Shape image1 = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
          try {
            canvas.fillPath(image1, graphicsPath);
          } finally {
            if (image1 != null) {
              image1.dispose();
            }
          }
        } else {
          ShapePath firstPath = new ShapePath();
          firstPath.addPolygon(new FloatPoint[]{pts[4], pts[5], pts[6], pts[7]});
          geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(firstPath), 0.6666667F);
          try {
            canvas.fillPath(image, firstPath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
          canvas.drawPath(strokeClip, firstPath);
          graphicsPath = new ShapePath();
          graphicsPath.addPolygon(new FloatPoint[]{pts[0], pts[1], pts[2], pts[3]});
          geom2.Shape image1 = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
          try {
            canvas.fillPath(image1, graphicsPath);
          } finally {
            if (image1 != null) {
              image1.dispose();
            }
          }
        }
      } else if (!f1) {
        // Zero or negative elevation with quad 0-3 on top fills it first, so quad 4-7 ends in
        // front.
        ShapePath firstPath = new ShapePath();
        firstPath.addPolygon(new FloatPoint[]{pts[0], pts[1], pts[2], pts[3]});
        geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(firstPath), 0.6666667F);
        try {
          canvas.fillPath(image, firstPath);
        } finally {
          if (image != null) {
            image.dispose();
          }
        }
        canvas.drawPath(strokeClip, firstPath);
        graphicsPath = new ShapePath();
        graphicsPath.addPolygon(new FloatPoint[]{pts[4], pts[5], pts[6], pts[7]});
        geom2.Shape image1 = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
        try {
          canvas.fillPath(image1, graphicsPath);
        } finally {
          if (image1 != null) {
            image1.dispose();
          }
        }
      } else {
        ShapePath firstPath = new ShapePath();
        firstPath.addPolygon(new FloatPoint[]{pts[4], pts[5], pts[6], pts[7]});
        geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(firstPath), 0.6666667F);
        try {
          canvas.fillPath(image, firstPath);
        } finally {
          if (image != null) {
            image.dispose();
          }
        }
        canvas.drawPath(strokeClip, firstPath);
        graphicsPath = new ShapePath();
        graphicsPath.addPolygon(new FloatPoint[]{pts[0], pts[1], pts[2], pts[3]});
        geom2.Shape image1 = PageImages.createScaledImage(pfImage, Bounds.fromPath(graphicsPath), 0.6666667F);
        try {
          canvas.fillPath(image1, graphicsPath);
        } finally {
          if (image1 != null) {
            image1.dispose();
          }
        }
      }
      // Strokes the quad that was filled second; the first was stroked right after its fill.
      canvas.drawPath(strokeClip, graphicsPath);
      ShapePath sidePath;
      // Each branch fills the same side face through corners 1, 2, 6 and 5. Only a rotation above
      // 360 leaves through the early return without it.
      if (chart.getRotation() > 90 && chart.getRotation() != 360) {
        if (chart.getRotation() > 90 && chart.getRotation() <= 180) {
          sidePath = new ShapePath();
          sidePath.addPolygon(new FloatPoint[]{pts[1], pts[2], pts[6], pts[5]});
          geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(sidePath), 0.5F);
          try {
            canvas.fillPath(image, sidePath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
        } else if (chart.getRotation() > 180 && chart.getRotation() <= 270) {
          sidePath = new ShapePath();
          sidePath.addPolygon(new FloatPoint[]{pts[1], pts[2], pts[6], pts[5]});
          geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(sidePath), 0.5F);
          try {
            canvas.fillPath(image, sidePath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
        } else {
          if (chart.getRotation() <= 270 || chart.getRotation() >= 360) {
            return;
          }
          sidePath = new ShapePath();
          sidePath.addPolygon(new FloatPoint[]{pts[1], pts[2], pts[6], pts[5]});
          geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(sidePath), 0.5F);
          try {
            canvas.fillPath(image, sidePath);
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
        }
      } else {
        sidePath = new ShapePath();
        sidePath.addPolygon(new FloatPoint[]{pts[1], pts[2], pts[6], pts[5]});
        geom2.Shape image = PageImages.createScaledImage(pfImage, Bounds.fromPath(sidePath), 0.5F);
        try {
          canvas.fillPath(image, sidePath);
        } finally {
          if (image != null) {
            image.dispose();
          }
        }
      }
      // Strokes the side face.
      canvas.drawPath(strokeClip, sidePath);
    } finally {
      if (strokeClip != null) {
        strokeClip.dispose();
      }
    }
  }

  /**
   * Draws the visible front (or back) face of a ribbon depending on the chart rotation.
   */
  private static void drawRibbonFront(RenderContext canvas, Widget chart, ChartPoint pf, FloatPoint[] structPts0, FloatPoint[] structPts1, FloatPoint[] structPts2, FloatPoint[] structPts3) throws Exception {
    ObjectHandle pfImage = pf.getTextLayout();
    DrawingPen strokeClip = StrokeRenderer.createStrokeStyle(pf.getStyleHelper());
    try {
      int rotation = chart.getRotation();
      ShapePath graphicsPath;
      // Rotations in (90, 270] draw the face through the element-1 rows; other rotations from 0 to
      // 360 use the element-0 rows.
      if (rotation > 90 && chart.getRotation() != 360 && (chart.getRotation() <= 270 || chart.getRotation() >= 360)) {
        // Inside the first branch this test is true only for rotations above 360, which draw no
        // face.
        if ((chart.getRotation() <= 90 || chart.getRotation() > 180) && (chart.getRotation() <= 180 || chart.getRotation() > 270)) {
          return;
        }
        // The polygon runs along the base row and back along the top row, closing the ribbon's
        // face.
        int size = structPts1.length * 2;
        FloatPoint[] pt = new FloatPoint[size];
        ArrayUtil.populate(pt);
        for (int i = 0; i < structPts1.length; i++) {
          pt[i] = structPts1[i];
          pt[size - 1 - i] = structPts3[i];
        }
        graphicsPath = new ShapePath();
        graphicsPath.addPolygon(pt);
        geom2.Shape image = PageImages.createImage(pfImage, Bounds.fromPath(graphicsPath));
        try {
          canvas.fillPath(image, graphicsPath);
        } finally {
          if (image != null) {
            image.dispose();
          }
        }
      } else {
        int size = structPts0.length * 2;
        FloatPoint[] pt = new FloatPoint[size];
        ArrayUtil.populate(pt);
        for (int i = 0; i < structPts0.length; i++) {
          pt[i] = structPts0[i];
          pt[size - 1 - i] = structPts2[i];
        }
        graphicsPath = new ShapePath();
        graphicsPath.addPolygon(pt);
        geom2.Shape image = PageImages.createImage(pfImage, Bounds.fromPath(graphicsPath));
        try {
          canvas.fillPath(image, graphicsPath);
        } finally {
          if (image != null) {
            image.dispose();
          }
        }
      }
      canvas.drawPath(strokeClip, graphicsPath);
    } finally {
      if (strokeClip != null) {
        strokeClip.dispose();
      }
    }
  }

  /**
   * Reports whether the index list contains the value.
   */
  private static boolean containsIndex(int value, ArrayList indexList) {
    // Linear scan; an empty list gives false.
    for (int i = 0; i < indexList.size(); i++) {
      if (((Integer) indexList.get(i)).intValue() == value) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reports whether both front points of the first edge list lie at or above those of the second at pos - 1 and pos.
   */
  private static boolean isBelow(List pts0, List pts1, int pos) {
    // When the first list has no entry at pos, the test passes.
    if (pts0.size() <= pos) {
      return true;
    }
    int prev = pos - 1;
    FloatPoint p0 = ((FloatPoint[]) pts0.get(prev))[0];
    FloatPoint p1 = ((FloatPoint[]) pts0.get(pos))[0];
    FloatPoint p2 = ((FloatPoint[]) pts1.get(prev))[0];
    FloatPoint p3 = ((FloatPoint[]) pts1.get(pos))[0];
    // Compares element 0 at both ends; true when the first list's y values are at or above (not
    // greater than) the second's. Example: y 50 and 60 against 80 and 90 gives true.
    return p0.getY() <= p2.getY() && p1.getY() <= p3.getY();
  }

  /**
   * Finds where the front and back edges of two edge lists cross between pos - 1 and pos.
   * Returns whether the front edges cross; both crossing points go to lPt[0].
   */
  private static boolean findCrossings(List pf0, List pf1, int pos, FloatPoint[][] lPt) {
    // A fresh two-element array is stored before any check, so the caller's cur never keeps an old
    // crossing. On the early return its elements are unset.
    lPt[0] = new FloatPoint[2];
    if (pf0.size() <= pos) {
      return false;
    }
    int prev = pos - 1;
    FloatPoint p0 = ((FloatPoint[]) pf0.get(prev))[0];
    FloatPoint p1 = ((FloatPoint[]) pf0.get(pos))[0];
    FloatPoint p2 = ((FloatPoint[]) pf1.get(prev))[0];
    FloatPoint p3 = ((FloatPoint[]) pf1.get(pos))[0];
    FloatPoint[] pt = {null};
    // Only the front-edge crossing decides the result; the back-edge crossing is computed the same
    // way and stored beside it.
    boolean over = intersect(p0, p1, p2, p3, pt);
    FloatPoint ltPt = pt[0];
    FloatPoint b0 = ((FloatPoint[]) pf0.get(prev))[1];
    FloatPoint b1 = ((FloatPoint[]) pf0.get(pos))[1];
    FloatPoint b2 = ((FloatPoint[]) pf1.get(prev))[1];
    FloatPoint b3 = ((FloatPoint[]) pf1.get(pos))[1];
    FloatPoint[] pt2 = {null};
    intersect(b0, b1, b2, b3, pt2);
    FloatPoint backPt = pt2[0];
    ArrayUtil.populate(lPt[0]);
    lPt[0][0] = ltPt;
    lPt[0][1] = backPt;
    return over;
  }

  /**
   * Intersects segment pf0-pf1 with segment pf2-pf3; the crossing point goes to pt[0].
   * Returns true only when the crossing lies strictly inside both segments' x ranges in the same direction.
   */
  private static boolean intersect(FloatPoint pf0, FloatPoint pf1, FloatPoint pf2, FloatPoint pf3, FloatPoint[] pt) {
    // The output point starts at (0,0) and stays there when either segment is vertical.
    pt[0] = new FloatPoint(0.0F, 0.0F);
    // Both segments are turned into lines y = slope * x + offset; vertical segments have no slope
    // and are rejected.
    if (pf0.getX() != pf1.getX() && pf2.getX() != pf3.getX()) {
      float slope1 = (pf0.getY() - pf1.getY()) / (pf0.getX() - pf1.getX());
      float offset1 = pf0.getY() - pf0.getX() * slope1;
      float slope2 = (pf2.getY() - pf3.getY()) / (pf2.getX() - pf3.getX());
      float offset2 = pf2.getY() - pf2.getX() * slope2;
      // Parallel lines have no single crossing.
      if (slope1 == slope2) {
        return false;
      }
      // Crossing x is (offset2 - offset1) / (slope1 - slope2). Example: (0,0)-(10,10) and
      // (0,10)-(10,0) give slopes 1 and -1, offsets 0 and 10, so x = 5 and y = 5.
      pt[0].setX((offset2 - offset1) / (slope1 - slope2));
      pt[0].setY(slope1 * pt[0].getX() + offset1);
      // The crossing counts only when x lies strictly between both segments' ends with both
      // running left to right or both right to left. Otherwise false is returned but pt[0] keeps
      // the computed point.
      if (pf0.getX() < pt[0].getX() && pf1.getX() > pt[0].getX() && pf2.getX() < pt[0].getX() && pf3.getX() > pt[0].getX()
          || pf0.getX() > pt[0].getX() && pf1.getX() < pt[0].getX() && pf2.getX() > pt[0].getX() && pf3.getX() < pt[0].getX()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Computes the front and back edge points at the given x and y for a 3D area.
   */
  private static FloatPoint[] computeEdgePoints(Widget chart, float x, float width, float y, RenderContext canvas) {
    FloatPoint[] points = new FloatPoint[2];
    ArrayUtil.populate(points);
    // The plot centre splits the calculation: left of or at the centre uses selectors 0 and 3,
    // right of it uses 1 and 2.
    float center = chart.getPlotArea().getCenterX();
    if (x <= center) {
      // Spread is twice the distance from the centre. Example: centre 200 and x 150 give 100.
      float spread = (center - x) * 2.0F;
      points[0] = ChartLayout.slicePoint(chart, y, spread, width, 0);
      points[1] = ChartLayout.slicePoint(chart, y, spread, width, 3);
    } else {
      float spread = (x - center) * 2.0F;
      points[0] = ChartLayout.slicePoint(chart, y, spread, width, 1);
      points[1] = ChartLayout.slicePoint(chart, y, spread, width, 2);
    }
    return points;
  }

  /**
   * Builds the points of a percent stacked area series and draws it on top of the series below.
   */
  static ArrayList buildPercentLinePoints(RenderContext canvas, Widget chart, SheetContext series, IntRect rect, float floor, int count) throws Exception {
    // Collects label entries from drawStackedAreas; fewer than two categories returns it empty.
    ArrayList list = new ArrayList<>();
    if (count < 2) {
      return list;
    }
    int orientation = series.getWriteMode();
    ChartAxis secAxis;
    ChartAxis mainAxis;
    if (orientation == 1) {
      secAxis = chart.getCategoryAxis();
      mainAxis = chart.getValueAxis();
    } else {
      secAxis = chart.getSecondaryCategoryAxis();
      mainAxis = chart.getSecondaryValueAxis();
    }
    // A category axis in scale mode 2 sends the series to buildPercentLinePointsByDate.
    if (secAxis.getScaleMode() == 2) {
      return buildPercentLinePointsByDate(canvas, chart, series, rect, floor, orientation);
    }
    // Zero line from the axis bounds, as in buildLinePoints.
    float baseY;
    if (!mainAxis.isReversed()) {
      baseY = rect.getY() + (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
    } else {
      baseY = rect.getBottom() - (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
    }
    DataSet data = chart.getDataSet();
    data.getCount();
    mainAxis.getMinimum();
    mainAxis.getMaximum();
    boolean markers = series.isSmartTags();
    LeaderLine marker = series.getNumberFormat();
    int slotCount;
    if (secAxis.hasMaxLimit()) {
      slotCount = (int) secAxis.getMaximum();
    } else {
      slotCount = count;
    }
    // On ticks the slot count drops by one for the gaps, clamped to 1; short-circuit evaluation
    // limits the decrement to that layout.
    int divisor = !secAxis.isCrossBetween() && !chart.isLocked() && --slotCount == 0 ? 1 : slotCount;
    double slotWidth = (double) rect.getWidth() / divisor;
    ArrayList lineColumns = new ArrayList<>();
    ArrayList columnIds = new ArrayList<>();
    // Series of stack type 2 in this orientation, in stacking order; the group holds the series
    // below this one and then this one.
    List sDs = data.seriesOfType(orientation, new int[]{2});
    ArrayList stackGroup = new ArrayList<>();
    int stackPos = data.indexOfSeries(series, orientation, new int[]{2});
    SheetContext prevSeries = null;
    if (stackPos > 0) {
      prevSeries = data.seriesAt(stackPos - 1, orientation, new int[]{2});
    }
    if (prevSeries != null) {
      BlobBuffer.add(stackGroup, prevSeries);
    }
    BlobBuffer.add(stackGroup, series);
    // The lower series is laid out first so blanks and the lower fill edge can reuse its points.
    for (int gi = 0; gi < stackGroup.size(); gi++) {
      SheetContext currentSeries = (SheetContext) stackGroup.get(gi);
      int currentPos = data.indexOfSeries(currentSeries, orientation, new int[]{2});
      int orientation2 = currentSeries.getIndex();
      ArrayList allPoints = new ArrayList<>();
      ArrayList pointIds = new ArrayList<>();
      PointList pf = data.getSeries(orientation2).getChartCollection();
      for (int ci = 0; ci < count; ci++) {
        ChartPoint el = pf.getPointAt(ci);
        double centerPx = (float) slotWidth * ci;
        if (secAxis.isCrossBetween() || chart.isLocked()) {
          centerPx += (double) (float) (slotWidth / 2.0);
        }
        double xPos;
        if (secAxis.isReversed()) {
          xPos = rect.getX() + rect.getWidth() - centerPx;
        } else {
          xPos = rect.getX() + centerPx;
        }
        // Null or blank points reuse the previous entry's point at the same category, or the floor
        // for the lowest entry.
        if (el == null || el.isBlank()) {
          float x = (float) xPos;
          FloatPoint pt = new FloatPoint(x, floor);
          for (int pi = gi; pi > 0; pi--) {
            int prev = pi - 1;
            if (((ArrayList) lineColumns.get(prev)).get(ci) != null) {
              pt = (FloatPoint) ((ArrayList) lineColumns.get(prev)).get(ci);
              break;
            }
          }
          if (gi == 0) {
            pt = new FloatPoint(x, floor);
          }
          PointRegistry.register(pt, allPoints, pointIds, ci);
        } else {
          double rawY;
          // Here rawY becomes the cumulative value of this and the lower series, and yVal keeps
          // the own value.
          double yVal = rawY = el.getNumericValue();
          for (int pi = 0; pi < currentPos; pi++) {
            ChartPoint below = ((SheetContext) sDs.get(pi)).getChartCollection().getPointAt(ci);
            if (below != null) {
              rawY += below.getNumericValue();
            }
          }
          // The total of absolute values across every series of this type at the category is the
          // 100 % base.
          double total = 0.0;
          for (int ti = 0; ti < sDs.size(); ti++) {
            ChartPoint below = ((SheetContext) sDs.get(ti)).getChartCollection().getPointAt(ci);
            if (below != null) {
              total += Math.abs(below.getNumericValue());
            }
          }
          float pct;
          if (total != 0.0) {
            // Height is |cumulative| as a percentage of the total, scaled by axis range and rect
            // height. Example: 20, 30 and 50 with this series second gives 50 of 100 = 50 %; on an
            // axis 0..100 with height 200 that is 100 px. A zero total gives 0.
            pct = (float) Math.abs(rawY) * 100.0F / (float) total / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
          } else {
            pct = 0.0F;
          }
          boolean reversed = mainAxis.isReversed();
          double costVal = 0.0;
          // A positive total goes above the zero line on a normal axis; reversed axes swap the
          // directions.
          float yPos = (!reversed ? !(rawY <= 0.0) : rawY <= 0.0) ? baseY - pct : pct + baseY;
          FloatPoint pt = new FloatPoint((float) xPos, yPos);
          PointRegistry.register(pt, allPoints, pointIds, ci);
          // Extents are added only for the series being built.
          if (currentSeries.equals(series)) {
            SeriesData seriesData = series.getCellFormat();
            float offsetY;
            float offsetX;
            if (seriesData != null) {
              int valueMode = seriesData.getMode();
              double baseVal;
              if (valueMode != 0) {
                if (valueMode != 1) {
                  if (valueMode == 2) {
                    // Mode 2 takes a percentage of the series' own value.
                    costVal = seriesData.getScale() * yVal / 100.0;
                  }
                } else {
                  costVal = seriesData.getScale();
                }
                baseVal = costVal;
              } else {
                baseVal = seriesData.getSuffixList().size() > ci ? seriesData.toNumber(seriesData.getSuffixList().get(ci)) : 0.0;
                if (seriesData.getPrefixList().size() > ci) {
                  costVal = seriesData.toNumber(seriesData.getPrefixList().get(ci));
                }
              }
              // Both extents are first expressed as a percentage of the category total, then
              // scaled like the point height.
              offsetY = (float) (baseVal * 100.0 / total) / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
              offsetX = (float) (costVal * 100.0 / total) / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
            } else {
              offsetX = 0.0F;
              offsetY = 0.0F;
            }
            if (seriesData != null) {
              seriesData.addShape(pt, offsetY, offsetX);
            }
          }
        }
      }
      BlobBuffer.add(lineColumns, allPoints);
      BlobBuffer.add(columnIds, pointIds);
    }
    // Draws this series' band on top of the lower one and appends label entries.
    drawStackedAreas(canvas, stackGroup, lineColumns, columnIds, floor, markers, marker, list, secAxis, rect);
    return list;
  }

  /**
   * Builds the points of a stacked area series on a date axis and draws it on top of the series below.
   */
  private static ArrayList buildPercentColumns(RenderContext canvas, Widget chart, SheetContext series, IntRect rect, float floor, int orientation) throws Exception {
    ArrayList points = new ArrayList<>();
    DataSet data = chart.getDataSet();
    data.getCount();
    // Without a series of stack type 1 in this orientation nothing is drawn and an empty list is
    // returned.
    SheetContext sD1 = chart.getDataSet().findSeries(orientation, 1);
    if (sD1 == null) {
      return points;
    }
    ArrayList allXVals;
    ChartAxis secAxis;
    ChartAxis mainAxis;
    if (orientation == 1) {
      secAxis = chart.getCategoryAxis();
      mainAxis = chart.getValueAxis();
      allXVals = chart.getDataSet().getCategories();
    } else {
      secAxis = chart.getSecondaryCategoryAxis();
      mainAxis = chart.getSecondaryValueAxis();
      allXVals = chart.getDataSet().getSecondaryCategories();
    }
    // One entry per category value; its size is the number of points per series.
    ArrayList allIndexes = AxisIndex.expand(allXVals, chart.isUnlocked());
    float baseY = !mainAxis.isReversed() ? rect.getY() + (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight()
        : rect.getBottom() - (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
    mainAxis.getMinimum();
    mainAxis.getMaximum();
    // Marker flag and style come from the series returned by findSeries, not from the series being
    // built.
    boolean markers = sD1.isSmartTags();
    LeaderLine marker = sD1.getNumberFormat();
    int pointCount = allIndexes.size();
    int baseUnit = secAxis.getTickCount();
    int axisStart = (int) secAxis.getMinimum();
    int axisEnd = (int) secAxis.getMaximum();
    int slotCount;
    // Slot count from the unit count between axis start and end: clamped to 1 on ticks, plus one
    // when centred.
    if (!secAxis.isCrossBetween() && !chart.isLocked()) {
      int counted = AxisPainter.countUnits(baseUnit, axisEnd, axisStart, chart.isUnlocked());
      slotCount = counted == 0 ? 1 : counted;
    } else {
      slotCount = AxisPainter.countUnits(baseUnit, axisEnd, axisStart, chart.isUnlocked()) + 1;
    }
    double slotWidth = (double) rect.getWidth() / slotCount;
    ArrayList lineColumns = new ArrayList<>();
    ArrayList columnIds = new ArrayList<>();
    // Series of stack type 1 in stacking order; the group is the series below plus this one.
    List sDs = data.seriesOfType(orientation, new int[]{1});
    ArrayList stackGroup = new ArrayList<>();
    int stackPos = data.indexOfSeries(series, orientation, new int[]{1});
    SheetContext prevSeries = null;
    if (stackPos > 0) {
      prevSeries = data.seriesAt(stackPos - 1, orientation, new int[]{1});
    }
    if (prevSeries != null) {
      BlobBuffer.add(stackGroup, prevSeries);
    }
    BlobBuffer.add(stackGroup, series);
    for (int gi = 0; gi < stackGroup.size(); gi++) {
      SheetContext currentSeries = (SheetContext) stackGroup.get(gi);
      int currentPos = data.indexOfSeries(currentSeries, orientation, new int[]{1});
      int orientation2 = currentSeries.getIndex();
      ArrayList allPoints = new ArrayList<>();
      ArrayList pointIds = new ArrayList<>();
      // The index doubles as point index and registered id.
      for (int ci = 0; ci < pointCount; ci++) {
        ChartPoint pf = data.getSeries(orientation2).getChartCollection().getPointAt(ci);
        // The category value gives the slot; the x offset is its unit count from axis start times
        // slot width.
        int idx = AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(allIndexes.get(ci))), chart.isUnlocked());
        float offset = (float) (AxisPainter.countUnits(baseUnit, idx, axisStart, chart.isUnlocked()) * slotWidth);
        AxisPainter.countUnits(baseUnit, AxisPainter.addUnits(secAxis.getTickCount(), secAxis.getTickCount(), (int) secAxis.getMajorUnit(), idx, chart.isUnlocked()), idx, chart.isUnlocked());
        if (secAxis.isCrossBetween() || chart.isLocked()) {
          offset += (float) (slotWidth / 2.0);
        }
        float xPos;
        if (secAxis.isReversed()) {
          xPos = rect.getX() + rect.getWidth() - offset;
        } else {
          xPos = rect.getX() + offset;
        }
        // Blanks reuse the lower entry's point at the same category, or the floor for the lowest
        // entry.
        if (pf == null || pf.isBlank()) {
          FloatPoint pt = new FloatPoint(xPos, floor);
          for (int pi = gi; pi > 0; pi--) {
            int prev = pi - 1;
            if (((ArrayList) lineColumns.get(prev)).get(ci) != null) {
              pt = (FloatPoint) ((ArrayList) lineColumns.get(prev)).get(ci);
              break;
            }
          }
          if (gi == 0) {
            pt = new FloatPoint(xPos, floor);
          }
          PointRegistry.register(pt, allPoints, pointIds, ci);
        } else {
          double stacked;
          // Cumulative value of this series and those below it; rawX keeps the own value for mode
          // 2 extents.
          double rawX = stacked = pf.getNumericValue();
          for (int pi = 0; pi < currentPos; pi++) {
            ChartPoint below = ((SheetContext) sDs.get(pi)).getChartCollection().getPointAt(ci);
            if (below != null) {
              stacked += below.getNumericValue();
            }
          }
          // Height is |cumulative| over axis range times rect height. Example: cumulative 60 on
          // range 120 with height 240 gives 120 px.
          double ratio = Math.abs(stacked) / (mainAxis.getMaximum() - mainAxis.getMinimum());
          float pct = (float) (rect.getHeight() * ratio);
          boolean reversed = mainAxis.isReversed();
          double costVal = 0.0;
          float yPos = (!reversed ? !(stacked <= 0.0) : stacked <= 0.0) ? baseY - pct : baseY + pct;
          FloatPoint pt = new FloatPoint(xPos, yPos);
          PointRegistry.register(pt, allPoints, pointIds, ci);
          // Extents are added only for the series being built.
          if (currentSeries.equals(series)) {
            SeriesData seriesData = series.getCellFormat();
            float offsetY = 0.0F;
            float offsetX;
            if (seriesData != null) {
              int valueMode = seriesData.getMode();
              double baseVal;
              if (valueMode != 0) {
                if (valueMode != 1) {
                  if (valueMode == 2) {
                    costVal = seriesData.getScale() * rawX / 100.0;
                  }
                } else {
                  costVal = seriesData.getScale();
                }
                baseVal = costVal;
              } else {
                if (seriesData.getSuffixList().size() > ci) {
                  baseVal = seriesData.toNumber(seriesData.getSuffixList().get(ci));
                } else {
                  baseVal = 0.0;
                }
                if (seriesData.getPrefixList().size() > ci) {
                  costVal = seriesData.toNumber(seriesData.getPrefixList().get(ci));
                }
              }
              // Extents are scaled by the axis range, not by a total, since this path stacks raw
              // values.
              float plus = (float) baseVal;
              offsetY = plus / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
              offsetX = (float) costVal / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
            } else {
              offsetX = 0.0F;
            }
            if (seriesData != null) {
              seriesData.addShape(pt, offsetY, offsetX);
            }
          }
        }
      }
      BlobBuffer.add(lineColumns, allPoints);
      BlobBuffer.add(columnIds, pointIds);
    }
    // Draws this series' band on top of the lower one and appends label entries to points.
    drawStackedAreas(canvas, stackGroup, lineColumns, columnIds, floor, markers, marker, points, secAxis, rect);
    return points;
  }

  /**
   * Builds the points of a percent stacked area series on a date axis and draws it on top of the series below.
   */
  private static ArrayList buildPercentLinePointsByDate(RenderContext canvas, Widget chart, SheetContext series, IntRect rect, float floor, int orientation) throws Exception {
    ArrayList list = new ArrayList<>();
    DataSet data = chart.getDataSet();
    data.getCount();
    // Without a series of stack type 2 in this orientation, returns the empty list.
    SheetContext sD1 = chart.getDataSet().findSeries(orientation, 2);
    if (sD1 == null) {
      return list;
    }
    ChartAxis mainAxis;
    ArrayList allXVals;
    ChartAxis secAxis;
    if (orientation == 1) {
      secAxis = chart.getCategoryAxis();
      mainAxis = chart.getValueAxis();
      allXVals = chart.getDataSet().getCategories();
    } else {
      secAxis = chart.getSecondaryCategoryAxis();
      mainAxis = chart.getSecondaryValueAxis();
      allXVals = chart.getDataSet().getSecondaryCategories();
    }
    // One entry per category value, positioned by slot from the category axis.
    ArrayList allIndexes = AxisIndex.expand(allXVals, chart.isUnlocked());
    float baseY = !mainAxis.isReversed() ? rect.getY() + (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight()
        : rect.getBottom() - (float) mainAxis.getMaximum() / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
    mainAxis.getMinimum();
    mainAxis.getMaximum();
    boolean markers = sD1.isSmartTags();
    LeaderLine marker = sD1.getNumberFormat();
    int pointCount = allIndexes.size();
    int baseUnit = secAxis.getTickCount();
    int axisStart = (int) secAxis.getMinimum();
    int axisEnd = (int) secAxis.getMaximum();
    int slotCount;
    if (!secAxis.isCrossBetween() && !chart.isLocked()) {
      slotCount = AxisPainter.countUnits(baseUnit, axisEnd, axisStart, chart.isUnlocked());
      if (slotCount == 0) {
        slotCount = 1;
      }
    } else {
      slotCount = AxisPainter.countUnits(baseUnit, axisEnd, axisStart, chart.isUnlocked()) + 1;
    }
    double slotWidth = (double) rect.getWidth() / slotCount;
    ArrayList lineColumns = new ArrayList<>();
    ArrayList columnIds = new ArrayList<>();
    // Series of stack type 2 in stacking order; the group is the series below plus this one.
    List sDs = data.seriesOfType(orientation, new int[]{2});
    ArrayList stackGroup = new ArrayList<>();
    int stackPos = data.indexOfSeries(series, orientation, new int[]{2});
    SheetContext prevSeries = null;
    if (stackPos > 0) {
      prevSeries = data.seriesAt(stackPos - 1, orientation, new int[]{2});
    }
    if (prevSeries != null) {
      BlobBuffer.add(stackGroup, prevSeries);
    }
    BlobBuffer.add(stackGroup, series);
    for (int gi = 0; gi < stackGroup.size(); gi++) {
      SheetContext currentSeries = (SheetContext) stackGroup.get(gi);
      int currentPos = data.indexOfSeries(currentSeries, orientation, new int[]{2});
      int orientation2 = currentSeries.getIndex();
      ArrayList allPoints = new ArrayList<>();
      ArrayList pointIds = new ArrayList<>();
      // The index is both the point index and the registered id.
      for (int ci = 0; ci < pointCount; ci++) {
        ChartPoint pf = data.getSeries(orientation2).getChartCollection().getPointAt(ci);
        int idx = AxisPainter.slotIndex(baseUnit, PointMath.toIndex(ValueMath.toDouble(allIndexes.get(ci))), chart.isUnlocked());
        float offset = (float) (AxisPainter.countUnits(baseUnit, idx, axisStart, chart.isUnlocked()) * slotWidth);
        AxisPainter.countUnits(baseUnit, AxisPainter.addUnits(secAxis.getTickCount(), secAxis.getTickCount(), (int) secAxis.getMajorUnit(), idx, chart.isUnlocked()), idx, chart.isUnlocked());
        if (secAxis.isCrossBetween() || chart.isLocked()) {
          offset += (float) (slotWidth / 2.0);
        }
        float xPos;
        if (secAxis.isReversed()) {
          xPos = rect.getX() + rect.getWidth() - offset;
        } else {
          xPos = rect.getX() + offset;
        }
        if (pf == null || pf.isBlank()) {
          FloatPoint pt = new FloatPoint(xPos, floor);
          for (int pi = gi; pi > 0; pi--) {
            int prev = pi - 1;
            if (((ArrayList) lineColumns.get(prev)).get(ci) != null) {
              pt = (FloatPoint) ((ArrayList) lineColumns.get(prev)).get(ci);
              break;
            }
          }
          if (gi == 0) {
            pt = new FloatPoint(xPos, floor);
          }
          PointRegistry.register(pt, allPoints, pointIds, ci);
        } else {
          double rawX;
          // rawX accumulates this and the lower series' values; yVal keeps the own value for mode
          // 2 extents.
          double yVal = rawX = pf.getNumericValue();
          for (int pi = 0; pi < currentPos; pi++) {
            ChartPoint below = ((SheetContext) sDs.get(pi)).getChartCollection().getPointAt(ci);
            if (below != null) {
              rawX += below.getNumericValue();
            }
          }
          double costVal = 0.0;
          double total = 0.0;
          // Sum of absolute values across every series of this type at the category, used as the
          // 100 % base.
          for (int ti = 0; ti < sDs.size(); ti++) {
            ChartPoint below = ((SheetContext) sDs.get(ti)).getChartCollection().getPointAt(ci);
            if (below != null) {
              total += Math.abs(below.getNumericValue());
            }
          }
          float pct;
          if (total != 0.0) {
            // Percentage of the total scaled to pixels; a zero total gives 0 height.
            pct = (float) Math.abs(rawX) * 100.0F / (float) total / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
          } else {
            pct = 0.0F;
          }
          // A positive total goes above the zero line on a normal axis; a reversed axis swaps
          // directions.
          float yPos = (!mainAxis.isReversed() ? !(rawX <= 0.0) : rawX <= 0.0) ? baseY - pct : baseY + pct;
          FloatPoint pt = new FloatPoint(xPos, yPos);
          PointRegistry.register(pt, allPoints, pointIds, ci);
          if (currentSeries.equals(series)) {
            SeriesData seriesData = series.getCellFormat();
            float offsetY;
            float offsetX;
            if (seriesData != null) {
              int valueMode = seriesData.getMode();
              double baseVal;
              if (valueMode != 0) {
                if (valueMode != 1) {
                  if (valueMode == 2) {
                    // Mode 2 takes a percentage of the own value.
                    costVal = seriesData.getScale() * yVal / 100.0;
                  }
                } else {
                  costVal = seriesData.getScale();
                }
                baseVal = costVal;
              } else {
                baseVal = seriesData.getSuffixList().size() > ci ? seriesData.toNumber(seriesData.getSuffixList().get(ci)) : 0.0;
                if (seriesData.getPrefixList().size() > ci) {
                  costVal = seriesData.toNumber(seriesData.getPrefixList().get(ci));
                }
              }
              // Extents are expressed as percentages of the category total before scaling.
              double costPct = costVal * 100.0 / total;
              offsetY = (float) (baseVal * 100.0 / total) / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
              offsetX = (float) costPct / (float) (mainAxis.getMaximum() - mainAxis.getMinimum()) * rect.getHeight();
            } else {
              offsetY = 0.0F;
              offsetX = 0.0F;
            }
            if (seriesData != null) {
              seriesData.addShape(pt, offsetY, offsetX);
            }
          }
        }
      }
      BlobBuffer.add(lineColumns, allPoints);
      BlobBuffer.add(columnIds, pointIds);
    }
    // Draws the band and appends label entries to list.
    drawStackedAreas(canvas, stackGroup, lineColumns, columnIds, floor, markers, marker, list, secAxis, rect);
    return list;
  }
}
