/*
 * Positions and draws value-sized square markers on a chart's plot area, and widens axis ranges so
 * those markers fit. buildDataLabels maps each point's x and y values to pixels inside the client
 * rectangle and feeds the error-bar offsets. Unless only overlap checking is asked for, it sizes
 * each marker with layoutMarker against the largest value from maxBarValue and returns one {series
 * index, point index, center, x axis} entry per kept point. adjustAxisBounds takes the data extent
 * from findDataRanges and converts the marker size into axis units. It adds a tick step at either
 * end where a marker would cross the bound, may double the step and rebuild the ticks, then writes
 * the new bounds back and re-lays out the axis. Both axis passes treat an axis's children list as
 * ticks ordered largest first, so upper-end ticks go in at index 0 and lower-end ticks are
 * appended.
 */
package app.sheet;

import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import geom2.SizeF;
import geom2.Table;
import java.util.ArrayList;
import java.util.Collections;
import app.sheet.BlobBuffer;
import app.sheet.ShapePath;

/**
 * Helper for chart marker and axis layout.
 *
 */
final class BarLayoutUtil
{
    /**
     * Scans every block in the list and returns the largest getScale() among its non-empty
     * segments, counting only blocks whose state code is 12 or 13. The result starts at 0, so it
     * stays 0 when nothing qualifies or every counted value is negative.
     */
    private static double maxBarValue(ChartData series, double yMin, double yMax, double xMin, double xMax)
    {
        double maxValue = 0d;
        for (int i = 0; i < series.getCount(); i++)
        {
            Block sprite = series.getBlock(i);
            // For blocks with this flag set, negative values count by magnitude. With values -5
            // and 3 the result is 5 when the flag is set and 3 when it is not.
            boolean absolute = sprite.isPaused();

            if (sprite.getStateCode() != 12
                && sprite.getStateCode() != 13)
            {
                // only plot types 12 and 13 are scanned
                continue;
            }

            ContourGroup segList = sprite.getChildren();
            for (int j = 0; j < segList.getCount(); j++)
            {
                ShapeItem seg = segList.segmentAt(j);

                // Null or empty segments would otherwise add their scale to the comparison, so
                // they are skipped.
                if (seg == null || seg.isEmpty())
                {
                    continue;
                }

                double value = seg.getScale();

                if (absolute)
                {
                    value = Math.abs(value);
                }

                if (maxValue < value)
                {
                    maxValue = value;
                }
            }
        }
        return maxValue;
    }

    /**
     * Return the base marker size: an eighth of the smaller side of the
     * specified size.
     *
     * @param frame
     *            the size
     * @return the marker size
     */
    static float markerSizeOf(Table frame)
    {
        // Wraps the frame's width and height in a SizeF so both overloads share one sizing rule.
        SizeF size = new SizeF(frame.getWidth(), frame.getHeight());
        return markerSizeFromDimension(size);
    }

    static float markerSizeFromDimension(SizeF dim)
    {
        // Takes the smaller side of the size; for 800 x 400 this gives 400, and after the division
        // by 8 the marker size is 50.
        float markerSize = dim.getWidth() > dim.getHeight() ? dim.getHeight() : dim
            .getWidth();
        markerSize /= 8f;
        return markerSize;
    }

    /**
     * Chooses how a doubled-step tick list is rebuilt: 1 steps downward from the first tick, 2
     * steps upward from the last tick and then reverses, and 3 builds ticks outward from zero.
     * When both flags are set, xHi == 0 gives 1, a nonzero xLo gives 3, and anything else gives 2.
     * Only clipMin gives 2, only clipMax gives 1, and neither gives 2.
     */
    private static int labelAlignment(boolean clipMin, boolean clipMax, double xLo, double xHi)
    {
        if (clipMin && clipMax)
        {
            if (xHi == 0d)
            {
                return 1;
            }

            if (xLo != 0d)
            {
                return 3;
            }

            return 2;
        }
        else if (clipMin)
        {
            return 2;
        }
        else if (clipMax)
        {
            return 1;
        }
        return 2;
    }

