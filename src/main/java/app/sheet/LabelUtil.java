package app.sheet;

import geom2.Brush;
import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.ColorFill;
import geom2.Path;
import geom2.Rect;
import geom2.Shape;
import app.util.ValueUtils;

/**
 * Fill, line and bounds helpers for ShapeStyle2 shapes, whose fill is a CalcState and whose line
 * is a SeriesStyle.
 */
final class LabelUtil
{
	private LabelUtil()
	{
	}

	/**
	 * Paint for a fill over the path: empty for no fill, the fill's strategy when it has one,
	 * otherwise its solid colour.
	 */
	static Shape buildShape(CalcState fill, Path path) throws Exception
	{
		if (fill.needsRecalc())
			return new ColorFill(ArgbColor.empty());
		if (!fill.hasPending())
			return new ColorFill(fill.getSettings());
		ShapePath area = new ShapePath();
		area.append(path, false);
		return fill.getPending().renderByMode(area, null, false, 1.0F);
	}

	/**
	 * As buildShape, with a solid colour tinted first: tint is added to each RGB channel, the sum
	 * kept within 0 to 255, then scaled by opacity; alpha is kept. Red 200, tint 80 and opacity
	 * 0.5 give 127. A strategy fill is not tinted.
	 */
	static Shape strokeShape(CalcState fill, Path path, float opacity, float tint) throws Exception
	{
		if (fill.needsRecalc() || fill.hasPending())
			return buildShape(fill, path);
		ArgbColor color = fill.getSettings();
		int add = (int) tint;
		int red = (int) (Math.max(0.0F, Math.min((color.getRed() & 255) + add, 255.0F)) * opacity);
		int green = (int) (Math.max(0.0F, Math.min((color.getGreen() & 255) + add, 255.0F)) * opacity);
		int blue = (int) (Math.max(0.0F, Math.min((color.getBlue() & 255) + add, 255.0F)) * opacity);
		return new ColorFill(ArgbColor.fromArgbParts(color.getAlpha() & 255, red, green, blue));
	}

	/**
	 * The pen for a line: an empty colour when the line is off, otherwise its colour and width.
	 */
	static DrawingPen toCanvas(SeriesStyle line)
	{
		if (line.isAutoColor())
			return new DrawingPen(ArgbColor.empty());
		return new DrawingPen(line.getFillColor(), line.getLineWidth());
	}

	/**
	 * The box around rect turned by angle degrees about its centre: w|cos| + h|sin| wide and
	 * w|sin| + h|cos| high, with the same centre. 100 by 50 at 90 degrees gives 50 by 100.
	 */
	static Rect rotateBounds(Rect rect, float angle)
	{
		double rad = Math.toRadians(angle);
		double cos = Math.abs(Math.cos(rad));
		double sin = Math.abs(Math.sin(rad));
		float width = (float) (rect.getWidth() * cos + rect.getHeight() * sin);
		float height = (float) (rect.getWidth() * sin + rect.getHeight() * cos);
		float cx = rect.getX() + rect.getWidth() / 2.0F;
		float cy = rect.getY() + rect.getHeight() / 2.0F;
		return new Rect(cx - width / 2.0F, cy - height / 2.0F, width, height);
	}

	static Rect rotatedBounds(Rect rect, float angle)
	{
		return rotateBounds(rect, angle);
	}
	/**
	 * Whether formatCode's section for value names a colour ([Red], [Color12] ...): chart labels
	 * then draw in the alternate colour instead of their text colour. A null value shows nothing.
	 */
	static boolean usesFormatColor(Object value, String formatCode)
	{
		if (value == null)
			return false;
		return !ValueUtils.isEmptyOrNull(new FormatSpec().format(formatCode, value, false).getColor());
	}

	/*
	 * Data label spacing for the chart layouts: the inset of a label's text inside its box (pie
	 * labels add it on each side) and the extra gap between a label and its anchor when the label
	 * is placed beside it. The callers give no value; these are the plainest, in pixels.
	 */
	static int padding = 2;
	static float labelGap = 2.0F;

