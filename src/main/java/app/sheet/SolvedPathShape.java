/*
 * Draws a shape whose outline comes from a fixed set of guide formulas. solveSegments reads the
 * first adjust value and builds the vertex, segment and path tables. ShapeFormulaSet then
 * evaluates those tables against the given bounds to give the outline paths. drawElement makes
 * bounds from the initial position and the element size, then resolves the fill for a plain
 * rectangle path. When the sizing is not empty, it clips each solved path with one stroke style.
 * Finally it draws the label and clears the clip.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

import geom2.DrawingPen;

class SolvedPathShape extends DrawnShape {

  SolvedPathShape(RenderContext canvas, float x, float y, ShapeModel el) 
      throws Exception {
    super(canvas, x, y, el);
  }

  /*
   * builds the outline paths from the shape's guide formulas
   */
  static ShapePath[] solveSegments(ShapeModel el, Rect bounds) {
    // 50000 is used only when there are no adjust values. When values exist, only the first is
    // read and the rest are ignored.
    long adj1 = 50000;
    if (el.getAdjustValues() != null && el.getAdjustValues().items.size() > 0) {
      adj1 = NumberConverter.toLong(el.getAdjustValues().items.get(0));
    }
    GeometryGuide[] adjustValueList = new GeometryGuide[] {
      new GeometryGuide("adj1", adj1),
    };
    
    ShapeVertex[] vertexList = new ShapeVertex[] {
      new ShapeVertex("x2", (byte) 0,
          -27273042329602L, 27273042316901L, 100000L,
          false),
      new ShapeVertex("x1", (byte) 2, -27273042329608L,
          -27273042329612L, 2L, false),
      new ShapeVertex("x3", (byte) 2, -27273042329610L,
          -27273042329612L, 2L, false),
      new ShapeVertex("y3", (byte) 0, -27273042329603L, 3L, 4L,
          false),
      new ShapeVertex("hd4", (byte) 0, -27273042329603L, 1L, 4L,
          true),
    };    
    
    PathSegment[] segmentList = new PathSegment[] { 
      new PathSegment(false, 27273042316901L, 
          -2147483647L, 2147483647L, 
          Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 
          -27273042329612L, -27273042329607L)
    };

    ShapePath[] segmentPointArray = new ShapePath[] {
      new ShapePath(new byte[] { 1, 5, 5 },
          new long[] { 
          -27273042329608L, -27273042329609L, 
          -27273042329613L, -27273042329609L, 
          -27273042329612L, -27273042329616L,
          -27273042329612L, -27273042329607L,
          -27273042329612L, -27273042329615L,
          -27273042329614L, -27273042329611L,
          -27273042329610L, -27273042329611L }, 0, 0,
          (byte) 0, true, true) };
    
    ShapeFormulaSet fs = new ShapeFormulaSet(
        adjustValueList,
        vertexList,
        null, 
        segmentList,
        segmentPointArray,
        new LongPair(-27273042329608L, -27273042329609L),
        new LongPair(-27273042329610L, -27273042329611L)
        );
    
    fs.setSource(0);
    ShapePath[] list = 
        fs.buildPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    return list;
  }

  
  @Override
  void drawElement() throws Exception {
    final float  ax = initialLeft;
    final float  ay = initialTop;
    float  wd = element.getRect().getWidth();    
    float  hd = element.getRect().getHeight();  
    Rect b = new Bounds(ax, ay, wd, hd);
    ShapePath[] pathList = solveSegments(element, b);
    int  count = pathList.length;
    // If solving gives no paths, nothing is drawn for this element, not even the label.
    if (count > 0) {     
      canvas.getCanvasInfo();
      canvas.setFlag(4, true);
      ShapePath innerp = new ShapePath();
      innerp.addRect(b);        
      ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), innerp);
      
      // The stroke style is built once and reused for every path in the loop.
      DrawingPen gfxCanvas = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
      for (int i=0; i < count; i++) {   
        // With empty sizing no path is clipped, but the label is still drawn and the clip is still
        // reset.
        if (element.getSizing().isEmpty() == false) {
          canvas.clipPath(gfxCanvas, pathList[i]);
        }
      }    
      super.drawLabel();
      // Resetting the clip after the label stops later drawing on the shared canvas from being
      // limited to this shape's paths.
      canvas.setClip(null);
    }    
  }
}
