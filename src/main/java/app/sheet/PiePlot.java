/*
 * Builds a pie chart, with a depth face when slices have depth, from an array of values, paints
 * its slices and places one label per slice with an optional leader line. The constructors only
 * store geometry, values, colors and labels. setDataset (or a direct call to layoutSlices) must
 * run before painting or drawing labels, because the slices array stays null until then.
 * layoutSlices turns each value into a PiePlotSlice whose sweep is proportional to its share,
 * shifts exploded slices, and may reorder them; rescaleSlices can then fit them to the requested
 * size. paintSlices renders the shapes, and drawDataset works out each label's rectangle from the
 * segment's display mode and draws it, with placeLabel adding the leader line; dispose releases
 * the slices once.
 */
package app.sheet;

import app.util.ArrayUtils;
import app.sheet.Plot;
import app.sheet.Registry;
import app.sheet.ShapePath;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;
import geom2.DrawingPen;
import geom2.Bounds;

/**
 * The slices, values, explodeAmounts and colors fields are shared by layout, painting and
 * labelling, so changing one of them only takes effect at the next layoutSlices.
 */
class PiePlot implements Plot {

    /**
     * explosion is a fraction of the height: computeScale shrinks the vertical scale by (1 -
     * explosion), getExplodeOffset gives the same share as each slice's depth argument, and
     * paintSlices calls paintInOrder only when it is above zero.
     */
    protected float centerX, centerY, width, height, explosion = 0;
    /**
     * Kept in [0, 360) when set through setStartAngle; layoutSlices starts the first slice here.
     */
    protected float startAngle = 0;
    protected String[] labels;
    /**
     * Filled by layoutSlices in drawing order, which can differ from the order of values.
     */
    protected PiePlotSlice[] slices;
    protected PlotStyle origin;
    /**
     * Parallel to slices: entry i is the index in values of the slice at position i.
     */
    protected ArrayList sliceIndices = new ArrayList();
    protected double[] values = new double[0];
    /**
     * Supplies the per-slice segment item in layoutSlices, which checks it for null and for its
     * count.
     */
    protected ContourGroup dataset = null;

    /**
     * Twelve default colors, handed out to slices in turn and wrapping back to the first.
     */
    protected ArgbColor defaultColor, colors[] = new ArgbColor[] {
        ArgbColor.red(), ArgbColor.green(), ArgbColor.blue(), ArgbColor.yellow(),
        ArgbColor.purple(), ArgbColor.olive(), ArgbColor.navy(), ArgbColor.aqua(),
        ArgbColor.lime(), ArgbColor.maroon(), ArgbColor.teal(), ArgbColor.fuchsia(), };

    /**
     * One amount per slice; when there are fewer amounts than values, the last one is reused for
     * every remaining slice, and the default of a single zero explodes nothing.
     */
    protected float[] explodeAmounts = new float[] { 0 };
    /**
     * depth, scale and offset are passed unchanged to every slice that layoutSlices creates.
     */
    protected int depth = 1;
    protected float scale = 1;
    protected int offset = 0;
    /**
     * When true, setDataset rescales the laid-out slices so their joint outline matches width and
     * height.
     */
    protected boolean fitToBounds = true;
    /**
     * The slice at this value index is built with createSlice (darkened color, no segment item);
     * -1 matches no index.
     */
    protected int explodedIndex = -1;

    /**
     * Set by the first releaseSlices call so later calls, from dispose or finalize, do nothing.
     */
    private boolean disposed = false;

    protected PiePlot() {
        super();
        defaultColor = Defaults.defaultColor;
    }

    /**
     *  Constructor
     */
    public PiePlot(float centerX, float centerY, float width, float height, double[] values) {
        // No slices are built here; layoutSlices has to run before paintSlices, drawDataset or
        // getOutline can be used.
        this();
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        setValues(values);
    }

    /**
     *  Constructor
     */
    public PiePlot(float centerX, float centerY, float width, float height, double[] values,float explosion) {
        // Each larger constructor chains to the next smaller one and then sets its one extra
        // field.
        this(centerX, centerY, width, height, values);
        this.explosion = explosion;
    }

    /**
     *  Constructor
     */
    public PiePlot(float centerX, float centerY, float width, float height, double[] values, ArgbColor[] colors, float explosion) {
        this (centerX, centerY, width, height, values,explosion);
        // layoutSlices indexes this array with a wrapping counter, so it needs at least one entry.
        this.colors = colors;
    }

    /**
     *  Constructor
     */
    public PiePlot(float centerX, float centerY, float width, float height, double[] values, ArgbColor[] colors, float explosion, String[] labels) {
        this (centerX, centerY, width, height, values, colors, explosion);
        // layoutSlices reads labels[n] for every value, so this needs at least as many entries as
        // values.
        this.labels = labels;
    }

    /**
     *  Constructor
     */
    public PiePlot(float centerX, float centerY, float width, float height, double[] values, ArgbColor[] colors, float explosion, String[] labels, ContourGroup dataset) {
        // Used by layoutSlices for segment items; drawDataset also reads its frame.
        this(centerX, centerY, width, height, values, colors, explosion, labels);
        this.dataset = dataset;
    }

