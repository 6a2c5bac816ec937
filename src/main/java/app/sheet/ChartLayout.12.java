package app.sheet;

import docx.render.Canvas2;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.SizeF;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ChartLayout {

    /**
     * Builds the four corners of a parallelogram and returns the one at index which, from 0 to 3.
     * It is centred horizontally on the plot and vertically on angle, which is used here as a y
     * position. Its horizontal extent is w + dx and its height is dy.
     */
    static FloatPoint slicePoint(Widget chart, float angle,
                                 float s, float width, int which) {
        FloatPoint arc = new FloatPoint(chart.getController().getLeft()
                + chart.getController().getWidth() / 2.0F, angle);
        // Folds the view angle into its distance from the nearest multiple of 90, giving 0 to 45.
        // So 30 stays 30 and 60 becomes 30.
        float gap = (chart.getAngle() % 90) >= 45
                ? 90 - (int) (chart.getAngle() % 90) : (int) (chart.getAngle() % 90);
        // Each 45-degree sector picks a corner order, and sector 8 (360 to 404) repeats sector 0.
        // Any other sector leaves the corners as created.
        int quad = chart.getAngle() / 45;
        // Sectors 1, 2, 5 and 6 swap which size forms the edge and which one is skewed by the
        // angle. For angle 30 (sector 0), w = s and dx = width * sin 30 = width / 2.
        float w = quad != 0 && quad != 3 && quad != 4 && quad != 7 && quad != 8 ? width : s;
        float r = quad != 0 && quad != 3 && quad != 4 && quad != 7 && quad != 8 ? s : width;
        float dx = r * (float) Math.sin(gap * Math.PI / 180);
        float dy = r * (float) Math.sin(chart.getGap() * Math.PI / 180);
        FloatPoint[] quadPoints = new FloatPoint[4];
        ArrayUtil.fillNew(quadPoints);
        switch (quad) {
            case 0:
            case 8:
                quadPoints[0].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() + w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + dx);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() + dx);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() - dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
            case 1:
                quadPoints[0].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() + dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() + dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 2:
                quadPoints[1].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() + dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() + dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 3:
                quadPoints[1].setXCoord(arc.getXCoord() - (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() + w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() + dx);
                quadPoints[3].setXCoord(quadPoints[2].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() + dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
            case 4:
                quadPoints[0].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() - w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - dx);
                quadPoints[3].setXCoord(quadPoints[2].getXCoord() + w);
                quadPoints[0].setYCoord(angle - dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() + dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
            case 5:
                quadPoints[0].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[1].setXCoord(quadPoints[0].getXCoord() - dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() - w);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() - dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 6:
                quadPoints[1].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() - dx);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - w);
                quadPoints[3].setXCoord(quadPoints[0].getXCoord() - w);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord() - dy);
                quadPoints[2].setYCoord(quadPoints[1].getYCoord());
                quadPoints[3].setYCoord(quadPoints[0].getYCoord());
                break;
            case 7:
                quadPoints[1].setXCoord(arc.getXCoord() + (w + dx) / 2);
                quadPoints[0].setXCoord(quadPoints[1].getXCoord() - w);
                quadPoints[2].setXCoord(quadPoints[1].getXCoord() - dx);
                quadPoints[3].setXCoord(quadPoints[2].getXCoord() - w);
                quadPoints[0].setYCoord(angle + dy / 2);
                quadPoints[1].setYCoord(quadPoints[0].getYCoord());
                quadPoints[2].setYCoord(quadPoints[1].getYCoord() - dy);
                quadPoints[3].setYCoord(quadPoints[2].getYCoord());
                break;
        }
        return quadPoints[which];
    }

    static void placeLabels(RenderContext cn, Widget chart, ArrayList leaderData) throws Exception {
        DataSet seriesList = chart.getChildren();
        for (int i = 0; i < leaderData.size(); i++) {
            // Each entry is {series index, point index, corner point}.
            Object[] entry = (Object[]) leaderData.get(i);
            int seriesIdx = (Integer) entry[0];
            int pointIdx = (Integer) entry[1];
            FloatPoint corner = (FloatPoint) entry[2];
            LabelStyle style = seriesList.getSeries(seriesIdx).getChartCollection()
                    .getPointAt(pointIdx).getShapeRenderer();
            SizeF labelSize = LabelUtil.measureLabel(cn, chart.peekHeaderBorder(),
                    seriesList, seriesIdx, pointIdx, (int) chart.getController().getWidth());

            // Centres the label on the corner.
            float x = corner.getXCoord() - labelSize.getWidth() / 2;
            float y = corner.getYCoord() - labelSize.getHeight() / 2;
            style.getReader().bounds = new IntRect(
                    ArrayUtil.roundCoord(x), ArrayUtil.roundCoord(y),
                    ArrayUtil.roundSize(labelSize.getWidth()), ArrayUtil.roundSize(labelSize.getHeight()));
            style.getReader().refresh();
            LabelUtil.drawLabel(cn, chart.peekHeaderBorder(), seriesList,
                    seriesIdx, pointIdx, style.getReader().rotation);
        }
    }

    /**
     * Keeps sortedLeaders ordered by the rounded sum of entries 2 and 3 of each leader. The order
     * is descending when the chart gap is zero or more and ascending when it is negative. An empty
     * list simply takes the leader.
     */
    private static void insertSorted(double yVal, Object[] leader,
                                     ArrayList sortedLeaders, ChartOptions2 c) {
        Widget se = c.getWorkbook();
        // Adding 0.5 and truncating rounds to nearest only for non-negative sums, since the cast
        // truncates toward zero.
        int yCrd = (int) ((Float) leader[2] + (Float) leader[3] + 0.5);
        if (sortedLeaders.size() == 0) {
            ListUtil.BlobBuffer.add(sortedLeaders, leader);
        } else {
            for (int i = 0; i < sortedLeaders.size(); i++) {
                Object[] mid = (Object[]) sortedLeaders.get(i);
                int midCrd = (int) ((Float) mid[2] + (Float) mid[3] + 0.5);
                if (se.getGap() >= 0) {
                    if (yCrd <= midCrd) {
                        if (yCrd != midCrd) {
                            if (i == sortedLeaders.size() - 1) {
                                ListUtil.BlobBuffer.add(sortedLeaders, leader);
                                return;
                            }
                            continue;
                        }
                        // On an equal coordinate, the sign of yVal and whether the axis is
                        // reversed decide if the new leader goes before or after the first equal
                        // entry.
                        if (c.isReversed() ? !(yVal > 0) : !(yVal < 0)) {
                            i++;
                        }
                    }
                } else if (yCrd >= midCrd) {
                    if (yCrd != midCrd) {
                        if (i == sortedLeaders.size() - 1) {
                            ListUtil.BlobBuffer.add(sortedLeaders, leader);
                            return;
                        }
                        continue;
                    }
                    if (!c.isReversed() ? !(yVal > 0) : !(yVal < 0)) {
                        i++;
                    }
                }
                sortedLeaders.add(i, leader);
                return;
            }
        }
    }

    // Walks the series and categories in drawing order for the current view angle,
    // computes each bar's corner points and places the matching labels.
    private static void layoutLabels(RenderContext cn, Widget chart, float barWidth,
                                     double rulerPos) throws Exception {
        DataSet seriesList = chart.getChildren();
        seriesList.getCount();
        ChartOptions2 lAxis = chart.peekLeftBorder();
        ChartOptions2 bAxis = chart.peekHeaderBorder();
        ChartOptions2 baseAxis = chart.peekCenterBorder();
        float gap = chart.getMinWidth() / 100.0F, overlap = chart.getMaxWidth() / 100.0F;
        ArrayList labels = new ArrayList();
        int numLabelCats = bAxis.getCategoryCount();
        int iLabelCat = (int) bAxis.getMinimum();
        int maxLabelCat = (int) bAxis.getMaximum();
        boolean stacked = bAxis.isBetweenCategories() || chart.isFullscreen();
        int swizzle = AxisPainter.categoryOffset(numLabelCats, maxLabelCat, iLabelCat,
                chart.isUnlocked());
        // Between-category layouts get one extra slot. Otherwise a zero count becomes 1, so catH
        // never divides by zero. For width 400 and 3 stacked slots, catH = 100.
        swizzle = stacked ? swizzle + 1 : swizzle != 0 ? swizzle : 1;
        float catH = (float) chart.getController().getWidth() / swizzle;
        boolean flipped = lAxis.isFlipped();
        double maxVal = lAxis.getMaximum();
        // Max, min and the ruler position all go through the same flip, so the value-to-height
        // ratio below stays consistent.
        maxVal = flipped ? ArrayUtil.flipValue(maxVal) : maxVal;
        double minVal = lAxis.getMinimum();
        minVal = flipped ? ArrayUtil.flipValue(minVal) : minVal;
        rulerPos = flipped ? ArrayUtil.flipValue(rulerPos) : rulerPos;
        // For a gap of 50% and no overlap, thk = 0.5 * 100 / 1 = 50.
        float thk = gap * catH / (overlap + 1);
        ArrayList pointList = new ArrayList();
        List speedles = seriesList.getSeriesList();
        ArrayList catList = AxisIndex.collectCategories(chart.getChildren().getCategories(), chart.isUnlocked());
        int catCount = catList.size();
        // Angles outside 0 to 359 draw no labels.
        if ((chart.getAngle() >= 0 && chart.getAngle() < 90) || (chart.getAngle() >= 180
                && chart.getAngle() < 270)) {
            for (int i = 0; i < speedles.size(); i++) {
                int zIndex = speedles.size() - 1 - i;
                // Series run back to front for 0 to 90 degrees and front to back for 180 to 270. A
                // reversed base axis flips either order.
                zIndex = chart.getAngle() >= 180 && chart.getAngle() < 270
                        ? speedles.size() - 1 - zIndex : zIndex;
                zIndex = baseAxis.isReversed() ? speedles.size() - 1 - zIndex : zIndex;
                SheetContext seeries = (SheetContext) speedles.get(zIndex);
                int seriesIdx = seeries.getIndex();
                PointList ds = seeries.getChartCollection();
                for (int j = 0; j < catCount; j++) {
                    int which;
                    which = chart.getAngle() >= 180 && chart.getAngle() < 270 ? catCount - 1 - j : j;
                    int pos = AxisPainter.categoryPosition(numLabelCats,
                            ByteConverter.PointMath.resolve(ByteConverter.ValueMath.of(catList.get(which))),
                            chart.isUnlocked());
                    int hiddenMinLabels = (int) bAxis.getMinimum();
                    float y0 = (float) AxisPainter.categoryOffset(numLabelCats, pos, hiddenMinLabels, chart.isUnlocked()) * catH;
                    float cy1 = y0 + (float) chart.getController().getLeft();
                    cy1 = stacked ? cy1 + catH / 2 : cy1;
                    // The slot position above uses the unreversed index and only the data lookup
                    // is reversed, so a reversed category axis puts the data in mirrored slots.
                    which = bAxis.isReversed() ? catCount - 1 - which : which;
                    ChartElement2 dd = ds.getPointAt(which);
                    if (dd == null || dd.isEmpty()) {
                        // A null keeps pointList aligned with the categories for connectLabels.
                        // The other angle branch skips empty points instead.
                        ListUtil.BlobBuffer.add(pointList, null);
                    } else {
                        // This is the offset from the ruler in pixels. Ruler 0, value 25, range 0
                        // to 100 and height 200 give -50. maxVal must differ from minVal.
                        float yVals = (float) ((rulerPos - lAxis.clampToRange(dd.getValue()))
                                / (maxVal - minVal) * chart.getController().getHeight());
                        yVals = lAxis.isReversed() ? -yVals : yVals;
                        Object[] quadCenters = new Object[] {dd,
                                computeBarEnds(cn, chart, barWidth, yVals, cy1, thk,
                                        seriesIdx + 1, speedles.size())};
                        ListUtil.BlobBuffer.add(pointList, quadCenters);
                        // Labels sit on corner 1 when the view faces 90 to 270 degrees, and on
                        // corner 0 otherwise.
                        int where = chart.getAngle() >= 90 && chart.getAngle() < 270 ? 1 : 0;
                        ListUtil.BlobBuffer.add(labels, new Object[] {seriesIdx, which,
                                ((FloatPoint[]) quadCenters[1])[where]});
                    }
                }
                // Connecting and placing per series, then clearing, draws each series' labels
                // after those of the previous series.
                connectLabels(cn, chart, pointList);
                pointList.clear();
                placeLabels(cn, chart, labels);
                labels.clear();
            }
        } else if ((chart.getAngle() >= 90 && chart.getAngle() < 180)
                   || (chart.getAngle() >= 270 && chart.getAngle() < 360)) {
            for (int i = 0; i < speedles.size(); i++) {
                int zIndex = chart.getAngle() >= 270 && chart.getAngle() < 360
                        ? speedles.size() - 1 - i : i;
                zIndex = baseAxis.isReversed() ? speedles.size() - 1 - zIndex : zIndex;
                SheetContext seeries = (SheetContext) speedles.get(zIndex);
                int seriesIdx = seeries.getIndex();
                PointList ds = seeries.getChartCollection();
                for (int j = 0; j < catCount; j++) {
                    int which;
                    which = chart.getAngle() >= 270 && chart.getAngle() < 360 ? catCount - 1 - j : j;
                    int pos = AxisPainter.categoryPosition(numLabelCats,
                            ByteConverter.PointMath.resolve(ByteConverter.ValueMath.of(catList.get(which))),
                            chart.isUnlocked());
                    int hiddenMinLabels = (int) bAxis.getMinimum();
                    float py = (float) AxisPainter.categoryOffset(numLabelCats, pos, hiddenMinLabels, chart.isUnlocked()) * catH;
                    float py2 = py + (float) chart.getController().getLeft();
                    py2 = stacked ? py2 + catH / 2 : py2;
                    which = bAxis.isReversed() ? catCount - 1 - which : which;
                    ChartElement2 dd = ds.getPointAt(which);
                    if (dd == null || dd.isEmpty()) {
                        continue;
                    }
                    float yVals = (float) ((rulerPos - lAxis.clampToRange(dd.getValue()))
                            / (maxVal - minVal) * chart.getController().getHeight());
                    yVals = lAxis.isReversed() ? -yVals : yVals;
                    Object[] quadCenters = new Object[] {dd,
                            computeBarEnds(cn, chart, barWidth, yVals, py2, thk,
                                    seriesIdx + 1, speedles.size())};
                    ListUtil.BlobBuffer.add(pointList, quadCenters);
                    int where = chart.getAngle() >= 90 && chart.getAngle() < 270 ? 1 : 0;
                    ListUtil.BlobBuffer.add(labels, new Object[] {seriesIdx, which,
                            ((FloatPoint[]) quadCenters[1])[where]});
                }
                connectLabels(cn, chart, pointList);
                pointList.clear();
                placeLabels(cn, chart, labels);
                labels.clear();
            }
        }
    }

    // Finds the points with the largest and the smallest x in the map, together with their keys.
    private static void findHorizontalExtremes(HashMap pointMap, FloatPoint[] rightmost,
                                               FloatPoint[] leftmost, int[] rightKey, int[] leftKey) {
        // The empty point means nothing has been found yet, so an empty map returns it with key 0.
        // On ties the point seen first is kept.
        rightmost[0] = FloatPoint.empty();
        leftmost[0] = FloatPoint.empty();
        rightKey[0] = 0;
        leftKey[0] = 0;
        ListUtil.MapCursor cursor = ListUtil.MapCursors.iterate(pointMap);
        while (cursor.moveNext()) {
            FloatPoint point = (FloatPoint) cursor.getValue();
            if (FloatPoint.areEqual(rightmost[0], FloatPoint.empty())
                    || point.getXCoord() > rightmost[0].getXCoord()) {
                rightmost[0] = point;
                rightKey[0] = (Integer) cursor.getKey();
            }
            if (FloatPoint.areEqual(leftmost[0], FloatPoint.empty())
                    || point.getXCoord() < leftmost[0].getXCoord()) {
                leftmost[0] = point;
                leftKey[0] = (Integer) cursor.getKey();
            }
        }
    }

    /**
     * Moves any endpoint lying above or below the bounds onto that edge, sliding it along the line
     * through both points so the segment keeps its direction. The points are changed in place.
     * Each of these is a divisor, so the endpoints need different x values, the start x must be
     * nonzero and the line must not be horizontal.
     */
    private static void clipToBounds(IntRect bounds,
                                     FloatPoint[] cStart, FloatPoint[] cEnd) {
        // The two points define the line y = mm * x + cnst, where cnst is its y-intercept. For
        // start (1, 1) and end (3, 5), cnst = (3 - 5) / 2 = -1 and mm = (1 + 1) / 1 = 2.
        float cnst = (cStart[0].getYCoord() * cEnd[0].getXCoord() - cStart[0].getXCoord()
                                              * cEnd[0].getYCoord())
                        / (cEnd[0].getXCoord() - cStart[0].getXCoord());
        float mm = (cStart[0].getYCoord() - cnst) / cStart[0].getXCoord();
        // With the example line and a top edge of 2, the start becomes (1.5, 2).
        if (cStart[0].getYCoord() < bounds.getYPos()) {
            cStart[0].setYCoord(bounds.getYPos());
            cStart[0].setXCoord((cStart[0].getYCoord() - cnst) / mm);
        }
        if (cStart[0].getYCoord() > bounds.getBottom()) {
            cStart[0].setYCoord(bounds.getBottom());
            cStart[0].setXCoord((cStart[0].getYCoord() - cnst) / mm);
        }

        if (cEnd[0].getYCoord() < bounds.getYPos()) {
            cEnd[0].setYCoord(bounds.getYPos());
            cEnd[0].setXCoord((cEnd[0].getYCoord() - cnst) / mm);
        }
        if (cEnd[0].getYCoord() > bounds.getBottom()) {
            cEnd[0].setYCoord(bounds.getBottom());
            cEnd[0].setXCoord((cEnd[0].getYCoord() - cnst) / mm);
        }
    }


    /**
     * Adds positive values to baseVal and negative ones to adjVal. Zeros count toward neither, and
     * no series leaves both at 0. Each series must have a point for cat.
     */
    static void sumSigns(DataSet seriesList, int cat, double[] baseVal, double[] adjVal) {
        baseVal[0] = 0;
        adjVal[0] = 0;
        for (int kSer = 0; kSer < seriesList.getCount(); kSer++) {
            ChartElement2 pix = seriesList.getSeries(kSer).getChartCollection().getPointForCategory(cat);
            double val = pix.getValue();
            if (val > 0) {
                baseVal[0] = baseVal[0] + val;
            }
            if (val < 0) {
                adjVal[0] = adjVal[0] + val;
            }
        }
    }

    static void drawArc(RenderContext cn, int from, int to,
                         HashMap pointMap, Canvas2 dc) {
        // Wraps the range so the walk goes up from to through from. For from 10 and to 350, from
        // becomes 370 and the 21 keys 350 to 359, then 0 to 10, are used. When from equals to,
        // there is one point.
        from = to > from ? from + 360 : from;
        int totPoints = Math.abs(from - to + 1);
        FloatPoint[] drawPoints = new FloatPoint[totPoints];
        ArrayUtil.fillNew(drawPoints);
        int pCount = 0;
        for (; to <= from; to++) {
            // Every degree in the range needs an entry in pointMap, because a missing key leaves a
            // null in the polygon.
            drawPoints[pCount] = (FloatPoint) pointMap.get(to % 360);
            pCount++;
        }
        Paths.ShapePath linePath = new Paths.ShapePath();
        linePath.addPolygon(drawPoints);
        cn.clipPath(dc, linePath);
    }

    private static void drawLeader(RenderContext cn, ArrayList points, ChartElement2 dd) {
        // Exactly two points draw one straight stroke. Any other count, including fewer, goes
        // through a polyline path.
        if (points.size() == 2) {
            StrokeRenderer.drawStrokedLine(cn,
                    (FloatPoint) points.get(0), (FloatPoint) points.get(1),
                    dd.getStyleHelper());
        } else {
            Paths.ShapePath leaderPath = new Paths.ShapePath();
            leaderPath.addPolyline(toPointArray(points));
            Canvas2 dc = StrokeRenderer.createStrokeStyle(dd.getStyleHelper());
            try {
                cn.clipPath(dc, leaderPath);
                dc.dispose();
            } finally {
                // Closing in finally releases the stroke style even when clipPath throws.
                if (dc != null) dc.close();
            }
        }
    }

}
