package app.sheet;

import app.sheet.PointMath;
import app.sheet.ValueMath;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;
import java.util.ArrayList;
import java.util.List;
import app.sheet.BlobBuffer;
import render.Canvas2;

// Bar + stacked series coordinate computation.
final class ChartLayout {
    /**
     * Returns two slice points for one whisker bar: index 0 at the computed width, index 1
     * narrowed (front) or widened (back) by twice whiskerLength.
     */
    static FloatPoint[] computeBarCoordinatesForWhiskers(
            RenderContext dc,
            Widget chartWidget,
            float writeStartPos,
            float totalBarLength,
            float currentBarBeginPosD,
            float whiskerLength,
            int seriesOrder,
            int seriesCount
    ) {

        // barWidth is whiskerLength percent of the widget's maximum width, e.g. 10 percent of 200
        // gives 20.
        float barWidth = (chartWidget.getMaxWidth()
                * whiskerLength)
                / 100.0F;
        FloatPoint[] whiskerResult = new FloatPoint[2];
        ArrayUtil.fill(whiskerResult);

        float startTest = chartWidget.getController()
                .getStart();
        ChartOptions2 options = chartWidget.peekCenterBorder();
        float widthTest = chartWidget.getController()
                .getWidth();

        //Calculate the ordering for this set of bars
        float count = seriesCount;
        float num1 = widthTest / count;
        float num2 = count / 2.0F;
        // Reversed options mirror the order, so with 4 series order 1 becomes 4. Reversed options
        // always take the back-series branch below, because the front test also requires
        // isReversed to be false.
        float num3 = options.isReversed() ? seriesCount + 1 - seriesOrder : seriesOrder;

        if (num3 <= num2
                && !options.isReversed())
            //If this is a front series bar (top-left or bottom-right bars)
        {
            // Full width of a front bar pair, twice the half-width measured from the group centre.
            // With width 100 over 4 series (num1 25, num2 2), order 1, barWidth 20 and
            // whiskerLength 10 this is (25 + 10 + 10) * 2 = 90; the inner point below uses 90 - 20
            // = 70.
            float grouppedBarWidth = ((num2 - num3) * num1
                    + barWidth / 2.0F
                    + whiskerLength) * 2.0F;

            // The bar length is twice the distance between the stack end and the controller start,
            // on whichever side of the start the bar lies.
            if (currentBarBeginPosD <= startTest) {
                //Create the top-left front bar
                float barTotalLength = (startTest - currentBarBeginPosD) * 2.0F;

                // Both points share position and length and differ only in width; the last
                // argument selects the corner named in the comment above.
                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth,
                        0);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth
                                - whiskerLength * 2.0F,
                        0);
            } else {
                //Create the bottom-right front bar
                float barTotalLength = (currentBarBeginPosD - startTest) * 2.0F;

                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth,
                        1);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        grouppedBarWidth
                                - whiskerLength * 2.0F,
                        1);
            }
        } else
        //Else this is a back series bar (bottom-left or top-right bars)
        {
            // Back bars measure outward on the other side of the group centre, so the half bar and
            // whisker are subtracted and the second point adds 2 * whiskerLength back. With order
            // 4 of 4 and the same numbers, (2 * 25 - 10 - 10) * 2 = 60, and the second point uses
            // 80.
            float offsetWidthTest = ((num3 - num2) * num1
                    - barWidth / 2.0F
                    - whiskerLength) * 2.0F;

            if (currentBarBeginPosD <= startTest) {
                //Create the bottom-left back bar
                float barTotalLength = (startTest - currentBarBeginPosD) * 2.0F;

                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest,
                        3);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest
                                + whiskerLength * 2.0F,
                        3);
            } else {
                //Create the top-right back bar
                float barTotalLength = (currentBarBeginPosD - startTest) * 2.0F;

                whiskerResult[0] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest,
                        2);
                whiskerResult[1] = slicePoint(chartWidget,
                        writeStartPos
                                + totalBarLength,
                        barTotalLength,
                        offsetWidthTest
                                + whiskerLength * 2.0F,
                        2);
            }
        }
        return whiskerResult;
    }

    /**
     * Lays out one series of a stacked bar or column chart: for each category it computes and
     * clips the segment rectangle, draws it, adds error bars and collects records for labels.
     */
    private static ArrayList computeBars(RenderContext dc, SheetContext dataChart, IntRect layoutRect)
            throws Exception {
        //0. Init vars
        Widget widget = dataChart.getWidget();
        int chartGroup = dataChart.getChartGroup();
        int seriesMask = 16;
        widget.getDataSet().getCount();
        DataSet DataSet = widget.getDataSet();
        // Both percentages become fractions, e.g. 50 gives 0.5.
        float widthScale = dataChart.getWidthPercent() / 100.0F;
        float overlapScale = dataChart.getOverlapPercent() / 100.0F;
        ChartOptions2 categoryAxis;
        ChartOptions2 valueAxis;
        int seriesTotalCount;
        ArrayList xValueList;
        //1. Determine consistent values according to whether we are drawing
        //a column or a bar chart.
        if (chartGroup == 1) {
            //If we are drawing a column then:
            categoryAxis = widget.getColumnCategoryAxis();
            valueAxis = widget.getColumnValueAxis();

            //The number of series is the number of series in this chart
            seriesTotalCount = DataSet.countSeries(1, seriesMask);

            xValueList = widget.getDataSet()
                    .getColumnCategories();
        } else {
            //If we are drawing a bar then:
            categoryAxis = widget.getBarCategoryAxis();
            valueAxis = widget.getBarValueAxis();

            //The number of series is the number of series in this chart
            seriesTotalCount = DataSet.countSeries(2, seriesMask);

            xValueList = widget.getDataSet()
                    .getBarCategories();
        }

        ArrayList xPositions = AxisIndex.resolve(xValueList, dataChart.getWidget()
                .getScaleContext());

        //2.  Calculate the position of the value axis origin
        float valueOriginPos = !valueAxis.isReversed()
                ? layoutRect.getYPos() + (float) valueAxis.getMax()
                / (float) (valueAxis.getMax() - valueAxis.getMin()) * layoutRect.getHeight()
                : layoutRect.getBottom() - (float) valueAxis.getMax()
                / (float) (valueAxis.getMax() - valueAxis.getMin()) * layoutRect.getHeight();
        valueAxis.getMin();
        valueAxis.getMax();

        ArrayList allBars = new ArrayList();

        int categoryCount = xPositions.size();
        int scaleType = categoryAxis.getScaleType();
        int axisMin = (int) categoryAxis.getMin();
        int axisMax = (int) categoryAxis.getMax();

        //Number of category steps that share the layout width
        int stepCount;
        if (!categoryAxis.isCentered()
                && !widget.hasCenteredCategories()) {
            stepCount = AxisPainter.countSteps(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWidget()
                            .getScaleContext());
            // Keeps barGroupWidth from dividing by zero when the axis has no steps.
            if (stepCount == 0)
                stepCount = 1;
        } else {
            // Centered categories get one extra slot, so each group is narrower than for the same
            // axis uncentered.
            stepCount = AxisPainter.countSteps(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWidget()
                            .getScaleContext()) + 1;
        }

        // Width given to one category, e.g. 600 units over 6 steps gives 100.
        double barGroupWidth = (double) layoutRect.getWidth() / stepCount;

        ArrayList refIndex = new ArrayList();
        for (int i = 0; i < categoryCount; i++) {
            ChartElement2 annotation = dataChart.getChartCollection()
                    .getPoint(i);
            //a. Calculate the width of one bar unit of this category
            float barUnit = (float) (barGroupWidth
                    / (seriesTotalCount
                    - (seriesTotalCount - 1)
                    * widthScale
                    + overlapScale));

            //b. Width and gap of the bar in the same units
            float barUnitsW = barUnit * widthScale;
            // With barGroupWidth 100, 3 series, widthScale 0.5 and overlapScale 1.0 the divisor
            // above is 3 - 1 + 1 = 3, so barUnit is about 33.3, barUnitsW 16.7 and the gap 33.3.
            float barUnitGap = barUnit * overlapScale;

            //c. Calculate the base position of this category
            float basePointPos = (float) (AxisPainter.countSteps(scaleType,
                    AxisPainter.mapIndex(scaleType,
                            PointMath.fromValue(ValueMath.toDouble(xPositions.get(i))),
                            dataChart.getWidget()
                                    .getScaleContext()),
                    axisMin,
                    dataChart.getWidget()
                            .getScaleContext()) * barGroupWidth);

            // Uncentered categories sit on step boundaries, so the base moves back half a group.
            if (!categoryAxis.isCentered()
                    && !widget.hasCenteredCategories())
                basePointPos -= (float) (barGroupWidth / 2.0);

            //d. Add the unit gap so that we are in the section of this bar on a category.
            float barBasePos;
            // Reversed axes mirror from the right edge and also subtract barUnit, because the
            // rectangle still extends rightward from barBasePos. The 1.0 moves the bar one unit
            // inward either way.
            if (categoryAxis.isReversed())
                barBasePos = layoutRect.getXPos()
                        + layoutRect.getWidth()
                        - basePointPos
                        - barUnitGap
                        / 2.0F
                        - barUnit
                        - 1.0F;
            else barBasePos = layoutRect.getXPos()
                    + basePointPos
                    + barUnitGap
                    / 2.0F
                    + 1.0F;

            // Both calls use the same group and mask, so indexInTheChart addresses
            // seriesInThisChart.
            List seriesInThisChart = DataSet.getSeriesList(chartGroup, new int[]{seriesMask});
            int indexInTheChart = DataSet.indexOfSeries(dataChart, chartGroup, new int[]{seriesMask});
            // indexInTheChart does not depend on the category, so a series missing from its own
            // group returns an empty list on the first pass, before any bar is collected.
            if (indexInTheChart == -1)
                return new ArrayList();
            int currentOrder = dataChart.getIndex();

            //Shift the bar next to the bars of the previous series
            if (categoryAxis.isReversed())
                barBasePos -= indexInTheChart
                        * (barUnit - barUnitsW);
            else barBasePos += indexInTheChart
                    * (barUnit - barUnitsW);

            //Get the value for this bar, its final position in the axis and its height
            ArrayList allSeriesArrayForThisBar = new ArrayList();
            if (annotation != null) {
                double pointValue = annotation.getNumericValue();
                double currentBarBeginPosD;

                if (pointValue >= 0.0) {
                    currentBarBeginPosD = pointValue;
                    // Positive points stack on the sum of earlier positive values at this
                    // category, negative points on the sum of earlier non-positive ones, so the
                    // two directions grow independently. With earlier values 10, -5, 20 and this
                    // value 7 the stack end is 37; with this value -3 it is -8.
                    for (int k = 0; k < indexInTheChart; k++) {
                        ChartElement2 annot0 = ((SheetContext) seriesInThisChart.get(k))
                                .getChartCollection()
                                .getPoint(i);
                        if (annot0 != null) {
                            double annotValue = annot0.getNumericValue();
                            if (annotValue > 0.0)
                                currentBarBeginPosD += annotValue;
                        }
                    }
                } else {
                    currentBarBeginPosD = pointValue;
                    for (int k = 0; k < indexInTheChart; k++) {
                        ChartElement2 annot0 = ((SheetContext) seriesInThisChart.get(k))
                                .getChartCollection()
                                .getPoint(i);
                        if (annot0 != null) {
                            double annotValue = annot0.getNumericValue();
                            if (annotValue <= 0.0)
                                currentBarBeginPosD += annotValue;
                        }
                    }
                }

                double noSuppressBarTotal = 0.0;

                for (int j = 0; j < seriesInThisChart.size(); j++) {
                    ChartElement2 annot = ((SheetContext) seriesInThisChart.get(j))
                            .getChartCollection()
                            .getPoint(i);
                    if (annot != null) {
                        noSuppressBarTotal += Math.abs(annot.getNumericValue());
                    }
                }
                // A category whose points are all zero or missing is skipped before barRatio
                // divides by the total, and connectSeriesEnds is not called for it.
                if (noSuppressBarTotal == 0.0)
                    continue;

                if (noSuppressBarTotal == 0.0)
                    continue;

                // Each bar is sized by its share of the category's absolute total, in percent,
                // divided by the value-axis span. With value 20, total 80 and an axis from 0 to
                // 100 the ratio is 20 * 100 / 80 / 100 = 0.25, so a 400-unit layout gives a
                // 100-unit bar.
                double barRatio = Math.abs(pointValue)
                        * 100.0
                        / noSuppressBarTotal
                        / (valueAxis.getMax() - valueAxis.getMin());
                float totalBarLength = (float) (layoutRect.getHeight() * barRatio);

                // Same scaling as barRatio, applied to the stack end: the distance from the origin
                // to the far end of this segment.
                float currentBarBeginPos = (float) (Math.abs(currentBarBeginPosD)
                        * 100.0
                        / noSuppressBarTotal
                        / (valueAxis.getMax() - valueAxis.getMin())
                        * layoutRect.getHeight());
                boolean isEmptyBar = totalBarLength == 0.0F;
                SeriesData box = dataChart.getSeriesData();
                float barValueAxisL;
                // Error bars are added only for unsuppressed points when the box type is not 2;
                // both branches lay the bar out from the same origin.
                if (box != null && box.getType() != 2 && !annotation.isSuppressed()) {
                    barValueAxisL = valueOriginPos;
                    // The whisker sits at the horizontal centre of the bar.
                    FloatPoint bestWhisker = new FloatPoint(barUnit / 2.0F + barBasePos, barValueAxisL);

                    double upValue;
                    double downValue;
                    switch (box.getValueSource()) {
                        case 0:
                            // Per-point plus and minus lists may be shorter than the category
                            // count; missing entries count as 0.
                            upValue = box.getPlusValues().size() > i
                                    ? box.toDouble(box.getPlusValues().get(i)) : 0.0;
                            downValue = box.getMinusValues().size() > i
                                    ? box.toDouble(box.getMinusValues().get(i)) : 0.0;
                            break;
                        case 1:
                            downValue = box.getValue();
                            upValue = downValue;
                            break;
                        case 2:
                            // box.getValue() acts as a percentage of the point value here, e.g. 10
                            // of 50 gives 5 in both directions.
                            downValue = box.getValue() * pointValue / 100.0;
                            upValue = downValue;
                            break;
                        default:
                            downValue = 0.0;
                            upValue = downValue;
                            break;
                    }

                    //Calculate the whisker lengths in layout units
                    double downRatio = downValue * 100.0 / noSuppressBarTotal;
                    // Whisker lengths use the same percent-of-total scaling as the bars, so they
                    // match the bar heights.
                    float upLength = (float) (upValue * 100.0 / noSuppressBarTotal)
                            / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * layoutRect.getHeight();
                    float downLength = (float) downRatio
                            / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * layoutRect.getHeight();

                    //Move the whisker point to the top of the stack
                    bestWhisker.setYCoord((!valueAxis.isReversed() ? !(pointValue <= 0.0) : pointValue <= 0.0)
                            ? bestWhisker.getYCoord() - currentBarBeginPos
                            : bestWhisker.getYCoord() + currentBarBeginPos);
                    box.addShape(bestWhisker, upLength, downLength);
                } else {
                    barValueAxisL = valueOriginPos;
                }

                //Find where the box will start
                float barTop = (!valueAxis.isReversed() ? !(pointValue < 0.0) : pointValue < 0.0)
                        ? barValueAxisL - currentBarBeginPos
                        : barValueAxisL + currentBarBeginPos - totalBarLength;

                // With a label the bar is one unit shorter; the rectangle adds 1 back, so its
                // height is totalBarLength + 1 without a label and totalBarLength with one.
                if (annotation.getLabel()
                        .isEnabledFlag())
                    totalBarLength -= 1.0F;

                // On a normal axis a positive segment's top is the origin minus the stack end; a
                // negative segment's top is the origin plus the stack end minus its length, the
                // end nearer the origin.
                Rect barArea = new Rect(barBasePos,
                        barTop,
                        barUnit,
                        totalBarLength + 1.0F);

                //keep a copy for the labels
                Rect allBarArea = new Rect(barArea.getX(),
                        barArea.getY(),
                        barArea.getWidth(),
                        barArea.getHeight());

                //1. Trim the box vertically
                if (barArea.getY()
                        < layoutRect.getYPos()) {
                    barArea.setHeight(barArea.getHeight()
                            - (layoutRect.getYPos() - barArea.getY()));
                    barArea.setY(layoutRect.getYPos());
                }

                // Bottom overflow of up to one unit is tolerated; beyond that the height is cut so
                // the bar ends exactly at the layout bottom.
                if (barArea.getBottom()
                        > layoutRect.getBottom() + 1) {
                    barArea.setHeight(barArea.getHeight()
                            - (barArea.getBottom() - layoutRect.getBottom()));
                }

                //2. Check if it still fits in the area horizontally
                if (barArea.getRight() >= layoutRect.getXPos()
                        && barArea.getLeft() <= layoutRect.getRight()) {
                    // Only one horizontal side is trimmed; a bar wider than the whole layout keeps
                    // its right overflow.
                    if (barArea.getX()
                            < layoutRect.getXPos()) {
                        barArea.setWidth(barArea.getWidth()
                                - (layoutRect.getXPos() - barArea.getX()));
                        barArea.setX(layoutRect.getXPos());
                    } else if (barArea.getRight()
                            > layoutRect.getRight()) {
                        barArea.setWidth(barArea.getWidth()
                                - (barArea.getRight() - layoutRect.getRight()));
                    }

                    // Bars clipped narrower than about a third of their unit are dropped entirely:
                    // not drawn, not recorded for labels and not passed on for grid lines. With
                    // barUnit 31 the test needs width + 1 >= 10.
                    if (barArea.getWidth() + 1.0F
                            >= (barUnit - 1.0F) / 3.0F) {
                        // Empty or suppressed bars are not drawn, but an empty unsuppressed bar is
                        // still recorded below.
                        if (!isEmptyBar && !annotation.isSuppressed()) {
                            //Draw the bar box with the series color
                            Color2 color = widget
                                    .getPalette(dataChart.getSeriesIndex())
                                    .colorAt(currentOrder);

                            drawBarSegment(dc,
                                    annotation,
                                    barArea,
                                    color,
                                    barValueAxisL,
                                    valueAxis);
                        }

                        //Record the bar so that labels and trendlines can use it
                        Object[] barInfoRec = new Object[5];
                        // Uses the unclipped rectangle, so a bar partly outside the layout keeps
                        // its true side of the origin; a zero value counts as above on a normal
                        // axis.
                        boolean aboveOrigin = allBarArea.getY()
                                + allBarArea.getHeight() / 2.0F
                                < barValueAxisL
                                || pointValue == 0.0 && !valueAxis.isReversed();
                        // Record layout: order, category index, clipped rectangle, category axis,
                        // above-origin flag.
                        barInfoRec[0] = currentOrder;
                        barInfoRec[1] = i;
                        barInfoRec[2] = barArea;
                        barInfoRec[3] = categoryAxis;
                        barInfoRec[4] = aboveOrigin;

                        //skip adding suppressed labels
                        if (!annotation.isSuppressed())
                            BlobBuffer.add(allBars, barInfoRec);

                        // Grid data hold at most one rectangle and flag pair per category, since
                        // the list is rebuilt for each category.
                        if (dataChart.isShowGrid()) {
                            BlobBuffer.add(allSeriesArrayForThisBar, barArea);
                            BlobBuffer.add(allSeriesArrayForThisBar, aboveOrigin);
                        }
                    }
                }
            }

            // refIndex travels in a one-element array so connectSeriesEnds can replace it; the
            // result carries over to the next category.
            ArrayList[] ref = {refIndex};
            connectSeriesEnds(dc, dataChart, ref, allSeriesArrayForThisBar);
            refIndex = ref[0];
        }

        return allBars;

    }

    /**
     * Lays out the stacked points of dataChart and its sibling series, draws dataChart's line,
     * error bars and markers, and the high-low lines and up-down bars per category. Returns label
     * records of series index, category, point and category axis.
     */
    private static ArrayList computeStackedBars(
            RenderContext dc,
            SheetContext dataChart,
            IntRect layoutRect,
            float xPositionsInL)
            throws Exception {

        //0. Init vars
        Widget widget = dataChart.getWidget();
        int[] targetFormats = {39, 42};
        int chartGroup = dataChart.getChartGroup();
        DataSet DataSet = widget.getDataSet();
        int seriesCount = DataSet.getCount();
        dataChart.getWidthPercent();
        float overlapScale = dataChart.getOverlapPercent() / 100.0F;
        ChartOptions2 catAxisL;
        ChartOptions2 valAxisL;
        ArrayList xSeries;

        if (chartGroup == 1) {
            catAxisL = widget.getColumnCategoryAxis();
            valAxisL = widget.getColumnValueAxis();
            xSeries = widget.getDataSet()
                    .getColumnCategories();
        } else {
            catAxisL = widget.getBarCategoryAxis();
            valAxisL = widget.getBarValueAxis();
            xSeries = widget.getDataSet()
                    .getBarCategories();
        }
        ArrayList xPositions = AxisIndex.resolve(xSeries, dataChart.getWidget()
                .getScaleContext());

        //Calculate the position of the value axis origin
        float valueOriginPos = !valAxisL.isReversed()
                ? layoutRect.getYPos() + (float) valAxisL.getMax()
                / (float) (valAxisL.getMax() - valAxisL.getMin()) * layoutRect.getHeight()
                : layoutRect.getBottom() - (float) valAxisL.getMax()
                / (float) (valAxisL.getMax() - valAxisL.getMin()) * layoutRect.getHeight();

        double valueMin = valAxisL.getMin();
        double valueMax = valAxisL.getMax();
        boolean showBarLines = dataChart.hasSmartTags();
        LeaderLine lineFormat = dataChart.getNumberFormat();
        LeaderLine leader2Line = dataChart.getAlignmentStyle();
        Brush headerBrush = dataChart.getHeaderCells();
        Brush trailerBrush = dataChart.getFooterCells();

        int categoryCount = xPositions.size();
        int scaleType = catAxisL.getScaleType();
        int axisMin = (int) catAxisL.getMin();
        int axisMax = (int) catAxisL.getMax();

        //Number of category steps that share the layout width
        int stepCount;
        if (!catAxisL.isCentered()
                && !widget.hasCenteredCategories()) {
            stepCount = AxisPainter.countSteps(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWidget()
                            .getScaleContext());
            if (stepCount == 0)
                stepCount = 1;
        } else {
            stepCount = AxisPainter.countSteps(scaleType,
                    axisMax,
                    axisMin,
                    dataChart.getWidget()
                            .getScaleContext()) + 1;
        }

        double barGroupWidth = (double) layoutRect.getWidth() / stepCount;

        ArrayList allLabels = new ArrayList();
        ArrayList allBarPoints = new ArrayList();
        ArrayList allBarCoordinates = new ArrayList();
        List siblingList = DataSet.getSeriesList(chartGroup,
                targetFormats);
        float lastRangeWidth = 0.0F;

        // Siblings are laid out so the stack sums and high-low lines can use their points, but
        // only dataChart draws its line, markers, labels and error bars.
        siblingwhile:
        for (int s = 0; s < siblingList.size(); s++) {
            SheetContext currentSeries =
                    (SheetContext) siblingList.get(s);
            // In single-series mode only dataChart is processed.
            if (widget.isSingleSeriesMode() && !currentSeries.equals(dataChart))
                continue siblingwhile;
            // Without up-down bars or all-series lines the other siblings are not needed, so only
            // dataChart is processed.
            if (!dataChart.hasUpDownBars() && !dataChart.isAllSeries()
                    && !currentSeries.equals(dataChart))
                continue siblingwhile;

            // Uses the same group and formats as siblingList, so seriesOrder indexes that list and
            // bounds the stack sum below.
            int seriesOrder =
                    DataSet.indexOfSeries(currentSeries,
                            chartGroup,
                            targetFormats);
            int seriesIndex = currentSeries.getIndex();

            //Points and their category indexes for this series
            ArrayList labels = new ArrayList();
            ArrayList labelIndexes = new ArrayList();

            //iterate by point inside each series
            for (int j = 0; j < categoryCount; j++) {
                //Get the data point for this bar
                ChartElement2 annotation = currentSeries.getChartCollection()
                        .getPoint(j);

                if (annotation != null) {
                    int bOrder = AxisPainter.mapIndex(scaleType,
                            PointMath.fromValue(ValueMath.toDouble(xPositions.get(j))),
                            dataChart.getWidget().getScaleContext());

                    //Calculate the base position of this category
                    float basePointPos = (float) (AxisPainter.countSteps(scaleType,
                            bOrder,
                            axisMin,
                            dataChart.getWidget()
                                    .getScaleContext()) * barGroupWidth);

                    // Width of one category range starting at bOrder; only the value from the last
                    // non-null point survives the loops, and it sizes the up-down bars.
                    lastRangeWidth = (float) (AxisPainter.countSteps(scaleType,
                            AxisPainter.rangeIndex(catAxisL.getScaleType(),
                                    catAxisL.getStep(),
                                    (int) catAxisL.getCount(),
                                    bOrder,
                                    dataChart.getWidget().getScaleContext()),
                            bOrder,
                            dataChart.getWidget()
                                    .getScaleContext()) * barGroupWidth);

                    // Centered categories shift to the middle of their group.
                    if (catAxisL.isCentered()
                            || widget.hasCenteredCategories())
                        basePointPos += (float) (barGroupWidth / 2.0);

                    float barBasePos =
                            catAxisL.isReversed() ? layoutRect.getXPos()
                                    + layoutRect.getWidth() - basePointPos
                                    : layoutRect.getXPos() + basePointPos;

                    //Find the total of the stacked values below this point
                    double barTotal = annotation.getNumericValue();
                    double currentBarBeginPosD = barTotal;

                    // Same stacking rule as computeBars: positives on earlier positives, negatives
                    // on earlier non-positives.
                    if (barTotal >= 0.0) {
                        for (int k = 0; k < seriesOrder; k++) {
                            ChartElement2 aAnnotation = ((SheetContext) siblingList.get(k))
                                    .getChartCollection()
                                    .getPoint(j);
                            if (aAnnotation != null) {
                                double annotValue = aAnnotation.getNumericValue();
                                if (annotValue > 0.0)
                                    currentBarBeginPosD += annotValue;
                            }
                        }
                    } else {
                        for (int k = 0; k < seriesOrder; k++) {
                            ChartElement2 aAnnotation = ((SheetContext) siblingList.get(k))
                                    .getChartCollection()
                                    .getPoint(j);
                            if (aAnnotation != null) {
                                double annotValue = aAnnotation.getNumericValue();
                                if (annotValue <= 0.0)
                                    currentBarBeginPosD += annotValue;
                            }
                        }
                    }

                    double noSuppressBarTotal = 0.0;

                    for (int k = 0; k < siblingList.size(); k++) {
                        ChartElement2 aAnnotation = ((SheetContext) siblingList.get(k))
                                .getChartCollection()
                                .getPoint(j);
                        if (aAnnotation != null) {
                            noSuppressBarTotal +=
                                    Math.abs(aAnnotation.getNumericValue());
                        }
                    }

                    float currentBarBeginPos;
                    // An all-zero or empty category puts the point on the origin instead of
                    // dividing by zero.
                    if (noSuppressBarTotal == 0.0)
                        currentBarBeginPos = 0.0F;
                    else
                        currentBarBeginPos = (float) Math.abs(currentBarBeginPosD)
                                * 100.0F
                                / (float) noSuppressBarTotal
                                / (float) (valAxisL.getMax() - valAxisL.getMin())
                                * layoutRect.getHeight();

                    SeriesData box = dataChart.getSeriesData();
                    if (box != null && box.getType() != 2 && currentSeries.equals(dataChart)) {
                        // The whisker sits at the point's x, as these series have no bar width.
                        FloatPoint bestWhisker = new FloatPoint(barBasePos, valueOriginPos);
                        float upLength;
                        float downLength;
                        // Suppressed points get zero lengths and no shape.
                        if (!annotation.isSuppressed()) {
                            double upVal;
                            double downVal;
                            switch (box.getValueSource()) {
                                case 0:
                                    upVal = box.getPlusValues().size() > j
                                            ? box.toDouble(box.getPlusValues().get(j)) : 0.0;
                                    if (box.getMinusValues().size() > j)
                                        downVal = box.toDouble(box.getMinusValues().get(j));
                                    else
                                        downVal = 0.0;
                                    break;
                                case 1:
                                    downVal = box.getValue();
                                    upVal = downVal;
                                    break;
                                case 2:
                                    // Percentage of the point value, e.g. 10 of 50 gives 5.
                                    downVal = box.getValue() * barTotal / 100.0;
                                    upVal = downVal;
                                    break;
                                default:
                                    downVal = 0.0;
                                    upVal = downVal;
                                    break;
                            }

                            //Calculate the whisker lengths in layout units
                            double downRatio = downVal * 100.0 / noSuppressBarTotal;
                            float upRatio = (float) (upVal * 100.0 / noSuppressBarTotal);
                            upLength = upRatio
                                    / (float) (valAxisL.getMax() - valAxisL.getMin())
                                    * layoutRect.getHeight();
                            downLength = (float) downRatio
                                    / (float) (valAxisL.getMax() - valAxisL.getMin())
                                    * layoutRect.getHeight();

                            //Move the whisker point to the top of the stack
                            bestWhisker.setYCoord((!valAxisL.isReversed() ? !(barTotal < 0.0) : barTotal < 0.0)
                                    ? bestWhisker.getYCoord() - currentBarBeginPos
                                    : bestWhisker.getYCoord() + currentBarBeginPos);
                        } else {
                            upLength = 0.0F;
                            downLength = 0.0F;
                        }
                        if (currentSeries.equals(dataChart) && !annotation.isSuppressed())
                            box.addShape(bestWhisker, upLength, downLength);
                    }

                    // The point sits at the stack end: above the origin for non-negative values on
                    // a normal axis, below otherwise; a reversed axis flips both.
                    float barTop = (!valAxisL.isReversed() ? !(barTotal < 0.0) : barTotal < 0.0)
                            ? valueOriginPos - currentBarBeginPos
                            : valueOriginPos + currentBarBeginPos;
                    FloatPoint basePoint = new FloatPoint(barBasePos, barTop);
                    SeriesPoints.insert(basePoint, labels, labelIndexes, j, catAxisL.isReversed());

                    if (currentSeries.equals(dataChart)) {
                        //Draw the line from the point down to the given position
                        if (showBarLines)
                            StrokeRenderer.drawStrokedRect(dc,
                                    barBasePos,
                                    barTop,
                                    barBasePos,
                                    xPositionsInL,
                                    lineFormat);

                        // For dataChart exactly one entry is added per category, null for
                        // suppressed or missing points, so drawMarkers can index it by category.
                        if (!annotation.isSuppressed())
                            BlobBuffer.add(allBarCoordinates, basePoint);
                        else
                            BlobBuffer.add(allBarCoordinates, null);

                        // Labels only for unsuppressed points whose value lies within the
                        // value-axis range.
                        if (!annotation.isSuppressed()
                                && isPointInRange(annotation, valueMax, valueMin))
                            BlobBuffer.add(allLabels,
                                    new Object[]{seriesIndex, j, basePoint, catAxisL});
                    }
                } else {
                    // Missing points still take a slot, at the front on a reversed axis and at the
                    // end otherwise, so labels and labelIndexes stay aligned.
                    if (catAxisL.isReversed()) {
                        labels.add(0, null);
                        labelIndexes.add(0, Integer.valueOf(j));
                    } else {
                        BlobBuffer.add(labels, null);
                        BlobBuffer.add(labelIndexes, j);
                    }
                    if (currentSeries.equals(dataChart))
                        BlobBuffer.add(allBarCoordinates, null);
                }
            }

            // The canvas is created per series and disposed right after its line is drawn.
            if (currentSeries.equals(dataChart)) {
                Canvas2 canvas = StrokeRenderer.createCanvas(currentSeries.getLineStyle());
                drawSeriesLine(dc, currentSeries, labels, labelIndexes, canvas, layoutRect);
                canvas.dispose();
            }
            // One list per series that passed the filters, in siblingList order.
            BlobBuffer.add(allBarPoints, labels);
        }

        //Draw the high-low lines and up-down bars of each category
        for (int i = 0; i < categoryCount; i++) {
            boolean hasSecond = false;
            float startX = 0.0F;
            float maxY = 0.0F;
            float minY = 0.0F;
            boolean hasFirst = false;
            boolean hasStart = false;
            boolean hasEnd = false;
            float startY = 0.0F;
            float endY = 0.0F;
            for (int k = 0; k < allBarPoints.size(); k++) {
                ArrayList seriesPoints = (ArrayList) allBarPoints.get(k);
                ChartElement2 annotation = ((SheetContext) siblingList.get(k))
                        .getChartCollection()
                        .getPoint(i);
                // A point counts toward the category's range only if its slot in the series list
                // is non-null.
                if ((annotation == null
                        || !annotation.isPrintable() && !annotation.isErrorValue())
                        && seriesPoints.size() > i && seriesPoints.get(i) != null) {
                    FloatPoint point = (FloatPoint) seriesPoints.get(i);
                    startX = point.getXCoord();
                    // The first point sets maxY, the second orders the pair, later points widen
                    // the range. maxY is the larger coordinate, not the larger value.
                    if (!hasFirst) {
                        maxY = point.getYCoord();
                        hasFirst = true;
                    } else if (!hasSecond) {
                        if (maxY < point.getYCoord()) {
                            float y = point.getYCoord();
                            minY = maxY;
                            maxY = y;
                        } else {
                            minY = point.getYCoord();
                        }
                        hasSecond = true;
                    } else {
                        if (maxY < point.getYCoord())
                            maxY = point.getYCoord();
                        if (minY > point.getYCoord())
                            minY = point.getYCoord();
                    }
                    // The up-down bar opens at the first series' point and closes at the point of
                    // the series at position seriesCount - 1, where seriesCount is the data set's
                    // full count.
                    if (k == 0) {
                        startY = point.getYCoord();
                        hasStart = true;
                    } else if (k == seriesCount - 1) {
                        endY = point.getYCoord();
                        hasEnd = true;
                    }
                }
            }

            // A high-low line needs at least two points.
            if (dataChart.isAllSeries() && hasFirst && hasSecond) {
                float[] xs = {startX};
                float[] tops = {maxY};
                xs[0] = startX;
                float[] bottoms = {minY};
                // The arrays carry the ends in and out of clipLineToArea; one x array serves both
                // ends because the line is vertical.
                boolean visible = clipLineToArea(valAxisL.getOrientation(),
                        layoutRect, xs, tops, xs, bottoms);
                float top = tops[0];
                startX = xs[0];
                float bottom = bottoms[0];
                if (visible)
                    StrokeRenderer.drawStrokedRect(dc,
                            startX,
                            top,
                            startX,
                            bottom,
                            leader2Line);
            }

            if (dataChart.hasUpDownBars() && hasStart && hasEnd) {
                // Bar width shrinks with the overlap percent and is truncated to whole units, e.g.
                // 100 with overlapScale 0.5 gives 66.
                int barWidth = (int) (lastRangeWidth / (overlapScale + 1.0F));
                Rect bar = new Rect();
                // Height is never negative; the trailer brush is used when startY <= endY, the
                // header brush otherwise.
                if (startY <= endY) {
                    bar.setWidth(barWidth);
                    bar.setHeight(endY - startY);
                    bar.setX(startX - bar.getWidth() / 2.0F);
                    bar.setY(startY);
                    fillBrushRect(dc, trailerBrush, bar);
                } else {
                    bar.setWidth(barWidth);
                    bar.setHeight(startY - endY);
                    bar.setX(startX - bar.getWidth() / 2.0F);
                    bar.setY(endY);
                    fillBrushRect(dc, headerBrush, bar);
                }
            }
        }

        // Markers are drawn after the series line, high-low lines and up-down bars.
        drawMarkers(dc, dataChart, allBarCoordinates, layoutRect);
        return allLabels;

    }

    /**
     * Returns the angle at point2 between the lines to point1 and point3, in radians from 0 to π.
     * For (1,0), (0,0), (0,1) the sides are 1, 1 and √2, giving acos(0) = π/2. If point2 coincides
     * with another point the denominator is 0 and the result is NaN.
     */
    private static double angleBetween(
            FloatPoint point1,
            FloatPoint point2,
            FloatPoint point3) {
        //Calculate line lengths for the triangle
        double firstLine, secondLine, thirdLine;
        double numerator, denominator;
        firstLine = Math.sqrt(
                Math.pow(point2.getYCoord() - point1.getYCoord(), 2.0)
                        + Math.pow(point2.getXCoord() - point1.getXCoord(), 2.0));
        secondLine = Math.sqrt(
                Math.pow(point3.getYCoord() - point2.getYCoord(), 2.0)
                        + Math.pow(point3.getXCoord() - point2.getXCoord(), 2.0));
        thirdLine = Math.sqrt(
                Math.pow(point3.getYCoord() - point1.getYCoord(), 2.0)
                        + Math.pow(point3.getXCoord() - point1.getXCoord(), 2.0));

        //Using the law of cosines solved for the angle
        numerator = Math.pow(firstLine, 2.0) + Math.pow(secondLine, 2.0) - Math.pow(thirdLine, 2.0);
        denominator = firstLine * 2.0 * secondLine;

        return Math.acos(numerator / denominator);
    }

}
