/*
 * Models one slice of a 3-D elliptical pie and draws it onto a RenderContext. Constructors keep
 * the caller's angle and sweep, which serve as ellipse parameters, and setGeometry converts them
 * into polar startAngle and sweepAngle, then derives the center, the rim points at both ends, the
 * fills (via setShading) and the two radial face polygons. draw paints the rim pieces between 180
 * and 360 degrees, then both faces in an order set by the start angle, then the rim pieces between
 * 0 and 180; drawBody and drawShadow paint the top and the depth-shifted pie. split cuts a slice
 * in two, and dispose releases pen, fills and faces once.
 */
package app.sheet;

import java.util.ArrayList;

import geom2.Bounds;
import app.sheet.Plot;
import geom2.DrawingPen;
import geom2.Gradient;
import geom2.GradientFill;
import app.sheet.ShapePath;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import app.sheet.BlobBuffer;

class PieSlice implements Plot
{
    /**
     * One piece of the rim between two polar angles, with the top-edge points where it begins
     * (innerPoint) and ends (outerPoint); the segment getters clip its angles to 0, 180 or 360 and
     * move the matching point to the ellipse's side edge.
     */
    private final class Segment
    {
        private float startAngle;
        private float endAngle;
        private FloatPoint innerPoint;
        private FloatPoint outerPoint;

        public Segment(float startAngle, float endAngle, FloatPoint innerPoint, FloatPoint outerPoint)
        {
            super();
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.innerPoint = innerPoint;
            this.outerPoint = outerPoint;
        }

        public float getStartAngle()
        {
            return startAngle;
        }

        public float getEndAngle()
        {
            return endAngle;
        }

        public FloatPoint getInnerPoint()
        {
            return innerPoint;
        }

        public FloatPoint getOuterPoint()
        {
            return outerPoint;
        }
    }

    /**
     * Degrees subtracted from the start and end angles before shade type 2 turns them into face
     * brightness through createShade.
     */
    private static float ANGLE_OFFSET = 20f;

    /**
     * Polar angles in degrees set by setGeometry: startAngle lies in [0, 360) and sweepAngle is
     * made non-negative, so startAngle + sweepAngle can pass 360 and the segment and clip code
     * tests thresholds such as 450 and 540 for slices that wrap.
     */
    protected float sweepAngle;
    protected float startAngle;

    /**
     * center and centerEdge are the pie's middle on the top face and shifted down by depth; the
     * four start and end points are the rim ends and their depth-shifted copies, and setFaces
     * joins each end's pair with the two center points into a face.
     */
    protected FloatPoint center;
    protected FloatPoint centerEdge;
    protected FloatPoint startTop;
    protected FloatPoint startBottom;
    protected FloatPoint endTop;
    protected FloatPoint endBottom;

    private ArgbColor color = ArgbColor.empty();
    private String label;

    /**
     * shadeType selects a branch of setShading (0, 1 or 2); shadeLevel only feeds
     * ColorShading.shade for the pen color, while the fills use the unshaded color.
     */
    private int shadeType = 0;
    private int shadeLevel = 0;
    protected float depth;

    protected Rect bounds;

    /**
     * Rebuilt by setShading on every setGeometry call; with shade types 0 and 1 the three shade
     * fields refer to one shared ColorFill.
     */
    protected Shape baseFill = null;
    protected Shape edgeFill = null;
    protected Shape startShade = null;
    protected Shape endShade = null;
    protected Shape centerShade = null;

    protected DrawingPen graphics = null;
    protected PolygonOutline frontFaces = PolygonOutline.DEFAULT;
    protected PolygonOutline backFaces = PolygonOutline.DEFAULT;

    /**
     * Set by the first releaseResources call, so later calls from dispose or finalize do nothing.
     */
    private boolean disposed = false;

    /**
     * Optional point format: when set, its text layout can swap fills for images, a fill type of 0
     * skips rim fills and its style helper decides whether rim outlines are drawn.
     */
    private ChartPoint format = null;

    /**
     * The constructor's angle and sweep, kept unconverted because the rim points, copy and split
     * are built from them.
     */
    private float inputAngle;
    private float inputSweep;

