package app.sheet;

import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import java.util.ArrayList;
import java.util.List;
import render.ChartPresenter;

final class ChartLayout {

    /**
     * Lays out one stacked-bar series across every category, drawing each visible bar. Returns
     * {seriesPos, idx, clipped box, axis, isLowValue} entries for non-empty points.
     */
    private static ArrayList layoutBarLabels(RenderContext renderContext, SheetContext sheetContext, IntRect bounds) throws Exception {
        Widget widget = sheetContext.getWidget();
        int orientation = sheetContext.getWriteMode();
        int chartType = 15;
        widget.getChildren().getCount();
        DataSet childList = widget.getChildren();
        float pctWidth = (float) sheetContext.getPageScale() / 100;
        float stubWidth = (float) sheetContext.getDefaultWidth() / 100;
        ArrayList series;
        ChartOptions2 horizontalAxis;
        ChartOptions2 verticalAxis;
        int seriesCount;
        if (orientation == 1) {
            horizontalAxis = widget.peekHeaderBorder();
            verticalAxis = widget.peekLeftBorder();
            seriesCount = childList.countGroup(1, chartType);
            series = widget.getChildren().getColumnSeries();
        } else {
            horizontalAxis = widget.peekFooterBorder();
            verticalAxis = widget.peekRightBorder();
            seriesCount = childList.countGroup(2, chartType);
            series = widget.getChildren().getRowSeries();
        }

        ArrayList index = AxisIndex.buildIndex(series, sheetContext.getWidget().isUnlocked());
        float baseline;
        if (!verticalAxis.isReversed()) {
            // This is the pixel row of value zero, found from the share of the range above zero.
            // Example: min -50, max 150, height 200 puts the baseline 150 px below the top. A
            // reversed axis measures the same distance up from the bottom.
            baseline = bounds.getYPos() + (float) verticalAxis.getMaxValue() / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();
        } else {
            baseline = bounds.getBottom() - (float) verticalAxis.getMaxValue() / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();
        }

        verticalAxis.getMinValue();
        verticalAxis.getMaxValue();

        ArrayList result = new ArrayList();
        int size = index.size();
        int axisTicks = horizontalAxis.getTickCount();
        int axisTicks2 = (int) horizontalAxis.getMinValue();
        int axisTicks3 = (int) horizontalAxis.getMaxValue();

        int roundedLabels = 0;
        if (horizontalAxis.isCentered() || widget.isFullscreen()) {
            // Centred or fullscreen axes get one extra slot. Otherwise at least one slot is used,
            // so the division below never divides by zero.
            roundedLabels = AxisPainter.labelCount(axisTicks, axisTicks3, axisTicks2, sheetContext.getWidget().isUnlocked()) + 1;
        } else {
            roundedLabels = AxisPainter.labelCount(axisTicks, axisTicks3, axisTicks2, sheetContext.getWidget().isUnlocked());
            if (roundedLabels == 0) {
                roundedLabels = 1;
            }
        }

        double roundedTicks = (double) bounds.getWidth() / roundedLabels;

        ArrayList pendingEntries = new ArrayList();
        for (int idx = 0; idx < size; idx++) {

            ChartElement2 point = sheetContext.getChartCollection().getPoint(idx);
            // Slot width divided into bars with overlap. Example: slot 120, seriesCount 3,
            // pctWidth 0.5 and stubWidth 1.0 give a denominator of 3 - 1 + 1 = 3, so yBase is 40,
            // barWidth is 20 and gapWidth is 40.
            float yBase = (float) (roundedTicks / (seriesCount - (seriesCount - 1) * pctWidth + stubWidth));
            float barWidth = yBase * pctWidth;
            float gapWidth = yBase * stubWidth;

            int appliedValue = ByteConverter.PointMath.round(ByteConverter.ValueMath.parse(index.get(idx)));
            int axisIdx = AxisPainter.indexOf(
                    axisTicks, appliedValue, sheetContext.getWidget().isUnlocked());
            float centerOffset = (float) (AxisPainter.labelCount(axisTicks, axisIdx, axisTicks2,
                    sheetContext.getWidget().isUnlocked()) * roundedTicks);
            // Without centring, ticks sit on slot edges, so the offset is pulled back half a slot.
            if (!horizontalAxis.isCentered() && !widget.isFullscreen()) {
                centerOffset -= (float) (roundedTicks / 2);
            }

            float xPos;
            if (horizontalAxis.isReversed()) {
                // Mirrored from the right edge. Subtracting yBase makes xPos the bar's left edge.
                xPos = bounds.getXPos() + bounds.getWidth() - centerOffset - gapWidth / 2 - yBase - 1;
            } else {
                xPos = bounds.getXPos() + centerOffset + gapWidth / 2 + 1;
            }

            List siblings = childList.findSeries(orientation, new int[]{chartType});
            int siblingIdx = childList.seriesIndex(sheetContext, orientation, new int[]{chartType});
            // If this series is not among the chart type's series, the labels gathered so far are
            // returned and the remaining categories are skipped.
            if (siblingIdx == -1) {
                return result;
            }

            int seriesPos = sheetContext.getIndex();
            float xStart;
            if (horizontalAxis.isReversed()) {
                // Each later series shifts by yBase - barWidth. With yBase 40 and barWidth 20,
                // series 0, 1 and 2 start 0, 20 and 40 px apart, moving left on a reversed axis.
                xStart = xPos - siblingIdx * (yBase - barWidth);
            } else {
                xStart = xPos + siblingIdx * (yBase - barWidth);
            }

            ArrayList elemText = new ArrayList();
            if (point != null) {
                double currValue = point.getNumericValue();
                double prevValue = currValue;
                // Stack on top of the preceding series values that share the sign of this one.
                if (currValue >= 0) {
                    for (int i = 0; i < siblingIdx; i++) {
                        SheetContext sub = (SheetContext) siblings.get(i);
                        ChartElement2 subPoint = sub.getChartCollection().getPoint(idx);
                        if (subPoint == null || subPoint.getNumericValue() <= 0) {
                            continue;
                        }
                        prevValue += subPoint.getNumericValue();
                    }
                } else {
                    for (int i = 0; i < siblingIdx; i++) {
                        SheetContext sub = (SheetContext) siblings.get(i);
                        ChartElement2 subPoint = sub.getChartCollection().getPoint(idx);
                        if (subPoint == null || subPoint.getNumericValue() > 0) {
                            continue;
                        }
                        prevValue += subPoint.getNumericValue();
                    }
                }

                float barHeight = (float) (Math.abs(currValue) / (verticalAxis.getMaxValue() - verticalAxis.getMinValue())
                        * bounds.getHeight());
                float prevHeight = (float) (Math.abs(prevValue) / (verticalAxis.getMaxValue() - verticalAxis.getMinValue())
                        * bounds.getHeight());
                // Zero-height bars are not filled, but they still produce a label entry.
                boolean nullBar = barHeight == 0 ? true : false;

                SeriesData data = sheetContext.getCellFormat();
                if (null != data && data.getMode() != 2) {

                    FloatPoint startPoint = new FloatPoint(xStart + yBase / 2, baseline);
                    float startCycle = 0;
                    float endCycle = 0;

                    switch (data.getLevel()) {
                        case 0 -> {
                            // Per-category values come from the lists. A category past the end of
                            // a list gets 0.
                            startCycle = (float) (data.getSuffixList().size() > idx ? data.toNumber(data.getSuffixList().get(idx)) : 0);
                            endCycle = (float) (data.getPrefixList().size() > idx ? data.toNumber(data.getPrefixList().get(idx)) : 0);
                        }

                        case 1 -> {
                            double scaledValue = (double) data.getScale();
                            startCycle = (float) scaledValue;
                            endCycle = (float) scaledValue;
                        }
                        case 2 -> {
                            // Percent of the point value. Example: scale 10 and value 50 give 5.
                            double scaledValue = data.getScale() * currValue / 100.0;
                            endCycle = (float) scaledValue;
                            startCycle = (float) scaledValue;
                        }
                    }

                    float startHeight = startCycle / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();
                    float endHeight = endCycle / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();

                    if (!verticalAxis.isReversed()) {
                        if (currValue <= 0) {
                            startPoint.setYCoord(startPoint.getYCoord() + prevHeight);
                        } else {
                            startPoint.setYCoord(startPoint.getYCoord() - prevHeight);
                        }
                    } else if (currValue <= 0) {
                        startPoint.setYCoord(startPoint.getYCoord() - prevHeight);
                    } else {
                        startPoint.setYCoord(startPoint.getYCoord() + prevHeight);
                    }

                    // Anchored at the bar centre, at the outer end of the stack.
                    data.addShape(startPoint, startHeight, endHeight);
                }

                float yStart;
                if (!verticalAxis.isReversed()) {
                    if (currValue < 0) {
                        // A negative bar hangs below the earlier negatives. Its top edge is the
                        // stack end minus its own height.
                        yStart = baseline + prevHeight - barHeight;
                    } else {
                        yStart = baseline - prevHeight;
                    }
                } else if (currValue < 0) {
                    yStart = baseline - prevHeight;
                } else {
                    yStart = baseline + prevHeight - barHeight;
                }

                // Together with the + 1 below, wide lines keep the exact height and all other bars
                // grow by 1 px.
                if (point.getLineFormat().isWide()) {
                    barHeight = barHeight - 1;
                }

                Rect fillBox = new Rect(xStart, yStart, yBase, barHeight + 1);
                // Unclipped copy. isLowValue is judged from it, so clipping cannot flip the
                // result.
                Rect workBox = new Rect(fillBox.getLeft(), fillBox.getTopEdge(), fillBox.getWidth(), fillBox.getHeight());

                // Clip the bar to the plot area.
                if (fillBox.getTopEdge() < bounds.getYPos()) {
                    fillBox.setHeight(fillBox.getHeight() - (bounds.getYPos() - fillBox.getTopEdge()));
                    fillBox.setTop(bounds.getYPos());
                }

                // The bottom gets 1 px of slack before it is trimmed, which matches the extra
                // pixel added to every bar.
                if (fillBox.getBottomEdge() > bounds.getBottom() + 1) {
                    fillBox.setHeight(fillBox.getHeight() - (fillBox.getBottomEdge() - bounds.getBottom()));
                }

                // Bars entirely outside the plot are neither drawn nor labelled. Only one
                // horizontal side is trimmed.
                if (fillBox.getRightEdge() >= bounds.getXPos() && fillBox.getLeftEdge() <= bounds.getRight()) {
                    if (fillBox.getLeft() < bounds.getXPos()) {
                        fillBox.setWidth(fillBox.getWidth() - (bounds.getXPos() - fillBox.getLeft()));
                        fillBox.setLeft(bounds.getXPos());
                    } else if (fillBox.getRightEdge() > bounds.getRight()) {
                        fillBox.setWidth(fillBox.getWidth() - (fillBox.getRightEdge() - bounds.getRight()));
                    }

                    // Bars clipped to under about a third of the slot are dropped. Example: with
                    // yBase 40 the clipped width needs width + 1 >= 13.
                    if (fillBox.getWidth() + 1 >= (yBase - 1) / 3) {
                        if (!nullBar) {
                            Color2 barColor = widget.getHandles(sheetContext.isStackedGroup()).colorAt(seriesPos);
                            drawBarSegment(renderContext, point, fillBox, barColor, baseline, verticalAxis);
                        }

                        // True when the middle of the unclipped bar lies above the baseline on
                        // screen, or when the value is zero on a non-reversed axis.
                        boolean isLowValue = workBox.getTopEdge() + workBox.getHeight() / 2 < baseline
                                || currValue == 0 && !verticalAxis.isReversed() ? true : false;
                        Object[] entry = new Object[]{
                            seriesPos, idx, fillBox, horizontalAxis, isLowValue
                        };

                        // Empty points can still be drawn but get no label entry.
                        if (!point.isEmpty()) {
                            ListUtil.BlobBuffer.append(result, entry);
                        }

                        if (sheetContext.isShowGrid()) {
                            ListUtil.BlobBuffer.append(elemText, fillBox);
                            ListUtil.BlobBuffer.append(elemText, isLowValue);
                        }
                    }
                }
            }

            // The one-element holder lets connectSeriesEnds replace the pending list. The
            // replacement is read back before the next category.
            ArrayList[] elementRef = new ArrayList[]{pendingEntries};
            connectSeriesEnds(renderContext, sheetContext, elementRef, elemText);

            pendingEntries = elementRef[0];
        }
        return result;
    }

