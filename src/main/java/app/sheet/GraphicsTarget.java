/*
 * A contract with no state or code of its own, for the page surface the renderers draw on. Every
 * method that draws a line or outline takes a DrawingPen first, while every fill method takes a
 * Shape first. drawImage takes an ImageWriter instead, and drawString takes a String followed by a
 * PlotStyle and a Shape. restore accepts the Checkpoint type that save returns, so the two are
 * used as a pair around a stretch of drawing.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.ImageWriter;
import geom2.IntRect;
import geom2.AffineMatrix;
import geom2.PaintState;
import geom2.Path;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;

/**
 * The drawing calls of a page device in the units of its page: lines, shapes, paths, images and
 * text with pens (DrawingPen) and brushes (Shape), the transform and clip, and text measuring.
 * RenderContext adds the composite calls of the chart and shape painters.
 */
interface GraphicsTarget {
    /**
     * The Checkpoint handed out here is the value restore takes back.
     */
    Checkpoint save();

    DrawingSink getTextEngine();

    Rect getClipBounds();

    ImagePrintOptions getSettings();

    /**
     * The four measureString overloads differ in their third argument: a FloatPoint, a SizeF or an
     * int. The two-argument form also drops the PaintState.
     */
    SizeF measureString(String g,PlotStyle o,FloatPoint r,PaintState sp);

    SizeF measureString(String str, PlotStyle style, SizeF area, PaintState sp);

    SizeF measureString(String str, PlotStyle style, int samplingMode, PaintState sp);

    SizeF measureString(String str,PlotStyle style);

    float getDpiX();

    float getDpiY();

    int getPageUnit();

    int getStateMode();

    void addFileReference(Rect r, String path);

    /**
     * The only method here declared to throw a checked exception, so every caller must catch or
     * pass on Exception.
     */
    void dispose() throws Exception;

    void drawArc(DrawingPen res, Rect r, float startAngle, float sweep);

    /**
     * Besides the pen, this takes six loose floats, unlike the overload above, which takes a Rect
     * plus two angles.
     */
    void drawArc(DrawingPen tr, float y, float y1, float g, float y2, float g1, float y3);

    void drawCurve(DrawingPen canvas, FloatPoint[] ajPoints);

    void drawCurve(DrawingPen dc,FloatPoint[] ajPoints,float tension);

    void drawCurve(DrawingPen paint, FloatPoint[] ajPoints, int color, int paintpen, float mode);

    void drawEllipse(DrawingPen str4, float y, float y1, float g, float y2);

    void drawEllipse(DrawingPen y, IntRect pt);

    void drawEllipse(DrawingPen y, int x1, int y1, int x2, int y2);

    /**
     * Three forms: an IntRect with four floats and an int, two Rect values with an int, or four
     * floats alone.
     */
    void drawImage(ImageWriter pi,IntRect r1,float y,float y1,float y21,float y22,int g);

    void drawImage(ImageWriter pi,Rect src,Rect win,int mode);

    void drawImage(ImageWriter pi,float y,float y1,float height,float width);

    void drawLine(DrawingPen c,float x1,float y1,float x2,float y2);

    void drawLine(DrawingPen res,FloatPoint y,FloatPoint startAngle);

    void drawPath(DrawingPen dc, Path path);

    void drawPie(DrawingPen res,float str4,float y,float g,float y1,float r1,float y2);

    void drawPointPath(DrawingPen dc, FloatPoint[] ajPoints);

    void drawPolygon(DrawingPen res, FloatPoint[] y1);

    void drawRectangle(DrawingPen res, float y, float y1, float g, float y2);

    void drawRectangle(DrawingPen res,Rect y);

    /**
     * Seven overloads place text by a FloatPoint, a Rect, an IntRect or two floats. The IntRect
     * form exists only with a trailing PaintState.
     */
    void drawString(String str1, PlotStyle str2, Shape str3, FloatPoint y);

    void drawString(String str1, PlotStyle str2, Shape str3, Rect r);

    void drawString(String str1, PlotStyle str2, Shape str3, float y,float y1);

    void drawString(String str1, PlotStyle str2, Shape str3, float y,float y1,PaintState sp);

    void drawString(String str1,PlotStyle giname,Shape str2,FloatPoint f,PaintState sp);

    void drawString(String str1,PlotStyle giname,Shape str2,IntRect str3,PaintState sp);

    void drawString(String str1,PlotStyle giname,Shape str2,Rect r,PaintState sp);

    void fillEllipse(Shape r,IntRect pt);

    void fillEllipse(Shape r,Rect h);

    void fillEllipse(Shape r,float y,float g,float h,float r1);

    void fillPath(Shape r,Path path);

    void fillPie(Shape res,float str4,float y,float g,float y1,float r1,float y2);

    void fillPolygon(Shape r,FloatPoint[] g);

    void fillRectangle(Shape str3, float y,float y1,float g,float h1);

    void fillRectangle(Shape y, Rect h);

    void resetTransform();

    /**
     * Takes the Checkpoint that save returned.
     */
    void restore(Checkpoint oldClip);

    /**
     * One float here, whereas scaleTransform below takes two.
     */
    void scaleBy(float g);

    void scaleTransform(float g, float y);


    void setFeature(int y, boolean sel);

    void setHint(int target, boolean val);

    void setQualityMode(int y);

    /**
     * The second overload adds an int mode to the same AffineMatrix argument.
     */
    void transform(AffineMatrix xa);

    void transform(AffineMatrix xa,int mode);

    void translateTransform(float y, float y1);
}
