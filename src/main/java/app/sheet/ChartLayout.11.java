package app.sheet;

import binarycodec.IntText;
import binarycodec.StringUtil;
import geom2.FloatPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.sheet.BlobBuffer;

// Places chart points and labels around rings, along spokes and across bar series.
final class ChartLayout {

    /**
     * Builds an outer and an inner ring of one point per degree and hands both to drawRing. Only 0
     * to 180 is computed; each angle also fills its mirror at 360 minus it.
     */
    private static void layoutRings(RenderContext cn, ChartElement2 tf, Widget se, float width, float xCenter, float yCenter, float f, float gap, float innerScale, float outerScale) throws Exception {
        float centerX = se.getController().getCenterX();
        tf.getParentGroup().reset();
        HashMap hashmap1 = new HashMap();
        HashMap hashmap2 = new HashMap();
        int start = 0;
        float x = width + xCenter / 2.0F;
        
        do {
            if(start > 180)
                break;
            double angle = ((double)start * Math.PI) / 180D;
            float yOffset = (float)((double)yCenter * Math.sin(angle));
            float xOffset = (float)(x + (double)(xCenter * outerScale) / 2D * Math.cos(angle));
            FloatPoint point;
            FloatPoint point1;
            FloatPoint point2;
            FloatPoint point3;
            // Points left of center take codes 0 and 3, right of center 1 and 2. The width passed
            // is twice the distance to the center, so centerX 200 and xOffset 150 give 100.
            if(xOffset <= centerX) {
                float boxWidth = (centerX - xOffset) * 2.0F;
                // The first point stored for a degree wins. At 180 both keys coincide, so the
                // second put is skipped.
                if(!hashmap1.containsKey(360 - start))
                    hashmap1.put(360 - start, slicePoint(se, f, boxWidth, yOffset * outerScale, 0));
                if(!hashmap1.containsKey(start))
                    hashmap1.put(start, slicePoint(se, f, boxWidth, yOffset * outerScale, 3));
            } else {
                float f7 = (xOffset - centerX) * 2.0F;
                if(!hashmap1.containsKey(360 - start))
                    hashmap1.put(360 - start, slicePoint(se, f, f7, yOffset * outerScale, 1));
                if(!hashmap1.containsKey(start))
                    hashmap1.put(start, slicePoint(se, f, f7, yOffset * outerScale, 2));
            }
            float f10 = (float)(x + (double)(xCenter * innerScale) / 2D * Math.cos(angle));
            if(f10 <= centerX) {
                float secondary = (centerX - f10) * 2.0F;
                if(!hashmap2.containsKey(360 - start)) {
                    point = slicePoint(se, f, secondary, yOffset * innerScale, 0);
                    // The inner ring sits gap lower than the outer one.
                    point.setYCoord(point.getYCoord() + gap);
                    hashmap2.put(360 - start, point);
                }
                if(!hashmap2.containsKey(start)) {
                    point1 = slicePoint(se, f, secondary, yOffset * innerScale, 3);
                    point1.setYCoord(point1.getYCoord() + gap);
                    hashmap2.put(start, point1);
                }
            } else {
                float primary = (f10 - centerX) * 2.0F;
                if(!hashmap2.containsKey(360 - start)) {
                    point2 = slicePoint(se, f, primary, yOffset * innerScale, 1);
                    point2.setYCoord(point2.getYCoord() + gap);
                    hashmap2.put(360 - start, point2);
                }
                if(!hashmap2.containsKey(start)) {
                    point3 = slicePoint(se, f, primary, yOffset * innerScale, 2);
                    point3.setYCoord(point3.getYCoord() + gap);
                    hashmap2.put(start, point3);
                }
            }
            start++;
        } while(true);
        // Reads degrees 0 to 359 in order, so markers and children each gain one entry per degree,
        // index matching the angle.
        for(int j = 0; j < 360; j++) {
            BlobBuffer.add(tf.markers, hashmap1.get(j));
            BlobBuffer.add(tf.children, hashmap2.get(j));
        }

        drawRing(cn, tf, hashmap1, hashmap2, gap, 180, 360);
    }