    /**
     * Build data labels for specified chart.
     *
     */
    static ArrayList buildDataLabels(RenderContext canvasInfo, Block srcSeries, IntRect clientArea, float yStart, double yAxEnd, int segCount, boolean chkOverlap) throws Exception
    {
        canvasInfo.getCanvasInfo();
        canvasInfo.getBounds();

        final int stepSize = 1;

        canvasInfo.setFlag(4, true);

        canvasInfo.drawPolygon(new Rect(clientArea.getXPos(), clientArea.getYPos(), clientArea.getWidth(), clientArea.getHeight()));

        Board chartGroup = srcSeries.getContext();
        AxisModel axisX, axisY;
        // Axis group 1 pairs the top and left axes; any other group uses the bottom and right
        // axes.
        if (srcSeries.getAxisGroup() == 1)
        {
            axisX = chartGroup.getTopButton();
            axisY = chartGroup.getLeftRegion();
        }
        else
        {
            axisX = chartGroup.getBottomButton();
            axisY = chartGroup.getRightRegion();
        }

        ChartData spriteList = chartGroup.getSpriteList();

        int colCount = spriteList.getCount();

        double yMin = axisY.getRangeValue();
        double yMax = axisY.getTextValue();
        // The y bounds and yAxEnd are transformed together, so the range arithmetic below works in
        // a single scale.
        if (axisY.isLogScale())
        {
            yMin = axisY.logScale(yMin);
            yMax = axisY.logScale(yMax);
            yAxEnd = axisY.logScale(yAxEnd);
        }

        double xMin = axisX.getRangeValue();
        double xMax = axisX.getTextValue();

        double xScale = axisX.getRawValue();
        if (axisX.isLogScale())
        {
            xMin = axisX.logScale(xMin);
            xMax = axisX.logScale(xMax);
            xScale = axisX.logScale(xScale);
        }

        ArrayList labels = new ArrayList<>();

        double dist = clientArea.getWidth();

        double xDom = xMax - xMin;

        // Pixels per x unit; a width of 800 over an x range of 0..10 gives 80.
        double deltaX = dist / xDom;

        // Collect all markers
        double maxMark = maxBarValue(spriteList, yMin, yMax, xMin, xMax);

        int seriesIndex = srcSeries.getIndex();
        ContourGroup segList = srcSeries.getChildren();

        for (int i = 0; i < segCount; i += stepSize)
        {
            ShapeItem topSeg = segList.segmentAt(i);

            if (topSeg == null || topSeg.isEmpty() || topSeg.isEmpty())
            {
                // skip missing or empty points
                continue;
            }

            // Pixel distance of the point from xMin; with 80 px per unit, x = 2.5 gives 200.
            double delta = (float)deltaX * (topSeg.getXValue() - xMin);

            double startX;

            // reversed axis (min on the right side)
            if (axisX.isMarked())
            {
                // With xPos 50 and width 800, a delta of 200 lands at 650 here, against 250 on a
                // normal axis.
                startX = clientArea.getXPos() + clientArea.getWidth() - delta;
            }
            else
            {
                startX = clientArea.getXPos() + delta;
            }

            double startY = yStart;

            double endYd = topSeg.getYValue();

            // Vertical pixel offset, measured from yAxEnd rather than yMin. With height 400, a
            // range of 0..100, yAxEnd 0 and y = 30, it is 120.
            double yDeltaPt = clientArea.getHeight()
                * ((endYd - yAxEnd) / (yMax - yMin));

            ErrorBar ptLabel = srcSeries.getXErrorBar();

            float labelApproxWidth = 0, labelApproxHeight = 0;
            FloatPoint lblOffset = new FloatPoint((float)startX,
                yStart);

            if (ptLabel != null)
            {
                double xLo = 0, xHi = 0;

                int type = ptLabel.getIndex();
                // Type 0 reads a per-point low value from getExtras() and a high value from
                // getValues(), leaving 0 when a list is shorter than the point index. Type 1 uses
                // one fixed value for both sides. Type 2 takes a percentage of the point's x. Any
                // other type leaves both sides at 0.
                switch (type)
                {
                case 0:
                    if (ptLabel.getExtras().size() > i)
                    {
                        xLo = ptLabel.asNumber(ptLabel.getExtras().get(i));
                    }

                    if (ptLabel.getValues().size() > i)
                    {
                        xHi = ptLabel.asNumber(ptLabel.getValues().get(i));
                    }

                    break;

                case 1:
                    xLo = ptLabel.getValue();
                    xHi = xLo;
                    break;

                case 2:
                    // With a value of 10 and x = 4, both sides become 0.4.
                    xLo = ((ptLabel.getValue() * topSeg.getXValue()) / 100d);
                    xHi = xLo;
                    break;
                }
                // Converts the x-unit sizes to pixels; 0.4 over an x range of 10 and a width of
                // 800 gives 32.
                labelApproxWidth = (float)(clientArea.getWidth() * (xLo / xDom));
                labelApproxHeight = (float)(clientArea.getWidth() * (xHi / xDom));
            }

            // Screen y grows downward, so on a normal axis the point moves up by subtracting the
            // offset, and on a reversed axis it moves down.
            if (!axisY.isMarked())
            {
                lblOffset.setYCoord(lblOffset.getYCoord() - (float)yDeltaPt);
            }
            else
            {
                lblOffset.setYCoord(lblOffset.getYCoord() + (float)yDeltaPt);
            }

            if (ptLabel != null)
            {
                ptLabel.addPoint(lblOffset, labelApproxWidth,
                    labelApproxHeight);
            }

            ErrorBar yStd = srcSeries.getYErrorBar();

            float devH = 0, devL = 0;

            if (yStd != null && yStd.getCount() != 2 && !topSeg.isErrorBarHidden())
            {
                double[] topY = new double[] { 0d };
                double[] loY = new double[] { 0d };
                // topY and loY are one-element arrays that computeBounds fills as out-parameters
                // with the bar ends for this point.
                ChartUtils2.computeBounds(axisY, yStd, endYd, i,
                    srcSeries.getChildren(), segCount, topY, loY);

                double topYDelta = topY[0];
                double loYDelta = loY[0];

                // On a linear axis each bound scales by height over range. With a range of 100 and
                // a height of 400, a bound of 5 becomes 20 px; the top bound becomes devL and the
                // low bound becomes devH.
                if (!axisY.isLogScale())
                {
                    float yRange = (float)(yMax - yMin);
                    devL = (float)topYDelta / yRange
                        * clientArea.getHeight();
                    devH = (float)loYDelta / yRange
                        * clientArea.getHeight();
                }
                else
                {
                    float yRange = (float)(yMax - yMin);
                    // On a log axis, the point and both bounds are each turned into pixels and the
                    // differences are taken: devL is point minus top, and devH is low minus point.
                    float error = (float)endYd / yRange
                        * clientArea.getHeight();
                    devL = error - ((float)topYDelta
                        / yRange * clientArea.getHeight());
                    devH = ((float)loYDelta
                        / yRange * clientArea.getHeight()) - error;
                }
            }

            // This runs for every point while the Y error bar exists, so a point that skipped the
            // bounds step gets zero offsets rather than no entry.
            if (yStd != null)
            {
                yStd.addPoint(lblOffset, devL, devH);
            }

            // When overlap checking is requested, only the error-bar positions are recorded; no
            // marker is drawn and no entry is added.
            if (!chkOverlap)
            {
                // offset the marker vertically
                if (!axisY.isMarked())
                {
                    startY -= yDeltaPt;
                }
                else
                {
                    startY += yDeltaPt;
                }

                FloatPoint startPt = new FloatPoint(
                    (float)startX, (float)startY);
                boolean drawable = false;
                float size = 0;
                float[] tmpSize = new float[] { 0f };

                // don't draw markers for points outside of the axis bounds
                if (topSeg.getYValue() <= yMax
                    && topSeg.getYValue() >= yMin && topSeg.getXValue() <= xMax
                    && topSeg.getXValue() >= xMin)
                {
                    // The base marker size is truncated to int; tmpSize receives the drawn width
                    // as an out-parameter.
                    drawable = layoutMarker(canvasInfo,
                        startPt, srcSeries, topSeg, maxMark,
                        (int)markerSizeOf(clientArea.getSize()),
                        tmpSize);
                    size = tmpSize[0];
                }

                // A point that drew nothing still gets an entry when the group's visible flag is
                // set, and its containerSize is then 0.
                if (drawable || chartGroup.isVisibleFlag())
                {
                    topSeg.containerSize = size;
                    BlobBuffer.add(labels, new Object[] { seriesIndex, i, startPt, axisX });
                }
            }
        }

        // Clears the clip on the render context before returning.
        canvasInfo.setClip(null);

        return labels;
    }

