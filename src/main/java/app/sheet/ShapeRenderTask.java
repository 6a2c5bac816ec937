/*
 * Renders one shape in order: an image clipped to its rectangle when its state needs no
 * recalculation, then a crossed outline when its timer has no auto color, then the base content.
 * The clip is cleared afterward.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import geom2.DrawingPen;

class ShapeRenderTask extends ShapeRenderer5
{
  ShapeRenderTask(RenderContext zp,float w,float h,
                  ShapeStyle2 html)
  { super(zp,w,h,html); }

  @Override
  void drawShape() throws Exception
  { canvas.getCanvasInfo();
    
    canvas.setFlag(4,true);
    DrawingPen target=LabelUtil.
      toCanvas(shape.getTimer());  
    Rect rect=new Rect(left,top,
                       shape.getWidth(),
                       shape.getHeight());
    if (!shape.getStateMachine().needsRecalc())
    { Path zp=new Path();
      zp.addRect(rect);
      Shape clip=LabelUtil.buildShape(shape.getStateMachine(),
                                zp);

      canvas.drawImage(clip,rect);
    }
    // The outline uses the pen built from the timer, and the two segments join opposite edge
    // midpoints, forming a cross through the center.
    if (!shape.getTimer().isAutoColor())
    { FloatPoint[] vector=
        {new FloatPoint(rect.getLeft(),rect.getCenterY()),
         new FloatPoint(rect.getCenterX(),rect.getTop()),
         new FloatPoint(rect.getRight(),rect.getCenterY()),
         new FloatPoint(rect.getCenterX(),rect.getBottom())};

      canvas.drawRect(target,rect);
      canvas.drawSegment(target,vector[0],vector[2]);
      canvas.drawSegment(target,vector[1],vector[3]);
    }
    super.drawContent();
    canvas.setClip(null);
  }
  
  @Override
  void drawWithClip(Rect box) throws Exception
  { super.drawWithClip(ShapeUtil.normalize(box)); }
}