    // Walks the label along the slice in half-degree steps, first one way and then the other,
    // and returns the centre of the free stretch that was found.
    private FloatPoint findFreeAngle(RenderContext context, PiePlotSlice slice, SizeF size, float originalAngle) {
        PiePlotSlice slice2;
        Rect rec;
        boolean isFree = false;
        boolean isFreeBack = false;
        // ma sums the signed half-degree steps that tested free, maxAngle sums every step taken;
        // the final shift is maxAngle - ma / 2, and both totals carry over from the first loop
        // into the second.
        float ma = 0, maxAngle = 0;

        // A break out of this block means a free run was found and then ended, and control jumps
        // to the final placement below it.
        found: {
            // Below 90 degrees or in [180, 270) the search goes forward first and then back;
            // otherwise it goes back first. Example: a forward search over a 40 degree sweep where
            // steps 1 to 4 are blocked, 5 to 10 free and 11 blocked stops with maxAngle 5.5 and ma
            // 3.0, so the label moves by 5.5 - 1.5 = 4.0 degrees.
            if (originalAngle < 90 || (originalAngle >= 180 && originalAngle < 270) ) {
                slice2 = moveSlice(slice,0);
                // Walks forward until the moved slice's base angle passes half the sweep beyond
                // the original base angle.
                while (slice2.getBaseAngle() < (slice.getBaseAngle() + slice.getSweep() / 2)) {
                    slice2 = moveSlice(slice2, .5f);
                    rec = labelPointOf(slice2, size);
                    maxAngle += .5f;

                    if (isFree(context, slice, rec)) {
                        ma += .5f;
                        if (!isFree) {
                            isFree = true;
                        }
                    } else {
                        if (isFree) {
                            break found;
                        }
                    }
                }

                slice2 = moveSlice(slice, 0);
                // Walks backward until the base angle drops below half the sweep before the
                // original.
                while (slice2.getBaseAngle() > (slice.getBaseAngle() - slice.getSweep() / 2)) {
                    slice2 = moveSlice(slice2, -.5f);
                    rec = labelPointOf(slice2, size);
                    maxAngle += -.5f;

                    if (isFree(context, slice, rec)) {
                        ma += -.5f;
                        if (!isFreeBack) {
                            isFreeBack = true;
                        }
                    } else {
                        if (isFreeBack) {
                            break found;
                        }
                    }
                }

                // Neither direction produced a free run that ended in a blocked step; drawDataset
                // reads the origin point as "no free place" and switches to an outside label.
                return FloatPoint.origin();
            } else {
                // Same two walks in the opposite order, backward first.
                slice2 = moveSlice(slice,0);
                while (slice2.getBaseAngle() > (slice.getBaseAngle() - slice.getSweep() / 2)) {
                    slice2 = moveSlice(slice2, -.5f);
                    rec = labelPointOf(slice2, size);
                    maxAngle += -.5f;

                    if (isFree(context, slice, rec)) {
                        ma += -.5f;
                        if (!isFree) {
                            isFree = true;
                        }
                    } else {
                        if (isFree) {
                            break found;
                        }
                    }
                }

                slice2 = moveSlice(slice,0);
                while (slice2.getBaseAngle() < (slice.getBaseAngle() + slice.getSweep() / 2)) {
                    slice2 = moveSlice(slice2, .5f);
                    rec = labelPointOf(slice2, size);
                    maxAngle += .5f;

                    if (isFree(context, slice, rec)) {
                        ma += .5f;
                        if (!isFreeBack) {
                            isFreeBack = true;
                        }
                    } else {
                        if (isFreeBack) {
                            break found;
                        }
                    }
                }

                // No free run was closed in either direction, so the origin again signals failure.
                return FloatPoint.origin();
            }
        }

        // Applies the combined shift to the original slice and returns the centre of the label
        // rectangle at that angle.
        slice2 = moveSlice(slice,0);
        slice2 = moveSlice(slice2, maxAngle - (ma / 2f));

        rec = labelPointOf(slice2, size);
        return rec.getCenter();
    }

    /**
     * Builds a label-sized rectangle at the arc point returned for 0.485, using the angle that
     * pointOnArc writes into the one-element array. For angle 45 both shifts apply and the point
     * becomes the rectangle's bottom-right corner; for angle 200 neither applies and it stays the
     * top-left corner.
     */
    private Rect labelPointOf(PiePlotSlice slice, SizeF size) {
        Rect rec;
        float[] angle = new float[] {0};
        FloatPoint point = slice.pointOnArc(.485f, angle).toFloatPoint();

        if (angle[0] <= 90 || angle[0] >= 270) {
            point.setXCoord(point.getXCoord() - size.getWidth());
        }

        if (angle[0] >= 0 && angle[0] <= 180) {
            point.setYCoord(point.getYCoord() - (size.getHeight()));
        }
        rec = new Rect(point, size);

        return rec;
    }

