/*
 * Records drawing calls as a tree of shape groups instead of painting pixels. Shape calls build a
 * FillShape from coordinates passed through the subclass's scaleValue, attach a copy() of the
 * current transform, a stroke made by PaintFactory from the pen and the X dpi, and a fill. Each
 * shape is then appended to currentGroup. save() opens a child group and pushes the graphics
 * state, and restore() pops both, so a restore with no matching save throws. Pens with a cap of
 * 255 go to a LineCapPainter instead, text measuring and clip bounds go to a DrawingSink that must
 * be set first, and getResult hands back the root group.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Bounds;
import geom2.ImageWriter;
import geom2.IntRect;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.Shape;
import app.sheet.ShapeSource;
import geom2.SizeF;
import gfx.EllipticArc;
import geom2.DrawingPen;
import docx.render.CubicBezier;
import docx.render.CurveSegment;
import gfx.FileReference;
import docx.render.FillResult;
import docx.render.FillShape;
import gfx.PaintFactory;
import docx.render.PathData;
import docx.render.Subpath;
import java.util.Stack;
import app.sheet.Checkpoint;
import geom2.AffineMatrix;
import geom2.Path;
import app.sheet.ReadSource;
import app.sheet.StringUtil;

/**
 * Subclasses supply unit conversion (scaleValue), text and image output and clipping; the shape
 * recording, transform and state handling below is shared.
 */
abstract class AbstractRenderer implements RenderContext
{
	/**
	 * Transform taken from the fresh graphics state in the constructor; resetTransform puts a copy
	 * of it back.
	 */
	private AffineMatrix pendingClip;

	protected int pageWidth;
	protected int pageHeight;

	/**
	 * Divisor for the root group's scale in initGraphics: the root is scaled by 1/unitScale on
	 * both axes, so 1 gives factor 1 and 20 would give 0.05.
	 */
	protected int unitScale=1;

	/**
	 * Page unit code; setPageUnit accepts only 1, 2 or 3, and the constructor starts at 2.
	 */
	protected int pageUnit;

    protected float zoomLevel;

	/**
	 * These 96 defaults are replaced in the constructor by the screen dpi from UnitConverter, with
	 * dpiY set equal to dpiX.
	 */
	protected float dpiX=96.0f;
    protected float dpiY=96.0f;

	protected ReadSource pageMetrics;

	protected Drawable2 listener;


	protected int precision;

	protected RenderGraphicsState currentState;

    protected ImagePrintOptions settings;

	protected int mode;
	/**
	 * Saved RenderGraphicsState objects, pushed by save() and popped by restore() in step with
	 * stateStack.
	 */
	protected Stack clipStack;

	/**
	 * Null until setTextEngine is called; every measureString overload, getClipBounds and dispose
	 * call through it.
	 */
	protected DrawingSink textEngine=null;

	protected RenderLimits styleSource;

	protected FontFallbackMapper imageSource;

	/**
	 * Draws lines, arcs, paths and curves whose pen has a start or end cap of 255.
	 */
	protected LineCapPainter shapePainter=new LineCapRenderer();

	/**
	 * rootGroup is created once in initGraphics and returned by getResult; currentGroup receives
	 * new shapes, moves down a level on save() and back up on restore().
	 */
	protected FillResult rootGroup;
	protected FillResult currentGroup;
	/**
	 * Parent groups pushed by save(), so restore() can make the enclosing group current again.
	 */
	protected Stack stateStack;

    AbstractRenderer()
    {
		
    }



	public AbstractRenderer(int pageWidth, int pageHeight, 
        RenderLimits m, ImagePrintOptions s, 
        ReadSource pageMetrics, Drawable2 dialogs, FontFallbackMapper sampling)
	{
        // A null options argument is replaced by a default ImagePrintOptions, so this constructor
        // never leaves settings null.
        if(s==null) {
            s=new ImagePrintOptions();
        }
        
		this.settings=s;

		this.pageWidth=pageWidth;
		this.pageHeight=pageHeight;

		styleSource=m;

		this.pageMetrics=pageMetrics;
		this.listener=dialogs;
		this.imageSource=sampling;

		currentState=new RenderGraphicsState();
		// Taken before any transform call, so resetTransform returns to this starting transform.
		pendingClip=currentState.getPath().copy();
		// Quality and hint modes are set on the first state before any save(), so every state copy
		// made later starts with them.
		setQualityMode(3);

		setHintMode(0);

		pageUnit=2;

		zoomLevel=1.0f;


		precision=4;
		mode=0;

		//clipStack holds the saved render states
		clipStack=new Stack();

		
		// The screen dpi overrides the 96 defaults, and both axes use the same value.
		this.dpiX=UnitConverter.getScreenDpi();

		this.dpiY=this.dpiX;


		// Builds the group tree; unitScale is already 1 from its field initializer when this runs.
		initGraphics();


		// The listener is attached last, after the state, stacks and groups exist.
		if(listener!=null)
		{
			listener.attach(this);
		}
	}
	/**
	 * Converts a coordinate from caller units into recorded units; every shape coordinate and
	 * translation offset goes through one of these two overloads.
	 */
	abstract float scaleValue(float v);
	
	/**
	 * Same conversion at a given dpi; translateTransform uses it with the X dpi for x and the Y
	 * dpi for y.
	 */
	abstract float scaleValue(float v,float dpi);

	/**
	 * Every fill given to a recorded shape passes through here, so the shape holds r.copy()
	 * instead of the caller's object.
	 */
	protected Shape copyColor(Shape r)
	{
		Shape nr=r.copy();
		return nr;
	}

