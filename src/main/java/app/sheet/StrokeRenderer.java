/*
 * Turns a LeaderLine's pattern, color and width into a DrawingPen and uses it for one draw or fill
 * on a RenderContext. Each draw helper checks the line's visibility, or its fill flag for areas,
 * and builds a fresh pen through createStrokeStyle. It then makes one render call and releases the
 * pen in a finally block, so the pen is freed even if drawing throws. The rectangle helpers
 * convert an IntRect to a Rect and pass it on to drawFilledBounds, and the point tests compare
 * against the same Rect edges.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.Rect;

final class StrokeRenderer
{
    /**
     * Starts from a pen with the line's color and its pattern width as a float, then picks a dash
     * array by pattern type, with lines narrower than 2 getting their own dash lengths. Types 8,
     * 12 and 11 instead return a new pen built on a black-and-white ColorFrame with codes 14, 12
     * and 9.
     */
    public static DrawingPen createStrokeStyle(final LeaderLine leaderLine) {
        final float lineWidth = (float)leaderLine.getPattern().getWidth();
        final DrawingPen stroke = new DrawingPen(leaderLine.getColor(), lineWidth);
        if (leaderLine.getPattern().getType() != 6) {
            if (leaderLine.getPattern().getType() == 0) {
                stroke.setDashType(5);
                if (lineWidth < 2.0f) {
                    stroke.setDashArray(new float[] { 19.0f, 5.0f });
                    return stroke;
                }
                stroke.setDashArray(new float[] { 7.0f, 4.0f });
                return stroke;
            }
            else if (leaderLine.getPattern().getType() == 10) {
                stroke.setDashType(5);
                if (lineWidth < 2.0f) {
                    if (lineWidth < 1.25f) {
                        stroke.setDashArray(new float[] { 3.0f * lineWidth, lineWidth * 1.2f });
                        return stroke;
                    }
                    stroke.setDashArray(new float[] { 3.0f, 1.0f });
                    return stroke;
                }
                else {
                    stroke.setDashArray(new float[] { 2.0f, 4.0f });
                }
                return stroke;
            }
            else if (leaderLine.getPattern().getType() == 1) {
                stroke.setDashType(5);
                final float[] dashArray = new float[4];
                if (lineWidth < 2.0f) {
                    dashArray[0] = 9.0f;
                    dashArray[1] = 6.0f;
                    dashArray[2] = 3.0f;
                    dashArray[3] = 6.0f;
                    stroke.setDashArray(dashArray);
                    return stroke;
                }
                dashArray[0] = 7.0f;
                dashArray[1] = 4.0f;
                dashArray[2] = 2.0f;
                dashArray[3] = 4.0f;
                stroke.setDashArray(dashArray);
                return stroke;
            }
            else if (leaderLine.getPattern().getType() == 9) {
                stroke.setDashType(5);
                if (lineWidth < 2.0f) {
                    stroke.setDashArray(new float[] { 9.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f });
                    return stroke;
                }
                stroke.setDashArray(new float[] { 7.0f, 4.0f, 2.0f, 4.0f, 2.0f, 4.0f });
                return stroke;
            }
            else if (leaderLine.getPattern().getType() == 8) {
                final ArgbColor foregroundColor = ArgbColor.black();
                final ArgbColor backgroundColor = ArgbColor.white();
                final ColorFrame shape = new ColorFrame(14, foregroundColor, backgroundColor);
                return new DrawingPen(shape, lineWidth);
            }
            else if (leaderLine.getPattern().getType() == 12) {
                final ArgbColor foregroundColor = ArgbColor.black();
                final ArgbColor backgroundColor = ArgbColor.white();
                final ColorFrame shape = new ColorFrame(12, foregroundColor, backgroundColor);
                return new DrawingPen(shape, lineWidth);
            }
            else if (leaderLine.getPattern().getType() == 11) {
                final ArgbColor foregroundColor = ArgbColor.black();
                final ArgbColor backgroundColor = ArgbColor.white();
                final ColorFrame shape = new ColorFrame(9, foregroundColor, backgroundColor);
                return new DrawingPen(shape, lineWidth);
            }
        }
        // solid line for type 6 and any unhandled pattern type
        stroke.setDashType(0);
        return stroke;
    }
    
    /**
     * Draws a single segment between the two given points, and only when the leader line is
     * visible.
     */
    public static void drawStrokedRect(final RenderContext renderContext, final float lineStartX, final float lineStartY, final float lineEndX, final float lineEndY, final LeaderLine leaderLine) {
        if (leaderLine.isVisible()) {
            final DrawingPen stroke = createStrokeStyle(leaderLine);
            try {
                renderContext.drawSegment(stroke, new FloatPoint(lineStartX, lineStartY), new FloatPoint(lineEndX, lineEndY));
            }
            finally {
                if (stroke != null) {
                    stroke.release();
                }
            }
        }
    }
    
    public static void drawStrokedLine(final RenderContext renderContext, final FloatPoint floatPoint1, final FloatPoint floatPoint2, final LeaderLine leaderLine) {
        drawStrokedRect(renderContext, floatPoint1.getXCoord(), floatPoint1.getYCoord(), floatPoint2.getXCoord(), floatPoint2.getYCoord(), leaderLine);
    }
    
    public static void drawStrokedRectangle(final RenderContext renderContext, final IntRect intRect, final LeaderLine leaderLine) {
        drawStrokedBounds(renderContext, new Rect(intRect.getXPos(), intRect.getYPos(), intRect.getWidth(), intRect.getHeight()), leaderLine);
    }
    
    /**
     * Passes left, top, width and height in that order, and drawFilledBounds forwards them
     * unchanged to fillArea.
     */
    public static void drawStrokedBounds(final RenderContext renderContext, final Rect rect, final LeaderLine leaderLine) {
        drawFilledBounds(renderContext, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(), leaderLine);
    }
    
    public static boolean isPointOutsideRect(final FloatPoint point, final IntRect rect) {
        return isPointOutsideBounds(point, new Rect(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight()));
    }
    
    /**
     * The comparisons are strict, so a point lying exactly on an edge counts as inside; an x equal
     * to the right edge with y in range returns false.
     */
    public static boolean isPointOutsideBounds(final FloatPoint point, final Rect rectangularShape) {
        return point.getXCoord() < rectangularShape.getLeft() || point.getXCoord() > rectangularShape.getRight() || point.getYCoord() < rectangularShape.getTop() || point.getYCoord() > rectangularShape.getBottom();
    }
    
    /**
     * This is gated on isFilled rather than isVisible, so a line that is filled but not visible
     * still fills the area.
     */
    public static void drawFilledBounds(final RenderContext renderContext, final float lineStartX, final float lineStartY, final float lineEndX, final float lineEndY, final LeaderLine leaderLine) {
        if (leaderLine.isFilled()) {
            final DrawingPen stroke = createStrokeStyle(leaderLine);
            try {
                renderContext.fillArea(stroke, lineStartX, lineStartY, lineEndX, lineEndY);
            }
            finally {
                if (stroke != null) {
                    stroke.release();
                }
            }
        }
    }

    /**
     * Returns the same pen that createStrokeStyle builds; the draw helpers release their pens
     * after use, and a caller of this method holds the pen it gets back.
     */
    static DrawingPen createCanvas(final LeaderLine leaderLine) {
        return createStrokeStyle(leaderLine);
    }

    /**
     * Draws the line from (x1, y1) to (x2, y2) in the leader line's stroke, only when the line is
     * visible; the stroke is released even if drawing throws.
     */
    static void drawLineSegment(final RenderContext renderContext, final float x1, final float y1, final float x2, final float y2, final LeaderLine leaderLine) {
        if (leaderLine.isVisible()) {
            final DrawingPen stroke = createStrokeStyle(leaderLine);
            try {
                renderContext.drawLine(stroke, x1, y1, x2, y2);
            }
            finally {
                if (stroke != null) {
                    stroke.release();
                }
            }
        }
    }
}