    /**
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     * @param depth
     * @param angle
     * @param sweep
     * @param color
     * @param shadeType
     * @param shadeLevel
     */
    public PieSlice(float x, float y, float width, float height, float depth, float angle, float sweep, ArgbColor color, int shadeType, int shadeLevel)
    {
        // The fields setGeometry reads (inputAngle, inputSweep, color, shadeType) are assigned
        // before it runs at the end, since it converts the angles and passes color and shadeType
        // to setShading.
        this();
        this.inputAngle = angle;
        this.inputSweep = sweep;
        this.color = color;
        this.shadeType = shadeType;
        this.shadeLevel = shadeLevel;

        ArgbColor fillColor = ColorShading.shade(shadeLevel, color);

        this.graphics = new DrawingPen(fillColor);
        this.graphics.setAlignment(2);
        setGeometry(x, y, width, height, depth);
    }

    /**
     * Constructor
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     * @param depth
     * @param angle
     * @param sweep
     * @param color
     * @param shadeType
     * @param shadeLevel
     * @param strokeWidth
     */
    public PieSlice(float x, float y, float width, float height, float depth, float angle, float sweep, ArgbColor color, int shadeType, int shadeLevel, float strokeWidth)
    {
        this(x, y, width, height, depth, angle, sweep, color, shadeType, shadeLevel);
        // Applied after the chained constructor has created the pen it changes.
        this.graphics.setStrokeWidth(strokeWidth);
    }

    /**
     * Constructor
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     * @param depth
     * @param angle
     * @param sweep
     * @param color
     * @param shadeType
     * @param shadeLevel
     * @param strokeWidth
     * @param format
     */
    public PieSlice(float x, float y, float width, float height, float depth, float angle, float sweep, ArgbColor color, int shadeType, int shadeLevel, float strokeWidth, ChartPoint format)
    {
        this(x, y, width, height, depth, angle, sweep, color, shadeType, shadeLevel, strokeWidth);
        this.format = format;
        if (format != null)
        {
            // The pen built from the color is disposed before its only reference is replaced by
            // the stroke style derived from the format.
            this.graphics.dispose();
            this.graphics = StrokeRenderer.createStrokeStyle(format.getStyleHelper());
        }
    }

    /**
     * Initialize
     */
    protected PieSlice()
    {
        super();
    }

    /**
     * @param rect
     * @param depth
     * @param angle
     * @param sweep
     * @param color
     * @param shadeType
     * @param shadeLevel
     */
    public PieSlice(Rect rect, float depth, float angle, float sweep, ArgbColor color, int shadeType, int shadeLevel)
    {
        this(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(),
            depth, angle, sweep, color, shadeType, shadeLevel);
    }

    /**
     * @return the label
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Calculate outline of slice
     * 
     * @param angle
     * @param sweep
     * @return
     */
    private ShapePath buildOutline(float angle, float sweep,
        FloatPoint innerPoint, FloatPoint outerPoint)
    {
        // The angle and sweep parameters are the piece's start and end angles: the top arc runs
        // from angle across (sweep - angle), a line drops by depth at outerPoint, the bottom arc
        // returns from sweep across (angle - sweep), and a line rises at innerPoint. Example: 200
        // and 300 give a top arc from 200 spanning 100 and a bottom arc from 300 spanning -100.
        ShapePath path = new ShapePath();
        path.addArc(bounds, angle, (sweep - angle));
        path.addLine(outerPoint.getXCoord(), outerPoint.getYCoord(), outerPoint.getXCoord(),
            outerPoint.getYCoord() + this.depth);
        path.addEllipseArc(bounds.getX(), bounds.getY() +
            this.depth, bounds.getWidth(), bounds.getHeight(), sweep, (angle - sweep));
        path.addLine(innerPoint.getXCoord(), innerPoint.getYCoord() + this.depth,
            innerPoint.getXCoord(), innerPoint.getYCoord());
        path.closeFigure();

        return path;
    }

    /**
     * sw and ew indicate the faces that are formed by the radii rather than the
     * ellipse. Since the angles of this slice may not be from 0 to 360 degrees,
     * faces connecting the radii at the end points for the slice may not be
     * made.
     * 
     * @param sw
     *            shows the start angle line face
     * @param ew
     *            shows the end angle line face
     */
    private void setFaces(boolean sw, boolean ew)
    {
        // Each enabled face is a quadrilateral from center through the top and bottom rim points
        // to centerEdge; the last argument is false exactly when sweepAngle is 180.
        this.frontFaces = sw ? new PolygonOutline(center,
            startTop, startBottom, centerEdge,
            sweepAngle != 180) : PolygonOutline.DEFAULT;
        this.backFaces = ew ? new PolygonOutline(center, endTop,
            endBottom, centerEdge, sweepAngle != 180)
                : PolygonOutline.DEFAULT;
    }