	/**
	 * Records a rectangle at (g,h) with width y and height y2, all scaled; either pen or fill may
	 * be null to get an outline only or a fill only.
	 */
	private void drawRectShape(DrawingPen canvas, Shape r, float g, float h, float y, float y2)
	{
		Rect nr=new Rect(scaleValue(g),scaleValue(h),scaleValue(y),scaleValue(y2));
		
		FillShape f=FillShape.rectangle(nr);
		
		f.setTransform(currentState.getPath().copy());

		if(canvas!=null)
		{
			f.setStroke(PaintFactory.create(canvas,getDpiX()));
		}

		if(r!=null)
		{
			f.setFill(copyColor(r));
		}

		currentGroup.add(f);
	}
	
	/**
	 * Takes the same arguments as drawRectShape but records the ellipse bounded by the scaled
	 * rectangle; drawEllipse and fillEllipse both use it.
	 */
	private void fillRectShape(DrawingPen canvas, Shape r, float g, float h, float y, float y2)
	{
		Rect nr=new Rect(scaleValue(g),scaleValue(h),scaleValue(y),scaleValue(y2));
		
		FillShape f= FillShape.ellipse(nr);
		
		f.setTransform(currentState.getPath().copy());

		if(canvas!=null)
		{
			f.setStroke(PaintFactory.create(canvas,getDpiX()));
		}

		if(r!=null)
		{
			f.setFill(copyColor(r));
		}

		currentGroup.add(f);
	}
	
	/**
	 * Records an open elliptical arc on the ellipse bounded by the scaled rectangle, from
	 * startAngle over sweep; the subpath begins at the arc's own start point and is not closed.
	 */
	private void drawEllipseShape(DrawingPen canvas, Shape r, float g, float h, float y, float y2, float startAngle, float sweep)
	{
		FillShape f=new FillShape();
		
		f.setTransform(currentState.getPath().copy());

		Subpath op=new Subpath();
		EllipticArc arc=new EllipticArc();
		
		arc.setLocation(new FloatPoint(scaleValue(g), scaleValue(h)));
		arc.setSize( new SizeF(scaleValue(y), scaleValue(y2)));

		arc.setStartAngle(startAngle);
		arc.setSweepAngle(sweep);
		
		op.setStart(arc.getStartPoint());
		op.add(arc);
		
		f.add(op);

		if(canvas!=null)
		{
			f.setStroke(PaintFactory.create(canvas,getDpiX()));
		}

		if(r!=null)
		{
			f.setFill(copyColor(r));
		}

		currentGroup.add(f);
	}
	
	/**
	 * Records a pie slice: a line from the ellipse centre to the arc's start point, then the arc,
	 * then the subpath is closed back to the centre.
	 */
	private void drawArcShape(DrawingPen canvas, Shape r, float g, float h, float y, float y2, float startAngle, float sweep)
	{
		FillShape f=new FillShape();
		
		f.setTransform(currentState.getPath().copy());

		Subpath op=new Subpath();
		EllipticArc arc=new EllipticArc();

		arc.setLocation(new FloatPoint(scaleValue(g), scaleValue(h)));
		arc.setSize(new SizeF(scaleValue(y), scaleValue(y2)));
		arc.setStartAngle(startAngle);
		arc.setSweepAngle(sweep);

		// Centre from scaled values: for g=10 and y=40 after scaling, cx is 10+40/2=30.
		float cx=scaleValue(g)+scaleValue(y)/2;
		float cy=scaleValue(h)+scaleValue(y2)/2;
		FloatPoint s=arc.getStartPoint();
		op.setStart(new FloatPoint(cx,cy));
		op.add(new PathData(new float[]{cx,cy,s.getX(),s.getY()}));
		op.add(arc);
		op.setClosed(true);
		
		f.add(op);

		if(canvas!=null)
		{
			f.setStroke(PaintFactory.create(canvas,getDpiX()));
		}

		if(r!=null)
		{
			f.setFill(copyColor(r));
		}


		currentGroup.add(f);
	}
	
	private void drawLineShape(DrawingPen canvas,float x1,float y1,float x2,float y2)
	{
		FillShape f=FillShape.line(
				new FloatPoint(scaleValue(x1),scaleValue(y1)),
				new FloatPoint(scaleValue(x2),scaleValue(y2)));
		
		f.setTransform(currentState.getPath().copy());

		// Lines get only a stroke, never a fill.
		f.setStroke(PaintFactory.create(canvas,getDpiX()));

		currentGroup.add(f);
	}
	
	private void drawPolylineShape(DrawingPen canvas, Shape r, float[] y, int g)
	{
		// Fewer than two values is not even one point, so nothing is recorded.
		if(y==null || y.length<2)
		{
			return;
		}
		
		// Scales the array in place; both callers pass a freshly built array, so their inputs are
		// untouched.
		for(int h=0;h<y.length;h++)
		{
			y[h]=scaleValue(y[h]);
		}

		FillShape t=new FillShape();
		
		t.setTransform(currentState.getPath().copy());

		if(canvas!=null)
		{
			t.setStroke(PaintFactory.create(canvas,getDpiX()));
		}
		
		// The fill mode is stored only together with a fill; outline-only polygons keep whatever
		// mode FillShape holds.
		if(r!=null)
		{
			t.setFill(copyColor(r));
			t.setFillMode(g);
		}


		Subpath op=new Subpath();

		// The first pair is both the subpath start and the first entry of the PathData, and the
		// subpath is marked closed back to it.
		op.setStart(new FloatPoint(y[0],y[1]));
		op.setClosed(true);
		
		op.add(new PathData(y));

		t.add(op);
		

		currentGroup.add(t);
	}
	
