/*
 * Draws a rectangle with one corner cut off along a diagonal and a triangular fold filling that
 * corner. The cut size comes from the shape's first adjust value, and the variant picks the
 * corner. The resulting five-point outline and three-point fold are filled when the cell format is
 * not default and stroked when sizing is not none. After both passes the base class draws the
 * label and the canvas clip is cleared.
 */
package app.sheet;

import geom2.Rect;

import geom2.DrawingPen;

class ShapeLayout extends DrawnShape
{
    ShapeLayout(RenderContext context, float left, float top, ShapeModel model) throws Exception
    {
        super(context, left, top, model);
    }

    @Override
    void drawElement() throws Exception
    {
        float left = this.initialLeft;
        float top = this.initialTop;
        float width = this.element.getRect().getWidth();
        float height = this.element.getRect().getHeight();
        float ratio = 0.17F;

        // Adjust values are in 1/100000 units, so 25000 gives a ratio of 0.25; with no adjust
        // values the ratio stays 0.17.
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0)
        {
            ratio = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
        }

        Rect bounds = new geom2.Bounds(left, top, width, height);
        DrawingPen strokeStyle = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
        // The cut is measured on the shorter side so it fits both edges. For width 200, height 100
        // and ratio 0.17 the inset is 17.
        float inset = ratio * (width > height ? height : width);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        app.sheet.Point[] outline = new app.sheet.Point[5];
        app.sheet.Point[] fold = new app.sheet.Point[3];
        float right;

        // the type selects which corner of the rectangle is cut off and folded
        switch (this.element.getVariant())
        {
                // Variant 1 cuts the bottom-right corner. For top 0, height 100 and inset 17 the
                // cut runs from (right, 83) to (right - 17, 100).
                case 1:
                {
                    app.sheet.Point topLeft = new app.sheet.Point(left, top);
                    right = left + width;
                    app.sheet.Point topRight = new app.sheet.Point(right, top);
                    app.sheet.Point cutTop = new app.sheet.Point(right, top + height - inset);
                    app.sheet.Point cutLeft = new app.sheet.Point(right - inset, top + height);
                    app.sheet.Point bottomLeft = new app.sheet.Point(left, top + height);
                    // The fold tip lies 0.8 of the inset in from both outer edges, past the
                    // diagonal on the shape's inner side; for inset 17 that is 13.6 units in.
                    app.sheet.Point foldTip = new app.sheet.Point(right - inset * 0.8F, top + height - inset * 0.8F);
                    outline[0] = topLeft;
                    outline[1] = topRight;
                    outline[2] = cutTop;
                    outline[3] = cutLeft;
                    outline[4] = bottomLeft;
                    fold[0] = cutTop;
                    fold[1] = cutLeft;
                    fold[2] = foldTip;
                    break;
                }

                // Variant 2 cuts the top-right corner between (right - inset, top) and (right, top
                // + inset).
                case 2:
                {
                    app.sheet.Point topLeft = new app.sheet.Point(left, top);
                    right = left + width;
                    app.sheet.Point cutLeft = new app.sheet.Point(right - inset, top);
                    app.sheet.Point cutBottom = new app.sheet.Point(right, top + inset);
                    app.sheet.Point bottomRight = new app.sheet.Point(right, top + height);
                    app.sheet.Point bottomLeft = new app.sheet.Point(left, top + height);
                    app.sheet.Point foldTip = new app.sheet.Point(right - inset * 0.8F, top + inset * 0.8F);
                    outline[0] = topLeft;
                    outline[1] = cutLeft;
                    outline[2] = cutBottom;
                    outline[3] = bottomRight;
                    outline[4] = bottomLeft;
                    fold[0] = cutLeft;
                    fold[1] = cutBottom;
                    fold[2] = foldTip;
                    break;
                }

                // Variant 3 cuts the top-left corner, so the outline starts at the cut point on
                // the top edge instead of at a corner.
                case 3:
                {
                    app.sheet.Point cutRight = new app.sheet.Point(left + inset, top);
                    right = left + width;
                    app.sheet.Point topRight = new app.sheet.Point(right, top);
                    app.sheet.Point bottomRight = new app.sheet.Point(right, top + height);
                    app.sheet.Point bottomLeft = new app.sheet.Point(left, top + height);
                    app.sheet.Point cutBottom = new app.sheet.Point(left, top + inset);
                    app.sheet.Point foldTip = new app.sheet.Point(left + inset * 0.8F, top + inset * 0.8F);
                    outline[0] = cutRight;
                    outline[1] = topRight;
                    outline[2] = bottomRight;
                    outline[3] = bottomLeft;
                    outline[4] = cutBottom;
                    fold[0] = cutRight;
                    fold[1] = cutBottom;
                    fold[2] = foldTip;
                    break;
                }

                // Variant 4 cuts the bottom-left corner; the outline runs from the top-left corner
                // and ends at the cut point on the left edge.
                case 4:
                {
                    app.sheet.Point topLeft = new app.sheet.Point(left, top);
                    right = left + width;
                    app.sheet.Point topRight = new app.sheet.Point(right, top);
                    app.sheet.Point bottomRight = new app.sheet.Point(right, top + height);
                    app.sheet.Point cutRight = new app.sheet.Point(left + inset, top + height);
                    app.sheet.Point cutTop = new app.sheet.Point(left, top + height - inset);
                    app.sheet.Point foldTip = new app.sheet.Point(left + inset * 0.8F, top + height - inset * 0.8F);
                    outline[0] = topLeft;
                    outline[1] = topRight;
                    outline[2] = bottomRight;
                    outline[3] = cutRight;
                    outline[4] = cutTop;
                    fold[0] = cutRight;
                    fold[1] = cutTop;
                    fold[2] = foldTip;
                }
        }

        if (!this.element.getCellFormat().isDefault())
        {
            // The fill is resolved against a path covering the full uncut rectangle, then drawn
            // into both the outline and the fold polygons.
            ShapePath path = new ShapePath();
            path.setBounds(bounds);
            geom2.Shape fillShape = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), path);
            this.canvas.drawLines(fillShape, outline);
            this.canvas.drawLines(fillShape, fold);
        }

        if (!this.element.getSizing().isNone())
        {
            // Outline and fold are stroked separately, so the diagonal they share is stroked
            // twice.
            this.canvas.drawOutlineBatch(strokeStyle, outline);
            this.canvas.drawOutlineBatch(strokeStyle, fold);
        }

        super.drawLabel();
        // Clearing the clip after the label leaves the canvas unclipped for whatever is drawn
        // next.
        this.canvas.setClip(null);
    }
}
