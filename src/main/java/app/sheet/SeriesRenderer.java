/*
 * Lays out and draws a small chart for one row of cell values in a width by height pixel area.
 * drawChart drives the work: computeRange turns each cell into a DataPoint and finds the value
 * range. drawChart then places bars or line points, an optional zero line and highlight colors in
 * pixel space. Each drawing helper either paints onto nativeCanvas when useNative is set or
 * appends shapes to the retained drawing, which getDrawing scales from pixels to points. dispose,
 * also reached from finalize, releases the native canvas.
 */
package app.sheet;

import app.sheet.Disposer;
import app.sheet.Plot;
import app.sheet.UnitConverter;
import app.sheet.ValueMath;
import app.sheet.BlobBuffer;
import geom2.AffineMatrix;
import app.sheet.ShapePath;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import java.util.ArrayList;
import java.util.List;
import geom2.DrawingPen;
import docx.render.FillResult;
import docx.render.FillShape;
import app.sheet.Line;
import docx.render.Pen;
import docx.render.Subpath;

class SeriesRenderer implements Plot {
    private CellValue[] points;
    private ChartModel model;
    private int width;
    private int height;
    /**
     * Lets releaseResources act only once, so dispose followed by finalize does not release twice.
     */
    private boolean disposed = false;
    private boolean useNative = false;
    /**
     * Records that drawing has been scaled, so repeated getDrawing calls do not shrink it again.
     */
    private boolean scaled = false;
    private FillResult drawing = new FillResult();
    private RenderContext nativeCanvas;

    SeriesRenderer(ChartModel chartModel, CellValue[] dataItems, int width, int height) {
        this.model = chartModel;
        this.points = dataItems;
        this.height = height;
        this.width = width;
        this.useNative = false;
    }

    /**
     * Builds a diamond whose corners lie a rounded half-size from the point. The line width is
     * divided by 0.75 first: width 3 gives 4, size 7.5 and half-size (int)(3.75 + 0.5) = 4; widths
     * up to 0.75 keep size 3 and half-size 2.
     */
    private void drawMarkers(DataPoint point, ArgbColor color) {
        float x = point.getXPos();
        float y = point.getYPos();
        float lineWidth = (float)(this.model.getLineWidth() / 0.75);
        float size = lineWidth > 1.0f ? 3.0f + 1.5f * (lineWidth - 1.0f) : 3.0f;
        FloatPoint[] polygon = new FloatPoint[4];
        ArrayUtil.populate(polygon);
        polygon[0].setXCoord(x - (float)((int)(size / 2.0f + 0.5f)));
        polygon[0].setYCoord(y);
        polygon[1].setXCoord(x);
        polygon[1].setYCoord(y - (float)((int)(size / 2.0f + 0.5f)));
        polygon[2].setXCoord(x + (float)((int)(size / 2.0f + 0.5f)));
        polygon[2].setYCoord(y);
        polygon[3].setXCoord(x);
        polygon[3].setYCoord(y + (float)((int)(size / 2.0f + 0.5f)));
        if (this.useNative) {
            ShapePath path = new ShapePath();
            try {
                Shape fill = new ColorFill(color);
                try {
                    path.addPolygon(polygon);
                    this.nativeCanvas.drawFrame(fill, path);
                }
                finally {
                    fill.close();
                }
            }
            finally {
                path.release();
            }
        } else {
            FillShape fillShape = new FillShape();
            Subpath subpath = Subpath.of(polygon, true);
            fillShape.setFill(new ColorFill(color));
            fillShape.addSubpath(subpath);
            this.drawing.add(fillShape);
        }
    }

    private void drawSegment(DataPoint point, ArgbColor color) {
        // Uses the bounds drawChart set on the point; empty bounds draw nothing.
        Rect rect = point.getBounds();
        if (rect.isEmpty()) {
            return;
        }
        ColorFill colorFill = new ColorFill(color);
        if (this.useNative) {
            try {
                this.nativeCanvas.drawImage(colorFill, rect);
            }
            finally {
                colorFill.close();
            }
        } else {
            FillShape fillShape = new FillShape(rect);
            fillShape.setFill(colorFill);
            this.drawing.add(fillShape);
        }
    }

