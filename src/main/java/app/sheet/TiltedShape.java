/*
 * Draws a box-like shape as one rectangular face plus two parallelogram faces along two adjacent
 * edges, then lays out and draws the shape's text. drawShape derives the offset tilt from the
 * shape's first adjust value, or from 0.24 of the height when there is none. It then builds seven
 * corner points for one of four variants and draws the three faces. Unless the timer reports auto
 * color, it also passes an outline of the same faces, with the pen from LabelUtil.toCanvas, to
 * clipPath. drawContent runs inside drawShape and reads the tilt field just set there, so it must
 * not run first. restoreClip follows the text.
 */
package app.sheet;
import geom2.DrawingPen;

import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import geom2.Path;
import app.sheet.MathUtil;

/**
 * Renderer for the tilted variant; the start position (originalLeft, originalTop), the canvas and
 * the shape come from ShapeRenderer5.
 */
class TiltedShape extends ShapeRenderer5 {

    /**
     * Offset in pixels between the rectangular face and the outer bounds, recomputed on every
     * drawShape call. drawContent reads it to shrink and shift the text box, so its value is stale
     * until drawShape has run.
     */
    private float tilt = 0;

    /**
     * Hands all arguments straight to ShapeRenderer5; tilt stays 0 until the first draw.
     */
    TiltedShape(RenderContext canvas, float left, float top, ShapeStyle2 shape) {
        super(canvas, left, top, shape);
    }

