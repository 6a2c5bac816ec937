/*
 * Models one slice of an extruded pie: a top ellipse inside bounds and a copy of it shifted down
 * by depth. A constructor stores parametric base and sweep angles plus style, builds the stroke
 * pen, and init turns them into screen angles, fills, rim points and cap polygons. render draws
 * the segments lying past 180 degrees, then the two caps in an order set by the start angle, then
 * the segments below 180; each segment becomes filled faces and outline paths on the owner's
 * handlers. split cuts a slice into two flagged pieces that keep caps only on their outer ends.
 * dispose releases the pen, fills and caps once.
 */
package app.sheet;

import app.sheet.Disposer;
import app.util.MathUtils;
import app.sheet.Plot;
import geom2.DrawingPen;
import geom2.Bounds;
import geom2.ColorFill;
import app.sheet.Point;
import geom2.FloatPoint;
import geom2.Shape;
import app.sheet.BlobBuffer;
import geom2.Gradient;
import geom2.GradientFill;
import app.sheet.ShapePath;
import java.util.ArrayList;
import java.util.List;

class PiePlotSlice implements Plot {

	/**
	 * Zero unless setWidth is called; split stores the original screen sweep here, and
	 * buildRingPath, buildArcFaces and buildOutline read it.
	 */
	private float width;

	/**
	 * Parametric angle in degrees on the bounds ellipse; it places startOuter, while startAngle
	 * holds the screen angle derived from it.
	 */
	private float baseAngle;

	/**
	 * Parametric sweep in degrees; baseAngle + sweep places endOuter.
	 */
	private float sweep;

	protected PiePlotSlice() {
	}

	/**
	 * Keeps the two-argument TrackFilter result as the stroke colour, and the pen uses cap style
	 * 2.
	 */
	public PiePlotSlice(float screenX, float screenY, float screenW, float screenH, float depth, float baseAngle, float sweep, ArgbColor color, int fillStyle, int strokeStyle) {
		this();
		this.baseAngle = baseAngle;
		this.sweep = sweep;

		/* copy style template.. */
		this.color = color;
		this.fillStyle = fillStyle;
		this.strokeStyle = strokeStyle;
		ArgbColor strokeColor = TrackFilter.apply(strokeStyle, color);
		stroke = new DrawingPen(strokeColor);
		stroke.setCapStyle(2);
		// Must run last, because init and its initFills call read baseAngle, sweep, color and
		// fillStyle, which are assigned above.
		init(screenX, screenY, screenW, screenH, depth);
	}

	public PiePlotSlice(float screenX, float screenY, float screenW, float screenH, float depth, float baseAngle, float sweep, ArgbColor color, int fillStyle, int strokeStyle, float strokeWidth) {
		this(screenX, screenY, screenW, screenH, depth, baseAngle, sweep, color, fillStyle, strokeStyle);
		// Replaces the width on the pen that the chained constructor built.
		stroke.setStrokeWidth(strokeWidth);
	}

	public PiePlotSlice(float screenX, float screenY, float screenW, float screenH, float depth, float baseAngle, float sweep, ArgbColor color, int fillStyle, int strokeStyle, float strokeWidth, ShapeItem owner) {
		this(screenX, screenY, screenW, screenH, depth, baseAngle, sweep, color, fillStyle, strokeStyle, strokeWidth);
		this.owner = owner;
		// Without an owner, stroke stays the plain pen from the chained constructors.
		if (owner == null)
			return;
		/* create stroke line. */
		Bounds b = new Bounds(screenX, screenY, screenW, screenH);
		ShapePath p = new ShapePath();
		p.addRect(b);
		double scale = owner.getTextHandler().getScaleInfo().getValue();
		// The range excludes 1.0 and includes 2.0: scale 1.5 is set to 0.5 while the canvas is
		// created and restored to 1.5 afterwards, while 1.0 or 2.5 is left alone.
		if (scale > 1.0 && scale <= 2.0) {
			/* the stroke canvas is created at half scale, then the scale is restored. */
			owner.getTextHandler().getScaleInfo().setValue(0.5);
		}
		// The old pen is held here so it can be disposed after stroke has been replaced by the
		// owner's canvas.
		DrawingPen chained = stroke;
		stroke = owner.getTextHandler().createCanvas(p);
		owner.getTextHandler().getScaleInfo().setValue(scale);
		chained.dispose();
	}