    /**
     * Finds the x and y minimum and maximum over the first segCount segments of every series,
     * ignoring null or empty segments. The first usable segment seeds both ends. The one-element
     * arrays are out-parameters and keep their incoming values if no segment is usable.
     */
    private static void findDataRanges(ChartData spriteList, int segCount, double[] xMax, double[] xMin, double[] yMax, double[] yMin)
    {
        ContourGroup segList;
        boolean assigned = false;
        boolean assignedY = false;

        for (int i = 0; i < spriteList.getCount(); i++)
        {
            Block sprite = spriteList.getBlock(i);
            segList = sprite.getChildren();
            ShapeItem seg;
            for (int j = 0; j < segCount; j++)
            {
                seg = segList.segmentAt(j);
                double value;
                if (seg != null && !seg.isEmpty())
                {
                    value = seg.getXValue();

                    if (!assigned)
                    {
                        xMax[0] = value;
                        xMin[0] = xMax[0];
                        assigned = true;
                    }
                    else
                    {
                        if (value > xMax[0])
                        {
                            xMax[0] = seg.getXValue();
                        }
                        if (seg.getXValue() < xMin[0])
                        {
                            xMin[0] = seg.getXValue();
                        }
                    }
                }

                if (seg != null && !seg.isEmpty())
                {
                    if (!assignedY)
                    {
                        yMax[0] = seg.getYValue();
                        yMin[0] = yMax[0];
                        assignedY = true;
                    }
                    else
                    {
                        if (seg.getYValue() > yMax[0])
                        {
                            yMax[0] = seg.getYValue();
                        }
                        if (seg.getYValue() < yMin[0])
                        {
                            yMin[0] = seg.getYValue();
                        }
                    }
                }
            }

        }
    }