    /**
     * Draws the faces, then the optional outline pass, then the text. The two switch blocks
     * rebuild identical points because the first block is skipped whenever needsRecalc is true,
     * while the second depends only on the auto-color flag.
     */
    @Override
    void drawShape() throws Exception {
        // Position comes from the original left/top, but size comes from the shape's own rect, so
        // the faces span the shape's full width and height.
        float x0 = originalLeft;
        float y0 = originalTop;
        float w0 = shape.getRect().getWidth();
        float h0 = shape.getRect().getHeight();

        Rect bounds = new Rect(x0, y0, w0, h0);

        canvas.reset();
        canvas.setFlag(4, true);

        // The pen is built from the timer once and used by both the tilt == 0 rectangle fill and
        // the clipPath calls below.
        DrawingPen internalCanvas = LabelUtil.toCanvas(shape.getTimer());
        // Shared scratch array of seven corners. Every case assigns all seven before any path
        // reads them, so values from the first switch never leak into the second.
        FloatPoint[] points = new FloatPoint[7];
        // With an adjust item, tilt = height * adjust / 21600; for example, height 100 and adjust
        // 5400 give 25. Without one it is 0.24 * height, so 24 for the same height. The first item
        // must be an AdjustValue or the cast throws ClassCastException. An adjust of 0 yields tilt
        // 0 and the plain-rectangle branches below.
        tilt = (shape.itemList.items.size() > 0) ? bounds.getHeight() * MathUtil.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600
                : bounds.getHeight() * 0.24f;
        // When needsRecalc is true, no faces are drawn, but the outline and text passes still run.
        if (!shape.getStateMachine().needsRecalc()) {
            // A zero tilt would collapse both parallelograms to lines, so the whole bounds are
            // filled with a white ColorFill instead.
            if (tilt == 0) {
                canvas.drawImage(new ColorFill(ArgbColor.white()), bounds);
            } else {
                // the variant selects which corner the slanted faces are cut at
                switch (shape.variant) {
                    // Rectangle (L+t, T) to (L+W, T+H-t), with parallelograms on the left and
                    // bottom edges. With W=200, H=100 and t=25, the rectangle is 175x75 at the
                    // upper right. Across all variants, the rectangle goes through buildShape and
                    // the two parallelograms through strokeShape with (0.8, 0) or (1, 20). A
                    // variant outside 1 to 4 matches no case and draws no faces.
                    case 3: {
                        points[0] = new FloatPoint(originalLeft, originalTop + tilt);
                        points[1] = new FloatPoint(tilt + originalLeft, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() + originalLeft, originalTop);
                        points[3] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[4] = new FloatPoint(tilt + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[5] = new FloatPoint(originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, bounds.getHeight() + originalTop);

                        Path top = new Path();
                        top.addLine(points[1], points[2]);
                        top.addLine(points[2], points[3]);
                        top.addLine(points[3], points[4]);
                        top.addLine(points[4], points[1]);
                        top.close();

                        // The rectangular face (p1, p2, p3, p4) is the one passed through
                        // buildShape, with no extra arguments.
                        Shape topshapes = LabelUtil.buildShape(shape.getStateMachine(), top);
                        canvas.drawFrame(topshapes, top);


                        Path left = new Path();
                        left.addLine(points[1], points[4]);
                        left.addLine(points[4], points[5]);
                        left.addLine(points[5], points[0]);
                        left.addLine(points[0], points[1]);
                        left.close();

                        // Left parallelogram p1-p4-p5-p0, one tilt wide; it takes the (0.8, 0)
                        // strokeShape arguments.
                        Shape leftshapes = LabelUtil.strokeShape(shape.getStateMachine(), left, 0.8F, 0.f);
                        canvas.drawFrame(leftshapes, left);

                        Path right = new Path();
                        right.addLine(points[4], points[5]);
                        right.addLine(points[5], points[6]);
                        right.addLine(points[6], points[3]);
                        right.addLine(points[3], points[4]);
                        right.close();

                        // Bottom parallelogram p4-p5-p6-p3, one tilt high; it takes the (1, 20)
                        // strokeShape arguments.
                        Shape rightshapes = LabelUtil.strokeShape(shape.getStateMachine(), right, 1F, 20F);
                        canvas.drawFrame(rightshapes, right);
                        break;
                    }
                    // Rectangle (L, T) to (L+W-t, T+H-t) at the upper left, with parallelograms on
                    // the right (p3, p2, p4, p5) and bottom (p0, p3, p5, p6). With W=200, H=100
                    // and t=25, the right face spans x 175 to 200 and the bottom face spans y 75
                    // to 100, relative to L and T.
                    case 2: {
                        points[0] = new FloatPoint(originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[1] = new FloatPoint(originalLeft, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, originalTop);
                        points[3] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[4] = new FloatPoint(bounds.getWidth() + originalLeft, tilt + originalTop);
                        points[5] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(tilt + originalLeft, bounds.getHeight() + originalTop);

                        Path left = new Path();
                        left.addLine(points[0], points[1]);
                        left.addLine(points[1], points[2]);
                        left.addLine(points[2], points[3]);
                        left.addLine(points[3], points[0]);
                        left.close();

                        Shape leftshapes = LabelUtil.buildShape(shape.getStateMachine(), left);
                        canvas.drawFrame(leftshapes, left);

                        Path right = new Path();
                        right.addLine(points[3], points[2]);
                        right.addLine(points[2], points[4]);
                        right.addLine(points[4], points[5]);
                        right.addLine(points[5], points[3]);
                        right.close();

                        Shape rightshapes = LabelUtil.strokeShape(shape.getStateMachine(), right, 0.8F, 0.f);
                        canvas.drawFrame(rightshapes, right);

                        Path mid = new Path();
                        mid.addLine(points[0], points[3]);
                        mid.addLine(points[3], points[5]);
                        mid.addLine(points[5], points[6]);
                        mid.addLine(points[6], points[0]);
                        mid.close();

                        Shape midshapes = LabelUtil.strokeShape(shape.getStateMachine(), mid, 1F, 20F);
                        canvas.drawFrame(midshapes, mid);
                        break;
                    }
                    // Rectangle p3-p2-p4-p5, from (L+t, T+t) to (L+W, T+H), at the lower right.
                    // The parallelograms run along the top (p0, p1, p2, p3) and left (p3, p0, p6,
                    // p5). Here the rectangle is drawn last, after both parallelograms.
                    case 4: {
                        points[0] = new FloatPoint(originalLeft, originalTop);
                        points[1] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() + originalLeft, tilt + originalTop);
                        points[3] = new FloatPoint(originalLeft + tilt, tilt + originalTop);
                        points[4] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() + originalTop);
                        points[5] = new FloatPoint(tilt + originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(originalLeft, bounds.getHeight() - tilt + originalTop);

                        Path top = new Path();
                        top.addLine(points[0], points[1]);
                        top.addLine(points[1], points[2]);
                        top.addLine(points[2], points[3]);
                        top.addLine(points[3], points[0]);
                        top.close();

                        Shape topshapes = LabelUtil.strokeShape(shape.getStateMachine(), top, 1F, 20F);
                        canvas.drawFrame(topshapes, top);


                        Path left = new Path();
                        left.addLine(points[3], points[0]);
                        left.addLine(points[0], points[6]);
                        left.addLine(points[6], points[5]);
                        left.addLine(points[5], points[3]);
                        left.close();

                        Shape leftshapes = LabelUtil.strokeShape(shape.getStateMachine(), left, 0.8F, 0.f);
                        canvas.drawFrame(leftshapes, left);

                        Path right = new Path();
                        right.addLine(points[3], points[2]);
                        right.addLine(points[2], points[4]);
                        right.addLine(points[4], points[5]);
                        right.addLine(points[5], points[3]);
                        right.close();

                        Shape rightshapes = LabelUtil.buildShape(shape.getStateMachine(), right);
                        canvas.drawFrame(rightshapes, right);
                        break;
                    }
                    // Rectangle p0-p3-p5-p6, from (L, T+t) to (L+W-t, T+H), at the lower left. The
                    // parallelograms run along the top (p0, p1, p2, p3) and right (p3, p2, p4,
                    // p5), with the rectangle drawn between them.
                    case 1: {
                        points[0] = new FloatPoint(originalLeft, originalTop + tilt);
                        points[1] = new FloatPoint(originalLeft + tilt, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() + originalLeft, originalTop);
                        points[3] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, originalTop + tilt);
                        points[4] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[5] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(originalLeft, bounds.getHeight() + originalTop);

                        Path left = new Path();
                        left.addLine(points[0], points[1]);
                        left.addLine(points[1], points[2]);
                        left.addLine(points[2], points[3]);
                        left.addLine(points[3], points[0]);
                        left.close();

                        Shape leftshapes = LabelUtil.strokeShape(shape.getStateMachine(), left, 1.f, 20.f);
                        canvas.drawFrame(leftshapes, left);

                        Path mid = new Path();
                        mid.addLine(points[0], points[3]);
                        mid.addLine(points[3], points[5]);
                        mid.addLine(points[5], points[6]);
                        mid.addLine(points[6], points[0]);
                        mid.close();

                        Shape midshapes = LabelUtil.buildShape(shape.getStateMachine(), mid);
                        canvas.drawFrame(midshapes, mid);

                        Path right = new Path();
                        right.addLine(points[3], points[2]);
                        right.addLine(points[2], points[4]);
                        right.addLine(points[4], points[5]);
                        right.addLine(points[5], points[3]);
                        right.close();

                        Shape rightshapes = LabelUtil.strokeShape(shape.getStateMachine(), right, 0.8F, 0.f);
                        canvas.drawFrame(rightshapes, right);
                        break;
                    }
                }
            }

        }
        // The outline pass runs only when the timer is not in auto-color mode, regardless of
        // whether faces were drawn above.
        if (!shape.getTimer().isAutoColor()) {
            if (tilt == 0) {
                // The float bounds are cast to int, which truncates toward zero; for example, x0 =
                // 10.7 becomes 10.
                canvas.fillIntRect(internalCanvas, (int) x0, (int) y0, (int) w0, (int) h0);
            } else {
                // one path holding the outlines of all three faces
                switch (shape.variant) {
                    // Same seven corners as variant 3 above, appended in the same face order:
                    // rectangle, left parallelogram, bottom parallelogram. Only one close() is
                    // issued, at the end.
                    case 3: {
                        points[0] = new FloatPoint(originalLeft, originalTop + tilt);
                        points[1] = new FloatPoint(tilt + originalLeft, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() + originalLeft, originalTop);
                        points[3] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[4] = new FloatPoint(tilt + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[5] = new FloatPoint(originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, bounds.getHeight() + originalTop);

                        Path top = new Path();
                        top.addLine(points[1], points[2]);
                        top.addLine(points[2], points[3]);
                        top.addLine(points[3], points[4]);
                        top.addLine(points[4], points[1]);


                        top.addLine(points[1], points[4]);
                        top.addLine(points[4], points[5]);
                        top.addLine(points[5], points[0]);
                        top.addLine(points[0], points[1]);


                        top.addLine(points[4], points[5]);
                        top.addLine(points[5], points[6]);
                        top.addLine(points[6], points[3]);
                        top.addLine(points[3], points[4]);
                        top.close();

                        // The combined outline and the pen built from the timer go to clipPath
                        // together. It stays in force until restoreClip after the text.
                        canvas.clipPath(internalCanvas, top);
                        break;
                    }
                    // Corners match variant 2 above. The rectangle, right and bottom outlines are
                    // appended to one path named left.
                    case 2: {
                        points[0] = new FloatPoint(originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[1] = new FloatPoint(originalLeft, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, originalTop);
                        points[3] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[4] = new FloatPoint(bounds.getWidth() + originalLeft, tilt + originalTop);
                        points[5] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(tilt + originalLeft, bounds.getHeight() + originalTop);

                        Path left = new Path();
                        left.addLine(points[0], points[1]);
                        left.addLine(points[1], points[2]);
                        left.addLine(points[2], points[3]);
                        left.addLine(points[3], points[0]);

                        left.addLine(points[3], points[2]);
                        left.addLine(points[2], points[4]);
                        left.addLine(points[4], points[5]);
                        left.addLine(points[5], points[3]);

                        left.addLine(points[0], points[3]);
                        left.addLine(points[3], points[5]);
                        left.addLine(points[5], points[6]);
                        left.addLine(points[6], points[0]);
                        left.close();

                        canvas.clipPath(internalCanvas, left);
                        break;
                    }
                    // Corners match variant 4 above. The top, left and rectangle outlines are
                    // appended in that order.
                    case 4: {
                        points[0] = new FloatPoint(originalLeft, originalTop);
                        points[1] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() + originalLeft, tilt + originalTop);
                        points[3] = new FloatPoint(originalLeft + tilt, tilt + originalTop);
                        points[4] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() + originalTop);
                        points[5] = new FloatPoint(tilt + originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(originalLeft, bounds.getHeight() - tilt + originalTop);

                        Path top = new Path();
                        top.addLine(points[0], points[1]);
                        top.addLine(points[1], points[2]);
                        top.addLine(points[2], points[3]);
                        top.addLine(points[3], points[0]);

                        top.addLine(points[3], points[0]);
                        top.addLine(points[0], points[6]);
                        top.addLine(points[6], points[5]);
                        top.addLine(points[5], points[3]);

                        top.addLine(points[3], points[2]);
                        top.addLine(points[2], points[4]);
                        top.addLine(points[4], points[5]);
                        top.addLine(points[5], points[3]);
                        top.close();

                        canvas.clipPath(internalCanvas, top);
                        break;
                    }
                    // Corners match variant 1 above. The top, rectangle and right outlines are
                    // appended in that order.
                    case 1: {
                        points[0] = new FloatPoint(originalLeft, originalTop + tilt);
                        points[1] = new FloatPoint(originalLeft + tilt, originalTop);
                        points[2] = new FloatPoint(bounds.getWidth() + originalLeft, originalTop);
                        points[3] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, originalTop + tilt);
                        points[4] = new FloatPoint(bounds.getWidth() + originalLeft, bounds.getHeight() - tilt + originalTop);
                        points[5] = new FloatPoint(bounds.getWidth() - tilt + originalLeft, bounds.getHeight() + originalTop);
                        points[6] = new FloatPoint(originalLeft, bounds.getHeight() + originalTop);

                        Path top = new Path();
                        top.addLine(points[0], points[1]);
                        top.addLine(points[1], points[2]);
                        top.addLine(points[2], points[3]);
                        top.addLine(points[3], points[0]);

                        top.addLine(points[0], points[3]);
                        top.addLine(points[3], points[5]);
                        top.addLine(points[5], points[6]);
                        top.addLine(points[6], points[0]);

                        top.addLine(points[3], points[2]);
                        top.addLine(points[2], points[4]);
                        top.addLine(points[4], points[5]);
                        top.addLine(points[5], points[3]);
                        top.close();

                        canvas.clipPath(internalCanvas, top);
                        break;
                    }
                }
            }
        }
        // drawContent comes after the tilt assignment because it reads the field. It also comes
        // before restoreClip, so the text is drawn while the outline passed to clipPath is still
        // in effect.
        drawContent();
        // Runs on every path through drawShape, even when no clipPath call happened, such as with
        // auto color or an unmatched variant.
        canvas.restoreClip(null);
    }