    /**
     * Sets the metrics for the 3-D pie slice
     * 
     * @param x
     *            left of bounding box
     * @param y
     *            top of bounding box
     * @param width
     *            width of bounding box
     * @param height
     *            height of bounding box
     * @param depth
     *            depth of pie slice
     */
    private void setGeometry(float x, float y, float width, float height,
        float depth)
    {
        // bounds must be assigned first, because toEllipseAngle reads its width and height.
        this.bounds = new Rect(x, y, width, height);
        this.depth = depth;

        this.startAngle = toEllipseAngle(inputAngle);

        this.sweepAngle = inputSweep;

        // Sweeps that are multiples of 180 skip conversion; converting would turn a full 360 sweep
        // from angle 0 into 0, since the end converts back to 0. Otherwise, with bounds 200 by
        // 100, input angle 45 and sweep 45: startAngle is 26.57 and the end converts to 90, giving
        // sweepAngle 63.43.
        if ((this.sweepAngle % 180) != 0)
        {
            this.sweepAngle = toEllipseAngle(this.inputAngle + this.sweepAngle) - this.startAngle;
        }

        // A converted end that wraps past 0 gives a negative difference; start 350 and end 10 give
        // -340, corrected to 20.
        if (this.sweepAngle < 0)
        {
            this.sweepAngle += 360;
        }

        // Runs after the angles are set, since shade type 2 reads startAngle and sweepAngle.
        setShading(color, shadeType);

        float half_width = width / 2;
        float x1 = x + half_width;
        float half_height = height / 2;
        float y1 = y + half_height;

        this.center = new FloatPoint(x1, y1);
        this.centerEdge = new FloatPoint(x1, y1 + depth);

        // Rim points use the unconverted angle as an ellipse parameter; the point's polar angle
        // equals startAngle, because toEllipseAngle applies atan2 to the same cosine and sine
        // scaled by width and height, and only their ratio matters.
        this.startTop = pointOnEllipse(x1, y1, half_width, half_height, inputAngle);
        this.startBottom = new FloatPoint(startTop.getXCoord(),
            startTop.getYCoord() + depth);
        this.endTop = pointOnEllipse(x1, y1, half_width, half_height, inputAngle + inputSweep);
        this.endBottom = new FloatPoint(endTop.getXCoord(), endTop.getYCoord()
            + depth);
        // Faces are rebuilt from the new points with both enabled, which also undoes the one-sided
        // faces that split sets, for example after reposition.
        resetFaces();
    }

    /**
     * reset faces
     */
    private void resetFaces()
    {
        setFaces(true, true);
    }

    /**
     * @return the startAngle
     */
    public float getStartAngle()
    {
        return startAngle;
    }

    public float getSweepAngle()
    {
        return sweepAngle;
    }

    /**
     * @param label
     *            the label to set
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * release resources
     */
    protected void releaseResources(boolean fromFinal)
    {
        // dispose passes true and releases the pen, all fills and both faces; finalize passes
        // false and only sets the flag.
        if (!disposed)
        {
            if (fromFinal)
            {
                graphics.dispose();
                releaseShades();
                frontFaces.dispose();
                backFaces.dispose();
            }
            disposed = true;
        }
    }

    /**
     * Converts circle angle to ellipse angle
     * 
     * @param angle
     *            source angle
     * @return ellipse angle
     */
    protected float toEllipseAngle(float angle)
    {
        // Treats angle as an ellipse parameter and returns the polar angle of that point in [0,
        // 360). With bounds 200 by 100, 45 gives atan2(70.7, 141.4) = 26.57; with equal width and
        // height the angle comes back unchanged apart from wrapping.
        double rad = (angle * Math.PI) / 180.0;
        double x = Math.cos(rad) * bounds.getWidth();
        double y = Math.sin(rad) * bounds.getHeight();

        float val = (float)((Math.atan2(y, x) * 180.0) / Math.PI);

        // do not return negative angle
        if (val < 0)
        {
            val += 360;
        }
        return val;
    }

    /**
     * Converts an angle using the swapped axes of the bounds
     * 
     * @param angle
     *            source angle
     * @return converted angle
     */
    protected float toInverseEllipseAngle(float angle)
    {
        // Swapping width and height makes this the inverse of toEllipseAngle, turning a polar
        // angle back into an ellipse parameter: with bounds 200 by 100, 26.57 gives atan2(89.4,
        // 89.4) = 45.
        double rad = (angle * Math.PI) / 180.0;
        double x = Math.cos(rad) * bounds.getHeight();
        double y = Math.sin(rad) * bounds.getWidth();

        float val = (float)((Math.atan2(y, x) * 180.0) / Math.PI);

        // do not return negative angle
        if (val < 0)
        {
            val += 360;
        }
        return val;
    }    