    static void adjustAxisBounds(boolean vAxisOnLeft, RenderContext canvasInfo,
        ChartData spriteList, IntRect clientArea, int segCount,
        boolean xRebinIfNeeded, boolean xAllowOffset,
        boolean xAllowExpandLo, boolean xAllowExpandHi,
        boolean yRebinIfNeeded, boolean yAllowOffset,
        boolean yAllowExpandLo, boolean yAllowExpandHi) throws Exception
    {
        // Unlike buildDataLabels, this always uses the top and left axes, taken from the first
        // block's context; the list must therefore hold at least one block.
        Board chartGroup = spriteList.getBlock(0).getContext();
        AxisModel axisX = chartGroup.getTopButton();
        AxisModel axisY = chartGroup.getLeftRegion();
        double yMinOld = axisY.getRangeValue();
        double yMaxOld = axisY.getTextValue();
        double yRebinOld = axisY.getRawValue();

        double xMinOld = axisX.getRangeValue();
        double xMaxOld = axisX.getTextValue();
        double xRebinOld = axisX.getRawValue();

        double xRange = xMaxOld - xMinOld;
        double xHalf = xRange / 2.;

        double yRange = yMaxOld - yMinOld;
        double yHalf = yRange / 2.;

        // These seeds are half of each axis range and survive only when findDataRanges finds no
        // usable segment.
        double[] xMax = new double[] { xHalf };
        double[] xMin = new double[] { xHalf };
        double[] yMax = new double[] { yHalf };
        double[] yMin = new double[] { yHalf };

        findDataRanges(spriteList, segCount, xMax, xMin, yMax, yMin);

        double xMaxDiff = xMax[0];
        double xMinDiff = xMin[0];
        double yMaxDiff = yMax[0];
        double yMinDiff = yMin[0];

        double markSize = markerSizeOf(clientArea.getSize());
        // Marker size in pixels, scaled by the first block's limit percentage. For an 800 x 400
        // area with a limit of 100, this is 50.
        double markerHeight = spriteList.getBlock(0).getLimit() / 100.0F * markSize;

        // Converts the marker pixels into axis units; an x range of 10 over 800 px gives 0.625,
        // and a y range of 100 over 400 px gives 12.5.
        double xDeltaTop = xRange * markerHeight / clientArea.getWidth();
        double yDeltaLo = yRange * markerHeight / clientArea.getHeight();

        if (!axisY.isLogScale())
        {
            ArrayList yTics = axisY.children;

            boolean ruleChanged = false;

            // extend the axis by one step below the lowest marker
            if (yAllowExpandHi && yMinDiff - yDeltaLo <= yMinOld)
            {
                yMinOld = ArrayUtil.subtract(yMinOld, yRebinOld);
                BlobBuffer.add(yTics, yMinOld);

                yDeltaLo = (yMaxOld - yMinOld) * markerHeight
                    / clientArea.getHeight();
                ruleChanged = true;
            }

            // extend the axis by one step above the highest marker
            if (yAllowExpandLo && yMaxDiff + yDeltaLo >= yMaxOld)
            {
                yMaxOld = ArrayUtil.add(yMaxOld, yRebinOld);
                yTics.add(0, new Double(yMaxOld));
                yDeltaLo = (yMaxOld - yMinOld) * markerHeight
                    / clientArea.getHeight();
                ruleChanged = true;
            }

            // double the step when there are too many ticks and too little room
            if (yRebinIfNeeded && axisY.children.size() > 11)
            {
                // Rebinning also requires that a marker edge comes within 35% of the old step of
                // the outer ticks. A step of 10 gives a threshold of 3.5.
                double footroom = .35 * yRebinOld;
                if ((yMinDiff - yDeltaLo - ((Double)yTics
                    .get(yTics.size() - 1)).doubleValue()) < footroom
                    || (((Double)yTics.get(0)).doubleValue() - (yMaxDiff + yDeltaLo)) < footroom)
                {
                    yRebinOld = 2 * yRebinOld;

                    // Here min holds the first (largest) tick and max holds the last (smallest)
                    // one, matching the list's order.
                    double min = ((Double)yTics.get(0)).doubleValue();
                    double max = ((Double)yTics.get(yTics.size() - 1));

                    // The generated ticks are rounded to the new step's decimal places, so
                    // repeated additions do not accumulate drift.
                    int prec = ArrayUtil
                        .decimalPlaces(yRebinOld);
                    yTics.clear();
                    double twoAlignment = 0.;

                    switch (labelAlignment(yAllowExpandLo, yAllowExpandHi, min, max))
                    {
                    case 1:
                        // Steps down from the first tick until one step below the last tick is
                        // passed. For example, when ArrayUtil.subtract(a, b) yields a - b, ticks
                        // 10 down to 0 with a step of 4 become 10, 6, 2 and -2.
                        while (min > max
                            || ArrayUtil.subtract(max, min)
                            < yRebinOld)
                        {
                            double val = ArrayUtil.round(min,
                                prec);
                            BlobBuffer.add(yTics, val);
                            min = val - yRebinOld;
                        }
                        break;

                    case 2:
                        // Steps up from the last tick until the first tick is exceeded by at least
                        // one step; the reverse then restores the largest-first order.
                        while (max <= min
                            || ArrayUtil.subtract(max, min)
                            < yRebinOld)
                        {
                            double val = ArrayUtil.round(max,
                                prec);
                            BlobBuffer.add(yTics, val);
                            max = val + yRebinOld;
                        }
                        Collections.reverse(yTics);
                        break;

                    case 3:
                        // Builds ticks on multiples of the step from 0 upward past the first tick,
                        // reverses them, then appends negative multiples down past the last tick,
                        // keeping the list largest first.
                        while (twoAlignment <= min
                            || ArrayUtil.subtract(
                                twoAlignment, min) < yRebinOld)
                        {
                            double val = ArrayUtil.round(
                                twoAlignment, prec);
                            BlobBuffer.add(yTics, val);
                            twoAlignment = val + yRebinOld;
                        }

                        Collections.reverse(yTics);

                        double negVal = -yRebinOld;

                        while (negVal > max
                            || ArrayUtil.subtract(max,
                                negVal) < yRebinOld)
                        {
                            double val = ArrayUtil.round(negVal,
                                prec);
                            BlobBuffer.add(yTics, val);
                            negVal = val - yRebinOld;
                        }
                        break;
                    }
                    ruleChanged = true;
                }
            }
            if (ruleChanged)
            {
                // The bounds are written back only when at least two ticks exist, but the axis is
                // re-laid out whenever something changed. The first tick sets the upper value and
                // the last tick sets the lower value.
                if (yTics.size() >= 2)
                {
                    if (yAllowExpandLo)
                    {
                        axisY.setTextValue(((Double)yTics.get(0)).doubleValue());
                    }

                    if (yAllowExpandHi)
                    {
                        axisY.setRangeValue(((Double)yTics
                            .get(yTics.size() - 1))
                            .doubleValue());
                    }

                    if (yRebinIfNeeded)
                    {
                        axisY.setRawValue(yRebinOld);
                    }

                    if (yAllowOffset)
                    {
                        // The axis offset is set to a fifth of the current step.
                        axisY.setOffsetValue(yRebinOld / 5.);
                    }
                }
                SpaceCalc
                    .layoutYAxis(canvasInfo, axisY, spriteList.getBlock(0), false);
            }
        }

        if (!axisX.isLogScale())
        {
            ArrayList xtics = axisX.children;

            boolean asYAxisChanged = false;

            // extend the axis by one step left of the lowest marker
            if (xAllowExpandHi && xMinDiff - xDeltaTop <= xMinOld)
            {
                xMinOld = ArrayUtil.subtract(xMinOld, xRebinOld);
                BlobBuffer.add(xtics, xMinOld);

                xDeltaTop = (xMaxOld - xMinOld) * markerHeight
                    / clientArea.getWidth();
                asYAxisChanged = true;
            }

            // extend the axis by one step right of the highest marker
            if (xAllowExpandLo && xMaxDiff + xDeltaTop >= xMaxOld)
            {
                xMaxOld = ArrayUtil.add(xMaxOld, xRebinOld);
                xtics.add(0, new Double(xMaxOld));
                xDeltaTop = (xMaxOld - xMinOld) * markerHeight
                    / clientArea.getWidth();
                asYAxisChanged = true;
            }

            // enlarge the range by one more step when the markers fill
            // more than 20/21 of the space towards the axis bound
            if (vAxisOnLeft)
            {
                if (xAllowExpandHi)
                {
                    int prec = ArrayUtil
                        .decimalPlaces(xRebinOld);
                    // This is a proportion of the span from the highest marker's far edge toward
                    // the minimum. With xMinDiff 1, xMaxDiff 9, xDeltaTop 0.5 and xMinOld 0, it is
                    // -9 / -9.5 ≈ 0.947, which is not enough to extend.
                    double axisLensRatio = (xMinDiff - xDeltaTop - (xMaxDiff + xDeltaTop))
                        / (xMinOld - (xMaxDiff + xDeltaTop));
                    if (axisLensRatio > 0.9523809523809523)
                    {
                        double multiplesOfRebin = ArrayUtil.round(
                            xMinOld - xRebinOld, prec);
                        BlobBuffer.add(xtics, multiplesOfRebin);

                        xDeltaTop = markerHeight * (xMaxOld - multiplesOfRebin)
                            / clientArea.getWidth();
                        asYAxisChanged = true;
                    }
                }
                if (xAllowExpandLo)
                {
                    int prec = ArrayUtil
                        .decimalPlaces(xRebinOld);
                    double axisLensRatio = (xMaxDiff + xDeltaTop - (xMinDiff - xDeltaTop))
                        / (xMaxOld - (xMinDiff - xDeltaTop));
                    if (axisLensRatio > 0.9523809523809523)
                    {
                        xtics.add(0, new Double(ArrayUtil.round(xMaxOld
                            + xRebinOld, prec)));
                        clientArea.getWidth();
                        asYAxisChanged = true;
                    }
                }
            }

            // double the step when there are too many ticks
            if (xRebinIfNeeded && xtics.size() > 11)
            {
                xRebinOld = 2 * xRebinOld;

                double min = ((Double)xtics.get(0)).doubleValue();
                double max = ((Double)xtics.get(xtics.size() - 1));

                int prec = ArrayUtil
                    .decimalPlaces(xRebinOld);
                xtics.clear();
                double twoAlignment = 0.;

                switch (labelAlignment(xAllowExpandLo, xAllowExpandHi, min, max))
                {
                case 1:
                    while (min > max
                        || ArrayUtil.subtract(max, min)
                        < xRebinOld)
                    {
                        double val = ArrayUtil.round(min,
                            prec);
                        BlobBuffer.add(xtics, val);
                        min = val - xRebinOld;
                    }
                    break;

                case 2:
                    while (max <= min
                        || ArrayUtil.subtract(max, min)
                        < xRebinOld)
                    {
                        double val = ArrayUtil.round(max,
                            prec);
                        BlobBuffer.add(xtics, val);
                        max = val + xRebinOld;
                    }
                    Collections.reverse(xtics);
                    break;

                case 3:
                    while (twoAlignment <= min
                        || ArrayUtil.subtract(
                            twoAlignment, min) < xRebinOld)
                    {
                        double val = ArrayUtil.round(
                            twoAlignment, prec);
                        BlobBuffer.add(xtics, val);
                        twoAlignment = val + xRebinOld;
                    }

                    Collections.reverse(xtics);

                    double negVal = -xRebinOld;

                    while (negVal > max
                        || ArrayUtil.subtract(max,
                            negVal) < xRebinOld)
                    {
                        double val = ArrayUtil.round(negVal,
                            prec);
                        BlobBuffer.add(xtics, val);
                        negVal = val - xRebinOld;
                    }
                    break;
                }
                asYAxisChanged = true;
            }

            if (asYAxisChanged)
            {
                if (xtics.size() >= 2)
                {
                    if (xAllowExpandLo)
                    {
                        axisX.setTextValue(((Double)xtics.get(0)).doubleValue());
                    }

                    if (xAllowExpandHi)
                    {
                        axisX
                            .setRangeValue(((Double)xtics
                                .get(xtics.size() - 1))
                                .doubleValue());
                    }

                    if (xRebinIfNeeded)
                    {
                        axisX.setRawValue(xRebinOld);
                    }

                    if (xAllowOffset)
                    {
                        axisX.setOffsetValue(xRebinOld / 5.);
                    }
                }

                // The client rectangle is passed as both layout areas.
                SpaceCalc.layoutXAxis(canvasInfo, axisX, clientArea, clientArea,
                    segCount, false, spriteList.getBlock(0));
            }
        }
    }

