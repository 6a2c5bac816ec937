/*
 * Draws a rectangle with an elliptical band at its top or bottom, then its label. drawShape fills
 * the body. For variants 1 and 4 (band at the top) or 2 and 3 (band at the bottom) it also fills
 * the band and frames an outline of two arcs joined by vertical sides. It then draws the same
 * geometry again with the line pen and ends with drawContent. The band height lives in the gap
 * field: drawShape sets it and drawContent reads it to move the text down, so drawContent relies
 * on drawShape having run first.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Bounds;
import geom2.Brush;
import app.sheet.Point;
import geom2.SizeF;
import app.sheet.ShapePath;

class BarRenderer extends ShapeRenderer5
{
    /**
     * Band height in drawing units. It is zero until drawShape computes it, and a zero value makes
     * both drawing passes treat the shape as a plain rectangle.
     */
    private float gap;

    BarRenderer(RenderContext canvas, float left, float top,
                       ShapeStyle2 shape)
    {
        super(canvas, left, top, shape);
        gap = 0.0f;
    }

    @Override
    void drawShape() throws Exception
    {
        // originalLeft and originalTop are inherited from the base renderer. Every band, arc and
        // corner below is placed from them.
        float x = originalLeft;
        float y = originalTop;
        float width = shape.getRect().getWidth();
        float height = shape.getRect().getHeight();
        Bounds rect = new Bounds(x, y, width, height);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);
        ShapePath path = new ShapePath();
        path.addRect(rect);
        // This body brush is built over the full rectangle path. Both band outlines are framed
        // with it, and the top band reuses it as its own fill in one case.
        Brush fill = LabelUtil.buildPath(shape.getStateMachine(), path);
        DrawingPen pen = LabelUtil.toCanvas(shape
                .getTimer());
        // The first geometry adjustment gives the band height in 1/21600 of the shape height.
        if (this.shape.itemList.items.size() <= 0)
            gap = (rect.getHeight() * 0.25f);
        else
            gap = (rect.getHeight() * ((AdjustValue) shape.itemList.items
                    .get(0)).getWidth() / 21600.0f);
        // Example: a height of 100 gives a gap of 25 with no adjustments, and also with an
        // adjustment of 5400 (100 * 5400 / 21600). The four corners are shared by both passes;
        // they mark where the vertical sides meet the centre lines of the two ellipses.
        Point[] corners;
        corners = new Point[4];
        // An empty fill state skips the whole fill pass, band included, but the outline pass below
        // still runs.
        if (!(shape.getStateMachine().isEmpty()))
        {
            if (gap == 0.0f)
            {
                // With no band, the body is filled as one rectangle.
                canvas.drawImage(fill, rect);
            } else
            {
                // Variants outside 1 to 4 match no case here, so with a non-zero gap they get no
                // fill at all.
                switch (shape.variant)
                {
                    case 2:
                    case 3:
                        // Bottom band: the band and the arc rect both start at y + height - gap.
                        // Example: top 0, height 100 and gap 25 put them at y 75. corners[0] and
                        // corners[1] land at y 87.5, the bottom ellipse centre, and corners[2] and
                        // corners[3] at y 12.5, the top ellipse centre.
                        Bounds bottomBand = new Bounds(x, y + height
                                - gap, width, gap);
                        // bottomArc is a separate Bounds because it is later moved to the top
                        // edge, while bottomBand must stay at the bottom.
                        Bounds bottomArc = new Bounds(x, y + height
                                - gap, width, gap);
                        corners[0] = new Point(originalLeft, height
                                - gap / 2.0f + originalTop);
                        corners[1] = new Point(originalLeft + rect.getWidth(),
                                height - gap / 2.0f + originalTop);
                        corners[2] = new Point(originalLeft + rect.getWidth(),
                                originalTop + gap / 2.0f);
                        corners[3] = new Point(originalLeft, originalTop + gap
                                / 2.0f);
                        Brush bottomFill = null;
                        // A filled state gets a gradient over the whole body path. Otherwise, a
                        // fill colour other than white gets a brush built on the band rectangle
                        // alone. When neither holds, bottomFill stays null.
                        if (shape.getStateMachine()
                                .isFilled())
                        {
                            bottomFill = LabelUtil.buildGradient(shape.getStateMachine(),
                                    path, 0.8f, 0.0f);
                        } else if (shape.getStateMachine()
                                .getFillSpec().getArgb() != ArgbColor
                                .white().getArgb())
                        {
                            bottomFill = LabelUtil.buildShape(shape.getStateMachine(),
                                    bandPath(bottomBand), 0.8f, 80.0f);
                        }
                        canvas.drawRectOutline(bottomFill, bottomBand);
                        ShapePath bottomOutline = new ShapePath();
                        // The outline is built in order: an arc on the bottom ellipse, the left
                        // side, an arc on the top ellipse (after the arc rect moves to
                        // originalTop), then the right side, and it is closed before framing.
                        bottomOutline.addArcRect(bottomArc, 0.0f, -180.0f);
                        bottomOutline.addSegment(corners[0], corners[3]);
                        bottomArc.setY(originalTop);
                        bottomOutline.addArcRect(bottomArc, 180.0f, 180.0f);
                        bottomOutline.addSegment(corners[2], corners[1]);
                        bottomOutline.closePath();
                        canvas.drawFrame(fill, bottomOutline);
                        break;
                    case 1:
                    case 4:
                        // Top band: the band and the arc rect start at the shape origin. Example:
                        // top 0, height 100 and gap 25 put corners[0] and corners[1] at y 12.5.
                        // corners[2] and corners[3] land at 25 + (100 - 50) + 12.5 = 87.5, the
                        // bottom ellipse centre.
                        Bounds topBand = new Bounds(rect.getOrigin(),
                                new SizeF(rect.getWidth(), gap));
                        Bounds topArc = new Bounds(rect.getOrigin(),
                                new SizeF(rect.getWidth(), gap));
                        corners[0] = new Point(originalLeft, gap / 2.0f
                                + originalTop);
                        corners[1] = new Point(originalLeft + rect.getWidth(), gap
                                / 2.0f + originalTop);
                        corners[2] = new Point(originalLeft + rect.getWidth(), gap
                                + (rect.getHeight() - gap * 2.0f) + gap
                                / 2.0f + originalTop);
                        corners[3] = new Point(originalLeft, gap + (rect.getHeight()
                                - gap * 2.0f) + gap / 2.0f + originalTop);
                        Brush topFill = null;
                        // The brush choice matches the bottom band, except that when neither the
                        // gradient nor the colour rule applies, the band reuses the body brush.
                        if (shape.getStateMachine()
                                .isFilled())
                        {
                            topFill = LabelUtil.buildGradient(shape.getStateMachine(),
                                    path, 0.8f, 0.0f);
                        } else if (shape.getStateMachine()
                                .getFillSpec().getArgb() != ArgbColor
                                .white().getArgb())
                        {
                            topFill = LabelUtil.buildShape(shape.getStateMachine(),
                                    bandPath(topBand), 0.8f, 80.0f);
                        } else
                        {
                            topFill = fill;
                        }
                        canvas.drawRectOutline(topFill, topBand);
                        ShapePath topOutline = new ShapePath();
                        topOutline.addArcRect(topArc, 0.0f, 180.0f);
                        topOutline.addSegment(corners[0], corners[3]);
                        // This moves the arc rect to top + height - gap, which is 75 in the
                        // example above, so the second arc lies on the bottom ellipse.
                        topArc.setY(gap + (rect.getHeight() - gap * 2.0f
                                + originalTop));
                        topOutline.addArcRect(topArc, 180.0f, -180.0f);
                        topOutline.addSegment(corners[2], corners[1]);
                        topOutline.closePath();
                        canvas.drawFrame(fill, topOutline);
                        break;
                }
            }
        }
        // The outline is drawn only when the shape has a line. Unknown variants skip the
        // outline but still draw the content.
        if (!(shape.getTimer().isAutoColor()))
        {
            // With no band, the outline is the shape rectangle drawn with the pen at coordinates
            // cast to int, so any fractions are dropped.
            if (gap == 0.0f)
                canvas.fillIntRect(pen, (int) x, (int) y,
                        (int) width, (int) height);
            else
                switch (shape.variant)
                {
                    // The stroke pass repeats the fill pass geometry. It draws each piece directly
                    // with the pen instead of framing one path: band rectangle, both arcs and both
                    // vertical sides.
                    case 2:
                    case 3:
                        Bounds bottomBand = new Bounds(x, y + height - gap, width,
                                gap);
                        Bounds bottomArc = new Bounds(x, y + height - gap,
                                width, gap);
                        corners[0] = new Point(originalLeft, height
                                - gap / 2.0f + originalTop);
                        corners[1] = new Point(originalLeft + rect.getWidth(),
                                height - gap / 2.0f + originalTop);
                        corners[2] = new Point(originalLeft + rect.getWidth(),
                                originalTop + gap / 2.0f);
                        corners[3] = new Point(originalLeft, originalTop + gap / 2.0f);
                        canvas.fillRect(pen, bottomBand);
                        canvas.drawArcOnRect(pen, bottomArc, 0.0f, -180.0f);
                        canvas.drawSegment(pen, corners[0], corners[3]);
                        bottomArc.setY(originalTop);
                        canvas.drawArcOnRect(pen, bottomArc, 180.0f, 180.0f);
                        canvas.drawSegment(pen, corners[2], corners[1]);
                        break;
                    case 1:
                    case 4:
                        Bounds topBand = new Bounds(rect.getOrigin(), new SizeF(
                                rect.getWidth(), gap));
                        Bounds topArc = new Bounds(rect.getOrigin(), new SizeF(
                                rect.getWidth(), gap));
                        corners[0] = new Point(originalLeft, gap / 2.0f + originalTop);
                        corners[1] = new Point(originalLeft + rect.getWidth(), gap / 2.0f
                                + originalTop);
                        corners[2] = new Point(originalLeft + rect.getWidth(), gap
                                + (rect.getHeight() - gap * 2.0f) + gap / 2.0f
                                + originalTop);
                        corners[3] = new Point(originalLeft, gap + (rect.getHeight() - gap
                                * 2.0f) + gap / 2.0f + originalTop);
                        // This matches the fill pass top band: band rectangle, top arc, left side,
                        // the arc moved onto the bottom ellipse, then the right side.
                        canvas.fillRect(pen, topBand);
                        canvas.drawArcOnRect(pen, topArc, 0.0f, 180.0f);
                        canvas.drawSegment(pen, corners[0], corners[3]);
                        topArc.setY(gap + (rect.getHeight() - gap * 2.0f + originalTop));
                        canvas.drawArcOnRect(pen, topArc, 180.0f, -180.0f);
                        canvas.drawSegment(pen, corners[2], corners[1]);
                        break;
                    default:
                        drawContent();
                        canvas.setClip(null);

                        return;
                }
        }
        // Text is drawn last so it sits over the fill and outline. The clip is cleared afterwards.
        drawContent();
        canvas.setClip(null);
    }

    @Override
    void drawContent() throws Exception
    {
        // The canvas is reset before text layout. The text box starts from Bounds.fromRect of the
        // shape rect, not from originalLeft and originalTop.
        canvas.reset();
        Bounds rect = Bounds.fromRect(shape.getRect());
        // When the shape has a line, the box moves up and left by half the line width; a width of
        // 2 moves it by 1 each way.
        if (!(shape.getTimer().isAutoColor()))
            rect.translate(-(shape.getTimer().getLineWidth() / 2.0f),
                    -(shape.getTimer().getLineWidth() / 2.0f));
        float inset = LabelUtil.computeInset(shape.getPaint()
                .getWidthValue());
        // Alignments 7 and 9 shift the left edge, and 0 and 8 narrow the width, by the line inset.
        // This happens only when the matching inset is 0.
        if (shape.getAlignment() == 7
                || shape.getAlignment() == 9)
        {
            if ((int) shape.getInsets().getLeft() == 0)
                rect.setX(rect.getX() + inset);
        } else if (shape.getAlignment() == 0
                || shape.getAlignment() == 8)
        {
            if ((int) shape.getInsets().getRight() == 0)
                rect.setWidth(rect.getWidth() - inset);
        }
        // The left and top insets move the box without shrinking it, and the top also adds gap for
        // every variant. The right and bottom insets shrink the width and height.
        rect.setX(rect.getX() + (float) shape.getInsets().getLeft());
        rect.setY(rect.getY() + ((float) shape.getInsets().getTop() + gap));
        rect.setWidth(rect.getWidth() - (float) shape.getInsets().getRight());
        rect.setHeight(rect.getHeight() - (float) shape.getInsets().getBottom());
        int minHeight = (int) (shape
                .getPaint().getMinHeight());
        // The minimum height is cast to int, so any fraction is dropped. Example: a height of 10
        // with a minimum of 20 gives a shift of 5, so y moves up by 5 and the height becomes 20.
        if (rect.getHeight() < (float) minHeight)
        {
            // Grow to the minimum height, keeping the text centred.
            float shift = ((float) minHeight - rect.getHeight()) / 2.0f;
            rect = new Bounds(rect.getX(),
                    rect.getY() - shift, rect.getWidth(), (float) minHeight);
        }
        // A raw text of exactly one newline returns here without calling drawLabel.
        if (shape.getRawText().equals("\n") == true)
        {
            return;
        }
        LabelUtil.drawLabel(canvas, shape, rect, shape.getRawText(),
                shape.getHorizontalAlign(), shape.getPaint(),
                shape.getVerticalAlign(), shape.getAlignment(),
                shape.getLineSpacing());
    }

    /** The band as a closed rectangular path, which the band fills are built on. */
    private static geom2.Path bandPath(geom2.Rect band) {
        geom2.Path path = new geom2.Path();
        path.addRect(band);
        return path;
    }
}
