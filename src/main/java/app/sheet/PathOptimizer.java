/*
 * Draws a shape whose outline comes from a guide-formula set driven by two adjust values. It fills
 * the bounding rectangle, passes each path to the canvas with a stroke pen and then draws the
 * label. computeAdjustments is static and rebuilds the formula set on every call, so the paths
 * follow the bounds and adjust values given to it.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Path;
import geom2.Rect;

class PathOptimizer extends DrawnShape {

    PathOptimizer(RenderContext renderContext, float initialLeft,
	    float initialTop, ShapeModel element) throws Exception {
	super(renderContext, initialLeft, initialTop, element);
    }

    // Builds the shape's paths from its two adjust values and guide formulas.
    static Path[] computeAdjustments(ShapeModel shape, Rect bounds) {
	// Both values default to 50000 when the adjust list is null or empty. With a single entry,
	// only adj2 keeps the default.
	long adj1 = 50000, adj2 = 50000;
	if ((shape.getAdjustValues() != null) && (shape.getAdjustValues().items.size() > 0))
	{
	    adj1 = NumberConverter.toLong(shape.getAdjustValues().items.get(0));
	    if (shape.getAdjustValues().items.size() > 1)
		adj2 = NumberConverter.toLong(shape.getAdjustValues().items.get(1));
	}
	// adj1 and adj2 enter the formula set as the two named GeometryGuide entries. The vertex,
	// segment and path tables are built anew on each call.
	ShapeFormulaSet gdList = new ShapeFormulaSet(new GeometryGuide[]{
		new GeometryGuide("adj1", adj1), new GeometryGuide("adj2", adj2)}, new ShapeVertex[]{
		new ShapeVertex("x1", (byte) 0, -27273042329602L, 27273042316901L,
			100000L, false),
		new ShapeVertex("x2", (byte) 2, -27273042329612L, -27273042329610L, 2L,
			false),
		new ShapeVertex("y2", (byte) 0, -27273042329603L, 27273042316902L,
			100000L, false),
		new ShapeVertex("y1", (byte) 2, -27273042329609L, -27273042329614L, 2L,
			false)}, null, new PathSegment[]{
		new PathSegment(false, 27273042316901L, -2147483647L,
			2147483647L, Long.MAX_VALUE, Long.MAX_VALUE,
			Long.MAX_VALUE, -27273042329612L, -27273042329615L),
		new PathSegment(false, Long.MAX_VALUE, Long.MAX_VALUE,
			Long.MAX_VALUE, 27273042316902L, -2147483647L,
			2147483647L, -27273042329613L, -27273042329614L)},
		new ShapePath[]{new ShapePath(
			new byte[]{1, 2, 2, 2, 2}, new long[]{
				-27273042329608L, -27273042329609L,
				-27273042329612L, -27273042329609L,
				-27273042329612L, -27273042329614L,
				-27273042329610L, -27273042329614L,
				-27273042329610L, -27273042329611L}, 0L, 0L,
			(byte) 0, true, true)}, new LongPair(-27273042329608L,
			-27273042329609L), new LongPair(-27273042329610L,
			-27273042329611L));
	gdList.setSource(0);
	// The paths are built for the rectangle passed in, so callers control placement through
	// bounds.
	Path paths[] = gdList.buildPaths(bounds.getX(),
		bounds.getY(), bounds.getWidth(), bounds.getHeight());
	return paths;
    }

    @Override
    void drawElement() throws Exception {
	float left = initialLeft;
	float top = initialTop;
	float w = element.getRect().getWidth();
	float h = element.getRect().getHeight();
	// A shape that is neither nested nor in a chart is placed at its negated offset rather than at
	// the initial position. Its width and height come from the element's rect either way.
	if (!element.nested && !(element.inChart))
	{
	    left = -element.getOffset().getX();
	    top = -element.getOffset().getY();
	}
	Rect bounds = new Rect(left, top, w, h);
	Path paths[] = computeAdjustments(element, bounds);
	// With no paths, nothing is drawn: no fill, no stroke and no label.
	if (paths.length > 0)
	{
	    canvas.reset();
	    canvas.setFlag(4, true);
	    Path stackPath = new Path();
	    stackPath.addRect(bounds);
	    // The fill is resolved for the whole bounding rectangle, not for the computed paths.
	    ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), stackPath);
	    DrawingPen pen = ShapeTextRenderer2
		    .createStrokeStyle(element.getSizing());
	    int k = paths.length;
	    for (int i = 0; i < k; i++)
	    {
		// The pen is built even when the sizing has no line. In that case no path reaches the
		// canvas, but the label is still drawn.
		if (!element.getSizing().isNone())
		    canvas.clipPath(pen, paths[i]);
	    }
	    super.drawLabel();
	    // The clip is cleared after the label so that later drawing on the shared canvas is not
	    // limited by it.
	    canvas.setClip(null);
	}

    }
}