    /**
     * Strokes each run of two or more line points as an open polyline. Entry i of linePoints
     * belongs to entry i of dataPoints. A null ends the run unless the mode is 2, which bridges
     * the gap, and points marked not available are skipped without ending it. For [p0, null, p2,
     * p3], another mode draws only p2 to p3, while mode 2 draws p0, p2, p3.
     */
    private void drawPolylines(ArrayList linePoints, ArrayList dataPoints) {
        // The stroke is never thinner than one pixel.
        float lineWidth = ArrayUtil.toPixelWidth(this.model.getLineWidth());
        if (lineWidth < 1.0f) {
            lineWidth = 1.0f;
        }
        Pen strokeStyle = new Pen(ArgbColor.withAlpha(255, this.model.getSeriesColor().copy()), lineWidth);
        DrawingPen pen = new DrawingPen(ArgbColor.withAlpha(255, this.model.getSeriesColor().copy()), lineWidth);
        try {
            ArrayList<FloatPoint> run = new ArrayList<FloatPoint>();
            for (int i = 0; i < linePoints.size(); ++i) {
                if (((DataPoint)dataPoints.get(i)).isNotAvailable()) continue;
                if (linePoints.get(i) != null) {
                    BlobBuffer.addItem(run, linePoints.get(i));
                    continue;
                }
                if (this.model.getMode() == 2) continue;
                if (run.size() > 1) {
                    FloatPoint[] floatPoints = this.toPointArray(run);
                    if (this.useNative) {
                        ShapePath path = new ShapePath();
                        try {
                            path.addPolyline(floatPoints);
                            this.nativeCanvas.clipPath(pen, path);
                        }
                        finally {
                            path.release();
                        }
                    } else {
                        FillShape fillShape = new FillShape();
                        Subpath subpath = Subpath.of(floatPoints, false);
                        fillShape.setStroke(strokeStyle);
                        fillShape.addSubpath(subpath);
                        this.drawing.add(fillShape);
                    }
                }
                // Cleared even when too short to draw, so a lone point is dropped rather than
                // joined to the next run.
                run.clear();
            }
            if (run.size() > 1) {
                FloatPoint[] floatPoints = this.toPointArray(run);
                if (this.useNative) {
                    ShapePath path = new ShapePath();
                    try {
                        path.addPolyline(floatPoints);
                        this.nativeCanvas.clipPath(pen, path);
                    }
                    finally {
                        path.release();
                    }
                } else {
                    FillShape fillShape = new FillShape();
                    Subpath subpath = Subpath.of(floatPoints, false);
                    fillShape.setStroke(strokeStyle);
                    fillShape.addSubpath(subpath);
                    this.drawing.add(fillShape);
                }
                run.clear();
            }
        }
        finally {
            pen.release();
        }
    }

    private void drawPoint(DataPoint point, ArgbColor color) {
        // Style 0 draws a diamond at the stored position; other styles fill the bar rectangle
        // stored in the point's bounds.
        if (this.model.getChartStyle() == 0) {
            this.drawMarkers(point, color);
        } else {
            this.drawSegment(point, color);
        }
    }

    private FloatPoint[] toPointArray(List list) {
        FloatPoint[] floatPoints = new FloatPoint[list.size()];
        ArrayUtil.populate(floatPoints);
        for (int i = 0; i < list.size(); ++i) {
            floatPoints[i] = (FloatPoint)list.get(i);
        }
        return floatPoints;
    }

    /**
     * Returns one DataPoint per cell, skipped cells included, and writes the range into element 0
     * of the two arrays. A null or empty row gives an empty list and a range of 0 to 0.
     */
    public ArrayList computeRange(double[] maxOut, double[] minOut) {
        ChartModel chartModel = this.model;
        CellValue[] cells = this.points;
        minOut[0] = 0.0;
        maxOut[0] = 0.0;
        ArrayList<DataPoint> dataPoints = new ArrayList<DataPoint>();
        if (cells == null || cells.length == 0) {
            return dataPoints;
        }
        boolean first = true;
        for (CellValue dataCell : cells) {
            BlobBuffer.addItem(dataPoints, new DataPoint(chartModel.getMode(), dataCell));
            double value;
            // Cells of types 2, 3 and 5 count as zero; skipped cells leave the range untouched.
            switch (dataCell.type) {
                case 3: {
                    if (chartModel.getMode() != 1) continue;
                    value = 0.0;
                    break;
                }
                case 5: {
                    value = 0.0;
                    break;
                }
                case 2: {
                    if ("#N/A".equals(ValueMath.toText(dataCell.value))) continue;
                    value = 0.0;
                    break;
                }
                default: {
                    value = UnitConverter.toDouble(dataCell.value);
                    break;
                }
            }
            // The first counted value seeds both bounds, so values 3, -2 and 5 give min -2 and max
            // 5. If every cell is skipped, both stay 0.
            if (first) {
                first = false;
                minOut[0] = value;
                maxOut[0] = value;
            }
            if (value > maxOut[0]) {
                maxOut[0] = value;
            }
            if (!(value < minOut[0])) continue;
            minOut[0] = value;
        }
        // Mode 2 replaces a bound with the model's fixed value, but a fixed value of exactly 0 is
        // ignored and the data bound kept.
        if (chartModel.getMinMode() == 2 && chartModel.minValue != 0.0) {
            minOut[0] = chartModel.minValue;
        }
        if (chartModel.getMaxMode() == 2 && chartModel.maxValue != 0.0) {
            maxOut[0] = chartModel.maxValue;
        }
        return dataPoints;
    }

