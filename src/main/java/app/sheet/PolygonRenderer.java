/*
 * Draws a four-sided figure whose top and bottom edges are shifted sideways by an offset, and
 * gives the rectangle that text is placed in. createPath and drawWithClip compute that offset by
 * the same formula from the element's size and first adjust value. As a result, the text inset
 * grows with the slant of the figure.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Bounds;
import app.sheet.Point;
import app.sheet.ShapePath;

/**
 * Only the path and text-area hooks of DrawnShape are overridden here.
 */
class PolygonRenderer extends DrawnShape {

        /**
         * Constructor
         */
        PolygonRenderer(RenderContext canvas, float xPos, float yPos,
                                                ShapeModel dia) throws Exception {
                super(canvas, xPos, yPos, dia);
        }

        /**
         * The offset is the adjust value, taken as a fraction of 100000, times the shorter side: a
         * 200 by 100 shape with value 25000 gives 25. With no adjust values it is 0.23958 of that
         * side, about 24 here. A zero or negative offset falls back to the plain rectangle.
         */
        @Override
        ShapePath createPath(Rect rc) {
                ShapePath path = new ShapePath();
                float offset;
                if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
                        offset = Math.min(rc.getWidth(), rc.getHeight()) *
                                NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000f;
                } else{
                        offset = Math.min(rc.getWidth(), rc.getHeight()) * 0.23958f;
                }
                if (offset <= 0f){
                        path.addRect(rc);
                } else{
                        Point[] pts = new Point[4];

                        // Points come from initialLeft and initialTop; rc supplies only the size. Modes 1
                        // and 3 shift the top edge right and the bottom edge left, and modes 2 and
                        // 4 the reverse.
                        switch(element.getVariant()){
                        case 1:
                                pts[0] = new Point(initialLeft + offset, initialTop);
                                pts[1] = new Point(rc.getWidth() + initialLeft, initialTop);
                                pts[2] = new Point(rc.getWidth() - offset + initialLeft,
                                                rc.getHeight() + initialTop);
                                pts[3] = new Point(initialLeft, rc.getHeight() + initialTop);
                                break;
                        case 2:
                                pts[0] = new Point(initialLeft, initialTop);
                                pts[1] = new Point(rc.getWidth() - offset + initialLeft,
                                                initialTop);
                                pts[2] = new Point(rc.getWidth() + initialLeft,
                                                rc.getHeight() + initialTop);
                                pts[3] = new Point(offset + initialLeft, rc.getHeight() + initialTop);
                                break;
                        case 3:
                                pts[0] = new Point(initialLeft + offset, initialTop);
                                pts[1] = new Point(rc.getWidth() + initialLeft, initialTop);
                                pts[2] = new Point(rc.getWidth() - offset + initialLeft,
                                                rc.getHeight() + initialTop);
                                pts[3] = new Point(initialLeft, rc.getHeight() + initialTop);
                                break;
                        case 4: 
                                pts[0] = new Point(initialLeft, initialTop);
                                pts[1] = new Point(rc.getWidth() - offset + initialLeft,
                                                initialTop);
                                pts[2] = new Point(rc.getWidth() + initialLeft,
                                                rc.getHeight() + initialTop);
                                pts[3] = new Point(offset + initialLeft, rc.getHeight() + initialTop);
                                break;
                        }

                        // The four edges run pts[0] to pts[3] and back to pts[0], so all four
                        // corners come from the variant switch above.
                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                        path.addLine(pts[2], pts[3]);
                        path.addLine(pts[3], pts[0]);
                }
                path.close();
                return path;
        }


        /**
         * Returns the text rectangle: an 8% margin of output on each side, plus an extra inset
         * from the slant, placed relative to the element's own box.
         */
        @Override
        Rect drawWithClip(Rect output) {

                Rect rc;
                float value;
                rc = new Bounds(left, top,
                                element.getRect().getWidth(),
                                element.getRect().getHeight());
                if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
                        value = Math.min(rc.getWidth(), rc.getHeight()) *
                                NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000f;
                } else
                        value = Math.min(rc.getWidth(), rc.getHeight()) * 0.23958f;
                // The margins are sized from output, while the position and size further down come
                // from rc.
                float limX = output.getWidth() * .08f;
                float limY = output.getHeight() * .08f;
                // With no slant, a new Bounds inset by the 8% margins of output alone is returned,
                // and output is left untouched.
                if (value <= 0f){
                        return new Bounds(output.getX() + limX,
                                        output.getY() + limY,
                                        output.getWidth() - limX * 2f,output.getHeight()
                                        - limY * 2f);
                }
                float startX = rc.getX() + limX;
                // Otherwise output itself is changed and returned. Example: rc at x 0 with width
                // 200, output width 200 and value 25 give limX 16, inset 10.5, x 26.5 and width
                // 200 - 2 * 26.5 = 147.
                float inset = value / 2f * 0.84000003f;
                output.setX(startX + inset);
                output.setY(rc.getY() + limY + inset);
                output.setWidth(rc.getWidth() - (limX + inset) * 2f);
                output.setHeight(rc.getHeight() - (limY + inset) * 2f);
                return output;
        }
}