    /**
     * pointOnEllipse
     * 
     * @param xc
     * @param yc
     * @param xradius
     * @param yradius
     * @param angle
     * @return
     */
    protected FloatPoint pointOnEllipse(float xc, float yc, float xradius,
        float yradius, float angle)
    {
        // Parametric point whose y grows with the sine, so angles from 0 to 180 give y values at
        // least the center's y.
        double rad = (angle * Math.PI) / 180.0;
        return new FloatPoint(xc + (float)(xradius * Math.cos(rad)),
            yc + (float)(yradius * Math.sin(rad)));
    }

    void drawFrontFaces(RenderContext target) throws Exception
    {
        if (frontFaces != null)
        {
            // A start angle strictly between 90 and 270 gives the start face the darker
            // startShade, otherwise baseFill; drawBackFaces makes the opposite choice for the end
            // face.
            if ((getStartAngle() > 90) && (getStartAngle() < 270))
            {
                frontFaces.drawOutline(target, graphics, startShade, format);
            }
            else
            {
                frontFaces.drawOutline(target, graphics, baseFill, format);
            }
        }
    }

    /**
     * @return the sweepAngle
     */
    public float getSweep()
    {
        return sweepAngle;
    }

    @Override
    public void dispose()
    {
        releaseResources(true);
        Registry.unregister(this);
    }

    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Exception
    {
        releaseResources(false);
    }

    /**
     * @return the depth
     */
    float getDepth()
    {
        return depth;
    }

    void drawBackFaces(RenderContext target) throws Exception
    {
        if (backFaces != null)
        {
            if ((getEndAngle() > 90) && (getEndAngle() < 270))
            {
                backFaces.drawOutline(target, graphics, baseFill, format);
            }
            else
            {
                backFaces.drawOutline(target, graphics, endShade, format);
            }
        }
    }

    /**
     * Rebuilt from the unconverted angles, so geometry and fills are recomputed; setFormat only
     * stores the format, so the copy keeps the pen built from the color with its default stroke
     * width, and both faces are enabled.
     */
    public Object copy()
    {
        PieSlice slice = new PieSlice(getBounds(), getDepth(), inputAngle,
            inputSweep, color, shadeType, shadeLevel);

        slice.setFormat(getFormat());

        return slice;
    }

    /**
     * @return the endAngle
     */
    public float getEndAngle()
    {
        // Wraps into [0, 360): start 300 and sweep 100 give 40.
        return (startAngle + sweepAngle) % 360;
    }

    void drawBackSegments(RenderContext target) throws Exception
    {
        // Rim pieces between 0 and 180 degrees are filled with centerShade, whereas
        // drawFrontSegments fills the 180 to 360 pieces with baseFill.
        Segment[] segments = getBackSegments();

        for (Segment segment : segments)
        {
            drawSegment(target, graphics, centerShade, segment.getStartAngle(), segment.getEndAngle(), segment.getInnerPoint(), segment.getOuterPoint());
        }
    }

    /**
     * @param color
     * @return
     */
    protected Shape createGradient(ArgbColor color)
    {
        // Three stops across bounds: darkened by half of lightFactor at 0, the color itself at
        // 0.1, and darkened by the full lightFactor at 1.
        Gradient gradient = new Gradient();
        gradient.setColors(new ArgbColor[] { 
            ColorUtils.adjustBrightness(color, -ColorUtils.lightFactor / 2),
            color,
            ColorUtils.adjustBrightness(color,
                -ColorUtils.lightFactor) });
        gradient.setPositions(new float[] { 0f, 0.1f, 1f });

        GradientFill fill = new GradientFill(bounds, ArgbColor.blue(), ArgbColor.white(), 0);
        fill.setGradient(gradient);
        return fill;
    }

    /**
     * @param color
     * @return
     */
    protected Shape createShade(ArgbColor color, double angle)
    {
        // The brightness change is -lightFactor * (1 - 0.8 * cos(angle)): 0 degrees gives -0.2
        // lightFactor, 90 gives -lightFactor and 180 gives -1.8 lightFactor, so faces darken as
        // the angle nears 180.
        angle *= Math.PI;
        angle /= 180.0;
        angle = Math.cos(angle) * 0.8;

        return new ColorFill(ColorUtils.adjustBrightness(color,
            (float)(-ColorUtils.lightFactor * (1 - angle))));
    }

