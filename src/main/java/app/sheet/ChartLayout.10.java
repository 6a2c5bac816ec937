package app.sheet;

import geom2.FloatPoint;
import geom2.IntRect;
import geom.Rect;
import gfx.Canvas2;
import java.util.ArrayList;
import java.util.List;
import util.ListUtil;

final class ChartLayout {

    static void drawBarSeries(RenderContext canvas, Widget widget, float offset,
                              double axisMax, int pointCount) throws Exception {
        DataSet dataSet = widget.getDataSet();
        dataSet.getCount();

        // barAxis is the widget's value axis and sets the bar length. valueAxis is its category
        // axis and places the rows.
        ChartOptions2 barAxis = widget.getValueAxis();
        ChartOptions2 valueAxis = widget.getCategoryAxis();

        // Category axis type 2 is handed to layoutSeriesLabels in full, and nothing else is drawn
        // here.
        if (valueAxis.getAxisType() == 2) {
            layoutSeriesLabels(canvas, widget, offset, axisMax);
            return;
        }

        float fillRatio = widget.getFillPercent() / 100f;
        float outlineRatio = widget.getOutlinePercent() / 100f;
        float spacingRatio = widget.getSpacingPercent() / 100f;
        ArrayList pendingLabels = new ArrayList();
        float groupHeight = widget.getPlotArea().getHeight() / pointCount;
        boolean barAxisLog = barAxis.isLogarithmic();
        double barAxisMaxVal = barAxis.getMaximum();
        // Maximum, minimum and axisMax are all converted when the axis is logarithmic, so the span
        // and scaleValue's result are in the same space.
        double barAxisMax = barAxisLog ? ArrayUtil.toLogScale(barAxisMaxVal) : barAxisMaxVal;
        boolean barAxisMinLog = barAxis.isLogarithmic();
        double barAxisMinVal = barAxis.getMinimum();
        double barAxisMin = barAxisMinLog ? ArrayUtil.toLogScale(barAxisMinVal) : barAxisMinVal;
        if (barAxis.isLogarithmic()) {
            axisMax = ArrayUtil.toLogScale(axisMax);
        }
        // Group height 40 with 25% spacing gives a bar height of 40 / 1.25 = 32, a gap of 8, and a
        // top offset of 4.
        float pointHeight = groupHeight / (spacingRatio + 1f);
        float dotHeight = pointHeight * spacingRatio;
        float outlineInset = (groupHeight * fillRatio) / (outlineRatio + 1f);
        List series = dataSet.getSeries();

        // The rotation decides whether series or points form the outer loop.
        if ((widget.getRotation() >= 0 && widget.getRotation() < 90) || (widget.getRotation() >= 180 && widget.getRotation() < 270)) {
            for (int s = 0; s < series.size(); s++) {
                // The last series is drawn first by default. Rotation 180–270 restores the forward
                // order, and a reversed series axis flips the order again.
                int si = series.size() - 1 - s;
                if (widget.getRotation() >= 180 && widget.getRotation() < 270) {
                    si = series.size() - 1 - si;
                }
                if (widget.getSeriesAxis().isReversed() == true) {
                    si = series.size() - 1 - si;
                }

                SheetContext sd = (SheetContext) series.get(si);
                int dsi = sd.getIndex();
                PointList pl = sd.getPoints();
                for (int i = 0; i < pointCount; i++) {
                    int pi = i;
                    if (widget.getRotation() >= 180 && widget.getRotation() < 270) {
                        pi = pointCount - 1 - i;
                    }
                    // The row position uses the unreversed index. Reversal below only changes
                    // which data point lands in that row.
                    float dy = pi * groupHeight + dotHeight / 2f;
                    float drawY = widget.getPlotArea().getTop() + dy;
                    if (valueAxis.isReversed() == true) {
                        pi = pointCount - 1 - pi;
                    }
                    ChartElement2 dp = pl.get(pi);
                    // This branch skips hidden points. The point-major branch below skips only
                    // null and blank points.
                    if (dp == null || dp.isBlank() || dp.isHidden()) {
                        continue;
                    }
                    // With axisMax 100, value 40, span 0–100 and width 200, the width is 120. If
                    // the minimum equals the maximum the result is infinite or NaN.
                    float barWidth = (float) ((axisMax - barAxis.scaleValue(dp.getValue()))
                            / (barAxisMax - barAxisMin) * widget.getPlotArea().getWidth());
                    // On a reversed axis the width is negated, so the bar runs the other way from
                    // offset.
                    if (barAxis.isReversed() == true) {
                        barWidth = -barWidth;
                    }
                    drawByStyle(canvas, dp, widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    FloatPoint labelPt = createSegmentBox(widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    // The list holds one entry, {series, point, label point}, so each label is
                    // placed right after its own bar.
                    pendingLabels.clear();
                    ListUtil.add(pendingLabels, new Object[]{dsi, pi, labelPt});
                    placeLabels(canvas, widget, pendingLabels);
                }
            }
            return;
        }

        if ((widget.getRotation() >= 90 && widget.getRotation() < 180) || (widget.getRotation() >= 270 && widget.getRotation() < 360)) {
            for (int i = 0; i < pointCount; i++) {
                int ui = i;
                if (widget.getRotation() >= 270 && widget.getRotation() < 360) {
                    ui = pointCount - 1 - i;
                }
                for (int s = 0; s < series.size(); s++) {
                    int si = s;
                    if (widget.getRotation() >= 270 && widget.getRotation() < 360) {
                        si = series.size() - 1 - s;
                    }
                    if (widget.getSeriesAxis().isReversed() == true) {
                        si = series.size() - 1 - si;
                    }

                    SheetContext sd = (SheetContext) series.get(si);
                    int dsi = sd.getIndex();
                    float dy = ui * groupHeight + dotHeight / 2f;
                    float drawY = widget.getPlotArea().getTop() + dy;
                    PointList pl = sd.getPoints();
                    int dPi = valueAxis.isReversed() == true ? pointCount - 1 - ui : ui;
                    ChartElement2 dp = pl.get(dPi);
                    if (dp == null || dp.isBlank()) {
                        continue;
                    }
                    float barWidth = (float) ((axisMax - barAxis.scaleValue(dp.getValue()))
                            / (barAxisMax - barAxisMin) * widget.getPlotArea().getWidth());
                    if (barAxis.isReversed() == true) {
                        barWidth = -barWidth;
                    }
                    drawByStyle(canvas, dp, widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    FloatPoint labelPt = createSegmentBox(widget, offset, barWidth, drawY,
                            pointHeight, outlineInset, dsi + 1, series.size());
                    pendingLabels.clear();
                    ListUtil.add(pendingLabels, new Object[]{dsi, dPi, labelPt});
                    placeLabels(canvas, widget, pendingLabels);
                }
            }
        }
    }

    static ArrayList buildLinePoints(RenderContext canvas, SheetContext sheet,
                                     IntRect bounds, float surfaceWidth,
                                     int pointCount) throws Exception {
        ArrayList result = new ArrayList();
        Widget widget = sheet.getChart();
        // Series of types 38 and 41 in the same axis group take part in stacking and in the
        // high-low and up/down calculations.
        int[] seriesTypes = new int[]{38, 41};
        int seriesType = sheet.getAxisGroup();
        ChartOptions2 barAxis = null;
        ChartOptions2 valueAxis = null;
        // Axis group 1 uses the primary axes, and any other value uses the secondary ones.
        if (seriesType == 1) {
            barAxis = widget.getCategoryAxis();
            valueAxis = widget.getValueAxis();
        } else {
            barAxis = widget.getSecondaryCategoryAxis();
            valueAxis = widget.getSecondaryValueAxis();
        }

        if (barAxis.getAxisType() == 2) {
            return layoutStackedLabels(canvas, sheet, bounds, surfaceWidth);
        }

        float barAxisPos = 0f;
        if (valueAxis.isReversed() == false) {
            // This is the y of value zero. With max 100, min -50 and height 300 it is top + 200;
            // when reversed it is counted up from the bottom.
            barAxisPos = bounds.getTop() + (float) valueAxis.getMaximum()
                    / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                    * bounds.getHeight();
        } else {
            barAxisPos = bounds.getBottom() - (float) valueAxis.getMaximum()
                    / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                    * bounds.getHeight();
        }
        DataSet dataSet = widget.getDataSet();
        int ptPerSeries = dataSet.getCount();
        float dotRatio = sheet.getGapPercent() / 100f;
        double barAxisMin = valueAxis.getMinimum();
        double barAxisMax = valueAxis.getMaximum();
        boolean fillBack = sheet.hasDropLines();
        LeaderLine endCapStyle = sheet.getDropLineStyle();
        LeaderLine startCapStyle = sheet.getHighLowLineStyle();
        Brush downColor = sheet.getDownBarBrush();
        Brush upColor = sheet.getUpBarBrush();
        int labelCount = 0;
        if (barAxis.countFromMaximum) {
            labelCount = (int) barAxis.getMaximum();
        } else {
            labelCount = pointCount;
        }
        // Points on the ticks span n - 1 intervals. The count is clamped to 1 so a single point
        // avoids division by zero. For example, 5 points across 400 give a spacing of 100, or 80
        // when between ticks.
        if (barAxis.isBetweenTicks() == false && widget.isBetweenTicks() == false) {
            labelCount--;
            if (labelCount == 0) {
                labelCount = 1;
            }
        }
        double spaceValue = bounds.getWidth() / (double) labelCount;
        ArrayList seriesPoints = new ArrayList();
        ArrayList seriesPointData = new ArrayList();
        List othSeries = dataSet.getSeriesOfTypes(seriesType, seriesTypes);
        for (int i = 0; i < othSeries.size(); i++) {
            SheetContext sdc = (SheetContext) othSeries.get(i);
            // Other series are only needed for high-low lines or up/down bars. In single-series
            // mode only this sheet is used.
            if (widget.isSingleSeriesMode() == true && sdc.equals(sheet) == false) {
                continue;
            }
            if (sheet.hasUpDownBars() != true && sheet.hasHighLowLines() != true && sdc.equals(sheet) == false) {
                continue;
            }

            int seriesDepth = dataSet.indexOfSeries(sdc, seriesType, seriesTypes);
            int dsi = sdc.getIndex();
            ArrayList linePoints = new ArrayList();
            ArrayList xVals = new ArrayList();
            PointList dpl = sdc.getPoints();
            for (int j = 0; j < pointCount; j++) {
                ChartElement2 dp = dpl.get(j);
                // A null point stores null so that list positions still match point indexes.
                if (dp == null) {
                    ListUtil.add(linePoints, null);
                    ListUtil.add(xVals, j);
                    if (sdc.equals(sheet) == true) {
                        ListUtil.add(seriesPointData, null);
                        continue;
                    }
                    continue;
                }

                double dotX = (float) spaceValue * j + 1f;
                if (barAxis.isBetweenTicks() == true || widget.isBetweenTicks() == true) {
                    dotX = dotX + (float)(spaceValue / 2.0);
                }
                if (barAxis.isReversed() == true) {
                    dotX = bounds.getLeft() + bounds.getWidth() - dotX;
                } else {
                    dotX = bounds.getLeft() + dotX;
                }
                // Stack the values of the series drawn before this one.
                double yval = dp.getValue();
                // Both branches add every earlier series' value, whatever its sign.
                if (dp.getValue() >= 0.0) {
                    for (int k = 0; k < seriesDepth; k++) {
                        SheetContext lsc = (SheetContext) othSeries.get(k);
                        PointList llpl = lsc.getPoints();
                        ChartElement2 lldp = llpl.get(j);
                        if (lldp != null) {
                            yval = yval + lldp.getValue();
                        }
                    }
                } else {
                    for (int k = 0; k < seriesDepth; k++) {
                        SheetContext lsc = (SheetContext) othSeries.get(k);
                        PointList llpl = lsc.getPoints();
                        ChartElement2 lldp = llpl.get(j);
                        if (lldp != null) {
                            yval = yval + lldp.getValue();
                        }
                    }
                }
                float barHeight = (float)(Math.abs(yval)
                        / (valueAxis.getMaximum() - valueAxis.getMinimum())
                        * bounds.getHeight());
                SeriesData sd = sheet.getErrorBars();
                if (sd != null && sd.getDisplayType() != 2) {
                    FloatPoint basePt = new FloatPoint((float) dotX, (float) barAxisPos);
                    if (dp.isBlank() == false) {
                        double rmin = 0.0;
                        double rmax = 0.0;
                        // Type 2 is a percentage of the value (10 of 50 gives 5), type 1 is a
                        // fixed amount, and type 0 reads the per-point lists. Missing entries stay
                        // 0.
                        switch (sd.getValueType()) {
                            case 2:
                                rmin = sd.getAmount() * dp.getValue() / 100.0;
                                rmax = rmin;
                                break;
                            case 1:
                                rmin = sd.getAmount();
                                rmax = rmin;
                                break;
                            case 0:
                                if (sd.getPlusValues().size() > j) {
                                    rmin = sd.toNumber(sd.getPlusValues().get(j));
                                }
                                if (sd.getMinusValues().size() > j) {
                                    rmax = sd.toNumber(sd.getMinusValues().get(j));
                                }
                                break;
                        }
                        float topsize = (float) rmin / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                                * bounds.getHeight();
                        float bottomsize = (float) rmax / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())
                                * bounds.getHeight();
                        if (valueAxis.isReversed() ? yval < 0.0 : !(yval < 0.0)) {
                            basePt.setY(basePt.getY() - barHeight);
                        } else {
                            basePt.setY(basePt.getY() + barHeight);
                        }
                        if (sdc.equals(sheet) == true && dp.isBlank() == false) {
                            sd.draw(basePt, topsize, bottomsize);
                        }
                    }
                }
                float pointY;
                // Non-negative values go above the zero line and negative ones below; a reversed
                // axis swaps this.
                if (valueAxis.isReversed() ? yval < 0.0 : !(yval < 0.0)) {
                    pointY = barAxisPos - barHeight;
                } else {
                    pointY = barAxisPos + barHeight;
                }
                FloatPoint fp = new FloatPoint((float) dotX, pointY);
                ListUtil.add(linePoints, fp);
                ListUtil.add(xVals, j);
                if (sdc.equals(sheet) == true) {
                    if (fillBack == true) {
                        // The drop line runs from the point down to the y given by surfaceWidth.
                        StrokeRenderer.drawLine(canvas, (float) dotX, pointY, (float) dotX,
                                surfaceWidth, endCapStyle);
                    }
                    ListUtil.add(seriesPointData, fp);
                    if (dp.isBlank() == false) {
                        // Only non-blank points within the axis range get a label, stored as
                        // {series, point, position, category axis}.
                        if (isInRange(dp, barAxisMax, barAxisMin)) {
                            Object[] labelData = new Object[]{dsi, j, fp, barAxis};
                            ListUtil.add(result, labelData);
                        }
                    }
                }
            }
            if (sdc.equals(sheet) == true) {
                // The stroke is created per series and disposed of once the labels are grouped.
                Canvas2 canvas2 = StrokeRenderer.createStroke(sdc.getLineFormat());
                groupCloseLabels(canvas, sdc, linePoints, xVals, canvas2, bounds);
                canvas2.dispose();
            }
            ListUtil.add(seriesPoints, linePoints);
        }

        // High-low lines and up/down bars per category.
        for (int i = 0; i < pointCount; i++) {
            float lowestPoint = 0f;
            float topPoint = 0f;
            float topHilo = 0f;
            float leftPoint = 0f;
            boolean seenPoint = false;
            boolean seenTopHilo = false;
            boolean seenLeftPoint = false;
            boolean seenRightPoint = false;
            float rightPoint = 0f;
            for (int j = 0; j < seriesPoints.size(); j++) {
                ArrayList data = (ArrayList)seriesPoints.get(j);
                SheetContext sc = (SheetContext) othSeries.get(j);
                PointList dpl = sc.getPoints();
                ChartElement2 dp = dpl.get(i);
                if (dp != null) {
                    if (dp.isExcluded() || dp.isHidden()) {
                        continue;
                    }
                }

                if (data.size() > i && data.get(i) != null) {
                    FloatPoint pt = (FloatPoint) data.get(i);
                    // lowestPoint ends up holding the x of the last point seen in this category.
                    // It places the high-low line and the box.
                    lowestPoint = pt.getX();
                    // topPoint tracks the largest y and topHilo the smallest. The line needs at
                    // least two visible points.
                    if (seenPoint == false) {
                        seenPoint = true;
                        topPoint = pt.getY();
                    } else if (seenTopHilo == false) {
                        seenTopHilo = true;
                        if (topPoint < pt.getY()) {
                            topHilo = topPoint;
                            topPoint = pt.getY();
                        } else {
                            topHilo = pt.getY();
                        }
                    } else {
                        if (topPoint < pt.getY()) {
                            topPoint = pt.getY();
                        }
                        if (topHilo > pt.getY()) {
                            topHilo = pt.getY();
                        }
                    }

                    // leftPoint comes from the first series, and rightPoint from the series at
                    // index ptPerSeries - 1, the data set's count.
                    if (j == 0) {
                        seenLeftPoint = true;
                        leftPoint = pt.getY();
                    } else if (j == ptPerSeries - 1) {
                        seenRightPoint = true;
                        rightPoint = pt.getY();
                    }
                }
            }
            if (sheet.hasHighLowLines() == true && seenPoint == true && seenTopHilo == true) {
                // clipToBounds writes its results back into the arrays. The same x array serves
                // both ends.
                float[] xparam = new float[]{lowestPoint};
                float[] yparam1 = new float[]{topPoint};
                xparam[0] = lowestPoint;
                float[] yparam2 = new float[]{topHilo};
                boolean visible = clipToBounds(valueAxis.getOrientation(), bounds, xparam, yparam1, xparam, yparam2);
                lowestPoint = xparam[0];
                topPoint = yparam1[0];
                topHilo = yparam2[0];
                if (visible) {
                    StrokeRenderer.drawLine(canvas, lowestPoint, topPoint,
                            lowestPoint, topHilo, startCapStyle);
                }
            }
            if (sheet.hasUpDownBars() == true && seenLeftPoint == true && seenRightPoint == true) {
                // Spacing 100 with a 150% gap gives a box 40 wide, truncated to an int.
                int boxWidth = (int)(spaceValue / (dotRatio + 1f));
                Rect r = new Rect();
                // The down brush is used when the first series' y is greater than the last one's.
                // The box spans the two y values from the smaller one.
                if (leftPoint > rightPoint) {
                    r.setWidth(boxWidth);
                    r.setHeight(leftPoint - rightPoint);
                    r.setX(lowestPoint - r.getWidth() / 2f);
                    r.setY(rightPoint);
                    drawBox(canvas, downColor, r);
                } else {
                    r.setWidth(boxWidth);
                    r.setHeight(rightPoint - leftPoint);
                    r.setX(lowestPoint - r.getWidth() / 2f);
                    r.setY(leftPoint);
                    drawBox(canvas, upColor, r);
                }
            }
        }
        // Only this sheet's points are passed, with nulls for missing points.
        convertSeriesEnds(canvas, sheet, seriesPointData, bounds);
        return result;
    }

    static void applyPendingLabels(RenderContext canvas, Widget widget, ArrayList list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            Object[] objs = (Object[]) list.get(i);
            int seriesIndex = (Integer) objs[0];
            int pointIndex = (Integer) objs[1];
            FloatPoint pt = (FloatPoint) objs[2];
            // The label gap is 20% of the text size, truncated, so size 12 gives 2.
            positionBarLabel(canvas, (ChartOptions2) objs[3], seriesIndex, pointIndex, pt,
                    (int)(widget.getTextSize() * 0.2f));
        }
    }

    static ArrayList buildColumnPoints(RenderContext canvas, SheetContext sheet, IntRect bounds,
                                       int pointCount) throws Exception {
        Widget widget = sheet.getChart();
        DataSet dataSet = widget.getDataSet();
        dataSet.getCount();
        ChartOptions2 barAxis = null;
        ChartOptions2 valueAxis = null;
        int seriesType = sheet.getAxisGroup();
        int copiesCount = 0;
        if (seriesType == 1) {
            barAxis = widget.getCategoryAxis();
            valueAxis = widget.getValueAxis();
            copiesCount = dataSet.countSeries(1, 15);
        } else {
            barAxis = widget.getSecondaryCategoryAxis();
            valueAxis = widget.getSecondaryValueAxis();
            copiesCount = dataSet.countSeries(2, 15);
        }

        if (barAxis.getAxisType() == 2) {
            return layoutBarLabels(canvas, sheet, bounds);
        }

        double highVal = valueAxis.getMaximum();
        if (valueAxis.isLogarithmic() == true) {
            highVal = ArrayUtil.toLogScale(highVal);
        }
        double lowVal = valueAxis.getMinimum();
        if (valueAxis.isLogarithmic() == true) {
            lowVal = ArrayUtil.toLogScale(lowVal);
        }
        float barAxisPos = 0f;
        if (valueAxis.isReversed() == false) {
            barAxisPos = bounds.getTop() + (float) highVal
                    / (float)(highVal - lowVal)
                    * bounds.getHeight();
        } else {
            barAxisPos = bounds.getBottom() - (float) highVal
                    / (float)(highVal - lowVal)
                    * bounds.getHeight();
        }
        // barWidth holds the overlap fraction, not a width.
        float barWidth = sheet.getOverlapPercent() / 100f;
        float dotRatio = sheet.getGapPercent() / 100f;
        ArrayList result = new ArrayList();
        int labelCount = 0;
        if (barAxis.countFromMaximum) {
            labelCount = (int) barAxis.getMaximum();
        } else {
            labelCount = pointCount;
        }
        if (barAxis.isBetweenTicks() == false && widget.isBetweenTicks() == false) {
            labelCount--;
            if (labelCount == 0) {
                labelCount = 1;
            }
        }
        double spaceValue = bounds.getWidth() / (double) labelCount;
        List othSeries = dataSet.getSeriesOfTypes(seriesType,
                new int[]{15});
        int seriesDepth = dataSet.indexOfSeries(sheet,
                seriesType, new int[]{15});
        // A sheet that is not among the type-15 series of its axis group gets an empty list, and
        // nothing is drawn.
        if (seriesDepth == -1) {
            return new ArrayList();
        }

        int dsi = sheet.getIndex();
        PointList linePoints = sheet.getPoints();
        ArrayList seriesPointData = new ArrayList();
        float batchWidth = 0f;
        for (int i = 0; i < linePoints.getCount(); i++) {
            ChartElement2 dp = linePoints.get(i);
            // Width of one bar: spacing / (n - (n-1)*overlap + gap). With spacing 120, 3 series,
            // no overlap and a 100% gap that is 120 / 4 = 30; with 50% overlap it is 120 / 3 = 40.
            float batchDivide = (float) spaceValue / (copiesCount - (copiesCount - 1) * barWidth + dotRatio);
            // batchWidth is added to on every pass and never reset, so its offset carries over
            // from one point to the next.
            batchWidth = batchWidth + seriesDepth * (batchDivide - batchDivide * barWidth);
            float barLeft = i * (float) spaceValue + batchDivide * dotRatio / 2 + batchWidth;
            // When points sit on the ticks, the group is moved back half a spacing so it is
            // centred on the tick.
            if (barAxis.isBetweenTicks() == false && widget.isBetweenTicks() == false) {
                barLeft = barLeft - (float)(spaceValue / 2.0);
            }
            if (barAxis.isReversed() == true) {
                // On a reversed axis the position is mirrored, and one bar width is subtracted so
                // that the bar keeps its full width inside the slot.
                barLeft = bounds.getLeft() + bounds.getWidth() - barLeft - batchDivide;
            } else {
                barLeft = bounds.getLeft() + barLeft;
            }
            ArrayList seriesPointRect = new ArrayList();
            // Stack only the values of the same sign from the series drawn before.
            double yval = dp.getValue();
            double ythres = yval;
            if (dp.getValue() >= 0.0) {
                for (int k = 0; k < seriesDepth; k++) {
                    SheetContext lsc = (SheetContext) othSeries.get(k);
                    PointList llpl = lsc.getPoints();
                    ChartElement2 lldp = llpl.get(i);
                    if (lldp != null) {
                        double val = lldp.getValue();
                        if (val > 0.0) {
                            ythres = ythres + val;
                        }
                    }
                }
            } else {
                for (int k = 0; k < seriesDepth; k++) {
                    SheetContext lsc = (SheetContext) othSeries.get(k);
                    PointList llpl = lsc.getPoints();
                    ChartElement2 lldp = llpl.get(i);
                    if (lldp != null) {
                        double val = lldp.getValue();
                        if (val <= 0.0) {
                            ythres = ythres + val;
                        }
                    }
                }
            }
            double absValue = Math.abs(yval);
            float barHeight = (float)(absValue / (highVal - lowVal)
                    * bounds.getHeight());
            absValue = Math.abs(ythres);
            float barThresHeight = (float)(absValue / (highVal - lowVal)
                    * bounds.getHeight());
            // Taken before the outline adjustment below, so that adjustment never decides whether
            // the segment is painted.
            boolean zeroHeight = barHeight == 0f;
            SeriesData sd = sheet.getErrorBars();
            if (sd != null && sd.getDisplayType() != 2) {
                FloatPoint basePt = new FloatPoint((float) barLeft + batchDivide / 2,
                        (float) barAxisPos);
                double rmin = 0.0;
                double rmax = 0.0;
                switch (sd.getValueType()) {
                    case 2:
                        rmin = sd.getAmount() * dp.getValue() / 100.0;
                        rmax = rmin;
                        break;
                    case 1:
                        rmin = sd.getAmount();
                        rmax = rmin;
                        break;
                    case 0:
                        if (sd.getPlusValues().size() > i) {
                            rmin = sd.toNumber(sd.getPlusValues().get(i));
                        }
                        if (sd.getMinusValues().size() > i) {
                            rmax = sd.toNumber(sd.getMinusValues().get(i));
                        }
                        break;
                }
                float topsize = (float) rmin / (float)(highVal - lowVal)
                        * bounds.getHeight();
                float bottomsize = (float) rmax / (float)(highVal - lowVal)
                        * bounds.getHeight();
                if (valueAxis.isReversed() ? dp.getValue() <= 0.0 : !(dp.getValue() <= 0.0)) {
                    basePt.setY(basePt.getY() - barThresHeight);
                } else {
                    basePt.setY(basePt.getY() + barThresHeight);
                }
                // Error bars are drawn before the bar segment.
                sd.draw(basePt, topsize, bottomsize);
            }
            // The bar ends at the stacked total. A negative bar's top is the zero line plus the
            // stacked height minus its own height, so it covers only its own share of the stack.
            float barTop;
            if (valueAxis.isReversed() ? yval < 0.0 : !(yval < 0.0)) {
                barTop = barAxisPos - barThresHeight;
            } else {
                barTop = barAxisPos + barThresHeight - barHeight;
            }
            // With a visible outline the rectangle height is barHeight; without one it is
            // barHeight + 1. For example 50 becomes 49, and the rectangle is then 49 + 1 = 50.
            if (dp.getOutline().isVisible()) {
                barHeight = barHeight - 1f;
            }
            Rect r = new Rect(barLeft, barTop, batchDivide, barHeight + 1f);
            // rinner keeps the unclipped rectangle, so the sign test below is not affected by
            // clipping.
            Rect rinner = new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            if (r.getY() < bounds.getTop()) {
                r.setHeight(r.getHeight() - (bounds.getTop() - r.getY()));
                r.setY(bounds.getTop());
            }
            // The bottom may reach one pixel past the bounds before it is trimmed.
            if (r.getBottom() > bounds.getBottom() + 1) {
                r.setHeight(r.getHeight() - (r.getBottom() - bounds.getBottom()));
            }
            // Only bars that overlap the bounds horizontally are kept, and only one side is
            // trimmed.
            if (r.getRight() >= bounds.getLeft() && r.getMinX() <= bounds.getRight()) {
                if (r.getX() < bounds.getLeft()) {
                    r.setWidth(r.getWidth() - (bounds.getLeft() - r.getX()));
                    r.setX(bounds.getLeft());
                } else if (r.getRight() > bounds.getRight()) {
                    r.setWidth(r.getWidth() - (r.getRight() - bounds.getRight()));
                }
                // A bar is drawn only if its clipped width is still about a third of the slot.
                // With batchDivide 30 the limit is (29) / 3 = 9.67, so the width must be at least
                // 8.67. A fully clipped bar has a negative height and is skipped.
                if (r.getWidth() + 1f >= (batchDivide - 1f) / 3f && r.getHeight() >= 0f) {
                    // A zero-height bar is not painted, but its label and series-line entries are
                    // still recorded.
                    if (!zeroHeight) {
                        drawBarSegment(canvas, dp, r,
                                widget.getStyleGroup(sheet.getStyleGroupIndex()).getStyle(dsi), (float) barAxisPos, valueAxis);
                    }
                    // A bar counts as positive when its unclipped centre lies above the zero line,
                    // or when its value is zero on a non-reversed axis.
                    boolean bPositive = (rinner.getY() + rinner.getHeight() / 2f < barAxisPos)
                            || (yval == 0.0 && valueAxis.isReversed() == false);
                    Object[] objs = new Object[]{dsi, i, r, barAxis, bPositive};
                    if (dp.isBlank() == false) {
                        ListUtil.add(result, objs);
                    }
                    if (sheet.hasSeriesLines() == true) {
                        ListUtil.add(seriesPointRect, r);
                        ListUtil.add(seriesPointRect, bPositive);
                    }
                }
            }
            // The list is wrapped in an array so that connectSeriesEnds can replace it, and it is
            // read back afterwards. This runs for every point, even when seriesPointRect is empty.
            ArrayList[] lpd = new ArrayList[]{seriesPointData};
            connectSeriesEnds(canvas, sheet, lpd, seriesPointRect);
            seriesPointData = lpd[0];
        }
        return result;
    }
}
