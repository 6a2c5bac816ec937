package app.sheet;

import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import gfx.Canvas2;
import java.util.ArrayList;
import java.util.List;
import app.sheet.BlobBuffer;

// One section of the ChartLayout class. It lays out the points of stacked series and the
// bars of stacked columns and collects where their labels go. These members are declared
// in other sections and are used here:
//   private static void drawBox(RenderContext ctx, Brush brush, Rect rect) throws Exception
//   private static void drawBarSegment(RenderContext ctx, DataPoint point, Rect rect, Color2 color, float baseY, ChartOptions2 axis) throws Exception
//   private static boolean clipToBounds(int mode, IntRect bounds, float[] xs, float[] highs, float[] xs2, float[] lows)
//   private static boolean isInRange(DataPoint point, double max, double min)
//   private static ArrayList computeBars(RenderContext ctx, SheetContext sheet, IntRect bounds) throws Exception
//   private static ArrayList computeStackedBars(RenderContext ctx, SheetContext sheet, IntRect bounds, float baseY) throws Exception
//   static void groupCloseLabels(RenderContext ctx, SheetContext sheet, List points, ArrayList indices, Canvas2 canvas, IntRect bounds)
//   static void drawVisibleMarkers(RenderContext ctx, SheetContext sheet, List points, IntRect bounds)
//   private static void connectSeriesEnds(RenderContext ctx, SheetContext sheet, ArrayList[] lists, ArrayList list)
final class ChartLayout {
    static ArrayList layoutSeries(RenderContext ctx, SheetContext chart, IntRect rect,
                                  float baseY, int barCount) throws Exception {
        Widget widget = chart.getWidget();
        int[] barTypes = {39, 42};
        int direction = chart.getWriteMode();
        ChartOptions2 barOption = null;
        ChartOptions2 lineOption = null;
        switch (direction) {
            case 1:
                barOption = widget.peekHeaderBorder();
                lineOption = widget.peekLeftBorder();
                break;
            default:
                barOption = widget.peekFooterBorder();
                lineOption = widget.peekRightBorder();
                break;
        }
        // Kind 2 category axes are laid out by computeStackedBars instead.
        if (barOption.getKind() == 2) {
            return computeStackedBars(ctx, chart, rect, baseY);
        }
        // Screen y of the value 0. The axis max is measured down from the top, or up from the
        // bottom when reversed. Example: max 100, min 0, height 200 puts it at the bottom edge.
        float y = !lineOption.isReversed() ?
                rect.getYPos()
                        + (float) lineOption.getMaxValue()
                        / (float) (lineOption.getMaxValue()
                        - lineOption.getMinValue())
                        * rect.getHeight()
                : rect.getBottom()
                - (float) lineOption.getMaxValue()
                / (float) (lineOption.getMaxValue()
                - lineOption.getMinValue())
                * rect.getHeight();
        DataSet children = widget.getChildren();
        int seriesCount = children.getCount();
        float barLeftWidth = chart.getDefaultWidth() / 100.0F;
        double minValue = lineOption.getMinValue();
        double maxValue = lineOption.getMaxValue();
        boolean markAnalysis = chart.hasSmartTags();
        LeaderLine borderStyle = chart.getNumberFormat();
        LeaderLine rangeStyle = chart.getAlignmentStyle();
        Brush barFill = chart.getHeaderCells();
        Brush footerFill = chart.getFooterCells();
        ArrayList pointsList = new ArrayList();
        int size;
        if (barOption.hasFixedCount)
            size = (int) barOption.getMaxValue();
        else
            size = barCount;
        // Without edge alignment or fullscreen, points sit on slot boundaries, so n categories
        // need n - 1 slots. A single category would leave 0 slots, so it is forced to 1 to keep
        // the division below finite.
        if (!barOption.isEdgeAligned() && !widget.isFullscreen() && --size == 0)
            size = 1;
        double width2 = (double) rect.getWidth() / size;
        ArrayList seriesPoints = new ArrayList();
        ArrayList centerPoints = new ArrayList();
        List list = children.getSeriesList(direction, barTypes);
        for (int l = 0; l < list.size(); ++l) {
            SheetContext series = (SheetContext) list.get(l);
            if (widget.isUpdating() && !series.equals(chart))
                continue;
            if (!chart.getRowHeight() && !chart.isStacked() && !series.equals(chart))
                continue;
            int seriesIndex = children.indexOfSeries(series, direction, barTypes);
            int seriesNumber = series.getIndex();
            ArrayList rects = new ArrayList();
            ArrayList counts = new ArrayList();
            SeriesData currentChartData = series.getChartCollection();
            for (int m = 0; m < barCount; m++) {
                DataPoint element = currentChartData.getPointAt(m);
                if (element != null) {
                    // Points start one pixel into the slot. Edge-aligned axes move them to the
                    // slot centre.
                    double pointX1 = (float) width2 * m + 1.0F;
                    if (barOption.isEdgeAligned() || widget.isFullscreen())
                        pointX1 += (float) (width2 / 2.0);
                    // On a reversed category axis, x is measured from the right edge.
                    double n = !barOption.isReversed() ? rect.getXPos() + pointX1
                            : rect.getXPos() + rect.getWidth() - pointX1;
                    double value;
                    double value2 = value = element.getValue();
                    // Positive values stack on earlier positive values, and negative values on
                    // earlier non-positive ones. This keeps the two signs in separate stacks on
                    // either side of the baseline.
                    if (value >= 0.0D) {
                        for (int q = 0; q < seriesIndex; q++) {
                            DataPoint element3 = ((SheetContext) list.get(q)).getChartCollection().getPointAt(m);
                            if (element3 != null) {
                                double value3 = element3.getValue();
                                if (value3 > 0.0D)
                                    value += value3;
                            }
                        }
                    } else
                        for (int q = 0; q < seriesIndex; q++) {
                            DataPoint element3 = ((SheetContext) list.get(q)).getChartCollection().getPointAt(m);
                            if (element3 != null) {
                                double value3 = element3.getValue();
                                if (value3 <= 0.0D)
                                    value += value3;
                            }
                        }
                    double total = 0.0D;
                    for (int q = 0; q < list.size(); ++q) {
                        DataPoint element3 = ((SheetContext) list.get(q)).getChartCollection().getPointAt(m);
                        if (element3 != null)
                            total += Math.abs(element3.getValue());
                    }
                    float scaledHeight;
                    // A category whose points are all zero or missing gets no height instead of
                    // dividing by zero.
                    if (total == 0.0D)
                        scaledHeight = 0.0F;
                    else
                        scaledHeight = (float) Math.abs(value) * 100.0F / (float) total / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
                    TrendLabel currentTrendLabel = chart.getCellFormat();
                    if (currentTrendLabel != null && currentTrendLabel.getMode() != 2) {
                        FloatPoint bar = new FloatPoint((float) n, y);
                        float upperOffset;
                        float lowerOffset;
                        if (!element.isSkipped()) {
                            double accumulator;
                            double percent;
                            // Level selects the amounts. 0 takes per-category values from the two
                            // lists, using 0 past their end. 1 uses a fixed scale. 2 uses the
                            // scale as a percent of the point's value.
                            switch (currentTrendLabel.getLevel()) {
                                case 0:
                                    if (currentTrendLabel.getSuffixList().size() > m)
                                        accumulator = currentTrendLabel.toNumber(currentTrendLabel.getSuffixList().get(m));
                                    else
                                        accumulator = 0.0D;
                                    if (currentTrendLabel.getPrefixList().size() > m)
                                        percent = currentTrendLabel.toNumber(currentTrendLabel.getPrefixList().get(m));
                                    else
                                        percent = 0.0D;
                                    break;
                                case 1:
                                    percent = currentTrendLabel.getScale();
                                    accumulator = percent;
                                    break;
                                case 2:
                                    percent = currentTrendLabel.getScale() * value2 / 100.0D;
                                    accumulator = percent;
                                    break;
                                default:
                                    percent = 0.0D;
                                    accumulator = percent;
                                    break;
                            }
                            // The amounts are put on the same percent-of-total scale as the bar,
                            // then into pixels.
                            double d6 = percent * 100.0D / total;
                            float upperPercent = (float) (accumulator * 100.0D / total);
                            upperOffset = upperPercent / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
                            lowerOffset = (float) d6 / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
                            // On a normal axis non-negative values go up, toward smaller y. A
                            // reversed axis flips this.
                            if (!lineOption.isReversed() ? !(value2 < 0.0D) : value2 < 0.0D)
                                bar.setYCoord(bar.getYCoord() - scaledHeight);
                            else
                                bar.setYCoord(bar.getYCoord() + scaledHeight);
                        } else {
                            lowerOffset = 0.0F;
                            upperOffset = 0.0F;
                        }
                        // Only the chart's own series records shapes; the values worked out for
                        // other series are discarded.
                        if (series.equals(chart) && !element.isSkipped())
                            currentTrendLabel.addShape(bar, upperOffset, lowerOffset);
                    }
                    float pointY2;
                    if (!lineOption.isReversed() ? !(value2 < 0.0D) : value2 < 0.0D)
                        pointY2 = y - scaledHeight;
                    else
                        pointY2 = y + scaledHeight;
                    float pointX2 = (float) n;
                    FloatPoint a2 = new FloatPoint(pointX2, pointY2);
                    // rects and counts receive one entry per category, with null for a missing
                    // point. This keeps index m equal to the category in every series list read
                    // below.
                    BlobBuffer.add(rects, a2);
                    BlobBuffer.add(counts, m);
                    if (series.equals(chart)) {
                        if (markAnalysis)
                            StrokeRenderer.drawStrokedRect(ctx, pointX2,
                                    pointY2, pointX2,
                                    baseY, borderStyle);
                        BlobBuffer.add(centerPoints, a2);
                        // Each label entry is {series index, category, point, category axis}.
                        // Skipped and out-of-range points get none.
                        if (!element.isSkipped() && isInRange(element, maxValue, minValue))
                            BlobBuffer.add(pointsList, new Object[]{
                                    seriesNumber, m,
                                    a2, barOption});
                    }
                } else {
                    BlobBuffer.add(rects, null);
                    BlobBuffer.add(counts, m);
                    if (series.equals(chart))
                        BlobBuffer.add(centerPoints, null);
                }
            }
            // Labels are grouped only for the chart's own series, and the stroke canvas is
            // disposed right after.
            if (series.equals(chart)) {
                Canvas2 canvas = StrokeRenderer.createStrokeStyle(
                        series.getRowFillStyle());
                groupCloseLabels(ctx, series, rects, counts, canvas, rect);
                canvas.dispose();
            }
            BlobBuffer.add(seriesPoints, rects);
        }
        // For each category, collect the highest and lowest y across series for the range line,
        // and the y of the first and last series for the box.
        for (int m = 0; m < barCount; m++) {
            float lastY = 0.0F;
            boolean hasSecond = false;
            float pointX = 0.0F;
            float maxY = 0.0F;
            float minY = 0.0F;
            boolean hasFirst = false;
            boolean hasStart = false;
            boolean hasEnd = false;
            float firstY = 0.0F;
            for (int q = 0; q < seriesPoints.size(); ++q) {
                ArrayList counts1 = (ArrayList) seriesPoints.get(q);
                DataPoint p4 = ((SheetContext) list.get(q))
                        .getChartCollection().getPointAt(m);
                if ((p4 == null || !p4.isPrintable()
                        && !p4.isErrorValue())
                        && counts1.size() > m && counts1.get(m) != null) {
                    FloatPoint point = (FloatPoint) counts1.get(m);
                    pointX = point.getXCoord();
                    // The first point sets maxY and the second orders the pair. Later points only
                    // widen the range, so minY is valid only once hasSecond is set.
                    if (!hasFirst) {
                        maxY = point.getYCoord();
                        hasFirst = true;
                    } else if (!hasSecond) {
                        if (maxY < point.getYCoord()) {
                            minY = maxY;
                            maxY = point.getYCoord();
                        } else
                            minY = point.getYCoord();
                        hasSecond = true;
                    } else {
                        if (maxY < point.getYCoord())
                            maxY = point.getYCoord();
                        if (minY > point.getYCoord())
                            minY = point.getYCoord();
                    }
                    if (q == 0) {
                        firstY = point.getYCoord();
                        hasStart = true;
                    } else if (q == seriesCount - 1) {
                        lastY = point.getYCoord();
                        hasEnd = true;
                    }
                }
            }
            // A range line needs at least two points. clipToBounds may change the arrays in place,
            // and its result decides whether to draw. Both ends share one x array.
            if (chart.isStacked() && hasFirst && hasSecond) {
                float[] xs = {pointX};
                float[] highs = {maxY};
                float[] lows = {minY};
                boolean include = clipToBounds(
                        lineOption.getWidth(), rect,
                        xs, highs, xs, lows);
                float fv = highs[0];
                pointX = xs[0];
                float bv = lows[0];
                if (include)
                    StrokeRenderer.drawStrokedRect(ctx, pointX, fv, pointX,
                            bv, rangeStyle);
            }
            if (chart.getRowHeight() && hasStart && hasEnd) {
                // Box width is the slot reduced by the gap. Example: slot 100 and default width
                // 150 give 100 / 2.5 = 40.
                int width3 = (int) (width2 / (barLeftWidth + 1.0F));
                Rect element = new Rect();
                // The fill depends on which end is lower on screen: footerFill when the last
                // series lies at or below the first, otherwise barFill.
                if (firstY <= lastY) {
                    element.setWidth(width3);
                    element.setHeight(lastY - firstY);
                    element.setX(pointX - element.getWidth() / 2.0F);
                    element.setY(firstY);
                    drawBox(ctx, footerFill, element);
                } else {
                    element.setWidth(width3);
                    element.setHeight(firstY - lastY);
                    element.setX(pointX - element.getWidth() / 2.0F);
                    element.setY(lastY);
                    drawBox(ctx, barFill, element);
                }
            }
        }
        drawVisibleMarkers(ctx, chart, centerPoints, rect);
        return pointsList;
    }