    void drawFrontSegments(RenderContext target) throws Exception
    {
        Segment[] segments = getFrontSegments();

        for (Segment segment : segments)
        {
            drawSegment(target, graphics, baseFill, segment.getStartAngle(), segment.getEndAngle(), segment.getInnerPoint(), segment.getOuterPoint());
        }
    }

    /**
     * @return the bounds
     */
    Rect getBounds()
    {
        return bounds;
    }

    /**
     * @return segments that are on the back of the pie
     */
    private Segment[] getBackSegments()
    {
        // Collects up to two pieces lying between 0 and 180 degrees: one from startAngle when the
        // slice starts below 180, and one from 0 when it wraps past 360. Example: start 100, sweep
        // 120 gives 100 to 180 with outerPoint moved to the left edge at center height; start 300,
        // sweep 100 gives 0 to 40 starting at the right edge. A zero sweep yields an empty array.
        ArrayList result = new ArrayList();

        if (sweepAngle != 0)
        {
            if ((startAngle < 180) || ((startAngle + sweepAngle) > 360))
            {
                float start, end;
                FloatPoint inside, outside;

                if (getStartAngle() < 180)
                {
                    start = startAngle;
                    inside = new FloatPoint(startTop.getXCoord(), startTop.getYCoord());
                    end = getEndAngle();
                    outside = new FloatPoint(endTop.getXCoord(), endTop.getYCoord());
                    if ((startAngle + sweepAngle) > 180)
                    {
                        end = 180;
                        outside.setXCoord(bounds.getX());
                        outside.setYCoord(center.getYCoord());
                    }

                    BlobBuffer.add(result, new Segment(start, end, inside, outside));
                }

                if ((startAngle + sweepAngle) > 360)
                {
                    start = 0;
                    end = getEndAngle();
                    inside = new FloatPoint(bounds.getRight(), center.getYCoord());
                    outside = new FloatPoint(endTop.getXCoord(), endTop.getYCoord());
                    // The wrapped end passes 180 only when startAngle + sweepAngle exceeds 540;
                    // the piece is then clipped at the left edge.
                    if (end > 180)
                    {
                        end = 180;
                        outside.setXCoord(bounds.getLeft());
                        outside.setYCoord(center.getYCoord());
                    }
                    BlobBuffer.add(result, new Segment(start, end, inside, outside));
                }
            }
        }

        return (Segment[])BlobBuffer.toArray(result, Segment.class);
    }

    /**
     * @return segments that are on the front of the pie
     */
    private Segment[] getFrontSegments()
    {
        // Collects the pieces between 180 and 360 degrees: none when startAngle + sweepAngle is at
        // most 180, otherwise one clipped to [180, 360] plus, past 540, a second from 180 to the
        // wrapped end. Example: start 100, sweep 200 gives 180 to 300 from the left edge; start
        // 250, sweep 320 gives 250 to 360 ending at the right edge, then 180 to 210.
        ArrayList result = new ArrayList();

        if (sweepAngle != 0)
        {
            if (((startAngle >= 0) && ((startAngle + sweepAngle) <= 180))
                || (startAngle + sweepAngle) <= 180)
            {
                return (Segment[])BlobBuffer.toArray(result, Segment.class);
            }
            else if ((startAngle + sweepAngle) > 180)
            {
                float start, end;
                FloatPoint inside, outside;
                start = startAngle;
                inside = new FloatPoint(startTop.getXCoord(), startTop.getYCoord());
                end = startAngle + sweepAngle;
                outside = new FloatPoint(endTop.getXCoord(), endTop.getYCoord());
                if (start < 180)
                {
                    start = 180;
                    inside.setXCoord(bounds.getLeft());
                    inside.setYCoord(center.getYCoord());
                }

                if (end > 360)
                {
                    end = 360;
                    outside.setXCoord(bounds.getRight());
                    outside.setYCoord(center.getYCoord());
                }
                BlobBuffer.add(result, new Segment(start, end, inside, outside));

                if (startAngle < 360)
                {
                    if ((startAngle + sweepAngle) > 540)
                    {
                        start = 180;
                        inside = new FloatPoint(bounds.getLeft(), center.getYCoord());
                        end = getEndAngle();
                        outside = new FloatPoint(endTop.getXCoord(), endTop.getYCoord());
                        BlobBuffer.add(result, new Segment(start, end, inside, outside));
                    }
                }
            }
        }

        return (Segment[])BlobBuffer.toArray(result, Segment.class);
    }