	public PiePlotSlice(Bounds bounds, float depth, float baseAngle, float sweep, ArgbColor color, int fillStyle, int strokeStyle, float strokeWidth, ShapeItem owner) {
		this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), depth, baseAngle, sweep, color, fillStyle, strokeStyle, strokeWidth, owner);
	}

	/**
	 * Builds an open path: it moves along the top ellipse from start for the full width, then
	 * along the lower ellipse from end backwards by the same width. renderSegment uses it as the
	 * outline of a split piece.
	 */
	private ShapePath buildRingPath(float start, float end, Point p1, Point p2) {
		ShapePath path = new ShapePath();
		path.moveToArc(bounds, start, getWidth());
		path.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), end, -getWidth());
		return path;
	}

	/**
	 * Subtracted from the cap angles used for shading in fillStyle 2.
	 */
	private static float gapDegrees = 20;

	/* angles on screen, derived from the base angle and sweep. */
	protected float startAngle;

	protected float sweepAngle;

	/**
	 * The top ellipse; toScreenAngle and fromScreenAngle read its width and height, so it must be
	 * set before either is called.
	 */
	protected Bounds bounds;

	protected float depth;

	/**
	 * Rim points on the top ellipse at baseAngle and baseAngle + sweep; the inner points below are
	 * the same points moved down by depth.
	 */
	protected Point startOuter;

	protected Point endOuter;

	protected Point center;

	protected Point centerBelow;

	protected Point startInner;

	protected Point endInner;

	private String label;

	protected QuadPolygon startCap;

	/**
	 * This chained initializer starts both caps as the shared QuadPolygon.instance until init
	 * calls resetCaps.
	 */
	protected QuadPolygon endCap = startCap = QuadPolygon.instance;

	private boolean released;

	/**
	 * Set only by split; renderSegment then fills with the ring path as an extra outline.
	 */
	boolean split = false;

	boolean marked = false;

	private ArgbColor color = ArgbColor.empty();

	private int fillStyle;

	private int strokeStyle;

	protected Shape startFill;

	protected Shape endFill;

	protected Shape centerFill;

	protected Shape innerFill;

	protected Shape outerFill;

	private ShapeItem owner;

	/**
	 * Either the plain pen or, with an owner, the canvas created by the owner's text handler.
	 */
	protected DrawingPen stroke;

	/**
	 * Each true flag builds a quad from center, the outer rim point, the point below it and
	 * centerBelow; a false flag keeps the shared instance. The last argument is true unless
	 * sweepAngle is exactly 180.
	 */
	private void setCaps(boolean b, boolean e) {
		QuadPolygon ps = QuadPolygon.instance;
		if (b) {
			ps = new QuadPolygon(floatPoint(center), floatPoint(startOuter), floatPoint(startInner), floatPoint(centerBelow), sweepAngle != 180.0f);
		}
		this.startCap = ps;
		QuadPolygon pe = QuadPolygon.instance;
		if (e) {
			pe = new QuadPolygon(floatPoint(center), floatPoint(endOuter), floatPoint(endInner), floatPoint(centerBelow), sweepAngle != 180.0f);
		}
		this.endCap = pe;
	}

	/**
	 * Closed face: top arc from start to end, a drop at p2 by depth, the lower arc back to start,
	 * and a rise at p1.
	 */
	private ShapePath buildArcPath(float start, float end, Point p1, Point p2) {
		ShapePath path = new ShapePath();
		path.moveToArc(bounds, start, end - start);
		path.quadTo(p2.getX() + 0.0001f, p2.getY(), p2.getX(), p2.getY() + depth);
		path.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), end, start - end);
		path.quadTo(p1.getX() + 0.0001f, p1.getY() + depth, p1.getX(), p1.getY());
		path.close();
		return path;
	}

	/**
	 * A slice narrower than 360 gives one open path shaped like buildArcPath. A full ring gives
	 * the two arcs separately, plus a vertical edge at an end whose angle, rounded by
	 * MathUtils.roundTo and cast to int, is a multiple of 180; start 180 adds the p1 edge, start
	 * 90 does not.
	 */
	private ArrayList buildOutline(float start, float end, Point p1, Point p2, float sweep) {
		ArrayList<ShapePath> pl = new ArrayList<ShapePath>();
		if (sweep != 360f) {
			ShapePath path = new ShapePath();
			path.moveToArc(bounds, start, end - start);
			path.quadTo(p2.getX(), p2.getY(), p2.getX(), p2.getY() + depth);
			path.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), end, start - end);
			path.quadTo(p1.getX(), p1.getY() + depth, p1.getX(), p1.getY());
			BlobBuffer.add(pl, path);
		} else {
			ShapePath path = new ShapePath();
			path.moveToArc(bounds, start, end - start);
			BlobBuffer.add(pl, path);
			path = new ShapePath();
			path.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), end, start - end);
			BlobBuffer.add(pl, path);
			if ((int) MathUtils.roundTo(start, 1) % 180 == 0) {
				path = new ShapePath();
				path.quadTo(p1.getX(), p1.getY() + depth, p1.getX(), p1.getY());
				BlobBuffer.add(pl, path);
			}
			if ((int) MathUtils.roundTo(end, 1) % 180 == 0) {
				path = new ShapePath();
				path.quadTo(p2.getX(), p2.getY(), p2.getX(), p2.getY() + depth);
				BlobBuffer.add(pl, path);
			}
		}
		return pl;
	}

	/*
	 * results[0] receives the shading factor of each returned face.
	 */
	private List buildArcFaces(float start, float end, Point p1, Point p2, ArrayList[] results) {
		// Returns one face, with its factor at the same index of results[0], which renderSegment
		// reads back by index.
		results[0] = new ArrayList();
		ArrayList<ShapePath> pl = new ArrayList<ShapePath>();
		float mid = (end - start) / 2 + start;
		float dm = 0.5f;
		// The factor is 0.5 unless the mid angle lies in [0, 180], the width is below 360, an
		// owner exists and its complexity is under 50. Then it is 0.5 + mid/360; start 30 and end
		// 90 give mid 60 and factor about 0.667.
		if (mid >= 0 && mid <= 180f && getWidth() < 360f && getScene() != null && getScene().getContext().getComplexity() < 50) {
			dm = 0.5f + (mid / 180f) * (0.5f);
		}
		ShapePath path = buildArcPath(start, end, p1, p2);
		BlobBuffer.add(results[0], dm);
		BlobBuffer.add(pl, path);
		return pl;
	}

	private void init(float x, float y, float w, float h, float depth) {
		// Set first, because toScreenAngle reads the bounds.
		bounds = new Bounds(x, y, w, h);
		this.depth = depth;
		this.startAngle = toScreenAngle(baseAngle);
		sweepAngle = sweep;
		// Multiples of 180 are kept as given, so a sweep of 360 stays 360 instead of becoming a
		// screen difference of 0. Otherwise, on 200 by 100 bounds, base 45 and sweep 30 give
		// screen angles of about 26.6 and 61.8, so a sweep of about 35.2.
		if ((sweep % 180) != 0)
			sweepAngle = toScreenAngle(baseAngle + sweep) - startAngle;
		// Wraps across 0 degrees: a start of 350 and an end of 20 give -330, which becomes 30.
		if (sweepAngle < 0)
			sweepAngle += 360.0f;
		// Runs after the angles are set, because fillStyle 2 shades the caps from startAngle and
		// sweepAngle.
		initFills(color, fillStyle);
		float x0 = x + (w / 2);
		float y0 = y + (h / 2);
		this.center = new Point(x0, y0);
		this.centerBelow = new Point(x0, y0 + depth);
		// The rim points use the parametric angles, not the screen angles.
		this.startOuter = pointAt(x0, y0, w / 2, h / 2, baseAngle);
		startInner = new Point(startOuter.getX(), startOuter.getY() + depth);
		this.endOuter = pointAt(x0, y0, w / 2, h / 2, baseAngle + sweep);
		endInner = new Point(endOuter.getX(), endOuter.getY() + depth);
		// Caps are built from the points computed just above, so this must come last.
		resetCaps();
	}

	/**
	 * brightness = -DARKEN_RATIO * (1 - 0.8 cos angle): angle 0 gives -0.2 * DARKEN_RATIO and
	 * angle 180 gives -1.8 * DARKEN_RATIO.
	 */
	protected Shape createFill(ArgbColor color, double sourceAngle) {
		double modifyAngle = sourceAngle;
		double scaleAngle = 0.8;
		float brightness = -(float) (ColorUtil.DARKEN_RATIO * (1.0 - Math.cos(modifyAngle * Math.PI / 180.0) * scaleAngle));
		return new ColorFill(ColorUtil.adjustBrightness(color, brightness));
	}

	protected Shape createGradientFill(ArgbColor color) {
		Gradient g = new Gradient();
		g.setColors(new ArgbColor[] { ColorUtil.adjustBrightness(color, -ColorUtil.DARKEN_RATIO / 2f), color, ColorUtil.adjustBrightness(color, -ColorUtil.DARKEN_RATIO) });
		// Stops: half-darkened at 0, the base colour at 0.1, fully darkened at 1.
		g.setOffsets(new float[] { 0f, 0.1f, 1f });
		GradientFill f = new GradientFill(bounds, ArgbColor.blue(), ArgbColor.white(), 0);
		f.setGradient(g);
		return f;
	}

	private void resetCaps() {
		setCaps(true, true);
	}

	/*
	 * faces of the arc that reach past 180 degrees, split at 180 and 360.
	 */
	private Segment[] getBottomSegments() {
		ArrayList result = new ArrayList();
		if (sweepAngle != 0) {
			float start = startAngle;
			// Skips slices lying wholly in [0, 180]; what remains is clipped to start at 180 on
			// the left edge and to end at 360 on the right edge. Start 90 with sweep 180 gives one
			// segment from 180 to 270.
			if (!(start >= 0 && start + sweepAngle <= 180f) && sweepAngle + start > 180) {
				Point a = new Point(startOuter.getX(), startOuter.getY());
				float aa = startAngle + sweepAngle;
				Point b = new Point(endOuter.getX(), endOuter.getY());
				if (start < 180) {
					a.setXCoord(bounds.getLeft());
					a.setYCoord(center.getY());
					start = 180.0f;
				}
				if (aa > 360.0f) {
					b.setXCoord(bounds.getRight());
					b.setYCoord(center.getY());
					aa = 360;
				}
				BlobBuffer.add(result, new Segment(start, aa, a, b));

				// Only a sweep wrapping past 540 adds a second piece: start 200 with sweep 360
				// gives segments 200..360 and 180..200.
				if (startAngle < 360 && startAngle + sweepAngle > 540.0f) {
					a = new Point(bounds.getLeft(), center.getY());
					float end = getEndAngle();
					b = new Point(endOuter.getX(), endOuter.getY());
					BlobBuffer.add(result, new Segment(180f, end, a, b));
				}
			}
		}
		return (Segment[]) BlobBuffer.toArray(result, Segment.class);
	}

	/**
	 * radians[0] receives a parametric angle in degrees. It is half the sweep past the start for
	 * sweeps of 180 or more, and otherwise the direction of the chord's midpoint.
	 */
	public Point pointOnArc(float centerPercent, float[] radians) {
		Point p = Point.origin();
		if (getSweepAngle() >= 180f)
			radians[0] = fromScreenAngle(getStartAngle()) + (getSweepAngle() / 2);
		else
			radians[0] = fromScreenAngle((float) (Math.atan2((startOuter.getY() + endOuter.getY()) / 2 - center.getY(), (startOuter.getX() + endOuter.getX()) / 2 - center.getX()) * 180 / Math.PI));
		// Full bounds sizes are passed as semi-axes, so centerPercent 0.5 reaches the rim and 0.25
		// reaches halfway.
		p = pointAt(center.getX(), center.getY(), bounds.getWidth() * centerPercent, bounds.getHeight() * centerPercent, radians[0]);
		radians[0] %= 360.0f;
		if (radians[0] < 0)
			radians[0] += 360.0;
		return p;
	}

	/**
	 * Rebuilds from the constructor inputs with the base moved by delta; with an owner, a fresh
	 * stroke canvas is created.
	 */
	public PiePlotSlice shiftedCopy(float delta) {
		/*
		 * create a new version, rotated to shift the base angle.
		 */
		return new PiePlotSlice(getBounds(), getDepth(), baseAngle + (delta), sweep, color, fillStyle,
				strokeStyle, stroke.getStrokeWidth(), owner);
	}

	void reinit(float x, float y, float w, float h, float depth) {
		init(x, y, w, h, depth);
	}

	/**
	 * Ellipse point with semi-axes ax and ay, angle in degrees: centre (100, 50), axes 100 and 50,
	 * and angle 90 give (100, 100).
	 */
	protected Point pointAt(float cx, float cy, float ax, float ay, float angle) {
		double theta = angle * Math.PI / 180.0;
		return new Point(cx + (float) (ax * Math.cos(theta)), cy + (float) (ay * Math.sin(theta)));
	}

	void render(RenderContext context) throws Exception {
		renderInnerSegments(context);
		// Whichever cap is drawn later covers the earlier one, so starts inside (90, 270) draw the
		// end cap first.
		if (getStartAngle() > 90.0f && getStartAngle() < 270.0f) {
			renderEndCap(context);
			renderStartCap(context);
		} else {
			renderStartCap(context);
			renderEndCap(context);
		}
		renderOuterSegments(context);
	}

	public void setWidth(float w) {
		this.width = w;
	}

	/**
	 * The inner fill is the plain colour, and the outer fill is brightened by DARKEN_RATIO. Any
	 * fillStyle other than 0, 1 or 2 leaves the start, end and centre fills null.
	 */
	protected void initFills(ArgbColor color, int fillStyle) {
		innerFill = new ColorFill(color);
		outerFill = new ColorFill(ColorUtil.adjustBrightness(color, ColorUtil.DARKEN_RATIO));
		switch (fillStyle) {
		case 0:
			ArgbColor darkColor = color;
			// Halves each channel, so (200, 100, 50) becomes (100, 50, 25).
			int r = ((darkColor.getRed() & 0xFF) / 2);
			int g = ((darkColor.getGreen() & 0xFF) / 2);
			int b = ((darkColor.getBlue() & 0xFF) / 2);
			darkColor = ArgbColor.fromRgb(r, g, b);
			centerFill = new ColorFill(darkColor);
			endFill = centerFill;
			startFill = centerFill;
			break;
		case 1:
			ArgbColor fillColor = ColorUtil.adjustBrightness(color, -ColorUtil.DARKEN_RATIO);
			centerFill = new ColorFill(fillColor);
			endFill = centerFill;
			startFill = centerFill;
			break;
		// Start 30 with sweep 60 shades the start cap at 30 - 180 - 20 = -170, wrapped to 190, and
		// the end cap at 70.
		case 2:
			double startAngle = this.startAngle - 180f - gapDegrees;
			if (startAngle < 0)
				startAngle += 360.0;
			startFill = createFill(color, startAngle);
			double endAngle = this.startAngle + sweepAngle - gapDegrees;
			if (endAngle < 0)
				endAngle += 360.0;
			endFill = createFill(color, endAngle);
			centerFill = createGradientFill(color);
			break;
		}
	}

	/**
	 * Draws nothing without a visible owner. Each face is filled with its shading factor, and
	 * outline paths go to the text handler with getWidth as their sweep.
	 */
	void renderSegment(RenderContext context, DrawingPen pen, Shape segmentFill, float start, float end, Point p1, Point p2) throws Exception {
		if (owner == null)
			return;
		if (ChartUtils.isHidden(owner))
			return;
		ArrayList[] temp = new ArrayList[1];
		List<ShapePath> faceCorners = buildArcFaces(start, end, p1, p2, temp);
		ArrayList seq = temp[0];
		int i = 0;
		for (ShapePath o : faceCorners) {
			float dm = ((Float) seq.get(i)).floatValue();
			i++;
			if (split) {
				ShapePath rp = buildRingPath(start, end, p1, p2);
				owner.getDrawingHandler().fillWithOutline(o, dm, rp);
			} else {
				owner.getDrawingHandler().fill(o, dm);
			}
		}
		/* create the outline path. */
		ArrayList<ShapePath> outlines = buildOutline(start, end, p1, p2, getWidth());
		// buildOutline takes its full-ring branch only when width is exactly 360.
		for (ShapePath o : outlines) {
			owner.getTextHandler().addPath(o);
		}
	}

	/**
	 * The first sector path yields the fill shape and a registered outline. The second is a bare
	 * arc for a full ring and a sector otherwise; it is stroked when the canvas has a line width
	 * and filled with the fill shape when the width is 0.
	 */
	void addShapes(RenderContext context) throws Exception {
		Shape fillShape = null;
		ShapePath outline;
		if (owner != null) {
			outline = new ShapePath();
			outline.addSector(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
			fillShape = owner.getDrawingHandler().createShape(outline);
			owner.getDrawingHandler().addOutline(outline);
		}
		if (owner != null) {
			outline = new ShapePath();
			if (sweepAngle == 360f)
				outline.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
			else
				outline.addSector(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
			DrawingPen strokeCanvas = owner.getTextHandler().createCanvas(outline);
			if (strokeCanvas.getLineWidth() != 0)
				owner.getTextHandler().addPath(outline);
			else if (fillShape != null) {
				/* fill with the fill shape if any, not the current stroke shape. */
				context.fillPath(fillShape, outline);
			}
			strokeCanvas.dispose();
		}
	}

	/**
	 * Like addShapes, but it makes no fill shape and always adds the second path.
	 */
	void addShapesWithHit(RenderContext context) throws Exception {
		ShapePath outline;
		if (owner != null) {
			outline = new ShapePath();
			outline.addSector(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
			owner.getDrawingHandler().addOutline(outline);
		}
		if (owner != null) {
			outline = new ShapePath();
			if (sweepAngle == 360f)
				outline.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
			else
				outline.addSector(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
			owner.getTextHandler().addPath(outline);
		}
	}

	/**
	 * Brightness runs linearly from 0.90 at 90 degrees to 0.50 at 180 and 0.30 at 270; a start of
	 * 135 gives 0.70. Starts in [90, 270] use startFill and all others use innerFill.
	 */
	void renderStartCap(RenderContext context) throws Exception {
		if (startCap == null)
			return;
		float brightness;
		QuadPolygon shape;
		DrawingPen pen;
		Shape shadow;
		if (getStartAngle() >= 90 && getStartAngle() <= 270) {
			if (getStartAngle() < 180)
				brightness = 0.90f - ((getStartAngle() - 90) / 90) * (0.90f - 0.50f);
			else
				brightness = 0.50f - ((getStartAngle() - 180) / 90) * (0.50f - 0.30f);

			shape = startCap;
			pen = stroke;
			shadow = startFill;
		} else {
			// From 270 to 360 it falls from 0.90 to 0.50, and from 0 to 90 from 0.50 to 0.30.
			if (getStartAngle() > 270)
				brightness = 0.90f - ((getStartAngle() - 270) / 90) * (0.90f - 0.50f);
			else
				brightness = 0.50f - (getStartAngle()) / 90 * (0.50f - 0.30f);
			shape = startCap;
			pen = stroke;
			shadow = innerFill;
		}
		shape.drawPolygon(context, pen, shadow, owner, brightness);
	}

	/**
	 * Uses the same brightness curve as renderStartCap, with the fills swapped: innerFill in [90,
	 * 270] and endFill elsewhere. An end at 300 gives about 0.767.
	 */
	void renderEndCap(RenderContext context) throws Exception {
		if (endCap == null)
			return;
		float brightness;
		QuadPolygon shape;
		DrawingPen pen;
		Shape shadow;
		if (getEndAngle() >= 90 && getEndAngle() <= 270) {
			if (getEndAngle() < 180)
				brightness = 0.90f - ((getEndAngle() - 90) / 90) * (0.90f - 0.50f);
			else
				brightness = 0.50f - ((getEndAngle() - 180) / 90) * (0.50f - 0.30f);
			shape = endCap;
			pen = stroke;
			shadow = innerFill;
		} else {
			if (getEndAngle() > 270)
				brightness = 0.90f - ((getEndAngle() - 270) / 90) * (0.90f - 0.50f);
			else
				brightness = 0.50f - (getEndAngle()) / 90 * (0.50f - 0.30f);
			shape = endCap;
			pen = stroke;
			shadow = endFill;
		}
		shape.drawPolygon(context, pen, shadow, owner, brightness);
	}

	public String getLabel() {
		return label;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	/**
	 * Label, width and the split flag start at their defaults, and caps are rebuilt on both ends.
	 */
	public Object copy() {
		return new PiePlotSlice(getBounds(), getDepth(), baseAngle, sweep, color, fillStyle,
				strokeStyle, stroke.getStrokeWidth(), owner);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	Bounds getBounds() {
		return bounds;
	}

	float getDepth() {
		return depth;
	}

	@Override
	public void dispose() {
		disposeResources(true);
		Disposer.remove(this);
	}

	float getBaseAngle() {
		return baseAngle;
	}

	/**
	 * The box starts with zero size at startOuter, and each RectClamp call gets it in a
	 * one-element array and is read back from it. The right, bottom plus depth, left and top
	 * coordinates are passed when the sweep covers 0, 90, 180 or 270 degrees, also after wrapping
	 * past 360. Start 60 with sweep 60 passes only the bottom.
	 */
	Bounds getBoundingBox() {
		Bounds bb = new Bounds(startOuter.getX(), startOuter.getY(), 0, 0);
		if (startAngle == 0 || startAngle + sweepAngle >= 360) {
			Bounds[] bbs = new Bounds[] { bb };
			RectClamp.clampX(bbs, bounds.getRight());
			bb = bbs[0];
		}
		if ((startAngle <= 90 && sweepAngle + startAngle >= 90) || (startAngle + sweepAngle >= 360 + 90)) {
			Bounds[] bbs = new Bounds[] { bb };
			RectClamp.clampY(bbs, bounds.getBottom() + getDepth());
			bb = bbs[0];
		}
		if ((startAngle <= 180 && sweepAngle + startAngle >= 180) || (startAngle + sweepAngle >= 360 + 180)) {
			Bounds[] bbs = new Bounds[] { bb };
			RectClamp.clampX(bbs, bounds.getLeft());
			bb = bbs[0];
		}
		if ((startAngle <= 270 && sweepAngle + startAngle >= 270) || (startAngle + sweepAngle >= 360 + 270)) {
			Bounds[] bbs = new Bounds[] { bb };
			RectClamp.clampY(bbs, bounds.getTop());
			bb = bbs[0];
		}
		// The centre points and all four rim points are always passed as well.
		Bounds[] bbs = new Bounds[] { bb };
		RectClamp.clampBounds(bbs, center);
		bb = bbs[0];
		bbs = new Bounds[] { bb };
		RectClamp.clampBounds(bbs, centerBelow);
		bb = bbs[0];
		bbs = new Bounds[] { bb };
		RectClamp.clampBounds(bbs, startOuter);
		bb = bbs[0];
		bbs = new Bounds[] { bb };
		RectClamp.clampBounds(bbs, startInner);
		bb = bbs[0];
		bbs = new Bounds[] { bb };
		RectClamp.clampBounds(bbs, endOuter);
		bb = bbs[0];
		bbs = new Bounds[] { bb };
		RectClamp.clampBounds(bbs, endInner);
		bb = bbs[0];
		return bb;
	}

	public float getStartAngle() {
		return startAngle;
	}

	ShapeItem getScene() {
		return owner;
	}

	void renderOuterSegments(RenderContext context) throws Exception {
		Segment[] list = getTopSegments();
		for (int i = 0; i < list.length; i++) {
			renderSegment(context, stroke, centerFill, list[i].getStartAngle(), list[i].getEndAngle(), list[i].getStartPoint(), list[i].getEndPoint());
		}
	}

	float getSweep() {
		return sweep;
	}

	/*
	 * faces of the arc below 180 degrees, the part past 360 wrapped to start at 0.
	 */
	private Segment[] getTopSegments() {
		// Skips slices lying wholly in [180, 360]. Start 300 with sweep 120 ends at 60, so it
		// gives only the wrapped segment from 0 on the right edge to 60.
		ArrayList result = new ArrayList();
		if (sweepAngle != 0) {
			// A start below 180 gives a segment clipped at 180 to the left edge.
			if (!(startAngle >= 180 && startAngle + sweepAngle <= 360.0f)) {
				if (getStartAngle() < 180.0f) {
					float aa = startAngle;
					Point a = new Point(startOuter.getX(), startOuter.getY());
					float ba = getEndAngle();
					Point b = new Point(endOuter.getX(), endOuter.getY());
					if (startAngle + sweepAngle > 180) {
						b.setXCoord(bounds.getX());
						b.setYCoord(center.getY());
						ba = 180f;
					}

					BlobBuffer.add(result, new Segment(aa, ba, a, b));
				}
				if (startAngle + sweepAngle > 360) {
					Point a = new Point(bounds.getRight(), center.getY());
					float end = getEndAngle();
					Point b = new Point(endOuter.getX(), endOuter.getY());
					if (end > 180.0f) {
						b.setXCoord(bounds.getLeft());
						b.setYCoord(center.getY());
						end = 180f;
					}
					BlobBuffer.add(result, new Segment(0f, end, a, b));
				}
			}
		}
		return (Segment[]) BlobBuffer.toArray(result, Segment.class);
	}

	/*
	 * converts a parametric angle on the bounds' ellipse to its visual angle.
	 */
	protected float toScreenAngle(float angle) {
		// On 200 by 100 bounds, parametric 45 gives atan2(70.7, 141.4), about 26.6; the result
		// lies in [0, 360).
		double radians = Math.PI * angle / 180.0;
		double x = (bounds.getWidth()) * Math.cos(radians);
		double y = (bounds.getHeight()) * Math.sin(radians);
		float result = (float) (Math.atan2(y, x) * 180.0 / Math.PI);
		if (result < 0)
			result += 360f;
		return result;
	}

	/*
	 * inverse of toScreenAngle.
	 */
	protected float fromScreenAngle(float angle) {
		// Swapping the axes undoes toScreenAngle: 26.6 gives atan2(89.4, 89.4) = 45 on the same
		// bounds.
		double radians = Math.PI * angle / 180.0;
		double x = (bounds.getHeight()) * Math.cos(radians);
		double y = (bounds.getWidth()) * Math.sin(radians);
		float result = (float) (Math.atan2(y, x) * 180.0 / Math.PI);
		if (result < 0)
			result += 360f;
		return result;
	}

	protected void disposeResources(boolean explicit) {
		// The released flag makes repeat calls no-ops; finalize passes false, so it only sets the
		// flag without disposing anything.
		if (!released) {
			if (explicit) {
				stroke.dispose();
				releaseFills();
				startCap.dispose();
				endCap.dispose();
			}
			released = true;
		}
	}

	protected void releaseFills() {
		innerFill.dispose();
		startFill.dispose();
		endFill.dispose();
		centerFill.dispose();
		outerFill.dispose();
	}

	@Override
	protected void finalize() throws Exception {
		disposeResources(false);
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Wraps into [0, 360): start 300 with sweep 120 gives 60.
	 */
	public float getEndAngle() {
		return (startAngle + sweepAngle) % 360.0f;
	}

	void renderInnerSegments(RenderContext context) throws Exception {
		Segment[] list = getBottomSegments();
		for (int i = 0; i < list.length; i++) {
			renderSegment(context, stroke, innerFill, list[i].getStartAngle(), list[i].getEndAngle(), list[i].getStartPoint(), list[i].getEndPoint());
		}
	}

	/**
	 * When split matches neither end, this returns two slices. The first runs from the start's
	 * parametric angle for (split - base + 360) % 360, so base 10 and split 100 give 90. The
	 * second runs from split to the end's parametric angle. Both store the original screen sweep
	 * as width and keep a cap only on their outer end, or none for a full ring.
	 */
	PiePlotSlice[] split(float split) {
		if (getStartAngle() != split && getEndAngle() != split) {
			toScreenAngle(split);
			float base = fromScreenAngle(getStartAngle());
			float sweep = (split - base + 360) % 360;
			PiePlotSlice f = new PiePlotSlice(getBounds(), getDepth(), base, sweep, color, fillStyle,
					strokeStyle, stroke.getStrokeWidth(), owner);
			f.setWidth(getSweepAngle());
			f.split = true;
			if (getSweepAngle() == 360.0f) {
				f.setCaps(false, false);
			} else {
				f.setCaps(true, false);
			}
			sweep = fromScreenAngle(getEndAngle()) - split;
			PiePlotSlice a = new PiePlotSlice(getBounds(), getDepth(), split, sweep, color, fillStyle,
					strokeStyle, stroke.getStrokeWidth(), owner);
			a.setWidth(getSweepAngle());
			a.split = true;
			if (getSweepAngle() == 360.0f) {
				a.setCaps(false, false);
			} else {
				a.setCaps(false, true);
			}
			PiePlotSlice[] star = new PiePlotSlice[2];
			star[0] = f;
			star[1] = a;
			return star;
		} else {
			// A split at an existing end returns a single fresh copy.
			PiePlotSlice same = (PiePlotSlice) copy();
			PiePlotSlice[] p = new PiePlotSlice[1];
			p[0] = same;
			return p;
		}
	}

	/**
	 * One angle range with its two rim points, produced by getTopSegments and getBottomSegments
	 * and passed to renderSegment as start, end, p1 and p2.
	 */
	private final class Segment {
		private float startAngle;
		private float endAngle;
		private Point startPoint;
		private Point endPoint;

		public Segment(float startAngle, float endAngle, Point startPoint, Point endPoint) {
			this.startAngle = startAngle;
			this.endAngle = endAngle;
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}

		public float getStartAngle() {
			return startAngle;
		}

		public float getEndAngle() {
			return endAngle;
		}

		public Point getStartPoint() {
			return startPoint;
		}

		public Point getEndPoint() {
			return endPoint;
		}
	}

	/** The slice's points are app.sheet.Points; the cap polygons take FloatPoints. */
	private static FloatPoint floatPoint(Point p) {
		return new FloatPoint(p.getX(), p.getY());
	}
}
