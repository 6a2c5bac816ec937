/*
 * Draws an off-page connector as a five-point pentagon. For variants 1 and 4 the point faces down,
 * and for variants 2 and 3 it faces up. Before clipped drawing, the rectangle passes through
 * adjustRect, so the parent gets only the rectangular body and not the tip.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

class OffpageConnectorRenderer extends ShapeRenderer5 {

  OffpageConnectorRenderer(RenderContext canvas, float x, float y, ShapeStyle2 el) {
    super(canvas, x, y, el);
  }
  
  /*
   * adjust the main shape rectangle, based on the shape's rotation, changing its 
   * size so that shape geometry is in correct place.
   * 
   */
  private Rect adjustRect(Rect b) {
    float x = b.getX();
    float y = b.getY();
    float w = b.getWidth();
    float h = b.getHeight();    
    
    // For variants 1 and 4 the body keeps the top edge. For variants 2 and 3 it moves down by a
    // fifth of the height, so with y=0 and h=100 the body spans 20..100, below the tip. Any other
    // variant keeps the original origin.
    switch (shape.variant) {
      case 1:
      case 4:
        x = b.getX();
        y = b.getY();
        break;
      case 2:
      case 3:
        y = b.getY() + b.getHeight()*0.2f;
    }
    // For every variant the body is 80% of the full height. This matches the 0.8 and 0.2
    // breakpoints in createPath2.
    float hh = h * 0.8f;
    return new Bounds(x, y, w, hh); 
  }

  
  @Override
  ShapePath createPath2(Rect b) {
    float x = b.getX();
    float y = b.getY();
    float w = b.getWidth();
    float h = b.getHeight();
    Point pts[] = new Point[5];  
    switch (shape.variant) {
      case 1:
      case 4:
        pts[0] = new Point(x, y);
        pts[1] = new Point(x + w, y);
        pts[2] = new Point(x + w, y + h*0.8f);
        pts[3] = new Point(x + w*0.5f, y + h);
        pts[4] = new Point(x, y + h*0.8f); 
        break;
      case 2:
      case 3:
        pts[0] = new Point(x, y + h*0.2f);
        pts[1] = new Point(x +  w*0.5f, y);
        pts[2] = new Point(x +  w, y + h*0.2f);
        pts[3] = new Point(x + w, y + h);
        pts[4] = new Point(x, y + h); 
        break;
    }
    ShapePath path = new ShapePath();
    path.addPolygon(pts);
    return path;
  }
    
  @Override
  void drawWithClip(Rect rect) throws Exception {
    // The parent receives the shrunk body rectangle instead of the full bounds.
    rect = adjustRect(rect);    
    super.drawWithClip(rect);
  }

}
