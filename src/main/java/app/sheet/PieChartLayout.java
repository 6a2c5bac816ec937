/*
 * Computes the geometry of pie-family charts, draws it, and places their data labels and leader
 * lines. drawSeriesByType dispatches on the series state code and draws only for the first series
 * of that type; the two ring drawers then handle every series of the type at once. For codes 44
 * and 47 a layout pass runs first. layoutPieSlicesInRect writes label rectangles, anchors and
 * angles onto each point's LabelStyle. layoutPieWithLabels shrinks the plot rectangle and moves
 * overlapping labels apart, and the draw methods then read those stored rectangles. The draw
 * methods also write each point's bounds, start and end angles back onto its ChartPoint.
 */
package app.sheet;

import geom2.Bounds;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.PlotStyle;
import geom2.IntRect;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.TextExtent;
import geom2.DrawingPen;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import geom2.Path;
import geom2.AffineMatrix;
import app.sheet.BlobBuffer;

/**
 * Lays out and draws pie, ring, sunburst, pie-of-pie and bar-of-pie series together with their
 * data labels and leader lines.
 */
final class PieChartLayout {

    /**
     * Fraction of the pie radius used as the length of leader stubs and of the gap between a moved
     * label and its anchor. For example, a radius of 100 gives 5.
     */
    private static float leaderGapRatio = 0.05F;
    /**
     * Inflation applied when comparing labels that have a visible border. Labels without a border
     * use -2 instead, which shrinks both rectangles so that labels that only touch are not counted
     * as overlapping.
     */
    private static float overlapMargin = 0.6F;

    /**
     * Shifts the label offsets depending on the angle (in degrees) so that the label sits beside the pie
     * instead of over it.
     */
    private static void nudgeLabelOffsets(double[] xOffsets, double[] yOffsets, double angle, SizeF size) {
        //nudge in X offset
        if (angle <= -72.5 && angle >= -107.5) {
            // Angles are in degrees, counterclockwise from +x, and fall as slices advance. Around
            // the bottom (-72.5 to -107.5) the shift grows linearly: at -90 it is (−72.5+90)/35 =
            // 0.5 of the width, which centres the label on the point.
            xOffsets[0] -= (-72.5 - angle) * size.getWidth() / 35.0;
        } else if (angle <= -107.5 && angle >= -252.5) {
            // On the left side the label moves a full width left, so its right edge sits at the
            // computed point and the text extends away from the pie.
            xOffsets[0] -= (double) size.getWidth();
        } else if (angle <= -252.5 && angle >= -287.5) {
            // Ramps back near the top. At -270 the shift is (−270+287.5)/35 = 0.5 width, and at
            // -252.5 it reaches a full width, which joins the left-side branch.
            xOffsets[0] -= (angle - -287.5) * size.getWidth() / 35.0;
        } else if (angle >= 72.5 && angle <= 90.0) {
            // Same top ramp for positive angles. At 90 the shift is (90−72.5)/35 = 0.5 width,
            // matching -270.
            xOffsets[0] -= (angle - 72.5) * size.getWidth() / 35.0;
        }

        //nudge in y
        if (angle <= -135.0 && angle >= -225.0) {
            // Callers compute the rectangle top as centerY − dy, so adding to dy moves the label
            // up. At -180 the shift is 45/90 = half the height, so the label is vertically centred
            // on the point.
            yOffsets[0] += (-135.0 - angle) * size.getHeight() / 90.0;
        } else if ((angle <= -225.0 && angle >= -315.0) || (angle <= 90.0 && angle >= 45.0)) {
            // In the upper half the label is raised by its full height, so its bottom edge sits on
            // the point.
            yOffsets[0] += (double) size.getHeight();
        } else if (angle < -315.0 && angle >= -360.0) {
            // Ramps between the top and the right side. At -360 the shift is (−360+405)/90 = 0.5
            // height, and at -315 it is a full height.
            yOffsets[0] += (angle - -405.0) * size.getHeight() / 90.0;
        } else if (angle <= 45.0 && angle >= -45.0) {
            // On the right side, 0 degrees gives (0+45)/90 = half the height. At -45 no shift
            // remains, so the label hangs below the point, as it does across the bottom range
            // where no branch applies.
            yOffsets[0] += (angle - -45.0) * size.getHeight() / 90.0;
        }
    }

    /**
     * Returns true if every element of {@code subset} is contained in {@code superset}.
     */
    private static boolean isSubsetOf(ArrayList subset, ArrayList superset) {
        // Uses equals through contains, so Integer indices compare by value. An empty subset
        // returns true, and the cost is size × size.
        for (int i = 0; i < subset.size(); i++) {
            if (!superset.contains(subset.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true if {@code rect} lies within {@code bounds}.
     */
    private static boolean containsBounds(Rect rect, IntRect bounds) {
        // Converts the integer rectangle so the float comparison in containsRect can be used. The
        // first argument is the rectangle being tested.
        return containsRect(rect, new Rect(bounds.getXPos(), bounds.getYPos(), bounds.getWidth(), bounds.getHeight()));
    }

    /**
     * Returns true if {@code outer} lies within {@code inner}.
     */
    private static boolean containsRect(Rect outer, Rect inner) {
        // Edges are inclusive, so a rectangle equal to the container counts as inside.
        return outer.getLeft() >= inner.getLeft()
                && outer.getRight() <= inner.getRight()
                && outer.getTop() >= inner.getTop()
                && outer.getBottom() <= inner.getBottom();
    }

    /**
     * Returns true if two rects overlap once both are inflated by half the margin.
     */
    private static boolean overlapsWithMargin(Rect outer, Rect inner, float margin) {
        // Works on fresh Rect copies, so inflating them does not move the caller's live label
        // rectangles.
        Rect rectangle1 = new Rect(outer.getX(), outer.getY(), outer.getWidth(), outer.getHeight());
        Rect rectangle2 = new Rect(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight());

        // A first rectangle with zero width or zero height is never reported as overlapping.
        if (rectangle1.getWidth() != 0.0F && rectangle1.getHeight() != 0.0F
                && rectangle1.getWidth() != 0.0F && rectangle1.getHeight() != 0.0F) {
            // Each rectangle is inflated by margin/2. With overlapMargin 0.6 that is 0.3; with -2
            // each rectangle shrinks by 1.
            float halfMargin = margin / 2.0F;
            rectangle1.inflate(halfMargin, halfMargin);
            rectangle2.inflate(halfMargin, halfMargin);

            // True when one horizontal edge of rectangle2 lies within rectangle1's x-span and one
            // vertical edge within its y-span, which means a corner of rectangle2 lies inside
            // rectangle1.
            if (((rectangle2.getLeft() >= rectangle1.getLeft() && rectangle2.getLeft() <= rectangle1.getRight())
                    || (rectangle2.getRight() >= rectangle1.getLeft() && rectangle2.getRight() <= rectangle1.getRight()))
                    && ((rectangle2.getBottom() >= rectangle1.getTop() && rectangle2.getBottom() <= rectangle1.getBottom())
                    || (rectangle2.getTop() >= rectangle1.getTop() && rectangle2.getTop() <= rectangle1.getBottom()))) {
                return true;
            }

            // Repeats the corner test with the roles swapped. A cross-shaped overlap, where
            // neither rectangle has a corner inside the other, passes neither test and returns
            // false.
            if (((rectangle1.getLeft() >= rectangle2.getLeft() && rectangle1.getLeft() <= rectangle2.getRight())
                    || (rectangle1.getRight() >= rectangle2.getLeft() && rectangle1.getRight() <= rectangle2.getRight()))
                    && ((rectangle1.getBottom() >= rectangle2.getTop() && rectangle1.getBottom() <= rectangle2.getBottom())
                    || (rectangle1.getTop() >= rectangle2.getTop() && rectangle1.getTop() <= rectangle2.getBottom()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes one sorted overlap group of point indices and orders it as a chain. It then spreads
     * the labels outwards from the central one in a pattern chosen by that label's direction code,
     * and finally clamps every label into the plot rectangle. The only effect is mutation of each
     * LabelStyle.labelBounds.
     */
    private static void arrangeLabelChain(SheetContext sheet, ArrayList points, IntRect plotArea, IntRect shapeExtent, ArrayList shapeSeries) {
        // Reads the workbook plot-area bounds. drawSeriesByType assigns new bounds only after
        // layoutPieWithLabels returns, so during layout this holds the value present before.
        IntRect plot = sheet.getWorkbook().getPlotArea().bounds;

        // A group of one has nothing to separate; the check also protects get(0) on an empty list.
        if (points.size() <= 1) {
            return;
        }

        // Collects the leading run of the group: indices that follow each other directly or are
        // separated only by points whose label has zero width or height.
        ArrayList zeroValuePointNumbers = new ArrayList();
        int i;

        // The first index always starts the run.
        BlobBuffer.add(zeroValuePointNumbers, points.get(0));

        // When the loop ends, i equals points.size() if the whole group formed one run; otherwise
        // i is the position where the run broke.
        for (i = 1; i < points.size(); i++) {
            Object el0 = zeroValuePointNumbers.get(zeroValuePointNumbers.size() - 1);
            Object el1 = points.get(i);
            // Directly adjacent indices extend the run with no further check.
            if (((Integer) el1).intValue() == (((Integer) el0).intValue() + 1)) {
                BlobBuffer.add(zeroValuePointNumbers, points.get(i));
            } else {
                int m;

                //the points in between must have no label, otherwise the chain is split
                for (m = (((Integer) el0).intValue() + 1); m < ((Integer) el1).intValue(); m++) {
                    // Each skipped point in between is inspected. For example, a group [2,3,6]
                    // checks points 4 and 5 before 6 can join the run.
                    LabelStyle cfs = sheet.getChartCollection().getPointAt(m).getShapeRenderer();

                    if ((cfs.labelBounds.getWidth() != 0.0F) && (cfs.labelBounds.getHeight() != 0.0F)) {
                        break; //there's an item in between that breaks the chain
                    }
                }

                // m stops short of el1 only when the inner loop hit a labelled point.
                if (m != ((Integer) el1).intValue()) {
                    break;
                }

                // Reached only when every point in between had an empty label, so the gap does not
                // split the chain.
                BlobBuffer.add(zeroValuePointNumbers, points.get(i));
            }
        }

        // The chain is the list the spreading code walks, from its centre outwards.
        ArrayList labelChain = new ArrayList();

        // Without a break the chain is the group itself.
        if (i == points.size()) {
            BlobBuffer.addAll(labelChain, points);
        } else {
            // After a break the remaining indices go first and the leading run is appended. For
            // example, [0,1,5,6] with a labelled point 3 becomes [5,6,0,1].
            for (int k = i; k < points.size(); k++) {
                BlobBuffer.add(labelChain, points.get(k));
            }

            BlobBuffer.addAll(labelChain, zeroValuePointNumbers);
        }

        // The middle element anchors the spreading. A chain of 5 centres on position 2, and a
        // chain of 4 also on position 2.
        int centralPointNumber = labelChain.size() / 2;

        // With two labels the first becomes the anchor, so the second label is the one that moves.
        if (labelChain.size() == 2) {
            centralPointNumber = 0;
        }

        float xOffset;
        LabelStyle cfs;
        LabelStyle timeCfs;

        // The anchor label's direction code selects one of eight patterns. Any other code leaves
        // positions to the final clamp.
        switch (sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer().getDirectionCode()) {
            // Pattern 1 raises the anchor by half its height and moves it right by half its width.
            // Earlier labels are pushed left and raised; later labels are pushed down and right.
            case 1:
                //center the rectangles, and offset each of the elements one to the left, one to the right
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // When the anchor top is still below the plot top, it moves up half a height, or
                // is pinned to the plot top if that would cross it.
                if (cfs.labelBounds.getY() > plot.getYPos()) { //top might cross plot area top border
                    if ((cfs.labelBounds.getY() - (cfs.labelBounds.getHeight() / 2.0F)) > plot.getYPos()) {
                        cfs.labelBounds.setY(cfs.labelBounds.getY() - (cfs.labelBounds.getHeight() / 2.0F));
                    } else {
                        cfs.labelBounds.setY(plot.getYPos());
                    }
                }

                // Moves right by half a width, or places the right edge on the plot's right border
                // if that would cross it.
                if (cfs.labelBounds.getRight() < plot.getRight()) { //right might cross plot area right border
                    if ((cfs.labelBounds.getRight() + (cfs.labelBounds.getWidth() / 2.0F)) < plot.getRight()) {
                        cfs.labelBounds.setX(cfs.labelBounds.getX() + (cfs.labelBounds.getWidth() / 2.0F));
                    } else {
                        cfs.labelBounds.setX(plot.getRight() - cfs.labelBounds.getWidth());
                    }
                }

                // Walks from the anchor towards the chain start, each label compared against the
                // one just placed.
                for (int l = (centralPointNumber - 1); l >= 0; l--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    // The gap is the absolute distance between the neighbour's left edge and this
                    // label's right edge, plus 2. For example, a right edge 10 past the
                    // neighbour's x gives 12, leaving a 2-pixel gap. Because the absolute value is
                    // used, the label moves left even if it was already clear.
                    xOffset = Math.abs(cfs.labelBounds.getX() - timeCfs.labelBounds.getRight()) + 2.0F;
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() - xOffset);

                    // Each earlier label is also raised by a full height, or pinned to the plot
                    // top.
                    if (timeCfs.labelBounds.getY() > plot.getYPos()) { //top might cross plot area top border
                        if ((timeCfs.labelBounds.getY() - timeCfs.labelBounds.getHeight()) > plot.getYPos()) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - timeCfs.labelBounds.getHeight());
                        } else {
                            timeCfs.labelBounds.setY(plot.getYPos());
                        }
                    }

                    cfs = timeCfs; //traversing from the center outwards
                }

                // Reloads the anchor, because the loop above reassigned cfs while walking
                // outwards.
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels are stacked below their predecessor.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    // Moves this label's top to 2 pixels below the previous label's bottom when
                    // they overlapped. Because the absolute value is used, a label already below
                    // moves further down.
                    xOffset = Math.abs(cfs.labelBounds.getBottom() - timeCfs.labelBounds.getY()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + xOffset);

                    // Each later label is also moved right by half its width, or right-aligned to
                    // the plot edge.
                    if (timeCfs.labelBounds.getRight() < plot.getRight()) { //right might cross plot area right border
                        if ((timeCfs.labelBounds.getRight() + (timeCfs.labelBounds.getWidth() / 2.0F)) < plot.getRight()) {
                            timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + (timeCfs.labelBounds.getWidth() / 2.0F));
                        } else {
                            timeCfs.labelBounds.setX(plot.getRight() - timeCfs.labelBounds.getWidth());
                        }
                    }

                    cfs = timeCfs; //traversing from the center outwards
                }

                break;

            // Pattern 2 moves every chain label right by half its width, then stacks earlier
            // labels upwards and later labels downwards from the anchor.
            case 2:
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Applies the right shift to every label, the anchor included.
                for (int l = 0; l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();

                    if (timeCfs.labelBounds.getRight() < plot.getRight()) { //right might cross plot area right border
                        if ((timeCfs.labelBounds.getRight() + (timeCfs.labelBounds.getWidth() / 2.0F)) < plot.getRight()) {
                            timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + (timeCfs.labelBounds.getWidth() / 2.0F));
                        } else {
                            timeCfs.labelBounds.setX(plot.getRight() - timeCfs.labelBounds.getWidth());
                        }
                    }
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Earlier labels go above their neighbour: the top of the neighbour minus this
                // label's bottom, plus 2, is subtracted from y.
                for (int l = (centralPointNumber - 1); l >= 0; l--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getY() - timeCfs.labelBounds.getBottom()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - xOffset);
                    cfs = timeCfs; //traversing from the center outwards
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels go below their neighbour with a 2-pixel gap.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getBottom() - timeCfs.labelBounds.getY()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + xOffset);
                    cfs = timeCfs; //traversing from the center outwards
                }

                break;

            // Pattern 3 moves the anchor down and right; earlier labels stack upwards and to the
            // right, and later labels stack downwards.
            case 3: //center the rectangles, and offset each of the elements one to the left, one to the right
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Moves down half a height, or so that the bottom meets the plot bottom.
                if (cfs.labelBounds.getBottom() < plot.getBottom()) { //bottom might cross plot area bottom border
                    if ((cfs.labelBounds.getBottom() + (cfs.labelBounds.getHeight() / 2.0F)) < plot.getBottom()) {
                        cfs.labelBounds.setY(cfs.labelBounds.getY() + (cfs.labelBounds.getHeight() / 2.0F));
                    } else {
                        cfs.labelBounds.setY(plot.getBottom() - cfs.labelBounds.getHeight());
                    }
                }

                if (cfs.labelBounds.getRight() < plot.getRight()) { //right might cross plot area right border
                    if ((cfs.labelBounds.getRight() + (cfs.labelBounds.getWidth() / 2.0F)) < plot.getRight()) {
                        cfs.labelBounds.setX(cfs.labelBounds.getX() + (cfs.labelBounds.getWidth() / 2.0F));
                    } else {
                        cfs.labelBounds.setX(plot.getRight() - cfs.labelBounds.getWidth());
                    }
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Earlier labels are stacked above their neighbour and each shifted right by half
                // its width.
                for (int k = (centralPointNumber - 1); k >= 0; k--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(k)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getY() - timeCfs.labelBounds.getBottom()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - xOffset);

                    if (timeCfs.labelBounds.getRight() < plot.getRight()) { //right might cross plot area right border
                        if ((timeCfs.labelBounds.getRight() + (timeCfs.labelBounds.getWidth() / 2.0F)) < plot.getRight()) {
                            timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + (timeCfs.labelBounds.getWidth() / 2.0F));
                        } else {
                            timeCfs.labelBounds.setX(plot.getRight() - timeCfs.labelBounds.getWidth());
                        }
                    }

                    cfs = timeCfs; //traversing from the center outwards
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels are stacked below their neighbour with no horizontal change.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getBottom() - timeCfs.labelBounds.getY()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + xOffset);

                    cfs = timeCfs; //traversing from the center outwards
                }

                break;

            // Pattern 4 drops the anchor, lines earlier labels up to its right and later labels to
            // its left, then spreads both sides vertically towards the plot bottom.
            case 4:
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // cfs.angle is in radians, as written by layoutPieSlicesInRect;
                // -1.5707963267948966 is -π/2. With more than two labels, an anchor whose angle is
                // above that is moved left by half its width.
                if ((cfs.angle > -1.5707963267948966) && (labelChain.size() > 2)) {
                    cfs.labelBounds.setX(cfs.labelBounds.getX() - (cfs.labelBounds.getWidth() / 2.0F));
                }

                // Lowers the anchor by a full height, or places its bottom on the plot bottom.
                if (cfs.labelBounds.getBottom() < plot.getBottom()) { //bottom might cross plot area bottom border
                    if ((cfs.labelBounds.getBottom() + cfs.labelBounds.getHeight()) < plot.getBottom()) {
                        cfs.labelBounds.setY(cfs.labelBounds.getY() + cfs.labelBounds.getHeight());
                    } else {
                        cfs.labelBounds.setY(plot.getBottom() - cfs.labelBounds.getHeight());
                    }
                }

                // Earlier labels are placed to the right of their neighbour: the gap is the
                // distance from the neighbour's right edge to this label's x, plus 2.
                for (int k = (centralPointNumber - 1); k >= 0; k--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(k)).intValue()).getShapeRenderer();
                    // The label moves right by that gap. A label starting 5 past the neighbour's
                    // right edge moves a further 7.
                    xOffset = Math.abs(cfs.labelBounds.getRight() - timeCfs.labelBounds.getX()) + 2.0F;
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + xOffset);