	//caps of type 255 are drawn by the shape painter
	private boolean needsEffect(DrawingPen paint)
	{
		// One custom end is enough; the other end keeps its ordinary cap in buildEffectState.
		return (paint.getStartCap()==255 || paint.getEndCap()==255);
	}
	
	/**
	 * Splits a pen into a plain pen plus custom caps: each end with cap 255 has its custom cap
	 * stored in the holder and its cap set to 0; the setters act on paint.copy(), never on paint.
	 */
	private StyleHolder buildEffectState(DrawingPen paint)
	{
		StyleHolder sp=new StyleHolder();
		DrawingPen pen=paint.copy();
		
		
		if(paint.getStartCap()==255)
		{
			sp.setStartCap(paint.getCustomStartCap());
			pen.setStartCap(0);
			
		}
		if(paint.getEndCap()==255)
		{
			sp.setEndCap(paint.getCustomEndCap());
			pen.setEndCap(0);
			
		}
		sp.setPen(pen);
		
		return sp;
	}

	@Override
	public ImagePrintOptions getSettings()
	{
		return settings;
	}

	@Override
	public int getPageUnit()
	{
		return pageUnit;
	}

	@Override
	public float getDpiY()
	{
		return dpiY;
	}

	@Override
	public float getDpiX()
	{
		return dpiX;
	}

	@Override
	public SizeF measureString(String str, PlotStyle style, int samplingMode, PaintState sp)
	{
		
			// Needs textEngine to have been set.
			return textEngine.addShapeByType(str,style, samplingMode, sp);
	
	}

	@Override
	public SizeF measureString(String str,PlotStyle style)
	{
		
			return textEngine.addTextBox(str,style);
	
	}

	@Override
	public SizeF measureString(String str, PlotStyle style, SizeF area, PaintState sp)
	{
		return textEngine.addTextShape(str,style,area,sp);
	}

	/**
	 * The root carries the 1/unitScale scale and currentGroup starts as its only child, so every
	 * shape recorded later sits under that scale.
	 */
	private void initGraphics()
	{
		stateStack=new Stack();

		rootGroup=new FillResult();

		AffineMatrix m=new AffineMatrix();

		m.scale((float)(1d/unitScale),(float)(1d/unitScale));

		rootGroup.setTransform(m);

		currentGroup=new FillResult();

		rootGroup.add(currentGroup);
	}

	protected abstract void drawText(String text, PlotStyle style, Shape bounds, float x, float y, float width, float h, PaintState state);


	protected abstract void drawImageAt(float x,float y,float width,float h,ImageWriter pi);

	/**
	 * Turns a padded flat x,y array into a chain of cubic Béziers. The first pair is the neighbour
	 * before the first drawn point and the last pair the neighbour after the last one, so the
	 * curve runs from pair 1 to the second-to-last pair. The tangent at each point is next
	 * neighbour minus previous neighbour, scaled by tension/3.
	 */
	protected void drawSpline(DrawingPen paint,float[] ajPoints,float tension,boolean closed)
	{
		FillShape spline=new FillShape();
		spline.setTransform(currentState.getPath().copy());

		if(paint!=null)
		{
			spline.setStroke(PaintFactory.create(paint,getDpiX()));
		}

		currentGroup.add(spline);

		Subpath p=new Subpath();

		p.setClosed(closed);

		p.setStart(new FloatPoint(scaleValue(ajPoints[2]),scaleValue(ajPoints[3])));

		spline.add(p);


		CurveSegment sp=new CurveSegment();
		p.add(sp);

		//end point of the previous curve
		float x=ajPoints[2];
		float y=ajPoints[3];

		// With the default tension 0.5, c is 1/6: for neighbours (0,0) and (12,6) around start
		// (4,2), the first control point is (4+2, 2+1) = (6,3).
		float c=tension/3;

		float dx=ajPoints[4]-ajPoints[0];
		float dy=ajPoints[5]-ajPoints[1];

		//1st ctl point is the 1st point,plus delta/3
		float next1_x=ajPoints[2]+dx*c;
		float next1_y=ajPoints[3]+dy*c;

		//stopping 2 pts from end
		int stop=ajPoints.length-4;

		//start from indice 2,the 2nd point
		for(int i=2;i<stop;i+=2)
		{
			// Tangent at this segment's end point: the pair after it minus the pair before it.
			dx=ajPoints[i+4]-ajPoints[i];
			dy=ajPoints[i+5]-ajPoints[i+1];

			float end_x=ajPoints[i+2];
			float end_y=ajPoints[i+3];

			CubicBezier b=new CubicBezier();
			// Control points are computed in caller units and converted only when stored, like
			// start and end.
			b.setStart(new FloatPoint(scaleValue(x),scaleValue(y)));
			b.setControl1(new FloatPoint(scaleValue(next1_x),scaleValue(next1_y)));
			// The second control point backs off from the end point along that end tangent.
			b.setControl2(new FloatPoint(scaleValue(end_x-dx*c),scaleValue(end_y-dy*c)));
			b.setEnd(new FloatPoint(scaleValue(end_x),scaleValue(end_y)));

			sp.add(b);

			x=end_x;
			y=end_y;

			//control point in dir oppo from control point 2
			next1_x=end_x+dx*c;
			next1_y=end_y+dy*c;
		}
	}