    /**
     * The angle bucket, angle / 45 (0 to 8 for 0 to 360), decides which size is halved or dropped
     * before the box is placed left or right of center.
     */
    private static FloatPoint createLabelBox(Widget se, float yCoord, float f1, float barWidth, float barHeight) {
        switch(se.getAngle() / 45) {
        case 0:
        case 3:
        case 4:
        case 7:
        case 8:
            f1 /= 2.0F;
            break;

        case 1:
        case 2:
            barHeight /= 2.0F;
            break;

        case 5:
        case 6:
            // Buckets 5 and 6 halve the height and also fall into the default, which drops the
            // horizontal shift.
            barHeight /= 2.0F;
            // falls through

        default:
            f1 = 0.0F;
            break;
        }
        float f2 = se.getController().getCenterX();
        float xCoord = yCoord + f1;
        if(xCoord <= f2) {
            float a = (f2 - xCoord) * 2.0F;
            return slicePoint(se, barWidth + barHeight, a, 0.0F, 0);
        } else {
            float a1 = (xCoord - f2) * 2.0F;
            return slicePoint(se, barWidth + barHeight, a1, 0.0F, 1);
        }
    }

    /**
     * Same two-ring layout as layoutRings, shifted by the depth slot of series i among j. The
     * inner ring is scaled by k and lowered by xCenter.
     */
    private static void layoutSpokes(RenderContext cn, ChartElement2 tf, Widget se, float width, float xCenter, float yCenter, float f, float gap, int i, int j, float k) throws Exception {
        float centerX = se.getController().getCenterX();
        HashMap hashmap = new HashMap();
        HashMap hashmap1 = new HashMap();
        float cx = yCenter + f / 2.0F;
        float cy = se.getMaxWidth() * gap / 100F;
        ChartOptions2 st = se.peekCenterBorder();
        float a = se.getController().getDepth();
        // Depth is split into j equal slots. Depth 100 over 4 series gives slots of 25 with the
        // midpoint at 2.
        float yCoord = a / (float)j;
        float xCoord = (float)j / 2.0F;
        float yCoord1;
        // On a reversed series axis, position i counts from the other end, so i = 1 of 4 becomes
        // 4.
        if(st.isReversed())
            yCoord1 = j + 1 - i;
        else
            yCoord1 = i;

        boolean flag1 = false;
        // Only the first half of an unreversed axis negates the offset and uses codes 0 and 1; all
        // others use 3 and 2.
        if(yCoord1 <= xCoord && !st.isReversed())
            flag1 = true;
        // Signed slot distance from the middle, minus half of cy and half the gap, then doubled.
        // For i = 1 of 4 with slot 25 it starts at -25.
        float barWidth = (yCoord1 - xCoord) * yCoord;
        barWidth -= cy / 2.0F;
        barWidth -= gap / 2.0F;
        barWidth *= 2.0F;

        int i1;
        int j1;
        if(flag1) {
            barWidth = -barWidth;
            i1 = 0;
            j1 = 1;
        } else {
            i1 = 3;
            j1 = 2;
        }

        for(int k1 = 0; k1 <= 180; k1++) {
            double d = ((double)k1 * Math.PI) / 180D;
            float barHeight = (float)((double)gap * Math.sin(d));
            float xCoord1 = (float)(cx + f / 2.0F * Math.cos(d));
            FloatPoint floatpoint3;
            FloatPoint floatpoint5;
            FloatPoint floatpoint8;
            FloatPoint floatpoint10;
            if(xCoord1 <= centerX) {
                float barWidth1 = (centerX - xCoord1) * 2.0F;
                if(!hashmap.containsKey(360 - k1))
                    hashmap.put(360 - k1, slicePoint(se, width, barWidth1, offsetByAngle(360 - k1, flag1, barWidth, barHeight), i1));
                if(!hashmap.containsKey(k1)) {
                    floatpoint3 = slicePoint(se, width, barWidth1, offsetByAngle(k1, flag1, barWidth, barHeight), i1);
                    hashmap.put(k1, floatpoint3);
                }
            } else {
                float f8 = (xCoord1 - centerX) * 2.0F;
                if(!hashmap.containsKey(360 - k1))
                    hashmap.put(360 - k1, slicePoint(se, width, f8, offsetByAngle(360 - k1, flag1, barWidth, barHeight), j1));
                if(!hashmap.containsKey(k1)) {
                    floatpoint5 = slicePoint(se, width, f8, offsetByAngle(k1, flag1, barWidth, barHeight), j1);
                    hashmap.put(k1, floatpoint5);
                }
            }
            float xCoord2 = (float)(cx + f / 2.0F * k * Math.cos(d));
            float yCoord2 = (float)(gap * k * Math.sin(d));
            if(xCoord2 <= centerX) {
                float barWidth2 = (centerX - xCoord2) * 2.0F;
                if(!hashmap1.containsKey(360 - k1)) {
                    floatpoint8 = slicePoint(se, width, barWidth2, offsetByAngle(360 - k1, flag1, barWidth, yCoord2), i1);
                    floatpoint8.setYCoord(floatpoint8.getYCoord() + xCenter);
                    hashmap1.put(360 - k1, floatpoint8);
                }
                if(!hashmap1.containsKey(k1)) {
                    floatpoint10 = slicePoint(se, width, barWidth2, offsetByAngle(k1, flag1, barWidth, yCoord2), i1);
                    floatpoint10.setYCoord(floatpoint10.getYCoord() + xCenter);
                    hashmap1.put(k1, floatpoint10);
                }
                // Skips the right-of-center branch below.
                continue;
            }
            float barWidth3 = (xCoord2 - centerX) * 2.0F;
            if(!hashmap1.containsKey(360 - k1)) {
                FloatPoint floatpoint1 = slicePoint(se, width, barWidth3, offsetByAngle(360 - k1, flag1, barWidth, yCoord2), j1);
                floatpoint1.setYCoord(floatpoint1.getYCoord() + xCenter);
                hashmap1.put(360 - k1, floatpoint1);
            }
            if(!hashmap1.containsKey(k1)) {
                FloatPoint floatpoint2 = slicePoint(se, width, barWidth3, offsetByAngle(k1, flag1, barWidth, yCoord2), j1);
                floatpoint2.setYCoord(floatpoint2.getYCoord() + xCenter);
                hashmap1.put(k1, floatpoint2);
            }
        }

        for(int l1 = 0; l1 < 360; l1++) {
            BlobBuffer.add(tf.markers, hashmap.get(l1));
            BlobBuffer.add(tf.children, hashmap1.get(l1));
        }

        drawRing(cn, tf, hashmap, hashmap1, xCenter, 180, 360);
    }

