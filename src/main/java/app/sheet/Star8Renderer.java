/*
 * Draws an eight-pointed star and lays out its label text inside it. createPath2 places outer
 * points on the ellipse filling the bounds and inner points on a smaller concentric ellipse whose
 * half-height is the inset. It also stores that inset, which drawContent uses to shrink and centre
 * the text box. The path must therefore be built before the text is drawn for the box to match the
 * star.
 */
package app.sheet;

import geom2.Rect;
import geom2.Bounds;

class Star8Renderer extends ShapeRenderer5 {
    /**
     * Written only by createPath2 and 0 until then.
     */
    private float inset = 0.0f;

    Star8Renderer(RenderContext renderContext, float x, float y, ShapeStyle2 styleCtx) {
        super(renderContext, x, y, styleCtx);
    }

    @Override
    ShapePath createPath2(Rect bounds) {
        float left = bounds.x();
        float top = bounds.y();
        float w = bounds.width();
        float h = bounds.height();
        float radius;
        if (this.shape.itemList.items.size() > 0) {
            // The inner half-height is h/2 scaled by one minus adjust/10800; e.g. h 100 and adjust
            // 2700 give 37.5. Without an adjust value the factor 0.7364815 applies, giving about
            // 36.8.
            radius = (h / 2.0f) * (1.0f - (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 10800.0f));
        } else {
            radius = (h / 2.0f) * 0.7364815f;
        }
        this.inset = radius;
        // Since bounds.height() equals h, this reduces to twice the inset, the inner ellipse's
        // full height. r scales it by w/h so the inner ellipse keeps the outer aspect ratio.
        float height = h - ((((bounds.height() / 2.0f) - this.inset) * 2.0f));
        float r = (height * w) / h;
        ShapePath tmp = new ShapePath();
        Point[] louts = new Point[3];
        // Each of the 8 sectors spans 45 degrees and adds two edges, out to in and in to out, 16
        // in all. Coordinates are truncated to int, and sin is subtracted because y grows
        // downward.
        for (int i = 0; i < 8; i++) {
            double centerX = w / 2.0f + left;
            double centerY = top + h / 2.0f;
            double start = i * 45;
            double end = (i + 1) * 45;
            double mid = start + 22.5;
            // outer points on the ellipse, inner point between them on the shrunken ellipse
            louts[0] = new Point((int) (centerX + Math.cos(AngleUtil.toRadians(start)) * w / 2.0), (int) (centerY - Math.sin(AngleUtil.toRadians(start)) * h / 2.0));
            louts[2] = new Point((int) (centerX + Math.cos(AngleUtil.toRadians(end)) * w / 2.0), (int) (centerY - Math.sin(AngleUtil.toRadians(end)) * h / 2.0));
            louts[1] = new Point((int) (centerX + Math.cos(AngleUtil.toRadians(mid)) * r / 2.0), (int) (centerY - Math.sin(AngleUtil.toRadians(mid)) * height / 2.0));
            tmp.addEdge(louts[0], louts[1]);
            tmp.addEdge(louts[1], louts[2]);
        }
        return tmp;
    }

    @Override
    void drawContent() throws Exception {
        this.canvas.reset();
        Rect entryBox = this.shape.getRect();
        // The text box loses the inset from its width and height and is shifted below by half the
        // inset, which centres it in the star.
        entryBox.setWidth(entryBox.width() - this.inset);
        entryBox.setHeight(entryBox.height() - this.inset);
        if (!this.shape.getTimer().isAutoColor()) {
            entryBox.inflate(-(this.shape.getTimer().getLineWidth() / 2.0f), -(this.shape.getTimer().getLineWidth() / 2.0f));
        }
        // Kinds 7 and 9 shift right by the line pad when the left margin is zero. Kinds 0 and 8
        // lose the pad from the width when the right margin is zero.
        float pad = LabelUtil.lineWidth(this.shape.getPaint().getSize());
        if (this.shape.getKind() == 7 || this.shape.getKind() == 9) {
            if (((int) this.shape.getMargins().getLeft()) == 0) {
                entryBox.setX(entryBox.x() + pad);
            }
        } else if ((this.shape.getKind() == 0 || this.shape.getKind() == 8) && ((int) this.shape.getMargins().getRight()) == 0) {
            entryBox.setWidth(entryBox.width() - pad);
        }
        entryBox.setX((entryBox.x() + ((float) this.shape.getMargins().getLeft())) + (this.inset / 2.0f));
        entryBox.setY((entryBox.y() + ((float) this.shape.getMargins().getTop())) + (this.inset / 2.0f));
        float minHeight = this.shape.getPaint().getMinHeight();
        // A box shorter than the paint's minimum height is grown to that height and centred on the
        // old box; e.g. height 10 with minimum 20 moves y up by 5.
        if (entryBox.height() < minHeight) {
            float gap = (minHeight - entryBox.height()) / 2.0f;
            entryBox = new Bounds(entryBox.x(), entryBox.y() - gap, entryBox.width(), minHeight);
        }
        // A text that is only a newline leaves the canvas reset and draws nothing.
        if (this.shape.getText().equals("\n")) {
            return;
        }
        LabelUtil.drawText(this.canvas, this.shape, entryBox, this.shape.getText(), this.shape.getVerticalAlign(), this.shape.getPaint(), this.shape.getTextOptions(), this.shape.getKind(), this.shape.getWrap());
    }
}
