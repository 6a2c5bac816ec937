package app.sheet;

import geom2.FloatPoint;
import geom2.IntRect;
import gfx.Canvas2;
import java.util.ArrayList;
import java.util.List;
import util.ListUtil;

/**
 * Static helpers that lay out bar and segment corner points, and draw point runs and leader lines.
 */
final class ChartLayout
{

    private static void drawBarGroup(RenderContext ctx, DataPoint point, ChartContext chartCtx, float start, float barSpacing, float spacing, float sliceParam, float barGap, float innerRatio, float outerRatio)
        throws Exception
    {
        FloatPoint[] foo = new FloatPoint[8];
        // the inner slots are only adjusted below, so every slot needs an instance first
        ArrayUtil.populate(foo);
        float center = chartCtx.getController().getCenter();
        FloatPoint.origin();
        // The ratios centre a narrower bar within its spacing, e.g. start 10, barSpacing 20 and
        // innerRatio 0.5 give innerPos 10 + 0.5*20/2 = 15.
        float innerPos = start + (1.0F - innerRatio) * barSpacing / 2.0F;
        float outerPos = start + (1.0F - outerRatio) * barSpacing / 2.0F;
        int slotOffset = 3;
        // Two passes fill the eight slots as rings. slotOffset is 3 and then 1, so outer corners
        // go into slots 0 and 3, then 1 and 2. Inner corners go into 4 and 7, then 5 and 6. Each
        // group of four therefore runs around the bar in order.
        for(int i = 0; i < 2; i++)
        {
            float height;
            float width;
            FloatPoint naughty;
            if(outerPos <= center)
            {
                // Height is twice the distance from the controller centre, so positions equally
                // far on either side get the same height. The side decides whether corner indices
                // 0/3 or 1/2 are used.
                height = (center - outerPos) * 2.0F;
                width = spacing * outerRatio;
                foo[i] = slicePoint(chartCtx, sliceParam, height, width, 0);
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, width, 3);
            } else
            {
                height = (outerPos - center) * 2.0F;
                width = spacing * outerRatio;
                foo[i] = slicePoint(chartCtx, sliceParam, height, width, 1);
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, width, 2);
            }
            if(innerPos <= center)
            {
                height = (center - innerPos) * 2.0F;
                width = spacing * innerRatio;
                naughty = slicePoint(chartCtx, sliceParam, height, width, 0);
                foo[i + 4].setXCoord(naughty.getXCoord());
                // Only the inner corners are shifted by barGap in y.
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                naughty = slicePoint(chartCtx, sliceParam, height, width, 3);
                foo[slotOffset + i + 4].setXCoord(naughty.getXCoord());
                foo[slotOffset + i + 4].setYCoord(naughty.getYCoord() + barGap);
            } else
            {
                height = (innerPos - center) * 2.0F;
                width = spacing * innerRatio;
                naughty = slicePoint(chartCtx, sliceParam, height, width, 1);
                foo[i + 4].setXCoord(naughty.getXCoord());
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                naughty = slicePoint(chartCtx, sliceParam, height, width, 2);
                foo[slotOffset + i + 4].setXCoord(naughty.getXCoord());
                foo[slotOffset + i + 4].setYCoord(naughty.getYCoord() + barGap);
            }
            outerPos += barSpacing * outerRatio;
            innerPos += barSpacing * innerRatio;
            slotOffset = 1;
        }

        // Outer corners go to children and inner ones to markers, each as a fresh copy, before
        // tileQuads receives the same array.
        ListUtil.add(point.children, new FloatPoint(foo[0].getXCoord(), foo[0].getYCoord()));
        ListUtil.add(point.children, new FloatPoint(foo[1].getXCoord(), foo[1].getYCoord()));
        ListUtil.add(point.children, new FloatPoint(foo[2].getXCoord(), foo[2].getYCoord()));
        ListUtil.add(point.children, new FloatPoint(foo[3].getXCoord(), foo[3].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[4].getXCoord(), foo[4].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[5].getXCoord(), foo[5].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[6].getXCoord(), foo[6].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[7].getXCoord(), foo[7].getYCoord()));
        tileQuads(ctx, chartCtx, point, foo, barGap);
    }

    private static void drawByStyle(RenderContext ctx, DataPoint point, ChartContext chartCtx, float barWidth, float barGap, float tileWidth, float tileOffset, float thickness, int index, int total)
        throws Exception
    {
        // Unlisted types, including 2, draw nothing. Arguments are passed by position, so barWidth
        // arrives as sliceParam, tileWidth as start and tileOffset as barSpacing in the callees.
        switch(point.getParentGroup().getBorderStyle().getType())
        {
        case 0:
            // The last argument is flat. With 1, innerPos equals start and the inner edge keeps
            // the outer spacing. With 0, innerPos moves half a spacing and both inner points share
            // one offset.
            drawOffsetSegments(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 1.0F);
            break;

        case 4:
            layoutSpokes(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 0.0F);
            break;

        default:
            break;

        case 1:
            drawOffsetSegments(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 0.0F);
            break;

        case 3:
            layoutSpokes(ctx, point, chartCtx, barWidth, barGap, tileWidth, tileOffset, thickness, index, total, 1.0F);
            break;
        }
    }

    private static void drawOffsetSegments(RenderContext ctx, DataPoint point, ChartContext chartCtx, float sliceParam, float barGap, float start, float barSpacing, float strokeWidth, int index, int total, float flat)
        throws Exception
    {
        // strokeWidth is a percentage of the max width here, e.g. maxWidth 200 and strokeWidth 5
        // give gap 10.
        float gap = chartCtx.getMaxWidth() * strokeWidth / 100.0F;
        FloatPoint[] foo = new FloatPoint[8];
        ArrayUtil.populate(foo);
        float center = chartCtx.getController().getCenter();
        AxisInfo axis = chartCtx.getAxis();
        float innerPos = start + (1.0F - flat) * barSpacing / 2.0F;
        float extent = chartCtx.getController().getExtent();
        float count = total;
        float step = extent / count;
        float half = count / 2.0F;
        // A reversed axis mirrors the slot, so index 1 of 4 becomes 4. flag1 is set only for the
        // first half on a non-reversed axis.
        float slotPos = axis.isReversed() ? total + 1 - index : index;
        boolean flag1;
        if(slotPos <= half && !axis.isReversed())
            flag1 = true;
        else
            flag1 = false;
        // Worked example: total 4 and extent 100 give step 25 and half 2. With index 1, gap 10 and
        // strokeWidth 5, offset is ((1-2)*25 - 5 - 5)*2 = -70, which flag1 turns into current 70.
        float offset = ((slotPos - half) * step - gap / 2.0F - strokeWidth) * 2.0F;
        float current;
        int farSide;
        int nearSide;
        if(flag1)
        {
            current = -offset;
            farSide = 1;
            nearSide = 0;
        } else
        {
            current = offset;
            farSide = 2;
            nearSide = 3;
        }
        FloatPoint.origin();
        int slotOffset = 3;
        for(int i = 0; i < 2; i++)
        {
            float height;
            float doubled;
            FloatPoint naughty;
            if(start <= center)
            {
                height = (center - start) * 2.0F;
                foo[i] = slicePoint(chartCtx, sliceParam, height, current, nearSide);
                doubled = strokeWidth * 2.0F;
                // The second outer point is two stroke widths from the first: subtracted when
                // flag1 is set, added otherwise.
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, flag1 ? current - doubled : current + doubled, nearSide);
            } else
            {
                height = (start - center) * 2.0F;
                foo[i] = slicePoint(chartCtx, sliceParam, height, current, farSide);
                doubled = strokeWidth * 2.0F;
                foo[i + slotOffset] = slicePoint(chartCtx, sliceParam, height, flag1 ? current - doubled : current + doubled, farSide);
            }
            float innerOffset;
            if(flag1)
                innerOffset = -offset;
            else
                innerOffset = offset;
            if(innerPos <= center)
            {
                height = (center - innerPos) * 2.0F;
                current = offset;
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), nearSide);
                foo[i + 4].setXCoord(naughty.getXCoord());
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                // Only flat 1 spreads the two inner points apart; with flat 0 both use the same
                // offset.
                if(flat == 1.0F)
                {
                    if(flag1)
                        innerOffset -= strokeWidth * 2.0F;
                    else
                        innerOffset += strokeWidth * 2.0F;
                }
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), nearSide);
                foo[i + slotOffset + 4].setXCoord(naughty.getXCoord());
                foo[i + slotOffset + 4].setYCoord(naughty.getYCoord() + barGap);
            } else
            {
                current = offset;
                height = (innerPos - center) * 2.0F;
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), farSide);
                foo[i + 4].setXCoord(naughty.getXCoord());
                foo[i + 4].setYCoord(naughty.getYCoord() + barGap);
                if(flat == 1.0F)
                {
                    if(flag1)
                        innerOffset -= strokeWidth * 2.0F;
                    else
                        innerOffset += strokeWidth * 2.0F;
                }
                naughty = slicePoint(chartCtx, sliceParam, height, offsetPosition(innerOffset, flag1, strokeWidth, flat), farSide);
                foo[i + slotOffset + 4].setXCoord(naughty.getXCoord());
                foo[i + slotOffset + 4].setYCoord(naughty.getYCoord() + barGap);
            }
            start += barSpacing;
            innerPos += barSpacing * flat;
            // current ends each pass with the value it started with, so both passes use the same
            // width. Only start and innerPos move.
            offset = current;
            if(flag1)
                current = -offset;
            slotOffset = 1;
        }

        ListUtil.add(point.children, new FloatPoint(foo[0].getXCoord(), foo[0].getYCoord()));
        ListUtil.add(point.children, new FloatPoint(foo[1].getXCoord(), foo[1].getYCoord()));
        ListUtil.add(point.children, new FloatPoint(foo[2].getXCoord(), foo[2].getYCoord()));
        ListUtil.add(point.children, new FloatPoint(foo[3].getXCoord(), foo[3].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[4].getXCoord(), foo[4].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[5].getXCoord(), foo[5].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[6].getXCoord(), foo[6].getYCoord()));
        ListUtil.add(point.markers, new FloatPoint(foo[7].getXCoord(), foo[7].getYCoord()));
        tileQuads(ctx, chartCtx, point, foo, barGap);
    }

    private static void drawSeriesGroup(RenderContext dc, PointList2 group, FloatPoint p[], float f, int i, int j, ArrayList e)
    {
        int k = 0;
        // Walks data indices after i up to j, skipping excluded ones and those past the group. k
        // counts drawn points and picks the segment of p for each one; once k reaches the last
        // point of p, nothing more is drawn.
        for(int l = i + 1; l <= j; l++)
        {
            if(e.contains(l) || l >= group.getCount())
                continue;
            DataPoint c = group.getPointAt(l);
            if(c != null)
            {
                Canvas2 dcolor = StrokeRenderer.createStrokeStyle(c.getStyleHelper());
                try
                {
                    if(k < p.length - 1)
                        if(p.length <= 2)
                            dc.drawShapeRun(dcolor, p);
                        else
                            dc.drawShapeBatch(dcolor, p, k, 1, f);
                }
                finally
                {
                    // The style is released even when drawing throws.
                    if(dcolor != null)
                        dcolor.release();
                }
                k++;
            }
        }

    }

    private static void drawPointRuns(RenderContext dc, Canvas2 color, List pathPoints, IntRect rect, int i, int j, 
            ArrayList e, SheetContext ctx)
    {
        // Short paths are drawn whole, with no bounds splitting.
        if(pathPoints.size() < 3)
        {
            FloatPoint[] points = toPointArray(pathPoints);
            if(!ctx.hasSeriesGroup())
            {
                if(points.length <= 2)
                    dc.drawShapeRun(color, points);
                else
                    dc.drawPolygonBatch(color, points, 0.5F);
            } else
            {
                drawSeriesGroup(dc, ctx.getChartCollection(), points, 0.5F, i, j, e);
            }
        } else
        {
            ArrayList subPoints = new ArrayList();
            // k tracks the data index of the current point and i the index where the current run
            // starts. Both feed drawSeriesGroup so segments line up with their data points.
            int k = i;
            int outsideRun = 0;
            int insideRun = 0;
            for(int pos = 0; pos < pathPoints.size(); pos++)
            {
                FloatPoint point = (FloatPoint)pathPoints.get(pos);
                ListUtil.add(subPoints, point);
                if(subPoints.size() != 1)
                {
                    // skip indices that are excluded
                    do
                        k++;
                    while(e.contains(k));
                } else
                {
                    i = k;
                }
                if(subPoints.size() >= 3)
                {
                    // The bounds check runs only when the new slope is at least 2 and its rise is
                    // at least 8 times the previous rise in the same direction, e.g. rises of 1
                    // then 10. A skipped point leaves the run flags unchanged. NaN results fail
                    // both comparisons, so such points are checked.
                    FloatPoint pointN = (FloatPoint)subPoints.get(subPoints.size() - 3);
                    FloatPoint pointNplus1 = (FloatPoint)subPoints.get(subPoints.size() - 2);
                    float slope1 = (pointNplus1.getYCoord() - pointN.getYCoord()) / (pointNplus1.getXCoord() - pointN.getXCoord());
                    float slope2 = (point.getYCoord() - pointNplus1.getYCoord()) / (point.getXCoord() - pointNplus1.getXCoord());
                    float diffN = pointNplus1.getYCoord() - pointN.getYCoord();
                    float diffNplus1 = point.getYCoord() - pointNplus1.getYCoord();
                    Math.abs(Math.abs(slope2) - Math.abs(slope1));
                    // only a steep jump gets the bounds check
                    if(Math.abs(slope2) < 2.0F || diffNplus1 / diffN < 8F)
                        continue;
                }
                boolean flag1 = StrokeRenderer.isPointOutsideRect(point, rect);
                if(flag1)
                {
                    if(insideRun != 0)
                    {
                        // split indexes the point just before the one that left the rect.
                        int split = subPoints.size() - 1 - 1;
                        while(true)
                        {
                            // Following outside points are pulled into this run. The pos-- makes
                            // the outer loop resume at the first point back inside.
                            pos++;
                            if(pos >= pathPoints.size())
                                break;
                            FloatPoint p = (FloatPoint)pathPoints.get(pos);
                            if(!StrokeRenderer.isPointOutsideRect(p, rect))
                                break;
                            ListUtil.add(subPoints, p);
                        }
                        pos--;
                        if(subPoints.size() != 2 && split != 0)
                        {
                            if(subPoints.size() > 2)
                            {
                                // Both halves include the split point, so the normally drawn part
                                // and the scaled part meet there.
                                FloatPoint[] pointsToScale = subPointArray(subPoints, 0, split);
                                if(!ctx.hasSeriesGroup())
                                {
                                    if(pointsToScale.length <= 2)
                                        dc.drawShapeRun(color, pointsToScale);
                                    else
                                        dc.drawPolygonBatch(color, pointsToScale, 0.5F);
                                } else
                                {
                                    drawSeriesGroup(dc, ctx.getChartCollection(), pointsToScale, 0.5F, i, i + split, e);
                                }
                                drawScaledPoints(dc, color, subPointArray(subPoints, split, subPoints.size() - 1), 0.3F, split + i, k, e, ctx);
                                // Each restart keeps the current point as the first of the next
                                // run, so consecutive runs stay joined.
                                subPoints.clear();
                                ListUtil.add(subPoints, point);
                                i = k;
                                insideRun = 0;
                                outsideRun = 0;
                            }
                        } else
                        {
                            drawScaledPoints(dc, color, toPointArray(subPoints), 0.3F, i, k, e, ctx);
                            subPoints.clear();
                            ListUtil.add(subPoints, point);
                            i = k;
                            insideRun = 0;
                            outsideRun = 0;
                        }
                    }
                } else
                if(outsideRun != 0)
                {
                    FloatPoint[] pointsToScale = toPointArray(subPoints);
                    // Runs that touched an outside point go through drawScaledPoints with
                    // tolerance 0.3. Runs fully inside use 0.5.
                    drawScaledPoints(dc, color, pointsToScale, 0.3F, i, k, e, ctx);
                    subPoints.clear();
                    ListUtil.add(subPoints, point);
                    i = k;
                    insideRun = 0;
                    outsideRun = 0;
                }
                if(flag1)
                    outsideRun = 1;
                else
                    insideRun = 1;
            }

            if(subPoints.size() > 1)
            {
                FloatPoint[] pointsToDraw = toPointArray(subPoints);
                // A run that ends outside the rect still takes the scaled path.
                if(outsideRun != 0)
                    drawScaledPoints(dc, color, pointsToDraw, 0.3F, i, k, e, ctx);
                else
                if(!ctx.hasSeriesGroup())
                {
                    if(pointsToDraw.length <= 2)
                        dc.drawShapeRun(color, pointsToDraw);
                    else
                        dc.drawPolygonBatch(color, pointsToDraw, 0.5F);
                } else
                {
                    drawSeriesGroup(dc, ctx.getChartCollection(), pointsToDraw, 0.5F, i, k, e);
                }
            }
        }
    }

    private static void drawScaledPoints(RenderContext dc, Canvas2 dcolor, FloatPoint points[], float p, int i, int j, ArrayList e, SheetContext ctx)
    {
        // With no points, the extents stay 0.
        float xMin = 0.0F;
        float xMax = 0.0F;
        float yMin = 0.0F;
        float yMax = 0.0F;
        for(int i1 = 0; i1 < points.length; i1++)
            if(i1 == 0)
            {
                xMax = points[i1].getXCoord();
                yMax = points[i1].getYCoord();
                yMin = yMax;
                xMin = xMax;
            } else
            {
                if(points[i1].getXCoord() < xMin)
                    xMin = points[i1].getXCoord();
                if(points[i1].getXCoord() > xMax)
                    xMax = points[i1].getXCoord();
                if(points[i1].getYCoord() < yMin)
                    yMin = points[i1].getYCoord();
                if(points[i1].getYCoord() > yMax)
                    yMax = points[i1].getYCoord();
            }

        // If digits comes out as 6, p is scaled by 10^(4-6), so 0.3 becomes 0.003.
        int xDigits = ArrayUtil.digitCount(xMax - xMin);
        int digits = ArrayUtil.digitCount(yMax - yMin);
        if(xDigits > digits)
            digits = xDigits;
        // large extents get a proportionally smaller tolerance
        if(digits > 4)
            p *= (float)Math.pow(10D, 4 - digits);
        if(!ctx.hasSeriesGroup())
            if(points.length <= 2)
                dc.drawShapeRun(dcolor, points);
            else
                dc.drawPolygonBatch(dcolor, points, p);
        else
            drawSeriesGroup(dc, ctx.getChartCollection(), points, p, i, j, e);
    }

    private static void drawLeaderLines(RenderContext dc, FloatPoint points[], DataPoint d, IntRect rect)
    {
        // This branch needs at least two points; a short path is drawn as one clamped line.
        if(points.length < 3)
        {
            FloatPoint foo = points[0];
            FloatPoint bar = points[1];
            FloatPoint p1[] = {
                foo
            };
            FloatPoint p2[] = {
                bar
            };
            // The one-element arrays act as holders, and the line is drawn from whatever
            // clampToRect leaves in slot 0.
            clampToRect(rect, p1, p2);
            StrokeRenderer.drawStrokedLine(dc, p1[0], p2[0], d.getStyleHelper());
        } else
        {
            // Wrapped so removeDuplicatePoints can replace the array. It always leaves at least
            // two points, so points[1] exists.
            FloatPoint pointArrays[][] = {
                points
            };
            removeDuplicatePoints(pointArrays);
            points = pointArrays[0];
            ArrayList subPoints = new ArrayList();
            FloatPoint pointN = points[0];
            FloatPoint pointNplus1 = points[1];
            ListUtil.add(subPoints, pointN);
            ListUtil.add(subPoints, pointNplus1);
            for(int i = 2; i < points.length; i++)
            {
                FloatPoint pointNplus2 = points[i];
                double ang = angleBetween(pointN, pointNplus1, pointNplus2);
                // Converts radians to degrees.
                ang = (ang * 180D) / 3.1415926535897931D;
                // a sharp bend starts a new leader
                if(ang < 30.0)
                {
                    drawLeader(dc, subPoints, d);
                    // The bending segment is also drawn on its own, and the next run still starts
                    // with that same segment.
                    StrokeRenderer.drawStrokedLine(dc, pointNplus1, pointNplus2, d.getStyleHelper());
                    subPoints.clear();
                    ListUtil.add(subPoints, pointNplus1);
                }
                ListUtil.add(subPoints, pointNplus2);
                pointN = pointNplus1;
                pointNplus1 = pointNplus2;
            }

            if(subPoints.size() > 1)
                drawLeader(dc, subPoints, d);
        }
    }

    /**
     * Drops each point that lies within 1 unit on both axes of the last kept point, but never goes
     * below two points. E.g. (10,10),(10.5,10.4),(20,20),(20.2,20) becomes (10,10),(20,20).
     * Removed slots are set to the origin and left out by the isZero filter when compacting.
     */
    private static void removeDuplicatePoints(FloatPoint points[][])
    {
        FloatPoint foo = FloatPoint.origin();
        if(points[0].length > 0)
            foo = points[0][0];
        int i = 0;
        for(int j = 1; j < points[0].length; j++)
        {
            FloatPoint bar = points[0][j];
            if(points[0].length - i <= 2)
                break;
            if(Math.abs(foo.getXCoord() - bar.getXCoord()) < 1F && Math.abs(foo.getYCoord() - bar.getYCoord()) < 1F)
            {
                points[0][j] = FloatPoint.origin();
                i++;
            } else
            {
                foo = points[0][j];
            }
        }

        if(i > 0)
        {
            FloatPoint p[] = new FloatPoint[points[0].length - i];
            int k = 0;
            for(int l = 0; l < points[0].length; l++)
                if(!points[0][l].isZero())
                    p[k++] = points[0][l];

            points[0] = p;
        }
    }

    private static boolean clipToBounds(int pointSize, IntRect rect, float x1[], float y1[], float x2[], float y2[])
    {
        // The margin is 1.5 point sizes, e.g. pointSize 4 gives 6.
        float offset = pointSize * 1.5F;
        // Returns false only when both ends lie beyond the same edge by at least the margin.
        if(x1[0] + offset <= rect.getXPos() && x2[0] + offset <= rect.getXPos() || x1[0] - offset >= rect.getRight() && x2[0] - offset >= rect.getRight())
            return false;
        if(y1[0] + offset <= rect.getYPos() && y2[0] + offset <= rect.getYPos() || y1[0] - offset >= rect.getBottom() && y2[0] - offset >= rect.getBottom())
            return false;
        // Otherwise each coordinate is clamped on its own to the margin outside the rect. For
        // example, x1 of -20 against a left edge of 0 becomes -6. This can change the segment's
        // direction.
        if(x1[0] + offset < rect.getXPos())
            x1[0] = rect.getXPos() - offset;
        if(x1[0] - offset > rect.getRight())
            x1[0] = rect.getRight() + offset;
        if(x2[0] + offset < rect.getXPos())
            x2[0] = rect.getXPos() - offset;
        if(x2[0] - offset > rect.getRight())
            x2[0] = rect.getRight() + offset;
        if(y1[0] + offset < rect.getYPos())
            y1[0] = rect.getYPos() - offset;
        if(y1[0] - offset > rect.getBottom())
            y1[0] = rect.getBottom() + offset;
        if(y2[0] + offset < rect.getYPos())
            y2[0] = rect.getYPos() - offset;
        if(y2[0] - offset > rect.getBottom())
            y2[0] = rect.getBottom() + offset;
        return true;
    }

    /**
     * Hidden points are out; otherwise the point is in range when bottomY <= position <= topY,
     * both inclusive. A NaN position passes both checks.
     */
    private static boolean isInRange(DataPoint c, double topY, double bottomY)
    {
        if(c.isHidden())
            return false;
        if(c.getPosition() > topY)
            return false;
        return !(c.getPosition() < bottomY);
    }

    private static FloatPoint[] toPointArray(List path)
    {
        FloatPoint[] pointsToDraw = new FloatPoint[path.size()];
        ArrayUtil.populate(pointsToDraw);
        for(int i = 0; i < path.size(); i++)
            pointsToDraw[i] = (FloatPoint)path.get(i);

        return pointsToDraw;
    }

    private static FloatPoint[] subPointArray(List path, int startIndex, int endIndex)
    {
        // Both ends are inclusive: start 2 and end 5 give 4 points.
        FloatPoint[] pointsToDraw = new FloatPoint[(endIndex - startIndex) + 1];
        ArrayUtil.populate(pointsToDraw);
        for(int i = startIndex; i <= endIndex; i++)
            pointsToDraw[i - startIndex] = (FloatPoint)path.get(i);

        return pointsToDraw;
    }

}
