/*
 * Builds the outline and text area of a rectangle whose corners on one or both diagonals are
 * rounded with quarter arcs. Two corner sizes come from the shape's first two adjustment values,
 * each in hundred-thousandths of the rectangle's shorter side. With fewer than two values, the
 * first size defaults to 16% and the second to zero. createPath turns the sizes into arcs and
 * lines chosen by the variant. drawLabel passes a rectangle shrunk by insetByAdjustments to the
 * base class's label drawing. Both methods repeat the same size calculation, so they stay
 * consistent only if changed together.
 */
package app.sheet;

import app.sheet.MathUtil;
import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

class DiagonalCornerShape extends DrawnShape {

    DiagonalCornerShape(RenderContext canvas, float left, float top, ShapeModel model) throws Exception {
        super(canvas, left, top, model);
    }

    /**
     * The label area starts from the element's bounds, not from the rectangle given to createPath.
     */
    @Override
    void drawLabel() throws Exception {
        Rect diagonalInset = insetByAdjustments(element.getBounds());
        super.drawLabelText(diagonalInset);
    }

    // Shrinks the text area on every side by a third of the larger corner size.
    private Rect insetByAdjustments(Rect diagonalInset) {
        float topDiagonalSize;
        float bottomDiagonalSize;
        // With a single adjustment value, even that value is ignored and the defaults apply. For
        // example, a 200 by 100 shape gets a first size of 100 × 0.16 = 16.
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 1) {
            topDiagonalSize = Math.min(diagonalInset.getWidth(), diagonalInset.getHeight()) * 0.16F;
            bottomDiagonalSize = 0.0F;
        } else {
            // Example: a 100 by 60 shape with values 25000 and 50000 gives sizes of 60 × 25000 /
            // 100000 = 15 and 30.
            topDiagonalSize = Math.min(diagonalInset.getWidth(), diagonalInset.getHeight()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
            bottomDiagonalSize = Math.min(diagonalInset.getWidth(), diagonalInset.getHeight()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F;
        }
        // When both sizes are zero or negative there is no rounding, so the bounds are returned
        // unchanged.
        if (topDiagonalSize <= 0.0F && bottomDiagonalSize <= 0.0F) {
            return diagonalInset;
        }
        // The inset is built on a new Rect, so the bounds passed in are not changed by the setters
        // below.
        Rect inset = new Rect(diagonalInset.getX(), diagonalInset.getY(), diagonalInset.getWidth(), diagonalInset.getHeight());
        float topBottomSize = topDiagonalSize / 3.0F;
        float bottomTopSize = bottomDiagonalSize / 3.0F;
        // Example: sizes 15 and 30 give 5 and 10, so every side moves in by 10. The 100 by 60 area
        // becomes 80 by 40, starting 10 in from the top-left.
        float maxSize = topBottomSize > bottomTopSize ? topBottomSize : bottomTopSize;
        inset.setX(inset.getX() + maxSize);
        // Width and height are each reduced twice: once for the shifted left or top edge and once
        // for the right or bottom edge.
        inset.setWidth(inset.getWidth() - maxSize);
        inset.setWidth(inset.getWidth() - maxSize);
        inset.setY(inset.getY() + maxSize);
        inset.setHeight(inset.getHeight() - maxSize);
        inset.setHeight(inset.getHeight() - maxSize);
        return inset;
    }

    /**
     * Each arc is drawn in a square whose side is twice the corner size, so its radius equals that
     * size. The squares start at the rectangle's top-left and are moved to each corner before use.
     */
    @Override
    Path createPath(Rect dstRect) {
        FloatPoint[] values = new FloatPoint[6];
        Path st = new Path();
        float topDiagonalSize;
        float bottomDiagonalSize;
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 1) {
            topDiagonalSize = Math.min(dstRect.getWidth(), dstRect.getHeight()) * 0.16F;
            bottomDiagonalSize = 0.0F;
        } else {
            topDiagonalSize = Math.min(dstRect.getWidth(), dstRect.getHeight()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
            bottomDiagonalSize = Math.min(dstRect.getWidth(), dstRect.getHeight()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F;
        }
        // With no rounding the outline is the plain rectangle.
        if (topDiagonalSize <= 0.0F && bottomDiagonalSize == 0.0F) {
            st.addRect(dstRect);
            st.closeFigure();
            return st;
        }
        Rect topReck = new Rect(dstRect.getLocation(), new SizeF(topDiagonalSize * 2.0F, topDiagonalSize * 2.0F));
        Rect bottomReck = new Rect(dstRect.getLocation(), new SizeF(bottomDiagonalSize * 2.0F, bottomDiagonalSize * 2.0F));
        // When both sizes are set, all four corners are arcs. In variants 1 and 3 the first size
        // rounds top-left and bottom-right and the second rounds top-right and bottom-left;
        // variants 2 and 4 swap the pairs. Any other variant adds no segments.
        if (topDiagonalSize != 0.0F && bottomDiagonalSize != 0.0F) {
            switch(this.element.getVariant()) {
                case 1:
                case 3:
                    st.addArc(topReck, 180.0F, 90.0F);
                    bottomReck.setX(dstRect.getRight() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 270.0F, 90.0F);
                    topReck.setX(dstRect.getRight() - topDiagonalSize * 2.0F);
                    topReck.setY(dstRect.getBottom() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 0.0F, 90.0F);
                    bottomReck.setX(dstRect.getLeft());
                    bottomReck.setY(dstRect.getBottom() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 90.0F, 90.0F);
                    break;
                case 2:
                case 4:
                    st.addArc(bottomReck, 180.0F, 90.0F);
                    topReck.setX(dstRect.getRight() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 270.0F, 90.0F);
                    bottomReck.setX(dstRect.getRight() - bottomDiagonalSize * 2.0F);
                    bottomReck.setY(dstRect.getBottom() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 0.0F, 90.0F);
                    topReck.setX(dstRect.getLeft());
                    topReck.setY(dstRect.getBottom() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 90.0F, 90.0F);
            }
        } else if (topDiagonalSize != 0.0F && bottomDiagonalSize == 0.0F) {
            // When only the first size is set, values holds the six points where straight edges
            // meet the corners. Variants 1 and 3 round top-left and bottom-right, while 2 and 4
            // round top-right and bottom-left.
            switch(this.element.getVariant()) {
                case 1:
                case 3:
                    // Example: at x 0, y 0, 200 by 100 with size 16, the points run (16,0),
                    // (200,0), (200,84), (184,100), (0,100), (0,16).
                    values[0] = new FloatPoint(dstRect.getX() + topDiagonalSize, dstRect.getY());
                    values[1] = new FloatPoint(dstRect.getRight(), dstRect.getY());
                    values[2] = new FloatPoint(dstRect.getRight(), dstRect.getBottom() - topDiagonalSize);
                    values[3] = new FloatPoint(dstRect.getRight() - topDiagonalSize, dstRect.getBottom());
                    values[4] = new FloatPoint(dstRect.getX(), dstRect.getBottom());
                    values[5] = new FloatPoint(dstRect.getX(), dstRect.getY() + topDiagonalSize);
                    break;
                case 2:
                case 4:
                    values[0] = new FloatPoint(dstRect.getX(), dstRect.getY());
                    values[1] = new FloatPoint(dstRect.getRight() - topDiagonalSize, dstRect.getY());
                    values[2] = new FloatPoint(dstRect.getRight(), dstRect.getY() + topDiagonalSize);
                    values[3] = new FloatPoint(dstRect.getRight(), dstRect.getBottom());
                    values[4] = new FloatPoint(dstRect.getX() + topDiagonalSize, dstRect.getBottom());
                    values[5] = new FloatPoint(dstRect.getX(), dstRect.getBottom() - topDiagonalSize);
                    break;
                default:
                    // For a variant outside 1 to 4 the path is closed and returned with no
                    // segments.
                    st.closeFigure();
                    return st;
            }
            // Segments go round the rectangle from the top edge, down the right side, along the
            // bottom and up the left side. Variants 1 and 3 take identical steps, as do 2 and 4.
            switch(this.element.getVariant()) {
                case 1:
                    // Variants 1 and 3 add no line from values[5] back to the first arc; that edge
                    // is left to closeFigure.
                    st.addArc(topReck, 180.0F, 90.0F);
                    st.addLine(values[0], values[1]);
                    st.addLine(values[1], values[2]);
                    topReck.setX(dstRect.getRight() - topDiagonalSize * 2.0F);
                    topReck.setY(dstRect.getBottom() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 0.0F, 90.0F);
                    st.addLine(values[3], values[4]);
                    st.addLine(values[4], values[5]);
                    break;
                case 2:
                    st.addLine(values[0], values[1]);
                    topReck.setX(dstRect.getRight() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 270.0F, 90.0F);
                    st.addLine(values[2], values[3]);
                    st.addLine(values[3], values[4]);
                    // For the bottom-left arc, the square's x returns to the left edge and its y
                    // moves down by twice the size.
                    topReck.setX(dstRect.getLeft());
                    topReck.setY(dstRect.getBottom() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 90.0F, 90.0F);
                    st.addLine(values[5], values[0]);
                    break;
                case 3:
                    st.addArc(topReck, 180.0F, 90.0F);
                    st.addLine(values[0], values[1]);
                    st.addLine(values[1], values[2]);
                    topReck.setX(dstRect.getRight() - topDiagonalSize * 2.0F);
                    topReck.setY(dstRect.getBottom() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 0.0F, 90.0F);
                    st.addLine(values[3], values[4]);
                    st.addLine(values[4], values[5]);
                    break;
                case 4:
                    st.addLine(values[0], values[1]);
                    topReck.setX(dstRect.getRight() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 270.0F, 90.0F);
                    st.addLine(values[2], values[3]);
                    st.addLine(values[3], values[4]);
                    topReck.setX(dstRect.getLeft());
                    topReck.setY(dstRect.getBottom() - topDiagonalSize * 2.0F);
                    st.addArc(topReck, 90.0F, 90.0F);
                    st.addLine(values[5], values[0]);
            }
        } else if (topDiagonalSize == 0.0F && bottomDiagonalSize != 0.0F) {
            // When only the second size is set, the point lists mirror the first-size case.
            // Variants 1 and 3 round top-right and bottom-left, while 2 and 4 round top-left and
            // bottom-right. A variant outside 1 to 4 matches no case and the path ends with no
            // segments.
            switch(this.element.getVariant()) {
                case 1:
                case 3:
                    values[0] = new FloatPoint(dstRect.getX(), dstRect.getY());
                    values[1] = new FloatPoint(dstRect.getRight() - bottomDiagonalSize, dstRect.getY());
                    values[2] = new FloatPoint(dstRect.getRight(), dstRect.getY() + bottomDiagonalSize);
                    values[3] = new FloatPoint(dstRect.getRight(), dstRect.getBottom());
                    values[4] = new FloatPoint(dstRect.getX() + bottomDiagonalSize, dstRect.getBottom());
                    values[5] = new FloatPoint(dstRect.getX(), dstRect.getBottom() - bottomDiagonalSize);
                    break;
                case 2:
                case 4:
                    values[0] = new FloatPoint(dstRect.getX() + bottomDiagonalSize, dstRect.getY());
                    values[1] = new FloatPoint(dstRect.getRight(), dstRect.getY());
                    values[2] = new FloatPoint(dstRect.getRight(), dstRect.getBottom() - bottomDiagonalSize);
                    values[3] = new FloatPoint(dstRect.getRight() - bottomDiagonalSize, dstRect.getBottom());
                    values[4] = new FloatPoint(dstRect.getX(), dstRect.getBottom());
                    values[5] = new FloatPoint(dstRect.getX(), dstRect.getY() + bottomDiagonalSize);
            }
            // Variants 1 and 3 add identical segments, as do 2 and 4. Here 2 and 4 leave the edge
            // from values[5] back to the starting arc to closeFigure.
            switch(this.element.getVariant()) {
                case 1:
                    st.addLine(values[0], values[1]);
                    bottomReck.setX(dstRect.getRight() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 270.0F, 90.0F);
                    st.addLine(values[2], values[3]);
                    st.addLine(values[3], values[4]);
                    bottomReck.setX(dstRect.getLeft());
                    bottomReck.setY(dstRect.getBottom() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 90.0F, 90.0F);
                    st.addLine(values[5], values[0]);
                    break;
                case 2:
                    st.addArc(bottomReck, 180.0F, 90.0F);
                    st.addLine(values[0], values[1]);
                    st.addLine(values[1], values[2]);
                    bottomReck.setX(dstRect.getRight() - bottomDiagonalSize * 2.0F);
                    bottomReck.setY(dstRect.getBottom() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 0.0F, 90.0F);
                    st.addLine(values[3], values[4]);
                    st.addLine(values[4], values[5]);
                    break;
                case 3:
                    st.addLine(values[0], values[1]);
                    bottomReck.setX(dstRect.getRight() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 270.0F, 90.0F);
                    st.addLine(values[2], values[3]);
                    st.addLine(values[3], values[4]);
                    bottomReck.setX(dstRect.getLeft());
                    bottomReck.setY(dstRect.getBottom() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 90.0F, 90.0F);
                    st.addLine(values[5], values[0]);
                    break;
                case 4:
                    st.addArc(bottomReck, 180.0F, 90.0F);
                    st.addLine(values[0], values[1]);
                    st.addLine(values[1], values[2]);
                    bottomReck.setX(dstRect.getRight() - bottomDiagonalSize * 2.0F);
                    bottomReck.setY(dstRect.getBottom() - bottomDiagonalSize * 2.0F);
                    st.addArc(bottomReck, 0.0F, 90.0F);
                    st.addLine(values[3], values[4]);
                    st.addLine(values[4], values[5]);
            }
        }
        // Every branch that reaches here ends by closing the figure.
        st.closeFigure();
        return st;
    }
}