	@Override
	public void drawCurve(DrawingPen canvas, FloatPoint[] ajPoints)
	{
		// 0.5 is the tension used when none is given.
		drawCurve(canvas,ajPoints,0.5f);
	}
	
	@Override
	public void drawPointPath(DrawingPen dc, FloatPoint[] ajPoints)
	{

		// The points become a Path so pens with custom caps take the same route as drawPath.
		Path path = new Path();
		path.addPoints(ajPoints);
		drawPath(dc,path);
	}

	@Override
	public void drawPath(DrawingPen dc, Path path)
	{
		// A custom cap at either end sends the whole path to the cap painter with the simplified
		// pen; otherwise the path is recorded as outline only.
		if(needsEffect(dc))
		{
			StyleHolder sp=buildEffectState(dc);
			
			shapePainter.drawCell(this, sp.getPen(), sp.getStartCap(), sp.getEndCap(),path);
		
		}
		else
		{
			drawPathShape(dc,null,path);
		}
	}
	
	private void drawPathShape(DrawingPen dc, Shape r, Path path)
	{
		// Conversion from Path to FillShape is done by GeometryPathBuilder, which is handed this
		// renderer.
		FillShape f = GeometryPathBuilder.buildPathFromShape(path,this);

		f.setTransform(currentState.getPath().copy());
		
		if(dc!=null)
		{
			f.setStroke(PaintFactory.create(dc,getDpiX()));
		}
		if(r!=null)
		{
			f.setFill(copyColor(r));
		}
		
		currentGroup.add(f);
	}

	@Override
	public void fillPath(Shape r,Path path)
	{
		drawPathShape(null,r,path);
	}
	
	@Override
	public void fillPolygon(Shape r,FloatPoint[] g)
	{
		
		// Fill mode 0 is used when none is given.
		fillPolygon(r,g,0);
	}
	
	//append a sequence of bezier curves, use cubic control points
	@Override
	public void drawCurve(DrawingPen dc,FloatPoint[] ajPoints,float tension)
	{
		
		// Draws all segments: starting at index 0 with length-1 segments, so 3 points give 2
		// Béziers.
		drawCurve(dc, ajPoints, 0, ajPoints.length-1,tension);
		
	}
	
	/**
	 * Copies points h through h+y into a flat array with one extra neighbour pair at each end, as
	 * drawSpline expects. Filling runs backwards from the last wanted point, and where the range
	 * touches an end of g that end point is repeated. Example: 3 points, h=0, y=2 gives a 10-float
	 * array holding g0,g0,g1,g2,g2.
	 */
	private void drawCurveFromPoints(DrawingPen dc,FloatPoint[] g,int h,int y,float tension,boolean closed)
	{
		float[] f=new float[(2*(y+1))+4];

		int offset=h+1;

		int i=f.length;

		offset+=y;

		//repeat the last point when the range reaches the end
		if(offset==g.length)
		{
			--offset;
			f[--i]=g[offset].getY();
			f[--i]=g[offset].getX();
		}

		//accept only positive indices
		while(i>0 && offset>=0)
		{
			f[--i]=g[offset].getY();
			f[--i]=g[offset].getX();
			--offset;
		}

		// Room left at the front means offset ran below 0, so g[0] is repeated as the leading
		// neighbour.
		if(i>0)
		{
			f[1]=g[0].getY();
			f[0]=g[0].getX();
		}

		
		drawSpline(dc,f,tension,closed);
	}

	@Override
	public void drawCurve(DrawingPen paint, FloatPoint[] ajPoints, int color, int paintpen, float mode)
	{
		if(needsEffect(paint))
		{
			StyleHolder sp=buildEffectState(paint);
			
			shapePainter.drawCellArray(this, sp.getPen(), sp.getStartCap(), sp.getEndCap(), ajPoints, color, paintpen, mode);
		
		}
		else
		{
			// color, paintpen and mode are passed on as first index, segment count and tension,
			// and the curve is left open.
			drawCurveFromPoints(paint,ajPoints, color, paintpen, mode, false);
		}
	}
	
	/**
	 * Clipping is left to the subclass; the mode is passed through unchanged.
	 */
	protected abstract void applyClip(ShapeSource clip,int mode);
	
	public void setClip(ShapeSource clip,int mode)
	{
		applyClip(clip,mode);
	}

	public void setClip(Rect r)
	{
		// Rectangles are wrapped in a ShapeSource and applied with mode 0.
		setClip(new ShapeSource(r),0);
	}

	public void setClip(IntRect r)
	{
		setClip(new ShapeSource(r),0);
	}
	
	@Override
	public void fillEllipse(Shape r,float y,float g,float h,float r1)
	{
		fillRectShape(null,r,y,g,h,r1);
	}

	@Override
	public void fillEllipse(Shape r,IntRect pt)
	{
		fillRectShape(null,r,pt.getX(),pt.getY(),pt.getWidth(),pt.getHeight());
	}

	@Override
	public void fillEllipse(Shape r,Rect h)
	{
		fillRectShape(null,r,h.getX(),h.getY(),h.getWidth(),h.getHeight());
	}
	
	public void scaleBy(float g,int matrixMode)
	{
		// Scales the current transform; matrixMode is handed on unchanged.
		currentState.getPath().scaleBy(g,matrixMode);
	}

	@Override
	public void scaleBy(float g)
	{
		scaleBy(g,0);
	}
	
	public abstract void drawImageRegion(ImageWriter image, IntRect r, int mode, int x, int y, int width, int h);