	/*
	 * The names other renderers call the fill and line helpers by: each is buildShape, strokeShape
	 * or toCanvas above.
	 */
	static Brush buildPath(CalcState fill, Path path) throws Exception
	{
		return (Brush) buildShape(fill, path);
	}

	static Shape shapeFor(CalcState fill, Path path) throws Exception
	{
		return buildShape(fill, path);
	}

	static Shape toShape(CalcState fill, Path path) throws Exception
	{
		return buildShape(fill, path);
	}

	static Shape toShape(CalcState fill, Rect bounds) throws Exception
	{
		return buildShape(fill, rectPath(bounds));
	}

	static Shape toGeomShape(CalcState fill, Path path) throws Exception
	{
		return buildShape(fill, path);
	}

	static Brush buildGradient(CalcState fill, Path path, float opacity, float tint) throws Exception
	{
		return (Brush) strokeShape(fill, path, opacity, tint);
	}

	static Shape gradientFor(CalcState fill, Path path, float opacity, float tint) throws Exception
	{
		return strokeShape(fill, path, opacity, tint);
	}

	static Shape solidFor(CalcState fill, Rect bounds, float opacity, float tint) throws Exception
	{
		return strokeShape(fill, rectPath(bounds), opacity, tint);
	}

	static DrawingPen fillOf(SeriesStyle line)
	{
		return toCanvas(line);
	}

	static DrawingPen buildCanvas(SeriesStyle line)
	{
		return toCanvas(line);
	}

	static DrawingPen canvasFor(SeriesStyle line)
	{
		return toCanvas(line);
	}

	static DrawingPen toFillShape(SeriesStyle line)
	{
		return toCanvas(line);
	}

	private static Path rectPath(Rect bounds)
	{
		Path path = new Path();
		path.addRect(bounds);
		return path;
	}

	static Rect rotateRect(Rect rect, int angle)
	{
		return rotateBounds(rect, angle);
	}

	/**
	 * The smallest rect holding all the points; an empty rect at the origin for none.
	 */
	static Rect fromPoints(FloatPoint[] points)
	{
		if (points == null || points.length == 0)
			return new Rect(0.0F, 0.0F, 0.0F, 0.0F);
		float minX = points[0].getXCoord(), maxX = minX, minY = points[0].getYCoord(), maxY = minY;
		for (FloatPoint p : points)
		{
			minX = Math.min(minX, p.getXCoord());
			maxX = Math.max(maxX, p.getXCoord());
			minY = Math.min(minY, p.getYCoord());
			maxY = Math.max(maxY, p.getYCoord());
		}
		return new Rect(minX, minY, maxX - minX, maxY - minY);
	}

	/*
	 * Drawn extents for ShapeStyle2.updateBounds and updateOuterBounds: the shape's rect grown by
	 * half its line width on each side (the part of the stroke outside the outline), and for the
	 * callouts and connectors also reaching the points their adjust values place outside the box.
	 */

	private static float halfLine(ShapeStyle2 shape)
	{
		return shape.getTimer().isAutoColor() ? 0.0F : shape.getTimer().getLineWidth() / 2.0F;
	}

	private static Rect grown(Rect rect, float by)
	{
		Rect r = ShapeUtil.normalize(rect);
		r.grow(by, by);
		return r;
	}

	/**
	 * The adjust value with property id (327 for the first adjust value, 328 the second ...) in
	 * 21600ths, or fallback when the shape does not carry it.
	 */
	static int adjustValue(ShapeStyle2 shape, int id, int fallback)
	{
		if (shape.itemList != null)
			for (Object o : shape.itemList.items)
				if (o instanceof AdjustValue && ((AdjustValue) o).getHeight() == id)
					return ((AdjustValue) o).getWidth();
		return fallback;
	}

	// rect widened to take in the point at (ax, ay) 21600ths of the shape's box.
	private static Rect withAdjustPoint(Rect rect, ShapeStyle2 shape, int ax, int ay)
	{
		Rect box = shape.getRect();
		float px = box.getX() + box.getWidth() * ax / 21600.0F;
		float py = box.getY() + box.getHeight() * ay / 21600.0F;
		float left = Math.min(rect.getLeft(), px), top = Math.min(rect.getTop(), py);
		float right = Math.max(rect.getRight(), px), bottom = Math.max(rect.getBottom(), py);
		return new Rect(left, top, right - left, bottom - top);
	}

