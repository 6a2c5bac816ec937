/*
 * Draws a preset shape from fixed geometry tables. Vertices, segment flags, connection sites,
 * handles and one path template are bundled with four text insets into a RouteConfig.
 * PresetGeometryRenderer then paints that geometry into the canvas within the shape's integer
 * bounds. Adjustment values on the shape can replace the insets first, and the shape's content is
 * drawn afterwards, before the clip is cleared.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.Bounds;
import geom2.IntPoint;

import java.util.ArrayList;
import java.util.Iterator;

class GuideBoxShape extends ShapeRenderer5 {

	// Properties of the geometry
	static IntPoint vertices[]= { new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600),
		new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -Integer.MAX_VALUE), new IntPoint(-Integer.MAX_VALUE + 1, -Integer.MAX_VALUE + 2) };

	static int segmentFlags[]= { 0x4, 0x6000, 0x8010, 0x1, 0xAA00, 0x8000 };

	static IntPoint handles[]= { new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800),
		new IntPoint(Integer.MIN_VALUE, -Integer.MAX_VALUE), };

	static PathEntry connectionSites[]= {
		new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0),
		new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0),
		new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0) };

	static LineSegment pathTemplates[]= { new LineSegment(0, 0, 21600, 21600) };

	/**
	 * Default text insets. drawShape replaces this array whenever the shape has adjustment values,
	 * and the replacement is kept for later draws.
	 */
	private int textInsets[]= new int[] { -1800, 24300, -1800, 4050 };

	GuideBoxShape(RenderContext ctx, float xZero, float yZero, ShapeStyle2 shape) {
		super(ctx, xZero, yZero, shape);

	}

	@Override
	void drawShape() throws Exception {
		int x= (int) shape.getX();
		int y= (int) shape.getY();
		int w= (int) shape.getWidth();
		int h= (int) shape.getHeight();
		Bounds bounds= new Bounds(x, y, w, h);
		canvas.reset();
		canvas.setFlag(4, true);

		ArrayList list= shape.itemList.items;

		// The locals start at the same defaults, so an inset whose id is absent from the list
		// keeps its default value.
		int X= -1800;
		int Y= 24300;
		int C= -1800;
		int D= 4050;

		// Adjustment values 327..330 override the default text insets
		if (list.size() > 0) {
			Iterator iterator= list.iterator();
			while (iterator.hasNext()) {

				AdjustValue mc= (AdjustValue) iterator.next();
				// The id is read from getHeight and the value from getWidth; 0x147 to 0x14A are
				// 327 to 330. If several entries share an id, the last one wins.
				if (mc.getHeight() == 0x147)
					X= UnitConverter.toInt(mc.getWidth());
				if (mc.getHeight() == 0x148)
					Y= UnitConverter.toInt(mc.getWidth());
				if (mc.getHeight() == 0x149)
					C= UnitConverter.toInt(mc.getWidth());
				if (mc.getHeight() == 0x14A)
					D= UnitConverter.toInt(mc.getWidth());

			}
			textInsets= new int[] { X, Y, C, D };
		}

		RouteConfig geom= new RouteConfig(vertices, segmentFlags, connectionSites, textInsets, pathTemplates, 21600, 21600, Integer.MIN_VALUE,
			Integer.MIN_VALUE, handles);
		// When canMerge is true, the style is set to white before its settings are passed to the
		// renderer.
		if (shape.getStateMachine().canMerge())
			shape.getStateMachine().applyStyle(ArgbColor.white());
		PresetGeometryRenderer shapeDrawing= new PresetGeometryRenderer(0x00B3, x, y, w, h, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(),
			geom);
		shapeDrawing.setScale(shape.getAngle());
		shapeDrawing.drawShape(canvas, shape, bounds);
		// The content is drawn after the geometry, and the clip is reset once both are done.
		super.drawContent();
		canvas.setClip(null);
	}

}
