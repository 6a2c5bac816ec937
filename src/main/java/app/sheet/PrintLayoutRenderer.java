/*
 * Renders a preset geometry shape from fixed point, adjust and path tables held in static arrays,
 * with three adjust values taken from the shape's item list. drawShape scans the items, then
 * builds a RouteConfig and a PresetGeometryRenderer at the shape's integer size. It passes on the
 * shape's angle and flip flags and draws into bounds offset by one unit.
 */
package app.sheet;

import geom2.Bounds;
import geom2.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;

class PrintLayoutRenderer
	extends ShapeRenderer5 {
	static IntPoint[] points;
	static int[] adjustValues;
	static PathEntry[] pathEntries;
	static IntPoint[] emptyPoints;
	/**
	 * The three adjust values handed to RouteConfig. Each starts at 10800 and keeps its last value
	 * between draws when the item list is empty.
	 */
	private int[] angles;

	static {
		points = new IntPoint[]{new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0),
			new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483647),
			new IntPoint(-2147483646, 21600), new IntPoint(21600, 21600)};
		adjustValues = new int[]{5, 32768};
		pathEntries = new PathEntry[]{new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(
				8192, 329, 0, 0)};
		emptyPoints = new IntPoint[0];
	}

	PrintLayoutRenderer(RenderContext context, float f, float f1, ShapeStyle2 element) {
		super(context, f, f1, element);
		angles = new int[]{10800, 10800, 10800};
	}

	@Override
	void drawShape()
		throws Exception {
		// Width and height are truncated to int, so a shape 99.8 wide is drawn 99 wide.
		int width = (int) shape.getWidth();
		int height = (int) shape.getHeight();
		Bounds bounds = new Bounds(1.0f, 1.0f, width, height);
		ArrayList properties = shape.itemList.items;

		if (properties.size() > 0) {
			Iterator iterator = properties.iterator();

			int adjust1 = 10800;
			int adjust2 = 10800;
			int adjust3 = 10800;

			while (iterator.hasNext()) {
				AdjustValue property = (AdjustValue) iterator.next();

				// Items are matched by getHeight, and a matching item's getWidth is converted.
				// When several match, the last one wins; a value with no match stays at 10800.
				if (property.getHeight() == 327) {
					adjust1 = UnitConverter.toInt(property.getWidth());
				}

				if (property.getHeight() == 328) {
					adjust2 = UnitConverter.toInt(property.getWidth());
				}

				if (property.getHeight() == 329) {
					adjust3 = UnitConverter.toInt(property.getWidth());
				}
			}

			angles = new int[]{adjust1, adjust2, adjust3};
		}

		RouteConfig calculator = new RouteConfig(points, adjustValues, pathEntries, angles, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPoints);
		PresetGeometryRenderer renderer = new PresetGeometryRenderer(36, 1, 1, width, height, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), calculator);
		renderer.setScale(shape.getAngle());
		renderer.setMirrored(shape.isFlipH());
		renderer.setFlipped(shape.isFlipV());
		renderer.drawShape(canvas, shape, bounds);
	}
}