	static Rect lineBounds(ShapeStyle2 shape)
	{
		return grown(shape.getRect(), halfLine(shape));
	}

	static Rect rotatedShapeBounds(ShapeStyle2 shape)
	{
		return grown(rotateBounds(shape.getRect(), shape.getAngle()), halfLine(shape));
	}

	/**
	 * A comment box: its rect and stroke; with outer, also its rotation.
	 */
	static Rect boundsForKind25(ShapeStyle2 shape, boolean outer)
	{
		Rect rect = outer && shape.getAngle() != 0 ? rotateBounds(shape.getRect(), shape.getAngle()) : shape.getRect();
		return grown(rect, halfLine(shape));
	}

	static Rect rotatedItemBounds(Rect rect, ItemList11 items, int variant, int angle)
	{
		return rotateBounds(rect, angle);
	}

	/**
	 * Wedge callouts (61 to 63): the box and the tip, placed by the first two adjust values
	 * (default 1350, 25920: below the left part of the box).
	 */
	static Rect boundsForTypes61To63(ShapeStyle2 shape, boolean outer)
	{
		Rect rect = withAdjustPoint(shape.getRect(), shape, adjustValue(shape, 327, 1350), adjustValue(shape, 328, 25920));
		return grown(outer && shape.getAngle() != 0 ? rotateBounds(rect, shape.getAngle()) : rect, halfLine(shape));
	}

	/**
	 * Bent connectors (33 to 36): the box and the bend placed by the first adjust value (default
	 * the middle).
	 */
	static Rect boundsForTypes33To36(ShapeStyle2 shape)
	{
		return grown(withAdjustPoint(shape.getRect(), shape, adjustValue(shape, 327, 10800), 10800), halfLine(shape));
	}

	/**
	 * Curved connectors (37 to 40): as the bent ones.
	 */
	static Rect boundsForTypes37To40(ShapeStyle2 shape)
	{
		return boundsForTypes33To36(shape);
	}

	/**
	 * Line callout 90 with border (180): the box and the leader's end, given by the first two
	 * adjust values (default -1800, 24350).
	 */
	static Rect boundsForType180(ShapeStyle2 shape)
	{
		return grown(withAdjustPoint(shape.getRect(), shape, adjustValue(shape, 327, -1800), adjustValue(shape, 328, 24350)), halfLine(shape));
	}

	/**
	 * The width a text box gives up beside a stroke of this width: the stroke's own width.
	 */
	static float lineWidth(float strokeWidth)
	{
		return strokeWidth;
	}

	/**
	 * Draws a shape's text in rect with font, in the shape's colour: alignment and verticalAlign
	 * are the shape's codes (7 and 9 near, 1 centre, 0 and 8 far, as
	 * ShapeTextRenderer2.toAlignmentCode reads them); without wrap the text stays on its lines.
	 * Empty text draws nothing. format is the shape's text format, which the plain drawing does
	 * not need.
	 */
	static void drawText(RenderContext canvas, ShapeStyle2 shape, Rect rect, String text, int verticalAlign,
			geom2.PlotStyle font, Object format, int alignment, boolean wrap) throws Exception
	{
		if (text == null || text.length() == 0 || font == null)
			return;
		geom2.PaintState state = new geom2.PaintState(geom2.PaintState.defaultFlags());
		state.setHAlign(ShapeTextRenderer2.toAlignmentCode(alignment));
		state.setVAlign(ShapeTextRenderer2.toAlignmentCode(verticalAlign));
		if (!wrap)
			state.setFlags(state.getFlags() | 0x1000);
		ArgbColor color = shape.getColor() == null ? ArgbColor.black() : shape.getColor();
		canvas.drawStyledText(text, font, new ColorFill(color), rect, state);
	}