    /**
     * Returns false and draws nothing for a zero value, or for a negative value when the block's
     * flag is not set. Otherwise it draws a square centered on the point, stores its center and
     * radius on the segment, and writes the square's width to markerSize[0].
     */
    private static boolean layoutMarker(RenderContext canvasInfo, FloatPoint point, Block sprite,
        ShapeItem segment, double maxValue, int baseMarkerWidth,
        float[] markerSize) throws Exception
    {
        double value = segment.getScale();
        float markerFraction = sprite.getLimit() / 100f;
        int type = sprite.getPivot();
        boolean absolute = sprite.isPaused();

        if (value == 0.0d)
        {
            return false;
        }

        if (absolute)
        {
            value = Math.abs(value);
        }
        else
        {
            // don't draw markers with negative values for regular charts
            if (value < 0d)
            {
                return false;
            }
        }

        double markerWidth;

        // Type 0 reduces to base * sqrt(value / max): base 50, max 100 and value 25 give 25. Other
        // types give base * value / max, which is 12.5 for the same inputs.
        if (type == 0)
        {
            // marker area proportional to the value
            markerWidth = Math.sqrt(value * (Math.pow(baseMarkerWidth, 2)
                * Math.PI / maxValue) / Math.PI);
        }
        else
        {
            // marker width proportional to the value
            markerWidth = value * (baseMarkerWidth * 2 / maxValue) / 2.0;
        }

        // Applies the block's limit percentage; with a limit of 100 a width of 25 stays 25, giving
        // a 50 x 50 square at (x - 25, y - 25).
        markerWidth *= markerFraction;
        float radius = (float)markerWidth;
        double diameter = 2.0F * radius;

        Rect boundRect = new Rect(point.getXCoord() - radius, point
            .getYCoord()
            - radius, ArrayUtil.toFloat(diameter),
            ArrayUtil.toFloat(diameter));

        // set the center point
        segment
            .setBounds(new Rect(
                point.getXCoord(), point.getYCoord(), radius,
                radius));

        ShapePath path = new ShapePath();
        path.addRect(boundRect);

        // negative values of styles 1 and 2 get a white rectangle instead of
        // the regular fill
        if (segment.getDrawingHandler().getStyle() != 0)
        {
            // Only a block whose flag is set reaches here with a negative raw scale, because the
            // checks above return false for negatives otherwise.
            if (segment.getScale() < 0d
                && (segment.getDrawingHandler().getStyle() == 1
                || segment.getDrawingHandler().getStyle() == 2))
            {
                canvasInfo.drawRectOutline(new ColorFill(ArgbColor
                    .white()), boundRect);
            }
            else
            {
                segment.getDrawingHandler().fillPath(path);
            }
        }
        // The outline path is passed to the text handler for every marker that reaches this point,
        // whatever its fill style.
        segment.getTextHandler().drawPath(path);

        markerSize[0] = boundRect.getWidth();
        return true;
    }
}