    /**
     * Builds the text box from the shape rect, tilt, line and stroke widths, margins and a minimum
     * height, then draws the text. It reads the tilt set by drawShape, so it is meant to be called
     * from there.
     */
    @Override
    void drawContent() throws Exception {
        canvas.prepare();
        Rect contentrect = shape.getRect();
        // Width shrinks by tilt, matching the rectangular face's width W - t in every variant; for
        // example, 200 with t=25 becomes 175.
        contentrect.setWidth(contentrect.getWidth() - tilt);
        // The box moves up and left by half the timer's line width, so a line width of 2 shifts it
        // by 1 on each axis.
        if (!shape.getTimer().isAutoColor())
            contentrect.translate(-(shape.getTimer().getLineWidth() / 2.0F),
                    -(shape.getTimer().getLineWidth() / 2.0F));

        // strokeWidth is only used for alignments 7, 9, 0 and 8 below; other alignments ignore it.
        float strokeWidth = LabelUtil.lineWidth(shape.getPaint().getStrokeWidth());

        // For alignments 7 and 9, the box moves right by the stroke width without changing width.
        // That happens only when the left margin truncates to 0, so margins below 1 count as zero.
        if (shape.getAlignment() == 7 || shape.getAlignment() == 9) {
            if (((int) shape.getMargins().getLeft()) == 0) {
                contentrect.setX(contentrect.getX() + strokeWidth);
            }
        } else if (shape.getAlignment() == 0 || shape.getAlignment() == 8) {
            // For alignments 0 and 8, the width shrinks by the stroke width instead, under the
            // same truncated-margin condition.
            if (((int) shape.getMargins().getLeft()) == 0) {
                contentrect.setWidth(contentrect.getWidth() - strokeWidth);
            }
        }
        // The left margin is always added after the stroke adjustment, so a nonzero margin
        // replaces the stroke shift rather than adding to it.
        contentrect.setX(contentrect.getX() + (float) shape.getMargins().getLeft());
        // The top margin plus tilt pushes the text down, past the band the top or tilted edge
        // occupies.
        contentrect.setY(contentrect.getY() + (float) shape.getMargins().getTop() + tilt);

        // When the box is shorter than the paint's minimum height, it is grown to that height and
        // kept centred on its old middle. For example, height 30 with minimum 50 moves y up by 10
        // and sets the height to 50.
        if (shape.getPaint().getMinHeight() > contentrect.getHeight()) {
            float newY = contentrect.getY() - (shape.getPaint().getMinHeight() - contentrect.getHeight()) / 2;
            contentrect = new Rect(contentrect.getX(), newY, contentrect.getWidth(),
                    shape.getPaint().getMinHeight());

        }
        // Text that is exactly one newline is skipped, so a lone line break draws nothing.
        if (!shape.getText().equals("\n"))
            LabelUtil.drawText(canvas, shape, contentrect, shape.getText(), shape.getVerticalAlign(), shape.getPaint(), null, shape.getAlignment(), true);
    }
}
