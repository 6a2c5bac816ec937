/*
 * Draws one preset shape from fixed tables laid out on a 21600-unit grid, combined with eight
 * adjust values, into a RouteConfig that a PresetGeometryRenderer then draws into the shape's
 * rectangle. drawShape reads the shape's bounds and replaces the default adjust values with any
 * found in the shape's item list. It sets the state machine to white if it is unset, draws the
 * geometry, then the inherited content, and clears the clip.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;
import geom2.IntPoint;
import geom2.Rect;

class WrapPolygonLayout extends ShapeRenderer5
{

	/**
	 * The first five points trace the full grid square from the origin and back, closing the
	 * outline.
	 */
	static IntPoint framePoints[] = {
		new IntPoint(0, 0),
		new IntPoint(21600, 0),
		new IntPoint(21600, 21600),
		new IntPoint(0, 21600),
		new IntPoint(0, 0),
		new IntPoint(0x80000000, 0x80000001),
		new IntPoint(0x80000002, 0x80000003),
		new IntPoint(0x80000004, 0x80000005),
		new IntPoint(0x80000006, 0x80000007)
	};

	static int segmentTypes[] = {
		4, 24576, 32784, 3, 43520, 32768
	};

	static IntPoint polygonPoints[] = {
		new IntPoint(10800, 0),
		new IntPoint(0, 10800),
		new IntPoint(10800, 21600),
		new IntPoint(21600, 10800),
		new IntPoint(0x80000000, 0x80000001)
	};

	/**
	 * One entry per adjust property id, 327 through 334, the same ids that drawShape reads.
	 */
	static PathEntry wrapOptions[] = {
		new PathEntry(0x2000, 327, 0, 0),
		new PathEntry(0x2000, 328, 0, 0),
		new PathEntry(0x2000, 329, 0, 0),
		new PathEntry(0x2000, 330, 0, 0),
		new PathEntry(0x2000, 331, 0, 0),
		new PathEntry(0x2000, 332, 0, 0),
		new PathEntry(0x2000, 333, 0, 0),
		new PathEntry(0x2000, 334, 0, 0)
	};

	/**
	 * A single rectangle spanning the whole grid.
	 */
	static LineSegment bounds[] = {
		new LineSegment(0, 0, 21600, 21600)
	};

	/**
	 * Replaced on every call whose item list is non-empty, so an instance later drawn with an
	 * empty list keeps the array stored by the earlier call.
	 */
	private int wrapDistances[] = {
		23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050
	};

	WrapPolygonLayout(RenderContext renderer, float offsetX, float offsetY, ShapeStyle2 shape)
	{
		super(renderer, offsetX, offsetY, shape);
	}

	@Override
	void drawShape() throws Exception
	{
		// The casts truncate toward zero, so an x of 12.9 becomes 12.
		int realX = (int)shape.getX();
		int realY = (int)shape.getY();
		int realLength = (int)shape.getWidth();
		int realHeight = (int)shape.getHeight();
		Rect shapeRect = new Rect(realX, realY, realLength, realHeight);
		canvas.getCanvasInfo();
		canvas.setFlag(4, true);
		ArrayList properties = shape.itemList.items;
		if (properties.size() > 0)
		{
			Iterator iter = properties.iterator();
			int leftMargin, topMargin, rightMargin, bottomMargin, polygonWidth, polygonHeight, x, y;
			// These defaults equal the field's initial values, so any id missing from the list
			// keeps its default.
			leftMargin = 23400; topMargin = 24400;
			rightMargin = 25200; bottomMargin = 21600;
			polygonWidth = 25200; polygonHeight = 4050;
			x = 23400; y = 4050;
			// Adjust values given by property ids 327..334 override the defaults
			while (iter.hasNext())
			{
				AdjustValue polygonPoint = (AdjustValue)iter.next();
				// getHeight() carries the property id and getWidth() its value. If an id repeats,
				// the last value wins. Any entry that is not a AdjustValue throws
				// ClassCastException at the cast.
				if (polygonPoint.getHeight() == 0x147)
					leftMargin = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x148)
					topMargin = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x149)
					rightMargin = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x14a)
					bottomMargin = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x14b)
					polygonWidth = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x14c)
					polygonHeight = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x14d)
					x = MathUtil.toInt(polygonPoint.getWidth());
				if (polygonPoint.getHeight() == 0x14e)
					y = MathUtil.toInt(polygonPoint.getWidth());
			}
			// The array order must follow ids 327 to 334, because each slot is matched to its id
			// by position.
			wrapDistances = (new int[] {
				leftMargin, topMargin, rightMargin, bottomMargin, polygonWidth, polygonHeight, x, y
			});
		}
		RouteConfig shapeDef = new RouteConfig(framePoints, segmentTypes, wrapOptions, wrapDistances, bounds, 21600, 21600, 0x80000000, 0x80000000, polygonPoints);
		// A value that is already set is kept; only an unset one becomes white.
		if (shape.getStateMachine().isUnset())
			shape.getStateMachine().setValue(ArgbColor.white());
		PresetGeometryRenderer shapeBuilder = new PresetGeometryRenderer(43, realX, realY, realLength, realHeight, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), shapeDef);
		shapeBuilder.setScale(shape.getAngle());
		shapeBuilder.drawShape(canvas, shape, shapeRect);
		// Inherited content is drawn after the geometry, and the clip is cleared only after both
		// are drawn.
		super.drawContent();
		canvas.setClip(null);
	}
}