    /**
     * Buckets 3 and 4 set different k, but only whether k is zero matters. Nonzero gives code 3
     * left of center and 2 right of it.
     */
    static FloatPoint createAnchoredBox(Widget se, float yCoord, float f1, float barWidth, float barHeight, float anchor) {
        int i = se.getAngle() / 45;
        int k;
        switch(i) {
        case 0:
        case 7:
        case 8:
            f1 /= 2.0F;
            k = 0;
            break;

        case 5:
        case 6:
            // Buckets 5 and 6 zero the shift, then continue into cases 1 and 2, which also zero
            // barWidth.
            f1 = 0.0F;
            // falls through

        case 1:
        case 2:
            barWidth = 0.0F;
            k = 0;
            break;

        case 3:
            f1 /= 2.0F;
            k = 1;
            break;

        case 4:
            f1 /= 2.0F;
            k = 2;
            break;

        default:
            f1 = 0.0F;
            k = 0;
            break;
        }
        float f2 = se.getController().getCenterX();
        float xCoord = yCoord + f1;
        if(xCoord <= f2) {
            float a = (f2 - xCoord) * 2.0F;
            return slicePoint(se, barHeight + anchor / 2.0F, a, barWidth, k != 0 ? 3 : 0);
        } else {
            float a1 = (xCoord - f2) * 2.0F;
            return slicePoint(se, barHeight + anchor / 2.0F, a1, barWidth, k == 0 ? 1 : 2);
        }
    }