                    cfs = timeCfs; //traversing from the center outwards
                }

                //distribute y axis
                if (centralPointNumber >= 2) {
                    sheet.getChartCollection().getPointAt(((Integer) labelChain.get(labelChain.size() - 1)).intValue()).getShapeRenderer();
                    LabelStyle lastPointInChain = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber - 1)).intValue()).getShapeRenderer();
                    // Requires at least two labels before the anchor, so the divisor
                    // centralPointNumber − 1 is at least 1. For example, a plot bottom of 400, a
                    // bottom of 340 for the label before the anchor and an anchor at 3 give a step
                    // of 30.
                    float space = (plot.getBottom() - lastPointInChain.labelBounds.getBottom()) / (centralPointNumber - 1);
                    float spaceMiddle;
                    LabelStyle middlePointInChain = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(0)).intValue()).getShapeRenderer();
                    int middleLevel = 1;

                    // Labels 1 to centralPointNumber−1 are each compared with the label just
                    // before them.
                    while (middleLevel < centralPointNumber) {
                        timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(middleLevel)).intValue()).getShapeRenderer();
                        spaceMiddle = Math.abs(middlePointInChain.labelBounds.getBottom() - timeCfs.labelBounds.getY());

                        // A gap smaller than the step moves the label down by gap + 2. Otherwise
                        // the label moves by the step, but only when the step is positive, meaning
                        // there is room below.
                        if (spaceMiddle < space) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + (spaceMiddle + 2.0F));
                        } else if (space > 0.0F) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + space);
                        }

                        middleLevel++;
                        middlePointInChain = timeCfs;
                    }
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels are placed to the left of their neighbour, with a 2-pixel gap.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getX() - timeCfs.labelBounds.getRight()) + 2.0F;
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() - xOffset);

                    cfs = timeCfs;
                }

                //distribute y axis
                if ((labelChain.size() - (centralPointNumber + 1)) >= 2) {
                    float space;
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(labelChain.size() - 1)).intValue()).getShapeRenderer();
                    LabelStyle lastPointInChain = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber + 1)).intValue()).getShapeRenderer();
                    // Reached with at least two labels after the anchor. Chain size is then at
                    // least 5, so the anchor is at least 2 and the divisor is at least 1. The step
                    // uses the bottom of the label right after the anchor.
                    space = (plot.getBottom() - lastPointInChain.labelBounds.getBottom()) / (centralPointNumber - 1);

                    // Walks from the second-to-last label back towards the anchor, comparing each
                    // with the label after it.
                    for (int l = (labelChain.size() - 2); l > centralPointNumber; l--) {
                        cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();

                        // Distance between the following label's bottom and this label's top, used
                        // as in the earlier distribution.
                        float spaceMiddle = Math.abs(timeCfs.labelBounds.getBottom() - cfs.labelBounds.getY());

                        if (spaceMiddle < space) {
                            cfs.labelBounds.setY(cfs.labelBounds.getY() + (spaceMiddle + 2.0F));
                        } else if (space > 0.0F) {
                            cfs.labelBounds.setY(cfs.labelBounds.getY() + space);
                        }

                        timeCfs = cfs;
                    }
                }

                break;

            // Pattern 5 moves the anchor down and left. Earlier labels go to its right and down;
            // later labels go above it and left.
            case 5:
                //as far as possible towards the bottom then towards the left
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Lowers the anchor by half its height, or places its bottom on the plot bottom.
                if (cfs.labelBounds.getBottom() < plot.getBottom()) { //bottom might cross plot area bottom border
                    if ((cfs.labelBounds.getBottom() + (cfs.labelBounds.getHeight() / 2.0F)) < plot.getBottom()) {
                        cfs.labelBounds.setY(cfs.labelBounds.getY() + (cfs.labelBounds.getHeight() / 2.0F));
                    } else {
                        cfs.labelBounds.setY(plot.getBottom() - cfs.labelBounds.getHeight());
                    }
                }

                // Moves left by half a width when x + half the width stays right of the plot's
                // left edge. Otherwise x is set one width in from that edge.
                if (cfs.labelBounds.getX() > plot.getXPos()) { //left might cross plot area left border
                    if ((cfs.labelBounds.getX() + (cfs.labelBounds.getWidth() / 2.0F)) > plot.getXPos()) {
                        cfs.labelBounds.setX(cfs.labelBounds.getX() - (cfs.labelBounds.getWidth() / 2.0F));
                    } else {
                        cfs.labelBounds.setX(plot.getXPos() + cfs.labelBounds.getWidth());
                    }
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Earlier labels are placed right of their neighbour, then lowered by a full
                // height or bottom-aligned.
                for (int l = (centralPointNumber - 1); l >= 0; l--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getRight() - timeCfs.labelBounds.getX()) + 2.0F;
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + xOffset);

                    if (timeCfs.labelBounds.getBottom() < plot.getBottom()) { //bottom might cross plot area bottom border
                        if ((timeCfs.labelBounds.getBottom() + timeCfs.labelBounds.getHeight()) < plot.getBottom()) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + timeCfs.labelBounds.getHeight());
                        } else {
                            timeCfs.labelBounds.setY(plot.getBottom() - timeCfs.labelBounds.getHeight());
                        }
                    }

                    cfs = timeCfs; //traversing from the center outwards
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels stack above their neighbour and move left by a full width, or are
                // set one width in from the plot's left edge.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getY() - timeCfs.labelBounds.getBottom()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - xOffset);
                    cfs = timeCfs; //traversing from the center outwards

                    if (timeCfs.labelBounds.getX() > plot.getXPos()) { //left might cross plot area left border
                        if ((timeCfs.labelBounds.getX() + timeCfs.labelBounds.getWidth()) > plot.getXPos()) {
                            timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() - timeCfs.labelBounds.getWidth());
                        } else {
                            timeCfs.labelBounds.setX(plot.getXPos() + timeCfs.labelBounds.getWidth());
                        }
                    }
                }

                break;

            // Pattern 6 shifts every label left by half its width, then stacks later labels
            // upwards and earlier labels downwards.
            case 6:
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Applies the left shift to each chain label, the anchor included.
                for (int j = 0; j < labelChain.size(); j++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(j)).intValue()).getShapeRenderer();
                    if (timeCfs.labelBounds.getX() > plot.getXPos()) {
                        if ((timeCfs.labelBounds.getX() + (timeCfs.labelBounds.getWidth() / 2.0F)) > plot.getXPos()) {
                            timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() - (timeCfs.labelBounds.getWidth() / 2.0F));
                        } else {
                            timeCfs.labelBounds.setX(plot.getXPos() + timeCfs.labelBounds.getWidth());
                        }
                    }
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels each go above the previous one, with a 2-pixel gap.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getY() - timeCfs.labelBounds.getBottom()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - xOffset);
                    cfs = timeCfs; //traversing from the center outwards
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Earlier labels each go below the previous one.
                for (int k = (centralPointNumber - 1); k >= 0; k--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(k)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getBottom() - timeCfs.labelBounds.getY()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + xOffset);
                    cfs = timeCfs; //traversing from the center outwards
                }

                break;

            // Pattern 7 moves the anchor up and left. Earlier labels stack below it and to the
            // left; later labels go to its right and up.
            case 7:
                //as far as possible top then left
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Raises the anchor by half its height, or pins it to the plot top.
                if (cfs.labelBounds.getY() > plot.getYPos()) { //top might cross plot area top border
                    if ((cfs.labelBounds.getY() - (cfs.labelBounds.getHeight() / 2.0F)) > plot.getYPos()) {
                        cfs.labelBounds.setY(cfs.labelBounds.getY() - (cfs.labelBounds.getHeight() / 2.0F));
                    } else {
                        cfs.labelBounds.setY(plot.getYPos());
                    }
                }

                if (cfs.labelBounds.getX() > plot.getXPos()) { //left might cross plot area left border
                    if ((cfs.labelBounds.getX() + (cfs.labelBounds.getWidth() / 2.0F)) > plot.getXPos()) {
                        cfs.labelBounds.setX(cfs.labelBounds.getX() - (cfs.labelBounds.getWidth() / 2.0F));
                    } else {
                        cfs.labelBounds.setX(plot.getXPos() + cfs.labelBounds.getWidth());
                    }
                }

                // Earlier labels are placed below their neighbour, then moved left by a full width
                // or set one width in from the left edge.
                for (int k = (centralPointNumber - 1); k >= 0; k--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(k)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getBottom() - timeCfs.labelBounds.getY()) + 2.0F;
                    timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() + xOffset);

                    if (timeCfs.labelBounds.getX() > plot.getXPos()) { //left might cross plot area left border
                        if ((timeCfs.labelBounds.getX() + timeCfs.labelBounds.getWidth()) > plot.getXPos()) {
                            timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() - timeCfs.labelBounds.getWidth());
                        } else {
                            timeCfs.labelBounds.setX(plot.getXPos() + timeCfs.labelBounds.getWidth());
                        }
                    }

                    cfs = timeCfs; //traversing from the center outwards
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels are placed right of their neighbour, then raised by a full height
                // or pinned to the top.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getRight() - timeCfs.labelBounds.getX()) + 2.0F;
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + xOffset);

                    if (timeCfs.labelBounds.getY() > plot.getYPos()) { //top might cross plot area top border
                        if ((timeCfs.labelBounds.getY() - timeCfs.labelBounds.getHeight()) > plot.getYPos()) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - timeCfs.labelBounds.getHeight());
                        } else {
                            timeCfs.labelBounds.setY(plot.getYPos());
                        }
                    }

                    cfs = timeCfs; //traversing from the center outwards
                }

                break;

            // Pattern 8 mirrors pattern 4 upwards: the anchor rises, earlier labels go to its left
            // and later labels to its right, and both sides spread towards the plot top.
            case 8:
                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // In radians, -4.71238898038469 is -3π/2. With more than two labels, an anchor
                // whose angle lies between that and 0 moves right by half its width.
                if ((cfs.angle < 0.0) && (cfs.angle > -4.71238898038469) && (labelChain.size() > 2)) {
                    cfs.labelBounds.setX(cfs.labelBounds.getX() + (cfs.labelBounds.getWidth() / 2.0F));
                }

                // Raises the anchor by a full height, or pins it to the plot top.
                if (cfs.labelBounds.getY() > plot.getYPos()) { //top might cross plot area top border
                    if ((cfs.labelBounds.getY() - cfs.labelBounds.getHeight()) > plot.getYPos()) {
                        cfs.labelBounds.setY(cfs.labelBounds.getY() - cfs.labelBounds.getHeight());
                    } else {
                        cfs.labelBounds.setY(plot.getYPos());
                    }
                }

                // Earlier labels are placed left of their neighbour, with the 2-pixel gap added to
                // the measured distance.
                for (int k = (centralPointNumber - 1); k >= 0; k--) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(k)).intValue()).getShapeRenderer();
                    xOffset = Math.abs(cfs.labelBounds.getX() - timeCfs.labelBounds.getRight());
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() - (xOffset + 2.0F));

                    cfs = timeCfs; //traversing from the center outwards
                }

                //distribute y axis
                if (centralPointNumber >= 2) {
                    sheet.getChartCollection().getPointAt(((Integer) labelChain.get(labelChain.size() - 1)).intValue()).getShapeRenderer();
                    LabelStyle lastPointInChain = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber - 1)).intValue()).getShapeRenderer();
                    // The step is the room between the plot top and the label just before the
                    // anchor, divided among the earlier labels. A top at 160 with the plot top at
                    // 40 and an anchor at 3 gives 60.
                    float space = (lastPointInChain.labelBounds.getY() - plot.getYPos()) / (centralPointNumber - 1);
                    LabelStyle middlePointInChain = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(0)).intValue()).getShapeRenderer();
                    float spaceMiddle;

                    // Each earlier label after the first moves up by gap + 2 if that is less than
                    // the step, otherwise by the step when it is positive.
                    for (int l = 1; l < centralPointNumber; l++) {
                        timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();
                        spaceMiddle = Math.abs(middlePointInChain.labelBounds.getY() - timeCfs.labelBounds.getBottom());

                        if (spaceMiddle < space) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - (spaceMiddle + 2.0F));
                        } else if (space > 0.0F) {
                            timeCfs.labelBounds.setY(timeCfs.labelBounds.getY() - space);
                        }

                        middlePointInChain = timeCfs;
                    }
                }

                cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber)).intValue()).getShapeRenderer();

                // Later labels are placed right of their neighbour.
                for (int l = (centralPointNumber + 1); l < labelChain.size(); l++) {
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();

                    xOffset = Math.abs(cfs.labelBounds.getRight() - timeCfs.labelBounds.getX());
                    timeCfs.labelBounds.setX(timeCfs.labelBounds.getX() + (xOffset + 2.0F));

                    cfs = timeCfs; //traversing from the center outwards
                }

                //distribute y axis
                if ((labelChain.size() - (centralPointNumber + 1)) >= 2) {
                    float space;
                    timeCfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(labelChain.size() - 1)).intValue()).getShapeRenderer();
                    LabelStyle lastPointInChain = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(centralPointNumber + 1)).intValue()).getShapeRenderer();
                    // Upward step for the later side. The room is measured above the label right
                    // after the anchor and divided by centralPointNumber − 1.
                    space = (lastPointInChain.labelBounds.getY() - plot.getYPos()) / (centralPointNumber - 1);

                    // Walks from the second-to-last label back towards the anchor.
                    for (int l = (labelChain.size() - 2); l > centralPointNumber; l--) {
                        cfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(l)).intValue()).getShapeRenderer();

                        float spaceMiddle = Math.abs(timeCfs.labelBounds.getY() - cfs.labelBounds.getBottom());

                        // Raises this label by gap + 2 or by the step, in the same way as the
                        // earlier side.
                        if (spaceMiddle < space) {
                            cfs.labelBounds.setY(cfs.labelBounds.getY() - (spaceMiddle + 2.0F));
                        } else if (space > 0.0F) {
                            cfs.labelBounds.setY(cfs.labelBounds.getY() - space);
                        }

                        timeCfs = cfs;
                    }
                }

                break;

            // Other direction codes leave the labels where they are, apart from the clamp below.
            default:
                break;
        }

        //keep the labels inside the plot area
        for (i = 0; i < labelChain.size(); i++) {
            // Left and top are clamped before right and bottom. A label wider than the plot
            // therefore ends right-aligned, with x = right − width, overriding the left clamp.
            LabelStyle ccfs = sheet.getChartCollection().getPointAt(((Integer) labelChain.get(i)).intValue()).getShapeRenderer();

            if (ccfs.labelBounds.getX() < plot.getXPos()) {
                ccfs.labelBounds.setX(plot.getXPos());
            }

            if (ccfs.labelBounds.getY() < plot.getYPos()) {
                ccfs.labelBounds.setY(plot.getYPos());
            }

            // Right-aligns a label that sticks out past the plot's right edge.
            if (ccfs.labelBounds.getRight() > plot.getRight()) {
                ccfs.labelBounds.setX(plot.getRight() - ccfs.labelBounds.getWidth());
            }

            // Bottom-aligns a label that sticks out below the plot.
            if (ccfs.labelBounds.getBottom() > plot.getBottom()) {
                ccfs.labelBounds.setY(plot.getBottom() - ccfs.labelBounds.getHeight());
            }
        }
    }

    /**
     * Draws every series of the list as concentric rings, series 0 innermost, and only the
     * outermost series honours explosion. A second pass places each label at the radial middle of
     * its ring segment and draws it.
     */
    private static void drawOuterRing(RenderContext ctx, Widget widget, IntRect plotArea, List dataSets) throws Exception {
        SheetContext firstSheet = (SheetContext) dataSets.get(0);
        // Rotation is in degrees. Start angles are rotation − 90, so rotation 0 begins the first
        // slice at -90.
        int rotation = firstSheet.getRotationAngle(); //pie rotation (angle)
        // The first series' zoom percent sets the hole: rayIn is that percentage of rayOut.
        int pieSpace = firstSheet.getZoomPercent();
        // The half-width is divided by 1 + value/100. For example, a 400-wide plot with a value of
        // 25 gives 200/1.25 = 160.
        double rayOut = plotArea.getWidth() / 2.0 / (firstSheet.getEffectiveRowHeight() / 100.0F + 1.0F);
        // With rayOut 160 and a zoom of 50, the hole radius is 80.
        double rayIn = pieSpace * rayOut / 100.0;
        // Each series gets an equal ring width. With rayOut 160, rayIn 80 and two series, each
        // ring is 40 wide.
        double space = (rayOut - rayIn) / dataSets.size();
        double pieCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0;
        double pieCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0;
        // Square box of the hole circle. Each ring uses it as the inner-arc box and grows it by
        // one ring width afterwards.
        Rect border = Rect.empty();
        border.setX((float) (pieCenterX - rayIn));
        border.setY((float) (pieCenterY - rayIn));
        float diameter = (float) (rayIn * 2.0);
        border.setWidth(diameter);
        border.setHeight(diameter);
        // Inner radius of the ring currently being drawn. It grows by space after each series.
        double ringRadius = rayIn;

        for (int k = 0; k < dataSets.size(); k++) {
            SheetContext series = (SheetContext) dataSets.get(k);
            series.getIndex();
            PointList points = series.getChartCollection();
            // Despite its name, this holds the sum of absolute values; valueToAngle turns each
            // value into its share of 360.
            double sweepAngle = 0.0;

            for (int i = 0; i < points.getCount(); i++) {
                sweepAngle += Math.abs(points.getPointAt(i).getNumericValue());
            }

            // Start angle for addArc. The label maths converts it with 360 − startAngle and a
            // flipped y.
            double startAngle = rotation - 90.0F;

            for (int i = 0; i < points.getCount(); i++) {
                ChartPoint point = points.getPointAt(i);
                // Zero-valued points are skipped completely: no path is drawn and no bounds or
                // angles are written.
                if (points.getPointAt(i).getNumericValue() != 0.0) {
                    double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
                    // An exactly zero angle is widened to 0.001 so the arc is not empty.
                    if (angle == 0.0) {
                        angle = 0.001;
                    }

                    //only the last series can be exploded
                    if (k == dataSets.size() - 1) {
                        // Angle in radians of the segment's middle, converted from the arc
                        // convention by 360 − start − half the sweep.
                        double labelAngle = (360.0 - startAngle - angle / 2.0) * Math.PI / 180.0;
                        // The explosion percentage is taken of rayOut. A value of 10 with rayOut
                        // 160 moves the centre 16 along the middle direction.
                        double corner = point.getExplosion() * rayOut / 100.0;
                        double offsetX = Math.cos(labelAngle) * corner;
                        double offsetY = corner * Math.sin(labelAngle);
                        // The centre is recomputed from the plot centre for every point of the
                        // outer series, so offsets do not add up from slice to slice.
                        pieCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0 + offsetX;
                        pieCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0 - offsetY;
                        border.setX((float) (pieCenterX - ringRadius));
                        border.setY((float) (pieCenterY - ringRadius));
                        float ringDiameter = (float) (ringRadius * 2.0);
                        border.setWidth(ringDiameter);
                        border.setHeight(ringDiameter);
                    }

                    // Builds the segment outline in this order: inner arc forward, radial line out
                    // at the end angle, outer arc backwards, radial line in at the start angle.
                    Path segment = new Path();
                    // Copies the border, so later growth of border does not change the inner arc
                    // box.
                    Rect innerBox = ArrayUtil.copyRect(border);
                    float segmentStart = (float) startAngle;
                    float segmentSweep = (float) angle;
                    // Inner edge of the segment, from segmentStart over segmentSweep.
                    segment.addArc(innerBox, segmentStart, segmentSweep);
                    double endDegrees = 360.0 - startAngle;
                    // End edge in radians. For example, startAngle -90 and angle 90 give (450 −
                    // 90) = 360 degrees, which is the +x direction.
                    double endRadians = (endDegrees - angle) * Math.PI / 180.0;
                    double inX = Math.cos(endRadians) * ringRadius;
                    double inY = Math.sin(endRadians) * ringRadius;
                    // Subtracts the sine part because screen y grows downwards.
                    FloatPoint fIn = new FloatPoint((float) (pieCenterX + inX), (float) (pieCenterY - inY));
                    double outerRadius = ringRadius + space;
                    double outX = Math.cos(endRadians) * outerRadius;
                    double outY = Math.sin(endRadians) * outerRadius;
                    // Radial edge from the inner circle out to the outer circle at the end angle.
                    segment.addLine(fIn, new FloatPoint((float) (pieCenterX + outX), (float) (pieCenterY - outY)));

                    //grow the bounding box by the ring width
                    Rect outerBox = ArrayUtil.copyRect(border);
                    // Grows the copied box by one ring width on every side to get the outer arc
                    // box.
                    float boxX = outerBox.getX();
                    float d = (float) space;
                    outerBox.setX(boxX - d);
                    outerBox.setY(outerBox.getY() - d);
                    float boxWidth = outerBox.getWidth();
                    float h = d * 2.0F;
                    outerBox.setWidth(boxWidth + h);
                    outerBox.setHeight(outerBox.getHeight() + h);
                    // Advancing startAngle here makes segmentEnd the end angle. The outer arc then
                    // runs from it back by -segmentSweep to close the shape in order.
                    startAngle += angle;
                    float segmentEnd = (float) startAngle;
                    // Outer edge drawn backwards, so the path continues from where the radial line
                    // ended.
                    segment.addArc(outerBox, segmentEnd, -segmentSweep);
                    double startRadians = endDegrees * Math.PI / 180.0;
                    double startInX = Math.cos(startRadians) * ringRadius;
                    double startInY = Math.sin(startRadians) * ringRadius;
                    FloatPoint startIn = new FloatPoint((float) (pieCenterX + startInX), (float) (pieCenterY - startInY));
                    double startOutX = Math.cos(startRadians) * outerRadius;
                    double startOutY = Math.sin(startRadians) * outerRadius;
                    // Radial line back inwards at the start angle, from the outer to the inner
                    // circle.
                    segment.addLine(new FloatPoint((float) (pieCenterX + startOutX), (float) (pieCenterY - startOutY)), startIn);
                    // Closing joins the last point to the start of the inner arc.
                    segment.close();

                    // Bounds of the segment, used as the area of the fill image.
                    Rect clipShape = Bounds.of(segment);
                    // Fill image made from the point's text layout over the segment bounds. It is
                    // closed in finally even if filling throws.
                    Shape image = PageImages.createImage(point.getTextLayout(), clipShape);

                    try {
                        ctx.fillPath(image, segment);
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }

                    // Border pen from the point's style helper, released in finally.
                    DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

                    try {
                        ctx.drawPath(stroke, segment);
                    } finally {
                        if (stroke != null) {
                            stroke.release();
                        }
                    }

                    // Stores the ring centre in x and y and the outer radius in width and height.
                    // The inner radius is stored separately below.
                    point.setBounds(new Rect(outerBox.getX() + outerBox.getWidth() / 2.0F, outerBox.getY() + outerBox.getHeight() / 2.0F,
                            outerBox.getWidth() / 2.0F, outerBox.getHeight() / 2.0F));
                    // The inner radius is half the inner box width, so ring k's inner radius is
                    // rayIn + k × space.
                    point.setInnerRadius(innerBox.getWidth() / 2.0F);
                    point.setStartAngle(segmentStart);
                    point.setEndAngle(segmentEnd);
                }
            }

            //the next series is drawn one ring further out
            ringRadius += space;
            // Grows the shared border by one ring width on each side for the next series.
            float boxX = border.getX();
            float d = (float) space;
            border.setX(boxX - d);
            border.setY(border.getY() - d);
            float boxWidth = border.getWidth();
            float h = d * 2.0F;
            border.setWidth(boxWidth + h);
            border.setHeight(border.getHeight() + h);
        }

        // Label centre used for the inner series. The outermost series replaces it with its
        // exploded centre.
        double labelCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0;
        double labelCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0;
        // Maximum label width passed to measureLabel: the full ring diameter when the plot area is
        // auto-positioned, otherwise 20% of the widget width.
        float width = widget.getPlotArea().isAutoPosition() ? (float) (ringRadius * 2.0) : widget.getWidth() * 0.2F;
        float height = widget.getHeight();

        for (int k = 0; k < dataSets.size(); k++) {
            SheetContext series = (SheetContext) dataSets.get(k);
            int numElements = series.getIndex();
            PointList points = series.getChartCollection();
            // Runs in step with startAngle from the drawing pass, so each label's middle angle
            // matches its segment.
            double labelAngle = rotation - 90.0F;
            double sweepAngle = 0.0;

            for (int i = 0; i < points.getCount(); i++) {
                sweepAngle += Math.abs(points.getPointAt(i).getNumericValue());
            }

            for (int i = 0; i < points.getCount(); i++) {
                ChartPoint point = points.getPointAt(i);
                LabelStyle cfs = point.getShapeRenderer();
                double percentage;

                // Percentage is a 0..1 share of the series' absolute total. An all-zero series
                // gives 0 rather than NaN.
                if (sweepAngle == 0.0) {
                    percentage = 0.0;
                } else {
                    percentage = Math.abs(point.getNumericValue()) / sweepAngle;
                }

                // Measures with the series index and point index. The last argument 0 is the total
                // used for an aggregate label.
                SizeF labelSize = measureLabel(ctx, widget.getDataSet(), numElements, i, percentage, width, height, 0.0);
                double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);

                // Only the outermost series follows the exploded offset, as in the drawing pass.
                if (k == dataSets.size() - 1) {
                    double currentAngle = (360.0 - labelAngle - angle / 2.0) * Math.PI / 180.0;
                    double explosion = points.getPointAt(i).getExplosion() * rayOut / 100.0;
                    double offsetX = Math.cos(currentAngle) * explosion;
                    double offsetY = explosion * Math.sin(currentAngle);
                    labelCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0 + offsetX;
                    labelCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0 - offsetY;
                }

                //labels sit in the middle of their ring
                double distanceFromCenter = rayIn + k * space + space / 2.0;
                double currentAngle = (360.0 - labelAngle - angle / 2.0) * Math.PI / 180.0;
                // The label radius is the middle of ring k: with rayIn 80 and space 40, ring 0
                // labels sit at 100 and ring 1 labels at 140.
                double dx = Math.cos(currentAngle) * distanceFromCenter;
                double dy = Math.sin(currentAngle) * distanceFromCenter;

                // Position code 9 applies the manual offsets from the label reader.
                if (cfs.getCount() == 9) {
                    if (!cfs.getReader().isAutoPosition()) {
                        // The angle offset is in degrees and is subtracted after conversion to
                        // radians. The result is reduced modulo 2π.
                        currentAngle = (currentAngle - cfs.getReader().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);
                    }

                    if (!cfs.getReader().isAutoDistance()) {
                        // The distance offset is applied as offset/500 of the radius. An offset of
                        // 100 moves the label 20% further out.
                        distanceFromCenter += cfs.getReader().getDistanceOffset() * distanceFromCenter / 500.0;
                    }

                    dx = Math.cos(currentAngle) * distanceFromCenter;
                    dy = distanceFromCenter * Math.sin(currentAngle);
                }

                // Centres the label rectangle on the computed point.
                double labelTop = labelCenterY - dy;
                double labelX = labelCenterX + dx - labelSize.getWidth() / 2.0F;
                double labelY = labelTop - labelSize.getHeight() / 2.0F;
                drawLabel(ctx, widget, numElements, i, percentage,
                        new Rect((float) labelX, (float) labelY, labelSize.getWidth(), labelSize.getHeight()), 0.0);
                // Advances by this slice's sweep, including zero sweeps from zero values.
                labelAngle += angle;
            }
        }
    }

    /**
     * Draws one pie from the label rectangles that layoutPieWithLabels already stored. A fill
     * pass, an outline pass and a label-with-leader pass each walk the points in the same angular
     * order.
     */
    private static void drawPieSeries(RenderContext ctx, Widget widget, IntRect plotArea, SheetContext sheet) throws Exception {
        int numElements = sheet.getIndex();
        PointList points = sheet.getChartCollection();
        double sweepAngle = 0.0;

        // Total of absolute values. valueToAngle divides by it, and percentages use it.
        for (int i = 0; i < points.getCount(); i++) {
            sweepAngle += Math.abs(points.getPointAt(i).getNumericValue());
        }

        // startAngle uses the addArc convention and labelAngle the mathematical convention; they
        // start at rotation − 90 and 90 − rotation and move in opposite directions.
        double startAngle = sheet.getRotationAngle() - 90.0F;
        // labelAngle is what pointOutside and pointOnCircle expect; it decreases by each sweep.
        double labelAngle = 90 - sheet.getRotationAngle();
        // Collects every slice path, so the bounds of the whole pie can be taken for leader-line
        // routing.
        Path dEnds = new Path();
        ArrayList pointsList = new ArrayList();
        // Radius reduced by the same 1 + value/100 factor as the ring layouts.
        double ray = plotArea.getWidth() / 2.0 / (sheet.getEffectiveRowHeight() / 100.0F + 1.0F);
        double centerX = plotArea.getXPos() + plotArea.getWidth() / 2.0;
        double top = plotArea.getYPos();
        double centerY = plotArea.getHeight() / 2.0 + top;
        float width;
        // Square box of side 2 × ray centred in the plot area.
        Rect border = new Rect((float) (centerX - ray), (float) (centerY - ray), width = (float) (ray * 2.0), width);

        for (int i = 0; i < points.getCount(); i++) {
            ChartPoint point = points.getPointAt(i);
            // Angle from the absolute value. A zero value yields 0 and is widened below.
            double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
            Path tri = new Path();
            float x = border.getX();
            float y = border.getY();
            float w = border.getWidth();
            float h = border.getHeight();
            float sliceStart = (float) startAngle;
            // rawAngle keeps the original value, so startAngle advances by the real sweep even
            // when the drawn sweep was widened.
            double rawAngle = angle;
            double sweepValue = angle;

            // A zero slice is drawn as a 0.01-degree wedge so addPie gets a non-empty shape.
            if (rawAngle == 0.0) {
                angle = 0.01;
            }

            // Filled wedge from the box centre, starting at sliceStart.
            tri.addPie(x, y, w, h, sliceStart, (float) angle);
            // Image area for the fill, taken from the slice's own bounds.
            Rect pathRect = sliceBounds(border, sliceStart, (float) (rawAngle == 0.0 ? 0.01 : sweepValue));
            // Fill image from the point's text layout, closed in finally.
            Shape image = PageImages.createImage(point.getTextLayout(), pathRect);

            try {
                // State is saved before a possible translation by pointOutside and restored right
                // after filling.
                ctx.saveState();
                FloatPoint toXY = new FloatPoint((float) centerX, (float) centerY);

                // An exploded slice is moved by pointOutside, which translates the graphics and
                // returns the new slice centre.
                if (point.getExplosion() > 0.0F) {
                    // toXY becomes the moved centre, which is stored in the point's bounds below.
                    toXY = pointOutside(point, border, startAngle, (float) (rawAngle == 0.0 ? 0.01 : sweepValue), labelAngle);
                    ctx.fillPath(image, tri);
                    // The path is kept in its untranslated coordinates in both dEnds and
                    // pointsList.
                    dEnds.append(tri, false);
                    // pointsList supplies the individual slice shapes to PointRegistry.isClear
                    // when leader lines are routed.
                    BlobBuffer.add(pointsList, tri);
                    // Restoring here undoes the explosion translation before the next slice.
                    ctx.restoreState(null);
                } else {
                    ctx.fillPath(image, tri);
                    dEnds.append(tri, false);
                    BlobBuffer.add(pointsList, tri);
                    ctx.restoreState(null);
                }

                float radius = (float) ray;
                // Bounds hold the slice centre, moved if exploded, and the radius as width and
                // height.
                point.setBounds(new Rect(toXY.getX(), toXY.getY(), radius, radius));
                point.setStartAngle(sliceStart);
                // Advances by the real sweep; a zero slice adds 0.
                startAngle += sweepValue;
                point.setEndAngle((float) startAngle);
            } finally {
                if (image != null) {
                    image.close();
                }
            }

            // labelAngle moves opposite to startAngle, so its middle matches the same slice.
            labelAngle -= sweepValue;
        }

        // Resets both angle trackers for the outline pass.
        startAngle = sheet.getRotationAngle() - 90.0F;
        FloatPoint fromXY = FloatPoint.empty();
        FloatPoint.empty();
        // Pie centre, used as the apex of every outline.
        FloatPoint relXY = new FloatPoint((float) centerX, (float) centerY);
        labelAngle = 90 - sheet.getRotationAngle();
        // Ensures the centre dot below is painted at most once.
        boolean doOnce = false;

        // Outline pass: each slice edge is drawn after all fills, so borders are not covered by
        // neighbouring fills.
        for (int i = 0; i < points.getCount(); i++) {
            ChartPoint point = points.getPointAt(i);
            // Pen from the point's style helper, released in finally.
            DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
            double nextAngle;
            double angle;
            FloatPoint toXY;

            try {
                angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);

                // The first slice's start point is computed once; after that each slice starts
                // where the previous ended.
                if (i == 0) {
                    fromXY = pointOnCircle(centerX, centerY, labelAngle, ray);
                }

                // End point of this slice on the circle, in the mathematical convention.
                nextAngle = labelAngle - angle;
                toXY = pointOnCircle(centerX, centerY, nextAngle, ray);

                // An exploded slice is translated again, the same way as in the fill pass, so its
                // outline matches its fill. It is restored further below.
                if (point.getExplosion() > 0.0F) {
                    ctx.saveState();
                    double sweepValue;
                    // Uses the same 0.01 substitute for zero slices as the fill pass, so the
                    // translation is identical.
                    if (angle == 0.0) {
                        sweepValue = 0.01;
                    } else {
                        sweepValue = angle;
                    }
                    // The returned centre is not needed here; only the translation side effect
                    // matters.
                    pointOutside(point, border, startAngle, (float) sweepValue, labelAngle);
                }

                // A zero slice is drawn as a single radius line from the centre.
                if (angle == 0.0 && point.getStyleHelper().isVisible()) {
                    ctx.drawLine(stroke, relXY.getX(), relXY.getY(), toXY.getX(), toXY.getY());
                } else if (point.getStyleHelper().isVisible()) {
                    Path tri = new Path();

                    // A full-circle slice is drawn as an arc only, so no radius seam is stroked.
                    if (angle == 360.0) {
                        tri.addArc(border, (float) startAngle, (float) angle);
                    } else {
                        // Radius out, arc, radius back.
                        tri.addLine(relXY, fromXY);
                        tri.addArc(border, (float) startAngle, (float) angle);
                        tri.addLine(toXY, relXY);
                    }

                    // Only visible styles are stroked.
                    ctx.drawPath(stroke, tri);
                }
            } finally {
                if (stroke != null) {
                    stroke.release();
                }
            }

            //mark the center once with the line color
            if (!doOnce && point.getStyleHelper().hasColor() && point.getExplosion() <= 0.0F) {
                // Fills a 1×1 ellipse at the centre with the line colour, using the first
                // non-exploded point that has a colour.
                ctx.fillArc(new ColorFill(point.getStyleHelper().getColor()), relXY.getX() - 0.5F, relXY.getY() - 0.5F, 1.0F, 1.0F, 0.0F, 360.0F);
                doOnce = true;
            }

            // Undoes the translation that was applied for this exploded outline.
            if (point.getExplosion() > 0.0F) {
                ctx.restoreState(null);
            }

            // Advances by the unwidened angle, matching the fill pass.
            startAngle += angle;
            // The end point becomes the next slice's start point.
            fromXY = toXY;
            labelAngle = nextAngle;
        }

        //set the labels and leader lines of the pie data points
        double labelStart = 90.0F - sheet.getRotationAngle();
        ArrayUtil.populate(new FloatPoint[points.getCount()]);
        // Leader stub length: 5% of the radius.
        float leaderLength = (float) (ray * leaderGapRatio);
        // Bounds of all slices together. drawLeaderLine uses their centre to nudge the guide point
        // outwards.
        Rect slicesBounds = Bounds.of(dEnds);

        for (int i = 0; i < points.getCount(); i++) {
            ChartPoint point = points.getPointAt(i);
            LabelStyle cfs = point.getShapeRenderer();

            // Points without label content draw nothing but still advance labelStart.
            if (cfs.hasContent()) {
                // Percentage as a fraction of the absolute total, 0 for an all-zero pie.
                double percentage = sweepAngle == 0.0 ? 0.0 : Math.abs(points.getPointAt(i).getNumericValue()) / sweepAngle;
                double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
                // Middle angle in radians. labelStart 90 and a sweep of 90 give 45 degrees, which
                // is π/4.
                double middleAngle = (labelStart - angle / 2.0) * Math.PI / 180.0 % (2.0 * Math.PI);
                // The anchor sits on the rim, pushed out by the explosion. An explosion of 20
                // gives 1.2 × ray.
                double anchorRadius = (point.getExplosion() / 100.0F + 1.0) * ray;
                double dx = Math.cos(middleAngle) * anchorRadius;
                double dy = anchorRadius * Math.sin(middleAngle);
                // Stored on the LabelStyle, so the leader line ends at this anchor.
                cfs.anchor = new FloatPoint((float) (centerX + dx), (float) (centerY - dy));
                // Uses the rectangle computed by the layout pass rather than computing one here.
                Rect labelRect = cfs.labelBounds;
                drawLabel(ctx, widget, numElements, i, percentage, labelRect, 0.0);

                // A leader is drawn only if leader lines are enabled and both leader points were
                // set by the anchor helpers.
                if (sheet.hasLeaderLines() && !cfs.leaderEnd.isZero() && !cfs.leaderStart.isZero()) {
                    drawLeaderLine(ctx, slicesBounds, pointsList, sheet.getLeaderLineStyle(), labelRect, cfs.anchor, leaderLength);
                }

                // Advances to the next slice's start in the mathematical convention.
                labelStart -= angle;
            } else {
                // Keeps the angle in step for slices without labels.
                labelStart -= valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
            }
        }
    }

    /**
     * Shifts an outside-end label's offsets depending on the angle (in degrees).
     */
    private static void nudgeOutsideEndOffsets(double[] xOffsets, double[] yOffsets, double angle, SizeF size) {
        // Used for label position code 3, which sits at 0.97 of the radius; the shifts move the
        // label towards the pie. At -90 the shift is (−90+112.5)/45 = 0.5 width, centring it. At
        // -67.5 it is a full width.
        if (angle >= -112.5 && angle <= -67.5) {
            // Near the bottom the shift goes from 0 at -112.5 to a full width at -67.5.
            xOffsets[0] -= (angle - -112.5) * size.getWidth() / 45.0;
        } else if (angle >= -292.5 && angle <= -247.5) {
            // Near the top (-247.5 to -292.5), -270 gives 0.5 width and -292.5 a full width.
            xOffsets[0] -= (-247.5 - angle) * size.getWidth() / 45.0;
        } else if (angle > 67.5 && angle <= 90.0) {
            // Positive angles near the top: 90 gives (112.5−90)/45 = 0.5 width.
            xOffsets[0] -= (112.5 - angle) * size.getWidth() / 45.0;
        } else if ((angle >= -67.5 && angle <= 67.5) || angle <= -292.5) {
            // On the right side the label moves a full width left, so it extends inwards from the
            // point. On the left side no branch applies and it extends right.
            xOffsets[0] -= (double) size.getWidth();
        }

        // Vertical shifts raise the label, because callers subtract dy.
        if (angle <= 22.5 && angle >= -22.5) {
            // At 0 the label is raised (22.5−0)/45 = half its height, so it is vertically centred.
            yOffsets[0] += (22.5 - angle) * size.getHeight() / 45.0;
        } else if (angle <= -337.5) {
            // Angles near -360 are the same direction as 0. -360 gives (−337.5+360)/45 = 0.5
            // height.
            yOffsets[0] += (-337.5 - angle) * size.getHeight() / 45.0;
        } else if (angle >= -202.5 && angle <= -157.5) {
            // Near the left side, -180 gives 0.5 height and -157.5 a full height.
            yOffsets[0] += (angle - -202.5) * size.getHeight() / 45.0;
        } else if (angle >= -157.5 && angle <= -22.5) {
            // In the lower half the label is raised a full height, so it sits above the point and
            // inside the pie. In the upper half no branch applies and it hangs below.
            yOffsets[0] += (double) size.getHeight();
        }
    }

    /**
     * Draws one pie whose slices are each drawn inside their own shifted box rather than by
     * translating the graphics. It strokes each slice right after filling it, then draws labels
     * and leader lines from the rectangles stored by the layout pass.
     */
    private static void drawSunburstSeries(RenderContext ctx, Widget widget, IntRect plotArea, SheetContext sheet) throws Exception {
        widget.getDataSet();
        int numElements = sheet.getIndex();
        PointList points = sheet.getChartCollection();
        double sweepAngle = 0.0;

        // Total of absolute values used for angles and percentages.
        for (int i = 0; i < points.getCount(); i++) {
            sweepAngle += Math.abs(points.getPointAt(i).getNumericValue());
        }

        double centerX = plotArea.getXPos() + plotArea.getWidth() / 2.0;
        double centerY = plotArea.getYPos() + plotArea.getHeight() / 2.0;
        double startAngle = sheet.getRotationAngle() - 90.0F;
        double labelAngle = 90.0F - sheet.getRotationAngle();
        Path dEnds = new Path();
        ArrayList pointsList = new ArrayList();
        // Radius reduced by 1 + value/100, as in the other pie drawers.
        double ray = plotArea.getWidth() / 2.0 / (sheet.getEffectiveRowHeight() / 100.0F + 1.0F);

        for (int i = 0; i < points.getCount(); i++) {
            points.getPointAt(i).getShapeRenderer();
            double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
            // Middle angle in radians of the slice, in the mathematical convention. It sets the
            // explosion direction.
            double middleAngle = (labelAngle - angle / 2.0) * Math.PI / 180.0 % (2.0 * Math.PI);
            ChartPoint point = points.getPointAt(i);
            // Explosion distance as a percentage of the radius. For example, 10 with a radius of
            // 150 moves the slice 15.
            double explosion = point.getExplosion() / 100.0F * ray;
            double offsetX = Math.cos(middleAngle) * explosion;
            double offsetY = explosion * Math.sin(middleAngle);
            double sliceCenterX = centerX + offsetX;
            double sliceCenterY = centerY - offsetY;
            float diameter;
            // The slice box is centred on the shifted centre, so no saveState or restoreState is
            // needed.
            Rect border = new Rect((float) (sliceCenterX - ray), (float) (sliceCenterY - ray), diameter = (float) (ray * 2.0), diameter);

            // Widening to 0.001 is also applied to startAngle and labelAngle, because angle itself
            // is changed.
            if (angle == 0.0) {
                angle = 0.001;
            }

            Path tri = new Path();
            float sliceStart = (float) startAngle;
            float sliceSweep = (float) angle;
            // Wedge from the shifted box centre.
            tri.addPie(border.getX(), border.getY(), border.getWidth(), border.getHeight(), sliceStart, sliceSweep);
            // Fill image area from this slice's bounds.
            Rect pathRect = sliceBounds(border, sliceStart, sliceSweep);
            Shape image = PageImages.createImage(point.getTextLayout(), pathRect);

            try {
                ctx.fillPath(image, tri);
            } finally {
                if (image != null) {
                    image.close();
                }
            }

            // Collected for the combined bounds and for leader-line routing.
            dEnds.append(tri, false);
            BlobBuffer.add(pointsList, tri);
            // Outline drawn directly after the fill; the pen is released in finally.
            DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

            try {
                ctx.drawPath(stroke, tri);
            } finally {
                if (stroke != null) {
                    stroke.release();
                }
            }

            float radius;
            // Bounds hold the shifted centre and the radius.
            point.setBounds(new Rect((float) sliceCenterX, (float) sliceCenterY, radius = (float) ray, radius));
            point.setStartAngle(sliceStart);
            // Advances by the possibly widened angle.
            startAngle += angle;
            point.setEndAngle((float) startAngle);
            labelAngle -= angle;
        }

        // Restarts the mathematical angle for the label pass.
        double labelStart = 90.0F - sheet.getRotationAngle();
        // Combined slice bounds, used by drawLeaderLine to pick the outward nudge direction.
        Rect slicesBounds = Bounds.of(dEnds);

        for (int i = 0; i < points.getCount(); i++) {
            ChartPoint point = points.getPointAt(i);
            LabelStyle cfs = point.getShapeRenderer();
            // Share of the absolute total, 0 when all values are zero.
            double percentage = sweepAngle == 0.0 ? 0.0 : Math.abs(point.getNumericValue()) / sweepAngle;
            double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
            // The modulo is applied in degrees before converting to radians.
            double middleAngle = (labelStart - angle / 2.0) % 360.0 * Math.PI / 180.0;
            // Overwrites the angle stored by layoutPieSlicesInRect with this pass's middle angle.
            cfs.angle = middleAngle;
            // Anchor on the exploded rim: (1 + explosion/100) × ray.
            double anchorRadius = (point.getExplosion() / 100.0F + 1.0) * ray;
            double dx = Math.cos(middleAngle) * anchorRadius;
            double dy = anchorRadius * Math.sin(middleAngle);
            Rect labelRect = cfs.labelBounds;
            // Draws at the rectangle the layout pass stored.
            drawLabel(ctx, widget, numElements, i, percentage, labelRect, 0.0);
            // Anchor stored after drawing; drawLeaderLine reads it below.
            cfs.anchor = new FloatPoint((float) (centerX + dx), (float) (centerY - dy));
            // Stub length: 5% of the radius.
            float leaderLength = (float) (ray * leaderGapRatio);

            // Unlike drawPieSeries, the condition here is label position code 9 or 0 rather than
            // the stored leader points.
            if (sheet.hasLeaderLines() && (cfs.getCount() == 9 || cfs.getCount() == 0)) {
                drawLeaderLine(ctx, slicesBounds, pointsList, sheet.getLeaderLineStyle(), labelRect, cfs.anchor, leaderLength);
            }

            labelStart -= angle;
        }
    }

    /**
     * Draws a left pie and a right pie from one series. Points are split between them by the
     * series split type, and the left pie's first slice is the aggregate point standing for the
     * right pie's total. Fills, outlines, the two connecting lines and all labels are drawn in
     * that order.
     */
    private static void drawPieWithLabels(RenderContext ctx, Widget widget, IntRect plotArea, SheetContext sheet) throws Exception {
        // The sizes act as radii before the 1 + value/100 reduction, and as centre offsets from
        // the plot's left and right edges.
        int leftSize = widget.getLeftPieSize();
        int rightSize = widget.getRightPieSize();
        widget.getPieGap();
        // Aggregate point. It represents the right pie as a single slice of the left pie.
        ChartPoint otherPoint = sheet.getAggregatePoint();
        // Left pie centre: leftSize in from the plot's left edge, at mid-height.
        int leftX = plotArea.getXPos() + leftSize;
        int leftY = plotArea.getYPos() + plotArea.getHeight() / 2;
        // Right pie centre: rightSize in from the plot's right edge.
        int rightX = plotArea.getXPos() + plotArea.getWidth() - rightSize;
        int rightY = plotArea.getYPos() + plotArea.getHeight() / 2;
        widget.getDataSet();
        int numElements = sheet.getIndex();
        PointList points = sheet.getChartCollection();
        int count = points.getCount();
        ArrayList mainValues = new ArrayList();
        ArrayList secondaryValues = new ArrayList();
        ArrayList mainPoints = new ArrayList();
        ArrayList secondaryPoints = new ArrayList();
        // Grand total of absolute values, used for the type 3 threshold and for every percentage.
        double total = 0.0;

        for (int i = 0; i < count; i++) {
            total += Math.abs(points.getPointAt(i).getNumericValue());
        }

        double secondaryTotal;
        double mainTotal;

        //split the points between the main pie and the secondary pie
        if (sheet.getSplitType() == 4) {
            // Split type 4 sends the points whose indices appear in getSelectedRows to the right
            // pie.
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            // Each selected point is marked secondary and added to the right-hand lists.
            for (int i = 0; i < count; i++) {
                int j = 0;
                // Linear search of the selection. j ends equal to the length only when i was not
                // found.
                while (sheet.getSelectedRows() != null && j < sheet.getSelectedRows().length) {
                    // Non-matching entries advance j.
                    if (i != sheet.getSelectedRows()[j]) {
                        j++;
                        continue;
                    }
                    // Sets the secondary flag on the ChartPoint itself.
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                    break;
                }
                // A null or empty selection, or an index not found, keeps the point on the left.
                if (sheet.getSelectedRows() == null || sheet.getSelectedRows().length == 0 || j == sheet.getSelectedRows().length) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        } else if (sheet.getSplitType() == 3) {
            // Split type 3 keeps points whose share of the total, in percent, reaches
            // getColumnWidth. With a total of 200 and a threshold of 10, a value of 15 (7.5%) goes
            // right.
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                // Compares the signed value. When the total is 0 the quotient is NaN, so every
                // point goes right.
                if (points.getPointAt(i).getNumericValue() / total * 100.0 >= sheet.getColumnWidth()) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                } else {
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        } else if (sheet.getSplitType() == 2) {
            // Split type 2 compares the raw signed value with getColumnWidth as an absolute
            // threshold.
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                // For example, a threshold of 5 keeps 7 on the left and sends 3 right.
                if (points.getPointAt(i).getNumericValue() >= sheet.getColumnWidth()) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                } else {
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        } else {
            // Other split types send a fixed number of trailing points right.
            int secondaryCount;
            // Type 1 takes that count from getColumnWidth, capped at the point count.
            if (sheet.getSplitType() == 1) {
                // The cast truncates, so 2.9 becomes 2.
                secondaryCount = (int) sheet.getColumnWidth();
                if (secondaryCount > count) {
                    secondaryCount = count;
                }
            } else {
                // Any other type takes a third of the count through ArrayUtil.ceilToInt; 7 points
                // gives 7/3 = 2.33 to that call.
                secondaryCount = ArrayUtil.ceilToInt(count / 3.0F);
            }
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                // The first count − secondaryCount points stay left in their original order.
                if (i < count - secondaryCount) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                } else {
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        }

        //the first slice of the main pie stands for the secondary pie
        if (secondaryValues.size() == 0) {
            // With no right-hand points the aggregate slice gets 0, so the drawing loops skip it.
            mainValues.add(0, Double.valueOf(0.0));
        } else {
            // The aggregate slice's value is the right pie's total. Adding it to mainTotal makes
            // the left pie's angles add up to 360.
            mainValues.add(0, Double.valueOf(secondaryTotal));
            mainTotal += secondaryTotal;
        }

        // Position 0 of both left-hand lists is the aggregate, so later loops treat index 0
        // specially.
        mainPoints.add(0, otherPoint);
        // mainTotal sums absolute values, so sign is 0 only when every value is zero.
        int sign = mainTotal > 0.0 ? 1 : mainTotal == 0.0 ? 0 : -1;
        // Centres the aggregate slice on angle 0, facing the right pie. A 25% aggregate is 90
        // degrees, so it starts at -45.
        double startAngle = sign == 0 ? 0.0 : -Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 360.0 / 2.0;

        // A left pie holding only the aggregate starts at 0.
        if (mainValues.size() == 1) {
            startAngle = 0.0;
        }

        double leftRadius = leftSize;
        // Radius reduced by the same 1 + value/100 factor as single pies.
        double leftRay = leftRadius / (sheet.getEffectiveRowHeight() / 100.0F + 1.0F);
        double leftCenterY;
        float leftDiameter;
        double leftCenterX;
        // Square box around the left centre. leftCenterX and leftCenterY are assigned inside the
        // expression for later use.
        Rect leftBox = new Rect((float) ((leftCenterX = leftX) - leftRay), (float) ((leftCenterY = leftY) - leftRay),
                leftDiameter = (float) (leftRay * 2.0), leftDiameter);
        // Mathematical angle counterpart of startAngle, passed to pointOutside for the explosion
        // direction.
        double labelAngle = -startAngle;

        // Fill pass for the left pie; zero values are skipped.
        for (int i = 0; i < mainValues.size(); i++) {
            // Skipping zero entries also skips an empty aggregate.
            if (((Double) mainValues.get(i)).doubleValue() != 0.0) {
                if (i == 0) {
                    // The aggregate takes the palette colour one past the last point index.
                    ArgbColor color = widget.getPalette(sheet.getPaletteIndex()).getColor(count);
                    if (otherPoint != null) {
                        otherPoint.getTextLayout().setColor(color);
                    }
                }

                ChartPoint point = (ChartPoint) mainPoints.get(i);
                // Sweep as a share of mainTotal, which includes the aggregate.
                double angle = valueToAngle((Double) mainValues.get(i), mainTotal);

                // Unreachable for a nonzero value unless mainTotal is 0; widened to 0.001 as
                // elsewhere.
                if (angle == 0.0) {
                    angle = 0.001;
                }

                FloatPoint center = new FloatPoint(leftX, leftY);

                // Exploded slices are translated by pointOutside; the state is restored after the
                // fill.
                if (point.getExplosion() > 0.0F) {
                    ctx.saveState();
                    // center receives the moved slice centre for the stored bounds.
                    center = pointOutside(point, leftBox, startAngle, (float) (angle == 0.0 ? 0.01 : angle), labelAngle);
                }

                Path slice = new Path();
                float x = leftBox.getX();
                float y = leftBox.getY();
                float w = leftBox.getWidth();
                float h = leftBox.getHeight();
                float sliceStart = (float) startAngle;
                float sliceSweep = (float) angle;
                // Wedge inside the left box from the current start angle.
                slice.addPie(x, y, w, h, sliceStart, sliceSweep);
                // Image area from the slice bounds.
                Rect clip = sliceBounds(leftBox, sliceStart, sliceSweep);
                Shape image = PageImages.createImage(point.getTextLayout(), clip);
                // The image is disposed right after filling, without a finally.
                ctx.fillPath(image, slice);

                if (image != null) {
                    // Released with dispose here, while other drawers use close.
                    image.dispose();
                }

                if (point.getExplosion() > 0.0F) {
                    ctx.restoreState(null);
                }

                // Bounds hold the slice centre and the left radius.
                point.setBounds(new Rect(center.getX(), center.getY(), leftBox.getWidth() / 2.0F, leftBox.getHeight() / 2.0F));
                point.setStartAngle(sliceStart);
                startAngle += angle;
                point.setEndAngle((float) startAngle);
                // Keeps the mathematical angle in step with startAngle.
                labelAngle -= angle;
            }
        }

        double outlineStart;

        if (sign == 0) {
            outlineStart = 0.0;
        } else {
            // Recomputes the same centred start for the outline pass.
            outlineStart = -Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 360.0 / 2.0;
        }

        if (mainValues.size() == 1) {
            outlineStart = 0.0;
        }

        double outlineLabelAngle = -outlineStart;

        // Outline pass over the same left-hand entries, in the same order as the fill pass.
        for (int i = 0; i < mainValues.size(); i++) {
            if (((Double) mainValues.get(i)).doubleValue() != 0.0) {
                ChartPoint point = (ChartPoint) mainPoints.get(i);
                DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
                double angle = valueToAngle((Double) mainValues.get(i), mainTotal);

                if (angle == 0.0) {
                    angle = 0.001;
                }

                // Translates again so the outline follows the exploded fill.
                if (point.getExplosion() > 0.0F) {
                    ctx.saveState();
                    pointOutside(point, leftBox, outlineStart, (float) (angle == 0.0 ? 0.01 : angle), outlineLabelAngle);
                }

                Path outline = new Path();

                // A full 360-degree slice is stroked as a circle with no radius lines.
                if (angle == 360.0) {
                    outline.addArc(leftBox, (float) outlineStart, (float) angle);
                } else {
                    outline.addPie(leftBox.getX(), leftBox.getY(), leftBox.getWidth(), leftBox.getHeight(), (float) outlineStart, (float) angle);
                }

                // Strokes with the point's own pen; the pen is disposed afterwards.
                ctx.drawPath(stroke, outline);

                if (point.getExplosion() > 0.0F) {
                    ctx.restoreState(null);
                }

                if (stroke != null) {
                    stroke.dispose();
                }

                // Advances both angle trackers by the same sweep as the fill pass.
                outlineStart += angle;
                outlineLabelAngle -= angle;
            }
        }

        double secondaryStart;

        if (sign == 0) {
            secondaryStart = 0.0;
        } else {
            // The right pie starts at +half the aggregate angle; a 90-degree aggregate gives 45.
            secondaryStart = Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 360.0 / 2.0;
        }

        if (mainValues.size() == 1) {
            secondaryStart = 0.0;
        }

        double rightRadius = rightSize;
        // Right radius, reduced in the same way as the left.
        double rightRay = rightRadius / (sheet.getEffectiveRowHeight() / 100.0F + 1.0F);
        double rightCenterX;
        float rightDiameter;
        double rightCenterY;
        // Square box around the right centre; rightCenterX and rightCenterY are kept for the
        // connecting lines.
        Rect rightBox = new Rect((float) ((rightCenterX = rightX) - rightRay), (float) ((rightCenterY = rightY) - rightRay),
                rightDiameter = (float) (rightRay * 2.0), rightDiameter);
        // Mathematical angle for explosion on the right pie.
        double secondaryLabelAngle = -secondaryStart;

        // Fill pass for the right pie. Sweeps are shares of secondaryTotal, so the right pie fills
        // a full circle.
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (((Double) secondaryValues.get(i)).doubleValue() != 0.0) {
                ChartPoint point = (ChartPoint) secondaryPoints.get(i);
                // For example, right values 10 and 30 give 90 and 270 degrees.
                double angle = valueToAngle((Double) secondaryValues.get(i), secondaryTotal);

                if (angle == 0.0) {
                    angle = 0.001;
                }

                FloatPoint center = new FloatPoint(rightX, rightY);

                // Exploded right slices are translated and restored around their fill.
                if (point.getExplosion() > 0.0F) {
                    ctx.saveState();
                    center = pointOutside(point, rightBox, secondaryStart, (float) (angle == 0.0 ? 0.01 : angle), secondaryLabelAngle);
                }

                Path slice = new Path();
                float x = rightBox.getX();
                float y = rightBox.getY();
                float w = rightBox.getWidth();
                float h = rightBox.getHeight();
                float sliceStart = (float) secondaryStart;
                float sliceSweep = (float) angle;
                slice.addPie(x, y, w, h, sliceStart, sliceSweep);
                Rect clip = sliceBounds(rightBox, sliceStart, sliceSweep);
                Shape image = PageImages.createImage(point.getTextLayout(), clip);

                try {
                    ctx.fillPath(image, slice);
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }

                if (point.getExplosion() > 0.0F) {
                    ctx.restoreState(null);
                }

                // Bounds hold the right slice centre and radius.
                point.setBounds(new Rect(center.getX(), center.getY(), rightBox.getWidth() / 2.0F, rightBox.getHeight() / 2.0F));
                point.setStartAngle(sliceStart);
                secondaryStart += angle;
                point.setEndAngle((float) secondaryStart);
                secondaryLabelAngle -= angle;
            }
        }

        double secondaryOutlineStart;

        if (sign == 0) {
            secondaryOutlineStart = 0.0;
        } else {
            // Outline start for the right pie, the same as secondaryStart.
            secondaryOutlineStart = Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 360.0 / 2.0;
        }

        if (mainValues.size() == 1) {
            secondaryOutlineStart = 0.0;
        }

        double secondaryOutlineLabelAngle = -secondaryOutlineStart;
        // Start and sweep of each right slice, indexed like secondaryValues; findSliceAtAngle
        // reads them. Zero entries stay 0.
        double[] sliceStarts = new double[secondaryValues.size()];
        double[] sliceSweeps = new double[secondaryValues.size()];

        // Outline pass for the right pie. It also records the angles used by the connecting lines.
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (((Double) secondaryValues.get(i)).doubleValue() != 0.0) {
                ChartPoint point = (ChartPoint) secondaryPoints.get(i);
                DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
                double angle;

                try {
                    angle = valueToAngle((Double) secondaryValues.get(i), secondaryTotal);

                    if (angle == 0.0) {
                        angle = 0.001;
                    }

                    // Translates exploded outlines to match their fills.
                    if (point.getExplosion() > 0.0F) {
                        ctx.saveState();
                        double sweepValue;
                        if (angle == 0.0) {
                            sweepValue = 0.01;
                        } else {
                            sweepValue = angle;
                        }
                        pointOutside(point, rightBox, secondaryOutlineStart, (float) sweepValue, secondaryOutlineLabelAngle);
                    }

                    Path outline = new Path();

                    // A single full slice is stroked as a circle only.
                    if (angle == 360.0) {
                        outline.addArc(rightBox, (float) secondaryOutlineStart, (float) angle);
                    } else {
                        outline.addPie(rightBox.getX(), rightBox.getY(), rightBox.getWidth(), rightBox.getHeight(),
                                (float) secondaryOutlineStart, (float) angle);
                    }

                    ctx.drawPath(stroke, outline);

                    if (point.getExplosion() > 0.0F) {
                        ctx.restoreState(null);
                    }
                } finally {
                    if (stroke != null) {
                        stroke.release();
                    }
                }

                // Recorded after drawing, in the addArc convention.
                sliceStarts[i] = secondaryOutlineStart;
                sliceSweeps[i] = angle;
                secondaryOutlineStart += angle;
                secondaryOutlineLabelAngle -= angle;
            }
        }

        //an empty secondary pie is drawn as a grey circle
        if (secondaryValues.size() == 0) {
            // An empty right pie is filled dark grey and outlined in black, 3 wide.
            ctx.fillEllipse(new ColorFill(ArgbColor.fromRgb(64, 64, 64)), rightBox.getX(), rightBox.getY(), rightBox.getWidth(), rightBox.getHeight());
            ctx.drawEllipse(new DrawingPen(ArgbColor.fromRgb(0, 0, 0), 3.0F), rightBox.getX(), rightBox.getY(), rightBox.getWidth(), rightBox.getHeight());
        }

        //series lines between the two pies
        if (sheet.isShowGrid() && sign != 0 && secondaryValues.size() > 0) {
            // If the aggregate spans more than 180 degrees, the lines are outer tangents of the
            // two circles. Otherwise they start at the edges of the aggregate slice.
            if (Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 2.0 * Math.PI > Math.PI) {
                // Outer tangent angle for circles on the same horizontal line. Radii 100 and 60
                // with centres 200 apart give acos(0.2) ≈ 78.5 degrees.
                double acos = Math.acos((leftRay - rightRay) / (rightX - leftX));
                // Upper tangent points sit at +angle on both circles.
                FloatPoint leftUpper = new FloatPoint((float) (leftCenterX + Math.cos(acos) * leftRay), (float) (leftCenterY - Math.sin(acos) * leftRay));
                FloatPoint rightUpper = new FloatPoint((float) (rightCenterX + Math.cos(acos) * rightRay), (float) (rightCenterY - Math.sin(acos) * rightRay));
                double lowerAngle;
                // Lower tangent points sit at −angle.
                FloatPoint leftLower = new FloatPoint((float) (leftCenterX + Math.cos(lowerAngle = -acos) * leftRay),
                        (float) (leftCenterY - Math.sin(lowerAngle) * leftRay));
                FloatPoint rightLower = new FloatPoint((float) (rightCenterX + Math.cos(lowerAngle) * rightRay),
                        (float) (rightCenterY - Math.sin(lowerAngle) * rightRay));

                // The aggregate slice is centred on angle 0, so its explosion moves it along +x;
                // the left end points shift by the same explosion percentage of leftRay.
                if (otherPoint.getExplosion() > 0.0F) {
                    float shift = (float) (otherPoint.getExplosion() * leftRay / 100.0);
                    leftUpper.setX(leftUpper.getX() + shift);
                    leftLower.setX(leftLower.getX() + shift);
                }

                // Converts to degrees so the angle can be compared with the recorded right slice
                // angles.
                double degrees = acos * 180.0 / Math.PI;
                // Finds the right slice whose range contains the tangent angle; 0 if none does.
                int lowerIndex = findSliceAtAngle(sliceStarts, sliceSweeps, degrees);
                // Turns the right-hand index into a collection position by offsetting with the
                // left point count; mainValues.size() − 1 leaves out the aggregate.
                ChartPoint lowerPoint = sheet.getChartCollection().getPointAt(mainValues.size() - 1 + lowerIndex);

                // If that slice is exploded, the end point moves with it along the slice's middle
                // direction.
                if (lowerPoint.getExplosion() > 0.0F) {
                    float shift = (float) (lowerPoint.getExplosion() * rightRay / 100.0);
                    // Middle angle in radians, converted with 360 − start − half the sweep.
                    double middle = (360.0 - sliceStarts[lowerIndex] - sliceSweeps[lowerIndex] / 2.0) * Math.PI / 180.0 % (2.0 * Math.PI);
                    float x = rightLower.getX();
                    double distance = shift;
                    rightLower.setX(x + (float) (distance * Math.cos(middle)));
                    rightLower.setY(rightLower.getY() - (float) (distance * Math.sin(middle)));
                }

                // The other line looks up the slice at 360 minus the angle.
                int upperIndex = findSliceAtAngle(sliceStarts, sliceSweeps, 360.0 - degrees);
                ChartPoint upperPoint = sheet.getChartCollection().getPointAt(mainValues.size() - 1 + upperIndex);

                if (upperPoint.getExplosion() > 0.0F) {
                    float shift = (float) (upperPoint.getExplosion() * rightRay / 100.0);
                    double middle = (360.0 - sliceStarts[upperIndex] - sliceSweeps[upperIndex] / 2.0) * Math.PI / 180.0 % (2.0 * Math.PI);
                    float x = rightUpper.getX();
                    double distance = shift;
                    rightUpper.setX(x + (float) (Math.cos(middle) * distance));
                    rightUpper.setY(rightUpper.getY() - (float) (distance * Math.sin(middle)));
                }

                // Both lines are drawn with the series' line style.
                StrokeRenderer.drawStrokedLine(ctx, leftUpper, rightUpper, sheet.getProtectionStyle());
                StrokeRenderer.drawStrokedLine(ctx, leftLower, rightLower, sheet.getProtectionStyle());
            } else {
                // Here the aggregate spans at most 180 degrees, so the left ends are the two edges
                // of the aggregate slice.
                double halfAngle;

                if (sign == 0) {
                    halfAngle = 0.0;
                } else {
                    // Half the aggregate angle in radians. A 25% aggregate gives π/4.
                    halfAngle = Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * Math.PI;
                }

                if (mainValues.size() == 1) {
                    halfAngle = 0.0;
                }

                // Upper edge point of the aggregate on the left circle.
                double edgeX = leftCenterX + Math.cos(halfAngle) * leftRay;
                double edgeY = leftCenterY - Math.sin(halfAngle) * leftRay;
                // Distance from that edge point to the right centre.
                double distance = Math.sqrt(Math.pow(edgeY - rightCenterY, 2.0) + Math.pow(edgeX - rightCenterX, 2.0));
                // Angle of the tangent from the edge point to the right circle: the direction to
                // the centre plus acos(radius/distance).
                double tangent = Math.acos((rightCenterX - edgeX) / distance) + Math.acos(rightRay / distance);
                FloatPoint leftUpper = new FloatPoint((float) edgeX, (float) edgeY);
                double upperAngle;
                // The right tangent point sits at π − tangent on the right circle.
                FloatPoint rightUpper = new FloatPoint((float) (rightCenterX + Math.cos(upperAngle = Math.PI - tangent) * rightRay),
                        (float) (rightCenterY - Math.sin(upperAngle) * rightRay));
                double leftLowerAngle;
                FloatPoint leftLower = new FloatPoint((float) (leftCenterX + Math.cos(leftLowerAngle = -halfAngle) * leftRay),
                        (float) (leftCenterY - Math.sin(leftLowerAngle) * leftRay));
                double rightLowerAngle;
                // The lower tangent point sits at tangent + π.
                FloatPoint rightLower = new FloatPoint((float) (rightCenterX + Math.cos(rightLowerAngle = tangent + Math.PI) * rightRay),
                        (float) (rightCenterY - Math.sin(rightLowerAngle) * rightRay));

                if (otherPoint.getExplosion() > 0.0F) {
                    float shift = (float) (otherPoint.getExplosion() * leftRay / 100.0);
                    leftUpper.setX(leftUpper.getX() + shift);
                    leftLower.setX(leftLower.getX() + shift);
                }

                // Tangent angle in degrees, used to look up the right slices whose explosion moves
                // the end points.
                double degrees = tangent * 180.0 / Math.PI;
                int lowerIndex = findSliceAtAngle(sliceStarts, sliceSweeps, degrees);
                ChartPoint lowerPoint = sheet.getChartCollection().getPointAt(mainValues.size() - 1 + lowerIndex);

                if (lowerPoint.getExplosion() > 0.0F) {
                    float shift = (float) (lowerPoint.getExplosion() * rightRay / 100.0);
                    double middle = (360.0 - sliceStarts[lowerIndex] - sliceSweeps[lowerIndex] / 2.0) * Math.PI / 180.0 % (2.0 * Math.PI);
                    float x = rightLower.getX();
                    double shiftDistance = shift;
                    rightLower.setX(x + (float) (shiftDistance * Math.cos(middle)));
                    rightLower.setY(rightLower.getY() - (float) (shiftDistance * Math.sin(middle)));
                }

                int upperIndex = findSliceAtAngle(sliceStarts, sliceSweeps, 360.0 - degrees);
                ChartPoint upperPoint = sheet.getChartCollection().getPointAt(mainValues.size() - 1 + upperIndex);

                if (upperPoint.getExplosion() > 0.0F) {
                    float shift = (float) (rightRay * upperPoint.getExplosion() / 100.0);
                    double middle = (360.0 - sliceStarts[upperIndex] - sliceSweeps[upperIndex] / 2.0) * Math.PI / 180.0 % (2.0 * Math.PI);
                    float x = rightUpper.getX();
                    double shiftDistance = shift;
                    rightUpper.setX(x + (float) (Math.cos(middle) * shiftDistance));
                    rightUpper.setY(rightUpper.getY() - (float) (shiftDistance * Math.sin(middle)));
                }

                StrokeRenderer.drawStrokedLine(ctx, leftUpper, rightUpper, sheet.getProtectionStyle());
                StrokeRenderer.drawStrokedLine(ctx, leftLower, rightLower, sheet.getProtectionStyle());
            }
        }

        // Called before labels are laid out.
        sheet.invalidate();
        double currentAngle;

        // Label angles are mathematical degrees starting at +half the aggregate angle, so the
        // aggregate label's middle falls at 0.
        if (sign == 0) {
            currentAngle = 0.0;
        } else {
            // For example, a 90-degree aggregate gives 45.
            currentAngle = Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 180.0;
        }

        if (mainValues.size() == 1) {
            currentAngle = 0.0;
        }

        // Maximum label height passed to measureLabel.
        float height = widget.getHeight();

        // A single loop handles left entries first, then right ones, with i − mainValues.size()
        // indexing the right lists.
        for (int i = 0; i < mainValues.size() + secondaryValues.size(); i++) {
            ChartPoint point;

            if (i < mainValues.size()) {
                point = (ChartPoint) mainPoints.get(i);
            } else {
                point = (ChartPoint) secondaryPoints.get(i - mainValues.size());
            }

            // Collection index of the point, used by measureLabel and drawLabel.
            int pointIndex = point.getIndexInParent();

            // Index -1 makes the label routines use the aggregate point, the widget category and
            // the series sum.
            if (i == 0) {
                pointIndex = -1;
            }

            LabelStyle cfs = point.getShapeRenderer();
            // Explosion as a fraction; 25 becomes 0.25.
            double ratio = point.getExplosion() / 100.0F;
            float base;
            float factor;

            // Labels with a visible border get 17.5% of the widget width, others 20%.
            if (cfs.getReader().getBorder().isVisible()) {
                base = widget.getWidth();
                factor = 0.175F;
            } else {
                base = widget.getWidth();
                factor = 0.2F;
            }

            // Maximum label width for measuring.
            float width = base * factor;
            double percentage;
            double sweep;
            double ray;
            double rayExp;

            // Left entries are measured against the left radius and the angle share of mainTotal.
            if (i < mainValues.size()) {
                // Percentages use the grand total, so the aggregate shows the right pie's share of
                // everything.
                percentage = total == 0.0 ? 0.0 : ((Double) mainValues.get(i)).doubleValue() / total;
                // Sweep in degrees within the left pie.
                sweep = sign == 0 ? 0.0 : ((Double) mainValues.get(i)).doubleValue() / mainTotal * 360.0;
                // Label offset for an exploded slice, as a fraction of the radius.
                rayExp = ratio * leftRay;
                ray = leftRay;
            } else {
                // An all-zero series gives 0 rather than NaN.
                if (total == 0.0) {
                    percentage = 0.0;
                } else {
                    percentage = (Double) secondaryValues.get(i - mainValues.size()) / total;
                }

                //the secondary pie starts at its own angle
                if (i == mainValues.size()) {
                    // The first right entry resets the angle to −half the aggregate.
                    if (sign == 0) {
                        currentAngle = 0.0;
                    } else {
                        // For example, a 90-degree aggregate starts the right labels at -45.
                        currentAngle = -Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 180.0;
                    }

                    if (mainValues.size() == 1) {
                        currentAngle = 0.0;
                    }
                }

                // Sweep within the right pie, as a share of secondaryTotal.
                sweep = secondaryTotal == 0.0 ? 0.0 : ((Double) secondaryValues.get(i - mainValues.size())).doubleValue() / secondaryTotal * 360.0;
                rayExp = ratio * rightRay;
                ray = rightRay;
            }

            new SizeF(0.0F, 0.0F);
            // The left pie's first value (the right pie's total) is passed as the series sum shown
            // on the aggregate label.
            SizeF labelSize = measureLabel(ctx, widget.getDataSet(), numElements, pointIndex, percentage, width, height, (Double) mainValues.get(0));

            // Zero sweeps are skipped, except the aggregate, which is always labelled.
            if (sweep != 0.0 || i == 0) {
                // Middle angle in degrees; nudgeLabelOffsets and nudgeOutsideEndOffsets take this
                // degree value.
                double middleDegrees = (currentAngle - sweep / 2.0) % 360.0;
                double middleRadians = middleDegrees * Math.PI / 180.0;
                // Label position code on the LabelStyle chooses one of three placements below.
                int position = cfs.getCount();
                double dx;
                double dy;

                // Code 1 centres the label at half the radius; code 3 uses 0.97 of the radius with
                // inward shifts; every other code uses 1.03 with outward shifts.
                if (position != 1) {
                    // Codes other than 1 and 3 place the label just outside the rim.
                    if (position != 3) {
                        // For example, ray 100 and explosion 0.2 give 20 + 103 = 123.
                        double distance = rayExp + 1.03 * ray;
                        double x = Math.cos(middleRadians) * distance;
                        double y = distance * Math.sin(middleRadians);
                        double[] xs = {x};
                        double[] ys = {y};
                        // Shifts the label so it sits beside the pie for its angle.
                        nudgeLabelOffsets(xs, ys, middleDegrees, labelSize);
                        dx = xs[0];
                        dy = ys[0];

                        // Code 9 recomputes the position with the manual angle and distance
                        // offsets.
                        if (cfs.getCount() == 9) {
                            if (!cfs.getReader().isAutoPosition()) {
                                // The angle offset is in degrees; the result is reduced modulo 2π.
                                middleRadians = (middleRadians - cfs.getReader().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);
                            }

                            if (!cfs.getReader().isAutoDistance()) {
                                // Adds offset/500 of the radius; 50 moves the label 10% further
                                // out.
                                distance += ray * cfs.getReader().getDistanceOffset() / 500.0;
                            }

                            double adjustedX = Math.cos(middleRadians) * distance;
                            double adjustedY = distance * Math.sin(middleRadians);
                            double[] adjustedXs = {adjustedX};
                            double[] adjustedYs = {adjustedY};
                            // Uses the original degree angle for the shift, not the adjusted
                            // radians.
                            nudgeLabelOffsets(adjustedXs, adjustedYs, middleDegrees, labelSize);
                            dx = adjustedXs[0];
                            dy = adjustedYs[0];
                        }
                    } else {
                        // Code 3 sits just inside the rim.
                        double distance = rayExp + ray * 0.97;
                        double x = Math.cos(middleRadians) * distance;
                        double y = distance * Math.sin(middleRadians);
                        double[] xs = {x};
                        double[] ys = {y};
                        // Shifts the label towards the pie's interior.
                        nudgeOutsideEndOffsets(xs, ys, middleDegrees, labelSize);
                        dx = xs[0];
                        dy = ys[0];
                    }
                } else {
                    // Code 1 sits halfway out, at the centre of the slice.
                    double distance = rayExp + ray * 0.5;
                    double x = Math.cos(middleRadians) * distance;
                    double y = distance * Math.sin(middleRadians);
                    // Centres the rectangle on that point.
                    dx = x - labelSize.getWidth() / 2.0F;
                    dy = y + labelSize.getHeight() / 2.0F;
                }

                double labelX;
                double labelY;

                // Offsets are added to the centre of the pie the entry belongs to; y is subtracted
                // because screen y grows downwards.
                if (i < mainValues.size()) {
                    labelX = leftCenterX + dx;
                    labelY = leftCenterY - dy;
                } else {
                    labelX = rightCenterX + dx;
                    labelY = rightCenterY - dy;
                }

                // Passes the aggregate value again, so an aggregate label shows the right pie's
                // total.
                drawLabel(ctx, widget, numElements, pointIndex, percentage,
                        new Rect((float) labelX, (float) labelY, labelSize.getWidth(), labelSize.getHeight()), (Double) mainValues.get(0));
                // Labels run in the opposite direction to the addArc angles.
                currentAngle -= sweep;
            }
        }
    }

    /**
     * Draws a pie on the left and a stacked bar on the right. It uses the same split of points as
     * the two-pie drawer, and the aggregate slice of the pie stands for the whole bar. After the
     * pie fills and outlines come the bar segments, the two connecting lines to the bar's left
     * corners, the pie labels and the bar labels.
     */
    private static void drawStackedBars(RenderContext ctx, Widget widget, IntRect plotArea, SheetContext sheet) throws Exception {
        int leftSize = widget.getLeftPieSize();
        int rightSize = widget.getRightPieSize();
        widget.getPieGap();
        ChartPoint otherPoint = sheet.getAggregatePoint();
        int leftX = plotArea.getXPos() + leftSize;
        int leftY = plotArea.getYPos() + plotArea.getHeight() / 2;
        int rightX = plotArea.getXPos() + plotArea.getWidth() - rightSize;
        int rightY = plotArea.getYPos() + plotArea.getHeight() / 2;
        widget.getDataSet();
        int numElements = sheet.getIndex();
        PointList points = sheet.getChartCollection();
        int count = points.getCount();
        // The lists are filled exactly as in the two-pie drawer. Index 0 of the left-hand lists
        // becomes the aggregate.
        ArrayList mainValues = new ArrayList();
        ArrayList secondaryValues = new ArrayList();
        ArrayList mainPoints = new ArrayList();
        ArrayList secondaryPoints = new ArrayList();
        double total = 0.0;

        for (int i = 0; i < count; i++) {
            total += Math.abs(points.getPointAt(i).getNumericValue());
        }

        double secondaryTotal;
        double mainTotal;

        //split the points between the pie and the bar
        if (sheet.getSplitType() == 4) {
            // Type 4 selection, type 3 percentage, type 2 value and the trailing-count split
            // follow the same rules as the two-pie drawer.
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                int j = 0;
                while (sheet.getSelectedRows() != null && j < sheet.getSelectedRows().length) {
                    if (i != sheet.getSelectedRows()[j]) {
                        j++;
                        continue;
                    }
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                    break;
                }
                if (sheet.getSelectedRows() == null || sheet.getSelectedRows().length == 0 || j == sheet.getSelectedRows().length) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        } else if (sheet.getSplitType() == 3) {
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                if (points.getPointAt(i).getNumericValue() / total * 100.0 >= sheet.getColumnWidth()) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                } else {
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        } else if (sheet.getSplitType() == 2) {
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                if (points.getPointAt(i).getNumericValue() >= sheet.getColumnWidth()) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                } else {
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        } else {
            int secondaryCount;
            if (sheet.getSplitType() == 1) {
                secondaryCount = (int) sheet.getColumnWidth();
                if (secondaryCount > count) {
                    secondaryCount = count;
                }
            } else {
                // The default split sends a third of the points, through ArrayUtil.ceilToInt, to
                // the bar.
                secondaryCount = ArrayUtil.ceilToInt(count / 3.0F);
            }
            mainTotal = 0.0;
            secondaryTotal = 0.0;
            for (int i = 0; i < count; i++) {
                if (i < count - secondaryCount) {
                    BlobBuffer.add(mainPoints, points.getPointAt(i));
                    BlobBuffer.add(mainValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    mainTotal += Math.abs(points.getPointAt(i).getNumericValue());
                } else {
                    points.getPointAt(i).secondary = true;
                    BlobBuffer.add(secondaryPoints, points.getPointAt(i));
                    BlobBuffer.add(secondaryValues, Math.abs(points.getPointAt(i).getNumericValue()));
                    secondaryTotal += Math.abs(points.getPointAt(i).getNumericValue());
                }
            }
        }

        //the first slice of the pie stands for the bar
        if (secondaryValues.size() == 0) {
            // An empty bar leaves a zero aggregate, which the pie loops skip.
            mainValues.add(0, Double.valueOf(0.0));
        } else {
            mainValues.add(0, Double.valueOf(secondaryTotal));
            mainTotal += secondaryTotal;
        }

        // The aggregate goes first in the pie's points, matching its value at index 0.
        mainPoints.add(0, otherPoint);
        // Centres the aggregate slice on angle 0, facing the bar; a 25% aggregate starts at -45.
        double startAngle = mainTotal == 0.0 ? 0.0 : -Math.abs(((Double) mainValues.get(0)).doubleValue()) / mainTotal * 360.0 / 2.0;

        if (mainValues.size() == 1) {
            startAngle = 0.0;
        }

        double leftRadius = leftSize;
        double leftRay = leftRadius / (sheet.getEffectiveRowHeight() / 100.0F + 1.0F);
        // Kept as the divisor for every pie angle; mainTotal is only tested against 0 from here
        // on.
        double pieTotal = mainTotal;
        double leftCenterY;
        float leftDiameter;
        double leftCenterX;
        Rect leftBox = new Rect((float) ((leftCenterX = leftX) - leftRay), (float) ((leftCenterY = leftY) - leftRay),
                leftDiameter = (float) (leftRay * 2.0), leftDiameter);
        double labelAngle = -startAngle;

        // Pie fill pass; zero-valued entries are skipped.
        for (int i = 0; i < mainValues.size(); i++) {
            if (((Double) mainValues.get(i)).doubleValue() != 0.0) {
                if (i == 0) {
                    ArgbColor color = widget.getPalette(sheet.getPaletteIndex()).getColor(count);
                    if (otherPoint != null) {
                        otherPoint.getTextLayout().setColor(color);
                    }
                }

                ChartPoint point = (ChartPoint) mainPoints.get(i);
                // Sweep as a share of pieTotal.
                double angle = valueToAngle((Double) mainValues.get(i), pieTotal);

                if (angle == 0.0) {
                    angle = 0.001;
                }

                FloatPoint center = new FloatPoint(leftX, leftY);

                if (point.getExplosion() > 0.0F) {
                    ctx.saveState();
                    center = pointOutside(point, leftBox, startAngle, (float) (angle == 0.0 ? 0.01 : angle), labelAngle);
                }

                Path slice = new Path();
                float x = leftBox.getX();
                float y = leftBox.getY();
                float w = leftBox.getWidth();
                float h = leftBox.getHeight();
                float sliceStart = (float) startAngle;
                float sliceSweep = (float) angle;
                slice.addPie(x, y, w, h, sliceStart, sliceSweep);
                sliceBounds(leftBox, sliceStart, sliceSweep);
                // The image area here is the path's own bounds.
                Shape image = PageImages.createImage(point.getTextLayout(), Bounds.of(slice));
                ctx.fillPath(image, slice);

                if (image != null) {
                    image.dispose();
                }

                if (point.getExplosion() > 0.0F) {
                    ctx.restoreState(null);
                }

                // Bounds hold the slice centre, moved if exploded, and the pie radius.
                point.setBounds(new Rect(center.getX(), center.getY(), leftBox.getWidth() / 2.0F, leftBox.getHeight() / 2.0F));
                point.setStartAngle(sliceStart);
                startAngle += angle;
                point.setEndAngle((float) startAngle);
                labelAngle -= angle;
            }
        }

        // Recomputes the centred start for the outline pass.
        double outlineStart;

        if (mainTotal == 0.0) {
            outlineStart = 0.0;
        } else {
            outlineStart = -Math.abs(((Double) mainValues.get(0)).doubleValue()) / pieTotal * 360.0 / 2.0;
        }

        if (mainValues.size() == 1) {
            outlineStart = 0.0;
        }

        double outlineLabelAngle = -outlineStart;

        for (int i = 0; i < mainValues.size(); i++) {
            if (((Double) mainValues.get(i)).doubleValue() != 0.0) {
                // Before stroking, the aggregate's style colour is set to the default colour.
                if (i == 0) {
                    // Only the aggregate, at index 0, is recoloured.
                    ArgbColor color = ArgbColor.defaultColor();
                    if (otherPoint != null) {
                        otherPoint.getStyleHelper().setColor(color);
                    }
                }

                ChartPoint point = (ChartPoint) mainPoints.get(i);
                double angle = valueToAngle((Double) mainValues.get(i), pieTotal);

                if (angle == 0.0) {
                    angle = 0.001;
                }

                if (point.getExplosion() > 0.0F) {
                    ctx.saveState();
                    pointOutside(point, leftBox, outlineStart, (float) (angle == 0.0 ? 0.01 : angle), outlineLabelAngle);
                }

                Path outline = new Path();

                // A full-circle slice is stroked as a circle only.
                if (angle == 360.0) {
                    outline.addArc(leftBox, (float) outlineStart, (float) angle);
                } else {
                    outline.addPie(leftBox.getX(), leftBox.getY(), leftBox.getWidth(), leftBox.getHeight(), (float) outlineStart, (float) angle);
                }

                // The pen is disposed right after drawing.
                DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());
                ctx.drawPath(stroke, outline);

                if (stroke != null) {
                    stroke.dispose();
                }

                if (point.getExplosion() > 0.0F) {
                    ctx.restoreState(null);
                }

                outlineStart += angle;
                outlineLabelAngle -= angle;
            }
        }

        //the bar is stacked from its top downwards
        int barTop = rightY - rightSize;
        // The bar's top is rightSize above the right centre, and its total height is 2 ×
        // rightSize.
        double barY = barTop;
        // currentY advances with each segment; barY stays at the top for the label pass.
        double currentY = barY;

        // Bar segments are stacked downwards in right-hand list order.
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (((Double) secondaryValues.get(i)).doubleValue() != 0.0) {
                ChartPoint point = (ChartPoint) secondaryPoints.get(i);
                // Height is 2 × rightSize × share. With rightSize 50 and shares 0.25 and 0.75, the
                // segments are 25 and 75.
                double barHeight = rightSize * (Math.abs(((Double) secondaryValues.get(i)).doubleValue()) / secondaryTotal * 2.0);
                float rectX = rightX;
                float rectY = (float) currentY;
                float rectWidth = rightSize;
                float rectHeight = (float) barHeight;
                // Segments are rightSize wide and start at the right centre x.
                Rect bar = new Rect(rectX, rectY, rectWidth, rectHeight);
                // Fill image for the segment, closed in finally.
                Shape image = PageImages.createImage(point.getTextLayout(), bar);

                try {
                    // Fills the rectangle with the image.
                    ctx.fillBounds(image, bar);
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }

                DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

                try {
                    // Outline with the point's pen, released in finally.
                    ctx.drawRectangle(stroke, rectX, rectY, rectWidth, rectHeight);
                } finally {
                    if (stroke != null) {
                        stroke.release();
                    }
                }

                // Bounds hold the segment rectangle itself, not a centre and radius.
                point.setBounds(new Rect(bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight()));
                // The next segment starts under this one.
                currentY += barHeight;
            }
        }

        // The bar width doubles as the unit for the empty bar and the bottom corner.
        int barWidth = rightSize;

        //an empty bar is drawn as a grey rectangle
        if (secondaryValues.size() == 0) {
            // With no segments, currentY is still the bar top.
            float emptyWidth = barWidth;
            // The empty bar is drawn rightSize wide and twice as tall, dark grey with a 3-wide
            // black border.
            Rect emptyBar = new Rect(rightX, (float) currentY, emptyWidth, emptyWidth * 2.0F);
            ctx.fillRectangle(new ColorFill(ArgbColor.fromRgb(64, 64, 64)), emptyBar.getX(), emptyBar.getY(), emptyBar.getWidth(), emptyBar.getHeight());
            ctx.drawRectangle(new DrawingPen(ArgbColor.fromRgb(0, 0, 0), 3.0F), emptyBar.getX(), emptyBar.getY(), emptyBar.getWidth(), emptyBar.getHeight());
        }

        //series lines between the pie and the bar
        if (sheet.isShowGrid() && mainTotal != 0.0 && secondaryValues.size() > 0) {
            // Connecting lines end at the bar's left edge.
            float barLeft = rightX;
            FloatPoint barTopLeft = new FloatPoint(barLeft, barTop);
            // The bottom corner is rightSize below the centre, which is the bar top plus 2 ×
            // rightSize.
            FloatPoint barBottomLeft = new FloatPoint(barLeft, rightY + barWidth);

            // An aggregate wider than 180 degrees uses tangent-like points on the pie; otherwise
            // the edges of the aggregate slice are used.
            if (Math.abs(((Double) mainValues.get(0)).doubleValue()) / pieTotal * 2.0 * Math.PI > Math.PI) {
                if (mainTotal != 0.0) {
                    Math.abs(((Double) mainValues.get(0)).doubleValue());
                }

                mainValues.size();
                // Distance from the pie centre to the right anchor point.
                double distance = Math.sqrt(Math.pow(rightY - leftY, 2.0) + Math.pow(rightX - leftX, 2.0));
                // The angle combines acos(radius/distance) and asin(barWidth/distance), and is
                // used as ±angle on the pie.
                double tangent = Math.acos(leftRay / distance) + Math.asin(barWidth / distance);
                // Upper point on the pie rim at +angle; y is subtracted for screen space.
                FloatPoint upper = new FloatPoint((float) (leftCenterX + Math.cos(tangent) * leftRay), (float) (leftCenterY - Math.sin(tangent) * leftRay));
                double lowerAngle;
                FloatPoint lower = new FloatPoint((float) (leftCenterX + Math.cos(lowerAngle = -tangent) * leftRay),
                        (float) (leftCenterY - Math.sin(lowerAngle) * leftRay));

                // The aggregate is centred on angle 0, so its explosion shifts the pie end points
                // along +x.
                if (otherPoint.getExplosion() > 0.0F) {
                    float shift = (float) (otherPoint.getExplosion() * leftRay / 100.0);
                    upper.setX(upper.getX() + shift);
                    lower.setX(lower.getX() + shift);
                }

                // Lines go from the pie to the bar's top-left and bottom-left corners.
                StrokeRenderer.drawStrokedLine(ctx, upper, barTopLeft, sheet.getProtectionStyle());
                StrokeRenderer.drawStrokedLine(ctx, lower, barBottomLeft, sheet.getProtectionStyle());
            } else {
                // Half the aggregate angle in radians gives the aggregate slice's edge directions.
                double halfAngle = Math.abs(((Double) mainValues.get(0)).doubleValue()) / pieTotal * Math.PI;
                // Upper edge point of the aggregate slice on the pie rim.
                FloatPoint upper = new FloatPoint((float) (leftCenterX + Math.cos(halfAngle) * leftRay), (float) (leftCenterY - Math.sin(halfAngle) * leftRay));
                double lowerAngle;
                FloatPoint lower = new FloatPoint((float) (leftCenterX + Math.cos(lowerAngle = -halfAngle) * leftRay),
                        (float) (leftCenterY - Math.sin(lowerAngle) * leftRay));

                if (otherPoint.getExplosion() > 0.0F) {
                    float shift = (float) (otherPoint.getExplosion() * leftRay / 100.0);
                    upper.setX(upper.getX() + shift);
                    lower.setX(lower.getX() + shift);
                }

                StrokeRenderer.drawStrokedLine(ctx, upper, barTopLeft, sheet.getProtectionStyle());
                StrokeRenderer.drawStrokedLine(ctx, lower, barBottomLeft, sheet.getProtectionStyle());
            }
        }

        sheet.invalidate();
        ((Double) mainValues.get(0)).doubleValue();
        new SizeF(0.0F, 0.0F);
        // Pie labels start at +half the aggregate angle in degrees, so the aggregate label's
        // middle falls at 0.
        double halfOther = mainTotal == 0.0 ? 0.0 : Math.abs(((Double) mainValues.get(0)).doubleValue()) / pieTotal * 180.0;
        // A pie holding only the aggregate starts labels at 0.
        double currentAngle = mainValues.size() == 1 ? 0.0 : halfOther;
        float height = widget.getHeight();

        for (int i = 0; i < mainValues.size(); i++) {
            // Zero entries are skipped except the aggregate, which always gets a label.
            if (((Double) mainValues.get(i)).doubleValue() != 0.0 || i == 0) {
                ChartPoint point = (ChartPoint) mainPoints.get(i);
                int pointIndex = point.getIndexInParent();

                if (i == 0) {
                    // -1 makes measureLabel and drawLabel use the aggregate point and the series
                    // sum.
                    pointIndex = -1;
                }

                LabelStyle cfs = point.getShapeRenderer();
                double ratio = point.getExplosion() / 100.0F;
                // Labels with a border get 17.5% of the widget width, others 20%.
                float width = cfs.getReader().getBorder().isVisible() ? widget.getWidth() * 0.175F : widget.getWidth() * 0.2F;
                double percentage;

                if (total == 0.0) {
                    percentage = 0.0;
                } else {
                    // Share of the grand total, so the aggregate shows the bar's portion.
                    percentage = (Double) mainValues.get(i) / total;
                }

                // Passes the bar total as the series sum shown on the aggregate label.
                SizeF labelSize = measureLabel(ctx, widget.getDataSet(), numElements, pointIndex, percentage, width, height, (Double) mainValues.get(0));
                double sweep;

                if (mainTotal == 0.0) {
                    sweep = 0.0;
                } else {
                    // Sweep in degrees, computed as share × 2 × 180.
                    sweep = (Double) mainValues.get(i) / pieTotal * 2.0 * 180.0;
                }

                // Extra distance for exploded slices, as a fraction of the pie radius.
                double rayExp = leftRay * ratio;
                // Middle angle in degrees, as taken by the nudge helpers.
                double middleDegrees = (currentAngle - sweep / 2.0) % 360.0;
                double middleRadians = middleDegrees * Math.PI / 180.0;
                int position = cfs.getCount();
                double dx;
                double dy;

                // Code 1 centres the label at half the radius; code 3 uses 0.97 with inward
                // shifts; other codes use 1.03 with outward shifts and optional manual offsets for
                // code 9.
                if (position != 1) {
                    if (position != 3) {
                        // For example, radius 100 and no explosion put the label 103 out.
                        double distance = rayExp + 1.03 * leftRay;
                        double x = Math.cos(middleRadians) * distance;
                        double y = Math.sin(middleRadians) * distance;
                        double[] xs = {x};
                        double[] ys = {y};
                        nudgeLabelOffsets(xs, ys, middleDegrees, labelSize);
                        dx = xs[0];
                        dy = ys[0];

                        if (cfs.getCount() == 9) {
                            if (!cfs.getReader().isAutoPosition()) {
                                middleRadians = (middleRadians - cfs.getReader().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);
                            }

                            if (!cfs.getReader().isAutoDistance()) {
                                distance += cfs.getReader().getDistanceOffset() * leftRay / 500.0;
                            }

                            double adjustedX = Math.cos(middleRadians) * distance;
                            double adjustedY = distance * Math.sin(middleRadians);
                            double[] adjustedXs = {adjustedX};
                            double[] adjustedYs = {adjustedY};
                            nudgeLabelOffsets(adjustedXs, adjustedYs, middleDegrees, labelSize);
                            dx = adjustedXs[0];
                            dy = adjustedYs[0];
                        }
                    } else {
                        // Position 3 sits just inside the rim.
                        double distance = rayExp + 0.97 * leftRay;
                        double x = Math.cos(middleRadians) * distance;
                        double y = distance * Math.sin(middleRadians);
                        double[] xs = {x};
                        double[] ys = {y};
                        nudgeOutsideEndOffsets(xs, ys, middleDegrees, labelSize);
                        dx = xs[0];
                        dy = ys[0];
                    }
                } else {
                    // Position 1 sits at the slice centre, with the rectangle centred on it.
                    double distance = rayExp + 0.5 * leftRay;
                    double x = Math.cos(middleRadians) * distance;
                    double y = distance * Math.sin(middleRadians);
                    dx = x - labelSize.getWidth() / 2.0F;
                    dy = y + labelSize.getHeight() / 2.0F;
                }

                // Pie labels are placed around the left centre only.
                drawLabel(ctx, widget, numElements, pointIndex, percentage,
                        new Rect((float) (leftCenterX + dx), (float) (leftCenterY - dy), labelSize.getWidth(), labelSize.getHeight()),
                        (Double) mainValues.get(0));
                currentAngle -= sweep;
            }
        }

        // Called between the pie labels and the bar labels.
        sheet.invalidate();

        // Bar labels walk the segments again, using barY from the bar top.
        for (int i = 0; i < secondaryValues.size(); i++) {
            if (((Double) secondaryValues.get(i)).doubleValue() != 0.0) {
                ChartPoint point = (ChartPoint) secondaryPoints.get(i);
                // The collection index of the point is used for measuring and drawing.
                int pointIndex = point.getIndexInParent();
                LabelStyle cfs = point.getShapeRenderer();
                float width = cfs.getReader().getBorder().isVisible() ? widget.getWidth() * 0.175F : widget.getWidth() * 0.2F;
                // The share is doubled because the bar's height is 2 × barWidth.
                double share = Math.abs(((Double) secondaryValues.get(i)).doubleValue()) / secondaryTotal * 2.0;
                double barWidthValue = barWidth;
                // The same height as the drawn segment.
                double barHeight = share * barWidthValue;
                double barX = rightX;
                // Next segment top, saved before barY is changed for vertical centring.
                double nextBarY = barY + barHeight;
                double percentage;

                if (total == 0.0) {
                    percentage = 0.0;
                } else {
                    percentage = (Double) secondaryValues.get(i) / total;
                }

                SizeF labelSize = measureLabel(ctx, widget.getDataSet(), numElements, pointIndex, percentage, width, height, (Double) mainValues.get(0));
                int position = cfs.getCount();
                double labelX;

                // Code 1 centres the label in the segment; code 3 centres it horizontally at the
                // segment top; other codes put it 1 to the right of the bar, vertically centred.
                if (position != 1) {
                    if (position == 3) {
                        // Code 3 leaves barY at the segment top.
                        labelX = barX + (barWidth - labelSize.getWidth()) / 2.0F;
                    } else {
                        // The label starts 1 past the bar's right edge.
                        labelX = barX + barWidthValue + 1.0;
                        barY += (barHeight - labelSize.getHeight()) / 2.0;
                    }
                } else {
                    // Centred horizontally and vertically within the segment.
                    labelX = barX + (barWidth - labelSize.getWidth()) / 2.0F;
                    barY += (barHeight - labelSize.getHeight()) / 2.0;
                }

                // Rectangle built from the chosen x and the adjusted barY.
                drawLabel(ctx, widget, numElements, pointIndex, percentage,
                        new Rect((float) labelX, (float) barY, labelSize.getWidth(), labelSize.getHeight()), (Double) mainValues.get(0));
                // Restores the running top to the next segment's top, undoing the centring offset.
                barY = nextBarY;
            }
        }
    }

    /**
     * Converts a value to its share of 360 degrees using its absolute value. For example, 25 of a
     * total of 200 gives 45.
     */
    private static double valueToAngle(double value, double sweepAngle) {
        // A zero total yields 0 instead of dividing by zero.
        if (sweepAngle == 0.0) {
            return 0.0;
        }
        return Math.abs(value) / sweepAngle * 360.0;
    }

    /**
     * Converts the integer rectangle for computeOverflow.
     */
    static float computeOverflowForBounds(IntRect draw, SheetContext sheet) {
        return computeOverflow(new Rect(draw.getXPos(), draw.getYPos(), draw.getWidth(), draw.getHeight()), sheet);
    }

    /**
     * Returns the largest distance by which a label outside every overlap group sticks out of
     * draw. layoutPieWithLabels uses it to shrink the pie.
     */
    static float computeOverflow(Rect draw, SheetContext sheet) {
        // Grouped labels are left out, because the overlap handling moves them anyway.
        ArrayList overlapGroups = collectOverlapGroups(sheet, draw);
        float overflow = 0.0F;
        // For each point index, the search scans every group.
        for (int step = 0; step < sheet.getChartCollection().getCount(); step++) {
            boolean found = false;
            for (int ii = 0; ii < overlapGroups.size(); ii++) {
                ArrayList al = (ArrayList) overlapGroups.get(ii);
                for (int i = 0; i < al.size(); i++) {
                    if (((Integer) al.get(i)).intValue() == step) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            // Only points absent from all groups count.
            if (!found) {
                LabelStyle cfs = sheet.getChartCollection().getPointAt(step).getShapeRenderer();
                // Codes 0 and 4 use labelBounds; code 9 uses baseLabelBounds; other codes do not
                // count.
                if (cfs.getCount() != 0 && cfs.getCount() != 4) {
                    // Code 9 measures the automatic position before manual offsets, as stored in
                    // baseLabelBounds by layoutPieSlicesInRect.
                    if (cfs.getCount() == 9) {
                        float[] f = {overflow};
                        // A one-element array carries the running maximum in and out.
                        accumulateOverflow(draw, cfs.baseLabelBounds, f);
                        overflow = f[0];
                    }
                } else {
                    float[] f = {overflow};
                    // Codes 0 and 4 measure their final rectangle.
                    accumulateOverflow(draw, cfs.labelBounds, f);
                    overflow = f[0];
                }
            }
        }
        // 0 when every counted label fits.
        return overflow;
    }

    /**
     * Returns where the label lies relative to the point: 0 covers it, 1, 2 and 8 are left of it,
     * 4, 5 and 6 right of it, 3 above and 7 below.
     */
    private static int regionOfRect(FloatPoint p, Rect rect) {
        // y grows downwards, so getBottom() < p.y means the rectangle is above the point. A
        // rectangle edge exactly on the point's x or y falls into the middle band, and 0 is
        // returned only when it spans the point on both axes.
        return rect.getRight() < p.getX() ? rect.getBottom() < p.getY() ? 2 : rect.getTop() > p.getY() ? 8 : 1
                : rect.getLeft() > p.getX() ? rect.getBottom() < p.getY() ? 4 : rect.getTop() > p.getY() ? 6 : 5
                : rect.getBottom() < p.getY() ? 3 : rect.getTop() > p.getY() ? 7 : 0;
    }

    /**
     * Returns the index of the slice whose angle range contains the given angle, or 0 if none does.
     */
    private static int findSliceAtAngle(double[] startAngles, double[] sweepAngles, double angle) {
        // First pass: the angle as given against each slice's range.
        for (int i = 0; i < startAngles.length; i++) {
            // The range is open at the start and closed at the end. For example, start 300 and
            // sweep 90 give (300, 390], so 20 fails here.
            if (angle > startAngles[i] % 360.0 && angle <= startAngles[i] + sweepAngles[i] % 360.0) {
                return i;
            }
        }
        // Second pass with the angle plus 360, which catches ranges crossing 360: 20 becomes 380
        // and matches (300, 390].
        double wrapped = angle + 360.0;
        for (int i = 0; i < startAngles.length; i++) {
            if (wrapped > startAngles[i] % 360.0 && wrapped <= startAngles[i] + sweepAngles[i] % 360.0) {
                return i;
            }
        }
        // 0 is also returned when no slice matches, so callers cannot tell "none" from the first
        // slice.
        return 0;
    }

    /**
     * Converts the integer plot rectangle for collectOverlapGroups.
     */
    private static ArrayList findOverlapGroups(SheetContext sheet, IntRect plotArea) {
        return collectOverlapGroups(sheet, new Rect(plotArea.getXPos(), plotArea.getYPos(), plotArea.getWidth(), plotArea.getHeight()));
    }

    /**
     * Collects the groups of point indices whose labels overlap each other; groups contained in others are dropped.
     */
    private static ArrayList collectOverlapGroups(SheetContext sheet, Rect area) {
        // Only labels with position code 0 and a nonzero-size rectangle take part.
        PointList points = sheet.getChartCollection();
        ArrayList groups = new ArrayList();
        // Declared outside so the pruning loop below can move it back after removals.
        int i = 0;
        for (int i1 = 0; i1 < points.getCount(); i1++) {
            LabelStyle cfs = points.getPointAt(i1).getShapeRenderer();
            // Each qualifying label starts its own candidate group.
            if (cfs.getCount() == 0 && cfs.labelBounds.getWidth() != 0.0F && cfs.labelBounds.getHeight() != 0.0F) {
                ArrayList group = new ArrayList();
                boolean overlaps = false;
                for (int i3 = 0; i3 < points.getCount(); i3++) {
                    LabelStyle other = points.getPointAt(i3).getShapeRenderer();
                    // Compares against every other qualifying label; i1 != i3 excludes
                    // self-comparison.
                    if (other.getCount() == 0 && other.labelBounds.getWidth() != 0.0F && other.labelBounds.getHeight() != 0.0F && i1 != i3) {
                        // The first label's border visibility chooses the margin for the pair.
                        float margin = cfs.getReader().getBorder().isVisible() ? overlapMargin : -2.0F;
                        // Overlapping labels join this label's group.
                        if (overlapsWithMargin(cfs.labelBounds, other.labelBounds, margin)) {
                            BlobBuffer.add(group, i3);
                            overlaps = true;
                        }
                    }
                }
                // A label overlapping nothing forms no group.
                if (overlaps) {
                    BlobBuffer.add(group, i1);
                    // Sorting makes subset checks and arrangeLabelChain's run detection work on
                    // ascending indices.
                    Collections.sort(group);
                    BlobBuffer.add(groups, group);
                }
            }
        }
        // Prunes groups contained in others. Mutual overlaps produce identical lists, and equal
        // lists count as subsets, so duplicates collapse to one.
        for (; i < groups.size(); i++) {
            ArrayList group = (ArrayList) groups.get(i);
            for (int i1 = i + 1; i1 < groups.size(); i1++) {
                ArrayList other = (ArrayList) groups.get(i1);
                // The smaller or equal group is the one tested for containment.
                if (group.size() <= other.size()) {
                    // Removing i and stepping back lets the for update revisit the element that
                    // moved into slot i.
                    if (isSubsetOf(group, other)) {
                        groups.remove(i);
                        i--;
                        break;
                    }
                } else if (isSubsetOf(other, group)) {
                    // Drops a later subset and revisits its slot.
                    groups.remove(i1);
                    i1--;
                }
            }
        }
        return groups;
    }

    /**
     * Returns the point at the given angle (in degrees) on the circle around (centerX, centerY).
     */
    private static FloatPoint pointOnCircle(double centerX, double centerY, double angle, double radius) {
        // Angle in degrees, in the mathematical convention. Centre (100,100), 90 degrees and
        // radius 50 give (100,50), straight up on screen.
        double radians = angle * Math.PI / 180.0 % (2.0 * Math.PI);
        double dx = Math.cos(radians) * radius;
        double dy = radius * Math.sin(radians);
        // Subtracts dy because screen y grows downwards.
        return new FloatPoint((float) (centerX + dx), (float) (centerY - dy));
    }

    /**
     * Moves an exploded slice outwards as far as it still fits into the widget, translates the context
     * accordingly and returns the new slice center.
     */
    private static FloatPoint pointOutside(ChartPoint point, Rect box, double startAngle, double sweepAngle, double labelAngle) throws Exception {
        // Draws on the graphics of the point's own widget, not on the context the caller holds.
        // Callers wrap the call in saveState and restoreState.
        Widget widget = point.getContext();
        // The translation below is applied to this context.
        RenderContext ctx = widget.getGraphics();
        // The slice must fit within (0, 0, widget width, widget height).
        IntRect bounds = new IntRect(0, 0, widget.getWidth(), widget.getHeight());
        float explosion = point.getExplosion();
        double centerX = box.getX() + box.getWidth() / 2.0;
        double centerY = box.getY() + box.getHeight() / 2.0;
        double radius = box.getWidth() / 2.0;
        // Middle of the slice in mathematical degrees. labelAngle 90 and a sweep of 60 give 60.
        double middleAngle = labelAngle - sweepAngle / 2.0;
        // Moved centre: explosion percent of the radius along the middle direction.
        FloatPoint center = pointOnCircle(centerX, centerY, middleAngle, explosion * radius / 100.0);
        // Bounds of the slice drawn around the moved centre.
        Rect slice = sliceBounds(new Rect((float) (center.getX() - radius), (float) (center.getY() - radius), box.getWidth(), box.getHeight()),
                startAngle, sweepAngle);
        // Explosion is reduced by 1 percentage point at a time until the slice fits or reaches 0.
        // For example, a slice at 30 that fits only at 25 ends there.
        if (explosion > 0.0F) {
            for (; !containsBounds(slice, bounds) && explosion > 0.0F; slice = sliceBounds(new Rect((float) (center.getX() - radius),
                    (float) (center.getY() - radius), box.getWidth(), box.getHeight()), startAngle, sweepAngle)) {
                // The centre is recomputed each step from the unmoved centre.
                explosion -= 1.0F;
                center = pointOnCircle(centerX, centerY, middleAngle, explosion * radius / 100.0);
            }
        } else {
            // For a negative explosion the value is raised towards 0 in the same way.
            for (; !containsBounds(slice, bounds) && explosion < 0.0F; slice = sliceBounds(new Rect((float) (center.getX() - radius),
                    (float) (center.getY() - radius), box.getWidth(), box.getHeight()), startAngle, sweepAngle)) {
                explosion += 1.0F;
                center = pointOnCircle(centerX, centerY, middleAngle, explosion * radius / 100.0);
            }
        }
        // Translates by the difference between the moved and the original centre; the caller's
        // restoreState undoes it.
        AffineMatrix shift = new AffineMatrix();
        float dx = (float) (center.getX() - centerX);
        float dy = (float) (center.getY() - centerY);
        shift.translate(ArrayUtil.toFloat(dx), ArrayUtil.toFloat(dy));
        // Affects every drawing call made after it on this context until the state is restored.
        ctx.transform(shift);
        return center;
    }

    /**
     * Returns the bounds of the pie slice inside the given box.
     */
    static Rect sliceBounds(Rect box, double startAngle, double sweepAngle) {
        // The pen is released in finally.
        DrawingPen stroke = new DrawingPen(ArgbColor.defaultColor(), 1.0F);
        try {
            Path slice = new Path();
            // Wedge in the given box. Bounds.of gives its extent, so a small slice yields a small
            // rectangle rather than the whole box.
            slice.addPie(box.getX(), box.getY(), box.getWidth(), box.getHeight(), (float) startAngle, (float) sweepAngle);
            return Bounds.of(slice);
        } finally {
            stroke.release();
        }
    }

    /**
     * Returns the size of a data label, including its padding and legend key.
     */
    static SizeF measureLabel(RenderContext ctx, DataSet chart, int seriesIndex, int pointIndex, double percentage, float maxWidth,
            float maxHeight, double seriesTotal) {
        // Builds the same text as drawLabel and measures it. Both must change together, or layout
        // sizes will not match what is drawn.
        SheetContext currentSeries = chart.getSeries(seriesIndex);
        Widget widget = currentSeries.getWorkbook();
        ChartPoint pnt = currentSeries.getChartCollection().getPointAt(pointIndex);
        // A null point (callers pass -1 for the aggregate slice) is replaced by the series'
        // aggregate point.
        if (pnt == null) {
            pnt = currentSeries.getAggregatePoint();
        } else if (pnt.getFillMode() == 3 && pnt.isAccentFill()) {
            // A point with fill mode 3 and an accent fill has no label and measures 0×0.
            return new SizeF(0.0F, 0.0F);
        }
        ArrayList collection;
        ArrayList categoryValueNodeLabelList;
        // Write mode 1 reads primary categories and cell values; any other mode reads the
        // secondary ones.
        if (currentSeries.getWriteMode() == 1) {
            collection = widget.getDataSet().getCategories();
            categoryValueNodeLabelList = widget.getDataSet().getPrimaryCellValues();
        } else {
            collection = widget.getDataSet().getSecondaryCategories();
            categoryValueNodeLabelList = widget.getDataSet().getSecondaryCellValues();
        }
        LabelStyle cfs = pnt.getShapeRenderer();
        boolean linked = cfs.isFlagged();
        boolean fromCells = cfs.isRoot();
        String format;
        // With the percent flag set, the category and value are formatted with an empty format
        // string; otherwise getSubtitle supplies the format.
        if (cfs.isEnabled()) {
            format = "";
        } else {
            format = cfs.getSubtitle();
        }
        // Percent format: getSubtitle, or "0%" when it is empty.
        String percentFormat = "".equals(cfs.getSubtitle()) ? "0%" : cfs.getSubtitle();
        String sLabel = currentSeries.getDisplayName();
        // The aggregate (-1) uses the widget category. An index past the category list gives an
        // empty string.
        String cLabel = pointIndex == -1 ? widget.getCategory()
                : pointIndex < collection.size()
                        ? NumberFormatter.format(widget.getFormatSpec(), collection.get(pointIndex), format, linked, widget.isUnlocked())
                        : "";
        // With the cell flag set, the category is reformatted with the cell node's own label and
        // link flag.
        if (fromCells) {
            String cvLabel = pointIndex >= 0 && pointIndex < categoryValueNodeLabelList.size()
                    ? ((ValueNode) categoryValueNodeLabelList.get(pointIndex)).getLabel() : "";
            boolean cvLinked = pointIndex >= 0 && pointIndex < categoryValueNodeLabelList.size()
                    ? ((ValueNode) categoryValueNodeLabelList.get(pointIndex)).isEnabled() : false;
            if (pointIndex == -1) {
                cLabel = widget.getCategory();
            } else if (pointIndex < collection.size()) {
                cLabel = NumberFormatter.format(widget.getFormatSpec(), collection.get(pointIndex), cvLabel, cvLinked, widget.isUnlocked());
            }
        }
        // The aggregate shows seriesTotal as its value.
        String valueLabel = NumberFormatter.format(widget.getFormatSpec(), pointIndex == -1 ? Double.valueOf(seriesTotal) : Double.valueOf(pnt.getNumericValue()),
                format, linked, widget.isUnlocked());
        // With the cell flag set, point values use the point's own number format and source link.
        if (fromCells) {
            valueLabel = pointIndex == -1
                    ? NumberFormatter.format(widget.getFormatSpec(), Double.valueOf(seriesTotal), format, linked, widget.isUnlocked())
                    : NumberFormatter.format(widget.getFormatSpec(), Double.valueOf(pnt.getNumericValue()), pnt.getNumberFormat(), pnt.isSourceLinked(),
                            widget.isUnlocked());
        }
        // percentage is a fraction (0.25), which the "0%" style format shows as 25%.
        String percentLabel = NumberFormatter.format(widget.getFormatSpec(), percentage, percentFormat, linked, widget.isUnlocked());
        String separator = cfs.getSeparator();
        PlotStyle font = cfs.getReader().getFont();
        int rotation = cfs.getRotation();
        int horizontalAlignment = cfs.getHorizontalAlignment();
        int verticalAlignment = cfs.getVerticalAlignment();
        // Size of the legend key, used only when the key is shown.
        SizeF keySize = new SizeF(cfs.getSizeHint(), cfs.getDigitCount());
        String text;
        // Without an explicit name, the text joins series name, category, value and percent, each
        // optional, with the separator only between non-empty parts. For example, "A", "10" and
        // "25%" with ", " give "A, 10, 25%".
        if (cfs.getName() == null) {
            if (cfs.isDecimal()) {
                text = "" + sLabel;
            } else {
                text = "";
            }
            if (cfs.isGroupingEnabled()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + cLabel;
            }
            if (cfs.isStrikeThrough()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + valueLabel;
            }
            if (cfs.isEnabled()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + percentLabel;
            }
        } else {
            // An explicit name replaces all automatic parts.
            text = cfs.getName();
        }
        // Measured within the maximum size, rotation and alignment before the empty check.
        TextExtent extent = TextMeasurer.measure(ctx, text, rotation, font, new SizeF(maxWidth, maxHeight), horizontalAlignment, verticalAlignment);
        // Empty text takes no space.
        if ("".equals(text)) {
            return new SizeF(0.0F, 0.0F);
        }
        SizeF size;
        // With the key shown, its width is added and horizontal padding applied. Vertical padding
        // is always added. For example, text 40×12, key 8 and padding 2 give 52×16.
        if (cfs.isEditable()) {
            size = new SizeF(extent.getWidth() + keySize.getWidth(), extent.getHeight());
        } else {
            size = new SizeF(extent.getWidth(), extent.getHeight());
        }
        if (cfs.isEditable()) {
            size.setWidth(size.getWidth() + LabelUtil.padding * 2);
        }
        // Padding on top and bottom.
        size.setHeight(size.getHeight() + LabelUtil.padding * 2);
        return size;
    }

    /**
     * Converts the integer rectangle for accumulateOverflow.
     */
    private static void updateOverflow(IntRect draw, Rect labelRect, float[] overflow) {
        accumulateOverflow(new Rect(draw.getXPos(), draw.getYPos(), draw.getWidth(), draw.getHeight()), labelRect, overflow);
    }

    /**
     * Raises {@code overflow[0]} to the largest distance by which {@code labelRect} sticks out of {@code draw}.
     */
    private static void accumulateOverflow(Rect draw, Rect labelRect, float[] overflow) {
        // Each side is checked separately and only the largest single protrusion is kept: 5 past
        // the left and 8 past the bottom give 8.
        if (labelRect.getLeft() < draw.getLeft()) {
            float f = draw.getLeft() - labelRect.getLeft();
            if (f > overflow[0]) {
                overflow[0] = f;
            }
        }
        // Top protrusion is measured from the draw rectangle's top.
        if (labelRect.getTop() < draw.getTop()) {
            float f = draw.getTop() - labelRect.getTop();
            if (f > overflow[0]) {
                overflow[0] = f;
            }
        }
        if (labelRect.getRight() > draw.getRight()) {
            float f = labelRect.getRight() - draw.getRight();
            if (f > overflow[0]) {
                overflow[0] = f;
            }
        }
        if (labelRect.getBottom() > draw.getBottom()) {
            float f = labelRect.getBottom() - draw.getBottom();
            if (f > overflow[0]) {
                overflow[0] = f;
            }
        }
    }

    /**
     * For labels with position code 9, when the series shows leader lines, marks them adjusted and
     * gives them a horizontal stub if they have none yet.
     */
    private static void assignLeaderAnchors(SheetContext currentSeries, double iRay) {
        PointList dataPointSet = currentSeries.getChartCollection();
        // Stub length: 5% of the radius passed in. layoutPieWithLabels passes half the plot width,
        // so 200 gives 10.
        double ray = iRay * PieChartLayout.leaderGapRatio;
        ArrayList list = new ArrayList();
        // Without leader lines nothing is marked or set.
        if (currentSeries.hasLeaderLines()) {
            for (int i = 0; i < dataPointSet.getCount(); i++) {
                // Only manually positioned labels (code 9) get stubs here.
                if (dataPointSet.getPointAt(i).getShapeRenderer().getCount() == 9) {
                    BlobBuffer.add(list, i);
                    LabelStyle cfs = dataPointSet.getPointAt(i).getShapeRenderer();
                    // Flags the label as handled by leader placement.
                    cfs.leaderAdjusted = true;
                    // Existing stubs are kept. Only a zero leaderEnd gets a new one.
                    if (cfs.leaderEnd.isZero()) {
                        FloatPoint p;
                        // Outside range A the stub starts at the middle of the left edge and
                        // points left. Inside range A it starts at the middle of the right edge
                        // and points right.
                        if (!cfs.isInRangeA()) {
                            cfs.leaderStart = new FloatPoint(cfs.labelBounds.getX(), cfs.labelBounds.getY() + cfs.labelBounds.getHeight() / 2.0F);
                            p = new FloatPoint(cfs.labelBounds.getX() - (float) ray, cfs.leaderStart.getY());
                        } else {
                            // Right edge, at half height.
                            cfs.leaderStart = new FloatPoint(cfs.labelBounds.getRight(), cfs.labelBounds.getTop() + cfs.labelBounds.getHeight() / 2.0F);
                            p = new FloatPoint(cfs.labelBounds.getRight() + (float) ray, cfs.leaderStart.getY());
                        }
                        // Stub end, ray pixels out horizontally.
                        cfs.leaderEnd = p;
                    }
                }
            }
        }
    }

    //move the overlapping labels away from the pie
    private static void adjustLeaderLabels(SheetContext currentSeries, double iRay, ArrayList overlapGroups) {
        // Same 5% gap as the stubs.
        double ray = iRay * leaderGapRatio;
        for (int n = 0; n < overlapGroups.size(); n++) {
            ArrayList overlapGroup = (ArrayList) overlapGroups.get(n);
            for (int i = 0; i < overlapGroup.size(); i++) {
                LabelStyle cfs = currentSeries.getChartCollection().getPointAt((Integer) overlapGroup.get(i)).getShapeRenderer();
                // Every label in an overlap group is marked, even if it keeps its existing
                // position.
                cfs.leaderAdjusted = true;
                // Only labels without a stub are moved next to their anchor.
                if (cfs.leaderEnd.isZero()) {
                    double x;
                    // Outside range A the label goes to the right of its anchor at ray + |cos| ×
                    // ray. With ray 5 and angle 0 that is 10 to the right. Inside range A the
                    // label ends that far to the left.
                    if (!cfs.isInRangeA()) {
                        x = cfs.anchor.getX() + ray + Math.abs(Math.cos(cfs.angle)) * ray;
                    } else {
                        // Subtracting the width puts the label's right edge at that distance left
                        // of the anchor.
                        x = cfs.anchor.getX() - cfs.labelBounds.getWidth() - ray - Math.abs(Math.cos(cfs.angle)) * ray;
                    }
                    cfs.labelBounds.setX((float) x);
                    double y;
                    // Range B moves the label down by |sin| × ray; otherwise it moves up by the
                    // same amount.
                    if (cfs.isInRangeB()) {
                        y = cfs.anchor.getY() + Math.abs(Math.sin(cfs.angle)) * ray;
                    } else {
                        y = cfs.anchor.getY() - Math.abs(Math.sin(cfs.angle)) * ray;
                    }
                    // Centres the label vertically on the computed y.
                    cfs.labelBounds.setY((float) (y - cfs.labelBounds.getHeight() / 2.0F));
                    FloatPoint p;
                    // Stub on the edge facing the anchor, as in assignLeaderAnchors.
                    if (!cfs.isInRangeA()) {
                        cfs.leaderStart = new FloatPoint(cfs.labelBounds.getX(), cfs.labelBounds.getY() + cfs.labelBounds.getHeight() / 2.0F);
                        p = new FloatPoint(cfs.labelBounds.getX() - (float) ray, cfs.leaderStart.getY());
                    } else {
                        cfs.leaderStart = new FloatPoint(cfs.labelBounds.getRight(), cfs.labelBounds.getTop() + cfs.labelBounds.getHeight() / 2.0F);
                        p = new FloatPoint(cfs.labelBounds.getRight() + (float) ray, cfs.leaderStart.getY());
                    }
                    cfs.leaderEnd = p;
                }
            }
        }
    }

    /**
     * Recomputes stubs from the labels' current rectangles for every grouped label not in
     * excludeIndex. Unlike the other two helpers, it overwrites existing stubs.
     */
    private static void assignLeaderAnchorsExcept(SheetContext currentSeries, double iRay, ArrayList overlapGroups, ArrayList excludeIndex) {
        double ray = iRay * leaderGapRatio;
        for (int n = 0; n < overlapGroups.size(); n++) {
            ArrayList overlapGroup = (ArrayList) overlapGroups.get(n);
            for (int i = 0; i < overlapGroup.size(); i++) {
                int m;
                // Linear search; m reaches excludeIndex.size() only when the index is not
                // excluded.
                for (m = 0; m < excludeIndex.size()
                        && ((Integer) overlapGroup.get(i)).intValue() != ((Integer) excludeIndex.get(m)).intValue(); m++) {
                }
                // Excluded labels keep whatever stubs they already had.
                if (m == excludeIndex.size()) {
                    LabelStyle cfs = currentSeries.getChartCollection().getPointAt((Integer) overlapGroup.get(i)).getShapeRenderer();
                    FloatPoint p;
                    // Stubs face left outside range A and right inside it.
                    if (!cfs.isInRangeA()) {
                        cfs.leaderStart = new FloatPoint(cfs.labelBounds.getX(), cfs.labelBounds.getY() + cfs.labelBounds.getHeight() / 2.0F);
                        p = new FloatPoint(cfs.labelBounds.getX() - (float) ray, cfs.leaderStart.getY());
                    } else {
                        cfs.leaderStart = new FloatPoint(cfs.labelBounds.getRight(), cfs.labelBounds.getTop() + cfs.labelBounds.getHeight() / 2.0F);
                        p = new FloatPoint(cfs.labelBounds.getRight() + (float) ray, cfs.leaderStart.getY());
                    }
                    cfs.leaderEnd = p;
                }
            }
        }
    }

    /**
     * Arranges every overlap group, then sends the excluded labels back to their original
     * rectangles with no stubs.
     */
    private static void resetLabelGroups(SheetContext currentSeries, ArrayList overlapGroups, IntRect plotArea, IntRect area, ArrayList excludeIndex) {
        int i = 0;
        for (int n = 0; n < overlapGroups.size(); n++) {
            // Each group is arranged independently, in list order.
            arrangeLabelChain(currentSeries, (ArrayList) overlapGroups.get(n), plotArea, area, excludeIndex);
        }

        //the excluded labels go back to their original place
        for (; i < excludeIndex.size(); i++) {
            // Restores labels listed in excludeIndex.
            LabelStyle cfs = currentSeries.getChartCollection().getPointAt((Integer) excludeIndex.get(i)).getShapeRenderer();
            // Assigns the stored rectangle object directly rather than a copy.
            cfs.labelBounds = cfs.originalLabelBounds;
            cfs.leaderStart = FloatPoint.empty();
            cfs.leaderEnd = FloatPoint.empty();
        }
    }

    /**
     * Shrinks the integer plot rectangle in place, through the single-element array, when the
     * series auto-sizes and the plot area border is visible.
     */
    static void shrinkPlotArea(Widget w, IntRect[] draw, SheetContext currentSeries) {
        // An empty or negative rectangle is left unchanged.
        if ((draw[0].getWidth() <= 0) || (draw[0].getHeight() <= 0)) {
            return;
        }
        // Without both conditions nothing changes.
        if (currentSeries.isAutoSize() && w.getPlotArea().getBorder().isVisible()) {
            // First insets by 9 on every side.
            draw[0].setXPos(draw[0].getXPos() + 9);
            draw[0].setYPos(draw[0].getYPos() + 9);
            draw[0].setWidth(draw[0].getWidth() - 18);
            draw[0].setHeight(draw[0].getHeight() - 18);
            // The step is based on the shorter side.
            int wh = draw[0].getWidth();
            if (draw[0].getWidth() > draw[0].getHeight()) {
                wh = draw[0].getHeight();
            }
            int shrinkFactor;
            // Below 80 the step is negative, so the rectangle grows: for 50, (80−50)/100×6 = 1.8
            // is rounded and negated.
            if (wh < 80) {
                shrinkFactor = -ArrayUtil.round((80 - wh) / 100.0F * 6.0F);
            } else if (wh < 200) {
                // Between 80 and 199: for 150, (150−80)/100×7 = 4.9 is passed to
                // ArrayUtil.ceilToInt.
                shrinkFactor = ArrayUtil.ceilToInt((wh - 80) / 100.0F * 7.0F);
            } else {
                // From 200 on: for 300, 220/100×7 = 15.4 is passed to ArrayUtil.round.
                shrinkFactor = ArrayUtil.round((wh - 80) / 100.0F * 7.0F);
            }
            draw[0].setXPos(draw[0].getXPos() + shrinkFactor);
            draw[0].setYPos(draw[0].getYPos() + shrinkFactor);
            draw[0].setWidth(draw[0].getWidth() - 2 * shrinkFactor);
            draw[0].setHeight(draw[0].getHeight() - 2 * shrinkFactor);
            // Width and height are kept at 10 or more.
            if (draw[0].getWidth() < 10) {
                draw[0].setWidth(10);
            }
            if (draw[0].getHeight() < 10) {
                draw[0].setHeight(10);
            }
        }
    }

    /**
     * Stores percentage corrections on the labels so that the rounded percentages add up to 100.
     */
    public static void adjustPercentRounding(PointList pListA) {
        // Returns early when the absolute total is 0.
        double dSumValue = 0.0;

        for (int i = 0; i < pListA.getCount(); i++) {
            dSumValue += Math.abs(pListA.getPointAt(i).getNumericValue());
        }

        // A zero total would make every percentage NaN.
        if (dSumValue == 0.0) {
            return; //avoid NaN
        }

        // Holds the largest fractional part below 0.5 seen so far. Rounding that point up costs
        // the least when the rounded sum is short.
        double dMinNegativeDecimalValue = 0.0;
        int indexMinPositiveValue = -1;
        int dSumPercentValue = 0;
        double dMinPositiveDecimalValue = 1.0;
        int indexMinNegativeValue = -1;

        // First pass: sums the rounded percentages and finds the best candidate in each direction.
        for (int i = 0; i < pListA.getCount(); i++) {
            pListA.getPointAt(i);
            double dPercentValue = Math.abs(pListA.getPointAt(i).getNumericValue()) / dSumValue * 100.0;
            // Rounds half up with +0.5; values are non-negative because of the absolute value.
            dSumPercentValue += (int) (dPercentValue + 0.5);

            // Fractional part; 33.33 gives 0.33.
            double dPercentDecPart = dPercentValue - (int) dPercentValue;

            // Strict > keeps the first of several equal fractions.
            if (dPercentDecPart < 0.5 && dPercentDecPart > dMinNegativeDecimalValue) {
                dMinNegativeDecimalValue = dPercentDecPart;
                indexMinNegativeValue = i;
            }

            // Smallest fraction above 0.5, whose point costs least to round down when the sum is
            // too high.
            if (dPercentDecPart > 0.5 && dPercentDecPart < dMinPositiveDecimalValue) {
                dMinPositiveDecimalValue = dPercentDecPart;
                indexMinPositiveValue = i;
            }
        }

        int indexMinPositiveValue1;
        int indexMinNegativeValue1;
        double dMinPositiveDecimalValue1;
        double dMaxNegativeDecimalValue;

        // A rounded sum of 99 to 101 needs at most one correction, so no second candidates are
        // sought.
        if (dSumPercentValue >= 99 && dSumPercentValue <= 101) {
            indexMinPositiveValue1 = -1;
            indexMinNegativeValue1 = -1;
            dMinPositiveDecimalValue1 = 1.0;
            dMaxNegativeDecimalValue = 0.0;
        } else {
            //find the second best candidates
            dMinPositiveDecimalValue1 = 1.0;
            indexMinNegativeValue1 = -1;
            dMaxNegativeDecimalValue = 0.0;
            indexMinPositiveValue1 = -1;

            // Second pass: finds runner-up candidates for sums off by two or more.
            for (int i = 0; i < pListA.getCount(); i++) {
                pListA.getPointAt(i);
                double dPercentValue = Math.abs(pListA.getPointAt(i).getNumericValue()) / dSumValue * 100.0;

                double dPercentDecPart = dPercentValue - (int) dPercentValue;

                // Runner-up below 0.5: a fraction not above the best one, excluding the best
                // index, and largest among the rest.
                if (i != indexMinNegativeValue && dPercentDecPart <= dMinNegativeDecimalValue && dPercentDecPart > dMaxNegativeDecimalValue) {
                    dMaxNegativeDecimalValue = dPercentDecPart;
                    indexMinNegativeValue1 = i;
                }

                // Runner-up above 0.5: a fraction not below the best one, excluding the best
                // index.
                if (i != indexMinPositiveValue && dPercentDecPart >= dMinPositiveDecimalValue && dPercentDecPart < dMinPositiveDecimalValue1) {
                    dMinPositiveDecimalValue1 = dPercentDecPart;
                    indexMinPositiveValue1 = i;
                }
            }
        }

        //the correction is only applied when the value format is 0%
        if (indexMinNegativeValue != -1 && dSumPercentValue < 100) {
            // Corrections apply only when the label's percent format resolves to "0%": the cell
            // flag set, or an empty subtitle.
            LabelStyle cfs = pListA.getPointAt(indexMinNegativeValue).getShapeRenderer();
            if ("0%".equals(cfs.isRoot() || "".equals(cfs.getSubtitle()) ? "0%" : cfs.getSubtitle())) {
                // Lifts the displayed percent to the next whole number. With values 1,1,1 each is
                // 33.33, the sum is 99, and point 0 gets (1−0.333)/100 ≈ 0.0067, so drawLabel
                // shows 0.3333 + 0.0067 = 34%.
                cfs.scale = (1.0 - dMinNegativeDecimalValue) / 100.0;
            }
        }

        // A second point is lifted only when the sum is 98 or less.
        if (indexMinNegativeValue1 != -1 && dSumPercentValue < 99) {
            LabelStyle cfs = pListA.getPointAt(indexMinNegativeValue1).getShapeRenderer();
            if ("0%".equals(cfs.isRoot() || "".equals(cfs.getSubtitle()) ? "0%" : cfs.getSubtitle())) {
                cfs.scale = (1.0 - dMaxNegativeDecimalValue) / 100.0;
            }
        }

        // If the sum is too high, the best point above 0.5 is lowered.
        if (indexMinPositiveValue != -1 && dSumPercentValue > 100) {
            LabelStyle cfs = pListA.getPointAt(indexMinPositiveValue).getShapeRenderer();
            if ("0%".equals(cfs.isRoot() || "".equals(cfs.getSubtitle()) ? "0%" : cfs.getSubtitle())) {
                // A negative correction: a fraction of 0.6 gives −0.004, so 40.6% becomes 40.2%
                // and shows as 40%.
                cfs.scale = (dMinPositiveDecimalValue - 1.0) / 100.0;
            }
        }

        // A second point is lowered only when the sum is 102 or more.
        if (indexMinPositiveValue1 != -1 && dSumPercentValue > 101) {
            LabelStyle cfs = pListA.getPointAt(indexMinPositiveValue1).getShapeRenderer();
            if ("0%".equals(cfs.isRoot() || "".equals(cfs.getSubtitle()) ? "0%" : cfs.getSubtitle())) {
                cfs.scale = (dMinPositiveDecimalValue1 - 1.0) / 100.0;
            }
        }
    }

    /**
     * Finds every series of this series' type and draws them once, when called for the first of
     * them.
     */
    static void drawSeriesByType(RenderContext ctx, IntRect iGraph, SheetContext currentSeries) throws Exception {
        Widget picture = currentSeries.getWorkbook();
        // All series sharing the write mode and state code; the ring drawers take the whole list.
        List dataSets = picture.getDataSet().seriesOfType(currentSeries.getWriteMode(), new int[]{currentSeries.getStateCode()});
        // Later series of the same type draw nothing, because the first call covered them.
        if (picture.getDataSet().indexOfSeries(currentSeries, currentSeries.getWriteMode(), new int[]{currentSeries.getStateCode()}) == 0) {
            // The state code selects the drawer.
            switch (currentSeries.getStateCode()) {
                // Codes 35 and 36 draw all series as rings; 46 draws two pies; 44 and 47 lay out
                // labels and then draw a single pie; 49 draws a pie with a bar.
                case 35:
                    drawInnerRing(ctx, picture, iGraph, dataSets);
                    break;
                case 36:
                    drawOuterRing(ctx, picture, iGraph, dataSets);
                    break;
                case 46:
                    drawPieWithLabels(ctx, picture, iGraph, currentSeries);
                    break;
                case 47:
                case 44:
                    // Rounding corrections must be stored before drawing, because drawLabel adds
                    // cfs.scale to each percentage.
                    adjustPercentRounding(currentSeries.getChartCollection());
                    // The single-element array lets layoutPieWithLabels return a shrunk rectangle.
                    IntRect[] draw = {iGraph};
                    layoutPieWithLabels(ctx, picture, draw, currentSeries);
                    IntRect r = draw[0];
                    // Saves the shrunk rectangle as the plot area bounds before outlining it.
                    picture.getPlotArea().bounds = new IntRect(r.getXPos(), r.getYPos(), r.getWidth(), r.getHeight());
                    ShapeBorderPainter.drawOutline(ctx, picture.getPlotArea());

                    // Code 44 uses the translated pie; code 47 uses the drawer with per-slice
                    // boxes.
                    if (currentSeries.getStateCode() == 44) {
                        drawPieSeries(ctx, picture, r, currentSeries);
                    } else {
                        drawSunburstSeries(ctx, picture, r, currentSeries);
                    }
                    break;
                case 49:
                    drawStackedBars(ctx, picture, iGraph, currentSeries);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws a leader line from the label border to the point {@code p}, if a clear path is found.
     */
    private static void drawLeaderLine(RenderContext ctx, Rect plotArea, ArrayList points, LeaderLine ls, Rect labelRect,
            FloatPoint p, float leaderLength) {
        // Does nothing when the leader style is hidden.
        if (!ls.isVisible()) {
            return;
        }

        // Centre of the combined slice bounds, used to nudge the guide point outwards.
        FloatPoint center = new FloatPoint(plotArea.getX() + plotArea.getWidth() / 2.0F, plotArea.getY() + plotArea.getHeight() / 2.0F);
        // Copy of the target, so p itself is not changed.
        FloatPoint guidePoint = ArrayUtil.copyPoint(p);
        // The guide point lies 1 pixel further from the centre than p on each axis.
        guidePoint.setX(p.getX() < center.getX() ? guidePoint.getX() - 1.0F : guidePoint.getX() + 1.0F); //leave a margin
        guidePoint.setY(p.getY() < center.getY() ? guidePoint.getY() - 1.0F : guidePoint.getY() + 1.0F);
        // Midpoints of the label's left, top, right and bottom edges, used as stub starts.
        FloatPoint l2r = new FloatPoint(labelRect.getLeft(), labelRect.getTop() + labelRect.getHeight() / 2.0F);
        FloatPoint t2b = new FloatPoint(labelRect.getLeft() + labelRect.getWidth() / 2.0F, labelRect.getTop());
        FloatPoint r2l = new FloatPoint(labelRect.getRight(), labelRect.getTop() + labelRect.getHeight() / 2.0F);
        FloatPoint b2t = new FloatPoint(labelRect.getLeft() + labelRect.getWidth() / 2.0F, labelRect.getBottom());
        // Where the label lies relative to p decides which edge the stub leaves from. Region 0, a
        // label covering p, draws nothing.
        int quadrant = regionOfRect(p, labelRect);
        // PointRegistry.isClear fills this list; index 0 is then used as the pen.
        ArrayList crossPoints = new ArrayList();
        ArrayList list = new ArrayList();
        FloatPoint.empty();
        Path leaderLinePath = null;
        FloatPoint intersect = null;

        // In each region the stub runs leaderLength towards p. Diagonal regions try a horizontal
        // stub first, then a vertical one.
        switch (quadrant) {
            case 1: //label left of the point
                // A label left of p gets a stub going right from its right edge. It is kept only
                // if clear and not past p.
                intersect = new FloatPoint(r2l.getX() + leaderLength, r2l.getY());
                list.clear();
                BlobBuffer.add(list, r2l);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                // A stub is accepted only when PointRegistry finds the route clear and the stub
                // does not pass beyond p.
                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getX() <= p.getX()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(r2l, intersect);
                }
                break;
            case 2: //label above and left of the point
                // Above-left: horizontal stub first.
                intersect = new FloatPoint(r2l.getX() + leaderLength, r2l.getY());
                list.clear();
                BlobBuffer.add(list, r2l);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getX() <= p.getX()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(r2l, intersect);
                } else {
                    // Falls back to a downward stub from the bottom edge.
                    intersect = new FloatPoint(b2t.getX(), b2t.getY() + leaderLength);
                    list.clear();
                    BlobBuffer.add(list, b2t);
                    BlobBuffer.add(list, intersect);
                    BlobBuffer.add(list, guidePoint);

                    if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getY() <= p.getY()) {
                        leaderLinePath = new Path();
                        leaderLinePath.addLine(b2t, intersect);
                    }
                }
                break;
            case 3: //label above the point
                // Above p: a downward stub from the bottom edge, kept only if it stays above p.
                intersect = new FloatPoint(b2t.getX(), b2t.getY() + leaderLength);
                list.clear();
                BlobBuffer.add(list, b2t);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getY() <= p.getY()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(b2t, intersect);
                }
                break;
            case 4: //label above and right of the point
                // Above-right: a leftward stub from the left edge, falling back to a downward one.
                intersect = new FloatPoint(l2r.getX() - leaderLength, l2r.getY());
                list.clear();
                BlobBuffer.add(list, l2r);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getX() >= p.getX()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(l2r, intersect);
                } else {
                    intersect = new FloatPoint(b2t.getX(), b2t.getY() + leaderLength);
                    list.clear();
                    BlobBuffer.add(list, b2t);
                    BlobBuffer.add(list, intersect);
                    BlobBuffer.add(list, guidePoint);

                    if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getY() <= p.getY()) {
                        leaderLinePath = new Path();
                        leaderLinePath.addLine(b2t, intersect);
                    }
                }
                break;
            case 5: //label right of the point
                // Right of p: a leftward stub, kept only if it does not pass p.
                intersect = new FloatPoint(l2r.getX() - leaderLength, l2r.getY());
                list.clear();
                BlobBuffer.add(list, l2r);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getX() >= p.getX()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(l2r, intersect);
                }
                break;
            case 6: //label below and right of the point
                intersect = new FloatPoint(l2r.getX() - leaderLength, l2r.getY());
                list.clear();
                BlobBuffer.add(list, l2r);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getX() >= p.getX()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(l2r, intersect);
                } else {
                    // Below-right fallback: an upward stub from the top edge.
                    intersect = new FloatPoint(t2b.getX(), t2b.getY() - leaderLength);
                    list.clear();
                    BlobBuffer.add(list, t2b);
                    BlobBuffer.add(list, intersect);
                    BlobBuffer.add(list, guidePoint);

                    if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getY() >= p.getY()) {
                        leaderLinePath = new Path();
                        leaderLinePath.addLine(t2b, intersect);
                    }
                }
                break;
            case 7: //label below the point
                // Below p: an upward stub, kept only if it stays below p.
                intersect = new FloatPoint(t2b.getX(), t2b.getY() - leaderLength);
                list.clear();
                BlobBuffer.add(list, t2b);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getY() >= p.getY()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(t2b, intersect);
                }
                break;
            case 8: //label below and left of the point
                // Below-left: a rightward stub, falling back to an upward one.
                intersect = new FloatPoint(r2l.getX() + leaderLength, r2l.getY());
                list.clear();
                BlobBuffer.add(list, r2l);
                BlobBuffer.add(list, intersect);
                BlobBuffer.add(list, guidePoint);

                if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getX() <= p.getX()) {
                    leaderLinePath = new Path();
                    leaderLinePath.addLine(r2l, intersect);
                } else {
                    intersect = new FloatPoint(t2b.getX(), t2b.getY() - leaderLength);
                    list.clear();
                    BlobBuffer.add(list, t2b);
                    BlobBuffer.add(list, intersect);
                    BlobBuffer.add(list, guidePoint);

                    if (PointRegistry.isClear(ctx, list, ls, points, crossPoints) && intersect.getY() >= p.getY()) {
                        leaderLinePath = new Path();
                        leaderLinePath.addLine(t2b, intersect);
                    }
                }
                break;
            default:
                break;
        }

        // With an accepted stub, the path continues straight from the stub end to p.
        if (leaderLinePath != null) {
            // Second segment of the leader.
            leaderLinePath.addLine(intersect, p);
            // Drawn with the pen that PointRegistry.isClear stored at index 0.
            ctx.drawPath((DrawingPen) crossPoints.get(0), leaderLinePath);
            // Clears the path after drawing.
            leaderLinePath.reset();
        }

        // The pen is disposed whenever one was stored, even if no line was drawn.
        if (crossPoints.size() > 0 && crossPoints.get(0) != null) {
            ((DrawingPen) crossPoints.get(0)).dispose();
        }
    }

    /**
     * Draws the outline, legend key and text of a data label inside {@code txtRect}.
     */
    static void drawLabel(RenderContext ctx, Widget widget, int ax, int ay, double percentage, Rect txtRect, double iSeriesSum) throws Exception {
        // clampToBounds may change the rectangle through the array holder, so the clamped copy is
        // used from here on.
        Rect[] b = {txtRect};
        widget.clampToBounds(b);
        Rect rect = b[0];
        // ax is the series index and ay the point index, -1 meaning the aggregate.
        SheetContext currentSeries = widget.getDataSet().getSeries(ax);
        // Fetches the point for index ay.
        ChartPoint pnt = currentSeries.getChartCollection().getPointAt(ay);

        // A null point is replaced by the aggregate point; hidden accent-filled points draw
        // nothing.
        if (pnt == null) {
            pnt = currentSeries.getAggregatePoint();
        } else if (pnt.getFillMode() == 3 && pnt.isAccentFill()) {
            return;
        }

        ArrayList collection;
        ArrayList categoryValueNodeLabelList;

        // Category and cell lists are chosen by write mode, as in measureLabel.
        if (currentSeries.getWriteMode() == 1) {
            collection = widget.getDataSet().getCategories();
            categoryValueNodeLabelList = widget.getDataSet().getPrimaryCellValues();
        } else {
            collection = widget.getDataSet().getSecondaryCategories();
            categoryValueNodeLabelList = widget.getDataSet().getSecondaryCellValues();
        }

        LabelStyle cfs = pnt.getShapeRenderer();
        boolean linked = cfs.isFlagged();
        boolean fromCells = cfs.isRoot();
        String format;

        // Same format rule as measureLabel, so the text drawn matches the measured size.
        if (cfs.isEnabled()) {
            format = "";
        } else {
            format = cfs.getSubtitle();
        }

        // Percent format, "0%" when the subtitle is empty.
        String policy = "".equals(cfs.getSubtitle()) ? "0%" : cfs.getSubtitle();
        String sLabel = currentSeries.getDisplayName(); // series name
        String cLabel;

        // The aggregate uses the widget category; an index past the list gives an empty string.
        if (ay == -1) {
            cLabel = widget.getCategory();
        } else if (ay < collection.size()) {
            cLabel = NumberFormatter.format(widget.getFormatSpec(), collection.get(ay), format, linked, widget.isUnlocked());
        } else {
            cLabel = "";
        }

        boolean categoryColored;

        // With the cell flag set, the category is formatted with the cell node's label, and that
        // label may supply a text colour.
        if (fromCells) {
            String cvLabel;
            if (ay >= 0 && ay < categoryValueNodeLabelList.size()) {
                cvLabel = ((ValueNode) categoryValueNodeLabelList.get(ay)).getLabel();
            } else {
                cvLabel = "";
            }
            boolean cvLinked = ay >= 0 && ay < categoryValueNodeLabelList.size() ? ((ValueNode) categoryValueNodeLabelList.get(ay)).isEnabled() : false;

            if (ay == -1) {
                cLabel = widget.getCategory();
            } else if (ay < collection.size()) {
                cLabel = NumberFormatter.format(widget.getFormatSpec(), collection.get(ay), cvLabel, cvLinked, widget.isUnlocked());
            }

            if (ay >= 0 && ay < collection.size()) {
                // Records whether the category's cell format supplies its own colour.
                categoryColored = LabelUtil.usesFormatColor(collection.get(ay), cvLabel);
            } else {
                categoryColored = false;
            }
        } else {
            categoryColored = false;
        }

        FormatSpec formatContext;
        Double value;

        // The aggregate's value is the series sum passed in; other points use their own value.
        if (ay == -1) {
            formatContext = widget.getFormatSpec();
            value = iSeriesSum;
        } else {
            formatContext = widget.getFormatSpec();
            value = pnt.getNumericValue();
        }

        // Value text with the label's format.
        String sizLabel = NumberFormatter.format(formatContext, value, format, linked, widget.isUnlocked());
        boolean valueColored;

        // With the cell flag set, the point's own number format applies and may supply a colour.
        if (fromCells) {
            FormatSpec cellFormatContext = widget.getFormatSpec();
            // The aggregate still uses the label format.
            sizLabel = ay == -1 ? NumberFormatter.format(cellFormatContext, Double.valueOf(iSeriesSum), format, linked, widget.isUnlocked())
                    : NumberFormatter.format(cellFormatContext, Double.valueOf(pnt.getNumericValue()), pnt.getNumberFormat(), pnt.isSourceLinked(), widget.isUnlocked());
            // Only real points can take their colour from a number format.
            if (ay != -1) {
                valueColored = LabelUtil.usesFormatColor(pnt.getNumericValue(), pnt.getNumberFormat());
            } else {
                valueColored = false;
            }
        } else {
            valueColored = false;
        }

        // Adds the rounding correction stored by adjustPercentRounding, 0 unless one was set.
        double r = percentage + cfs.scale;
        // Formats the corrected fraction.
        String sizPer = NumberFormatter.format(widget.getFormatSpec(), r, policy, linked, widget.isUnlocked());
        String separator = cfs.getSeparator();
        PlotStyle font = cfs.getReader().getFont();
        ArgbColor theTextColor = cfs.getReader().getColor();
        int rotation = cfs.getRotation();
        int horizontalAlignment = cfs.getHorizontalAlignment();
        int verticalAlignment = cfs.getVerticalAlignment();
        // Legend key size, used when the key is shown.
        SizeF labelOrAnchorSize = new SizeF(cfs.getSizeHint(), cfs.getDigitCount());

        // The label reader's bounds take the rectangle truncated to integers, so its border and
        // fill are drawn there.
        cfs.getReader().bounds = new IntRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        cfs.getReader().targetBounds = cfs.getReader().bounds;
        // Draws the label box before the text.
        ShapeBorderPainter.drawOutline(ctx, cfs.getReader());

        // Text area inset by the padding; the horizontal inset applies only when the key is shown.
        int ix = (int) (cfs.isEditable() ? rect.getX() + LabelUtil.padding : rect.getX());
        int iy = (int) rect.getY() + LabelUtil.padding;
        int cx = (int) (cfs.isEditable() ? rect.getWidth() - LabelUtil.padding * 2 : rect.getWidth());
        // Vertical padding always applies, matching measureLabel.
        int cy = (int) rect.getHeight() - LabelUtil.padding * 2;

        //draw the legend key at the left if indicated
        if (cfs.isEditable()) {
            // Key at the top-left inside the padding.
            LegendDrawer.drawEntry(ctx, new Rect(rect.getX() + LabelUtil.padding, rect.getY() + LabelUtil.padding,
                    labelOrAnchorSize.getWidth(), labelOrAnchorSize.getHeight()), currentSeries, ay);
            // The text area starts after the key and loses its width.
            ix += (int) labelOrAnchorSize.getWidth();
            cx -= (int) labelOrAnchorSize.getWidth();
        }

        String seriesValue;

        // Text assembly is identical to measureLabel.
        if (cfs.getName() == null) {
            if (cfs.isDecimal()) {
                seriesValue = "" + sLabel;
            } else {
                seriesValue = "";
            }

            if (cfs.isGroupingEnabled()) {
                if (!"".equals(seriesValue)) {
                    seriesValue = seriesValue + separator;
                }

                seriesValue = seriesValue + cLabel;
            }

            if (cfs.isStrikeThrough()) {
                if (!"".equals(seriesValue)) {
                    seriesValue = seriesValue + separator;
                }

                seriesValue = seriesValue + sizLabel;
            }

            if (cfs.isEnabled()) {
                if (!"".equals(seriesValue)) {
                    seriesValue = seriesValue + separator;
                }

                seriesValue = seriesValue + sizPer;
            }
        } else {
            seriesValue = cfs.getName();
        }

        // Nothing is drawn for empty text, but the box above is still outlined.
        if (!"".equals(seriesValue)) {
            // Colour rule: label colour by default, else the number-format colour of the value,
            // else the category cell's colour.
            LabelUtil.drawText(ctx, cfs, new IntRect(ix, iy, cx, cy), seriesValue, rotation, font,
                    !categoryColored && !valueColored ? theTextColor : valueColored
                            ? LabelUtil.formatColor(Double.valueOf(pnt.getNumericValue()), pnt.getNumberFormat())
                            : LabelUtil.formatColor(collection.get(ay), ((ValueNode) categoryValueNodeLabelList.get(ay)).getLabel()),
                    horizontalAlignment, verticalAlignment);
        }
    }

    /**
     * Draws every series of the list as concentric rings like drawOuterRing, but uses the full
     * half-width as outer radius. The inner box is derived by shrinking the plot rectangle.
     */
    private static void drawInnerRing(RenderContext ctx, Widget widget, IntRect plotArea, List dataSets) throws Exception {
        SheetContext firstSheet = (SheetContext) dataSets.get(0);
        int rotation = firstSheet.getRotationAngle();
        int pieSpace = firstSheet.getZoomPercent();
        // No explosion reserve: rayOut is the full half-width.
        double rayOut = plotArea.getWidth() / 2.0;
        // For example, width 400 and zoom 50 give rayOut 200 and rayIn 100.
        double rayIn = pieSpace * rayOut / 100.0;
        double ringWidth = rayOut - rayIn;
        double space = ringWidth / dataSets.size();
        double pieCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0;
        double pieCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0;
        // Starts from the plot rectangle and insets it by the total ring width.
        Rect border = new Rect(plotArea.getXPos(), plotArea.getYPos(), plotArea.getWidth(), plotArea.getHeight());
        float borderX = border.getX();
        // Inset by rayOut − rayIn on each side. For a square plot this leaves a box of side 2 ×
        // rayIn.
        float shrink = (float) ringWidth;
        border.setX(borderX + shrink);
        border.setY(border.getY() + shrink);
        float borderWidth = border.getWidth();
        float shrinkTwice = shrink * 2.0F;
        // Width and height shrink by twice the inset.
        border.setWidth(borderWidth - shrinkTwice);
        border.setHeight(border.getHeight() - shrinkTwice);
        // Inner radius of the current ring.
        double ringRadius = rayIn;

        for (int k = 0; k < dataSets.size(); k++) {
            SheetContext series = (SheetContext) dataSets.get(k);
            series.getIndex();
            PointList points = series.getChartCollection();
            double sweepAngle = 0.0;

            for (int i = 0; i < points.getCount(); i++) {
                sweepAngle += Math.abs(points.getPointAt(i).getNumericValue());
            }

            double startAngle = rotation - 90.0F;

            for (int i = 0; i < points.getCount(); i++) {
                ChartPoint point = points.getPointAt(i);
                // Zero-valued points are skipped, so their bounds and angles are not written.
                if (points.getPointAt(i).getNumericValue() != 0.0) {
                    double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);
                    if (angle == 0.0) {
                        angle = 0.001;
                    }

                    //only the last series can be exploded
                    if (k == dataSets.size() - 1) {
                        // For the outermost series, the explosion moves the ring centre along the
                        // segment's middle direction, by explosion percent of rayOut.
                        double labelAngle = (360.0 - startAngle - angle / 2.0) * Math.PI / 180.0;
                        double corner = point.getExplosion() * rayOut / 100.0;
                        double offsetX = Math.cos(labelAngle) * corner;
                        double offsetY = corner * Math.sin(labelAngle);
                        pieCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0 + offsetX;
                        pieCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0 - offsetY;
                        border.setX((float) (pieCenterX - ringRadius));
                        border.setY((float) (pieCenterY - ringRadius));
                        float ringDiameter = (float) (ringRadius * 2.0);
                        border.setWidth(ringDiameter);
                        border.setHeight(ringDiameter);
                    }

                    // Same four-part segment outline as drawOuterRing.
                    Path segment = new Path();
                    Rect innerBox = ArrayUtil.copyRect(border);
                    float segmentStart = (float) startAngle;
                    float segmentSweep = (float) angle;
                    segment.addArc(innerBox, segmentStart, segmentSweep);
                    double endDegrees = 360.0 - startAngle;
                    double endRadians = (endDegrees - angle) * Math.PI / 180.0;
                    double inX = Math.cos(endRadians) * ringRadius;
                    double inY = Math.sin(endRadians) * ringRadius;
                    FloatPoint fIn = new FloatPoint((float) (pieCenterX + inX), (float) (pieCenterY - inY));
                    double outerRadius = ringRadius + space;
                    double outX = Math.cos(endRadians) * outerRadius;
                    double outY = Math.sin(endRadians) * outerRadius;
                    segment.addLine(fIn, new FloatPoint((float) (pieCenterX + outX), (float) (pieCenterY - outY)));

                    //grow the bounding box by the ring width
                    Rect outerBox = ArrayUtil.copyRect(border);
                    float boxX = outerBox.getX();
                    float d = (float) space;
                    outerBox.setX(boxX - d);
                    outerBox.setY(outerBox.getY() - d);
                    float boxWidth = outerBox.getWidth();
                    float h = d * 2.0F;
                    outerBox.setWidth(boxWidth + h);
                    outerBox.setHeight(outerBox.getHeight() + h);
                    // Advancing first makes segmentEnd the end angle for the reversed outer arc.
                    startAngle += angle;
                    float segmentEnd = (float) startAngle;
                    segment.addArc(outerBox, segmentEnd, -segmentSweep);
                    double startRadians = endDegrees * Math.PI / 180.0;
                    double startInX = Math.cos(startRadians) * ringRadius;
                    double startInY = Math.sin(startRadians) * ringRadius;
                    FloatPoint startIn = new FloatPoint((float) (pieCenterX + startInX), (float) (pieCenterY - startInY));
                    double startOutX = Math.cos(startRadians) * outerRadius;
                    double startOutY = Math.sin(startRadians) * outerRadius;
                    segment.addLine(new FloatPoint((float) (pieCenterX + startOutX), (float) (pieCenterY - startOutY)), startIn);
                    segment.close();

                    Rect clipShape = Bounds.of(segment);
                    // Fill image over the segment bounds, closed in finally.
                    Shape image = PageImages.createImage(point.getTextLayout(), clipShape);

                    try {
                        ctx.fillPath(image, segment);
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }

                    DrawingPen stroke = StrokeRenderer.createStrokeStyle(point.getStyleHelper());

                    try {
                        ctx.drawPath(stroke, segment);
                    } finally {
                        if (stroke != null) {
                            stroke.release();
                        }
                    }

                    // Stores centre and outer radius; the inner radius follows.
                    point.setBounds(new Rect(outerBox.getX() + outerBox.getWidth() / 2.0F, outerBox.getY() + outerBox.getHeight() / 2.0F,
                            outerBox.getWidth() / 2.0F, outerBox.getHeight() / 2.0F));
                    point.setInnerRadius(innerBox.getWidth() / 2.0F);
                    point.setStartAngle(segmentStart);
                    point.setEndAngle(segmentEnd);
                }
            }

            //the next series is drawn one ring further out
            ringRadius += space;
            // The next series' inner box grows by one ring width on each side.
            float boxX = border.getX();
            float d = (float) space;
            border.setX(boxX - d);
            border.setY(border.getY() - d);
            float boxWidth = border.getWidth();
            float h = d * 2.0F;
            border.setWidth(boxWidth + h);
            border.setHeight(border.getHeight() + h);
        }

        float width;

        // Labels may use the full diameter when the plot area is auto-positioned, else 20% of the
        // widget width.
        if (widget.getPlotArea().isAutoPosition()) {
            width = (float) (rayOut * 2.0);
        } else {
            width = widget.getWidth() * 0.2F;
        }

        float height = widget.getHeight();

        // Label pass over all series, with angles recomputed per series.
        for (int k = 0; k < dataSets.size(); k++) {
            SheetContext series = (SheetContext) dataSets.get(k);
            int numElements = series.getIndex();
            PointList points = series.getChartCollection();
            double labelAngle = rotation - 90.0F;
            double sweepAngle = 0.0;

            for (int i = 0; i < points.getCount(); i++) {
                sweepAngle += Math.abs(points.getPointAt(i).getNumericValue());
            }

            for (int i = 0; i < points.getCount(); i++) {
                ChartPoint point = points.getPointAt(i);
                LabelStyle cfs = point.getShapeRenderer();
                double percentage;

                if (sweepAngle == 0.0) {
                    percentage = 0.0;
                } else {
                    percentage = Math.abs(point.getNumericValue()) / sweepAngle;
                }

                // Measured with the point's share of its series total.
                SizeF labelSize = measureLabel(ctx, widget.getDataSet(), numElements, i, percentage, width, height, 0.0);
                double angle = valueToAngle(points.getPointAt(i).getNumericValue(), sweepAngle);

                // The outermost series' labels follow the exploded centre.
                if (k == dataSets.size() - 1) {
                    double currentAngle = (360.0 - labelAngle - angle / 2.0) * Math.PI / 180.0;
                    double explosion = points.getPointAt(i).getExplosion() * rayOut / 100.0;
                    double offsetX = Math.cos(currentAngle) * explosion;
                    double offsetY = explosion * Math.sin(currentAngle);
                    pieCenterX = plotArea.getXPos() + plotArea.getWidth() / 2.0 + offsetX;
                    pieCenterY = plotArea.getYPos() + plotArea.getHeight() / 2.0 - offsetY;
                }

                //labels sit in the middle of their ring
                double currentAngle = (360.0 - labelAngle - angle / 2.0) * Math.PI / 180.0;
                // Label radius at the middle of ring k: rayIn 100 and space 50 give 125 for ring
                // 0.
                double distanceFromCenter = rayIn + k * space + space / 2.0;
                double dx = Math.cos(currentAngle) * distanceFromCenter;
                double dy = Math.sin(currentAngle) * distanceFromCenter;

                // Code 9 applies the manual angle offset (degrees) and distance offset (offset/500
                // of the distance).
                if (cfs.getCount() == 9) {
                    if (!cfs.getReader().isAutoPosition()) {
                        currentAngle = (currentAngle - cfs.getReader().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);
                    }

                    if (!cfs.getReader().isAutoDistance()) {
                        distanceFromCenter += cfs.getReader().getDistanceOffset() * distanceFromCenter / 500.0;
                    }

                    dx = Math.cos(currentAngle) * distanceFromCenter;
                    dy = distanceFromCenter * Math.sin(currentAngle);
                }

                // Centred on the computed point, measured from the current ring centre.
                double labelTop = pieCenterY - dy;
                double labelX = pieCenterX + dx - labelSize.getWidth() / 2.0F;
                double labelY = labelTop - labelSize.getHeight() / 2.0F;
                drawLabel(ctx, widget, numElements, i, percentage,
                        new Rect((float) labelX, (float) labelY, labelSize.getWidth(), labelSize.getHeight()), 0.0);
                // Advances by this point's sweep.
                labelAngle += angle;
            }
        }
    }

    /**
     * Converts the integer plot rectangle for layoutPieSlicesInRect.
     */
    static void layoutPieSlices(RenderContext ctx, Widget widget, IntRect plotArea, SheetContext sheet) throws Exception {
        layoutPieSlicesInRect(ctx, widget, new Rect(plotArea.getXPos(), plotArea.getYPos(), plotArea.getWidth(), plotArea.getHeight()), sheet);
    }

    /**
     * Computes the label rectangles and anchor points of the pie slices inside {@code area}.
     */
    static void layoutPieSlicesInRect(RenderContext ctx, Widget widget, Rect area, SheetContext sheet) throws Exception {
        // For each point, writes the label rectangle and its stored original, the base rectangle,
        // the anchor and the middle angle onto its LabelStyle. Nothing is drawn.
        int k = sheet.getIndex();
        PointList pts = sheet.getChartCollection();
        double total = 0.0;
        // Total of absolute values for shares and angles.
        for (int i = 0; i < pts.getCount(); i++) {
            total += Math.abs(pts.getPointAt(i).getNumericValue());
        }
        // Centre of the area.
        double cx = area.getX() + area.getWidth() / 2.0;
        double cy = area.getY() + area.getHeight() / 2.0;
        // Mathematical start angle in degrees; it falls by each sweep.
        double sa = 90.0F - sheet.getRotationAngle();
        for (int ii = 0; ii < pts.getCount(); ii++) {
            ChartPoint pt = pts.getPointAt(ii);
            LabelStyle cfs = pt.getShapeRenderer();
            float base;
            float factor;
            // Labels with a border may use 17.5% of the widget width, others 20%.
            if (cfs.getReader().getBorder().isVisible()) {
                base = widget.getWidth();
                factor = 0.175F;
            } else {
                base = widget.getWidth();
                factor = 0.2F;
            }
            float fh = base * factor;
            float bd = widget.getHeight();
            // Share of the total, 0 for an all-zero series.
            double am = total == 0.0 ? 0.0 : Math.abs(pts.getPointAt(ii).getNumericValue()) / total;
            // Measured before placement, so the nudge helpers know the label size.
            SizeF s = measureLabel(ctx, widget.getDataSet(), k, ii, am, fh, bd, 0.0);
            // Sweep in degrees.
            double aw = valueToAngle(pts.getPointAt(ii).getNumericValue(), total);
            // Middle angle in degrees, reduced modulo 360 and still possibly negative.
            double a = (sa - aw / 2.0) % 360.0;
            double ar = a * Math.PI / 180.0;
            // Stored in radians; the chain arrangement and leader helpers read it.
            cfs.angle = ar;
            // Explosion as a fraction: 25 gives 0.25.
            double ratio = pt.getExplosion() / 100.0F;
            double av;
            // In widget mode 44 the radius is the full half-width; otherwise it is reduced so that
            // radius plus explosion fits.
            if (widget.getMode() == 44) {
                av = area.getWidth() / 2.0;
            } else {
                // For example, width 200 and explosion 0.25 give 100/1.25 = 80.
                av = area.getWidth() / 2.0 / (ratio + 1.0);
            }
            // Explosion offset: 80 × 0.25 = 20.
            double rayExp = av * ratio;
            // The anchor sits on the exploded rim, at (1 + 0.25) × 80 = 100 from the centre.
            double anchorRadius = (ratio + 1.0) * av;
            double anchorX = Math.cos(ar) * anchorRadius;
            double anchorY = anchorRadius * Math.sin(ar);
            // Screen y is the centre minus the upward offset.
            cfs.anchor = new FloatPoint((float) (cx + anchorX), (float) (cy - anchorY));
            // The label position code chooses among the same three placements the draw methods
            // use.
            int position = cfs.getCount();
            double dy;
            double dx;
            // Codes other than 1 and 3 use the outside placement.
            if (position != 1) {
                if (position != 3) {
                    // 3% beyond the exploded rim.
                    double dist = rayExp + 1.03 * av;
                    double bx = Math.cos(ar) * dist;
                    double by = dist * Math.sin(ar);
                    new FloatPoint((float) bx, (float) by);
                    double[] xarr = {bx};
                    double[] yarr = {by};
                    // Shifts the label beside the pie for its angle.
                    nudgeLabelOffsets(xarr, yarr, a, s);
                    dx = xarr[0];
                    dy = yarr[0];
                    // Saved before manual offsets. computeOverflow measures code 9 labels from
                    // this rectangle.
                    cfs.baseLabelBounds = new Rect((float) (cx + dx), (float) (cy - dy), s.getWidth(), s.getHeight());
                    // Code 9 then moves the label by its manual angle and distance offsets.
                    if (cfs.getCount() == 9) {
                        if (!cfs.getReader().isAutoPosition()) {
                            ar = (ar - cfs.getReader().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);
                        }
                        if (!cfs.getReader().isAutoDistance()) {
                            dist += av * cfs.getReader().getDistanceOffset() / 500.0;
                        }
                        double adjustedX = Math.cos(ar) * dist;
                        double adjustedY = dist * Math.sin(ar);
                        double[] adjustedXs = {adjustedX};
                        double[] adjustedYs = {adjustedY};
                        nudgeLabelOffsets(adjustedXs, adjustedYs, a, s);
                        dx = adjustedXs[0];
                        dy = adjustedYs[0];
                    }
                } else {
                    // Code 3 sits at 0.97 of the radius, shifted inwards.
                    double dist = rayExp + av * 0.97;
                    double bx = Math.cos(ar) * dist;
                    double by = dist * Math.sin(ar);
                    double[] xarr = {bx};
                    double[] yarr = {by};
                    // Inward shift towards the pie.
                    nudgeOutsideEndOffsets(xarr, yarr, a, s);
                    dx = xarr[0];
                    dy = yarr[0];
                }
            } else {
                // Code 1 centres the label at half the radius.
                double dist = rayExp + av * 0.5;
                double bx = Math.cos(ar) * dist;
                double by = dist * Math.sin(ar);
                // Centres the rectangle on that point.
                dx = bx - s.getWidth() / 2.0F;
                dy = by + s.getHeight() / 2.0F;
            }
            // Final rectangle for this point.
            Rect r = new Rect((float) (cx + dx), (float) (cy - dy), s.getWidth(), s.getHeight());
            // Moves to the next slice's start.
            sa -= aw;
            // labelBounds and originalLabelBounds are both given this rectangle; resetLabelGroups
            // later restores labelBounds from originalLabelBounds.
            cfs.labelBounds = r;
            cfs.originalLabelBounds = r;
        }
    }

    /**
     * Lays out the pie labels, shrinking the plot area so that the labels fit and moving overlapping
     * labels apart (at most ten attempts).
     */
    static void layoutPieWithLabels(RenderContext ctx, Widget picture, IntRect[] draw, SheetContext sheet) throws Exception {
        // The first layout uses the full rectangle.
        layoutPieSlices(ctx, picture, draw[0], sheet);
        // The plot is shrunk only when the plot area is auto-positioned.
        if (sheet.getWorkbook().getPlotArea().isAutoPosition()) {
            // Largest protrusion of the ungrouped labels.
            float overflow = computeOverflowForBounds(draw[0], sheet);
            // Capped at 30% of the width; a width of 400 allows at most 120.
            if (overflow > draw[0].getWidth() * 0.3F) {
                overflow = draw[0].getWidth() * 0.3F;
            }
            // Candidate area, inset by the overflow on every side.
            Rect region = new Rect();
            region.setX(draw[0].getXPos() + overflow);
            float width = draw[0].getWidth();
            float twice = overflow * 2.0F;
            region.setWidth(width - twice);
            region.setY(draw[0].getYPos() + overflow);
            region.setHeight(draw[0].getHeight() - twice);
            // Lays the labels out again inside the inset area.
            layoutPieSlicesInRect(ctx, picture, region, sheet);
            // Overlap groups are found for the inset layout.
            ArrayList collidingPoints = findOverlapGroups(sheet, draw[0]);
            // Restores the full-size layout before measuring again.
            layoutPieSlices(ctx, picture, draw[0], sheet);
            // Recomputes the overflow against the full rectangle, skipping labels in the groups
            // just found.
            overflow = 0.0F;
            // Same per-point group test as computeOverflow.
            for (int step = 0; step < sheet.getChartCollection().getCount(); step++) {
                boolean found = false;
                for (int ii = 0; ii < collidingPoints.size(); ii++) {
                    ArrayList al = (ArrayList) collidingPoints.get(ii);
                    for (int i = 0; i < al.size(); i++) {
                        if (((Integer) al.get(i)).intValue() == step) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    LabelStyle cfs = sheet.getChartCollection().getPointAt(step).getShapeRenderer();
                    if (cfs.getCount() != 0 && cfs.getCount() != 4) {
                        if (cfs.getCount() == 9) {
                            float[] f = {overflow};
                            updateOverflow(draw[0], cfs.baseLabelBounds, f);
                            overflow = f[0];
                        }
                    } else {
                        float[] f = {overflow};
                        updateOverflow(draw[0], cfs.labelBounds, f);
                        overflow = f[0];
                    }
                }
            }
            // The same 30% cap.
            if (overflow > draw[0].getWidth() * 0.3F) {
                overflow = draw[0].getWidth() * 0.3F;
            }
            // Truncates. An overflow of 12.7 moves x and y by 12 and shrinks each size by (int)
            // 25.4 = 25.
            int shift = (int) overflow;
            draw[0].setXPos(draw[0].getXPos() + shift);
            // Width and height lose twice the overflow, so the pie stays centred.
            int shrink = (int) (overflow * 2.0F);
            draw[0].setWidth(draw[0].getWidth() - shrink);
            draw[0].setYPos(draw[0].getYPos() + shift);
            draw[0].setHeight(draw[0].getHeight() - shrink);
        }
        // Final layout in the possibly shrunk rectangle.
        layoutPieSlices(ctx, picture, draw[0], sheet);
        // Integer half-width used as the radius for leader gaps.
        int av = draw[0].getWidth() / 2;
        // Gives manually placed labels their stubs before any overlap handling.
        assignLeaderAnchors(sheet, av);
        // Groups of still-overlapping labels with position code 0.
        ArrayList overlapGroups = findOverlapGroups(sheet, draw[0]);
        int numOverlapGroups = overlapGroups.size();
        // Up to ten rounds, stopping early once no groups remain.
        for (int i = 0; i < 10 && numOverlapGroups > 0; i++) {
            // Moves grouped labels without stubs next to their anchors.
            adjustLeaderLabels(sheet, av, overlapGroups);
            // Copies the groups, so the stub pass uses this round's membership.
            ArrayList cloned = new ArrayList();
            for (int ii = 0; ii < overlapGroups.size(); ii++) {
                ArrayList innerList = (ArrayList) overlapGroups.get(ii);
                ArrayList cl = new ArrayList();
                for (int j = 0; j < innerList.size(); j++) {
                    BlobBuffer.add(cl, innerList.get(j));
                }
                BlobBuffer.add(cloned, cl);
            }
            ArrayList excluding = new ArrayList();
            // Arranges each group as a chain. The exclusion list stays empty here.
            resetLabelGroups(sheet, overlapGroups, draw[0], draw[0], excluding);
            // Re-stubs every grouped label from its new position.
            assignLeaderAnchorsExcept(sheet, av, cloned, excluding);
            // Re-checks the overlaps after moving.
            overlapGroups = findOverlapGroups(sheet, draw[0]);
            numOverlapGroups = overlapGroups.size();
            // Counts the indices still in groups.
            int cntIncludingAll = 0;
            for (Iterator itr = overlapGroups.iterator(); itr.hasNext();) {
                cntIncludingAll += ((ArrayList) itr.next()).size();
            }
            // Stops when the number of grouped labels equals the exclusion count; with an empty
            // list that happens only when no groups remain.
            if (excluding.size() == cntIncludingAll) {
                break;
            }
        }
    }
}
