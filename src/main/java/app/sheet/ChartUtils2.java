/*
 * Static helpers for chart drawing: they resolve text-format colours from a Board's listener
 * chart, drop axis values and their data rows that fall outside an axis limit, compute error-bar
 * extents on linear or log axes, stroke error bars clipped to a plot rectangle, and lay out eight
 * corner points for a bar. selectPenStyle and styleOf share one colour resolution, against the
 * listener chart and the workbook from peekThirdAxis. pruneOutOfRange relies on trimRowsFrom to
 * cut data rows at the same index as each removed value. computeStep sizes the caps that
 * drawPoints draws at the bar ends.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.IntRect;
import java.util.ArrayList;

final class ChartUtils2 {

    /**
     * Half-width in pixels of an error-bar cap, taken from the scheduler's line width: widths up
     * to 2 give 3, widths up to 4 give the width plus one, truncated (3.5 gives 4), and wider
     * lines give the truncated width (6.7 gives 6).
     */
    private static int computeStep(ErrorBar line) {
        if (line.getScheduler().getLineWidth() <= 2) {
            return 3;
        }
        double lineWidth = line.getScheduler().getLineWidth();
        double lineWidthStep = line.getScheduler().getLineWidth();

        if (lineWidth <= 4) {
            return (int) (lineWidthStep + 1.0);
        }
        return (int) lineWidthStep;
    }

    /**
     * A colour is resolved only in special mode A, where the entry type picks the text format that
     * supplies minorStyle.color: 8 axis, 9 legend, 12 header, 16 title, 11 tick and 10 data. Any
     * other type, a format that resolves to null, or mode A being off gives ArgbColor.empty().
     */
    static ArgbColor selectPenStyle(Board context, TextElement2 entry) {
        if (context.isSpecialModeA()) {
            Chart chart = context.getListener();
            Workbook wb = context.getListener().getSheet().peekThirdAxis();
            switch (entry.getType()) {
                case 8:
                    DefaultTextFormat tf = context.getListener().getTextHelper().getAxisFormat().getResolved();
                    if (tf == null) {
                        return ArgbColor.empty();
                    }
                    return tf.minorStyle.color.resolveFor(wb, chart);

                case 9:
                    tf = context.getListener().getTextHelper().getLegendFormat().getResolved();
                    if (tf == null) {
                        return ArgbColor.empty();
                    }
                    return tf.minorStyle.color.resolveFor(wb, chart);

                case 12:
                    tf = context.getListener().getTextHelper().getHeaderFormat().getResolved();
                    if (tf == null) {
                        return ArgbColor.empty();
                    }
                    return tf.minorStyle.color.resolveFor(wb, chart);

                case 16:
                    tf = context.getListener().getTextHelper().getTitleFormat().getResolved();
                    if (tf == null) {
                        return ArgbColor.empty();
                    }
                    return tf.minorStyle.color.resolveFor(wb, chart);

                case 11:
                    tf = context.getListener().getTextHelper().getTickFormat().getResolved();
                    if (tf == null) {
                        return ArgbColor.empty();
                    }
                    return tf.minorStyle.color.resolveFor(wb, chart);

                case 10:
                    tf = context.getListener().getTextHelper().getDataFormat().getResolved();
                    if (tf == null) {
                        return ArgbColor.empty();
                    }
                    return tf.minorStyle.color.resolveFor(wb, chart);
            }
        }

        return ArgbColor.empty();
    }

    /**
     * Same colour resolution as selectPenStyle, but for a format the caller already holds; a null
     * format gives the empty colour.
     */
    static ArgbColor styleOf(Board context, DefaultTextFormat textStyle) {
        if (textStyle == null) {
            return ArgbColor.empty();
        }
        Chart chart = context.getListener();
        Workbook wb = context.getListener().getSheet().peekThirdAxis();
        return textStyle.minorStyle.color.resolveFor(wb, chart);
    }

    /**
     * For every block that is not ducking, calls truncate(startIndex) on its children, but only
     * when the list holds more than startIndex + 1 entries; ducking blocks and shorter lists are
     * left alone.
     */
    private static void trimRowsFrom(ChartData data, int startIndex) throws Exception {
        for (int i = 0; i < data.getCount(); i++) {
            Block b = data.getBlock(i);
            if (!b.isDucking()) {
                ListBase items = b.getChildren();

                if ((items.getCount() - 1) > startIndex) {
                    items.truncate(startIndex);
                }
            }
        }
    }

    static void pruneOutOfRange(AxisModel axis, ArrayList values,
                                ChartData data) throws Exception {
        if (axis.getAxisType() != 2) {
            return;
        }

        if (values.size() <= 0) {
            return;
        }

        if (data.getCount() <= 0) {
            return;
        }

        if (!axis.isFlagI() || !axis.isFlagH()) {
            if (ValueRanges.isRangeApplicable(axis)) {
                for (int i = 0; i < values.size(); i++) {
                    // Each value is normalized against the axis context unit before it is compared
                    // with the limits.
                    double val = ValueRanges.normalize(((FormulaValue) values.get(i)).getValue(),
                            axis.getContext().getUnit());

                    if (!axis.isFlagI()) {
                        if (val > axis.getTextValue()) {
                            // Rows are trimmed from index i in every block before the value is
                            // removed, then i steps back so the element that shifted into slot i
                            // is checked next. Example: values [1, 9, 2] with an upper limit of 5
                            // drop 9 at i = 1, and 2 is then tested at i = 1.
                            trimRowsFrom(data, i);
                            values.remove(i);
                            i--;
                        }
                    }
                    if (!axis.isFlagH()) {
                        if (val < axis.getRangeValue()) {
                            trimRowsFrom(data, i);
                            values.remove(i);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the error extent for one point into lower[0] and upper[0], with series.getIndex
     * picking the mode. Mode 0 takes per-point amounts from getValues and getExtras, using 0 when
     * index is past a list's end; mode 1 uses a fixed getValue; mode 2 uses getValue percent of
     * the base; mode 4 uses standardError(block, refLimit). Any other mode leaves both arrays
     * unchanged.
     */
    static void computeBounds(AxisModel axis, ErrorBar series,
                              double baseValue, int index,
                              ContourGroup block, int refLimit,
                              double[] lower, double[] upper) {
        // On a log axis the offsets are applied to powScale(baseValue) and the results go back
        // through unscale, so lower and upper come out as converted axis values rather than raw
        // amounts.
        if (axis.isLogScale()) {
            double baseScale = axis.powScale(baseValue);

            switch (series.getIndex()) {
                case 0:
                    lower[0] = (series.getValues().size() > index) ? series
                            .asNumber(series.getValues().get(index)) : 0.0;
                    upper[0] = (series.getExtras().size() > index) ? series
                            .asNumber(series.getExtras().get(index)) : 0.0;
                    lower[0] = axis.unscale(baseScale - lower[0]);
                    upper[0] = axis.unscale(baseScale + upper[0]);
                    break;

                case 1:
                    lower[0] = axis.unscale(baseScale - series.getValue());
                    upper[0] = axis.unscale(baseScale + series.getValue());
                    break;

                case 2:
                    // Percent mode takes the percentage of the scaled base: baseScale 2 with value
                    // 10 gives val 0.2, so the bounds are unscale(1.8) and unscale(2.2).
                    double val = baseScale * series.getValue() / 100.0;
                    lower[0] = axis.unscale(baseScale - val);
                    upper[0] = axis.unscale(baseScale + val);
                    break;

                case 4:
                    val = series.standardError(block, refLimit);
                    lower[0] = axis.unscale(baseScale - val);
                    upper[0] = axis.unscale(baseScale + val);
                    break;
            }

            // An infinite unscale result falls back to baseValue, so that side collapses onto the
            // point.
            if (Double.isInfinite(lower[0])) {
                lower[0] = baseValue;
            }
            if (Double.isInfinite(upper[0])) {
                upper[0] = baseValue;
            }
        } else {
            // On a linear axis the results stay amounts relative to baseValue; for example, mode 2
            // with value 10 and baseValue 50 gives 5 for both sides.
            switch (series.getIndex()) {
                case 0:
                    lower[0] = (series.getValues().size() > index) ? series
                            .asNumber(series.getValues().get(index)) : 0.0;
                    upper[0] = (series.getExtras().size() > index) ? series
                            .asNumber(series.getExtras().get(index)) : 0.0;
                    break;
                case 1:
                    lower[0] = upper[0] = series.getValue();
                    break;

                case 2:
                    lower[0] = upper[0] = series.getValue() * baseValue / 100.0;
                    break;

                case 4:
                    lower[0] = upper[0] = series.standardError(block, refLimit);
                    break;
            }
        }
    }

    /**
     * Strokes the error bars of every point in lineSeries, clipped to bounds. Nothing is drawn for
     * an empty bounds rectangle or a null series, and selectPrimaryDataSource runs before the
     * points are read. Each Anchor's x is the extent of the top side and its y the extent of the
     * bottom side.
     */
    static void drawPoints(RenderContext graphics, ErrorBar lineSeries, int flags, IntRect bounds) {
        if (ArrayUtil.isEmptyRect(bounds.toRect())) {
            return;
        }
        if (lineSeries == null) {
            return;
        }
        lineSeries.selectPrimaryDataSource();
        for (int i = 0; i < lineSeries.points.size(); i++) {
            Anchor point = (Anchor) lineSeries.points
                    .get(i);
            FloatPoint p = point.position;
            float eHtop = point.x;
            float eHbottom = point.y;

            // Points with a NaN extent or a zero position are skipped, and getCount() == 2 draws
            // nothing. Otherwise count 0 draws both sides, 3 only the bottom side and 1 only the
            // top side.
            if (!Float.isNaN(eHtop) && !Float.isNaN(eHbottom) && !p.isZero()
                    && lineSeries.getCount() != 2) {
                int cropPixel = computeStep(lineSeries);
                boolean horiz = lineSeries.isFlagged();

                // When ValueRanges.isSkipped(flags) holds, horiz is forced off, so the bars are
                // laid out by the else branch whatever isFlagged returns.
                if (ValueRanges.isSkipped(flags)) {
                    horiz = false;
                }

                // clamped start point; the point itself stays unchanged
                float x1 = p.getXCoord();
                float y1 = p.getYCoord();

                if (horiz) {
                    // In horiz mode each bar runs along y at the point's x: a point outside the
                    // left/right bounds is skipped entirely, while the start y is clamped into the
                    // top/bottom range.
                    if ((x1 < bounds.getLeft())
                            || (x1 > bounds.getRight())) {
                        continue;
                    }

                    if (y1 < bounds.getTop()) {
                        y1 = bounds.getTop();
                    }

                    if (y1 > bounds.getBottom()) {
                        y1 = bounds.getBottom();
                    }

                    if ((lineSeries.getCount() == 0)
                            || (lineSeries.getCount() == 3)) {
                        float x2 = p.getXCoord();
                        float y2 = p.getYCoord() - eHbottom;

                        // The end is clamped too, so the stem stays inside bounds. Example: y 50,
                        // eHbottom 30 and top 40 give y2 20, clamped to 40; the cap at 20 is then
                        // not drawn because its unclamped position lies outside bounds.
                        if (y2 < bounds.getTop()) {
                            y2 = bounds.getTop();
                        }

                        if (y2 > bounds.getBottom()) {
                            y2 = bounds.getBottom();
                        }

                        // A zero extent draws no stem, but the check below can still draw a cap at
                        // the point itself.
                        if (eHbottom != 0.0F) {
                            StrokeRenderer.drawStrokedRect(graphics, x1, y1, x2, y2, lineSeries.getScheduler());
                        }

                        if (lineSeries.isVisible()
                                && ((p.getYCoord() - eHbottom) >= bounds.getTop())
                                && ((p.getYCoord() - eHbottom) <= bounds.getBottom())) {
                            StrokeRenderer.drawStrokedRect(graphics, p.getXCoord()
                                    - cropPixel, p.getYCoord() - eHbottom,
                                    p.getXCoord() + cropPixel, p.getYCoord()
                                            - eHbottom, lineSeries.getScheduler());
                        }
                    }

                    // The top side mirrors the bottom one, using y + eHtop.
                    if ((lineSeries.getCount() == 0)
                            || (lineSeries.getCount() == 1)) {
                        float x2 = p.getXCoord();
                        float y2 = p.getYCoord() + eHtop;

                        if (y2 < bounds.getTop()) {
                            y2 = bounds.getTop();
                        }

                        if (y2 > bounds.getBottom()) {
                            y2 = bounds.getBottom();
                        }

                        if (eHtop != 0.0F) {
                            StrokeRenderer.drawStrokedRect(graphics, x1, y1, x2, y2, lineSeries.getScheduler());
                        }

                        if (lineSeries.isVisible()
                                && ((p.getYCoord() + eHtop) >= bounds.getTop())
                                && ((p.getYCoord() + eHtop) <= bounds.getBottom())) {
                            StrokeRenderer.drawStrokedRect(graphics, p.getXCoord()
                                    - cropPixel, p.getYCoord() + eHtop,
                                    p.getXCoord() + cropPixel, p.getYCoord()
                                            + eHtop, lineSeries.getScheduler());
                        }
                    }
                } else {
                    // In this layout the roles swap: x is clamped into left/right, and a point
                    // outside top/bottom is skipped. The bottom side extends to x + eHbottom and
                    // the top side to x - eHtop.
                    if (x1 < bounds.getLeft()) {
                        x1 = bounds.getLeft();
                    }

                    if (x1 > bounds.getRight()) {
                        x1 = bounds.getRight();
                    }

                    if ((y1 < bounds.getTop()) || (y1 > bounds.getBottom())) {
                        continue;
                    }

                    if ((lineSeries.getCount() == 0)
                            || (lineSeries.getCount() == 3)) {
                        float x2 = p.getXCoord() + eHbottom;
                        float y2 = p.getYCoord();

                        if (x2 < bounds.getLeft()) {
                            x2 = bounds.getLeft();
                        }

                        if (x2 > bounds.getRight()) {
                            x2 = bounds.getRight();
                        }

                        if (eHbottom != 0.0F) {
                            StrokeRenderer.drawStrokedRect(graphics, x1, y1, x2, y2, lineSeries.getScheduler());
                        }

                        if (lineSeries.isVisible()
                                && ((p.getXCoord() + eHbottom) >= bounds
                                .getLeft())
                                && ((p.getXCoord() + eHbottom) <= bounds
                                .getRight())) {
                            StrokeRenderer.drawStrokedRect(graphics, p.getXCoord()
                                            + eHbottom, p.getYCoord() - cropPixel,
                                    p.getXCoord() + eHbottom, p.getYCoord()
                                            + cropPixel, lineSeries.getScheduler());
                        }
                    }

                    if ((lineSeries.getCount() == 0)
                            || (lineSeries.getCount() == 1)) {
                        float x2 = p.getXCoord() - eHtop;
                        float y2 = p.getYCoord();

                        if (x2 < bounds.getLeft()) {
                            x2 = bounds.getLeft();
                        }

                        if (x2 > bounds.getRight()) {
                            x2 = bounds.getRight();
                        }

                        if (eHtop != 0.0F) {
                            StrokeRenderer.drawStrokedRect(graphics, x1, y1, x2, y2, lineSeries.getScheduler());
                        }

                        if (lineSeries.isVisible()
                                && ((p.getXCoord() - eHtop) >= bounds.getLeft())
                                && ((p.getXCoord() - eHtop) <= bounds.getRight())) {
                            StrokeRenderer.drawStrokedRect(graphics, p.getXCoord()
                                            - eHtop, p.getYCoord() - cropPixel,
                                    p.getXCoord() - eHtop, p.getYCoord()
                                            + cropPixel, lineSeries.getScheduler());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds eight corner points around the bar state's origin (getOriginX, getExtent). Slots 0 to
     * 3 form one face, spread along x by thickness and vLen and along y by vWid, and slots 4 to 7
     * repeat their x values lowered by getSpacing. ArrayUtil.populate must fill every slot, since
     * each one is set below.
     */
    static FloatPoint[] layoutCorners(Board context) {
        // vLen treats paddingValue modulo 180 as degrees, while vWid uses padding2 directly.
        // Example: scale 10 with paddingValue 30 gives vLen = 10 * sin 30° = 5.
        float vLen = context.getHorizontalBarState().getScale()
                * (float) Math.sin(((context.getPaddingValue() % 180) * Math.PI) / 180.0);
        float vWid = context.getHorizontalBarState().getScale()
                * (float) Math.sin(((context.getPadding2()) * Math.PI) / 180.0);
        FloatPoint[] quad = new FloatPoint[8];
        ArrayUtil.populate(quad);

        float ox = context.getHorizontalBarState().getOriginX();
        float oy = context.getHorizontalBarState().getExtent();
        FloatPoint bp = new FloatPoint(ox, oy);

        // Both branches centre the face on ox, but below 180 the slant goes toward +x and
        // otherwise toward -x. Example: ox 100, thickness 20 and vLen 5 give x 87.5, 107.5, 112.5,
        // 92.5; paddingValue 210 (vLen still 5) gives 92.5, 112.5, 107.5, 87.5.
        if (context.getPaddingValue() < 180) {
            quad[0].setXCoord(bp.getXCoord()
                    - ((context.getHorizontalBarState().getThickness() + vLen) / 2));
            quad[1].setXCoord(quad[0].getXCoord()
                    + context.getHorizontalBarState().getThickness());
            quad[2].setXCoord(quad[1].getXCoord() + vLen);
            quad[3].setXCoord(quad[0].getXCoord() + vLen);
        } else {
            quad[0].setXCoord(bp.getXCoord()
                    - ((context.getHorizontalBarState().getThickness() - vLen) / 2));
            quad[1].setXCoord(quad[0].getXCoord()
                    + context.getHorizontalBarState().getThickness());
            quad[2].setXCoord(quad[1].getXCoord() - vLen);
            quad[3].setXCoord(quad[0].getXCoord() - vLen);
        }

        // Corners 0 and 1 sit at oy + vWid/2, and corners 2 and 3 at oy - vWid/2.
        quad[0].setYCoord(bp.getYCoord() + (vWid / 2));
        quad[1].setYCoord(quad[0].getYCoord());
        quad[2].setYCoord(quad[1].getYCoord() - vWid);
        quad[3].setYCoord(quad[2].getYCoord());

        // the lower four corners sit below the upper four
        quad[4].setXCoord(quad[0].getXCoord());
        quad[5].setXCoord(quad[1].getXCoord());
        quad[6].setXCoord(quad[2].getXCoord());
        quad[7].setXCoord(quad[3].getXCoord());

        quad[4].setYCoord(quad[0].getYCoord()
                - context.getHorizontalBarState().getSpacing());
        quad[5].setYCoord(quad[1].getYCoord()
                - context.getHorizontalBarState().getSpacing());
        quad[6].setYCoord(quad[2].getYCoord()
                - context.getHorizontalBarState().getSpacing());
        quad[7].setYCoord(quad[3].getYCoord()
                - context.getHorizontalBarState().getSpacing());

        return quad;
    }
}