	@Override
	public void drawImage(ImageWriter pi,Rect src,Rect win,int mode)
	{
		// The source rectangle is cast to int, which truncates toward zero: 2.7 becomes 2 and -2.7
		// becomes -2.
		drawImage(pi,new IntRect((int)src.getX(), (int)src.getY(), (int)src.getWidth(), (int)src.getHeight()),win.getX(),win.getY(),win.getWidth(),win.getHeight(),mode);
	}

	@Override
	public void restore(Checkpoint oldClip)
	{
		// save() pushes onto both stacks together, so an empty one means restore ran more often
		// than save, and that throws.
		if(clipStack.size()==0 || stateStack.size()==0)
		{
			throw new IllegalStateException();
		}
		

		// Drawing returns to the parent group; the child group stays inside it with its contents,
		// ahead of anything drawn next.
		currentState=(RenderGraphicsState)(clipStack.pop());
		
		currentGroup=(FillResult)(stateStack.pop());
		
	}

	public void translateTransform(float g, float y,int matrixMode)
	{
		// Each offset is converted with the dpi of its own axis.
		currentState.getPath().translateWith(scaleValue(g,getDpiX()),scaleValue(y,getDpiY()),matrixMode);
	}

	@Override
	public void dispose() throws Exception
	{
		// Needs a text engine.
		disposeTextEngine();
	}

	@Override
	public void transform(AffineMatrix xa)
	{
		transform(xa,0);
	}

	@Override
	public void transform(AffineMatrix xa,int mode)
	{
		
		float[] m1 = xa.getElements();

		// Only the translation elements, indices 4 and 5, are unit-converted; the other four
		// elements are copied as given.
		AffineMatrix xa2=new AffineMatrix(m1[0],m1[1],m1[2],m1[3], scaleValue(m1[4]),scaleValue(m1[5]));
		
		currentState.getPath().applyMatrix(xa2,mode);
	}

	@Override
	public void resetTransform()
	{
		// Nothing changes when no starting transform was captured, as with the no-argument
		// constructor.
		AffineMatrix w=this.pendingClip;
		if(w!=null)
		{
			currentState.setPath(w.copy());
		}
	}

	@Override
	public Rect getClipBounds()
	{

		// Bounds come from the text engine, computed from the state's getTransform() value.
		return textEngine.getPathBounds(currentState.getTransform());
	}

	public AffineMatrix getTransform()
	{
		return currentState.getPath().copy();
	}


// text rendering methods

	@Override
	public SizeF measureString(String g,PlotStyle o,FloatPoint r,PaintState sp)
	{
		// The FloatPoint is turned into a Point from its getXCoord and getYCoord values.
		return textEngine.addShapeAtPoint(g,o,new Point(r.getXCoord(),r.getYCoord()),sp);
	}

	public void disposeTextEngine() throws Exception
	{
		textEngine.dispose();

	}

	@Override
	public DrawingSink getTextEngine()
	{
		return textEngine;
	}

	public void setTextEngine(DrawingSink textEngine)
	{
		this.textEngine=textEngine;
	}

	@Override
	public void addFileReference(Rect r, String path)
	{
		FillResult group=new FillResult();
		group.setTransform(currentState.getPath().copy());
		// The reference gets its own group carrying the current transform; the rectangle is scaled
		// and the path goes through StringUtil.replace from backslash to forward slash.
		group.add(new FileReference(new Rect(scaleValue(r.getX()),scaleValue(r.getY()),scaleValue(r.getWidth()),scaleValue(r.getHeight())),StringUtil.replace(path,"\\","/")));
		currentGroup.add(group);
	}

	@Override
	public void scaleTransform(float g, float y)
	{
		// Unlike translateTransform, the factors are not unit-converted.
		currentState.getPath().scale(g,y);
	}

	@Override
	public void setQualityMode(int y)
	{
		currentState.setMode(y);
	}

	public void setHintMode(int y)
	{
		currentState.setFlags(y);
	}


	@Override
	public Checkpoint save()
	{
		// The new group is added to the current one before becoming current, so its contents sit
		// at this point in draw order.
		FillResult newGroup=new FillResult();

		currentGroup.add(newGroup);
		stateStack.push(currentGroup);
		currentGroup=newGroup;
		
		RenderGraphicsState old=currentState;
		
		clipStack.push(old);
		
		// Later changes act on a copy() while the pushed state waits for restore(). The method
		// returns null, not a Checkpoint.
		currentState=old.copy();
		
		return null;
	}

	@Override
	public void translateTransform(float y, float y1)
	{
		translateTransform(y,y1,0);
	}

	@Override
	public void drawString(String str1, PlotStyle str2, Shape str3, float y,float y1,PaintState sp)
	{

		// Only a position is given, so width and height are passed as positive infinity.
		drawText(str1,str2,str3,y,y1,Float.POSITIVE_INFINITY,Float.POSITIVE_INFINITY,sp);

	}

	@Override
	public void drawString(String str1, PlotStyle str2, Shape str3, float y,float y1)
	{
		drawText(str1,str2,str3,y,y1,Float.POSITIVE_INFINITY,Float.POSITIVE_INFINITY,null);
	}

	@Override
	public int getStateMode()
	{
		return currentState.getMode();
	}

	public void setPageUnit(int y)
	{
		// Any unit other than 1, 2 or 3 throws and leaves pageUnit unchanged.
		if(y!=2 && y!=3 && y!=1)
		{
			throw new IllegalArgumentException("PageUnit must be Pixel Display or Point");
		}

		pageUnit=y;
	}