    /**
     * @return the clipBounds
     */
    Rect getClipBounds()
    {
        // Starts as an empty rectangle at startTop and grows to each ellipse extreme the slice
        // crosses: 0 reaches the right edge, 90 the bottom plus depth, 180 the left edge and 270
        // the top, each also tested one turn later for wrapping slices; the six center and rim
        // points are added last. Each RectExtents call gets a one-element array and its result is
        // read back from element 0.
        Rect clipBounds = new Rect(startTop.getXCoord(), startTop.getYCoord(),
            0, 0);

        if ((startAngle == 0) || ((startAngle + sweepAngle) >= 360))
        {
            Rect[] ra = new Rect[] {clipBounds};
            RectExtents.includeX(ra, bounds.getRight());
            clipBounds = ra[0];
        }

        if (((startAngle <= 90) && ((sweepAngle + startAngle) >= 90))
            || ((startAngle + sweepAngle) >= 450))
        {
            Rect[] ra = new Rect[] {clipBounds};
            RectExtents.includeY(ra, bounds.getBottom() + getDepth());
            clipBounds = ra[0];
        }

        if (((startAngle <= 180) && ((sweepAngle + startAngle) >= 180))
            || ((startAngle + sweepAngle) >= 540))
        {
            Rect[] ra = new Rect[] {clipBounds};
            RectExtents.includeX(ra, bounds.getLeft());
            clipBounds = ra[0];
        }

        if (((startAngle <= 270) && ((sweepAngle + startAngle) >= 270))
            || ((startAngle + sweepAngle) >= 630))
        {
            Rect[] ra = new Rect[] {clipBounds};
            RectExtents.includeY(ra, bounds.getTop());
            clipBounds = ra[0];
        }

        Rect[] ra = new Rect[] {clipBounds};
        RectExtents.includePoint(ra, center);
        clipBounds = ra[0];
        ra = new Rect[] {clipBounds};
        RectExtents.includePoint(ra, centerEdge);
        clipBounds = ra[0];
        ra = new Rect[] {clipBounds};
        RectExtents.includePoint(ra, startTop);
        clipBounds = ra[0];
        ra = new Rect[] {clipBounds};
        RectExtents.includePoint(ra, startBottom);
        clipBounds = ra[0];
        ra = new Rect[] {clipBounds};
        RectExtents.includePoint(ra, endTop);
        clipBounds = ra[0];
        ra = new Rect[] {clipBounds};
        RectExtents.includePoint(ra, endBottom);
        clipBounds = ra[0];
        return clipBounds;
    }

