/*
 * Drawing-surface contract used by the sheet renderers, extending GraphicsTarget with shape, text,
 * image, clip and transform calls. Callers in this document bracket each drawing step with
 * getCanvasInfo and setClip(null), treating the first as a save and the second as a restore. Most
 * members are abstract. The defaults only adapt arguments: they convert FloatPoint arrays or
 * IntRect bounds to the Point and Rect forms and delegate, or they return getState under other
 * names. Implementations therefore need to supply only the abstract methods.
 */
package app.sheet;

import app.sheet.GraphicsTarget;
import geom2.DrawingPen;
import geom2.ArgbBitmap;
import geom2.Bounds;
import geom2.ImageWriter;
import geom2.PaintState;
import geom2.PlotStyle;
import app.sheet.Point;
import geom2.Rect;
import geom2.IntRect;
import geom2.FloatPoint;
import geom2.Shape;
import geom2.SizeF;
import geom2.AffineMatrix;
import geom2.Path;

interface RenderContext extends GraphicsTarget {
   /**
    * This is the Rect form that the IntRect default further down converts into, so handling Rect
    * here covers both.
    */
   void drawShapeFill(DrawingPen canvas, Rect rect);

   void setClipLayer(AffineMatrix matrix, int layer);

   void drawStyledText(String text, PlotStyle style, Shape shape, Rect bounds, PaintState state);

   void drawRectangle(Bounds bounds);

   void drawRectOutline(Shape shape, Rect bounds);

   void drawTextAtPoint(String text, PlotStyle style, Shape shape, float x, float y);

   void drawPolygon(Rect rect);

   /**
    * This is the Rect form the IntRect default converts into; an implementation of this covers
    * both overloads.
    */
   void drawPathFill(Shape shape, Rect rect);

   void drawBitmapRegion(ImageWriter image, Rect source, Rect target, int mode);

   void drawLabelWithBox(String text, PlotStyle style, Shape shape, Point point, PaintState state);

   void drawLabel(String text, PlotStyle style, Shape shape, Rect bounds);

   /**
    * Each drawShapeBatch, drawSegment and drawShapeRun pair takes Point or FloatPoint forms. A
    * bare null for the points matches both overloads and will not compile without a cast.
    */
   void drawShapeBatch(DrawingPen canvas, Point[] points, int offset, int count, float width);

   void drawSegment(DrawingPen canvas, Point start, Point end);

   void drawSegment(DrawingPen canvas, FloatPoint start, FloatPoint end);

   void drawShapeBatch(DrawingPen canvas, FloatPoint[] points, int offset, int count, float width);

   void drawImageScaled(ImageWriter image, float x, float y, float width, float height);

   void drawShapeAt(DrawingPen canvas, Bounds bounds, float x, float y);

   void fillIntRect(DrawingPen canvas, int x, int y, int width, int height);

   void drawPointText(String text, PlotStyle style, Shape shape, Point point);

   void fillRect(DrawingPen canvas, Bounds bounds);

   void drawNamedRect(Bounds bounds, String name);

   /**
    * The IntRect overload further down does not route here but goes to drawString.
    */
   void drawPathText(String text, PlotStyle style, Shape shape, Rect rect, PaintState state);

   void drawCurve(DrawingPen canvas, float x1, float y1, float x2, float y2, float x3, float y3);

   void drawCurveFill(DrawingPen canvas, float x1, float y1, float x2, float y2, float x3, float y3);

   void drawShapeList(DrawingPen canvas, Point[] points);

   /**
    * getScale, getMeasurer and getMetrics all just return whatever this returns.
    */
   DrawingSink getState();

   void setAlpha(float alpha);

   void setScale(float scaleX, float scaleY);

   void setFlag(int flag, boolean enabled);

   void drawShapeRun(DrawingPen canvas, Point[] points);

   void setLayer(int layer);

   void setLayerVisible(int layer, boolean visible);

   void drawFrame(Shape shape, Path path);

   void reset();

   void drawOutlineBatch(DrawingPen canvas, Point[] points);

   /**
    * BoundsRenderer and SceneItemList discard the returned Checkpoint and rely on a later
    * setClip(null) instead of passing it back.
    */
   Checkpoint getCanvasInfo();

   Bounds getBounds();

   SizeF drawStyledLabel(String text, PlotStyle style, SizeF size, PaintState state);

   float getSpacing();

   void translate(float dx, float dy);

   float getAngle();

   int getDepth();

   int getCount();

   void drawTextAt(String text, PlotStyle style, Shape shape, float x, float y, PaintState state);

   ImagePrintOptions getFont();

   void fillRoundRect(DrawingPen canvas, float x, float y, float width, float height);

   void flush() throws Exception;

   ArgbBitmap getPaint() throws Exception;

   void drawArcBatch(Shape shape, float x1, float y1, float x2, float y2, float x3, float y3);

   void fillArea(DrawingPen canvas, float x, float y, float width, float height);

   void drawOval(Shape shape, float x, float y, float width, float height);

   void drawEllipse(DrawingPen canvas, float x, float y, float width, float height);

