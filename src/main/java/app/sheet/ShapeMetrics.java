/*
 * Holds a shape's anchor cell and its pixel position and size, either passed in directly or read
 * from a Shape.
 */
package app.sheet;

class ShapeMetrics {
  
  int row;
  
  int column;
  
  double x;
  
  double y;
  
  double height;
  
  double width;
  
  BaseRecord fillStyle;
  
  StyleRecord lineStyle;
  
  /** The Shape object this metadata came from. */
  Shape source;
  
  /**
   * Parameters come in the order row, x, column, y, width, height.
   */
  ShapeMetrics(int row, int x, int column, int y, int width, int height) {
    this.row=row;
    this.column=column;
    this.x=x;
    this.y=y;
    this.height=height;
    this.width=width;
  }
  
  ShapeMetrics(Shape shape) {
    source=shape;
    final int anchorType=shape.getAnchorType();
    
    // The shape is switched to anchor mode 1 for the reads and restored to its former mode
    // afterwards, so the caller sees no change.
    shape.setAnchorMode(1);
    row=shape.getUpperLeftRow();
    column=shape.getUpperLeftColumn();
    y=shape.getTopPixel();
    x=shape.getTop();
    height=shape.getWidth();
    width=shape.getHeight();
    
    shape.setAnchorMode(anchorType);
  }
  
  
}