    void drawShadow(RenderContext target) throws Exception
    {
        // The same pie as drawBody shifted down by depth; the fill becomes an image from the
        // format's text layout when that layout uses a format.
        Shape shadowFill = baseFill;
        DrawingPen shadowStroke = graphics;

        ShapePath sliceFillPath = new ShapePath();
        float x1 = bounds.getX();
        float y1 = bounds.getY();
        sliceFillPath.addPie( 
            x1, y1 + depth, bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
        
        if((format != null) && format.getTextLayout().usesFormat())
        {
            Shape image = PageImages.createImage(format.getTextLayout(), Bounds.of(sliceFillPath));
            shadowFill = image;
        }
        target.drawFrame(shadowFill, sliceFillPath);
        target.clipPath(shadowStroke, sliceFillPath);
    }    

    void drawBody(RenderContext target) throws Exception
    {
        Shape sliceFill = baseFill;
        DrawingPen sliceStroke = graphics;

        ShapePath sliceFillPath = new ShapePath();
        float x1 = bounds.getX();
        float y1 = bounds.getY();
        sliceFillPath.addPie(x1, y1, bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
        
        if((format != null) && format.getTextLayout().usesFormat())
        {
            Shape image = PageImages.createImage(format.getTextLayout(), Bounds.of(sliceFillPath));
            sliceFill = image;
        }
        target.drawFrame(sliceFill, sliceFillPath);
        // With a fully transparent pen the outline uses a temporary pen built from the fill and
        // 1f, released in the finally block even when clipPath throws.
        if (sliceStroke.getColor().getAlpha() != 0)
        {
            target.clipPath(sliceStroke, sliceFillPath);
        }
        else
        {
            DrawingPen image = new DrawingPen(sliceFill, 1f);
            try
            {
                target.clipPath(image, sliceFillPath);
            }
            finally
            {
                image.release();
            }
        }
    }    
    
    void draw(RenderContext target) throws Exception
    {
        // Pieces between 180 and 360 are drawn first and those between 0 and 180 last, so the
        // latter cover the faces; a start angle strictly between 90 and 270 draws the end face
        // before the start face.
        drawFrontSegments(target);

        if ((getStartAngle() > 90) && (getStartAngle() < 270))
        {
            drawBackFaces(target);
            drawFrontFaces(target);
        }
        else
        {
            drawFrontFaces(target);
            drawBackFaces(target);
        }

        drawBackSegments(target);
    }

    /**
     * @param target
     * @param out
     * @param fill
     * @param angle
     * @param sweep
     * @param innerPoint
     * @param outerPoint
     */
    protected void drawSegment(RenderContext target, DrawingPen out, Shape fill, float angle, float sweep, FloatPoint innerPoint, FloatPoint outerPoint)
        throws Exception
    {
        // Rim pieces use the format's image scaled with 0.5f; a fill type of 0 skips filling and
        // an invisible style skips the outline, while without a format both are drawn.
        ShapePath sliceFillPath = buildOutline(angle,
            sweep, innerPoint, outerPoint);

        if((format != null) && format.getTextLayout().usesFormat())
        {
            Shape image = PageImages.createScaledImage(format.getTextLayout(), Bounds.of(sliceFillPath), 0.5f);
            fill = image;
        }

        if((format == null) || format.getTextLayout().getFillType() != 0)
            target.drawFrame(fill, sliceFillPath);
        if ((format == null) || format.getStyleHelper().isVisible())
        {
            target.clipPath(out, sliceFillPath);
        }
    }

    /**
     * @param xoffset
     * @return
     */
    PieSlice[] split(float xoffset)
    {
        // An angle equal to the start or end yields one copy. Otherwise the left slice runs from
        // the start, turned back into a parameter by toInverseEllipseAngle, to xoffset, and the
        // right slice from xoffset to the converted end, each keeping only its outer face. Example
        // with equal width and height: start 30, end 120, xoffset 90 give a left slice from 30
        // with sweep (90 - 30 + 360) % 360 = 60 and a right slice from 90 with sweep 30.
        if ((getStartAngle() == xoffset) || (getEndAngle() == xoffset))
        {
            return new PieSlice[] { (PieSlice)copy() };
        }

        float xoffset2 = toEllipseAngle(xoffset);
        xoffset2 = toInverseEllipseAngle(getStartAngle());
        PieSlice leftSlice = new PieSlice(getBounds(), getDepth(), xoffset2, (xoffset - xoffset2 + 360) % 360, color, shadeType, shadeLevel);


        leftSlice.setFormat(format);
        leftSlice.setFaces(true, false);

        xoffset2 = toInverseEllipseAngle(getEndAngle()) - xoffset;
        PieSlice rightSlice = new PieSlice(getBounds(), getDepth(), xoffset,
            xoffset2, color, shadeType, shadeLevel);

        rightSlice.setFormat(format);
        rightSlice.setFaces(false, true);

        return new PieSlice[] { leftSlice, rightSlice };
    }

    /**
     * @param x
     * @param y
     * @param width
     * @param height
     * @param depth
     */
    void reposition(float x, float y, float width, float height, float depth)
    {
        setGeometry(x, y, width, height, depth);
    }

    /**
     * @param color
     * @param shadeType
     */
    protected void setShading(ArgbColor color, int shadeType)
    {
        // Earlier base and edge fills are released before being rebuilt, the edge fill brightened
        // by lightFactor. A shadeType other than 0, 1 or 2 leaves the three shades as they were,
        // null on the first call.
        if (baseFill != null)
        {
            baseFill.release();
            edgeFill.release();
        }
        baseFill = new ColorFill(color);
        edgeFill = new ColorFill(
            ColorUtils.adjustBrightness(color, ColorUtils.lightFactor));

        switch (shadeType)
        {
            case 2:
                if (startShade != null)
                {
                    startShade.release();
                    endShade.release();
                    centerShade.release();
                }
                // This local shadows the field. Example: start 30, sweep 60 give shade angles 30 -
                // 200 = -170, wrapped to 190, and 70, so createShade darkens the start face by
                // about 1.79 lightFactor and the end face by about 0.73.
                double startAngle = this.startAngle - 180 - ANGLE_OFFSET;
    
                if (startAngle < 0)
                {
                    startAngle = 360 + startAngle;
                }
                startShade = createShade(color, startAngle);
    
                double sweepAngle = this.startAngle + this.sweepAngle
                    - ANGLE_OFFSET;
    
                if (sweepAngle < 0)
                {
                    sweepAngle += 360;
                }
                endShade = createShade(color, sweepAngle);
                centerShade = createGradient(color);
                break;
    
            case 1:
                if (startShade != null)
                {
                    startShade.release();
                }
                // One fill darkened by lightFactor serves all three shade fields.
                centerShade = endShade = startShade = new ColorFill(
                    ColorUtils.adjustBrightness(color,
                    -ColorUtils.lightFactor));
                break;
    
            case 0:
                if (startShade != null)
                {
                    startShade.release();
                }
                // Each RGB channel is halved, so (200, 100, 50) becomes (100, 50, 25).
                centerShade = endShade = startShade = new ColorFill(
                    ArgbColor.fromRgb((color.getRed() & 0xFF) / 2,
                    (color.getGreen() & 0xFF) / 2, (color.getBlue() & 0xFF) / 2));
                break;
        }
    }

    /**
     * @param format
     *            the format to set
     */
    void setFormat(ChartPoint format)
    {
        this.format = format;
    }

    /**
     * @return the format
     */
    ChartPoint getFormat()
    {
        return format;
    }

    /**
     * release shades
     */
    protected void releaseShades()
    {
        // With shade types 0 and 1 the three shade fields hold one object, so it receives three
        // release calls.
        baseFill.release();
        startShade.release();
        endShade.release();
        centerShade.release();
        edgeFill.release();
    }

    /**
     * @param zoom
     * @param position
     * @param angle
     * @return
     */
    public FloatPoint computeOffsetLabelPoint(float zoom, int position, float[] angle)
    {
        // angle is a one-element output array that receives the label angle, with position added
        // in degrees. Radii are width and height times zoom, so zoom 0.5 lands on the rim. Sweeps
        // of at least 180 use the converted start plus half the sweep, since at exactly 180 the
        // chord midpoint is the center and atan2(0, 0) gives 0. Example, 100 by 100 bounds, rim
        // points at 0 and 90: the chord midpoint lies at 45 degrees, so zoom 0.5 gives the rim
        // point at 45.
        FloatPoint labelPoint = FloatPoint.origin();

        if (this.getSweep() >= 180)
        {
            angle[0] = toInverseEllipseAngle(this.getStartAngle()) + (getSweep() / 2f);
            angle[0] += (float)position;
            labelPoint = pointOnEllipse(center.getXCoord(), center.getYCoord(), bounds.getWidth() * zoom, bounds.getHeight() * zoom, angle[0]);
        }
        else
        {
            float midX = (startTop.getXCoord() + endTop.getXCoord()) / 2f;
            float midY = (startTop.getYCoord() + endTop.getYCoord()) / 2f;
            angle[0] = (float)((Math.atan2(midY - center.getYCoord(), midX - center.getXCoord()) * 180) / Math.PI);
            angle[0] = toInverseEllipseAngle(angle[0]);
            angle[0] += (float)position;
            labelPoint = pointOnEllipse(center.getXCoord(), center.getYCoord(), (bounds.getWidth() * zoom), (bounds.getHeight() * zoom), angle[0]);
        }

        // Wraps into [0, 360): 370 becomes 10 and -20 becomes 340.
        angle[0] %= 360;
        if(angle[0] < 0) angle[0] += 360;
        
        return labelPoint;
    }

    /**
     * @param zoom
     * @param angle
     * @return
     */
    public FloatPoint computeLabelPoint(float zoom, float[] angle)
    {
        // Same steps as computeOffsetLabelPoint without the position offset.
        FloatPoint labelPoint = FloatPoint.origin();

        if (this.getSweep() >= 180)
        {
            angle[0] = toInverseEllipseAngle(this.getStartAngle()) + (getSweep() / 2f);
            labelPoint = pointOnEllipse(center.getXCoord(), center.getYCoord(), bounds.getWidth() * zoom, bounds.getHeight() * zoom, angle[0]);
        }
        else
        {
            float midX = (startTop.getXCoord() + endTop.getXCoord()) / 2f;
            float midY = (startTop.getYCoord() + endTop.getYCoord()) / 2f;
            angle[0] = (float)((Math.atan2(midY - center.getYCoord(), midX - center.getXCoord()) * 180) / Math.PI);
            angle[0] = toInverseEllipseAngle(angle[0]);
            labelPoint = pointOnEllipse(center.getXCoord(), center.getYCoord(), bounds.getWidth() * zoom, bounds.getHeight() * zoom, angle[0]);
        }

        angle[0] %= 360;
        if(angle[0] < 0) angle[0] += 360;
        
        return labelPoint;
    }    
}
