/*
 * Builds a 32-point star path inside a rectangle. Each of 32 equal sectors adds two lines, outer
 * to inner to outer, between points on the bounding ellipse and points on a smaller inner ellipse.
 * The inner ellipse is the outer one scaled by a factor taken from the first adjust item, which
 * sets how deep the points are cut.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;

class Star32Shape extends ShapeRenderer5 {
    Star32Shape(RenderContext rc, float left, float top, ShapeStyle2
                             element) {
        super(rc, left, top, element);
    }

    @Override
    ShapePath createPath2(Rect r) {
        float x = r.getLeft();
        float y = r.getTop();
        float w = r.getWidth();
        float h =  r.getHeight();

        float yRadius = h/2;
        // This is the default inner scale. With an adjust item the scale becomes 1 - width/10800,
        // so 5400 gives 0.5.
        float angle = 0.7708333f;
        if(shape.itemList.items.size() >0) {
            yRadius = h/2f;
            angle =  1f - NumberConverter.toFloat(((AdjustValue)shape.itemList.items.get(0)).getWidth()) / 10800f;
        }
        yRadius = yRadius*angle;
        // radius reduces to h * angle and xRadius to w * angle, so the inner ellipse keeps the
        // outer one's proportions; for example h 100 with angle 0.5 gives an inner half-height of
        // 25.
        float radius =  h - 2*(h/2-yRadius);
        float xRadius =  w*radius/h;
        
        final int sectorCount = 32;
        float adjacentMouse = 360f/sectorCount;
        float mouse = 180f/sectorCount;
        ShapePath ret = new ShapePath();

        
        
        Point[] p = new Point[3];	// outer point, inner point, outer point
        
        // Sector n spans n*11.25 to (n+1)*11.25 degrees, with its inner point at the half-way
        // angle. y subtracts the sine so angles run counterclockwise on screen, and each
        // coordinate is truncated to int. Neighbouring sectors share an outer point, so the 64
        // lines form one ring.
        for(int n = 0; n  < sectorCount;++n) {
        p[0] = new Point( (int) (x + w/2 + (w /2) * Math.cos(AngleMath.toRadians(n*adjacentMouse))), (int) (y + h/2 -(h /2) * Math.sin(AngleMath.toRadians(n*adjacentMouse))));
        p[2] = new Point( (int) (x + w/2 + (w /2) * Math.cos(AngleMath.toRadians((n+1)*adjacentMouse))), (int) (y + h/2 -(h /2) * Math.sin(AngleMath.toRadians((n+1)*adjacentMouse))));
        p[1] = new Point( (int) (x + w/2 + (xRadius /2) * Math.cos(AngleMath.toRadians(n*adjacentMouse + mouse))), (int) (y + h/2 -(radius/2) * Math.sin(AngleMath.toRadians(n*adjacentMouse + mouse))));
        ret.addLine(p[0], p[1]);
        ret.addLine(p[1], p[2]);
        }
        return ret;
    }

}