    private static void layoutSeriesLabels(RenderContext cn, Widget se, float d, double d1) throws Exception {
        DataSet wn = se.getChildren();
        wn.getCount();
        ChartOptions2 st = se.peekLeftBorder();
        ChartOptions2 yt = se.peekHeaderBorder();
        ChartOptions2 st1 = se.peekCenterBorder();
        float f = (float)se.getMinWidth() / 100F;
        float barWidth = (float)se.getMaxWidth() / 100F;
        float barHeight = (float)se.getMaxHeight() / 100F;
        ArrayList arraylist = new ArrayList();
        int n1 = (int)yt.getMaximum();
        int y1 = (int)yt.getMinimum();
        int c = yt.getUnitType();
        int p1 = AxisPainter.stepsBetween(c, n1, y1, se.getFormat());
        // Steps between minimum and maximum, plus one, give the slot count. A span of 4 steps
        // yields 5 slots of plot width / 5.
        p1++;
        float anchor = se.getController().getPlotWidth() / p1;
        boolean flag = st.isLogarithmic();
        double g2 = st.getMaximum();
        if(flag)
            g2 = ArrayUtil.toLog(g2);
        flag = st.isLogarithmic();
        double p2 = st.getMinimum();
        if(flag)
            p2 = ArrayUtil.toLog(p2);
        flag = st.isLogarithmic();
        if(flag)
            d1 = ArrayUtil.toLog(d1);
        // Splits a slot into labelWidth = anchor / (h + 1) and f4 = labelWidth * h. With anchor 60
        // and max height 200 these are 20 and 40, and labels shift by half of f4.
        float labelWidth = anchor / (barHeight + 1.0F);
        float f4 = labelWidth * barHeight;
        f = (anchor * f) / (barWidth + 1.0F);
        List list = wn.getSeriesList();
        ArrayList arraylist1 = AxisIndex.listCategories(se.getChildren().getCategoryRange(), se.getFormat());
        int k1 = arraylist1.size();
        // Angles 0 to 89 and 180 to 269 walk series outside and categories inside; 90 to 179 and
        // 270 to 359 swap the nesting. Any other angle lays out nothing.
        if((se.getAngle() >= 0 && se.getAngle() < 90) || (se.getAngle() >= 180 && se.getAngle() < 270)) {
            for(int l1 = 0; l1 < list.size(); l1++) {
                int index = list.size() - 1 - l1;
                if(se.getAngle() >= 180 && se.getAngle() < 270)
                    index = list.size() - 1 - index;
                if(st1.isReversed())
                    index = list.size() - 1 - index;
                SheetContext uw1 = (SheetContext)list.get(index);
                int j2 = uw1.getIndex();
                PointList pointlist = uw1.getChartCollection();
                for(int i3 = 0; i3 < k1; i3++) {
                    int catIndex = i3;
                    if(se.getAngle() >= 180 && se.getAngle() < 270)
                        catIndex = k1 - 1 - catIndex;
                    Object obj = arraylist1.get(catIndex);
                    String s3 = StringUtil.toText(obj);
                    int indNum = IntText.parse(s3);
                    int indIndex = AxisPainter.normalize(c, indNum, se.getFormat());
                    float labelIndex = AxisPainter.stepsBetween(c, indIndex, (int)yt.getMinimum(), se.getFormat()) * anchor;
                    labelIndex += se.getController().getPlotLeft();
                    labelIndex += f4 / 2.0F;
                    // The horizontal position is computed before this flip, so only the point
                    // lookup follows a reversed category axis.
                    if(yt.isReversed())
                        catIndex = k1 - 1 - catIndex;
                    ChartElement2 tf = pointlist.getPointAt(catIndex);
                    if(tf == null)
                        continue;
                    if(tf.isEmpty())
                        continue;
                    // Vertical offset from the origin as a share of the axis range, scaled to plot
                    // height. A reversed value axis negates it.
                    float f1 = (float)(((d1 - st.scaleValue(tf.getValue())) / (g2 - p2)) * (double)se.getController().getPlotHeight());
                    if(st.isReversed())
                        f1 = -f1;
                    drawByStyle(cn, tf, se, d, f1, labelIndex, labelWidth, f, j2 + 1, list.size());
                    FloatPoint floatpoint = createSegmentBox(se, d, f1, labelIndex, labelWidth, f, j2 + 1, list.size());
                    // The list holds one record at a time, so placeLabels runs once per point.
                    arraylist.clear();
                    BlobBuffer.add(arraylist, new Object[] {
                        Integer.valueOf(j2), Integer.valueOf(catIndex), floatpoint
                    });
                    placeLabels(cn, se, arraylist);
                }

            }

        } else if((se.getAngle() >= 90 && se.getAngle() < 180) || (se.getAngle() >= 270 && se.getAngle() < 360)) {
            for(int i2 = 0; i2 < k1; i2++) {
                int catPos = i2;
                if(se.getAngle() >= 270 && se.getAngle() < 360)
                    catPos = k1 - 1 - catPos;
                Object obj1 = arraylist1.get(catPos);
                String s4 = StringUtil.toText(obj1);
                int indNum = IntText.parse(s4);
                int indIndex = AxisPainter.normalize(c, indNum, se.getFormat());
                float labelIndex = AxisPainter.stepsBetween(c, indIndex, (int)yt.getMinimum(), se.getFormat()) * anchor;
                labelIndex += se.getController().getPlotLeft();
                labelIndex += f4 / 2.0F;
                for(int j3 = 0; j3 < list.size(); j3++) {
                    int index;
                    if(se.getAngle() >= 270 && se.getAngle() < 360)
                        index = list.size() - 1 - j3;
                    else
                        index = j3;
                    if(st1.isReversed())
                        index = list.size() - 1 - index;
                    SheetContext uw2 = (SheetContext)list.get(index);
                    int j2 = uw2.getIndex();
                    PointList pointlist1 = uw2.getChartCollection();
                    int catIndex;
                    if(yt.isReversed())
                        catIndex = k1 - 1 - catPos;
                    else
                        catIndex = catPos;
                    ChartElement2 tf1 = pointlist1.getPointAt(catIndex);
                    if(tf1 == null)
                        continue;
                    if(tf1.isEmpty())
                        continue;
                    float f2 = (float)(((d1 - st.scaleValue(tf1.getValue())) / (g2 - p2)) * (double)se.getController().getPlotHeight());
                    if(st.isReversed())
                        f2 = -f2;
                    drawByStyle(cn, tf1, se, d, f2, labelIndex, labelWidth, f, j2 + 1, list.size());
                    FloatPoint floatpoint1 = createSegmentBox(se, d, f2, labelIndex, labelWidth, f, j2 + 1, list.size());
                    arraylist.clear();
                    BlobBuffer.add(arraylist, new Object[] {
                        Integer.valueOf(j2), Integer.valueOf(catIndex), floatpoint1
                    });
                    placeLabels(cn, se, arraylist);
                }

            }

        }
    }