    // Moves base by offset; the side depends on the angle and on whether the axis is reversed.
    private static float offsetByAngle(int direction, boolean reversed,
                                       float base, float offset) {
        if (!reversed) {
            if (direction <= 180)
                return base + offset;
            else
                return base - offset;
        } else {
            if (direction <= 180)
                return base - offset;
            else
                return base + offset;
        }
    }

    static ArrayList layoutColumns(RenderContext ctx, SheetContext chart, IntRect rect,
                                   int width1) throws Exception {
        Widget widget = chart.getWidget();
        int direction = chart.getWriteMode();
        DataSet children = widget.getChildren();
        children.getCount();
        int slotCount;
        ChartOptions2 barOption = null;
        ChartOptions2 lineOption = null;
        switch (direction) {
            case 1:
                barOption = widget.peekHeaderBorder();
                lineOption = widget.peekLeftBorder();
                slotCount = children.getSlotCount(1, 16);
                break;
            default:
                barOption = widget.peekFooterBorder();
                lineOption = widget.peekRightBorder();
                slotCount = children.getSlotCount(2, 16);
                break;
        }
        // Kind 2 category axes are laid out by computeBars instead.
        if (barOption.getKind() == 2)
            return computeBars(ctx, chart, rect);
        float baseY;
        if (!lineOption.isReversed())
            baseY = rect.getYPos() + (float) lineOption.getMaxValue() / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
        else
            baseY = rect.getBottom() - (float) lineOption.getMaxValue() / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
        float pageScale = chart.getPageScale() / 100.0F;
        float widthScale = chart.getDefaultWidth() / 100.0F;
        ArrayList result = new ArrayList();
        if (barOption.hasFixedCount)
            width1 = (int) barOption.getMaxValue();
        if (!barOption.isEdgeAligned() && !widget.isFullscreen() && --width1 == 0)
            width1 = 1;
        double width2 = (double) rect.getWidth() / width1;
        List seriesList = children.getSeriesList(direction, new int[]{16});
        int seriesIndex = children.indexOfSeries(chart, direction, new int[]{16});
        // A chart that is not among the type-16 series lays out nothing.
        if (seriesIndex == -1)
            return result;
        int index2 = chart.getIndex();
        SeriesData currentChartData = chart.getChartCollection();
        ArrayList points = new ArrayList();
        for (int l = 0; l < currentChartData.getCount(); l++) {
            DataPoint element = currentChartData.getPointAt(l);
            float slotWidth = (float) width2;
            // Bar width in a slot: slotCount bars, each later one overlapping the previous by
            // pageScale, plus widthScale bar-widths of gap. Example: slot 100, 2 slots, pageScale
            // 0, widthScale 1.5 gives 100 / 3.5 ≈ 28.6.
            float width3 = slotWidth / (slotCount - (slotCount - 1) * pageScale + widthScale);
            // Offset inside the category: half the gap, then one unoverlapped step per earlier
            // series. With the numbers above, seriesIndex 1 starts at 100 * l + 21.4 + 28.6.
            float a2 = slotWidth * l + width3 * widthScale / 2.0F + seriesIndex * (width3 - width3 * pageScale);
            // Not edge aligned means categories are centred on slot boundaries, so the bar group
            // shifts back half a slot.
            if (!barOption.isEdgeAligned() && !widget.isFullscreen())
                a2 -= (float) (width2 / 2.0D);
            float x;
            // Mirrored from the right edge; subtracting width3 keeps x as the bar's left edge.
            if (barOption.isReversed())
                x = rect.getXPos() + rect.getWidth() - a2 - width3;
            else
                x = rect.getXPos() + a2;
            ArrayList labelItems = new ArrayList();
            double value = element.getValue();
            double stacked = value;
            if (value >= 0.0D) {
                for (int p30 = 0; p30 < seriesIndex; p30++) {
                    DataPoint p32 = ((SheetContext) seriesList.get(p30)).getChartCollection().getPointAt(l);
                    if (p32 != null) {
                        double value3 = p32.getValue();
                        if (value3 > 0.0D)
                            stacked += value3;
                    }
                }
            } else {
                for (int p30 = 0; p30 < seriesIndex; p30++) {
                    DataPoint p32 = ((SheetContext) seriesList.get(p30)).getChartCollection().getPointAt(l);
                    if (p32 != null) {
                        double value3 = p32.getValue();
                        if (value3 <= 0.0D)
                            stacked += value3;
                    }
                }
            }
            double sum = 0.0D;
            for (int l2 = 0; l2 < seriesList.size(); ++l2) {
                DataPoint p31 = ((SheetContext) seriesList.get(l2)).getChartCollection().getPointAt(l);
                if (p31 != null)
                    sum += Math.abs(p31.getValue());
            }
            // A category whose sum is zero is skipped completely. It gets no bar and no label, and
            // connectSeriesEnds is not called for it.
            if (sum == 0.0D)
                continue;
            double ratio = Math.abs(value) * 100.0D / sum / (lineOption.getMaxValue() - lineOption.getMinValue());
            float barHeight = (float) (rect.getHeight() * ratio);
            float stackHeight = (float) (Math.abs(stacked) * 100.0D / sum / (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight());
            // Emptiness is taken before the active-style adjustment below. A zero-height active
            // bar is therefore still skipped when drawing, but it can still be labelled.
            boolean empty = barHeight == 0.0F;
            TrendLabel currentTrendLabel = chart.getCellFormat();
            if (currentTrendLabel != null && currentTrendLabel.getMode() != 2) {
                FloatPoint bar = new FloatPoint(x + width3 / 2.0F, baseY);
                double percent;
                double accumulator;
                switch (currentTrendLabel.getLevel()) {
                    case 0:
                        if (currentTrendLabel.getSuffixList().size() > l)
                            accumulator = currentTrendLabel.toNumber(currentTrendLabel.getSuffixList().get(l));
                        else
                            accumulator = 0.0D;
                        if (currentTrendLabel.getPrefixList().size() > l)
                            percent = currentTrendLabel.toNumber(currentTrendLabel.getPrefixList().get(l));
                        else
                            percent = 0.0D;
                        break;
                    case 1:
                        percent = currentTrendLabel.getScale();
                        accumulator = percent;
                        break;
                    case 2:
                        percent = currentTrendLabel.getScale() * value / 100.0D;
                        accumulator = percent;
                        break;
                    default:
                        percent = 0.0D;
                        accumulator = percent;
                        break;
                }
                double d2 = percent * 100.0D / sum;
                float upperPercent = (float) (accumulator * 100.0D / sum);
                float d6 = upperPercent / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
                float d7 = (float) d2 / (float) (lineOption.getMaxValue() - lineOption.getMinValue()) * rect.getHeight();
                if (!lineOption.isReversed() ? !(value <= 0.0D) : value <= 0.0D)
                    bar.setYCoord(bar.getYCoord() - stackHeight);
                else
                    bar.setYCoord(bar.getYCoord() + stackHeight);
                currentTrendLabel.addShape(bar, d6, d7);
            }
            float top;
            // The bar spans from the outer end of the stack inward by its own height. Example:
            // stack 60, bar 20 on a normal axis gives top = baseY - 60 and bottom = baseY - 40.
            // For a negative value the bar ends at baseY + 60.
            if (!lineOption.isReversed() ? !(value < 0.0D) : value < 0.0D)
                top = baseY - stackHeight;
            else
                top = stackHeight + baseY - barHeight;
            // Active bars lose the extra pixel that the rectangle below adds to every bar.
            if (element.getStyleHelper().isActive())
                barHeight -= 1.0F;
            Rect element2 = new Rect(x, top, width3, barHeight + 1.0F);
            // Unclipped copy; the label flag below is decided from the bar's full extent, not from
            // the clipped one.
            Rect p23 = new Rect(element2.getX(), element2.getY(), element2
                    .getWidth(), element2.getHeight());
            if (element2.getY() < rect.getYPos()) {
                element2.setHeight(element2.getHeight() - (rect.getYPos() - element2.getY()));
                element2.setY(rect.getYPos());
            }
            // One pixel of overhang below the plot is tolerated before the bar is cut to the
            // bottom edge.
            if (element2.getBottom() > rect.getBottom() + 1) {
                element2.setHeight(element2.getHeight() - (element2
                        .getBottom() - rect.getBottom()));
            }
            // Bars lying wholly outside the plot horizontally are neither drawn nor labelled. Only
            // one side is clipped, left taking precedence.
            if (element2.getRight() >= rect.getXPos() && element2.getLeft() <= rect
                    .getRight()) {
                if (element2.getX() < rect.getXPos()) {
                    element2.setWidth(element2.getWidth() - (rect.getXPos() - element2.getX()));
                    element2.setX(rect.getXPos());
                } else if (element2.getRight() > rect.getRight()) {
                    element2.setWidth(element2.getWidth() - (element2.getRight() - rect.getRight()));
                }
                // A bar clipped to less than about a third of its width, or one with negative
                // height, is dropped.
                if (element2.getWidth() + 1.0F >= (width3 - 1.0F) / 3.0F && element2.getHeight() >= 0.0F) {
                    if (!empty) {
                        drawBarSegment(ctx, element, element2,
                                widget.getHandles(chart.getSeriesOrder()).getColor(index2),
                                baseY, lineOption);
                    }
                    // True when the unclipped bar's centre lies above the baseline on screen, or
                    // when the value is zero on a non-reversed axis.
                    boolean below = p23.getY() + p23.getHeight() / 2.0F < baseY
                            || value == 0.0D
                            && !lineOption.isReversed();
                    Object[] label = new Object[]{index2, l,
                            element2, barOption,
                            below};
                    // Skipped points are still drawn but get no label entry.
                    if (!element.isSkipped())
                        BlobBuffer.add(result, label);
                    if (chart.isShowGrid()) {
                        BlobBuffer.add(labelItems, element2);
                        BlobBuffer.add(labelItems, below);
                    }
                }
            }
            // The array lets connectSeriesEnds hand back a different list. Reading it back carries
            // that list into the next category.
            ArrayList[] lists = {points};
            connectSeriesEnds(ctx, chart, lists, labelItems);
            points = lists[0];
        }
        return result;
    }
}
