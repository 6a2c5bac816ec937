/*
 * Builds an 11-point outline from the element's own initial position and size, and ignores the
 * bounds argument. For variants 1 and 4 a full-width band of depth es narrows to a stem es1 wide.
 * The stem ends in a downward arrowhead 2*es2 wide and es3 deep. Variants 2 and 3 mirror this
 * vertically, with the band at the bottom and the head at the top.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

class TrapezoidShape extends DrawnShape {

  
  TrapezoidShape(RenderContext canvas, float x, float y, ShapeModel el)
      throws Exception {
    super(canvas, x, y, el);
  }

  /*
   * create path representing the shape outline, oriented by the element
   * 
   */
  @Override
  ShapePath createPath(Rect bounds) {
    final float ax = initialLeft;
    final float ay = initialTop;
    float  wd = element.getRect().getWidth();  
    float  hd = element.getRect().getHeight();
    float mx = Math.min(wd, hd);
    float es, es1, es2, es3;
    // The adjust values are used only when more than three exist. Each is divided by 100000. The
    // first three scale the smaller side and the fourth scales the height. With wd=200 and hd=100,
    // mx is 100, and the defaults give es1=es2=es3=25 and es=66.019.
    if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 3) {
      es1 = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0f * mx;
      es2 = NumberConverter.toFloat(element.getAdjustValues().items.get(1)) * mx / 100000.0f;
      es3 = mx * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000.0f;
      es = NumberConverter.toFloat(element.getAdjustValues().items.get(3)) * hd / 100000.0f;
    } else {
      es1 = mx * 0.25f;
      es2 = mx * 0.25f;
      es3 = mx * 0.25f;      
      es = hd * 0.66019f;
    }
        
    // For the default example, y=75, x=75 and halfOfPinch=87.5. The stem spans 87.5..112.5 and the
    // head spans 75..125, with the tip at (100,100).
    float y = hd - es3; //depth of top/bottom
    float x = (wd / 2) - es2; //left/right inset for offsetting top/bottom
    float halfOfPinch = (wd / 2) - es1/2;
    
    Point[] points = new Point[11];
    
    ShapePath path = new ShapePath();
    
    switch (element.getVariant()) {
      case 1:
      case 4:
        points[0] = new Point(ax, ay);
        points[1] = new Point(ax, es + ay);
        points[2] = new Point(ax + halfOfPinch, es + ay);
        points[3] = new Point(ax + halfOfPinch, y + ay);
        points[4] = new Point(ax + x, y + ay);
        points[5] = new Point(ax + wd/2.0f, hd + ay); 
        points[6] = new Point(ax + wd - x, y +  ay);
        points[7] = new Point(ax + wd - halfOfPinch, y +  ay);
        points[8] = new Point(ax + wd - halfOfPinch, es + ay);  
        points[9] = new Point(ax + wd, es + ay);      
        points[10] = new Point(ax + wd, ay);     
        break;
      case 2:
      case 3:
        // The band now sits at the bottom, from hd-es to hd, and the arrowhead base sits es3 below
        // the top.
        points[0] = new Point(ax, ay + hd - es);
        points[1] = new Point(ax + halfOfPinch, ay + hd - es);
        points[2] = new Point(ax + halfOfPinch, ay + es3);
        points[3] = new Point(ax + x, ay + es3);
        points[4] = new Point(ax + wd/2.0f, ay); 
        points[5] = new Point(ax + wd - x, ay + es3);
        points[6] = new Point(ax + wd - halfOfPinch, ay + es3);
        points[7] = new Point(ax + wd - halfOfPinch, ay + hd - es);
        points[8] = new Point(ax + wd, ay + hd - es);  
        points[9] = new Point(ax + wd, ay + hd);      
        points[10] = new Point(ax, ay + hd); 
    
       break;
    }
    path.addPolygon(points);
    return path;
  }  
}