    /**
     * Places the points of a stacked line series. It also processes the other series of the same
     * types, so that spans between stacked points and first-to-last drop boxes can be drawn.
     * Returns {seriesPos, i, point, axis} for the current series' in-range, non-empty points.
     */
    private static ArrayList layoutStackedLabels(RenderContext renderContext, SheetContext sheetContext, IntRect bounds, float zeroLine) throws Exception {
        ArrayList labels = new ArrayList();
        Widget widget = sheetContext.getWidget();
        int[] chartTypes = new int[]{38, 41};
        int orientation = sheetContext.getWriteMode();
        DataSet childList = widget.getChildren();
        int count = childList.getCount();
        float pct = (float) sheetContext.getDefaultWidth() / 100;
        ArrayList series;
        ChartOptions2 horizontalAxis;
        ChartOptions2 verticalAxis;
        if (orientation == 1) {
            horizontalAxis = widget.peekHeaderBorder();
            verticalAxis = widget.peekLeftBorder();
            series = widget.getChildren().getColumnSeries();
        } else {
            horizontalAxis = widget.peekFooterBorder();
            verticalAxis = widget.peekRightBorder();
            series = widget.getChildren().getRowSeries();
        }

        ArrayList index = AxisIndex.buildIndex(series, sheetContext.getWidget().isUnlocked());
        float baseline;
        if (!verticalAxis.isReversed()) {
            baseline = bounds.getYPos() + (float) verticalAxis.getMaxValue() / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();
        } else {
            baseline = bounds.getBottom() - (float) verticalAxis.getMaxValue() / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();
        }

        double minValue = verticalAxis.getMinValue();
        double maxValue = verticalAxis.getMaxValue();

        boolean isSmartTag = sheetContext.hasSmartTags();
        StrokeStyle strokeStyle = sheetContext.getNumberFormat();
        StrokeStyle strokeStyle1 = sheetContext.getAlignmentStyle();
        CellBrush headerBrush = sheetContext.getHeaderCells();
        CellBrush footerBrush = sheetContext.getFooterCells();

        int size = index.size();
        int axisTicks = horizontalAxis.getTickCount();
        int axisTicks2 = (int) horizontalAxis.getMinValue();
        int axisTicks3 = (int) horizontalAxis.getMaxValue();

        int roundedLabels = 0;
        if (horizontalAxis.isCentered() || widget.isFullscreen()) {
            roundedLabels = AxisPainter.labelCount(axisTicks, axisTicks3, axisTicks2, sheetContext.getWidget().isUnlocked()) + 1;
        } else {
            roundedLabels = AxisPainter.labelCount(axisTicks, axisTicks3, axisTicks2, sheetContext.getWidget().isUnlocked());
            if (roundedLabels == 0) {
                roundedLabels = 1;
            }
        }

        double roundedTicks = (double) bounds.getWidth() / roundedLabels;

        ArrayList seriesRef = new ArrayList();
        ArrayList labelsRef = new ArrayList();

        List siblings = childList.findSeries(orientation, chartTypes);
        float forkWidth = 0;
        for (int idx = 0; idx < siblings.size(); idx++) {
            SheetContext sub = (SheetContext) siblings.get(idx);
            // While the widget is updating, only the current series is processed.
            if (widget.isUpdating() && !sub.equals(sheetContext)) {
                continue;
            }

            // Other series are needed only for the value spans or percent boxes drawn later.
            if (!sheetContext.showValues() && !sheetContext.showPercent() && !sub.equals(sheetContext)) {
                continue;
            }

            int siblingIdx = childList.seriesIndex(sub, orientation, chartTypes);
            int seriesPos = sub.getIndex();

            ArrayList prevX = new ArrayList();
            ArrayList prevY = new ArrayList();
            for (int i = 0; i < size; i++) {
                ChartElement2 point = sub.getChartCollection().getPoint(i);
                if (point == null) {
                    // On a reversed axis the entries are prepended, so prevX and prevY end up in
                    // reverse category order.
                    if (horizontalAxis.isReversed()) {
                        prevX.add(0, null);
                        prevY.add(0, i);
                    } else {
                        ListUtil.BlobBuffer.append(prevX, null);
                        ListUtil.BlobBuffer.append(prevY, i);
                    }

                    if (!sub.equals(sheetContext)) {
                        continue;
                    }

                    // Keeps one seriesRef entry per category for the current series, even where
                    // the point is missing.
                    ListUtil.BlobBuffer.append(seriesRef, null);
                    continue;
                }

                int appliedValue = ByteConverter.PointMath.round(ByteConverter.ValueMath.parse(index.get(i)));
                int axisIdx = AxisPainter.indexOf(
                        axisTicks, appliedValue, sheetContext.getWidget().isUnlocked());
                float centerOffset = (float) (AxisPainter.labelCount(axisTicks, axisIdx, axisTicks2, sheetContext.getWidget().isUnlocked()) * roundedTicks);
                int spanValue = AxisPainter.spanOf(horizontalAxis.getTickCount(), horizontalAxis.getSpan(), (int) horizontalAxis.getStep(), axisIdx, sheetContext.getWidget().isUnlocked());
                // Reassigned for every point. The percent boxes below use the value from the last
                // point processed.
                forkWidth = (float) (AxisPainter.labelCount(axisTicks, spanValue, axisIdx, sheetContext.getWidget().isUnlocked()) * roundedTicks);
                if (horizontalAxis.isCentered() || widget.isFullscreen()) {
                    centerOffset += (float) (roundedTicks / 2);
                }

                float xPos;
                if (horizontalAxis.isReversed()) {
                    xPos = bounds.getXPos() + bounds.getWidth() - centerOffset;
                } else {
                    xPos = bounds.getXPos() + centerOffset;
                }

                double prevValue;

                double currValue = point.getNumericValue();
                prevValue = currValue;
                // Both branches add every preceding series value whatever its sign. prevValue is
                // the running total, and its sign picks the direction from the baseline.
                if (currValue >= 0) {
                    for (int k = 0; k < siblingIdx; k++) {
                        SheetContext sheet = (SheetContext) siblings.get(k);
                        ChartElement2 subPoint = sheet.getChartCollection().getPoint(i);
                        if (subPoint == null) {
                            continue;
                        }

                        prevValue += subPoint.getNumericValue();
                    }
                } else {
                    for (int k = 0; k < siblingIdx; k++) {
                        SheetContext sheet = (SheetContext) siblings.get(k);
                        ChartElement2 subPoint = sheet.getChartCollection().getPoint(i);
                        if (subPoint == null) {
                            continue;
                        }

                        prevValue += subPoint.getNumericValue();
                    }
                }

                double reference = Math.abs(prevValue) / (verticalAxis.getMaxValue() - verticalAxis.getMinValue());
                float barHeight = (float) ((double) (bounds.getHeight() * reference));

                float startCycle = 0;
                float endCycle = 0;
                SeriesData data = sheetContext.getCellFormat();
                float startY;
                if (data != null && data.getMode() != 2) {

                    // startY is the baseline on both paths. The point is moved only for non-empty
                    // points.
                    FloatPoint startPoint = new FloatPoint(xPos, startY = baseline);
                    if (!point.isEmpty()) {
                        switch (data.getLevel()) {
                            case 0 -> {
                                startCycle = (float) (data.getSuffixList().size() > i ? data.toNumber(data.getSuffixList().get(i)) : 0);
                                endCycle = (float) (data.getPrefixList().size() > i ? data.toNumber(data.getPrefixList().get(i)) : 0);
                            }

                            case 1 -> {
                                double scaledValue = (double) data.getScale();
                                startCycle = (float) scaledValue;
                                endCycle = (float) scaledValue;
                            }
                            case 2 -> {
                                double scaledValue = data.getScale() * currValue / 100.0;
                                endCycle = (float) scaledValue;
                                startCycle = (float) scaledValue;
                            }
                        }

                        // Converts the cycle values from axis units to pixels, in place.
                        startCycle = startCycle / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();
                        endCycle = endCycle / (float) (verticalAxis.getMaxValue() - verticalAxis.getMinValue()) * bounds.getHeight();

                        if (!verticalAxis.isReversed()) {
                            if (prevValue < 0) {
                                startPoint.setYCoord(startPoint.getYCoord() + barHeight);
                            } else {
                                startPoint.setYCoord(startPoint.getYCoord() - barHeight);
                            }
                        } else if (prevValue < 0) {
                            startPoint.setYCoord(startPoint.getYCoord() - barHeight);
                        } else {
                            startPoint.setYCoord(startPoint.getYCoord() + barHeight);
                        }
                    }

                    if (sub.equals(sheetContext)) {
                        if (!point.isEmpty()) {
                            data.addShape(startPoint, startCycle, endCycle);
                        }
                    }
                } else {
                    startY = baseline;
                }

                float yStart;
                if (!verticalAxis.isReversed()) {
                    if (prevValue < 0) {
                        yStart = startY + barHeight;
                    } else {
                        yStart = startY - barHeight;
                    }
                } else if (prevValue < 0) {
                    yStart = startY - barHeight;
                } else {
                    yStart = startY + barHeight;
                }

                FloatPoint fp = null;
                fp = new FloatPoint(xPos, yStart);
                // Registered for every series before the filter below, so prevX and prevY cover
                // the other series too.
                PointRegistry.register(fp, prevX, prevY, i, horizontalAxis.isReversed());

                if (!sub.equals(sheetContext)) {
                    continue;
                }

                if (isSmartTag) {
                    // Vertical line from the point down to zeroLine.
                    StrokeRenderer.drawStrokedRect(renderContext, xPos, yStart, xPos, zeroLine, strokeStyle);
                }

                if (!point.isEmpty()) {
                    ListUtil.BlobBuffer.append(seriesRef, fp);
                } else {
                    ListUtil.BlobBuffer.append(seriesRef, null);
                }

                if (!point.isEmpty()) {
                    // Out-of-range points are placed and connected but get no label.
                    if (isInRange(point, maxValue, minValue)) {
                        ListUtil.BlobBuffer.append(labels, new Object[]{
                            seriesPos, i, fp, horizontalAxis
                        });
                    } else {
                        continue;
                    }
                }
            }

            if (sub.equals(sheetContext)) {
                ChartPresenter cres = StrokeRenderer.createStrokeStyle(sub.getRowFillStyle());
                groupCloseLabels(renderContext, sub, prevX, prevY, cres, bounds);
                // Disposed once groupCloseLabels has used it.
                cres.dispose();
            }

            // Entry k is read together with siblings.get(k) in the per-category pass below.
            ListUtil.BlobBuffer.append(labelsRef, prevX);
        }

        // Per category: span between the stacked points and the drop from the first to the last series.
        for (int idx = 0; idx < size; idx++) {
            int markPos = 0;
            float maxY = 0;

            float minY = 0;
            float refX = 0;

            boolean initLead = false;
            boolean initTag = false;

            boolean initMark = false;
            boolean initMain = false;

            float leadHead = 0;
            float markTail = 0;
            for (int k = 0; k < labelsRef.size(); k++) {
                ArrayList entries = (ArrayList) labelsRef.get(k);
                SheetContext sub = (SheetContext) siblings.get(k);
                ChartElement2 point = sub.getChartCollection().getPoint(idx);
                // Printable and error-value points take no part in the span or the drop box.
                if (point != null && (point.isPrintable() || point.isErrorValue())) {
                    continue;
                }

                if (entries.size() <= idx || entries.get(idx) == null) {
                    continue;
                }

                FloatPoint fp = (FloatPoint) entries.get(idx);
                refX = fp.getXCoord();
                // The first point sets maxY. The second orders the pair, and later points widen
                // the span. A span needs at least two points.
                if (!initLead) {
                    maxY = fp.getYCoord();
                    initLead = true;
                } else if (!initTag) {
                    if (maxY < fp.getYCoord()) {
                        minY = maxY;
                        maxY = fp.getYCoord();
                    } else {
                        minY = fp.getYCoord();
                    }

                    initTag = true;
                } else {
                    if (maxY < fp.getYCoord()) {
                        maxY = fp.getYCoord();
                    }

                    if (minY > fp.getYCoord()) {
                        minY = fp.getYCoord();
                    }
                }

                // leadHead comes only from list entry 0, and markTail only from entry count - 1,
                // where count is the number of children.
                if (k == 0) {
                    leadHead = fp.getYCoord();
                    initMark = true;
                } else if (k == count - 1) {
                    markTail = fp.getYCoord();
                    initMain = true;
                }
            }

            if (sheetContext.showValues() && initLead && initTag) {
                // One x array is passed for both ends, so the span stays vertical. The clipped
                // values are read back.
                float[] xRef = new float[]{refX};
                float[] maxRef = new float[]{maxY};
                xRef[0] = refX;

                float[] minRef = new float[]{minY};
                boolean visible = clipToBounds(
                        verticalAxis.getCrossType(), bounds, xRef, maxRef, xRef, minRef);
                maxY = maxRef[0];
                refX = xRef[0];
                minY = minRef[0];

                if (visible) {
                    StrokeRenderer.drawStrokedRect(renderContext, refX, maxY, refX, minY, strokeStyle1);
                }
            }

            if (!sheetContext.showPercent() || !initMark || !initMain) {
                continue;
            }

            // Box width. Example: forkWidth 60 and pct 0.5 give 40.
            markPos = (int) (forkWidth / (pct + 1));

            Rect rect = new Rect();
            // The footer brush is used when the first series is higher on screen than, or level
            // with, the last series. Otherwise the header brush is used.
            if (leadHead <= markTail) {
                rect.setWidth(markPos);
                rect.setHeight(markTail - leadHead);
                rect.setLeft(refX - rect.getWidth() / 2);
                rect.setTop(leadHead);
                drawBox(renderContext, footerBrush, rect);
            } else {
                rect.setWidth(markPos);
                rect.setHeight(leadHead - markTail);
                rect.setLeft(refX - rect.getWidth() / 2);
                rect.setTop(markTail);
                drawBox(renderContext, headerBrush, rect);
            }
        }

        drawVisibleMarkers(renderContext, sheetContext, seriesRef, bounds);
        return labels;
    }

    /**
     * Largest positive and smallest negative per-series sums. Both start at 0, so max >= 0 and min
     * <= 0. With no series both stay 0. Example: sums (+30, -10) and (+50, -40) give 50 and -40.
     */
    static void findValueRange(DataSet data, int count, double[] maxRes, double[] minRes) {
        double maxMax = 0;
        double minMin = 0;
        int seriesCount = data.getSeriesCount();
        for (int i = 0; i < seriesCount; i++) {
            double[] posRes = new double[1];
            double[] negRes = new double[1];
            sumSigns(data, i, posRes, negRes);
            double posSync = posRes[0];
            double negSync = negRes[0];

            if (posSync > maxMax) {
                maxMax = posSync;
            }

            if (negSync < minMin) {
                minMin = negSync;
            }
        }

        maxRes[0] = maxMax;
        minRes[0] = minMin;
    }

}