    // Position of the point relative to the rectangle: 0 inside, 1 to 8 around it.
    private int regionOf(FloatPoint point, Rect rect) {
        if (rect.getRight() < point.getXCoord()) {
            if (rect.getBottom() < point.getYCoord()) {
                return 2;
            } else if (rect.getTop() > point.getYCoord()) {
                return 8;
            } else {
                return 1;
            }

        } else if (rect.getLeft() > point.getXCoord()) {
            if (rect.getBottom() < point.getYCoord()) {
                return 4;
            } else if (rect.getTop() > point.getYCoord()) {
                return 6;
            } else {
                return 5;
            }

        } else if (rect.getBottom() < point.getYCoord()) {
            return 3;
        } else if (rect.getTop() > point.getYCoord()) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Draws a leader line from the label edge that faces the slice point: a short stub out of the
     * edge, then a straight line to the point. Each candidate stub is kept only if
     * PointRegistry.isClear accepts its three points and the stub does not reach past the slice
     * point; otherwise the next edge is tried, and if none fits nothing is drawn.
     */
    private void placeLabel(RenderContext context, Rect plotBounds, PiePlotSlice slice, LeaderLine lineStyle, Rect labelRect, FloatPoint slicePoint) {
        if (!lineStyle.isVisible()) {
            return;
        }

        // The stub length is 5% of half the slice's bounding width; a width of 200 gives 100 *
        // 0.05 = 5.
        float lineGap = slice.getBounds().getWidth() / 2 * .05f;
        FloatPoint plotCenter = new FloatPoint(plotBounds.getX() + (plotBounds.getWidth() / 2), plotBounds.getY() + (plotBounds.getHeight() / 2));
        FloatPoint slicePoint2 = ArrayUtil.copyPoint(slicePoint);

        // The copy used for the isClear checks is nudged one unit further from the plot centre on
        // each axis, while the drawn line still ends at the unmoved slicePoint. A point at (40,
        // 70) with centre (50, 50) becomes (39, 71).
        slicePoint2.setXCoord(slicePoint.getXCoord() < plotCenter.getXCoord() ? slicePoint2.getXCoord() - 1 : slicePoint2.getXCoord() + 1);
        slicePoint2.setYCoord(slicePoint.getYCoord() < plotCenter.getYCoord() ? slicePoint2.getYCoord() - 1 : slicePoint2.getYCoord() + 1);

        // Anchors sit a third of the way down the left and right edges and a third of the way
        // across the top and bottom edges.
        FloatPoint leftPoint1 = new FloatPoint(labelRect.getLeft(), labelRect.getTop() + (labelRect.getHeight() / 3));
        FloatPoint topPoint1 = new FloatPoint(labelRect.getLeft() + (labelRect.getWidth() / 3), labelRect.getTop());
        FloatPoint rightPoint1 = new FloatPoint(labelRect.getRight(), labelRect.getTop() + (labelRect.getHeight() / 3));
        FloatPoint bottomPoint1 = new FloatPoint(labelRect.getLeft() + (labelRect.getWidth() / 3), labelRect.getBottom());
        // Region 0, a slice point inside the label, falls to the default case and draws no line.
        int region = regionOf(slicePoint, labelRect);
        // Passed to every isClear call; its first entry is then used as the pen for clipPath and
        // disposed at the end.
        ArrayList canList = new ArrayList();
        FloatPoint.origin();

        ArrayList points = new ArrayList();

        // A plain break leaves the switch with path and point2 set and goes on to draw; break draw
        // skips drawing but still reaches the pen disposal.
        draw: {
            FloatPoint point2;
            ShapePath path;

            switch (region) {
                // Point to the right: a horizontal stub out of the right edge, accepted only if it
                // ends at or before the slice point's x.
                case 1: {
                    point2 = new FloatPoint(rightPoint1.getXCoord() + lineGap, rightPoint1.getYCoord());
                    points.clear();
                    BlobBuffer.add(points, rightPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if ((PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getXCoord() <= slicePoint.getXCoord()))) {
                        path = new ShapePath();
                        path.addLine(rightPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point to the lower right: tries the right-edge stub first, then a downward stub
                // from the bottom edge that must end at or above the point's y.
                case 2: {
                    point2 = new FloatPoint(rightPoint1.getXCoord() + lineGap, rightPoint1.getYCoord());
                    points.clear();
                    BlobBuffer.add(points, rightPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if ((PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getXCoord() <= slicePoint.getXCoord()))) {
                        path = new ShapePath();
                        path.addLine(rightPoint1, point2);
                        break;
                    }

                    point2 = new FloatPoint(bottomPoint1.getXCoord(), bottomPoint1.getYCoord() + lineGap);
                    points.clear();
                    BlobBuffer.add(points, bottomPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if (PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getYCoord() <= slicePoint.getYCoord())) {
                        path = new ShapePath();
                        path.addLine(bottomPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point straight below: only the downward stub from the bottom edge is tried.
                case 3: {
                    point2 = new FloatPoint(bottomPoint1.getXCoord(), bottomPoint1.getYCoord() + lineGap);
                    points.clear();
                    BlobBuffer.add(points, bottomPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if (PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getYCoord() <= slicePoint.getYCoord())) {
                        path = new ShapePath();
                        path.addLine(bottomPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point to the lower left: tries a stub out of the left edge that must end at or
                // after the point's x, then the bottom-edge stub.
                case 4: {
                    point2 = new FloatPoint(leftPoint1.getXCoord() - lineGap, leftPoint1.getYCoord());

                    BlobBuffer.add(points, leftPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if ((PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getXCoord() >= slicePoint.getXCoord()))) {
                        path = new ShapePath();
                        path.addLine(leftPoint1, point2);
                        break;
                    }

                    point2 = new FloatPoint(bottomPoint1.getXCoord(), bottomPoint1.getYCoord() + lineGap);
                    points.clear();
                    BlobBuffer.add(points, bottomPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if (PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getYCoord() <= slicePoint.getYCoord())) {
                        path = new ShapePath();
                        path.addLine(bottomPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point to the left: only the left-edge stub is tried.
                case 5: {
                    point2 = new FloatPoint(leftPoint1.getXCoord() - lineGap, leftPoint1.getYCoord());
                    points.clear();
                    BlobBuffer.add(points, leftPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if ((PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getXCoord() >= slicePoint.getXCoord()))) {
                        path = new ShapePath();
                        path.addLine(leftPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point to the upper left: tries the left-edge stub, then an upward stub from the
                // top edge that must end at or below the point's y.
                case 6: {
                    point2 = new FloatPoint(leftPoint1.getXCoord() - lineGap, leftPoint1.getYCoord());
                    points.clear();
                    BlobBuffer.add(points, leftPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if ((PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getXCoord() >= slicePoint.getXCoord()))) {
                        path = new ShapePath();
                        path.addLine(leftPoint1, point2);
                        break;
                    }

                    point2 = new FloatPoint(topPoint1.getXCoord(), topPoint1.getYCoord() - lineGap);
                    points.clear();
                    BlobBuffer.add(points, topPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if (PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getYCoord() >= slicePoint.getYCoord())) {
                        path = new ShapePath();
                        path.addLine(topPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point straight above: only the upward stub from the top edge is tried.
                case 7: {
                    point2 = new FloatPoint(topPoint1.getXCoord(), topPoint1.getYCoord() - lineGap);
                    points.clear();
                    BlobBuffer.add(points, topPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if (PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getYCoord() >= slicePoint.getYCoord())) {
                        path = new ShapePath();
                        path.addLine(topPoint1, point2);
                        break;
                    }
                    break draw;
                }
                // Point to the upper right: tries the right-edge stub, then the top-edge stub.
                case 8: {
                    point2 = new FloatPoint(rightPoint1.getXCoord() + lineGap, rightPoint1.getYCoord());
                    points.clear();
                    BlobBuffer.add(points, rightPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if ((PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getXCoord() <= slicePoint.getXCoord()))) {
                        path = new ShapePath();
                        path.addLine(rightPoint1, point2);
                        break;
                    }

                    point2 = new FloatPoint(topPoint1.getXCoord(), topPoint1.getYCoord() - lineGap);
                    points.clear();
                    BlobBuffer.add(points, topPoint1);
                    BlobBuffer.add(points, point2);
                    BlobBuffer.add(points, slicePoint2);

                    if (PointRegistry.isClear(context, points, lineStyle, slices, canList) && (point2.getYCoord() >= slicePoint.getYCoord())) {
                        path = new ShapePath();
                        path.addLine(topPoint1, point2);
                        break;
                    }
                    break draw;
                }
                default:
                    break draw;
            }

            // Completes the path from the end of the stub to the real slice point.
            path.addLine(point2, slicePoint);
            context.clipPath((DrawingPen) canList.get(0), path);
            path.finish();
        }

        // Runs whether or not a line was drawn, so a pen placed in canList by isClear is disposed
        // on every path out of the switch.
        if (canList.size() > 0 && canList.get(0) != null) {
            ((DrawingPen) canList.get(0)).dispose();
        }
    }

    // No overlap test is made; every position counts as free.
    private boolean isFree(RenderContext context, PiePlotSlice n1, Rect n2) {
        return true;
    }

    /**
     * Moves the arc point, in place through the one-element array, so the label rectangle sits
     * beside it depending on the angle. Horizontally it shifts left by the full width up to 67.5
     * and from 292.5, by nothing from 112.5 to 247.5, and by a linear share between; at 90 the
     * shift is (112.5 - 90) * w / 45 = w / 2.
     */
    private void offsetLabel(PiePlotSlice slice, FloatPoint[] slicePoint, float angle, SizeF size) {
        double a = angle;
        if (a > 67.5 && a < 112.5) {
            slicePoint[0].setXCoord((float)(slicePoint[0].getXCoord() - ((112.5 - a) * size.getWidth() / 45f)));
        } else if (a > 247.5 && a < 292.5) {
            slicePoint[0].setXCoord((float)(slicePoint[0].getXCoord() - ((a - 247.5) * size.getWidth() / 45f)));
        } else if (a <= 67.5 || a >= 292.5) {
            slicePoint[0].setXCoord(slicePoint[0].getXCoord() - size.getWidth());
        }

        // Vertically the shift is up by the full height from 22.5 to 157.5 and by nothing from
        // 202.5 to 337.5; near 0 it starts at half the height (angle 0 gives h / 2), and near 180
        // it blends, so 180 gives (202.5 - 180) * h / 45 = h / 2.
        if (angle < 22.5) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() - (size.getHeight() / 2) - (angle * size.getHeight() / 45f));
        } else if (angle > 337.5) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() - (size.getHeight() / 2) + ((360 - angle) * size.getHeight() / 45f));
        } else if (a > 157.5 && a < 202.5) {
            slicePoint[0].setYCoord((float)(slicePoint[0].getYCoord() - ((202.5 - a) * size.getHeight() / 45f)));
        } else if (a <= 157.5 && a >= 22.5) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() - size.getHeight());
        }
    }

    /**
     * Adds each slice's top pie and the same pie moved down by the slice depth; drawDataset takes
     * the bounds of this path as the plot area for leader lines.
     */
    private ShapePath createDatasetPath() {
        ShapePath p = new ShapePath();

        for (PiePlotSlice slice : slices) {
            p.addPie(slice.getBounds().getX(),
                slice.getBounds().getY(),
                slice.getBounds().getWidth(),
                slice.getBounds().getHeight(),
                slice.getStartAngle(),
                slice.getSweepAngle());

            float x = slice.getBounds().getX();
            float y = slice.getBounds().getY();

            p.addPie(x,
                y + slice.getDepth(),
                slice.getBounds().getWidth(),
                slice.getBounds().getHeight(),
                slice.getStartAngle(),
                slice.getSweepAngle());
        }
        return p;
    }

    private PiePlotSlice moveSlice(PiePlotSlice slice, float r) {
        return slice.shiftedCopy(r);
    }

    /**
     * Places the label outside the slice at the given angle, moving the point in place.
     * Horizontally: no shift up to 67.5, a growing left shift to the full width at 112.5 (half at
     * 90), the full width until 247.5, then shrinking back to none at 292.5.
     */
    private void placeOutsideLabel(PiePlotSlice slice, FloatPoint[] slicePoint, float angle, SizeF size) {
        double a = angle;
        if (a > 67.5 && a < 112.5) {
            slicePoint[0].setXCoord((float)(slicePoint[0].getXCoord() - ((a - 67.5) * size.getWidth() / 45f)));
        } else if (a >= 112.5 && a <= 247.5) {
            slicePoint[0].setXCoord(slicePoint[0].getXCoord() - size.getWidth());
        } else if (a > 247.5 && a < 292.5) {
            slicePoint[0].setXCoord((float)(slicePoint[0].getXCoord() - size.getWidth() + ((a - 247.5) * size.getWidth() / 45f)));
        }

        // Vertically: angles 0 to 180 move the point down by the slice depth to clear the depth
        // face; 180 to 225 move it up by (angle - 135) * h / 90, so h / 2 at 180; 225 to 315 move
        // it up by h; after 315 the shift shrinks back to h / 2 at 360.
        if (angle >= 0 && angle <= 180) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() + slice.getDepth());
        } else if (angle < 225 && angle > 180) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() - ((angle - 135) * size.getHeight() / 90f));
        } else if (angle >= 225 && angle <= 315) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() - size.getHeight());
        } else if (angle > 315 && angle <= 360) {
            slicePoint[0].setYCoord(slicePoint[0].getYCoord() - size.getHeight() + ((angle - 315) * size.getHeight() / 90f));
        }
    }

    /**
     * Fits the laid-out slices to width and height: sizes and depths are scaled by the ratio of
     * requested to actual outline size, while positions are only shifted so the outline's left and
     * top edges land on centerX and centerY. Example: width 200 and outline width 250 give a scale
     * of 0.8, and an outline x of 30 with centerX 10 moves every slice left by 20.
     */
    protected void rescaleSlices(Rect rect) {
        float scaleX = width / rect.getWidth();
        float scaleY = height / rect.getHeight();
        float offsetX = rect.getX() - centerX;
        float offsetY = rect.getY() - centerY;

        for (PiePlotSlice slc : slices) {
            slc.reinit(slc.getBounds().getX() - offsetX,
                slc.getBounds().getY() - offsetY,
                slc.getBounds().getWidth() * scaleX,
                slc.getBounds().getHeight() * scaleY,
                slc.getDepth() * scaleY);
        }
    }

    /**
     * Pulls layout settings from the block, rebuilds the slices and, if fitToBounds is set,
     * rescales them.
     */
    void setDataset(Block plot) {
        ContourGroup children = plot.getChildren();
        // The start angle set here is replaced below by the sprite's rotation, since that call
        // comes later.
        setStartAngle(plot.getContext().getDelay() - 90);
        float[] explodeAmounts = new float[children.getCount()];

        for (int i = 0; i < children.getCount(); i++) {
            // Each child's percentage becomes an explode fraction: 25 gives 0.25.
            explodeAmounts[i] = children.segmentAt(i).getPercent() / 100f;
        }

        setExplodeAmounts(explodeAmounts);
        ShapeState sprite = plot.getSprite();
        this.origin = sprite.getModel().getFont();
        setStartAngle(sprite.getRotation());

        // Re-layout the pie slices
        layoutSlices();

        if (fitToBounds) {
            // getOutline reads slices[0], so this needs at least one value.
            rescaleSlices(getOutline());
        }
    }

    /**
     * Adds each slice's shapes, renders them in depth order twice when the pie is exploded (once
     * with flag 0 set and once with flag 4 set), then adds the shapes again with hit data; the
     * clip is cleared between steps.
     */
    public void paintSlices(RenderContext context) throws Exception {
        context.getCanvasInfo();
        context.setFlag(4, true);
        beginSlices(context);
        context.setClip(null);
        context.getCanvasInfo();
        context.setFlag(0, true);

        if (explosion > 0) {
            paintInOrder(context);
        }

        context.setClip(null);
        context.getCanvasInfo();
        context.setFlag(4, true);

        if (explosion > 0) {
            paintInOrder(context);
        }

        endSlices(context);
        context.setClip(null);
    }

    /**
     * Draws one label per visible slice: it computes the slice's share, measures the text, picks
     * the label rectangle from the segment's display mode, clamps it to the frame and draws it,
     * then adds a leader line for mode 9.
     */
    public void drawDataset(RenderContext context, Block plot) throws Exception {
        ContourGroup children = plot.getChildren();
        ChartUtils.prepare(children);
        PaintState paintState = new PaintState();
        paintState.setAlignment(1);
        paintState.setLineAlignment(1);
        Board frame = dataset.getFrame();

        double sum = 0;

        for (double value : values) {
            sum += value;
        }

        // The leader lines use the bounds of all slice faces, top and depth, as the plot area.
        final Rect bounds = Bounds.boundsOf(createDatasetPath());

        for (PiePlotSlice slice : slices) {
            // Slices without a label, or whose segment has no displayable content or is hidden,
            // get no label.
            if (slice == null || slice.getLabel().length() < 1) {
                continue;
            }

            ShapeItem segment = slice.getScene();
            Block style = segment.getOwner().getStyle();
            ShapeState layer = segment.getShadowHandler();

            if (!layer.hasDisplayableContent() || ChartUtils.isHidden(segment)) {
                continue;
            }

            double percent;

            // A zero total gives every label a 0 share; otherwise the share is the absolute
            // segment weight over the sum of values, so weight 3 with values {1, 3} gives 0.75.
            if (sum == 0) {
                percent = 0;
            } else {
                percent = Math.abs(segment.getWeight()) / sum;
            }

            // Compact label formats use 17.5% of the frame index as the text height, others 20%.
            float textHeight = layer.getModel().getLabelFormat().isCompact() ? frame.getIndex() * .175f : frame.getIndex() * .2f;
            float frameWidth = frame.getWidth();
            SizeF size = ChartUtils.measure(context, frame.getSpriteList(), style.getIndex(), segment.indexInParent(), percent, textHeight, frameWidth, 0);
            Rect.empty();

            FloatPoint point;
            point = FloatPoint.origin();

            int visibility = layer.getMode();
            float[] sliceAngle = new float[1];
            sliceAngle[0] = 0;
            boolean labelFound = false;

            // Repeats only when the default mode finds no free place and switches to mode 4; every
            // other branch sets labelFound on its first pass.
            while (!labelFound) {
                switch (visibility) {
                    // Mode 1 centres the label on the arc point for 0.25.
                    case 1: {
                        point = slice.pointOnArc(.25f, sliceAngle).toFloatPoint();
                        point.setXCoord(point.getXCoord() - (size.getWidth() / 2));
                        point.setYCoord(point.getYCoord() - (size.getHeight() / 2));
                        labelFound = true;
                        break;
                    }

                    // Mode 3 places the label beside the arc point for 0.485 with offsetLabel.
                    case 3: {
                        point = slice.pointOnArc(.485f, sliceAngle).toFloatPoint();
                        offsetLabel(slice, new FloatPoint[] { point }, sliceAngle[0], size);
                        labelFound = true;
                        break;
                    }

                    // Mode 4 places the label outside the pie at the arc point for 0.5 with
                    // placeOutsideLabel.
                    case 4: {
                        point = slice.pointOnArc(.5f, sliceAngle).toFloatPoint();
                        placeOutsideLabel(slice, new FloatPoint[] { point }, sliceAngle[0], size);
                        labelFound = true;
                        break;
                    }

                    // Mode 9 places it outside like mode 4, clamps it to the frame, stores it as
                    // the model's original bounds and takes the position of the recomputed layout
                    // bounds.
                    case 9: {
                        labelFound = true;
                        point = slice.pointOnArc(.5f, sliceAngle).toFloatPoint();
                        FloatPoint[] paramPoint = { point };
                        placeOutsideLabel(slice, paramPoint, sliceAngle[0], size);
                        point = paramPoint[0];
                        Rect[] rp = new Rect[] { new Rect(ArrayUtil.toFloat(point.getXCoord()), ArrayUtil.toFloat(point.getYCoord()), ArrayUtil.toFloat(size.getWidth()), ArrayUtil.toFloat(size.getHeight()))};
                        frame.clampBounds(rp);
                        Rect rec = rp[0];

                        layer.getModel().originalBounds = IntRect.fromFloatRect(rec);
                        layer.getModel().layoutBounds();
                        point = new FloatPoint(layer.getModel().layoutBounds.getXPos(), layer.getModel().layoutBounds.getYPos());
                        break;
                    }

                    // Any other mode places the label beside the arc point for 0.47 and searches
                    // along the slice when that spot is not free.
                    default: {
                        point = slice.pointOnArc(.47f, sliceAngle).toFloatPoint();
                        offsetLabel(slice, new FloatPoint[] { point }, sliceAngle[0], size);

                        if (!isFree(context, slice, new Rect(point, size))) {
                            point = findFreeAngle(context, slice, size, sliceAngle[0]);

                            // No free place inside the slice: fall back to an outside label.
                            if (point.isZero()) {
                                visibility = 4;
                                break;
                            }
                        }

                        labelFound = true;
                        break;
                    }
                }
            }

            // Every label rectangle is clamped to the frame before drawing, whichever mode placed
            // it.
            Rect[] rpcr = new Rect[] { new Rect(point, size) };
            frame.clampBounds(rpcr);
            Rect rec = rpcr[0];

            ChartUtils.drawLabel(context, frame, style.getIndex(), segment.indexInParent(), percent, rec, 0);

            // Leader lines are drawn only for segments whose mode is 9 and whose owner style is
            // enabled; the mode is read again from the layer, so a default-mode fallback to 4
            // draws none.
            if (!segment.getOwner().getStyle().isEnabled() || layer.getMode() != 9) {
                continue;
            }

            point = slice.pointOnArc(.5f, sliceAngle).toFloatPoint();
            float angle = sliceAngle[0];

            // Angles 0 to 180 get the slice depth added to y, so the line meets the lower edge of
            // the depth face, as in placeOutsideLabel.
            if (angle >= 0 && angle <= 180) {
                point.setYCoord(point.getYCoord() + slice.getDepth());
            }

            placeLabel(context, bounds, slice, segment.getOwner().getStyle().getLeg(), rec, point);
        }
    }

    /**
     * Stores the array itself; slices are not rebuilt until layoutSlices runs again.
     */
    public void setValues(double[] values) {
        this.values = values;
    }

    /**
     * Stored as is; layoutSlices reads it from index 0, so it needs at least one entry.
     */
    public void setExplodeAmounts(float[] explodeAmounts) {
        this.explodeAmounts = explodeAmounts;
    }

    /**
     * Union of every slice's bounding box; needs at least one slice.
     */
    protected Rect getOutline() {
        Rect rect = slices[0].getBoundingBox();

        for (int i = 1; i < slices.length; i++) {
            rect = Rect.union(rect, slices[i].getBoundingBox());
        }

        return rect;
    }

    /**
     * Same as dispose, so the plot is also removed from the Registry.
     */
    public void reset() {
        dispose();
    }

    public void setStartAngle(float startAngle) {
        // Java's % keeps the sign of the left operand, so -90 % 360 is -90 and the correction
        // below gives 270; 450 becomes 90.
        this.startAngle = startAngle % 360;

        if (this.startAngle < 0) {
            this.startAngle += 360;
        }
    }

    public void setDefaultColor(ArgbColor color) {
        defaultColor = color;
    }

    /**
     * With purge set, disposes every slice; either way the plot is marked disposed, so only the
     * first call has any effect.
     */
    protected void releaseSlices(boolean purge) {
        if (!disposed) {
            if (purge) {
                for (PiePlotSlice slice : slices) {
                    slice.dispose();
                }
            }

            disposed = true;
        }
    }

    /**
     * Renders the slices in an order driven by their angles, working on a list copy so that a
     * first slice wrapping past the back can be split without touching the slices array.
     */
    protected void paintInOrder(RenderContext context) throws Exception {

        // Take a copy of the slices and work with that; the first slice
        // may be split in two.
        ArrayList tempSlices = new ArrayList();

        for (int i = 0; i < slices.length; i++) {
            BlobBuffer.add(tempSlices, slices[i]);
        }

        // A first slice that starts in (90, 270] and ends beyond 450 is split at 0: the first half
        // takes its place and the second, if it has any sweep, goes right after it. Example: start
        // 200, sweep 300 ends at 500.
        if ((slices[0].getStartAngle() > 90)
            && (slices[0].getStartAngle() <= 270)
            && ((slices[0].getStartAngle() + slices[0].getSweepAngle()) > 450)) {

            PiePlotSlice[] halves = ((PiePlotSlice)tempSlices.get(0)).split(0);
            tempSlices.set(0, halves[0]);
            if (halves[1].getSweepAngle() > 0) {
                tempSlices.add(1, halves[1]);
            }
        } else if (((slices[0].getStartAngle() > 270)
            && ((slices[0].getStartAngle() + slices[0].getSweepAngle()) > 450))
            || ((slices[0].getStartAngle() < 90)
            && ((slices[0].getStartAngle() + slices[0].getSweepAngle()) > 270))) {

            PiePlotSlice[] halves = ((PiePlotSlice)tempSlices.get(0)).split(180);
            tempSlices.set(0, halves[1]);
            if (halves[0].getSweepAngle() > 0) {
                BlobBuffer.add(tempSlices, halves[0]);
            }
        }

        ((PiePlotSlice)tempSlices.get(0)).render(context);
        int x = 1, y = tempSlices.size() - 1;

        // Works inward from both ends of the list; each side's angle outside [0, 180] counts as 0.
        // Example: a left slice ending at 300 gives (450 - 300) % 360 = 150, a right slice
        // starting at 200 gives 110; 150 >= 110, so the left slice renders and x advances.
        while (x < y) {
            PiePlotSlice slice1 = (PiePlotSlice)tempSlices.get(y);
            float start2 = slice1.getStartAngle() - 90;
            start2 = ((start2 > 180) || (start2 < 0)) ? 0 : start2;
            PiePlotSlice slice0 = (PiePlotSlice)tempSlices.get(x);
            float end1 = (450 - slice0.getEndAngle()) % 360;
            end1 = ((end1 > 180) || (end1 < 0)) ? 0 : end1;

            if (end1 >= start2) {
                slice0.render(context);
                x++;
            } else if (end1 < start2) {
                slice1.render(context);
                y--;
            }
        }

        ((PiePlotSlice)tempSlices.get(y)).render(context);
    }

    // Work out the maximum amount to explode any slices.
    protected float maxExplode() {
        float maxExplodeAmount = 0;

        for (int n = 0; n < explodeAmounts.length; n++) {
            if ((n < values.length) && (explodeAmounts[n] > maxExplodeAmount)) {
                maxExplodeAmount = explodeAmounts[n];
            }
        }

        return maxExplodeAmount;
    }

    protected void beginSlices(RenderContext context) throws Exception {
        for (PiePlotSlice slice : slices) {
            slice.addShapes(context);
        }
    }

    // The slices shrink so that exploded slices still fit.
    protected SizeF computeScale() {
        // Example: width 200, height 100, largest explode 0.25 and explosion 0.2 give 200 / 1.25 =
        // 160 and 100 / 1.25 * 0.8 = 64.
        float maxExplode = maxExplode();
        float scaleX = width / (maxExplode + 1.0f);
        float scaleY = (height / (maxExplode + 1.0f)) * (1.0f - explosion);
        return new SizeF(scaleX, scaleY);
    }

    @Override
    public void dispose() {
        releaseSlices(true);
        Registry.remove(this);
    }

    protected void endSlices(RenderContext context) throws Exception {
        for (PiePlotSlice slice : slices) {
            slice.addShapesWithHit(context);
        }
    }

    /**
     * With the computeScale example, 100 / 1.25 * 0.2 = 16; layoutSlices passes this as every
     * slice's depth argument.
     */
    protected float getExplodeOffset() {
        return height / (maxExplode() + 1.0f) * explosion;
    }

    /**
     * Space taken up by the largest explosion; with the computeScale example, 160 * 0.25 = 40 and
     * 64 * 0.25 = 16. layoutSlices moves every centre by half of it.
     */
    protected SizeF getExplodeShift() {
        float maxExplode = maxExplode();
        float x = computeScale().getWidth() * maxExplode;
        float y = computeScale().getHeight() * maxExplode;
        return new SizeF(x, y);
    }

    /**
     * Only marks the plot as released; the slices themselves are not disposed here.
     */
    @Override
    protected void finalize() throws Exception {
        releaseSlices(false);
    }

    // Builds the slices. The slice that crosses 270 degrees and the ones after it
    // are moved to the front of the list, in order.
    protected void layoutSlices() {
        // With a zero total, the division below gives NaN or infinite sweeps rather than an
        // exception.
        double totalValues = 0;

        for (double value : values) {
            totalValues += value;
        }

        SizeF size = computeScale();
        SizeF expShift = getExplodeShift();
        // Index of the last explode amount, where ei stops advancing.
        int eef = (explodeAmounts.length - 1);

        maxExplode();

        ArrayList slices = new ArrayList();
        sliceIndices.clear();
        double currentStart = startAngle;
        int rotationIndex = -1;
        int ei = 0;
        int colorIndex = 0;

        for (int n = 0; n < values.length; n++) {
            // Each sweep is the value's share of 360: values {1, 1, 2} give 90, 90 and 180.
            double sweep = values[n] / totalValues * 360;
            float explodeX = explodeAmounts[ei], explodeY = explodeAmounts[ei];

            if (explodeX > 0) {
                // Exploded slices move outward along the bisector of their sweep.
                SizeF explodeXY = explodeOffsetAt((float)(currentStart + sweep / 2), explodeAmounts[ei]);
                explodeX = explodeXY.getWidth();
                explodeY = explodeXY.getHeight();
            }

            PiePlotSlice slice;

            // Only the slice at explodedIndex goes through createSlice; all others get their
            // dataset segment item when one exists at that index.
            if (n == explodedIndex) {
                slice = createSlice(centerX + expShift.getWidth() / 2 + explodeX, centerY + expShift.getHeight() / 2 + explodeY, size.getWidth(), size.getHeight(),
                        getExplodeOffset(), (float)(currentStart % 360), (float)sweep, colors[colorIndex], offset, depth, scale);
            } else {
                ListBase segmentGroup = dataset;
                ShapeItem segmentItem = null;

                if (segmentGroup != null && n < segmentGroup.getCount()) {
                    segmentItem = dataset.segmentAt(n);
                }

                slice = createDatasetSlice(centerX + expShift.getWidth() / 2 + explodeX, centerY + expShift.getHeight() / 2 + explodeY, size.getWidth(), size.getHeight(), getExplodeOffset(),
                        (float)(currentStart % 360), (float)sweep, colors[colorIndex], offset, depth, scale, segmentItem);
            }

            slice.setLabel(labels[n]);

            // A slice is appended until the first one that spans 270 (starts at or before 270 and
            // ends after it) or starts at or after 270 and ends beyond 630. From then on
            // rotationIndex counts up and each slice is inserted just after the previous one at
            // the front. Example: start 0 with sweeps 90, 90, 180 gives order [2, 0, 1].
            if ((rotationIndex <= -1) && (!(currentStart <= 270) || !((currentStart + sweep) > 270)) && (!(currentStart >= 270) || !((currentStart + sweep) > 630))) {
                BlobBuffer.add(slices, slice);
                BlobBuffer.add(sliceIndices, n);
            } else {
                rotationIndex++;
                slices.add(rotationIndex, slice);
                sliceIndices.add(rotationIndex, n);
            }

            // the last explode amount is used for all remaining slices
            if (ei < eef) {
                ei++;
            }

            // get the next color, wrapping around:
            colorIndex++;
            // With the twelve default colors, the thirteenth slice gets the first color again.
            colorIndex = (colorIndex >= colors.length) ? 0 : colorIndex;
            currentStart += sweep;

            // A start of 380 becomes 20; exactly 360 stays, and the slice factories reduce it with
            // % 360.
            if (currentStart > 360) { // normalizing the start angle
                currentStart = currentStart - 360;
            }
        }

        // Copies the ordered list into the slices array used by painting and labelling.
        this.slices = new PiePlotSlice[slices.size()];

        for (int n = 0; n < slices.size(); n++) {
            ArrayUtils.set(this.slices, (PiePlotSlice)slices.get(n), n);
        }
    }

    // Offset of a slice exploded by the given amount at the given angle.
    protected SizeF explodeOffsetAt(float angle, float explodeAmount) {
        if (explodeAmount == 0) {
            return SizeF.zero();
        }

        double x = computeScale().getWidth() * explodeAmount / 2;
        double rA = (angle * Math.PI / 180d);
        float newX = (float)(x * Math.cos(rA));
        float newY = (float)(computeScale().getHeight() * explodeAmount / 2 * Math.sin(rA));
        return new SizeF(newX, newY);
    }

    /**
     * Builds a slice in a darkened version of its color, with no segment item.
     */
    protected PiePlotSlice createSlice(float centerX, float centerY, float width, float height, float depth, float startAngle, float sweepAngle, ArgbColor color, int offset, int depth1, float scale) {
        ArgbColor darkerColor = ColorUtil.adjustBrightness(color, ColorUtil.DARKEN_RATIO);
        return new PiePlotSlice(centerX, centerY, width, height, depth, startAngle % 360, sweepAngle, darkerColor, offset, depth1, scale);
    }

    /**
     * Builds a slice in its own color, tied to the segment item, which can be null.
     */
    protected PiePlotSlice createDatasetSlice(float centerX, float centerY, float width, float height, float depth, float startAngle, float sweepAngle, ArgbColor color, int offset, int depth1, float scale, ShapeItem segmentItem) {
        return new PiePlotSlice(centerX, centerY, width, height, depth, startAngle % 360, sweepAngle, color, offset, depth1, scale, segmentItem);
    }
}
