/*
 * Draws a shape from paths built by the element's pathShape, choosing the variant by mode.
 * createPath asks with mode 0, drawBackground with mode 1 to clip to the background path, and
 * drawShape with mode 2 to draw the frame. drawShape sets painting while it works and clears it on
 * both exits. It also restores the rule direction's degrees when the shape is transformed and
 * rotated.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Path;
import geom2.Rect;
import geom2.Shape;

class RangeSelectTool extends DrawnShape {
  
  
  RangeSelectTool(RenderContext cn, float refRow, float refCol, ShapeModel diagram) throws Exception{
    super(cn, refRow, refCol, diagram);
  }
  
  
  @Override
  Path createPath(Rect bounds){
    return selectRange(bounds, 0);
  }


  /**
   * Paints the frame path built for the given box.
   */
  @Override
  void drawShape(RenderContext cn, float x, float y, float width, float height) throws Exception{
    Rect box=new Rect(x, y, width, height);
    painting=true;
    // A null frame path means nothing to draw, and painting is cleared before returning so the
    // flag does not stay set.
    Path path=selectRange(box, 2);
    if(path==null){
      painting=false;
      return;
    }
    cn.getCanvasInfo();
    cn.setFlag(4, true);
    // The direction's degrees are read before preparePath so they can be put back afterwards.
    float rotateAngle=element.getCellFormat().getRule().getDirection().getDegrees();
    boolean rotated=needsRotationAdjust(element);
    
    element.preparePath(path);
    // Without a 3D format the frame is drawn with the fill resolved for the path; with one,
    // drawFallbackShape paints it.
    if(element.context.getFormat().threeDFormat==null){
      Shape fill=ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), path);
      cn.drawFrame(fill, path);
    }else{
      drawFallbackShape(cn, x, y, width, height);
    }
    
    if(transformed && rotated){
      element.getCellFormat().getRule().getDirection().setDegrees(rotateAngle);
    }
    
    cn.setClip(null);
    painting=false;
  }
  
  
  /**
   * Mode 1 builds the background path, mode 2 the frame path.
   */
  Path selectRange(Rect box, int paintMode){
    // Mode 0, or any value other than 1 and 2, passes false for both flags.
    Path paths=element.pathShape.buildPath(box, paintMode==1, paintMode==2);
    return paths;
  }
  
  @Override
  void drawBackground(RenderContext cn, float x, float y, float width, float height){
    final int PAINTMODE_BACKGROUND=1;
    
    Rect box=new Rect(x, y, width, height);
    Path path=selectRange(box, PAINTMODE_BACKGROUND);
    element.preparePath(path);
    
    cn.getCanvasInfo();
    cn.setFlag(4, true);
    DrawingPen canvas=ShapeTextRenderer2.createStrokeStyle(element.getSizing());
    cn.setFlag(4, true);
    cn.clipPath(canvas, path);
    cn.setClip(null);
    
  }
  
}
