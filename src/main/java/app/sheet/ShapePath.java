/*
 * Extends the geometry Path in two ways. It can hold a scalable command list (command bytes,
 * formula-encoded coordinates and a design width and height) that toPath replays into a new Path.
 * It also adapts Point, FloatPoint and Rect arguments to the base Path calls under several alias
 * names. toPath keeps a current point, reads each command's coordinates in order through the
 * formula set, scales them from the design size to the target size and adds the offsets. The other
 * constructors and the wrapper methods act on this path directly and leave the command fields at
 * their defaults.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

class ShapePath extends Path
{

	byte[] commands;
	long[] coordinates;
	byte fillMode;
	boolean closed;
	boolean smooth;

	long width;
	long height;

	/**
	 * An empty drawing path; figures are added with the Path methods.
	 */
	ShapePath()
	{
	}

	ShapePath(FloatPoint[] points, byte[] pathTypes)
	{
		super(points, pathTypes);
	}

	/**
	 * The stroke argument is stored in closed and the fill argument in smooth.
	 */
	ShapePath(byte[] commands, long[] coordinates, long width, long height, byte fillMode, boolean stroke,
			boolean fill)
	{
		this.width = width;
		this.height = height;
		this.commands = commands;
		this.coordinates = coordinates;
		this.fillMode = fillMode;
		this.closed = stroke;
		this.smooth = fill;
	}

	/**
	 * getWidth and getHeight never return less than 1, so toPath's scale division cannot divide by
	 * zero; a stored width of 0 or -5 reads as 1.
	 */
	long getWidth()
	{
		return width <= 0 ? 1 : width;
	}
	
	public ShapePath toPath(ShapeFormulaSet formulas, double[] guides, byte[] aRes, float xOffset, float yOffset,
			float width, float height, boolean[] closed) {
	    ShapePath path = new ShapePath();
	    long w = getWidth();
	    long h = getHeight();
	    // A design size of 0 or less means coordinates are used unscaled. Otherwise, design width
	    // 21600 drawn at width 216 gives scale 0.01, so a coordinate reading 10800 lands at 108 +
	    // xOffset.
	    float scaleX = this.width > 0 ? width / w : 1;
	    float scaleY = this.height > 0 ? height / h : 1;
	    // iter walks coordinates in step with the commands. Commands 1 and 2 take two values, 3
	    // and 4 take four, and 5 takes six, so commands {1, 5, 0} need eight. Too few values raise
	    // ArrayIndexOutOfBoundsException.
	    int iter = 0;
	    float cx = 0, cy = 0;
	    // closed is a one-element out-parameter, true only if some command closed a figure.
	    closed[0] = false;
	    for (byte cmd : this.commands) {
	        // The point before this command is the start for lines, curves and arcs.
	        float prevCx = cx;
	        float prevCy = cy;
	        // Bytes other than 0 to 5 match no case and consume no coordinates.
	        switch (cmd) {
	            case 0x00:
	                path.closePath();
	                closed[0] = true;
	                break;
	            // Starts a new figure and moves the current point; no segment is added here.
	            case 0x01:
	                path.startFigure();
	                cx = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                cy = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                break;
	            // Reads one point and passes the previous point and the new one to quadTo.
	            case 0x02:
	                cx = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                cy = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                path.quadTo(prevCx, prevCy, cx, cy);
	                break;
	            case 0x03:
	                float xRadius = scaleX
	                        * formulas.readFloat(guides, aRes,
	                                this.coordinates[iter++]);
	                float yRadius = scaleY
	                        * formulas.readFloat(guides, aRes,
	                                this.coordinates[iter++]);
	                // start and end are angles read through readMinutes. end serves as the sweep,
	                // since the mapped end angle below is start + end.
	                float start = formulas.readMinutes(guides, aRes,
	                        this.coordinates[iter++]);
	                float end = formulas.readMinutes(guides, aRes,
	                        this.coordinates[iter++]);
	                // A zero y radius is replaced by 0.5. Radii whose absolute values sum below
	                // 0.005 skip the arc entirely and leave the current point unchanged.
	                if (0.0F == yRadius) {
	                    yRadius = 0.5F;
	                }
	                if (!(Math.abs(xRadius) + Math.abs(yRadius) < 0.005)) {
	                    double rad = start / 180.0F * Math.PI;
	                    double slope = scaleX / scaleY;
	                    float delta;
	                    // A scale ratio between 0.9999 and 1.0001 counts as uniform and keeps the
	                    // angles. Otherwise each angle is mapped through the scale with atan2; for
	                    // example, start 45 with scaleX 2 and scaleY 1 becomes about 26.57
	                    // degrees.
	                    if (!(slope < 0.9999) && !(slope > 1.0001)) {
	                        delta = end;
	                    } else {
	                        // non-uniform scaling: map the start and end angles through the scale
	                        double rad1 = (start + end) / 180.0F * Math.PI;
	                        rad = Math.atan2(Math.sin(rad) * scaleY, Math.cos(rad) * scaleX);
	                        start = (float) (rad * 180.0 / Math.PI);
	                        delta = (float) (Math.atan2(Math.sin(rad1) * scaleY, scaleX * Math.cos(rad1))
	                                * 180.0 / Math.PI) - start;
	                        // atan2 yields -180 to 180, so the mapped sweep is turned by 360 to
	                        // keep the sign of the original sweep.
	                        if (end < 0.0F && delta > 0.0F) {
	                            delta -= 360.0F;
	                        } else if (end > 0.0F && delta < 0.0F) {
	                            delta += 360.0F;
	                        }
	                    }
	                    double cos = Math.cos(rad);
	                    double sin = Math.sin(rad);
	                    // radius is the ellipse's distance from its centre to the point at the
	                    // start angle. The centre therefore lies at the previous point minus (cos,
	                    // sin) * radius, and the arc starts where the last segment ended. For
	                    // example, radii 10 and 10 with start 0 put the box's left edge at prevCx
	                    // - 20 and its top at prevCy - 10.
	                    double radius = Math.sqrt(1.0
	                            / (cos * cos / xRadius / xRadius + sin * sin / yRadius / yRadius));
	                    path.arcTo((float) (prevCx - cos * radius) - xRadius,
	                            (float) (prevCy - sin * radius) - yRadius,
	                            xRadius * 2.0F, yRadius * 2.0F, start, delta);
	                    // The new current point is the path's last point, or the origin when the
	                    // path has fewer than two points.
	                    if (path.getPointCount() < 2) {
	                        cx = 0.0F;
	                        cy = 0.0F;
	                    } else {
	                        FloatPoint p = path.getPoints()[path
	                                .getPointCount() - 1];
	                        cx = p.getXCoord();
	                        cy = p.getYCoord();
	                    }
	                }
	                break;
	            // Cubic segment: two control points, then the end point, six coordinates in all.
	            case 0x05:
	                float x1 = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                float y1 = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                float x2 = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                float y2 = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                cx = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                cy = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                path.curveTo(prevCx, prevCy, x1, y1, x2, y2, cx, cy);
	                break;
	            case 0x04:
	                // quadratic segment written as a cubic curve
	                float controlX = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                float controlY = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                cx = scaleX * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + xOffset;
	                cy = scaleY * formulas.readFloat(guides, aRes,
	                        this.coordinates[iter++]) + yOffset;
	                // The control points sit two thirds of the way from each end toward the
	                // quadratic control; for example, start (0,0), control (3,3) and end (6,0)
	                // give (2,2) and (4,2).
	                path.curveTo(prevCx, prevCy,
	                        (controlX - prevCx) * 2.0F / 3.0F + prevCx,
	                        (controlY - prevCy) * 2.0F / 3.0F + prevCy,
	                        cx + (controlX - cx) * 2.0F / 3.0F,
	                        cy + (controlY - cy) * 2.0F / 3.0F, cx, cy);
	        }
	    }
	    return path;
	}

	long getHeight()
	{
		return height <= 0 ? 1 : height;
	}

	/**
	 * Copies Point coordinates into the geometry library's FloatPoint.
	 */
	private static FloatPoint toFloatPoint(Point p)
	{
		return new FloatPoint(p.getXCoord(), p.getYCoord());
	}

	private static FloatPoint[] toFloatPoints(Point[] pts)
	{
		FloatPoint[] out = new FloatPoint[pts.length];
		for (int i = 0; i < pts.length; i++)
			out[i] = toFloatPoint(pts[i]);
		return out;
	}

	void addLine(Point p1, Point p2)
	{
		addLine(toFloatPoint(p1), toFloatPoint(p2));
	}

	/**
	 * addSegment, addEdge and lineTo with Points are aliases of addLine, each taking the segment's
	 * two end points.
	 */
	void addSegment(Point p1, Point p2)
	{
		addLine(p1, p2);
	}

	void addEdge(Point p1, Point p2)
	{
		addLine(p1, p2);
	}

	void lineTo(Point p1, Point p2)
	{
		addLine(p1, p2);
	}

	/**
	 * addEdge and connect with FloatPoints are further aliases of the base addLine.
	 */
	void addEdge(FloatPoint p1, FloatPoint p2)
	{
		addLine(p1, p2);
	}

	void connect(FloatPoint p1, FloatPoint p2)
	{
		addLine(p1, p2);
	}

	void addPolygon(Point[] pts)
	{
		addPolygon(toFloatPoints(pts));
	}

	void addPoints(Point[] pts)
	{
		addPoints(toFloatPoints(pts));
	}

	void setPoints(Point[] pts)
	{
		setPoints(toFloatPoints(pts));
	}

	void addCurve(Point p1, Point c1, Point c2, Point p2)
	{
		addCurve(toFloatPoint(p1), toFloatPoint(c1), toFloatPoint(c2), toFloatPoint(p2));
	}

	void addBezier(FloatPoint p1, FloatPoint c1, FloatPoint c2, FloatPoint p2)
	{
		addCurve(p1, c1, c2, p2);
	}

	/**
	 * Arguments pass straight to curveTo as start point, first control, second control and end
	 * point, the order toPath uses.
	 */
	void addCubic(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2)
	{
		curveTo(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
	}

	void cubicTo(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2)
	{
		curveTo(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
	}

	/**
	 * arcTo and addArcRect both add the arc inside r without starting a new figure.
	 */
	void arcTo(Rect r, float startAngle, float sweepAngle)
	{
		addArc(r, startAngle, sweepAngle);
	}

	void addArcRect(Rect r, float startAngle, float sweepAngle)
	{
		addArc(r, startAngle, sweepAngle);
	}

	/**
	 * Starts a new figure at the arc's first point instead of joining the open one.
	 */
	void moveToArc(Rect r, float startAngle, float sweepAngle)
	{
		startFigure();
		addArc(r, startAngle, sweepAngle);
	}

	/**
	 * Alias of the base addPie with the same box and angles.
	 */
	void addSector(float x, float y, float w, float h, float startAngle, float sweepAngle)
	{
		addPie(x, y, w, h, startAngle, sweepAngle);
	}

	/**
	 * The whole ellipse inside the box, as a closed figure of its own.
	 */
	void addEllipse(float x, float y, float w, float h)
	{
		startFigure();
		addArc(x, y, w, h, 0, 360);
		closeFigure();
	}

	void addOval(Rect r)
	{
		addEllipse(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * appendRect and addBounds alias addRect; appendArea first builds the Rect from x, y, w and h.
	 */
	void appendRect(Rect r)
	{
		addRect(r);
	}

	void addBounds(Rect r)
	{
		addRect(r);
	}

	void appendArea(float x, float y, float w, float h)
	{
		addRect(new Rect(x, y, w, h));
	}

	void finishFigure()
	{
		closeFigure();
	}

	/**
	 * Ends the open figure without closing it; the next segment starts a new one.
	 */
	void endSubpath()
	{
		endPath();
	}

	/**
	 * finishOpen and end are further aliases of endPath.
	 */
	void finishOpen()
	{
		endPath();
	}

	void end()
	{
		endPath();
	}

	/**
	 * getCount and pointCount both alias getPointCount.
	 */
	int getCount()
	{
		return getPointCount();
	}

	int pointCount()
	{
		return getPointCount();
	}

	/**
	 * The last point added, or the origin for an empty path.
	 */
	Point getCurrentPoint()
	{
		int n = getPointCount();
		FloatPoint last = n == 0 ? FloatPoint.origin() : getPoints()[n - 1];
		return new Point(last.getXCoord(), last.getYCoord());
	}

	/**
	 * Hands cleanup to the base release.
	 */
	void dispose()
	{
		release();
	}
}
