/*
 * Draws one preset shape whose geometry comes from a table-driven formula set with a single guide
 * named adj. drawElement takes the first adjust value from the model (or a default), builds the
 * formula set from fixed guide, vertex, range, segment and path tables, and asks it for paths
 * inside a rectangle made from the stored origin and the model's size. It then draws each path
 * with the cell-format fill and the pen on the shared canvas, draws the label, and clears the
 * clip.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;
import geom2.Path;
import app.sheet.UnitConverter;

/**
 * Shape built from a formula set with a single "adj" guide.
 */
class ShapeWithAdjust extends DrawnShape {

	ShapeWithAdjust(RenderContext context, float left, float top, ShapeModel e) throws Exception {
		super(context, left, top, e);
	}

	@Override
	void drawElement() throws Exception {
		// Default adjustment value.
		long adj1 = 18750L;
		// Only item 0 of the adjust values is used; a null or empty list keeps the default 18750.
		if (element.getAdjustValues() != null
				&& element.getAdjustValues().items.size() > 0) {
			adj1 = NumberConverter.toLong(
					element.getAdjustValues().items.get(0));
		}

		// Build all formulas, vertices, guides, and guide ranges.
		ShapeFormulaSet s = new ShapeFormulaSet(new GeometryGuide[] {new GeometryGuide("adj", adj1)},
				new ShapeVertex[] {
						new ShapeVertex("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
						new ShapeVertex("dr", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
						new ShapeVertex("iwd2", (byte) 1, -27273042329644L, 0L, -27273042329613L, false),
						new ShapeVertex("ihd2", (byte) 1, -27273042329645L, 0L, -27273042329613L, false),
						new ShapeVertex("ang", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
						new ShapeVertex("ct", (byte) 7, -27273042329615L, -27273042329616L, 0L, false),
						new ShapeVertex("st", (byte) 13, -27273042329614L, -27273042329616L, 0L, false),
						new ShapeVertex("m", (byte) 10, -27273042329617L, -27273042329618L, 0L, false),
						new ShapeVertex("n", (byte) 0, -27273042329614L, -27273042329615L, -27273042329619L, false),
						new ShapeVertex("drd2", (byte) 0, -27273042329613L, 1L, 2L, false),
						new ShapeVertex("dang", (byte) 5, -27273042329620L, -27273042329621L, 0L, false),
						new ShapeVertex("2dang", (byte) 0, -27273042329622L, 2L, 1L, false),
						new ShapeVertex("swAng", (byte) 1, -10800000L, -27273042329623L, 0L, false),
						new ShapeVertex("t3", (byte) 5, -27273042329602L, -27273042329603L, 0L, false),
						new ShapeVertex("stAng1", (byte) 1, -27273042329625L, 0L, -27273042329622L, false),
						new ShapeVertex("stAng2", (byte) 1, -27273042329626L, 0L, -27273042329646L, false),
						new ShapeVertex("ct1", (byte) 7, -27273042329615L, -27273042329626L, 0L, false),
						new ShapeVertex("st1", (byte) 13, -27273042329614L, -27273042329626L, 0L, false),
						new ShapeVertex("m1", (byte) 10, -27273042329628L, -27273042329629L, 0L, false),
						new ShapeVertex("n1", (byte) 0, -27273042329614L, -27273042329615L, -27273042329630L, false),
						new ShapeVertex("dx1", (byte) 7, -27273042329631L, -27273042329626L, 0L, false),
						new ShapeVertex("dy1", (byte) 13, -27273042329631L, -27273042329626L, 0L, false),
						new ShapeVertex("x1", (byte) 1, -27273042329606L, -27273042329632L, 0L, false),
						new ShapeVertex("y1", (byte) 1, -27273042329607L, -27273042329633L, 0L, false),
						new ShapeVertex("x2", (byte) 1, -27273042329606L, 0L, -27273042329632L, false),
						new ShapeVertex("y2", (byte) 1, -27273042329607L, 0L, -27273042329633L, false),
						new ShapeVertex("idx", (byte) 7, -27273042329644L, 2700000L, 0L, false),
						new ShapeVertex("idy", (byte) 13, -27273042329645L, 2700000L, 0L, false),
						new ShapeVertex("il", (byte) 1, -27273042329606L, 0L, -27273042329638L, false),
						new ShapeVertex("ir", (byte) 1, -27273042329606L, -27273042329638L, 0L, false),
						new ShapeVertex("it", (byte) 1, -27273042329607L, 0L, -27273042329639L, false),
						new ShapeVertex("ib", (byte) 1, -27273042329607L, -27273042329639L, 0L, false),
						new ShapeVertex("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
						new ShapeVertex("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
						new ShapeVertex("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeVertex("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
						new ShapeVertex("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
				},
				new ScheduledRange[] {
						new ScheduledRange(-27273042329606L, -27273042329609L, -27273042329647L),
						new ScheduledRange(-27273042329640L, -27273042329642L, -27273042329647L),
						new ScheduledRange(-27273042329608L, -27273042329607L, -27273042329646L),
						new ScheduledRange(-27273042329640L, -27273042329643L, -27273042329648L),
						new ScheduledRange(-27273042329606L, -27273042329611L, -27273042329648L),
						new ScheduledRange(-27273042329641L, -27273042329643L, -27273042329648L),
						new ScheduledRange(-27273042329610L, -27273042329607L, 0),
						new ScheduledRange(-27273042329641L, -27273042329642L, -27273042329647L)
				},
				new PathSegment[] {
						new PathSegment(true, 27273042316901L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329607L)
				},
				new ShapePath[] {
						new ShapePath(new byte[] {1, 3, 3, 3, 3, 0, 1, 3, 0, 1, 3, 0}, new long[] {
								-27273042329608L, -27273042329607L, -27273042329644L, -27273042329645L, -27273042329646L, -27273042329648L,
								-27273042329644L, -27273042329645L, -27273042329647L, -27273042329648L, -27273042329644L, -27273042329645L,
								0, -27273042329648L, -27273042329644L, -27273042329645L, -27273042329648L, -27273042329648L,
								-27273042329634L, -27273042329635L, -27273042329614L, -27273042329615L, -27273042329626L, -27273042329624L,
								-27273042329636L, -27273042329637L, -27273042329614L, -27273042329615L, -27273042329627L, -27273042329624L
						}, 0, 0, (byte)1, true, true)
				},
				new LongPair(-27273042329640L, -27273042329642L), new LongPair(-27273042329641L, -27273042329643L)
		);
		// Called on the freshly built set before buildPaths.
		s.setSource(0);

		// The origin comes from initialLeft/initialTop; only the model rectangle's width and
		// height are read, not its position.
		float left = this.initialLeft;
		float top = this.initialTop;
		float width = element.getRect().getWidth();
		float height = element.getRect().getHeight();
		Rect rect = new Rect(left, top, width, height);
		// The canvas is reset and flag 4 is set before any path is drawn, so settings left by an
		// earlier element do not affect this one.
		canvas.reset();
		canvas.setFlag(4, true);

		// Draw each output path.
		DrawingPen strokeStyle = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
		Path[] paths = s.buildPaths(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
		// With no paths, the method returns before drawLabel and before the clip is cleared.
		if (paths.length == 0)
			return;
		for (int i = 0, n = paths.length; i < n; i++) {
			// A default cell format skips the fill step for that path; the pen step below does not
			// depend on it.
			if (!element.getCellFormat().isDefault()) {
				// The fill is resolved separately for each path, so each output path gets a fill
				// matched to its own outline.
				Shape fillArea = ShapeTextRenderer2.resolveFillForPath(
						element.getCellFormat(), paths[i]);
				canvas.drawFrame(fillArea, paths[i]);
			}
			// Sizing that reports isNone skips clipPath, so no pen work is done for that path.
			if(!element.getSizing().isNone())
				canvas.clipPath(strokeStyle, paths[i]);
		}

		// The label comes after all paths have been handled, and the clip is cleared only after
		// the label is drawn.
		super.drawLabel();
		// Clear the clip.
		canvas.setClip(null);
	}
}
