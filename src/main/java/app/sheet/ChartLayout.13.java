package app.sheet;

import docx.render.Canvas2;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;
import java.util.List;

final class ChartLayout {

    // Stores each point's bounds, drops points outside the context bounds and draws the remaining points as runs.
    static void groupCloseLabels(RenderContext ctx, SheetContext ws, List points, ArrayList pointIndices, Canvas2 canvas, IntRect clip) {
        Rect rect = ctx.getBounds();
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                FloatPoint point = (FloatPoint) points.get(i);
                DataPoint dp = ws.getChartCollection().getPointAt((Integer) pointIndices.get(i));
                if (dp != null) {
                    dp.setBounds(new Rect(point.getXCoord(), point.getYCoord(), 0.0f, 0.0f));
                }
                // Each kept point is tested at one tenth of its coordinates, so (250, 80) is
                // checked as (25, 8), while the bounds stored above keep the unscaled values.
                FloatPoint scaledPoint = new FloatPoint((point.getXCoord() / 10.0f), (point.getYCoord() / 10.0f));
                if (StrokeRenderer.isPointOutsideBounds(scaledPoint, rect)) {
                    points.set(i, null);
                }
            }
        }
        // Dropped points are set to null rather than removed, so this counts them too; below two
        // entries it returns before reset and flush.
        if (points.size() < 2) {
            return;
        }
        ctx.reset();
        ctx.flush(clip);
        boolean keepHidden = false;
        // For these four state codes every non-null point may join a run, whatever its printable,
        // error or locked flags.
        if (ws.getStateCode() == 39 || ws.getStateCode() == 42 || ws.getStateCode() == 38 || ws.getStateCode() == 41) {
            keepHidden = true;
        }
        if (ws.usesPointRuns()) {
            if (points.size() > 1) {
                points.get(0);
                ArrayList run = new ArrayList();
                ArrayList skipped = new ArrayList();
                int runStart = 0;
                for (int i = 0; i < points.size(); i++) {
                    DataPoint dp = ws.getChartCollection().getPointAt((Integer) pointIndices.get(i));
                    // For these two state codes the last entry takes its flags from point 0
                    // instead of from its own index.
                    if (i == points.size() - 1 && (ws.getStateCode() == 57 || ws.getStateCode() == 58)) {
                        dp = ws.getChartCollection().getPointAt(0);
                    }
                    // A missing data point ends the current run, and a run of a single point is
                    // dropped without being drawn.
                    if (dp == null) {
                        if (run.size() > 1) {
                            drawPointRuns(ctx, canvas, run, clip, runStart, i, skipped, ws);
                        }
                        run.clear();
                        skipped.clear();
                    } else {
                        if (keepHidden || (!dp.isPrintable() && !dp.isErrorValue() && !dp.isLocked())) {
                            if (points.get(i) != null) {
                                FloatPoint current = (FloatPoint) points.get(i);
                                // The repeat test needs at least two points in the run, so a
                                // second point equal to the first is still appended.
                                if (run.size() > 1) {
                                    FloatPoint previous = (FloatPoint) run.get(run.size() - 1);
                                    // A point that repeats the previous one closes the current run.
                                    if (Math.abs(previous.getXCoord() - current.getXCoord()) < 0.5f && Math.abs(previous.getYCoord() - current.getYCoord()) < 0.5f) {
                                        drawPointRuns(ctx, canvas, run, clip, runStart, i, skipped, ws);
                                        run.clear();
                                        ListUtil.BlobBuffer.add(run, current);
                                    } else {
                                        ListUtil.BlobBuffer.add(run, current);
                                        if (run.size() == 1) {
                                            runStart = i;
                                        }
                                    }
                                } else {
                                    ListUtil.BlobBuffer.add(run, current);
                                    if (run.size() == 1) {
                                        runStart = i;
                                    }
                                }
                            } else {
                                if (run.size() > 1) {
                                    drawPointRuns(ctx, canvas, run, clip, runStart, i, skipped, ws);
                                }
                                run.clear();
                                skipped.clear();
                            }
                        } else {
                            // Flagged points neither end nor extend the run; their indices are
                            // passed to drawPointRuns with the run that spans them.
                            ListUtil.BlobBuffer.add(skipped, i);
                        }
                    }
                }
                if (run.size() > 1) {
                    // The last run ends at the final index instead of at a loop position.
                    drawPointRuns(ctx, canvas, run, clip, runStart, points.size() - 1, skipped, ws);
                }
            }
        } else if (points.size() > 1) {
            ArrayList run = new ArrayList();
            DataPoint previousPoint = null;
            // Find the first usable point to start the run with.
            for (int first = 0; first < points.size(); first++) {
                DataPoint candidate = ws.getChartCollection().getPointAt((Integer) pointIndices.get(first));
                if (candidate == null || keepHidden || (!candidate.isPrintable() && !candidate.isErrorValue() && !candidate.isLocked())) {
                    Object value = points.get(first);
                    if (value == null || !(((FloatPoint) value).getXCoord() < 0.0f)) {
                        if (value != null) {
                            ListUtil.BlobBuffer.add(run, value);
                        }
                        previousPoint = candidate;
                        break;
                    }
                }
            }
            for (int i = 1; i < points.size(); i++) {
                Object value = points.get(i);
                DataPoint dp = ws.getChartCollection().getPointAt((Integer) pointIndices.get(i));
                if (i == points.size() - 1 && (ws.getStateCode() == 57 || ws.getStateCode() == 58)) {
                    dp = ws.getChartCollection().getPointAt(0);
                }
                // Flagged entries and points with negative x are passed over, so the line joins
                // the points on either side of them.
                if ((dp != null && !keepHidden && (dp.isPrintable() || dp.isErrorValue() || dp.isLocked())) || (value != null && ((FloatPoint) value).getXCoord() < 0.0f)) {
                    continue;
                }
                if (dp != null && value != null) {
                    // When the label changes between usable points, the run so far is drawn with
                    // the previous point and the next run starts from its last point, so the two
                    // runs meet.
                    if (previousPoint != null && !previousPoint.getLabel().matches(dp.getLabel()) && run.size() > 1) {
                        new Paths.Path();
                        drawRun(ctx, toPointArray(run), previousPoint, clip);
                        FloatPoint lastPoint = (FloatPoint) run.get(run.size() - 1);
                        run.clear();
                        ListUtil.BlobBuffer.add(run, lastPoint);
                    }
                    ListUtil.BlobBuffer.add(run, value);
                } else {
                    if (run.size() > 1) {
                        new Paths.Path();
                        drawRun(ctx, toPointArray(run), previousPoint, clip);
                    }
                    run.clear();
                }
                previousPoint = dp;
            }
            if (run.size() > 1) {
                new Paths.Path();
                drawRun(ctx, toPointArray(run), previousPoint, clip);
            }
        }
        // Both branches end here, so the clip is cleared after any drawing.
        ctx.setClip(null);
    }

    // Draws the visible markers of the points that lie inside the area.
    static void drawVisibleMarkers(RenderContext ctx, SheetContext ws, List points, IntRect area) {
        IntRect bounds = new IntRect(area.getXPos(), area.getYPos(), area.getWidth(), area.getHeight());
        // The area grows by 1 on each side, so points just past its edge still get markers.
        bounds.inflate(1, 1);
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                // The list position is used directly as the point index, so a data point must
                // exist for every non-null entry.
                DataPoint dp = ws.getChartCollection().getPointAt(i);
                FloatPoint pt = (FloatPoint) points.get(i);
                if (pt.getXCoord() < bounds.getXPos() || pt.getYCoord() < bounds.getYPos() || pt.getXCoord() > bounds.getRight() || pt.getYCoord() > bounds.getBottom() || !dp.getLineRenderer().isVisible()) {
                    continue;
                }
                LayoutHelper.drawMarker(ctx, pt.getXCoord(), pt.getYCoord(), dp.getLineRenderer(), dp.getLineRenderer().getSize(), false);
            }
        }
    }

    // Joins the facing ends of the previous and the current box, then makes the current one the previous one.
    private static void connectSeriesEnds(RenderContext ctx, SheetContext ws, ArrayList[] previous, ArrayList current) {
        // previous is a one-element holder. Each box list holds a Rect at 0 and a Boolean at 1
        // that picks its top or bottom edge.
        if (previous[0].size() > 0 && current.size() > 0 && ws.connectsSeries()) {
            Rect previousRect = (Rect) previous[0].get(0);
            boolean previousAtTop = ((Boolean) previous[0].get(1)).booleanValue();
            Rect currentRect = (Rect) current.get(0);
            boolean currentAtTop = ((Boolean) current.get(1)).booleanValue();
            FloatPoint start;
            FloatPoint end;
            // The line runs between the facing sides: the previous box's right edge to the current
            // box's left edge when the previous one is further left, otherwise the mirror.
            if (previousRect.getX() < currentRect.getX()) {
                start = previousAtTop ? new FloatPoint(previousRect.getRight(), previousRect.getTop()) : new FloatPoint(previousRect.getRight(), previousRect.getBottom());
                end = currentAtTop ? new FloatPoint(currentRect.getLeft(), currentRect.getTop()) : new FloatPoint(currentRect.getLeft(), currentRect.getBottom());
            } else {
                start = previousAtTop ? new FloatPoint(previousRect.getLeft(), previousRect.getTop()) : new FloatPoint(previousRect.getLeft(), previousRect.getBottom());
                end = currentAtTop ? new FloatPoint(currentRect.getRight(), currentRect.getTop()) : new FloatPoint(currentRect.getRight(), currentRect.getBottom());
            }
            StrokeRenderer.drawStrokedLine(ctx, start, end, ws.getProtectionStyle());
        }
        // An empty box keeps the older one, so the next box joins the last non-empty one.
        if (current.size() > 0) {
            previous[0] = current;
        }
    }

    // Places a point's data label around its anchor according to the label position.
    static void positionBarLabel(RenderContext ctx, ChartOptions2 pci, int state, int index, FloatPoint anchor, int labelIndex) throws Exception {
        DataSet dataSet = pci.getOwner().getDataSet();
        SheetContext sheet = dataSet.getSeries(state);
        DataPoint point = sheet.getChartCollection().getPointAt(index);
        CellFormatState2 label = point.getDataLabel();
        SizeF size = LabelUtil.measure(ctx, pci, dataSet, state, index, labelIndex);
        float margin = 4;
        // Margin is 4 plus half the padding for state codes 12 and 13, otherwise plus half the
        // marker size cut to an int unless the renderer type is 1; size 7 gives 4 + 3 = 7.
        if (sheet.getStateCode() == 12 || sheet.getStateCode() == 13) {
            margin = 4 + (point.padding / 2.0f);
        } else if (point.getLineRenderer().getType() != 1) {
            margin = 4 + ((int) (point.getLineRenderer().getSize() / 2.0f));
        }
        int position = label.getPosition();
        // Position 9 is replaced by the default for the group's type.
        if (position == 9) {
            position = LabelUtil.defaultPosition(dataSet.getGroup(state).getType());
        }
        float x = 0;
        float y = 0;
        switch (position) {
            // Unknown positions fall through to the right-of-anchor case; an anchor at (100, 50)
            // with a 40 by 12 label and margin 4 gives (104, 44).
            default:
            case 2:
            case 3:
            case 4:
                x = anchor.getXCoord() + margin;
                y = anchor.getYCoord() - size.getHeight() / 2.0f;
                if (label.hasOffset()) {
                    x += LabelUtil.labelGap;
                }
                break;
            case 7:
                x = anchor.getXCoord() - size.getWidth() - margin;
                y = anchor.getYCoord() - size.getHeight() / 2.0f;
                if (label.hasOffset()) {
                    x -= LabelUtil.labelGap;
                }
                break;
            case 1:
                x = anchor.getXCoord() - size.getWidth() / 2.0f;
                y = anchor.getYCoord() - size.getHeight() / 2.0f;
                break;
            case 5:
                x = anchor.getXCoord() - size.getWidth() / 2.0f;
                // Above and below always add the gap, while left and right add it only when the
                // label has an offset.
                y = anchor.getYCoord() - size.getHeight() - margin;
                y = y - LabelUtil.labelGap;
                break;
            case 6:
                x = anchor.getXCoord() - size.getWidth() / 2.0f;
                y = anchor.getYCoord() + margin + LabelUtil.labelGap;
                break;
        }
        // The target is rounded and update() may adjust it, so drawing uses the resulting bounds,
        // not the target.
        label.getLayout().targetBounds = new IntRect(ArrayUtil.roundPosition(x), ArrayUtil.roundPosition(y), ArrayUtil.roundSize(size.getWidth()), ArrayUtil.roundSize(size.getHeight()));
        label.getLayout().update();
        LabelUtil.draw(ctx, pci, dataSet, state, index, label.getLayout().bounds);
    }

    // Places a point's data label relative to its box; a label whose far corner leaves the owner is not drawn.
    private static void positionSideLabel(RenderContext ctx, ChartOptions2 opt, int state, int index, Rect box, boolean inverted, int labelIndex) throws Exception {
        DataSet dataSet = opt.getOwner().getDataSet();
        CellFormatState2 label = dataSet.getSeries(state).getChartCollection().getPointAt(index).getDataLabel();
        SizeF size = LabelUtil.measure(ctx, opt, dataSet, state, index, labelIndex);
        // The label is centered on the box; a box at x 10, width 30, with a label of width 20
        // gives x 15.
        float x = (box.getX()) + (box.getWidth() / 2.0f) - (size.getWidth() / 2.0f);
        float y;
        int position = label.getPosition();
        if (position == 9) {
            position = LabelUtil.defaultPosition(dataSet.getGroup(state).getType());
        }
        if (position == 1) {
            y = box.getY() + (box.getHeight() / 2.0f) - (size.getHeight() / 2.0f);
        } else {
            float offset;
            switch (position) {
                case 2:
                    if (!inverted) {
                        y = box.getY();
                        offset = 5;
                    } else {
                        y = box.getY() + (box.getHeight()) - (size.getHeight());
                        offset = -1;
                    }
                    break;
                case 3:
                    if (inverted) {
                        y = box.getY();
                        offset = 5;
                    } else {
                        y = box.getY() + (box.getHeight()) - (size.getHeight());
                        offset = -1;
                    }
                    break;
                default:
                    if (inverted) {
                        y = box.getY() - size.getHeight();
                        offset = -1;
                    } else {
                        y = box.getY() + box.getHeight();
                        offset = 5;
                    }
                    break;
            }
            y = y + offset;
        }
        // With state 14 the label is kept inside the box: inverted, its bottom plus the gap stays
        // above the box bottom; otherwise its top is raised to the box top.
        if (dataSet.getSeries(state).hasAnyState(new int[]{14})) {
            if (inverted) {
                if ((y + LabelUtil.labelGap + size.getHeight()) > box.getBottom()) {
                    y = y - (LabelUtil.labelGap + y + size.getHeight() - box.getBottom());
                }
            } else if (y < box.getY()) {
                y = y + (box.getY() - y);
            }
        }
        label.getLayout().targetBounds = new IntRect(ArrayUtil.roundPosition(x), ArrayUtil.roundPosition(y), ArrayUtil.roundSize(size.getWidth()), ArrayUtil.roundSize(size.getHeight()));
        label.getLayout().update();
        // Only the bottom-right corner is tested, so a label reaching past the left or top of the
        // owner is still drawn.
        FloatPoint corner = new FloatPoint(label.getLayout().bounds.getXPos() + label.getLayout().bounds.getWidth(), label.getLayout().bounds.getYPos() + label.getLayout().bounds.getHeight());
        boolean isOutside = corner.getXCoord() < 0 || corner.getXCoord() > opt.getOwner().getWidth() || corner.getYCoord() < 0 || corner.getYCoord() > opt.getOwner().getHeight();
        if (!isOutside) {
            LabelUtil.draw(ctx, opt, dataSet, state, index, label.getLayout().bounds);
        }
    }

    // Computes the bar extents of every series for each category slot, draws them and places their labels.
    static void layoutAxisSeries(RenderContext ctx, Widget widget, double crossValue, int count) throws Exception {
        DataSet dataSet = widget.getDataSet();
        ChartOptions2 valueAxis = widget.getValueAxis();
        ChartOptions2 categoryAxis = widget.getCategoryAxis();
        ArrayList seriesList = dataSet.getAllSeries();
        // Baseline 1 measures from the axis minimum, 2 from the maximum, anything else from zero.
        int baseline = AxisIndex.findBaseline(seriesList, valueAxis);
        double baseValue = 0;
        if (baseline == 1) {
            baseValue = valueAxis.getMin();
        } else if (baseline == 2) {
            baseValue = valueAxis.getMax();
        }
        float zeroY = 0;
        if (widget.getValueAxis().isReversed()) {
            // zeroY is the base value's screen height: min 0, max 100, base 0, plot bottom 300,
            // height 200 gives 300, or 100 when reversed. Equal max and min give an infinite or
            // NaN result.
            zeroY = widget.getPlotArea().getBottom() - ((float) Math.abs((valueAxis.getMax() - baseValue) / (float) (valueAxis.getMax() - valueAxis.getMin())) * widget.getPlotArea().getHeight());
        } else {
            zeroY = widget.getPlotArea().getBottom() - ((float) Math.abs((valueAxis.getMin() - baseValue) / (float) (valueAxis.getMax() - valueAxis.getMin())) * widget.getPlotArea().getHeight());
        }
        // Layout mode 2 is handled entirely by layoutSpaced.
        if (categoryAxis.getLayoutMode() == 2) {
            layoutSpaced(ctx, widget, zeroY, crossValue, baseline, baseValue);
            return;
        }
        ArrayList labels = new ArrayList();
        float slotWidth = widget.getPlotArea().getWidth() / count;
        double max = valueAxis.isLogarithmic() ? ArrayUtil.toLogScale(valueAxis.getMax()) : valueAxis.getMax();
        double min = valueAxis.isLogarithmic() ? ArrayUtil.toLogScale(valueAxis.getMin()) : valueAxis.getMin();
        if (valueAxis.isLogarithmic()) {
            ArrayUtil.toLogScale(crossValue);
        }
        float barWidth = widget.getPlotArea().getBarWidth(false, count, 1);
        float barDepth = widget.getPlotArea().getBarDepth();
        float barWidthPercent = widget.getBarWidthPercent();
        // A width of 20 at 80 percent gives a bar size of 16, and centerX adds half of it to the
        // slot's left edge.
        float barSize = barWidth * ((float) barWidthPercent) / 100;
        for (int i = 0; i < count; i++) {
            int slot = i;
            // Above 180 degrees of rotation the slots are visited right to left.
            if (widget.getRotation() > 180) {
                slot = (count - 1) - i;
            }
            float centerX = (widget.getPlotArea().getLeft()) + (slot * slotWidth) + barSize / 2;
            ArrayList bars = new ArrayList();
            for (int j = 0; j < seriesList.size(); j++) {
                SheetContext series = (SheetContext) seriesList.get(j);
                int seriesIndex = series.getIndex();
                PointList seriesPoints = series.getChartCollection();
                int pointIndex = slot;
                // A reversed category axis mirrors the point index: with count 5, slot 1 reads
                // point 3.
                if (categoryAxis.isReversed()) {
                    pointIndex = (count - 1) - slot;
                }
                DataPoint dp = seriesPoints.getPointAt(pointIndex);
                // Empty or error points get neither a bar nor a label.
                if (dp == null || dp.isEmpty() || dp.isErrorValue()) {
                    continue;
                }
                double[] valueRef = new double[]{dp.getValue()};
                double[] stackBaseRef = new double[]{0};
                // The stacked value and its base come back through the one-element arrays;
                // unresolved points are skipped.
                boolean resolved = PointRegistry.resolveStackedValue(valueRef, stackBaseRef, seriesList, j, pointIndex, valueAxis.getMax(), valueAxis.getMin());
                double rawValue = valueRef[0];
                double stackBase = stackBaseRef[0];
                if (resolved) {
                    double value = rawValue;
                    // Only the first series is shifted by a min or max baseline, since later
                    // series stack on a base that already includes it.
                    if (baseline == 1 && j == 0 || baseline == 2 && j == 0) {
                        value = value - (baseValue);
                    }
                    double range = max - min;
                    double heightPercent = value / range;
                    float height = (float) (heightPercent * widget.getPlotArea().getHeight());
                    double offsetPercent = (stackBase - (baseValue)) / range;
                    float offset = (float) (offsetPercent * widget.getPlotArea().getHeight());
                    boolean reversed = valueAxis.isReversed();
                    float top = zeroY;
                    float h = offset - height;
                    if (reversed) {
                        top = zeroY + h;
                    } else {
                        top = zeroY - h;
                        height = -height;
                    }
                    float bottom = top + height;
                    // Both ends are clamped to the plot area's vertical span before the bar height
                    // is taken.
                    if (top > widget.getPlotArea().getBottom()) {
                        top = widget.getPlotArea().getBottom();
                    }
                    if (top < widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight()) {
                        top = widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight();
                    }
                    if (bottom > widget.getPlotArea().getBottom()) {
                        bottom = widget.getPlotArea().getBottom();
                    }
                    if (bottom < widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight()) {
                        bottom = widget.getPlotArea().getBottom() - widget.getPlotArea().getHeight();
                    }
                    float barHeight = bottom - top;
                    insertSorted(value, new Object[]{dp, Float.valueOf(centerX), Float.valueOf(top), Float.valueOf(barHeight), stackBase}, bars, valueAxis);
                    FloatPoint anchor = createAnchoredBox(widget, centerX, barWidth, barDepth, top, barHeight);
                    ListUtil.BlobBuffer.add(labels, new Object[]{seriesIndex, pointIndex, anchor});
                }
            }
            // previousValue starts at 1 for each slot and is passed from one draw to the next
            // through a one-element array.
            double previousValue = 1;
            for (int j = 0; j < bars.size(); j++) {
                Object[] bar = (Object[]) bars.get(j);
                DataPoint dp = (DataPoint) bar[0];
                double[] previousValueRef = new double[]{previousValue};
                drawSeriesByType(ctx, dp, widget, (Float) bar[1], barWidth, barDepth, (Float) bar[2], (Float) bar[3], (Double) bar[4], previousValueRef);
                previousValue = previousValueRef[0];
            }
            bars.clear();
            // Labels are placed after every bar of the slot is drawn and are cleared per slot.
            placeLabels(ctx, widget, labels);
            labels.clear();
        }
    }

}