    protected void releaseResources(boolean disposing) throws Exception {
        if (!this.disposed) {
            // Only the native canvas is released, and only when disposing; the flag is set either
            // way.
            if (disposing && this.useNative) {
                this.nativeCanvas.dispose();
            }
            this.disposed = true;
        }
    }

    @Override
    public void dispose() {
        try {
            this.releaseResources(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Disposer.remove(this);
    }

    @Override
    protected void finalize() throws Exception {
        this.dispose();
    }

    public FillResult getDrawing() {
        AffineMatrix matrix = new AffineMatrix();
        // 72 / dpi converts pixels to points, so 96 dpi gives 0.75. Only the first call
        // transforms; later calls return the same object unchanged.
        float scale = 72.0f / UnitConverter.getDpi();
        matrix.scale(scale, scale);
        if (!this.scaled) {
            this.drawing.transform(matrix);
            this.scaled = true;
        }
        return this.drawing;
    }

    public void drawChart() {
        double[] maxValue = new double[]{0.0};
        double[] minValue = new double[]{0.0};
        ArrayList dataPoints = this.computeRange(maxValue, minValue);
        double max = maxValue[0];
        double min = minValue[0];
        if (dataPoints.size() == 0) {
            return;
        }
        double low;
        double high;
        // A flat series still needs a non-zero range: all 5 gives 0 to 5, all 0 gives -1 to 1, and
        // all -4 gives -4 to 0.
        if (max == min) {
            if (max > 0.0) {
                low = 0.0;
                high = max;
            } else if (!(max < 0.0)) {
                high = 1.0;
                low = -1.0;
            } else {
                high = 0.0;
                low = min;
            }
        } else {
            high = max;
            low = min;
        }
        // Win/loss style uses a fixed range of -1 to 1.
        boolean winLoss = this.model.getChartStyle() == 2;
        if (winLoss) {
            high = 1.0;
            low = -1.0;
        }
        // The baseline is 0 clamped into [low, high]: a range of 2 to 8 gives 2, and -3 to 5 gives
        // 0.
        double baseline = 0.0 > high ? high : 0.0;
        if (baseline < low) {
            baseline = low;
        }
        // Margins are 1 pixel at each side and 4 at top and bottom. The slot width uses integer
        // division before widening, so width 100 (98 usable) with 10 points gives 9, not 9.8, and
        // bars 6.3 wide.
        int plotWidth = this.width - 1 - 1;
        int plotHeight = this.height - 4 - 4;
        double slotWidth = plotWidth / dataPoints.size();
        float barWidth = (float)(slotWidth * 0.7);
        double range = high - low;
        double scale = plotHeight;
        // Pixel y of the baseline below the 4-pixel top margin: height 40 (32 usable) with a range
        // of -3 to 5 gives 5/8*32+4 = 24.
        double zeroY = (high - baseline) / range * scale + 4;
        // The zero line appears only when the range contains 0, and it spans the full width, not
        // just the plot area.
        if (this.model.isShowZeroLine() && baseline == 0.0) {
            if (this.useNative) {
                DrawingPen pen = new DrawingPen(ArgbColor.withAlpha(255, this.model.getZeroLineColor().copy()), 1.0f);
                try {
                    RenderContext canvas = this.nativeCanvas;
                    float lineY = (float)zeroY;
                    canvas.drawEllipse(pen, 0.0f, lineY, this.width, lineY);
                }
                finally {
                    pen.release();
                }
            } else {
                ArgbColor color2 = ArgbColor.withAlpha(255, this.model.getZeroLineColor().copy());
                Pen strokeStyle = new Pen(color2, 1.0f);
                float lineY;
                FloatPoint start = new FloatPoint(0.0f, lineY = (float)zeroY);
                FloatPoint end = new FloatPoint(this.width, lineY);
                Line line = new Line(start, end);
                line.stroke = strokeStyle;
                this.drawing.add(line);
            }
        }
        ArrayList<FloatPoint> linePoints = new ArrayList<FloatPoint>();
        for (int i = 0; i < dataPoints.size(); ++i) {
            DataPoint dataPoint = (DataPoint)dataPoints.get(i);
            if (dataPoint.getValue() != null) {
                double value = UnitConverter.toDouble(dataPoint.getValue());
                // Values above 1 become 1 and negatives become -1; values from 0 to 1 keep their
                // value.
                if (winLoss) {
                    if (value > 1.0) {
                        value = 1.0;
                    }
                    if (value < 0.0) {
                        value = -1.0;
                    }
                }
                // Centre of the slot, without the side margin; reversing mirrors across all slots,
                // so with 10 slots of 9 the first point moves from 4.5 to 85.5.
                double x = i * slotWidth + slotWidth / 2.0;
                if (this.model.isReversed()) {
                    x = dataPoints.size() * slotWidth - x;
                }
                // In the example range, a value of 3 makes a bar 12 pixels tall whose top is at y
                // 12.
                double barHeight = (value - baseline) / range * scale;
                double y = zeroY - barHeight;
                if (this.model.getChartStyle() == 0) {
                    FloatPoint floatPoint = new FloatPoint((float)x, (float)y);
                    dataPoint.setXPos(floatPoint.getXCoord());
                    dataPoint.setYPos(floatPoint.getYCoord());
                    BlobBuffer.addItem(linePoints, floatPoint);
                    continue;
                }
                // A zero range would make the heights non-finite, so no bar is placed.
                if (high == low) continue;
                float left = (float)(x - barWidth / 2.0f);
                float top = (float)y;
                if (value < 0.0) {
                    top = (float)zeroY;
                }
                float barSize = (float)Math.abs(barHeight);
                // Non-zero values are drawn at least one pixel high.
                if (value != 0.0 && barSize < 1.0f) {
                    // A tiny positive bar fills the pixel just above the baseline, and a tiny
                    // negative bar the pixel just below it.
                    top = (float)zeroY;
                    if (!(value < 0.0)) {
                        top -= 1.0f;
                    }
                    barSize = 1.0f;
                }
                // A value equal to the baseline, such as 0 with a zero baseline, gives no bar and
                // its bounds are not set.
                if (barSize == 0.0f || barWidth == 0.0f) continue;
                dataPoint.setBounds(new Rect(left, top, barWidth, barSize));
                // Every bar is first painted in the series color; the highlight loop below may
                // paint over it.
                this.drawSegment(dataPoint, ArgbColor.withAlpha(255, this.model.getSeriesColor().copy()));
                continue;
            }
            // A missing value adds a null that breaks the polyline in drawPolylines.
            BlobBuffer.addItem(linePoints, null);
        }
        // Lines are drawn before the highlight loop, so markers end up on top of them.
        if (this.model.getChartStyle() == 0) {
            if (this.useNative) {
                this.nativeCanvas.getCanvasInfo();
                this.nativeCanvas.setFlag(4, true);
                this.drawPolylines(linePoints, dataPoints);
                this.nativeCanvas.setClip(null);
            } else {
                this.drawPolylines(linePoints, dataPoints);
            }
        }
        // Index of the first point with a value, and below it the last; -1 when no point has one,
        // so no point matches.
        int firstIndex = -1;
        for (int i = 0; i <= dataPoints.size() - 1; ++i) {
            DataPoint dataPoint = (DataPoint)dataPoints.get(i);
            if (dataPoint.getValue() == null) continue;
            firstIndex = i;
            break;
        }
        int lastIndex = -1;
        for (int i = dataPoints.size() - 1; i >= 0; --i) {
            DataPoint dataPoint = (DataPoint)dataPoints.get(i);
            if (dataPoint.getValue() == null) continue;
            lastIndex = i;
            break;
        }
        // Later checks overwrite earlier ones, so precedence rises from positive, negative, first
        // and last to max and then min. A first point that is also the maximum gets the max color.
        // Points left with the default color are not drawn again, so in line style they get no
        // marker.
        for (int i = 0; i < dataPoints.size(); ++i) {
            DataPoint dataPoint = (DataPoint)dataPoints.get(i);
            if (dataPoint.getValue() == null) continue;
            double value = UnitConverter.toDouble(dataPoint.getValue());
            ArgbColor color2 = ArgbColor.empty();
            if (this.model.isColorPositive()) {
                color2 = ArgbColor.withAlpha(255, this.model.getPositiveColor().copy());
            }
            if (this.model.isColorNegative() && value < 0.0) {
                color2 = ArgbColor.withAlpha(255, this.model.getNegativeColor().copy());
            }
            if (this.model.isHighlightFirst() && i == firstIndex) {
                color2 = ArgbColor.withAlpha(255, this.model.getFirstColor().copy());
            }
            if (this.model.isHighlightLast() && i == lastIndex) {
                color2 = ArgbColor.withAlpha(255, this.model.getLastColor().copy());
            }
            // max and min are the bounds from computeRange, possibly fixed by the model, and are
            // compared with the raw unclamped value, so they may match no point.
            if (this.model.isHighlightMax() && value == max) {
                color2 = ArgbColor.withAlpha(255, this.model.getMaxColor().copy());
            }
            if (this.model.isHighlightMin() && value == min) {
                color2 = ArgbColor.withAlpha(255, this.model.getMinColor().copy());
            }
            if (color2.isDefault()) continue;
            this.drawPoint(dataPoint, color2);
        }
    }
}
