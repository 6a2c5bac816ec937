/*
 * Maps each data item of a chart block to pixel coordinates inside a bounding rectangle, using the
 * block's x and y axes. For every index it computes the screen point and gives error-bar lengths
 * to the block's x and y ErrorBar objects. Unless it is only measuring, it also records the point
 * and its index in two parallel lists, plus a label entry for items that are visible and within
 * the axis range. Those lists then go to PathGeometry.buildPath and clampPoints, both of which
 * rely on list position matching item index.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.List;
import app.sheet.Point;
import geom2.Rect;

final class SeriesLayout {
    /**
     * Returns the label entries, or null when measureOnly is true; in that mode only the error
     * bars receive points.
     */
    static ArrayList buildPoints(RenderContext context, Block block, Rect bounds,
        float baseY, double yOrigin, int pointCount, boolean measureOnly) throws Exception {
        Board board = block.getContext();
        AxisModel yAxis;
        AxisModel xAxis;
        // Kind 1 uses the top and left axes; any other kind uses the bottom and right ones.
        if (block.getKind() == 1) {
            xAxis = board.getTopButton();
            yAxis = board.getLeftRegion();
        } else {
            xAxis = board.getBottomButton();
            yAxis = board.getRightRegion();
        }

        // On a log axis the range ends and the baseline go through logScale, so later spans are
        // measured in log space.
        double yMin = yAxis.isLogScale() ? yAxis.logScale(yAxis.getRangeValue()) : yAxis.getRangeValue();
        double yMax = yAxis.isLogScale() ? yAxis.logScale(yAxis.getTextValue()) : yAxis.getTextValue();
        double yBase = yAxis.isLogScale() ? yAxis.logScale(yOrigin) : yOrigin;
        double xMin = xAxis.isLogScale() ? xAxis.logScale(xAxis.getRangeValue()) : xAxis.getRangeValue();
        double xMax;
        if (xAxis.isLogScale()) {
            xMax = xAxis.logScale(xAxis.getTextValue());
        } else {
            xMax = xAxis.getTextValue();
        }

        block.getBody();
        block.getArm();
        block.getLeft();
        block.getRight();
        block.getTop();
        ArrayList entries = new ArrayList();
        double xSpan = xMax - xMin;
        double slotCount;
        int count;
        // Non-numeric category axes lay out one slot per category, up to the axis maximum.
        // Example: range 1..5 gives span 4 and slotCount 5 with isEnabled; without it, slotCount
        // is 4, or 4.5 when visibleFlag is set.
        if (xAxis.categoryFlag && !xAxis.numericFlag) {
            count = (int) xAxis.getTextValue();
            if (xAxis.isEnabled()) {
                slotCount = xSpan + 1.0D;
            } else {
                slotCount = xSpan;
            }

            if (xAxis.visibleFlag && !xAxis.isEnabled()) {
                slotCount += 0.5D;
            }
        } else {
            count = pointCount;
            slotCount = xSpan;
        }

        // Double division, so a zero slotCount yields Infinity or NaN rather than throwing.
        // Example: a width of 500 over 5 slots gives 100 per slot.
        double slotWidth = bounds.getWidth() / slotCount;
        ArrayList points = new ArrayList();
        ArrayList indices = new ArrayList();
        ContourGroup children = block.getChildren();

        for (int index = 0; index < count; ++index) {
            ShapeItem item = children.segmentAt(index);
            if (item != null && !item.isHidden() && !item.isEmpty()) {
                double xValue = item.getXValue();
                // Margin-top mode 2 replaces the raw x value with a slot index from AxisPainter.
                if (xAxis.getMarginTop() == 2) {
                    xValue = AxisPainter.slotIndex(
                        xAxis.getMarginLeft(),
                        PointMath.toIndex(xValue),
                        board.isUnlocked());
                }

                float slot = (float) slotWidth;
                // Example: slot 100, xMin 1 and xValue 3 give an offset of 200, plus 50 to centre
                // the point in its slot when isEnabled. A marked axis measures that offset back
                // from the right edge.
                double offsetX = slot * (xValue - xMin);
                if (xAxis.isEnabled()) {
                    offsetX += (double) (slot / 2.0F);
                }

                double x = xAxis.isMarked()
                    ? bounds.getXPos() + bounds.getWidth() - offsetX
                    : bounds.getXPos() + offsetX;
                double base = baseY;
                double yValue = item.getYValue();
                double ySpan = yMax - yMin;
                // Fraction of the y span above the baseline, scaled to the height. Example: height
                // 200, yMin 0, yMax 10, yBase 0 and yValue 5 give offsetY 100.
                double offsetY = bounds.getHeight() * ((yValue - yBase) / ySpan);
                ErrorBar xBars = block.getXErrorBar();
                float pointX = (float) x;
                Point point = new Point(pointX, baseY);
                float minusLength;
                float plusLength;
                // error bars along the x axis
                if (xBars != null) {
                    // Mode 0 reads per-point minus and plus values from two lists, falling back to
                    // 0 past their ends. Mode 1 uses one fixed value both ways, mode 2 a
                    // percentage of the item's x value, and any other mode 0.
                    int mode = xBars.getIndex();
                    double minus;
                    double plus;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                minus = 0.0D;
                            } else {
                                minus = xBars.getValue() * item.getXValue() / 100.0D;
                            }
                        } else {
                            minus = xBars.getValue();
                        }
                        plus = minus;
                    } else {
                        if (xBars.getValues().size() > index) {
                            minus = xBars.asNumber(xBars.getValues().get(index));
                        } else {
                            minus = 0.0D;
                        }
                        plus = xBars.getExtras().size() > index
                            ? xBars.asNumber(xBars.getExtras().get(index)) : 0.0D;
                    }

                    // Converted to pixels by width over xSpan. Example: mode 2 with value 10 and x
                    // 50 gives 5; over span 100 and width 400 that is 20 on each side.
                    double minusRatio = minus / xSpan;
                    minusLength = (float) (bounds.getWidth() * minusRatio);
                    plusLength = (float) (bounds.getWidth() * (plus / xSpan));
                } else {
                    minusLength = 0.0F;
                    plusLength = 0.0F;
                }
                // Moves up from baseY by offsetY unless the y axis is marked, in which case it
                // moves down by the same amount.
                point.setYCoord(!yAxis.isMarked()
                    ? point.getYCoord() - (float) offsetY
                    : point.getYCoord() + (float) offsetY);

                // Error bars get the point even when measureOnly is set.
                if (xBars != null) {
                    xBars.addPoint(point, minusLength, plusLength);
                }
                ErrorBar yBars = block.getYErrorBar();
                float lowLength;
                float highLength;
                // error bars along the y axis
                if (yBars != null && yBars.getCount() != 2 && !item.hidesErrorBar()) {
                    // One-element arrays serve as out parameters filled by computeBounds.
                    double[] low = new double[]{0.0D};
                    double[] high = new double[]{0.0D};
                    ChartUtils2.computeBounds(yAxis, yBars, yValue, index, block.getChildren(),
                        pointCount, low, high);
                    double lowValue = low[0];
                    double highValue = high[0];
                    // On a linear axis, low and high are lengths scaled by height over span. On a
                    // log axis they are treated as positions and turned into lengths relative to
                    // the value's own scaled position.
                    if (!yAxis.isLogScale()) {
                        float span = (float) ySpan;
                        lowLength = (float) lowValue / span * bounds.getHeight();
                        highLength = bounds.getHeight() * ((float) highValue / span);
                    } else {
                        float span = (float) ySpan;
                        float valueLength = (float) yValue / span * bounds.getHeight();
                        lowLength = valueLength - (float) lowValue / span * bounds.getHeight();
                        highLength = (float) highValue / span * bounds.getHeight() - valueLength;
                    }
                } else {
                    lowLength = 0.0F;
                    highLength = 0.0F;
                }

                if (yBars != null) {
                    yBars.addPoint(point, lowLength, highLength);
                }
                if (!measureOnly) {
                    // Same y as the error-bar point, kept as a separate object for the path list.
                    double y = !yAxis.isMarked() ? base - offsetY : base + offsetY;
                    Point shifted = new Point(pointX, (float) y);
                    // points and indices grow together, so position i holds the point and item
                    // index for slot i.
                    BlobBuffer.add(points, shifted);
                    BlobBuffer.add(indices, index);
                    ShapeState state = item.getShadowHandler();
                    int xDecimals;
                    // Decimal places are taken only for a log axis holding a Double; otherwise
                    // rounding uses 0 decimals.
                    if (item.getValueOrTimestamp() instanceof Double && xAxis.isLogScale()) {
                        xDecimals = ArrayUtil.decimalPlaces((Double) item.getValueOrTimestamp());
                    } else {
                        xDecimals = 0;
                    }

                    int yDecimals;
                    if (item.getDefaultValue() instanceof Double) {
                        if (yAxis.isLogScale()) {
                            yDecimals = ArrayUtil.decimalPlaces((Double) item.getDefaultValue());
                        } else {
                            yDecimals = 0;
                        }
                    } else {
                        yDecimals = 0;
                    }

                    // category axes allow half a slot on either side
                    boolean xOutside;
                    // Each test has one half per scale. A log axis uses only the first half,
                    // comparing rounded powBase values, and a linear axis only the second,
                    // comparing raw values. Example: a linear category axis 1..5 accepts x from
                    // 0.5 to 5.5.
                    if (xAxis.categoryFlag) {
                        xOutside = (!xAxis.isLogScale()
                            || !(ArrayUtil.round(xAxis.powBase(item.getXValue()), xDecimals)
                                <= ArrayUtil.round(xAxis.powBase(xMax + 0.5D), xDecimals))
                            || !(ArrayUtil.round(xAxis.powBase(item.getXValue()), xDecimals)
                                >= ArrayUtil.round(xAxis.powBase(xMin - 0.5D), xDecimals)))
                            && (xAxis.isLogScale()
                                || !(item.getXValue() <= xMax + 0.5D)
                                || !(item.getXValue() >= xMin - 0.5D));
                    } else {
                        xOutside = (!xAxis.isLogScale()
                            || !(ArrayUtil.round(xAxis.powBase(item.getXValue()), xDecimals)
                                <= ArrayUtil.round(xAxis.powBase(xMax), xDecimals))
                            || !(ArrayUtil.round(xAxis.powBase(item.getXValue()), xDecimals)
                                >= ArrayUtil.round(xAxis.powBase(xMin), xDecimals)))
                            && (xAxis.isLogScale()
                                || !(item.getXValue() <= xMax)
                                || !(item.getXValue() >= xMin));
                    }

                    // Y gets no half-slot allowance but uses the same log and linear split as x.
                    boolean yOutside = (!yAxis.isLogScale()
                        || !(ArrayUtil.round(yAxis.powBase(item.getYValue()), yDecimals)
                            <= ArrayUtil.round(yAxis.powBase(yMax), yDecimals))
                        || !(ArrayUtil.round(yAxis.powBase(item.getYValue()), yDecimals)
                            >= ArrayUtil.round(yAxis.powBase(yMin), yDecimals)))
                        && (yAxis.isLogScale()
                            || !(item.getYValue() <= yMax)
                            || !(item.getYValue() >= yMin));

                    // An unclipped board keeps out-of-range points; otherwise both range tests
                    // must pass. Each entry holds the block index, item index, point and x axis.
                    if (state.isVisible() && (board.isUnclipped() || !xOutside && !yOutside)) {
                        BlobBuffer.add(entries,
                            new Object[]{block.getIndex(), index, shifted, xAxis});
                    }
                }
            } else {
                // Missing, hidden or empty items keep their slot as a null so both lists stay
                // aligned with item index.
                BlobBuffer.add(points, null);
                BlobBuffer.add(indices, index);
            }
        }

        if (measureOnly) {
            return null;
        } else {
            // The path is built before clampPoints moves any fill handlers.
            PathGeometry.buildPath(context, block, points, indices, bounds);
            clampPoints(context, block, points, bounds);
            return entries;
        }
    }

    /**
     * For each non-null point, looks up the item at the same index and applies the filter below.
     * It moves that item's fill handler to the point when the point lies inside the bounds grown
     * by inflate(1, 1) and the handler is movable. Points outside that area are left untouched.
     */
    static void clampPoints(RenderContext context, Block block, List points, Rect bounds) throws Exception {
        // A new Rect, so inflating it does not alter the caller's bounds.
        Rect area = new Rect(bounds.getXPos(), bounds.getYPos(), bounds.getWidth(),
            bounds.getHeight());
        area.inflate(1, 1);

        for (int index = 0; index < points.size(); ++index) {
            Object entry = points.get(index);
            if (entry != null) {
                ShapeItem item = block.getChildren().segmentAt(index);
                if (item == null || !item.isPrintable() && !item.isNaError() && !item.isExcluded()) {
                    Point point = (Point) entry;
                    if (!(point.getXCoord() < area.getXPos()) && !(point.getYCoord() < area.getYPos())
                        && !(point.getXCoord() > area.getRight()) && !(point.getYCoord() > area.getBottom())
                        && item.getFillHandler().isMovable()) {
                        item.getFillHandler().moveTo(point.getXCoord(), point.getYCoord());
                    }
                }
            }
        }

    }
}