	/**
	 * The box around inner turned by angle degrees about the centre of frame: the four corners are
	 * turned and the smallest upright box holding them is returned.
	 */
	static geom2.Bounds rotateBounds(Rect frame, float angle, Rect inner)
	{
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		float cx = frame.getX() + frame.getWidth() / 2.0F, cy = frame.getY() + frame.getHeight() / 2.0F;
		float[] xs = { inner.getLeft(), inner.getRight(), inner.getRight(), inner.getLeft() };
		float[] ys = { inner.getTop(), inner.getTop(), inner.getBottom(), inner.getBottom() };
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++)
		{
			float x = (float) (cx + (xs[i] - cx) * cos - (ys[i] - cy) * sin);
			float y = (float) (cy + (xs[i] - cx) * sin + (ys[i] - cy) * cos);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		return new geom2.Bounds(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * As strokeShape (a tinted, scaled solid colour, or the strategy fill), as the brush the bar
	 * renderers hold.
	 */
	static Brush buildShape(CalcState fill, Path path, float opacity, float tint) throws Exception
	{
		return (Brush) strokeShape(fill, path, opacity, tint);
	}

	/**
	 * r taken in by insets (left, top, right and bottom in the insets rect's x, y, width and
	 * height); without insets r is returned as it is. frame is the shape's box the insets belong to.
	 */
	static Rect adjustRect(Rect frame, Rect insets, Rect r)
	{
		if (insets == null)
			return r;
		return new Rect(r.getX() + insets.getX(), r.getY() + insets.getY(), r.getWidth() - insets.getX() - insets.getWidth(),
				r.getHeight() - insets.getY() - insets.getHeight());
	}

	/**
	 * The room text keeps from the side it is aligned to when the box gives no margin: a sixth of
	 * the font's em, in pixels (96 to the inch) for a size in points. 12 points give 2.67.
	 */
	static float measureInset(float fontSize)
	{
		return fontSize * 96.0F / 72.0F / 6.0F;
	}

	static float getIndent(float fontSize)
	{
		return measureInset(fontSize);
	}

	/**
	 * The size of a non-pie data label (series, point of dataSet), as PieChartLayout.measureLabel
	 * measures it with no percentage and no series total, within the chart's size. gap is the
	 * room the caller keeps beside the label; the label itself does not take it.
	 */
	static geom2.SizeF measure(RenderContext ctx, ChartAxis axis, DataSet dataSet, int series, int point, int gap)
			throws Exception
	{
		Widget widget = dataSet.getOwner();
		return PieChartLayout.measureLabel(ctx, dataSet, series, point, 0.0, widget.getWidth(), widget.getHeight(), 0.0);
	}

	/** As measure, with the label's text wrapped at maxWidth. */
	static geom2.SizeF measureLabel(RenderContext ctx, ChartAxis axis, DataSet dataSet, int series, int point, int maxWidth)
			throws Exception
	{
		Widget widget = dataSet.getOwner();
		return PieChartLayout.measureLabel(ctx, dataSet, series, point, 0.0, maxWidth, widget.getHeight(), 0.0);
	}

	/** Draws a non-pie data label in bounds, as PieChartLayout.drawLabel draws a pie's. */
	static void draw(RenderContext ctx, ChartAxis axis, DataSet dataSet, int series, int point, geom2.IntRect bounds)
			throws Exception
	{
		Rect rect = new Rect(bounds.getXPos(), bounds.getYPos(), bounds.getWidth(), bounds.getHeight());
		PieChartLayout.drawLabel(ctx, dataSet.getOwner(), series, point, 0.0, rect, 0.0);
	}

	/**
	 * The label position a chart type takes when its labels ask for the default (9): stacked bars
	 * and columns (7, 8, 15, 16) centre them (1), clustered ones (6, 14) put them outside the end
	 * (4), and point charts (lines, scatters and the rest) put them right of the point (2).
	 */
	static int defaultPosition(int chartType)
	{
		switch (chartType)
		{
		case 7:
		case 8:
		case 15:
		case 16:
			return 1;
		case 6:
		case 14:
			return 4;
		default:
			return 2;
		}
	}

	/**
	 * Draws a label's text in rect with font, in the shape's colour: hAlign and vAlign are the
	 * label's alignment codes as drawText reads them (hAlign 0 takes the text options' alignment
	 * instead). With a line spacing other than 1 the lines are placed one by one, each lineSpacing
	 * line heights below the one before, the block aligned in rect as vAlign says.
	 */
	static void drawLabel(RenderContext canvas, ShapeStyle2 shape, Rect rect, String text, int hAlign,
			geom2.PlotStyle font, int vAlign, int alignment, float lineSpacing) throws Exception
	{
		if (text == null || text.length() == 0 || font == null)
			return;
		int align = hAlign != 0 ? hAlign : alignment;
		if (lineSpacing == 1.0F || text.indexOf('\n') < 0) {
			drawText(canvas, shape, rect, text, vAlign, font, null, align, true);
			return;
		}
		String[] lines = text.split("\n", -1);
		float step = canvas.loadFont("Ag", font).getHeight() * lineSpacing;
		float total = step * lines.length;
		int code = ShapeTextRenderer2.toAlignmentCode(vAlign);
		float top = code == 1 ? rect.getY() + (rect.getHeight() - total) / 2.0F
				: code == 2 ? rect.getY() + rect.getHeight() - total : rect.getY();
		for (int i = 0; i < lines.length; i++) {
			drawText(canvas, shape, new Rect(rect.getX(), top + i * step, rect.getWidth(), step), lines[i], 9, font, null, align, false);
		}
	}

	/** A label's text inset beside its box for a font of this em size: a sixth of the em. */
	static float computeInset(float emSize)
	{
		return emSize / 6.0F;
	}

	/** The horizontal room the text keeps beside its box (PlotStyle.getMargin). */
	static float computeMargin(geom2.SizeF margin)
	{
		return margin == null ? 0.0F : margin.getWidth();
	}

	/** The colour formatCode's section for value names ([Red] ...); empty when it names none. */
	static ArgbColor formatColor(Object value, String formatCode)
	{
		if (value == null)
			return ArgbColor.empty();
		ArgbColor color = new FormatSpec().format(formatCode, value, false).getColor();
		return color == null ? ArgbColor.empty() : color;
	}

	/**
	 * Draws a data label's text in rect with font and colour, turned by rotation degrees about the
	 * centre of rect, aligned as hAlign and vAlign say (codes as drawText reads them). Empty text
	 * draws nothing.
	 */
	static void drawText(RenderContext canvas, LabelStyle label, geom2.IntRect rect, String text, int rotation,
			geom2.PlotStyle font, ArgbColor color, int hAlign, int vAlign) throws Exception
	{
		if (text == null || text.length() == 0 || font == null)
			return;
		geom2.PaintState state = new geom2.PaintState(geom2.PaintState.defaultFlags());
		state.setHAlign(ShapeTextRenderer2.toAlignmentCode(hAlign));
		state.setVAlign(ShapeTextRenderer2.toAlignmentCode(vAlign));
		Rect box = new Rect(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight());
		ColorFill fill = new ColorFill(color == null || color.isDefault() ? ArgbColor.black() : color);
		try {
			if (rotation == 0) {
				canvas.drawStyledText(text, font, fill, box, state);
				return;
			}
			canvas.getCanvasInfo();
			geom2.AffineMatrix matrix = new geom2.AffineMatrix();
			matrix.rotateAround(-rotation, new FloatPoint(box.getX() + box.getWidth() / 2.0F, box.getY() + box.getHeight() / 2.0F));
			canvas.applyTransform(matrix);
			canvas.drawStyledText(text, font, fill, box, state);
			geom2.AffineMatrix restore = new geom2.AffineMatrix();
			restore.rotateAround(rotation, new FloatPoint(box.getX() + box.getWidth() / 2.0F, box.getY() + box.getHeight() / 2.0F));
			canvas.applyTransform(restore);
			canvas.setClip(null);
		} finally {
			fill.dispose();
		}
	}
}
