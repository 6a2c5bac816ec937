/*
 * Builds a closed twenty-vertex outline inside a rectangle and keeps the box of its central band
 * for clipping. The constructor may install a matrix with negated diagonal entries on the render
 * context, depending on the element's variant. createPath derives two thicknesses and a slant
 * angle from the element's adjust values or fixed defaults, places the vertices relative to
 * initialLeft and initialTop, and stores the box in bounds. drawWithClip only returns that field,
 * so it reflects the last createPath call that drew.
 */
package app.sheet;

import geom2.Rect;
import geom2.AffineMatrix;

class ArrowPath extends DrawnShape {
    /**
     * Starts as an empty Bounds and is replaced only when createPath draws, so drawWithClip before
     * that returns the empty box.
     */
    private Rect bounds;

    ArrowPath(RenderContext canvas, float left, float top, ShapeModel l) throws Exception {
        super(canvas, left, top, l);
        bounds = new geom2.Bounds();
        AffineMatrix tran;

        // Variants 2, 3 and 4 negate one or both diagonal entries and shift by the element's
        // height and/or width, the usual form of a reflection kept inside the element's box; any
        // other variant leaves the context as it was.
        switch (element.getVariant()) {
            case 2:
                tran = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0, element.getBounds().getHeight());
                canvas.reset();
                canvas.setStroke(tran);
                break;
            case 3:
                tran = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, element.getBounds().getWidth(), element.getBounds().getHeight());
                canvas.reset();
                canvas.setStroke(tran);
                break;
            case 4:
                tran = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, element.getBounds().getWidth(), 0);
                canvas.reset();
                canvas.setStroke(tran);
                break;

        }
    }


    /**
     * Only r's width and height are used; vertex positions start from initialLeft and initialTop,
     * not from r's x and y.
     */
    @Override
    app.sheet.ShapePath createPath(Rect r) {
        app.sheet.ShapePath sp = new app.sheet.ShapePath();

        float d1;
        float d2;
        float arrX;
        float angle;
        float widtharrow;
        // Items 0, 1 and 2 are all read once the list is non-empty. Items 0 and 2 are thicknesses
        // in hundred-thousandths of the element height, and item 1 is an angle in
        // sixty-thousandths of a degree. Values of 90 and above fold to 180 - d2, so 6600000 gives
        // d2 = 110 and angle = 70 degrees, while d2 keeps 110 to pick the branch below.
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            d1 = element.getHeight() * NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000f;
            d2 = NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 60000f;
            angle = (float) AngleMath.toRadians(d2 < 90f ? d2 : 180f - d2);
            widtharrow = element.getHeight() * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000f;
        } else {
            // Defaults: d1 is 23.52% and widtharrow 11.759% of the element height, with a
            // 110-degree slant.
            d1 = 23520 * element.getHeight() / 100000f;
            d2 = 110f;
            angle = (float) AngleMath.toRadians(d2 < 90 ? d2 : 180 - d2);
            widtharrow = 11759 * element.getHeight() / 100000f;
        }

        // Both ends sit 13.5% of the width in from each side: a width of 200 gives leftwid = 27
        // and arrX = 173.
        float leftwid = r.getWidth() * 0.135f;
        arrX = r.getWidth() - leftwid;
        float gap;
        float topS;
        float botS;
        float side;
        float x1;
        float y1;
        float tanside;
        float tanbot;
        // topS centres a band 2*d1 + widtharrow tall. Example: height 100, d1 = 23.52 and
        // widtharrow = 11.759 give topS = 20.6005 and botS = 79.3995, exactly 58.799 apart.
        topS = (r.getHeight() - d1 * 2 - widtharrow) / 2;
        botS = r.getHeight() - topS;
        x1 = (float) (d1 * Math.cos(angle));
        y1 = (float) (d1 * Math.sin(angle));
        gap = topS - x1;
        // A vertical distance divided by tan(angle) is the horizontal run of an edge at that
        // slant: about 10 for 27.47 at 70 degrees. At a d2 of 0 or 180 the tangent is 0 and the
        // runs become infinite; at 90 they are nearly 0.
        tanside = (float) (gap / Math.tan(angle));
        tanbot = (float) ((r.getHeight() - topS) / Math.tan(angle));

        // side is half of the width left over after the slanted span y1 + tanbot, one share for
        // each side.
        side = (r.getWidth() - y1 - tanbot) / 2;
        float O, L, H, J, K, M, N, P, Q;
        // an acute angle slants the arrow the other way than an obtuse one
        if (d2 < 90) {
            // Each letter is an x position on a slanted edge. It is the right anchor W - side
            // minus, or the left anchor side plus, the run for a height inside the band.
            L = r.getWidth() - side - (d1 * 2 + widtharrow + gap) / (float) Math.tan(angle);
            O = r.getWidth() - side - (gap + d1 + widtharrow) / (float) Math.tan(angle);
            N = r.getWidth() - side - (gap + d1) / (float) Math.tan(angle);
            J = r.getWidth() - side - gap / (float) Math.tan(angle);
            M = r.getWidth() - side;
            Q = (gap + d1 * 2 + widtharrow) / (float) Math.tan(angle) + side;
            P = (gap + d1 * 2 + widtharrow) / (float) Math.tan(angle) + side;
            K = (gap + d1 + widtharrow) / (float) Math.tan(angle) + side;
            H = (gap + d1) / (float) Math.tan(angle) + side;
        } else {
            L = r.getWidth() - side - tanside;
            O = r.getWidth() - side - (gap + d1) / (float) Math.tan(angle);
            N = r.getWidth() - side - (gap + d1 + widtharrow) / (float) Math.tan(angle);
            J = r.getWidth() - side - (gap + d1 * 2 + widtharrow) / (float) Math.tan(angle);
            M = r.getWidth() - side - (gap + d1 * 2 + widtharrow + topS) / (float) Math.tan(angle);
            P = (gap + d1 * 2 + widtharrow) / (float) Math.tan(angle) + side;
            K = (gap + d1) / (float) Math.tan(angle) + side;
            H = (gap + d1 + widtharrow) / (float) Math.tan(angle) + side;
            Q = 0f;
        }
        app.sheet.Point j[] = new app.sheet.Point[20];
        // A zero or negative d1 returns an empty path and leaves bounds as it was; because the
        // test is written as !(d1 <= 0), a NaN d1 still draws.
        if (!(d1 <= 0)) {
            if (d2 < 90) {
                j[0] = new app.sheet.Point(initialLeft + leftwid, initialTop + topS);                  //Starting point of the arrow shape(top left)
                j[1] = new app.sheet.Point(initialLeft + side + tanside, initialTop + topS);
                // j[2] and j[3] rise to the top of the rectangle, and j[12] and j[13] later drop
                // to its bottom, so the slanted part spans the full height while the rest stays
                // between topS and botS.
                j[2] = new app.sheet.Point(initialLeft + side, initialTop + x1);
                j[3] = new app.sheet.Point(initialLeft + side + y1, initialTop);
                j[4] = new app.sheet.Point(initialLeft + L + tanside, initialTop + topS);
                j[5] = new app.sheet.Point(initialLeft + arrX, initialTop + topS);
                j[6] = new app.sheet.Point(initialLeft + arrX, initialTop + topS + d1);
                j[7] = new app.sheet.Point(initialLeft + O + tanside, initialTop + topS + d1);
                j[8] = new app.sheet.Point(initialLeft + N + tanside, initialTop + topS + d1 + widtharrow);
                j[9] = new app.sheet.Point(initialLeft + arrX, initialTop + topS + d1 + widtharrow);
                j[10] = new app.sheet.Point(initialLeft + arrX, initialTop + topS + d1 * 2 + widtharrow);
                j[11] = new app.sheet.Point(initialLeft + J + tanside, initialTop + topS + d1 * 2 + widtharrow);
                j[12] = new app.sheet.Point(initialLeft + M + tanside, initialTop + r.getHeight() - x1);
                j[13] = new app.sheet.Point(initialLeft + r.getWidth() - side - y1 + tanside, initialTop + r.getHeight());
                j[14] = new app.sheet.Point(initialLeft + Q, initialTop + botS);
                j[15] = new app.sheet.Point(initialLeft + leftwid, initialTop + botS);
                j[16] = new app.sheet.Point(initialLeft + leftwid, initialTop + topS + d1 + widtharrow);
                j[17] = new app.sheet.Point(initialLeft + K, initialTop + topS + d1 + widtharrow);
                j[18] = new app.sheet.Point(initialLeft + H, initialTop + topS + d1);
                j[19] = new app.sheet.Point(initialLeft + leftwid, initialTop + topS + d1);
            } else {

                j[0] = new app.sheet.Point(initialLeft + leftwid, initialTop + topS);                  //Starting point of the arrow shape(top left)
                // Same slots and order as the acute case, with the slant reversed: the top-edge
                // points now sit near side + tanbot and the bottom-edge ones near side.
                j[1] = new app.sheet.Point(initialLeft + P - tanside, initialTop + topS);
                j[2] = new app.sheet.Point(initialLeft + side + tanbot, initialTop);
                j[3] = new app.sheet.Point(initialLeft + side + tanbot + y1, initialTop + x1);
                j[4] = new app.sheet.Point(initialLeft + L, initialTop + topS);
                j[5] = new app.sheet.Point(initialLeft + arrX, initialTop + topS);
                j[6] = new app.sheet.Point(initialLeft + arrX, initialTop + topS + d1);
                j[7] = new app.sheet.Point(initialLeft + O, initialTop + topS + d1);
                j[8] = new app.sheet.Point(initialLeft + N, initialTop + topS + d1 + widtharrow);
                j[9] = new app.sheet.Point(initialLeft + arrX, initialTop + topS + d1 + widtharrow);
                j[10] = new app.sheet.Point(initialLeft + arrX, initialTop + topS + d1 * 2 + widtharrow);
                j[11] = new app.sheet.Point(initialLeft + J, initialTop + topS + d1 * 2 + widtharrow);
                j[12] = new app.sheet.Point(initialLeft + M, initialTop + r.getHeight());
                j[13] = new app.sheet.Point(initialLeft + side - tanside, initialTop + r.getHeight() - x1);
                j[14] = new app.sheet.Point(initialLeft + side, initialTop + botS);
                j[15] = new app.sheet.Point(initialLeft + leftwid, initialTop + botS);
                j[16] = new app.sheet.Point(initialLeft + leftwid, initialTop + topS + d1 + widtharrow);
                j[17] = new app.sheet.Point(initialLeft + K - tanside, initialTop + topS + d1 + widtharrow);
                j[18] = new app.sheet.Point(initialLeft + H - tanside, initialTop + topS + d1);
                j[19] = new app.sheet.Point(initialLeft + leftwid, initialTop + topS + d1);
            }

            // the outline joins all twenty points in order
            sp.addLine(j[0], j[1]);
            sp.addLine(j[1], j[2]);
            sp.addLine(j[2], j[3]);
            sp.addLine(j[3], j[4]);
            sp.addLine(j[4], j[5]);
            sp.addLine(j[5], j[6]);
            sp.addLine(j[6], j[7]);
            sp.addLine(j[7], j[8]);
            sp.addLine(j[8], j[9]);
            sp.addLine(j[9], j[10]);
            sp.addLine(j[10], j[11]);
            sp.addLine(j[11], j[12]);
            sp.addLine(j[12], j[13]);
            sp.addLine(j[13], j[14]);
            sp.addLine(j[14], j[15]);
            sp.addLine(j[15], j[16]);
            sp.addLine(j[16], j[17]);
            sp.addLine(j[17], j[18]);
            sp.addLine(j[18], j[19]);
            sp.addLine(j[19], j[0]);
            sp.close();
            // Spans j[0] to j[5] across and j[0] to j[15] down, that is arrX - leftwid by the 2*d1
            // + widtharrow band, leaving out the slanted parts above and below it.
            bounds = new geom2.Bounds(j[0].getXCoord(), j[0].getYCoord(), j[5].getXCoord() - j[0].getXCoord(), j[15].getYCoord() - j[0].getYCoord());
        }
        return sp;
    }


    /**
     * Ignores r and returns the field, so createPath must have run first for a meaningful box.
     */
    @Override
    Rect drawWithClip(Rect r) {
        return bounds;
    }


}