    /**
     * Places a segment label for series n3 of n4 using the same depth slots as layoutSpokes.
     * Depending on the angle bucket, f4 moves it by half of n2 or all of n2.
     */
    private static FloatPoint createSegmentBox(Widget se, float xCoord, float yCoord, float labelWidth, float n1, float n2, int n3, int n4) {
        float f4 = 0.0F;
        int i = se.getAngle() / 45;
        switch(i) {
        case 0:
        case 7:
        case 8:
            n1 /= 2.0F;
            break;

        case 1:
        case 2:
            f4 = n2 / 2.0F;
            break;

        case 3:
        case 4:
            n1 /= 2.0F;
            f4 = n2;
            break;

        case 5:
        case 6:
            f4 = n2 / 2.0F;
            // falls through

        default:
            n1 = 0.0F;
            break;
        }
        float centerX = se.getController().getCenterX();
        float cx = labelWidth + n1;
        float cy = yCoord / 2.0F;
        ChartOptions2 axisoptions = se.peekCenterBorder();
        float p2 = se.getMaxWidth() * n2 / 100F;
        float a = (float)se.getController().getDepth();
        float f1 = a / (float)n4;
        float f2 = (float)n4 / 2.0F;
        float f3;
        if(axisoptions.isReversed())
            f3 = n4 + 1 - n3;
        else
            f3 = n3;

        FloatPoint floatpoint;
        // First-half slots on an unreversed axis measure outward from the middle with a positive
        // offset. All others get the mirrored sum with the opposite sign.
        if(f3 <= f2 && !axisoptions.isReversed()) {
            float a1 = (f2 - f3) * f1;
            a1 += p2 / 2.0F;
            a1 += n2;
            a1 -= f4;
            a1 *= 2.0F;
            if(cx <= centerX) {
                float f6 = (centerX - cx) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f6, a1, 0);
            } else {
                float f7 = (cx - centerX) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f7, a1, 1);
            }
        } else {
            float a2 = (f3 - f2) * f1;
            a2 -= p2 / 2.0F;
            a2 -= n2;
            a2 += f4;
            a2 *= 2.0F;
            if(cx <= centerX) {
                float f8 = (centerX - cx) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f8, a2, 3);
            } else {
                float f9 = (cx - centerX) * 2.0F;
                floatpoint = slicePoint(se, xCoord + cy, f9, a2, 2);
            }
        }
        return floatpoint;
    }

    static void layoutBars(RenderContext cn, Widget se, float xCoord, double yCoord, int numCategories)
            throws Exception {
        DataSet chartData = se.getChildren();
        chartData.getCount();
        ChartOptions2 yOptions = se.peekLeftBorder();
        ChartOptions2 xOptions = se.peekHeaderBorder();
        // Axis type 2 has its own label layout and skips the bar geometry entirely.
        if (xOptions.getAxisType() == 2) {
            layoutLabels(cn, se, xCoord, yCoord);
            return;
        }
        float barSpacing = se.getMinWidth() / 100.0F;
        float dataScale = se.getMaxWidth() / 100.0F;
        ArrayList labels = new ArrayList();
        {
            // On a log axis, maximum, minimum and origin are all converted the same way before the
            // ratio. With origin 0, range 0..10, scaled value 5 and plot height 200, the offset is
            // -100.
            double f4 = yOptions.getMaximum();
            if (yOptions.isLogarithmic())
                f4 = ArrayUtil.toLog(f4);
            double f5 = yOptions.getMinimum();
            if (yOptions.isLogarithmic())
                f5 = ArrayUtil.toLog(f5);
            double f6 = yCoord;
            if (yOptions.isLogarithmic())
                f6 = ArrayUtil.toLog(f6);
            boolean addOne = xOptions.isCrossBetween() || se.isFullscreen();
            // With cross-between or fullscreen each category owns a slot. Otherwise points sit on
            // slot edges, so 4 categories give 3 intervals. A single category keeps the divisor at
            // 1 rather than 0. Plot width 300 with 4 categories gives 75 per slot with addOne and
            // 100 without.
            int numRows = addOne ? numCategories : (numCategories == 1 ? numCategories : numCategories - 1);
            float f8 = se.getController().getPlotWidth() / numRows;
            // Bar width is the slot width times min width over max width plus one. A slot of 100
            // with 150 and 100 gives 100 * 1.5 / 2 = 75.
            float f9 = f8 * barSpacing / (dataScale + 1.0F);
            ArrayList entries = new ArrayList();
            List seriesList = chartData.getSeriesList();
            int angle = se.getAngle();
            // Angles outside 0 to 359 match neither branch, so no bars are laid out.
            if (angle >= 0 && angle < 90 || angle >= 180 && angle < 270) {
                for (int col = 0; col < seriesList.size(); col++) {
                    int s = seriesList.size() - 1 - col;
                    // For 180 to 269 this flip undoes the first, leaving series in forward order.
                    // A reversed series axis flips once more.
                    if (se.getAngle() >= 180 && se.getAngle() < 270)
                        s = seriesList.size() - 1 - s;
                    if (se.peekCenterBorder().isReversed())
                        s = seriesList.size() - 1 - s;
                    SheetContext series = (SheetContext) seriesList.get(s);
                    int seriesIndex = series.getIndex();
                    PointList points = series.getChartCollection();
                    for (int cat = 0; cat < numCategories; cat++) {
                        int catIndex = cat;
                        if (se.getAngle() >= 180 && se.getAngle() < 270)
                            catIndex = numCategories - 1 - catIndex;
                        float dx = (float) catIndex * f8;
                        float f18 = se.getController().getPlotLeft() + dx;
                        if (addOne)
                            f18 += f8 / 2.0F;
                        if (xOptions.isReversed())
                            catIndex = numCategories - 1 - catIndex;
                        ChartElement2 el = points.getPointAt(catIndex);
                        if (el == null || el.isEmpty()) {
                            // A null entry keeps the gap, so connectLabels sees the hole where the
                            // empty category is.
                            BlobBuffer.add(entries, null);
                            continue;
                        }
                        float f10 = (float) ((f6 - yOptions.scaleValue(el.getValue())) / (f4 - f5) * se.getController().getPlotHeight());
                        if (yOptions.isReversed())
                            f10 = -f10;
                        Object obj[] = new Object[2];
                        obj[0] = el;
                        obj[1] = computeBarEnds(cn, se, xCoord, f10, f18, f9, seriesIndex + 1, seriesList.size());
                        BlobBuffer.add(entries, obj);
                        // Angles 90 to 269 anchor the label on the second of the two bar ends; all
                        // others use the first.
                        boolean useFirst = !(se.getAngle() >= 90 && se.getAngle() < 270);
                        BlobBuffer.add(labels, new Object[] { seriesIndex, catIndex,
                            ((FloatPoint[]) obj[1])[useFirst ? 0 : 1] });
                    }

                    // Entries and labels are flushed after each series, so connections stay within
                    // one series and labels are placed series by series.
                    connectLabels(cn, se, entries);
                    entries.clear();
                    placeLabels(cn, se, labels);
                    labels.clear();
                }

            } else if (se.getAngle() >= 90 && se.getAngle() < 180 || se.getAngle() >= 270 && se.getAngle() < 360)
                for (int ser = 0; ser < seriesList.size(); ser++) {
                    int s = ser;
                    if (se.getAngle() >= 270 && se.getAngle() < 360)
                        s = seriesList.size() - 1 - s;
                    if (se.peekCenterBorder().isReversed())
                        s = seriesList.size() - 1 - s;
                    SheetContext series = (SheetContext) seriesList.get(s);
                    int seriesIndex = series.getIndex();
                    PointList points = series.getChartCollection();
                    for (int cat = 0; cat < numCategories; cat++) {
                        int catIndex = cat;
                        if (se.getAngle() >= 270 && se.getAngle() < 360)
                            catIndex = numCategories - 1 - catIndex;
                        float dx = (float) catIndex * f8;
                        float f18 = se.getController().getPlotLeft() + dx;
                        if (addOne)
                            f18 += f8 / 2.0F;
                        if (xOptions.isReversed())
                            catIndex = numCategories - 1 - catIndex;
                        ChartElement2 el = points.getPointAt(catIndex);
                        // In this orientation a missing or empty point leaves no entry, so its
                        // neighbours end up adjacent in the list.
                        if (el == null)
                            continue;
                        if (el.isEmpty()) {
                            continue;
                        }
                        float f10 = (float) ((f6 - yOptions.scaleValue(el.getValue())) / (f4 - f5) * se.getController().getPlotHeight());
                        if (yOptions.isReversed())
                            f10 = -f10;
                        Object obj[] = new Object[2];
                        obj[0] = el;
                        obj[1] = computeBarEnds(cn, se, xCoord, f10, f18, f9, seriesIndex + 1, seriesList.size());
                        BlobBuffer.add(entries, obj);
                        boolean useFirst = !(se.getAngle() >= 90 && se.getAngle() < 270);
                        BlobBuffer.add(labels, new Object[] { seriesIndex, catIndex,
                            ((FloatPoint[]) obj[1])[useFirst ? 0 : 1] });
                    }

                    connectLabels(cn, se, entries);
                    entries.clear();
                    placeLabels(cn, se, labels);
                    labels.clear();
                }

        }
    }

}
