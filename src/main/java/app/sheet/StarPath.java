/*
 * Draws a five-pointed star as ten connected segments that end where they began, and separately
 * computes a clip box from the star's five inner corners. Both methods derive a vertical span, a
 * horizontal span and an inner-corner ratio from three adjust values or fixed defaults. Variants 1
 * and 4 draw the star tip up, while variants 2 and 3 mirror it vertically and truncate coordinates
 * to integers. drawWithClip repeats createPath's formulas, so the two stay consistent only while
 * they are edited together.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

class StarPath extends DrawnShape {


    StarPath(RenderContext canvas, float left, float top, ShapeModel l) throws Exception {
        super(canvas, left, top, l);
    }


    @Override
    app.sheet.ShapePath createPath(Rect r) {
        float leftwid = r.getX();
        float topwid = r.getY();
        float width = r.getWidth();
        float height = r.getHeight();
        app.sheet.ShapePath sp = new app.sheet.ShapePath();

        float radius;
        float outerheight;
        float innsize;
        // Item 2 scales the vertical span (radius) by the height and item 1 the horizontal span
        // (outerheight) by the width, both in hundred-thousandths; item 0 is kept raw as the
        // inner-corner ratio.
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            radius = height * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000f;
            outerheight = width * NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 100000f;
            innsize = NumberConverter.toFloat(element.getAdjustValues().items.get(0));
        } else {
            // Tips lie at 18, 90, 162, 234 and 306 degrees, so the vertical extent is radius/2 *
            // (1 + sin 54) and the horizontal one is outerheight * cos 18; these defaults make
            // both equal r's size. Example: height 100 gives radius of about 110.56, and width 100
            // gives outerheight of about 105.15.
            radius = (float) (height * 2 / (Math.sin(AngleMath.toRadians(54)) + 1));
            outerheight = (float) (width / (Math.cos(AngleMath.toRadians(18))));
            innsize = 19000;
        }

        float inner;
        // Inner corners use a vertical semi-axis of inner and a horizontal one of innersize/2,
        // scaled by the same width-to-height ratio as the tips; the default 19000 puts them at 38%
        // of the outer semi-axes.
        inner = innsize * radius / 100000f;
        // Because cx is leftwid + outerheight / 2, this shift puts the leftmost tip, at 162
        // degrees, exactly on r's x.
        leftwid = (float) (leftwid - (1 - (Math.cos(AngleMath.toRadians(18)))) * outerheight / 2);
        float outerwidth = inner * 2;
        float innersize = outerwidth * outerheight / radius;

        app.sheet.Point j[] = new app.sheet.Point[3];

        // each of the five arms: outer tip, inner corner, next outer tip
        switch (element.getVariant()) {

            // Screen y grows downward, so sine terms are subtracted from cy to point the 90-degree
            // tip up; cy sits radius/2 below topwid, which puts that tip on r's top edge.
            case 1:
            case 4:
                for (int q = 0; q < 5; q++) {
                    double cx = leftwid + outerheight / 2;
                    double cy = topwid + radius / 2;
                    j[0] = new app.sheet.Point((float) (cx + Math.cos(AngleMath.toRadians(q * 72 + 18)) * outerheight / 2.0),
                            (float) (-Math.sin(AngleMath.toRadians(q * 72 + 18)) * radius / 2.0 + cy));
                    j[1] = new app.sheet.Point((float) (cx + Math.cos(AngleMath.toRadians(q * 72 + 54)) * innersize / 2.0),
                            (float) (-Math.sin(AngleMath.toRadians(q * 72 + 54)) * outerwidth / 2.0 + cy));
                    j[2] = new app.sheet.Point((float) (cx + Math.cos(AngleMath.toRadians((q + 1) * 72 + 18)) * outerheight / 2.0),
                            (float) (cy + -Math.sin(AngleMath.toRadians((q + 1) * 72 + 18)) * radius / 2.0));

                    // The next pass starts on the tip this one ends on; the fifth pass ends at 378
                    // degrees, the first tip again.
                    sp.addLine(j[0], j[1]);
                    sp.addLine(j[1], j[2]);
                }

                break;
            // y is reflected about topwid + radius / 2, so the star points down and the 90-degree
            // tip lands at topwid + radius; the (int) casts truncate toward zero. Variants other
            // than 1 to 4 add no segments and return an empty path.
            case 2:
            case 3:
                for (int q = 0; q < 5; q++) {
                    double base = topwid + radius;
                    double half = radius / 2;
                    double cx = outerheight / 2 + leftwid;
                    j[0] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(q * 72 + 18)) * outerheight / 2.0),
                            (int) (base - (-Math.sin(AngleMath.toRadians(q * 72 + 18)) * radius / 2.0 + half)));
                    j[1] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(q * 72 + 54)) * innersize / 2.0),
                            (int) (base - (-Math.sin(AngleMath.toRadians(q * 72 + 54)) * outerwidth / 2.0 + half)));
                    j[2] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians((q + 1) * 72 + 18)) * outerheight / 2.0),
                            (int) (base - (half + -Math.sin(AngleMath.toRadians((q + 1) * 72 + 18)) * radius / 2.0)));

                    sp.addLine(j[0], j[1]);
                    sp.addLine(j[1], j[2]);
                }
        }
        return sp;
    }

    /**
     * Recomputes the star at left and top with the element rect's size, ignoring r's values, and
     * truncates every point to int in all four variants. It then overwrites r with the box and
     * returns that same object.
     */
    @Override
    Rect drawWithClip(Rect r) {
        Rect rect = new geom2.Bounds(left, top, element.getRect().getWidth(), element.getRect().getHeight());
        float leftwid = rect.getX();
        float topwid = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();

        float radius;
        float outerheight;
        float inner;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            radius = height * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000f;
            outerheight = width * NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 100000f;
            inner = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) * radius / 100000f;
        } else {
            radius = (float) (height * 2 / (Math.sin(AngleMath.toRadians(54)) + 1));
            outerheight = (float) (width / (Math.cos(AngleMath.toRadians(18))));
            inner = 19000f * radius / 100000f;
        }

        leftwid = (float) (leftwid - (1 - (Math.cos(AngleMath.toRadians(18)))) * outerheight / 2);
        float outerwidth = inner * 2;
        float innersize = outerwidth * outerheight / radius;

        app.sheet.Point j[] = new app.sheet.Point[3];
        // inner corners of the star; their extent gives the bounds
        app.sheet.Point[] innerPoints = new app.sheet.Point[5];

        switch (element.getVariant()) {
            case 1:
            case 4:
                for (int q = 0; q < 5; q++) {
                    double cx = leftwid + outerheight / 2;
                    double cy = topwid + radius / 2;
                    j[0] = new app.sheet.Point((int) (Math.cos(AngleMath.toRadians(q * 72 + 18)) * outerheight / 2.0 + cx),
                            (int) (-Math.sin(AngleMath.toRadians(q * 72 + 18)) * radius / 2.0 + cy));
                    j[1] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(q * 72 + 54)) * innersize / 2.0),
                            (int) (-Math.sin(AngleMath.toRadians(q * 72 + 54)) * outerwidth / 2.0 + cy));
                    j[2] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians((q + 1) * 72 + 18)) * outerheight / 2.0),
                            (int) (cy + -Math.sin(AngleMath.toRadians((q + 1) * 72 + 18)) * radius / 2.0));
                    innerPoints[q] = j[1];
                }

                break;
            case 2:
            case 3:
                for (int q = 0; q < 5; q++) {
                    double base = topwid + radius;
                    double half = radius / 2;
                    double cx = outerheight / 2 + leftwid;
                    j[0] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(q * 72 + 18)) * outerheight / 2.0),
                            (int) (base - (-Math.sin(AngleMath.toRadians(q * 72 + 18)) * radius / 2.0 + half)));
                    j[1] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians(q * 72 + 54)) * innersize / 2.0),
                            (int) (base - (-Math.sin(AngleMath.toRadians(q * 72 + 54)) * outerwidth / 2.0 + half)));
                    j[2] = new app.sheet.Point((int) (cx + Math.cos(AngleMath.toRadians((q + 1) * 72 + 18)) * outerheight / 2.0),
                            (int) (base - (half + -Math.sin(AngleMath.toRadians((q + 1) * 72 + 18)) * radius / 2.0)));
                    innerPoints[q] = j[1];
                }
        }
        // Takes the min and max over the inner corners only, so the box is the inner pentagon's
        // extent, well inside the tips.
        float ymin, ymax;
        float xmin, xmax;
        xmin = innerPoints[0].getXCoord();
        ymin = innerPoints[0].getYCoord();
        xmax = innerPoints[0].getXCoord();
        ymax = innerPoints[0].getYCoord();
        for (int w = 1; w < 5; w++) {
            if (innerPoints[w].getXCoord() < xmin) {
                xmin = innerPoints[w].getXCoord();
            }

            if (innerPoints[w].getYCoord() < ymin) {
                ymin = innerPoints[w].getYCoord();
            }

            if (innerPoints[w].getXCoord() > xmax) {
                xmax = innerPoints[w].getXCoord();
            }

            if (innerPoints[w].getYCoord() > ymax) {
                ymax = innerPoints[w].getYCoord();
            }
        }
        r.setX(xmin);
        r.setY(ymin);
        r.setWidth(xmax - xmin);
        r.setHeight(ymax - ymin);
        return r;
    }
}
