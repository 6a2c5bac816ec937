/*
 * Draws a shape built from five curved pieces that share one bounding box. cornerPath works out
 * two sizes from the element's adjust values: a height sl and a half-width sw, both kept in
 * fields. It then builds the piece chosen by curve from arcs and quadratic curves. drawLabel
 * builds all five pieces over the element's box and fills each one when the cell format is not the
 * default. It then passes each piece with the stroke pen to clipPath when the sizing is not
 * hidden, and finally runs the base drawing. The constructor sets the angle from the vertical
 * flip.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;
import geom2.Path;

class CornerFrame extends DrawnShape
{
    /**
     * Overwritten by every cornerPath call from the element's adjust values, so all five pieces
     * built in one drawLabel share the same sl and sw.
     */
    private float sl = 0.0f;
    private float sw = 0.0f;
    
    public Path cornerPath(float xb, float yb, float wb, float hb, int curve)
    {
       Path p = new Path();
       if (element.getAdjustValues() != null && element.getAdjustValues().items.size() >0)
       {
           // Adjust values are in hundred-thousandths: a first value of 16667 on a 300-high
           // element gives sl of about 50. A missing second value gives sw half of the half-width,
           // a quarter of the width.
           sl = element.getHeight()*NumberConverter.toFloat(element.getAdjustValues().items.get(0))/100000f;
           sw = element.getAdjustValues().items.size() > 1
                   ? (element.getWidth()/2) * NumberConverter.toFloat(element.getAdjustValues().items.get(1)) / 100000f
                   : ((float)(element.getWidth()/2))*50000f/100000f;
       }
       else
       {
           // Without adjust values the same fractions apply: 16667 hundred-thousandths of the
           // height and half of the half-width.
           sl = ((float)(element.getHeight())*16667)/100000f;
           sw = ((float)(element.getWidth()/2))*50000f/100000f;
       }
       // h2 works out to sl, and w2 to the half-width minus sw. With a 400 by 300 box and default
       // values, sl is about 50 and sw is 100, so h1 is about 250 and w2 is 100.
       float h1 = hb - sl;
       float h2 = hb - h1;
       float w2 = wb/2-sw;
       // Arc widths and curve offsets scale with the width alone, at 5.55% and 2.77%: about 22.2
       // and 11.1 on a 400-wide box.
       float sCurveScale = wb*0.0555f;
       float topHeight = wb*0.0277f;
       // Piece 0 spans xb+w2 to xb+wb-w2 with arcs at both ends. Pieces 1 and 2 mirror each other
       // at the left and right outer edges. Piece 3 hangs from xb+w2 and the final branch mirrors
       // it from xb+wb-w2. Any curve value other than 0 to 3 builds that final piece.
       if (curve == 0)
       {
           float xoff = xb+w2;
           float yoff = yb+h1;
           p.arcTo(xoff, yoff, sCurveScale, h2/2, 180, 90);
           p.quadTo(xoff+topHeight, yoff, xb+wb-topHeight-w2, yoff);
           p.arcTo(xb+wb-sCurveScale-w2, yoff, sCurveScale, h2/2, -90, 90);
           p.close();
           p.quadTo(xb+wb-w2, yb+hb-3*h2/4, xb+wb-w2, yb+h2/4);
           p.arcTo(xb+wb-sCurveScale-w2, yb, sCurveScale, h2/2, 0, -90);
           p.quadTo(xb+wb-w2-topHeight, yb, xb+w2+topHeight, yb);
           p.arcTo(xb+w2, yb, sCurveScale, h2/2, 270, -90);
           p.quadTo(xb+w2, yb+h2/4, xb+w2, yb+hb-3*h2/4);
       }
       else
       if (curve == 1)
       {
           float yoff = yb+h1;
           p.quadTo(xb, yb+h2, xb+w2, yb+h2);
           p.quadTo(xb+w2, yb+h2, xb + w2, yb + hb - 3 * h2 / 4);
           p.arcTo(xb + w2, yoff, sCurveScale, h2/2, 180, -90);
           p.quadTo(xb + w2 + topHeight, yb + hb - h2/2, xb + w2 + 0.1f*wb, yb + hb - h2/2);
           p.arcTo(xb + w2 + wb*0.0722f, yoff+h2/2, sCurveScale, h2/2, 270, 180);
           p.quadTo(xb, yb + hb, xb + 0.125f*wb, yb + h2 + h1/2);
           p.quadTo(xb + 0.125f*wb, yb + h2 + h1/2, xb, yb + h2);
           p.endPath();
       }
       else
       if (curve == 2)
       {
           p.quadTo(xb+wb, yb+h2, xb + wb - w2, yb + h2);
           p.quadTo(xb + wb-w2, yb + h2, xb + wb-w2, yb + hb - 3 * h2 / 4);
           p.arcTo(xb + wb - sCurveScale-w2, yb + h1, sCurveScale, h2/2, 0, 90);
           p.arcTo(xb + wb-w2-wb*0.1277f, yb + h1+h2/2, sCurveScale, h2/2, 270, -180);
           p.quadTo(xb+wb, yb + hb, xb + 0.875f*wb, yb+h2+h1/2);
           p.quadTo(xb + 0.875f*wb, yb+h2+h1/2, xb+wb, yb + h2);
           p.endPath();
       }
       else
       if (curve == 3)
       {
           float xoff = xb+w2;
           float yoff = yb+h1;
           p.arcTo(xoff, yoff, sCurveScale, h2/2, 270, -180);
           p.arcTo(xoff+wb*0.0722f, yoff+h2/2, sCurveScale, h2/2, 270, 90);
           
           p.close();
           p.quadTo(xoff+wb*0.1277f, yb + hb - h2/4, xoff+wb*0.1277f, yoff); 
           p.quadTo(xoff+wb*0.1277f, yoff, xoff+topHeight, yoff);
       }
       else
       {
           float xoff = xb+wb-w2;
           float yoff = yb+h1;
           p.arcTo(xb+wb-sCurveScale-w2,yoff,sCurveScale,h2/2,270,180);
           p.arcTo(xoff-wb*0.1277f, yoff+h2/2, sCurveScale, h2/2, 270, -90);
           p.close();
           p.quadTo(xoff-wb*0.1277f, yb + hb - h2/4, xoff-wb*0.1277f, yoff);
           p.quadTo(xoff-wb*0.1277f, yoff, xoff-topHeight, yoff);
       }
       return p;
    }
    
    @Override
    void drawLabel() throws Exception
    {
        float x = element.getX();
        float y = element.getY();
        float cx = element.getWidth();
        float cy = element.getHeight();
        Rect r = new Rect(x,y,cx,cy);
        Path p = new Path();
        p.addRect(r);
        // The fill is resolved once against a plain rectangle over the full box and reused for all
        // five pieces.
        Shape fillpaint = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), p);
        DrawingPen strokepaint = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        Path cp = cornerPath(x,y,cx,cy, 0);
        final Path cp1 = cornerPath(x,y,cx,cy, 1);
        Path cp2 = cornerPath(x,y,cx,cy, 2);
        final Path cp3 = cornerPath(x,y,cx,cy, 3);
        Path cp4 = cornerPath(x,y,cx,cy, 4);
        
        // Every fill is issued before any stroke-pen call.
        if (!element.getCellFormat().isDefault())
        {
            canvas.drawFrame(fillpaint, cp);
            canvas.drawFrame(fillpaint, cp1);
            canvas.drawFrame(fillpaint, cp2);
            canvas.drawFrame(fillpaint, cp3);
            canvas.drawFrame(fillpaint, cp4);
        }
        if (!element.getSizing().isHidden())
        {
            canvas.clipPath(strokepaint, cp);
            canvas.clipPath(strokepaint, cp1);
            canvas.clipPath(strokepaint, cp2);
            canvas.clipPath(strokepaint, cp3);
            canvas.clipPath(strokepaint, cp4);
        }
        // Runs the base class drawing after the five pieces.
        super.drawLabel();
    }
    
    CornerFrame(RenderContext canvas, float width, float height, ShapeModel shape) throws Exception
    {
        super(canvas, width, height, shape);
        // An element that is not flipped vertically gets angle 180; a flipped one gets 0.
        if (!element.isFlipVertical())
            element.setAngle(180);
        else
            element.setAngle(0);
    }
    
    
}
