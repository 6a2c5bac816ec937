/*
 * Draws a four-sided slanted outline inside a given rectangle. createPath2 builds the outline's
 * vertices from the rectangle's width and the superclass's originalLeft and originalTop.
 * drawWithClip narrows the rectangle on both sides before handing it to the superclass drawing.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class InsetShape extends ShapeRenderer5{

    /**
     * Fraction of the width used for both the slant and the clip inset; being static and
     * non-final, any change applies to every instance at once.
     */
    static float insetRatio=0.2f;

    InsetShape(RenderContext context,float w,float h,ShapeStyle2 e){
        super(context,w,h,e);
    }

    /**
     * Shrinks only horizontally, by the ratio on each side: width 100 at left 10 gives v = 20, so
     * the result starts at 30 with width 60 and the same top and height.
     */
    private Rect insetRect(Rect r){
        float v=insetRatio* r.getWidth();
        return new Rect(r.getLeft()+v,r.getTop(), r.getWidth()-v*2,r.getHeight());
    }

    @Override
    Path createPath2(Rect rect0){
        rect0.getLeft();
        rect0.getTop();
        float w=rect0.getWidth();
        rect0.getHeight();

        FloatPoint[] vertices = new FloatPoint[4];
        // With width 100 the inset is 20: types 1 and 3 run the top edge from left+20 to left+100
        // and the bottom edge from left to left+80, while types 2 and 4 mirror that slant.
        float inset=w*insetRatio;

        // shape types 1 and 3 slant one way, 2 and 4 the other
        switch (shape.getShapeType()){
            case 1:
            case 3:
                vertices[0] = new FloatPoint(originalLeft + inset, originalTop);
                vertices[1] = new FloatPoint(rect0.getWidth() + originalLeft, originalTop);
                vertices[2] = new FloatPoint(rect0.getWidth() - inset + originalLeft, rect0.getHeight() + originalTop);
                vertices[3] = new FloatPoint(originalLeft, rect0.getHeight() + originalTop);
                break;
            case 2:
            case 4:
                vertices[0] = new FloatPoint(originalLeft, originalTop);
                vertices[1] = new FloatPoint(rect0.getWidth() - inset + originalLeft, originalTop);
                vertices[2] = new FloatPoint(rect0.getWidth() + originalLeft, rect0.getHeight() + originalTop);
                vertices[3] = new FloatPoint(inset + originalLeft, rect0.getHeight() + originalTop);
                break;
        }

        Path origPath = new Path();
        origPath.setPoints(vertices);
        return origPath;
    }

    @Override
    void drawWithClip(Rect r)throws Exception{
        super.drawWithClip(insetRect(r));
    }
}