	@Override
	public void drawLine(DrawingPen res,FloatPoint y,FloatPoint startAngle)
	{
		drawLine(res,y.getX(),y.getY(),startAngle.getX(),startAngle.getY());
	}

	@Override
	public void fillRectangle(Shape y, Rect h)
	{
		// Fill-only rectangle: the pen is null.
		drawRectShape(null,y,h.getX(),h.getY(),h.getWidth(),h.getHeight());
	}

	@Override
	public void drawImage(ImageWriter pi,float y,float y1,float height,float width)
	{
		drawImageAt(y,y1,height,width,pi);
	}

	@Override
	public void drawString(String str1,PlotStyle giname,Shape str2,IntRect str3,PaintState sp)
	{
		// The integer rectangle is widened to a float Rect.
		drawString(str1,giname,str2,new Rect(str3.getX(),str3.getY(),str3.getWidth(),str3.getHeight()),sp);
	}

	@Override
	public void drawString(String str1, PlotStyle str2, Shape str3, FloatPoint y)
	{
		drawText(str1,str2,str3,y.getX(),y.getY(),Float.POSITIVE_INFINITY,Float.POSITIVE_INFINITY,null);
	}

	@Override
	public void drawString(String str1, PlotStyle str2, Shape str3, Rect r)
	{
		drawText(str1,str2,str3,r.getX(),r.getY(),r.getWidth(),r.getHeight(),null);
	}

	@Override
	public void drawArc(DrawingPen res, Rect r, float startAngle, float sweep)
	{
		drawArc(res,r.getX(),r.getY(),r.getWidth(),r.getHeight(),startAngle,sweep);
	}

	@Override
	public void setFeature(int y, boolean sel)
	{



	}

	public void fillPolygon(Shape res, FloatPoint[] y1, int mode)
	{
		// Null or empty point lists record nothing.
		if(y1==null || y1.length==0)
		{
			return;
		}

		// Flattened as x0,y0,x1,y1,...; three points give six floats.
		float[] pts=new float[2*y1.length];
		for(int i=0;i<y1.length;i++)
		{
			pts[2*i]=y1[i].getX();
			pts[(2*i)+1]=y1[i].getY();
		}
		drawPolylineShape(null,res,pts,mode);
	}

	@Override
	public void drawPolygon(DrawingPen res, FloatPoint[] y1)
	{
		if(y1==null || y1.length==0)
		{
			return;
		}

		float[] pts=new float[2*y1.length];
		for(int i=0;i<y1.length;i++)
		{
			pts[2*i]=y1[i].getX();
			pts[(2*i)+1]=y1[i].getY();
		}
		drawPolylineShape(res,null,pts,0);
	}

	@Override
	public void drawString(String str1,PlotStyle giname,Shape str2,FloatPoint f,PaintState sp)
	{
		drawText(str1,giname,str2,f.getX(),f.getY(),Float.POSITIVE_INFINITY,Float.POSITIVE_INFINITY,sp);
	}

	@Override
	public void drawString(String str1,PlotStyle giname,Shape str2,Rect r,PaintState sp)
	{
		drawText(str1,giname,str2,r.getX(),r.getY(),r.getWidth(),r.getHeight(),sp);
	}

	@Override
	public void drawPie(DrawingPen res,float str4,float y,float g,float y1,float r1,float y2)
	{
		// Outlined pie slice: pen set, no fill.
		drawArcShape(res,null,str4,y,g,y1,r1,y2);
	}

	@Override
	public void fillPie(Shape res,float str4,float y,float g,float y1,float r1,float y2)
	{
		// Filled pie slice: fill set, no pen.
		drawArcShape(null,res,str4,y,g,y1,r1,y2);
	}

	@Override
	public void setHint(int target, boolean val)
	{



	}

	public void drawImage(ImageWriter pi,int y,int y1,int height,int width)
	{
		drawImageAt(y,y1,height,width,pi);
	
	}

	@Override
	public void drawEllipse(DrawingPen y, IntRect pt)
	{
		fillRectShape(y,null,pt.getX(),pt.getY(),pt.getWidth(),pt.getHeight());
	}

	@Override
	public void drawEllipse(DrawingPen y, int x1, int y1, int x2, int y2)
	{
		fillRectShape(y,null,x1,y1,x2,y2);
	}

	@Override
	public void fillRectangle(Shape str3, float y,float y1,float g,float h1)
	{

		drawRectShape(null,str3,y,y1,g,h1);
	}

	@Override
	public void drawRectangle(DrawingPen res,Rect y)
	{
		drawRectShape(res,null,y.getX(),y.getY(),y.getWidth(),y.getHeight());
	}

	@Override
	public void drawRectangle(DrawingPen res, float y, float y1, float g, float y2)
	{
		drawRectShape(res,null,y,y1,g,y2);
	}

	@Override
	public void drawEllipse(DrawingPen str4, float y, float y1, float g, float y2)
	{
		fillRectShape(str4,null,y,y1,g,y2);
	}

	@Override
	public void drawArc(DrawingPen tr, float y, float y1, float g, float y2, float g1, float y3)
	{
		
		// Arcs with a custom cap go to the cap painter as a bounding box plus angles; others
		// become an open elliptical arc.
		if(needsEffect(tr))
		{
			StyleHolder sp=buildEffectState(tr);
			
			shapePainter.drawBox(this, sp.getPen(), sp.getStartCap(), sp.getEndCap(), y, y1, g, y2, g1, y3);
		
		}
		else
		{
			drawEllipseShape(tr,null,y,y1,g,y2,g1,y3);
		}
		
	}

