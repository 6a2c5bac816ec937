package app.sheet;
import geom2.LineCap;
import geom2.Path;

import geom2.DrawingPen;
import geom2.FloatPoint;

/**
 * Every method takes the render context, the canvas and the two line caps (start, end) first; the remaining parameters
 * depend on what is drawn.
 */
interface LineCapPainter {

    void drawCell(RenderContext ctx, DrawingPen gr, LineCap aRect, LineCap lClip, Path pattern);

    void drawLine(RenderContext ctx, DrawingPen gr, LineCap aRect, LineCap lClip, float x1, float y1, float x2, float y2);

    void drawBox(RenderContext ctx, DrawingPen gr, LineCap aRect, LineCap lClip, float thickness, float leftClip, float topClip, float rightClip, float bottomClip, float unit);

    void drawCellArray(RenderContext ctx, DrawingPen gr, LineCap aRect, LineCap lClip, FloatPoint[] indexes, int skipRow, int skipCol, float rowHeight);
}
