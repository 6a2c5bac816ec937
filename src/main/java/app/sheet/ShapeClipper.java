/*
 * Static chart helpers that share no state and work only on the objects passed in. filterByRange
 * removes entries of values whose axis position falls outside the axis maximum or minimum when
 * that side's limit flag is unset, and cuts every series in the DataSet back at the same index.
 * applyLimits, for logarithmic axes, hides points whose value is not positive and stores rounded
 * copies for the rest. drawSegments draws, for each ErrorBarPoint in a series, a bar on the plus
 * side, the minus side or both. Each bar is clamped to a clip rectangle and may get a short end
 * cap.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.IntRect;
import java.util.ArrayList;
import app.util.MathUtils;

final class ShapeClipper {
    /**
     * A series collection is truncated only when it holds more than index + 1 entries. For
     * example, with index 2 a collection of 5 is truncated and one of 3 is left alone.
     */
    private static void trimEntries(DataSet data, int index) throws Exception {
        for (int series = 0; series < data.getCount(); series++) {
            ListBase values = data.getSeries(series).getChartCollection();
            if (values.getCount() - 1 > index) {
                values.truncate(index);
            }
        }
    }

    /**
     * Acts only when scale mode is 2, values and data are both non-empty, at least one limit flag
     * is unset and AxisIndex.isRangeAxis accepts the axis. Otherwise nothing changes. Each
     * ValueNode's value is converted by AxisIndex.toPosition, using the workbook's isUnlocked
     * flag, before it is compared.
     */
    static void filterByRange(ChartAxis options, ArrayList values, DataSet data) throws Exception {
        if (options.getScaleMode() == 2) {
            if (values.size() > 0) {
                if (data.getCount() > 0) {
                    if (!options.hasMaxLimit() || !options.hasMinLimit()) {
                        if (AxisIndex.isRangeAxis(options)) {
                            for (int index = 0; index < values.size(); index++) {
                                double position = AxisIndex.toPosition(((ValueNode) values.get(index)).getValue(), options.getWorkbook().isUnlocked());
                                // A bound is tested only on a side whose limit flag is unset.
                                // Series are trimmed before the value is removed, and index steps
                                // back so the loop next examines the element that slid into this
                                // slot.
                                if (!options.hasMaxLimit() && position > options.getMaximum()) {
                                    trimEntries(data, index);
                                    values.remove(index);
                                    index--;
                                }

                                // The minimum test reuses the position computed before any removal
                                // above.
                                if (!options.hasMinLimit() && position < options.getMinimum()) {
                                    trimEntries(data, index);
                                    values.remove(index);
                                    index--;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing while context is suspended. The primary pass also needs labels to be visible,
     * while the secondary pass depends only on the secondary axis being logarithmic.
     */
    static void applyLimits(ChartAxis primaryOptions, ChartAxis secondaryOptions, DataSet data, SheetContext context) {
        if (!context.isSuspended()) {
            if (primaryOptions.isLogarithmic() && context.isLabelsVisible()) {
                for (int series = 0; series < data.getCount(); series++) {
                    // Null elements are skipped.
                    for (int item = 0; item < data.getSeries(series).getChartCollection().getCount(); item++) {
                        ChartPoint element = data.getSeries(series).getChartCollection().getPointAt(item);

                        if (element != null) {
                            // A logarithmic scale cannot place zero or negative values, so such
                            // points are hidden rather than adjusted. Positive ones keep their
                            // anchor value and gain a copy rounded by MathUtils.roundTo with 10.
                            if (element.getAnchorValue() > 0.0) {
                                element.setAnchorValue(element.getAnchorValue());
                                element.setAnchorRounded(MathUtils.roundTo(element.getAnchorValue(), 10));
                            } else {
                                element.setHidden(true);
                            }
                        }
                    }
                }
            }

            if (secondaryOptions.isLogarithmic()) {
                for (int series = 0; series < data.getCount(); series++) {
                    for (int item = 0; item < data.getSeries(series).getChartCollection().getCount(); item++) {
                        ChartPoint element = data.getSeries(series).getChartCollection().getPointAt(item);

                        if (element != null) {
                            // On the secondary axis, a positive leading offset is copied into the
                            // trailing offset and a rounded copy is stored. A non-positive offset
                            // hides the point.
                            if (element.getLeadingOffset() > 0.0) {
                                element.setTrailingOffset(element.getLeadingOffset());
                                element.setLeadingRounded(MathUtils.roundTo(element.getLeadingOffset(), 10));
                            } else {
                                element.setHidden(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws nothing when clip is empty or series is null. Every entry in series.shapes is cast to
     * ErrorBarPoint, with x as the minus-side length and y as the plus-side length. A point is
     * skipped when either length is NaN, its origin is zero or the series mode is 2. Mode 0 draws
     * both sides, mode 3 only the plus side and mode 1 only the minus side.
     */
    static void drawSegments(RenderContext graphics, SeriesData series, int orientation, IntRect clip) {
        if (!ArrayUtil.isEmptyRect(clip)) {
            if (series != null) {
                for (int index = 0; index < series.shapes.size(); index++) {
                    ErrorBarPoint shape = (ErrorBarPoint) series.shapes.get(index);
                    FloatPoint origin = shape.origin;
                    float minusLength = shape.x;
                    float plusLength = shape.y;
                    if (!Float.isNaN(minusLength) && !Float.isNaN(plusLength) && !origin.isZero() && series.getMode() != 2) {
                        // Bars run vertically when series.isVisible() is true, but a reversed
                        // orientation per AxisIndex.isReversed forces the horizontal layout.
                        boolean vertical = series.isVisible();
                        if (AxisIndex.isReversed(orientation)) {
                            vertical = false;
                        }

                        float startX;
                        float startY;

                        float endX;
                        float endY;
                        if (vertical) {
                            startX = origin.getXCoord();
                            startY = origin.getYCoord();
                            // In the vertical layout a bar is drawn only if its x lies within the
                            // clip's left and right. Its start y is clamped to the clip's top and
                            // bottom rather than skipped.
                            if (startX >= clip.getLeft() && startX <= clip.getRight()) {
                                if (startY < clip.getTop()) {
                                    startY = clip.getTop();
                                }

                                if (startY > clip.getBottom()) {
                                    startY = clip.getBottom();
                                }

                                if (series.getMode() == 0 || series.getMode() == 3) {
                                    endX = origin.getXCoord();
                                    // The plus side runs toward smaller y, the clip's top edge.
                                    // Example: origin y 100, plus 30 and clip top 80 give an end
                                    // of 70, clamped to 80, so the bar spans 100 to 80 and the cap
                                    // is skipped because 70 lies outside the clip.
                                    endY = origin.getYCoord() - plusLength;
                                    if (endY < clip.getTop()) {
                                        endY = clip.getTop();
                                    }

                                    if (endY > clip.getBottom()) {
                                        endY = clip.getBottom();
                                    }

                                    // A zero length draws no bar, but a cap can still be drawn at
                                    // the origin.
                                    if (plusLength != 0.0F) {
                                        StrokeRenderer.drawStrokedRect(graphics, startX, startY, endX, endY, series.getAdapter());
                                    }

                                    // end cap
                                    if (series.isAutoSize() && origin.getYCoord() - plusLength >= clip.getTop() && origin.getYCoord() - plusLength <= clip.getBottom()) {
                                        // The cap is a 6-unit line centred on the unclamped end.
                                        // It is drawn only when series.isAutoSize() is true and
                                        // that end lies inside the clip, so it is never clamped.
                                        endX = origin.getXCoord() - 3.0F;
                                        endY = origin.getYCoord() - plusLength;
                                        float capEndX = origin.getXCoord() + 3.0F;
                                        float capEndY = origin.getYCoord() - plusLength;
                                        StrokeRenderer.drawStrokedRect(graphics, endX, endY, capEndX, capEndY, series.getAdapter());
                                    }
                                }

                                if (series.getMode() == 0 || series.getMode() == 1) {
                                    endX = origin.getXCoord();
                                    // The minus side runs toward larger y, the clip's bottom edge,
                                    // with the same clamping and cap rule as the plus side.
                                    endY = origin.getYCoord() + minusLength;
                                    if (endY < clip.getTop()) {
                                        endY = clip.getTop();
                                    }

                                    if (endY > clip.getBottom()) {
                                        endY = clip.getBottom();
                                    }

                                    if (minusLength != 0.0F) {
                                        StrokeRenderer.drawStrokedRect(graphics, startX, startY, endX, endY, series.getAdapter());
                                    }

                                    if (series.isAutoSize() && origin.getYCoord() + minusLength >= clip.getTop() && origin.getYCoord() + minusLength <= clip.getBottom()) {
                                        endX = origin.getXCoord() - 3.0F;
                                        endY = origin.getYCoord() + minusLength;
                                        float capEndX = origin.getXCoord() + 3.0F;
                                        float capEndY = origin.getYCoord() + minusLength;
                                        StrokeRenderer.drawStrokedRect(graphics, endX, endY, capEndX, capEndY, series.getAdapter());
                                    }
                                }
                            }
                        } else {
                            startX = origin.getXCoord();
                            startY = origin.getYCoord();
                            // The horizontal layout swaps the roles: start x is clamped to the
                            // clip's left and right, and the bar is drawn only if y lies within
                            // its top and bottom.
                            if (startX < clip.getLeft()) {
                                startX = clip.getLeft();
                            }

                            if (startX > clip.getRight()) {
                                startX = clip.getRight();
                            }

                            if (startY >= clip.getTop() && startY <= clip.getBottom()) {
                                if (series.getMode() == 0 || series.getMode() == 3) {
                                    // The plus side extends toward larger x, and the caps here are
                                    // vertical, from y − 3 to y + 3.
                                    endX = origin.getXCoord() + plusLength;
                                    endY = origin.getYCoord();
                                    if (endX < clip.getLeft()) {
                                        endX = clip.getLeft();
                                    }

                                    if (endX > clip.getRight()) {
                                        endX = clip.getRight();
                                    }

                                    if (plusLength != 0.0F) {
                                        StrokeRenderer.drawStrokedRect(graphics, startX, startY, endX, endY, series.getAdapter());
                                    }

                                    if (series.isAutoSize() && origin.getXCoord() + plusLength >= clip.getLeft() && origin.getXCoord() + plusLength <= clip.getRight()) {
                                        endX = origin.getXCoord() + plusLength;
                                        endY = origin.getYCoord() - 3.0F;
                                        float capEndX = origin.getXCoord() + plusLength;
                                        float capEndY = origin.getYCoord() + 3.0F;
                                        StrokeRenderer.drawStrokedRect(graphics, endX, endY, capEndX, capEndY, series.getAdapter());
                                    }
                                }

                                if (series.getMode() == 0 || series.getMode() == 1) {
                                    // The minus side extends toward smaller x.
                                    endX = origin.getXCoord() - minusLength;
                                    endY = origin.getYCoord();
                                    if (endX < clip.getLeft()) {
                                        endX = clip.getLeft();
                                    }

                                    if (endX > clip.getRight()) {
                                        endX = clip.getRight();
                                    }

                                    if (minusLength != 0.0F) {
                                        StrokeRenderer.drawStrokedRect(graphics, startX, startY, endX, endY, series.getAdapter());
                                    }

                                    // Unlike the other three cap tests, this one shrinks the clip
                                    // by 0.5 on each side, so an end within half a unit of the
                                    // left or right edge gets no cap.
                                    if (series.isAutoSize() && origin.getXCoord() - minusLength >= clip.getLeft() + 0.5F && origin.getXCoord() - minusLength <= clip.getRight() - 0.5F) {
                                        endX = origin.getXCoord() - minusLength;
                                        endY = origin.getYCoord() - 3.0F;
                                        float capEndX = origin.getXCoord() - minusLength;
                                        float capEndY = origin.getYCoord() + 3.0F;
                                        StrokeRenderer.drawStrokedRect(graphics, endX, endY, capEndX, capEndY, series.getAdapter());
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