	@Override
	public void drawLine(DrawingPen c,float x1,float y1,float x2,float y2)
	{
		
		if(needsEffect(c))
		{
			StyleHolder sp=buildEffectState(c);
			
			shapePainter.drawLine(this, sp.getPen(), sp.getStartCap(), sp.getEndCap(), x1, y1, x2, y2);
		
		}
		else
		{
			drawLineShape(c,x1,y1,x2,y2);
		}
	}

	@Override
	public void drawImage(ImageWriter pi,IntRect r1,float y,float y1,float y21,float y22,int g)
	{
		// The float destination values are cast to int, truncating toward zero.
		drawImageRegion(pi,r1,(int)y,(int)y1,(int)y21,(int)y22,g);
	}

	/*
	 * RenderContext's calls, each carried out by the drawing call above that takes the same
	 * arguments: a pen (DrawingPen) outlines, a brush (Shape) fills, Point is taken as FloatPoint.
	 */
	private static FloatPoint[] toFloatPoints(Point[] points)
	{
		// A null array throws NullPointerException at length; each point is converted by
		// toFloatPoint.
		FloatPoint[] out=new FloatPoint[points.length];
		for(int i=0;i<points.length;i++)
			out[i]=toFloatPoint(points[i]);
		return out;
	}

	private static FloatPoint toFloatPoint(Point p)
	{
		return new FloatPoint(p.getXCoord(),p.getYCoord());
	}

	public void drawShapeFill(DrawingPen canvas, Rect rect) { drawRectangle(canvas,rect); }

	public void setClipLayer(AffineMatrix matrix, int layer) { transform(matrix,layer); }

	public void drawStyledText(String text, PlotStyle style, Shape shape, Rect bounds, PaintState state) { drawString(text,style,shape,bounds,state); }

	public void drawRectOutline(Shape shape, Rect bounds) { fillRectangle(shape,bounds); }

	public void drawTextAtPoint(String text, PlotStyle style, Shape shape, float x, float y) { drawString(text,style,shape,x,y); }

	public void drawPathFill(Shape shape, Rect rect) { fillRectangle(shape,rect); }

	public void drawBitmapRegion(ImageWriter image, Rect source, Rect target, int mode) { drawImage(image,source,target,mode); }

	public void drawLabelWithBox(String text, PlotStyle style, Shape shape, Point point, PaintState state) { drawString(text,style,shape,toFloatPoint(point),state); }

	public void drawLabel(String text, PlotStyle style, Shape shape, Rect bounds) { drawString(text,style,shape,bounds); }

	public void drawShapeBatch(DrawingPen canvas, Point[] points, int offset, int count, float width) { drawCurve(canvas,toFloatPoints(points),offset,count,width); }

	public void drawSegment(DrawingPen canvas, Point start, Point end) { drawLine(canvas,toFloatPoint(start),toFloatPoint(end)); }

	public void drawSegment(DrawingPen canvas, FloatPoint start, FloatPoint end) { drawLine(canvas,start,end); }

	public void drawShapeBatch(DrawingPen canvas, FloatPoint[] points, int offset, int count, float width) { drawCurve(canvas,points,offset,count,width); }

	public void drawImageScaled(ImageWriter image, float x, float y, float width, float height) { drawImage(image,x,y,width,height); }

	/**
	 * Bounds is cast to Rect, so any other Bounds type throws ClassCastException.
	 */
	public void drawShapeAt(DrawingPen canvas, Bounds bounds, float x, float y) { drawArc(canvas,(Rect)bounds,x,y); }

	public void fillIntRect(DrawingPen canvas, int x, int y, int width, int height) { drawRectangle(canvas,(float)x,(float)y,(float)width,(float)height); }

	public void drawPointText(String text, PlotStyle style, Shape shape, Point point) { drawString(text,style,shape,toFloatPoint(point)); }

	public void fillRect(DrawingPen canvas, Bounds bounds) { drawRectangle(canvas,(Rect)bounds); }

	public void drawNamedRect(Bounds bounds, String name) { addFileReference(bounds,name); }

	public void drawPathText(String text, PlotStyle style, Shape shape, Rect rect, PaintState state) { drawString(text,style,shape,rect,state); }

	/**
	 * Records an outlined pie slice through drawPie, with the six values as rectangle and angles.
	 */
	public void drawCurve(DrawingPen canvas, float x1, float y1, float x2, float y2, float x3, float y3) { drawPie(canvas,x1,y1,x2,y2,x3,y3); }

	/**
	 * Records an arc through drawArc, so custom caps still reach the cap painter.
	 */
	public void drawCurveFill(DrawingPen canvas, float x1, float y1, float x2, float y2, float x3, float y3) { drawArc(canvas,x1,y1,x2,y2,x3,y3); }

	public void drawShapeList(DrawingPen canvas, Point[] points) { drawPointPath(canvas,toFloatPoints(points)); }

	public DrawingSink getState() { return getTextEngine(); }

	// Callers pass the negated text angle to turn the drawing back.
	public void setAlpha(float alpha) { rotate(alpha); }

	public void setScale(float scaleX, float scaleY) { scaleTransform(scaleX,scaleY); }

	public void setFlag(int flag, boolean enabled) { setHint(flag,enabled); }

	public void drawShapeRun(DrawingPen canvas, Point[] points) { drawCurve(canvas,toFloatPoints(points)); }

	public void setLayerVisible(int layer, boolean visible) { setFeature(layer,visible); }

	public void drawFrame(Shape shape, Path path) { fillPath(shape,path); }

	public void reset() { resetTransform(); }

