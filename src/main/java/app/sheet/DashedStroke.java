/*
 * Draws text as a stack of stroked and filled copies, stepped toward an offset, and reports the
 * text's origin widened by the pen. configure must run first to set the colors, pen width and
 * offset. canHandle repeats layout, stroke and fill once per step, while canHandleWithBounds lays
 * the text out only once.
 */
package app.sheet;

import geom2.Path;
import geom2.ColorFill;
import geom2.IntPoint;
import geom2.PaintState;
import geom2.Shape;
import geom2.ShapeData;
import geom2.DrawingPen;

class DashedStroke implements ShapeValidator
{
  protected ArgbColor startTarget;
  protected ArgbColor endTarget;
  protected int    deltaX;
  protected int    deltaY;  
  protected int    lineWidth=2;
  protected Shape   arrowHead=null;
  protected boolean filled=true;
  
  public DashedStroke()
  {
  }
  
  @Override
  public boolean canHandle(RenderContext canvas, 
    ShapeData defaultView, 
    int dcount, int index, String str, 
    IntPoint viewport0, 
    PaintState applet)
  {
    // numero de pasos: el menor de los dos desplazamientos
    int dcount2 = Math.abs(deltaX);
    if (Math.abs(deltaX) != Math.abs(deltaY))
    {
      if (Math.abs(deltaX) > Math.abs(deltaY))
        dcount2 = Math.abs(deltaY);
      else if (Math.abs(deltaX) < Math.abs(deltaY))
        dcount2 = Math.abs(deltaX);
    } 
    else dcount2 = Math.abs(deltaX);
    
    // Each step i shifts the copy by -delta*i/steps using integer division, so the last copy stops
    // one step short of the full offset. For example, deltaX=4 and deltaY=-2 give 2 steps, at
    // shifts (0,0) and (-2,1). Zero steps draws nothing but still returns true.
    for (int i = 0; i < dcount2; i++)
    { Path zp = new Path();

      zp.layoutText(str, defaultView, 
        dcount, index,
        new IntPoint( 
        viewport0.getX() + ((-deltaX) * i / dcount2),
        viewport0.getY() + ((-deltaY) * i / dcount2)),
        applet);

      DrawingPen canvas0 = new DrawingPen(endTarget, lineWidth);
      canvas0.setLineEnd( 2);

      canvas.drawPath(canvas0, zp);

      // When filled, startTarget becomes a solid fill; otherwise arrowHead is used as the fill
      // shape.
      canvas.fillPath(filled?
        new ColorFill(startTarget):
        arrowHead, zp);
    }
    return true;
  }

  @Override
  public boolean canHandleWithBounds(RenderContext canvas, 
    ShapeData defaultView, 
    int dcount, int index, String str, 
    IntPoint viewport0, 
    PaintState applet,float[] x,float[] y)
  { 
    ShapePath zp = new ShapePath();
    zp.layoutText(str, defaultView, 
      dcount, index, viewport0,applet);
    
    x[0]=viewport0.getX();
    y[0]=viewport0.getY();

    if (!ScaleUtil.computeBoundsScale(canvas,zp, 
      x,y)) return false;
  
    float x1[]={0},
          y1[]={0};
    
    boolean transform=ScaleUtil.computeUnitScale(canvas,lineWidth,
                                  0,x1,y1);
    // The x component of the scaled pen width is added to both origin coordinates, and a failure
    // in either scale step returns false.
    float delta=x1[0];
  
    if (!transform) return false;
    
    x[0] = x[0] + delta;
    y[0] = y[0] + delta;

    return true;
  }
  
  public void configure(ArgbColor s,ArgbColor e,int pw,int dcount,int index)
  {
    startTarget=s;
    filled=true;
    endTarget=e;
    lineWidth=pw;  
    deltaX=dcount;
    deltaY=index;
  }

}
