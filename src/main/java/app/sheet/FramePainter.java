/*
 * Paints a framed shape from five outline parts built of arcs and lines, laid out for one of four
 * directions taken from the shape's variant. Every size derives from one unit: the first adjust
 * value's width scaled against the shorter side over 21600, or 2761/21600 of that side when there
 * is none. drawShape builds parts 0 to 4, turning 0, 1 and 3 into shapes through buildShape and 2
 * and 4 through strokeShape. It then draws those frames, passes every path with the pen to
 * clipPath, and finally draws the shared content.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.Rect;
import geom2.Shape;
import geom2.DrawingPen;
import app.sheet.ShapePath;

class FramePainter extends ShapeRenderer5 {
    FramePainter(RenderContext renderContext, float x, float y, ShapeStyle2 shapeStyle) {
        super(renderContext, x, y, shapeStyle);
    }

    // Builds one of the five outline parts (0-4) for the shape's current direction.
    private ShapePath buildPath(float x, float y, float width, float height, int part) {
        ShapePath path = new ShapePath();
        float unit;
        // For a 200 by 100 shape whose first adjust width converts to 5400, unit = 5400 * 100 /
        // 21600 = 25. With no adjust values the unit is 100 * 2761 / 21600, about 12.78.
        if (this.shape.itemList.items.size() > 0) {
            unit = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth())
                    * (this.shape.getWidth() > this.shape.getHeight() ? this.shape.getHeight() : this.shape.getWidth())
                    / 21600.0f;
        } else {
            unit = (this.shape.getWidth() > this.shape.getHeight() ? this.shape.getHeight() : this.shape.getWidth())
                    * 2761.0f / 21600.0f;
        }
        // Variants 1 to 4 pick the layout; any other value returns the empty path, so drawShape
        // then works with five empty paths.
        int direction = this.shape.variant;
        // These are set only by the part 2 branch of each direction and are used for the tail arc
        // after the branches.
        float tailX;
        float tailY;
        float tailRadius;
        float tailStart;
        float tailSweep;
        // In direction 1, part 1 is a band one unit tall along the top edge. Part 0's long line
        // runs along the bottom, and parts 3 and 4 sit in the bottom-left corner.
        if (direction == 1) {
            // With x = y = 0, width 200, height 100 and unit 25, part 0 draws an arc in the
            // 25-wide box at (25, 0), a line down x = 25 from 12.5 to 87.5 and an arc at (0, 75),
            // then closes that figure. It then runs along the bottom from 12.5 to 162.5, arcs at
            // (150, 75), climbs x = 175 from 87.5 to 25, and adds a half-size arc at (31.25, 12.5)
            // and a line at y = 12.5 from 37.5 to 50.
            if (part == 0) {
                float innerLeft = x + unit;
                path.addArc(innerLeft, y, unit, unit, 0.0f, -180.0f);
                float half = unit / 2.0f;
                float topMid = y + half;
                float bottom = y + height;
                float bottomMid = bottom - half;
                path.addLine(innerLeft, topMid, innerLeft, bottomMid);
                float bottomArcY = bottom - unit;
                path.addArc(x, bottomArcY, unit, unit, 0.0f, 90.0f);
                path.closeFigure();
                float right = x + width;
                float oneAndHalf = 1.5f * unit;
                path.addLine(x + half, bottom, right - oneAndHalf, bottom);
                float twice = 2.0f * unit;
                path.addArc(right - twice, bottomArcY, unit, unit, 90.0f, -90.0f);
                float innerRight = right - unit;
                path.addLine(innerRight, bottomMid, innerRight, y + unit);
                path.addArc(x + unit * 1.25f, topMid, half, half, 90.0f, 180.0f);
                path.addLine(x + oneAndHalf, topMid, x + twice, topMid);
                return path;
            }
            // In the same example, part 1 draws an arc at (25, 0), a line at y = 25 from 37.5 to
            // 187.5, an arc at (175, 0) and a line back along y = 0.
            if (part == 1) {
                path.addArc(x + unit, y, unit, unit, -90.0f, 180.0f);
                path.closeFigure();
                float lineLeft = x + 1.5f * unit;
                float lineY = y + unit;
                float right = x + width;
                float lineRight = right - unit / 2.0f;
                path.addLine(lineLeft, lineY, lineRight, lineY);
                path.addArc(right - unit, y, unit, unit, 90.0f, -180.0f);
                path.addLine(lineRight, y, lineLeft, y);
                return path;
            }
            // Parts 3 and 4 share the half-size corner arc. Any part number other than 0 to 3
            // takes the part 4 path.
            if (part != 2) {
                float arcX = x + 0.25f * unit;
                float bottom = y + height;
                float arcY = bottom - unit;
                float half = unit / 2.0f;
                // In the example, part 3 draws a 12.5 arc at (6.25, 75), then lines from (12.5,
                // 87.5) to (25, 87.5) to (25, 75) and back to (12.5, 75).
                if (part == 3) {
                    path.addArc(arcX, arcY, half, half, -90.0f, 180.0f);
                    path.closeFigure();
                    float midX = x + half;
                    float midY = bottom - half;
                    float innerLeft = x + unit;
                    path.addLine(midX, midY, innerLeft, midY);
                    path.addLine(innerLeft, midY, innerLeft, arcY);
                    path.addLine(innerLeft, arcY, midX, arcY);
                    return path;
                }
                path.addArc(arcX, arcY, half, half, 90.0f, -180.0f);
                path.closeFigure();
                path.addArc(x, arcY, unit, unit, -90.0f, -270.0f);
                float midY = bottom - half;
                path.addLine(x + unit, midY, x + half, midY);
                return path;
            }
            // Part 2 adds one arc here and leaves the rest to the shared tail after the branches,
            // so it is the only part that reaches path.end(). In the example the tail is a 12.5
            // arc at (31.25, 12.5) from 90 degrees sweeping 180.
            path.addArc(x + unit, y, unit, unit, 0.0f, 90.0f);
            tailX = x + unit * 1.25f;
            tailRadius = unit / 2.0f;
            tailY = y + tailRadius;
            tailStart = 90.0f;
            tailSweep = 180.0f;
        } else if (direction == 2) {
            if (part == 0) {
                float innerLeft = x + unit;
                float bottom = y + height;
                float bottomArcY = bottom - unit;
                path.addArc(innerLeft, bottomArcY, unit, unit, 0.0f, 180.0f);
                float half = unit / 2.0f;
                float bottomMid = bottom - half;
                float topMid = y + half;
                path.addLine(innerLeft, bottomMid, innerLeft, topMid);
                path.addArc(x, y, unit, unit, 0.0f, -90.0f);
                path.closeFigure();
                float right = x + width;
                float oneAndHalf = 1.5f * unit;
                path.addLine(x + half, y, right - oneAndHalf, y);
                float twice = 2.0f * unit;
                path.addArc(right - twice, y, unit, unit, 270.0f, 90.0f);
                float innerRight = right - unit;
                path.addLine(innerRight, topMid, innerRight, bottomArcY);
                path.addArc(x + unit * 1.25f, bottomArcY, half, half, 270.0f, -180.0f);
                path.addLine(x + oneAndHalf, bottomMid, x + twice, bottomMid);
                return path;
            }
            if (part == 1) {
                float bottom = y + height;
                float arcY = bottom - unit;
                path.addArc(x + unit, arcY, unit, unit, 270.0f, 180.0f);
                path.closeFigure();
                float lineLeft = x + 1.5f * unit;
                float right = x + width;
                float lineRight = right - unit / 2.0f;
                path.addLine(lineLeft, bottom, lineRight, bottom);
                path.addArc(right - unit, arcY, unit, unit, 90.0f, -180.0f);
                path.addLine(lineRight, arcY, lineLeft, arcY);
                return path;
            }
            if (part != 2) {
                float arcX = x + 0.25f * unit;
                float half = unit / 2.0f;
                float midY = y + half;
                if (part == 3) {
                    path.addArc(arcX, midY, half, half, 270.0f, 180.0f);
                    path.closeFigure();
                    float midX = x + half;
                    float lineY = y + unit;
                    float innerLeft = x + unit;
                    path.addLine(midX, lineY, innerLeft, lineY);
                    path.addLine(innerLeft, lineY, innerLeft, midY);
                    path.addLine(innerLeft, midY, midX, midY);
                    return path;
                }
                path.addArc(arcX, midY, half, half, 270.0f, 180.0f);
                path.closeFigure();
                path.addArc(x, y, unit, unit, 90.0f, 270.0f);
                path.addLine(x + unit, midY, x + half, midY);
                return path;
            }
            tailY = y + height - unit;
            path.addArc(x + unit, tailY, unit, unit, 0.0f, -90.0f);
            tailX = x + unit * 1.25f;
            tailRadius = unit / 2.0f;
            tailStart = 270.0f;
            tailSweep = -180.0f;
        } else if (direction == 3) {
            if (part == 0) {
                float right = x + width;
                float arcX = right - unit * 2.0f;
                float bottom = y + height;
                float bottomArcY = bottom - unit;
                path.addArc(arcX, bottomArcY, unit, unit, 180.0f, -180.0f);
                float innerRight = right - unit;
                float half = unit / 2.0f;
                float bottomMid = bottom - half;
                float topMid = y + half;
                path.addLine(innerRight, bottomMid, innerRight, topMid);
                path.addArc(innerRight, y, unit, unit, 180.0f, 90.0f);
                path.closeFigure();
                float oneAndHalf = 1.5f * unit;
                path.addLine(right - half, y, x + oneAndHalf, y);
                float innerLeft = x + unit;
                path.addArc(innerLeft, y, unit, unit, 270.0f, -90.0f);
                path.addLine(innerLeft, topMid, innerLeft, bottomArcY);
                float lineEnd = right - oneAndHalf;
                path.addLine(innerLeft, bottomArcY, lineEnd, bottomArcY);
                path.addArc(right - unit * 1.75f, bottomArcY, half, half, 270.0f, 180.0f);
                path.addLine(lineEnd, bottomMid, arcX, bottomMid);
                return path;
            }
            if (part == 1) {
                float right = x + width;
                float lineRight = right - 1.5f * unit;
                float bottom = y + height;
                float arcY = bottom - unit;
                float lineLeft = x + unit / 2.0f;
                path.addLine(lineRight, arcY, lineLeft, arcY);
                path.addArc(x, arcY, unit, unit, 270.0f, -180.0f);
                path.addLine(lineLeft, bottom, lineRight, bottom);
                path.closeFigure();
                path.addArc(right - 2.0f * unit, arcY, unit, unit, 90.0f, 180.0f);
                return path;
            }
            float right = x + width;
            if (part != 2) {
                float arcX = right - 0.75f * unit;
                float half = unit / 2.0f;
                float midY = y + half;
                if (part == 3) {
                    path.addArc(arcX, midY, half, half, 270.0f, -180.0f);
                    path.closeFigure();
                    float midX = right - half;
                    float lineY = y + unit;
                    float innerRight = right - unit;
                    path.addLine(midX, lineY, innerRight, lineY);
                    path.addLine(innerRight, lineY, innerRight, midY);
                    path.addLine(innerRight, midY, midX, midY);
                    return path;
                }
                path.addArc(arcX, midY, half, half, 270.0f, -180.0f);
                float innerRight = right - unit;
                path.addArc(innerRight, y, unit, unit, 90.0f, -270.0f);
                path.addLine(innerRight, midY, right - half, midY);
                path.closeFigure();
                return path;
            }
            tailY = y + height - unit;
            path.addArc(right - unit * 2.0f, tailY, unit, unit, 270.0f, -90.0f);
            tailX = right - unit * 1.75f;
            tailRadius = unit / 2.0f;
            tailStart = 90.0f;
            tailSweep = -180.0f;
        } else if (direction == 4) {
            if (part == 0) {
                float right = x + width;
                float arcX = right - unit * 2.0f;
                path.addArc(arcX, y, unit, unit, 180.0f, 180.0f);
                float innerRight = right - unit;
                float half = unit / 2.0f;
                float topMid = y + half;
                float bottom = y + height;
                float bottomMid = bottom - half;
                path.addLine(innerRight, topMid, innerRight, bottomMid);
                float bottomArcY = bottom - unit;
                path.addArc(innerRight, bottomArcY, unit, unit, 180.0f, -90.0f);
                path.closeFigure();
                float oneAndHalf = 1.5f * unit;
                path.addLine(right - half, bottom, x + oneAndHalf, bottom);
                float innerLeft = x + unit;
                path.addArc(innerLeft, bottomArcY, unit, unit, 90.0f, 90.0f);
                path.addLine(innerLeft, bottomMid, innerLeft, y + unit);
                path.addArc(right - unit * 1.75f, topMid, half, half, 90.0f, -180.0f);
                path.addLine(right - oneAndHalf, topMid, arcX, topMid);
                return path;
            }
            if (part == 1) {
                float right = x + width;
                float lineRight = right - 1.5f * unit;
                float lineLeft = x + unit / 2.0f;
                path.addLine(lineRight, y, lineLeft, y);
                path.addArc(x, y, unit, unit, 270.0f, -180.0f);
                float lineY = y + unit;
                path.addLine(lineLeft, lineY, lineRight, lineY);
                path.closeFigure();
                path.addArc(right - 2.0f * unit, y, unit, unit, 90.0f, 180.0f);
                return path;
            }
            float right = x + width;
            if (part != 2) {
                float arcX = right - 0.75f * unit;
                float bottom = y + height;
                float arcY = bottom - unit;
                float half = unit / 2.0f;
                if (part == 3) {
                    path.addArc(arcX, arcY, half, half, 90.0f, 180.0f);
                    path.closeFigure();
                    float midX = right - half;
                    float innerRight = right - unit;
                    path.addLine(midX, arcY, innerRight, arcY);
                    float midY = bottom - half;
                    path.addLine(innerRight, midY, midX, midY);
                    return path;
                }
                path.addArc(arcX, arcY, half, half, 90.0f, 180.0f);
                float innerRight = right - unit;
                path.addArc(innerRight, arcY, unit, unit, 270.0f, 270.0f);
                path.closeFigure();
                float midY = bottom - half;
                path.addLine(innerRight, midY, right - half, midY);
                return path;
            }
            path.addArc(right - unit * 2.0f, y, unit, unit, 180.0f, -90.0f);
            tailX = right - unit * 1.75f;
            tailRadius = unit / 2.0f;
            tailY = y + tailRadius;
            tailStart = 90.0f;
            tailSweep = -180.0f;
        } else {
            return path;
        }
        // Runs only for part 2, adding the half-unit tail arc chosen by its branch before ending
        // the path.
        path.addArc(tailX, tailY, tailRadius, tailRadius, tailStart, tailSweep);
        path.end();
        return path;
    }

    /**
     * All five parts are built on every call, even when neither drawing step below runs.
     */
    @Override
    void drawShape() throws Exception {
        float x = this.shape.getX();
        float y = this.shape.getY();
        float width = this.shape.getWidth();
        float height = this.shape.getHeight();
        new Rect(x, y, width, height);
        // The pen comes from the shape's timer and is used only by the clipPath step.
        DrawingPen stroke = LabelUtil.toCanvas(this.shape.getTimer());
        ShapePath path0 = buildPath(x, y, width, height, 0);
        Shape fill0 = LabelUtil.buildShape(this.shape.getStateMachine(), path0);
        ShapePath path1 = buildPath(x, y, width, height, 1);
        Shape fill1 = LabelUtil.buildShape(this.shape.getStateMachine(), path1);
        ShapePath path2 = buildPath(x, y, width, height, 2);
        // Parts 2 and 4 go through strokeShape with the arguments 0.8 and 0 instead of buildShape.
        Shape fill2 = LabelUtil.strokeShape(this.shape.getStateMachine(), path2, 0.8f, 0.0f);
        ShapePath path3 = buildPath(x, y, width, height, 3);
        Shape fill3 = LabelUtil.buildShape(this.shape.getStateMachine(), path3);
        ShapePath path4 = buildPath(x, y, width, height, 4);
        Shape fill4 = LabelUtil.strokeShape(this.shape.getStateMachine(), path4, 0.8f, 0.0f);
        // Frames are skipped when the state machine reports none. Parts 2 and 4 are drawn after
        // parts 0, 1 and 3.
        if (!this.shape.getStateMachine().isNone()) {
            this.canvas.drawFrame(fill0, path0);
            this.canvas.drawFrame(fill1, path1);
            this.canvas.drawFrame(fill3, path3);
            this.canvas.drawFrame(fill2, path2);
            this.canvas.drawFrame(fill4, path4);
        }
        // This step is skipped when the timer reports auto color; here the paths go in part order
        // 0 to 4.
        if (!this.shape.getTimer().isAutoColor()) {
            this.canvas.clipPath(stroke, path0);
            this.canvas.clipPath(stroke, path1);
            this.canvas.clipPath(stroke, path2);
            this.canvas.clipPath(stroke, path3);
            this.canvas.clipPath(stroke, path4);
        }
        // Content is drawn after the frames and the clipPath calls.
        super.drawContent();
    }
}