	public void drawOutlineBatch(DrawingPen canvas, Point[] points) { drawPolygon(canvas,toFloatPoints(points)); }

	public Checkpoint getCanvasInfo() { return save(); }

	public SizeF drawStyledLabel(String text, PlotStyle style, SizeF size, PaintState state) { return measureString(text,style,size,state); }

	public void translate(float dx, float dy) { translateTransform(dx,dy); }

	public void drawTextAt(String text, PlotStyle style, Shape shape, float x, float y, PaintState state) { drawString(text,style,shape,x,y,state); }

	public ImagePrintOptions getFont() { return getSettings(); }

	public void fillRoundRect(DrawingPen canvas, float x, float y, float width, float height) { drawRectangle(canvas,x,y,width,height); }

	public void drawArcBatch(Shape shape, float x1, float y1, float x2, float y2, float x3, float y3) { fillPie(shape,x1,y1,x2,y2,x3,y3); }

	public void fillArea(DrawingPen canvas, float x, float y, float width, float height) { drawRectangle(canvas,x,y,width,height); }

	public void drawOval(Shape shape, float x, float y, float width, float height) { fillEllipse(shape,x,y,width,height); }

	/** A null state clears the clip (the chart layouts end their clipped drawing so). */
	public void setClip(Checkpoint state) { if (state == null) setClip((ShapeSource) null, 0); else restore(state); }

	public void drawPolygonBatch(DrawingPen canvas, Point[] points, float width) { drawCurve(canvas,toFloatPoints(points),width); }

	/**
	 * maxWidth goes to the int overload of measureString, which passes it to the text engine's
	 * addShapeByType.
	 */
	public SizeF measureText(String text, PlotStyle style, int maxWidth, PaintState state) { return measureString(text,style,maxWidth,state); }

	public void drawRoundRect(Shape shape, float x, float y, float width, float height) { fillRectangle(shape,x,y,width,height); }

	public void setStroke(AffineMatrix matrix) { transform(matrix); }

	public void drawLines(Shape shape, Point[] points) { fillPolygon(shape,toFloatPoints(points)); }

	public SizeF drawTextWithBackground(String text, PlotStyle style, Point point, PaintState state) { return measureString(text,style,toFloatPoint(point),state); }

	public void clipPath(DrawingPen canvas, Path path) { drawPath(canvas,path); }

	public void drawImage(Shape shape, Rect bounds) { fillRectangle(shape,bounds); }

	public SizeF loadFont(String text, PlotStyle style) { return measureString(text,style); }

	public Checkpoint saveState() { return save(); }

	public void begin() { save(); }

	public Checkpoint prepare() { return save(); }

	public void restoreState(Checkpoint state) { restore(state); }

	public void restoreClip(Checkpoint state) { restore(state); }

	public void clipTo(Checkpoint state) { restore(state); }

	public void complete(Checkpoint state) { restore(state); }

	/**
	 * This one-argument form always passes true.
	 */
	public void setMode(int flag) { setHint(flag,true); }

	public void setMode(int flag, boolean enabled) { setHint(flag,enabled); }

	public void setRenderingHint(int flag, boolean enabled) { setHint(flag,enabled); }

	public void resetState() { resetTransform(); }

	/**
	 * Builds a rotation matrix and applies it through transform() with mode 0.
	 */
	public void rotate(float angle)
	{
		AffineMatrix m=new AffineMatrix();
		m.rotate(angle);
		transform(m);
	}

	public void scale(float scaleX, float scaleY) { scaleTransform(scaleX,scaleY); }

	public float getDpi() { return getDpiX(); }

	public void drawArcOnRect(DrawingPen canvas, Bounds bounds, float startAngle, float sweep) { drawArc(canvas,(Rect)bounds,startAngle,sweep); }

	public void fillBounds(Shape shape, Rect rect) { fillRectangle(shape,rect); }

	public void drawBounds(DrawingPen canvas, Rect rect) { drawRectangle(canvas,rect); }

	public void drawRect(DrawingPen canvas, Rect rect) { drawRectangle(canvas,rect); }

	public void drawRect(DrawingPen canvas, float x, float y, float width, float height) { drawRectangle(canvas,x,y,width,height); }

	public void fillOval(Shape shape, float x, float y, float width, float height) { fillEllipse(shape,x,y,width,height); }

	public void setClipRect(Rect rect) { setClip(rect); }

	public void clipToRect(Rect rect) { setClip(rect); }

	public void clipRect(Rect rect) { setClip(rect); }

	public void setClipBounds(IntRect rect) { setClip(rect); }

	public void clipToBounds(IntRect rect) { setClip(rect); }

	public void fillArc(Shape shape, float x, float y, float width, float height, float startAngle, float sweep) { fillPie(shape,x,y,width,height,startAngle,sweep); }

	public void drawStyledString(String text, PlotStyle style, Shape shape, FloatPoint point, PaintState state) { drawString(text,style,shape,point,state); }

	public SizeF measureTextWrapped(String text, PlotStyle style, int maxWidth, PaintState state) { return measureString(text,style,maxWidth,state); }

	public void renderShape(Shape brush, Path path) { fillPath(brush,path); }

	public void applyTransform(AffineMatrix matrix) { transform(matrix); }

	/**
	 * Same value as getStateMode.
	 */
	public int getQuality() { return currentState.getMode(); }

	/** Everything drawn so far: the root group of the drawing. */
	FillResult getResult() throws Exception
	{
		// The root group object itself is returned, so later drawing still adds to the same tree.
		return rootGroup;
	}
}