   /**
    * Callers in this document pass null here rather than the checkpoint from getCanvasInfo, so an
    * implementation has to accept null.
    */
   void setClip(Checkpoint state);

   void drawPolygonBatch(DrawingPen canvas, Point[] points, float width);

   SizeF measureText(String text, PlotStyle style, int maxWidth, PaintState state);

   void drawRoundRect(Shape shape, float x, float y, float width, float height);

   void setStroke(AffineMatrix matrix);

   void drawLines(Shape shape, Point[] points);

   SizeF drawTextWithBackground(String text, PlotStyle style, Point point, PaintState state);

   void clipPath(DrawingPen canvas, Path path);

   void drawImage(Shape shape, Rect bounds);

   SizeF loadFont(String text, PlotStyle style);

   void drawArc(ImageWriter image, Rect rect, float x, float y, float width, float height, int mode);

   /*
    * Names other callers use for the calls above: saveState and prepare save like getCanvasInfo;
    * restoreState, restoreClip, clipTo and complete restore like setClip.
    */
   Checkpoint saveState();

   Checkpoint prepare();

   void restoreState(Checkpoint state);

   void restoreClip(Checkpoint state);

   void clipTo(Checkpoint state);

   void complete(Checkpoint state);

   void setMode(int flag);

   void setMode(int flag, boolean enabled);

   void setRenderingHint(int flag, boolean enabled);

   void resetState();

   void rotate(float angle);

   void scale(float scaleX, float scaleY);

   float getDpi();

   void drawArcOnRect(DrawingPen canvas, Bounds bounds, float startAngle, float sweep);

   void fillBounds(Shape shape, Rect rect);

   void drawBounds(DrawingPen canvas, Rect rect);

   void drawRect(DrawingPen canvas, Rect rect);

   void drawRect(DrawingPen canvas, float x, float y, float width, float height);

   void fillOval(Shape shape, float x, float y, float width, float height);

   void setClipRect(Rect rect);

   void clipToRect(Rect rect);

   void clipRect(Rect rect);

   void setClipBounds(IntRect rect);

   void clipToBounds(IntRect rect);

   void fillArc(Shape shape, float x, float y, float width, float height, float startAngle, float sweep);

   void drawStyledString(String text, PlotStyle style, Shape shape, FloatPoint point, PaintState state);

   SizeF measureTextWrapped(String text, PlotStyle style, int maxWidth, PaintState state);

   void begin();

   /** Fills the path's area with the brush. */
   void renderShape(Shape brush, Path path);

   /** Multiplies the matrix into the current transform. */
   void applyTransform(AffineMatrix matrix);

   /** The current drawing quality (the mode setQualityMode set; 3 on a new surface). */
   int getQuality();

   /** Writes what was drawn to the renderer's target (the stream it was made with). */
   void render() throws Exception;


   /*
    * The font measuring side under the names the chart and text code read it by: all three are
    * the drawing state, whose measure gives a font's line height in pixels.
    */
   default DrawingSink getScale() {
      return getState();
   }

   default DrawingSink getMeasurer() {
      return getState();
   }

   default DrawingSink getMetrics() {
      return getState();
   }

   /** drawShapeRun for callers that hold the points as FloatPoints. */
   default void drawShapeRun(DrawingPen canvas, geom2.FloatPoint[] points) {
      // toPoints builds a new array of new Points, so the Point[] overload never sees or changes
      // the caller's FloatPoint objects.
      drawShapeRun(canvas, toPoints(points));
   }

   /** drawPolygonBatch for callers that hold the points as FloatPoints. */
   default void drawPolygonBatch(DrawingPen canvas, geom2.FloatPoint[] points, float width) {
      // Same conversion as drawShapeRun; width passes through unchanged.
      drawPolygonBatch(canvas, toPoints(points), width);
   }

   /** drawPathFill, drawShapeFill and drawPathText for callers that hold a frame's whole-pixel bounds. */
   default void drawPathFill(Shape shape, IntRect rect) {
      // Copies the IntRect's position and size into a new Rect and delegates. Java picks this
      // overload over the Rect one only when the argument's static type is IntRect.
      drawPathFill(shape, new Rect(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight()));
   }

   default void drawShapeFill(DrawingPen canvas, IntRect rect) {
      drawShapeFill(canvas, new Rect(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight()));
   }

   default void drawPathText(String text, PlotStyle style, Shape shape, IntRect rect, PaintState state) {
      // Unlike the two IntRect defaults above, this passes the IntRect straight to drawString from
      // GraphicsTarget instead of converting it and calling the Rect form of drawPathText.
      drawString(text, style, shape, rect, state);
   }

   private static Point[] toPoints(geom2.FloatPoint[] points) {
      Point[] result = new Point[points.length];
      for (int i = 0; i < points.length; i++) {
         // A null entry stays null at the same index, and the result always has the input's
         // length. A null array throws NullPointerException at points.length.
         result[i] = points[i] == null ? null : new Point(points[i].getXCoord(), points[i].getYCoord());
      }
      return result;
   }
}
