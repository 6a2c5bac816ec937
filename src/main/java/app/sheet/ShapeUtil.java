/*
 * Turns a shape's preset type or object kind into drawing calls. Types with a dedicated renderer
 * build it at the shape's position, draw, then dispose it. The other types go through drawPreset,
 * whose anonymous ShapeRenderer5 gets its outline from presetPath. presetPath scales fixed point
 * tables given in 21600ths of the box, or builds rounded rectangles, ellipses, arcs and stars, for
 * the rect it is handed. Freeforms take their outline from the shape's row list in freeformPath.
 * The class also normalizes rects with negative sizes and builds the flip-and-rotate transform
 * applied to a group's children.
 */
package app.sheet;

import geom2.Bounds;
import geom2.Rect;
import geom2.FloatPoint;
import geom2.IntPoint;
import geom2.AffineMatrix;
import geom2.Path;

/**
 * Static drawing entry points for ShapeStyle2.render: each preset shape type is drawn by the
 * renderer built for it, placed at the shape's position, and the renderer is released after
 * drawing.
 */
class ShapeUtil
{
	/**
	 * Each method with a dedicated renderer follows the same three steps: build the renderer at
	 * shape.getX() and shape.getY(), call drawShape, then call dispose.
	 */
	static void drawShapeType1(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		RectShape renderer = new RectShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType16(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		TiltedShape renderer = new TiltedShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType33(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ArrowShapeDrawer renderer = new ArrowShapeDrawer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType35(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		SimpleChart renderer = new SimpleChart(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType36(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		PrintLayoutRenderer renderer = new PrintLayoutRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType37(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		CalloutShapeDrawer renderer = new CalloutShapeDrawer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType38(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ComplexChart renderer = new ComplexChart(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType39(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		LayoutTask renderer = new LayoutTask(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType40(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ChartShapeBuilder renderer = new ChartShapeBuilder(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType41(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		RadialChartLayout renderer = new RadialChartLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType43(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		WrapPolygonLayout renderer = new WrapPolygonLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType45(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		MapProjectionTask renderer = new MapProjectionTask(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType46(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		PageLayoutTask renderer = new PageLayoutTask(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType47(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		BlockArrowShape renderer = new BlockArrowShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType48(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ShapeGeometryBuilder renderer = new ShapeGeometryBuilder(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType49(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		MapRenderTask renderer = new MapRenderTask(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType50(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ConnectorLayout renderer = new ConnectorLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType52(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ChartLayer renderer = new ChartLayer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType57(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ScaledShapeLayout renderer = new ScaledShapeLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType61(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		WrapTextShape renderer = new WrapTextShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType62(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		CalloutLabelPainter renderer = new CalloutLabelPainter(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType63(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		TextBoxRenderer renderer = new TextBoxRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType74(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		HeartShape renderer = new HeartShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType84(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		CornerFrameLayer renderer = new CornerFrameLayer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType85(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		LeftBracketShape renderer = new LeftBracketShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType86(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ScaledLineLayout renderer = new ScaledLineLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType92(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		CircleTextShape renderer = new CircleTextShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType93(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		StripedArrowRenderer renderer = new StripedArrowRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType95(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		BlockArcShape renderer = new BlockArcShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType96(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		CurveShapePainter renderer = new CurveShapePainter(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType102(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		PaneRenderer renderer = new PaneRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType103(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		BentConnectorShape renderer = new BentConnectorShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType105(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ChartRenderer renderer = new ChartRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType107(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		BarRestRenderer renderer = new BarRestRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType108(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		RouteLayer renderer = new RouteLayer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType133(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		DocumentIcon renderer = new DocumentIcon(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType183(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		BoundsRenderer renderer = new BoundsRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType184(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		RingGaugeRenderer renderer = new RingGaugeRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	static void drawShapeType186(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		PathLabelRenderer renderer = new PathLabelRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	/**
	 * A copy whose width and height are not negative: a rect given with a negative size is moved
	 * to its other corner, so (10, 10, -4, 6) becomes (6, 10, 4, 6).
	 */
	static Rect normalize(Rect rect)
	{
		// With a negative width the stored x is the right edge, so adding the width gives the left
		// edge; a zero or positive width keeps x as it is.
		float x = rect.getWidth() < 0 ? rect.getX() + rect.getWidth() : rect.getX();
		float y = rect.getHeight() < 0 ? rect.getY() + rect.getHeight() : rect.getY();
		// A rect with both sizes negative, (10, 10, -4, -6), becomes (6, 4, 4, 6). A new Rect is
		// returned and the argument is not modified.
		return new Rect(x, y, Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));
	}

	static Rect normalizeRect(Rect rect)
	{
		// Gives the same result as normalize under a second name.
		return normalize(rect);
	}

	static Bounds copyBounds(Rect region)
	{
		// Copies the four values as they are into a Bounds; nothing is normalized, so a negative
		// size stays negative.
		return new Bounds(region.getX(), region.getY(), region.getWidth(), region.getHeight());
	}

	// Type 6, right triangle: "Path builder for rectangular triangle", the variant picks the right-angle corner.
	static void drawShapeType6(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		RightTriangleShape renderer = new RightTriangleShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 7, parallelogram: "Parallelogram whose top and bottom edges are shifted".
	static void drawShapeType7(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		InsetShape renderer = new InsetShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 8, trapezoid: "Trapezoid whose slanted sides are inset by a fraction of the width".
	static void drawShapeType8(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ArrowHeadLayout renderer = new ArrowHeadLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 9, hexagon: corner cut from the first adjust value, in 1/21600 of the shorter side.
	static void drawShapeType9(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		HexagonShape renderer = new HexagonShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 12, five-point star: "Path builder for five-point star shapes".
	static void drawShapeType12(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		StarShape renderer = new StarShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 22, can: a rectangle with an elliptical band at its top or bottom.
	static void drawShapeType22(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		BarRenderer renderer = new BarRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 59, 16-point seal: "Sixteen outer points joined through inner points".
	static void drawShapeType59(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		Star16Renderer renderer = new Star16Renderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 11, plus: "a 12-point outline: the rectangle with a square notch ... cut from each corner".
	static void drawShapeType11(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		PlusShape renderer = new PlusShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 60, 32-point seal: "a zigzag ring of 32 sectors".
	static void drawShapeType60(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		Star32Shape renderer = new Star32Shape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 187, 4-point seal: four outer vertices joined through inner points at 45 degrees.
	static void drawShapeType187(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		EllipsePathShape renderer = new EllipsePathShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	/*
	 * Preset types without a renderer of their own draw through drawPreset: the outline comes from
	 * presetPath (the preset's geometry at its default adjust values, in 21600ths of the box), or
	 * the box itself for presets whose outline is not listed there.
	 */
	static void drawShapeType2(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 2 is presetPath's rounded rectangle, with a corner radius of one sixth of the
		// shorter side.
		drawPreset(canvas, shape, 2);
	}
	static void drawShapeType3(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 3 is an ellipse filling the box, made from a full 360-degree arc closed into one
		// figure.
		drawPreset(canvas, shape, 3);
	}
	static void drawShapeType4(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 4 uses the DIAMOND table, whose corners are the midpoints of the four edges.
		drawPreset(canvas, shape, 4);
	}
	static void drawShapeType5(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 5 uses the TRIANGLE table: apex at the top middle, base along the bottom edge.
		drawPreset(canvas, shape, 5);
	}
	static void drawShapeType10(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 10 uses the closed OCTAGON table at its fixed corner offsets.
		drawPreset(canvas, shape, 10);
	}
	static void drawShapeType13(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 13 uses RIGHT_ARROW: a shaft from 1/4 to 3/4 of the height and a head taking the
		// last quarter of the width.
		drawPreset(canvas, shape, 13);
	}
	static void drawShapeType15(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 15 uses HOME_PLATE, a rectangle whose right quarter narrows to a point at
		// mid-height.
		drawPreset(canvas, shape, 15);
	}
	static void drawShapeType19(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 19 is an open quarter arc ended with endPath, not a closed figure.
		drawPreset(canvas, shape, 19);
	}
	static void drawShapeType21(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 21 has no case in presetPath and is drawn as the plain box rectangle.
		drawPreset(canvas, shape, 21);
	}
	static void drawShapeType23(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 23 is a ring: an ellipse with an inner ellipse inset by a quarter of the shorter
		// side. For a 120 by 60 box the hole is 90 by 30 at offset 15.
		drawPreset(canvas, shape, 23);
	}
	static void drawShapeType34(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 34 uses BENT_CONNECTOR3, an open path along the top to the middle, down, then along
		// the bottom to the right.
		drawPreset(canvas, shape, 34);
	}
	static void drawShapeType42(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Types 42 and 44, like several others that have no case in presetPath, are drawn as the
		// box rectangle.
		drawPreset(canvas, shape, 42);
	}
	static void drawShapeType44(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 44);
	}
	static void drawShapeType51(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 51);
	}
	static void drawShapeType53(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 53);
	}
	static void drawShapeType54(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 54);
	}
	static void drawShapeType55(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 55 uses CHEVRON: HOME_PLATE's outline plus a notch reaching a quarter of the width
		// in at mid-height.
		drawPreset(canvas, shape, 55);
	}
	static void drawShapeType56(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 56 uses PENTAGON from its fixed table, with its point at the top middle.
		drawPreset(canvas, shape, 56);
	}
	static void drawShapeType58(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 58 is an eight-point star of 16 vertices, alternating between the box's outline and
		// an inner ring at a fixed ratio.
		drawPreset(canvas, shape, 58);
	}
	static void drawShapeType64(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 64);
	}
	static void drawShapeType65(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 65 uses FOLDED_CORNER: the box with its bottom-right corner cut diagonally from 7/8
		// of each side.
		drawPreset(canvas, shape, 65);
	}
	static void drawShapeType66(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Types 66 to 70 use, in this order, the LEFT_ARROW, DOWN_ARROW, UP_ARROW,
		// LEFT_RIGHT_ARROW and UP_DOWN_ARROW tables, all closed.
		drawPreset(canvas, shape, 66);
	}
	static void drawShapeType67(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 67);
	}
	static void drawShapeType68(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 68);
	}
	static void drawShapeType69(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 69);
	}
	static void drawShapeType70(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 70);
	}
	static void drawShapeType71(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 71);
	}
	static void drawShapeType72(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 72);
	}
	static void drawShapeType73(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 73 uses LIGHTNING_BOLT, eleven points closed into a single figure.
		drawPreset(canvas, shape, 73);
	}
	static void drawShapeType76(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 76);
	}
	static void drawShapeType77(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 77);
	}
	static void drawShapeType78(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 78);
	}
	static void drawShapeType79(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 79);
	}
	static void drawShapeType80(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 80);
	}
	static void drawShapeType81(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 81);
	}
	static void drawShapeType82(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 82);
	}
	static void drawShapeType83(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 83);
	}
	static void drawShapeType87(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 87 uses LEFT_BRACE as an open polyline of seven points, so the brace is made of
		// straight segments.
		drawPreset(canvas, shape, 87);
	}
	static void drawShapeType88(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 88 uses RIGHT_BRACE, the same seven points as LEFT_BRACE mirrored left to right.
		drawPreset(canvas, shape, 88);
	}
	static void drawShapeType89(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 89);
	}
	static void drawShapeType90(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 90);
	}
	static void drawShapeType91(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 91);
	}
	static void drawShapeType94(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 94 uses NOTCHED_RIGHT_ARROW.
		drawPreset(canvas, shape, 94);
	}
	static void drawShapeType97(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 97);
	}
	static void drawShapeType98(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 98);
	}
	static void drawShapeType99(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 99);
	}
	static void drawShapeType101(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 101);
	}
	static void drawShapeType104(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 104);
	}
	static void drawShapeType106(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 106);
	}
	static void drawShapeType109(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 109);
	}
	/**
	 * Type 110 draws the same diamond as type 4.
	 */
	static void drawShapeType110(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 110);
	}
	/**
	 * Type 111 uses DATA, a parallelogram whose top and bottom edges are shifted by a fifth of the
	 * width.
	 */
	static void drawShapeType111(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 111);
	}
	/**
	 * Type 112 is the box plus two open vertical lines at 1/8 and 7/8 of the width.
	 */
	static void drawShapeType112(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 112);
	}
	/**
	 * Type 113 is the box plus an open vertical line at 1/8 of the width and an open horizontal
	 * line at 1/8 of the height.
	 */
	static void drawShapeType113(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 113);
	}
	/**
	 * Type 114 is the top and right edges followed by a curve back toward the left. One curve
	 * point lies at 23922/21600 of the height, below the box's bottom edge.
	 */
	static void drawShapeType114(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 114);
	}
	static void drawShapeType115(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 115);
	}
	/**
	 * Type 116 has a corner radius of half the shorter side. In a 120 by 60 box the radius is 30,
	 * so both short ends become half circles.
	 */
	static void drawShapeType116(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 116);
	}
	/**
	 * Type 117 uses PREPARATION, a six-point outline pointed at mid-height on the left and right.
	 */
	static void drawShapeType117(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 117);
	}
	/**
	 * Type 118 uses MANUAL_INPUT, whose top edge rises from a fifth of the height at the left to
	 * the top-right corner.
	 */
	static void drawShapeType118(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 118);
	}
	/**
	 * Type 119 uses MANUAL_OPERATION, narrowing toward the bottom by a fifth of the width on each
	 * side.
	 */
	static void drawShapeType119(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 119);
	}
	/**
	 * Type 120 shares the full ellipse with types 3, 123 and 124.
	 */
	static void drawShapeType120(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 120);
	}
	/**
	 * Type 121 uses PUNCHED_CARD, the box with its top-left corner cut back by a fifth on each
	 * side.
	 */
	static void drawShapeType121(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 121);
	}
	static void drawShapeType122(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 122);
	}
	static void drawShapeType123(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 123);
	}
	static void drawShapeType124(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 124);
	}
	/**
	 * Type 125 uses COLLATE, whose four points run top-left, top-right, bottom-left, bottom-right.
	 * The two slanted edges cross at the centre, giving two triangles that meet at a point.
	 */
	static void drawShapeType125(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 125);
	}
	/**
	 * Type 126 draws the same diamond as types 4 and 110.
	 */
	static void drawShapeType126(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 126);
	}
	/**
	 * Type 127 draws the same triangle as type 5.
	 */
	static void drawShapeType127(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 127);
	}
	/**
	 * Type 128 uses MERGE, an inverted triangle pointing to the bottom middle.
	 */
	static void drawShapeType128(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 128);
	}
	static void drawShapeType130(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 130);
	}
	static void drawShapeType131(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 131);
	}
	static void drawShapeType132(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 132);
	}
	static void drawShapeType134(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 134);
	}
	/**
	 * Type 135 is a box whose right half is the half ellipse between the top and bottom midpoints.
	 */
	static void drawShapeType135(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 135);
	}
	static void drawShapeType172(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 172);
	}
	/**
	 * Type 176 has a corner radius of one eighth of the shorter side: 7.5 for a 120 by 60 box.
	 */
	static void drawShapeType176(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 176);
	}
	/**
	 * Type 177 uses OFFPAGE, whose sides run down to 4/5 of the height and then meet in a point at
	 * the bottom middle.
	 */
	static void drawShapeType177(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 177);
	}
	static void drawShapeType178(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 178);
	}
	static void drawShapeType179(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 179);
	}
	static void drawShapeType180(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 180);
	}
	static void drawShapeType181(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 181);
	}
	static void drawShapeType182(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 182);
	}
	/**
	 * Type 185 gets the same rounded rectangle as type 2.
	 */
	static void drawShapeType185(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 185);
	}
	static void drawShapeType188(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 188);
	}
	static void drawShapeType202(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 202 has no case in presetPath and is drawn as the box rectangle.
		drawPreset(canvas, shape, 202);
	}
	// Kind 2, rectangle.
	static void drawKind2(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 1 has no case in presetPath, so the box itself becomes the outline.
		drawPreset(canvas, shape, 1);
	}
	// Kind 3, oval.
	static void drawKind3(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Kind 3 uses type 3, the ellipse filling the box.
		drawPreset(canvas, shape, 3);
	}
	// Kind 7, button.
	static void drawKind7(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 8, picture frame.
	static void drawKind8(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 11, check box.
	static void drawKind11(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 12, option button.
	static void drawKind12(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Option buttons share kind 3's ellipse.
		drawPreset(canvas, shape, 3);
	}
	// Kind 14, label: text only.
	static void drawKind14(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// For -1, presetPath returns the new Path before any figure is added.
		drawPreset(canvas, shape, -1);
	}
	// Kind 16, spinner.
	static void drawKind16(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 17, scroll bar.
	static void drawKind17(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 18, list box.
	static void drawKind18(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 19, group box.
	static void drawKind19(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 20, drop-down.
	static void drawKind20(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 24, form control.
	static void drawKind24(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kind 25, comment.
	static void drawKind25(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}
	// Kinds 1 and shape types 20 and 32: a line across the box; the renderer's transform flips it.
	static void drawLine(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		// Type 20 is one segment from the top-left corner to the bottom-right corner, ended with
		// endPath so it is never closed; type 32 shares the same case.
		drawPreset(canvas, shape, 20);
	}

	/**
	 * Polygons (kind 9) and freeforms (type 0): the shape's own paths from its row list, each a
	 * MeasureState whose width and height give its coordinate space and whose IndexedList items
	 * hold the points of one segment; segments are joined point to point. With no row list the
	 * box is drawn.
	 */
	static void drawDefault(RenderContext canvas, final ShapeStyle2 shape) throws Exception
	{
		// shape is final so the anonymous subclass can capture it; createPath2 passes the rect it
		// receives to freeformPath, and that rect sets the scale.
		ShapeRenderer5 renderer = new ShapeRenderer5(canvas, shape.getX(), shape.getY(), shape) {
			@Override
			Path createPath2(Rect rect) {
				return freeformPath(shape.getRowList(), rect);
			}
		};
		renderer.drawShape();
		renderer.dispose();
	}

	static Path freeformPath(RowList rows, Rect rect)
	{
		// A null item list or an empty one falls back to presetPath type 1, which has no case and
		// gives the box rectangle.
		if (rows == null || rows.getItems() == null || rows.getItems().isEmpty())
			return presetPath(1, rect);
		Path path = new Path();
		// Each row item is one figure and is cast to MeasureState; any other class throws
		// ClassCastException.
		for (Object o : rows.getItems())
		{
			MeasureState figure = (MeasureState) o;
			// x is scaled by the rect width over the figure's getHeight, and y by the rect height
			// over its getWidth. A zero or negative measure leaves a scale of 1, so points are
			// used as plain offsets from the rect corner. With getHeight 100 and a 200-wide rect,
			// sx is 2 and a point at x 50 lands at rect x + 100.
			float sx = figure.getHeight() > 0 ? rect.getWidth() / figure.getHeight() : 1f;
			float sy = figure.getWidth() > 0 ? rect.getHeight() / figure.getWidth() : 1f;
			path.startFigure();
			// The points of all segments in the figure are gathered into one list in order, so the
			// segments join point to point.
			java.util.List<FloatPoint> points = new java.util.ArrayList<FloatPoint>();
			// A null item list at the figure or segment level is skipped. Segment items must be
			// IndexedList and their items IntPoint, or the casts throw.
			if (figure.getItems() != null)
				for (Object seg : figure.getItems())
					if (((IndexedList) seg).getItems() != null)
						for (Object pt : ((IndexedList) seg).getItems())
							points.add(new FloatPoint(rect.getX() + ((IntPoint) pt).getXCoord() * sx, rect.getY() + ((IntPoint) pt).getYCoord() * sy));
			// A figure with no points adds nothing to the path, and the loop moves on to the next
			// figure.
			if (points.isEmpty())
				continue;
			path.addPolyline(points.toArray(new FloatPoint[0]));
			// isClosed chooses between joining the last point back to the first and leaving the
			// figure open with endPath.
			if (figure.isClosed())
				path.closeFigure();
			else
				path.endPath();
		}
		return path;
	}

	/**
	 * The transform a group applies to its children: mirrored about the group's centre for each
	 * flip, then turned about the centre by its angle (reversed when exactly one axis is flipped).
	 */
	static AffineMatrix groupStrokeStyle(ShapeStyle2 group)
	{
		// The centre of the group box is the fixed point for both the mirror and the turn.
		float cx = group.getX() + group.getWidth() / 2f;
		float cy = group.getY() + group.getHeight() / 2f;
		// A horizontal flip maps x to -x + 2cx, a mirror about the centre: a group at x 10 with
		// width 20 has cx 20, so x 12 maps to 28. A vertical flip does the same for y with cy.
		AffineMatrix matrix = new AffineMatrix(group.isFlipH() ? -1f : 1f, 0f, 0f, group.isFlipV() ? -1f : 1f,
				group.isFlipH() ? 2f * cx : 0f, group.isFlipV() ? 2f * cy : 0f);
		int angle = group.getAngle();
		// A single mirror reverses the turning sense, so the angle is negated. Two flips together
		// make a half-turn, which keeps the sense, so the angle stays as it is.
		matrix.rotateAround(group.isFlipH() ^ group.isFlipV() ? -angle : angle, new FloatPoint(cx, cy));
		return matrix;
	}

	/**
	 * Draws a preset through the base renderer with presetPath as its outline: fill, line, then
	 * the text. Type -1 has no outline, so only the text is drawn.
	 */
	static void drawPreset(RenderContext canvas, ShapeStyle2 shape, final int type) throws Exception
	{
		// type is final so the anonymous subclass can capture it.
		ShapeRenderer5 renderer = new ShapeRenderer5(canvas, shape.getX(), shape.getY(), shape) {
			@Override
			Path createPath2(Rect rect) {
				// The outline depends only on type and the rect handed in; no adjust values of the
				// shape are read on this path.
				return presetPath(type, rect);
			}
		};
		renderer.drawShape();
		renderer.dispose();
	}

	// Outlines at the default adjust values, as x,y pairs in 21600ths of the box.
	private static final int[] DIAMOND = { 10800, 0, 21600, 10800, 10800, 21600, 0, 10800 };
	private static final int[] TRIANGLE = { 10800, 0, 21600, 21600, 0, 21600 };
	private static final int[] MERGE = { 0, 0, 21600, 0, 10800, 21600 };
	private static final int[] PARALLELOGRAM = { 5400, 0, 21600, 0, 16200, 21600, 0, 21600 };
	private static final int[] DATA = { 4320, 0, 21600, 0, 17280, 21600, 0, 21600 };
	private static final int[] PREPARATION = { 4353, 0, 17214, 0, 21600, 10800, 17214, 21600, 4353, 21600, 0, 10800 };
	private static final int[] OCTAGON = { 6326, 0, 15274, 0, 21600, 6326, 21600, 15274, 15274, 21600, 6326, 21600, 0, 15274, 0, 6326 };
	private static final int[] RIGHT_ARROW = { 0, 5400, 16200, 5400, 16200, 0, 21600, 10800, 16200, 21600, 16200, 16200, 0, 16200 };
	/**
	 * NOTCHED_RIGHT_ARROW is RIGHT_ARROW with one extra point, (5400, 10800), which cuts a notch
	 * into the tail.
	 */
	private static final int[] NOTCHED_RIGHT_ARROW = { 0, 5400, 16200, 5400, 16200, 0, 21600, 10800, 16200, 21600, 16200, 16200, 0, 16200, 5400, 10800 };
	private static final int[] LEFT_ARROW = { 0, 10800, 5400, 0, 5400, 5400, 21600, 5400, 21600, 16200, 5400, 16200, 5400, 21600 };
	private static final int[] UP_ARROW = { 10800, 0, 21600, 5400, 16200, 5400, 16200, 21600, 5400, 21600, 5400, 5400, 0, 5400 };
	private static final int[] DOWN_ARROW = { 5400, 0, 16200, 0, 16200, 16200, 21600, 16200, 10800, 21600, 0, 16200, 5400, 16200 };
	private static final int[] LEFT_RIGHT_ARROW = { 0, 10800, 4320, 0, 4320, 5400, 17280, 5400, 17280, 0, 21600, 10800, 17280, 21600, 17280, 16200, 4320, 16200, 4320, 21600 };
	private static final int[] UP_DOWN_ARROW = { 0, 4320, 10800, 0, 21600, 4320, 16200, 4320, 16200, 17280, 21600, 17280, 10800, 21600, 0, 17280, 5400, 17280, 5400, 4320 };
	private static final int[] HOME_PLATE = { 0, 0, 16200, 0, 21600, 10800, 16200, 21600, 0, 21600 };
	private static final int[] CHEVRON = { 0, 0, 16200, 0, 21600, 10800, 16200, 21600, 0, 21600, 5400, 10800 };
	private static final int[] PENTAGON = { 10800, 0, 21600, 8260, 17370, 21600, 4230, 21600, 0, 8260 };
	private static final int[] MANUAL_INPUT = { 0, 4320, 21600, 0, 21600, 21600, 0, 21600 };
	private static final int[] MANUAL_OPERATION = { 0, 0, 21600, 0, 17280, 21600, 4320, 21600 };
	private static final int[] OFFPAGE = { 0, 0, 21600, 0, 21600, 17280, 10800, 21600, 0, 17280 };
	private static final int[] PUNCHED_CARD = { 4320, 0, 21600, 0, 21600, 21600, 0, 21600, 0, 4320 };
	private static final int[] COLLATE = { 0, 0, 21600, 0, 0, 21600, 21600, 21600 };
	private static final int[] FOLDED_CORNER = { 0, 0, 21600, 0, 21600, 18900, 18900, 21600, 0, 21600 };
	private static final int[] LIGHTNING_BOLT = { 8472, 0, 12860, 6080, 11050, 6797, 16577, 12007, 14767, 12877, 21600, 21600, 10012, 14915, 12222, 13987, 5022, 9705, 7602, 8382, 0, 3890 };
	/**
	 * BENT_CONNECTOR3, LEFT_BRACE and RIGHT_BRACE are passed to polygon as open; every other table
	 * is closed.
	 */
	private static final int[] BENT_CONNECTOR3 = { 0, 0, 10800, 0, 10800, 21600, 21600, 21600 };
	private static final int[] LEFT_BRACE = { 21600, 0, 10800, 1800, 10800, 9000, 0, 10800, 10800, 12600, 10800, 19800, 21600, 21600 };
	private static final int[] RIGHT_BRACE = { 0, 0, 10800, 1800, 10800, 9000, 21600, 10800, 10800, 12600, 10800, 19800, 0, 21600 };

	/**
	 * The outline of preset type in rect (the binary drawing format's preset numbers). Lines,
	 * connectors, arcs and braces are open; the rest are closed figures.
	 */
	static Path presetPath(int type, Rect rect)
	{
		float x = rect.getX(), y = rect.getY(), w = rect.getWidth(), h = rect.getHeight();
		// m, the shorter side, sets the corner radii and the ring's inset, so they stay in
		// proportion on a wide or tall box.
		float m = Math.min(w, h);
		Path path = new Path();
		switch (type)
		{
			case -1:
				return path;
			case 20:
			case 32:
				path.addLine(x, y, x + w, y + h);
				path.endPath();
				return path;
			case 2:
				// 3600/21600 is one sixth: a 120 by 60 box has m 60 and a radius of 10.
				return roundRect(path, rect, m * 3600f / 21600f);
			case 176:
				return roundRect(path, rect, m * 2700f / 21600f);
			case 116:
				return roundRect(path, rect, m / 2f);
			case 185:
				// roundRect returns the same path object it was given, so returning path
				// afterwards gives the same outline as type 2.
				roundRect(path, rect, m * 3600f / 21600f);
				return path;
			case 3:
			case 120:
			case 123:
			case 124:
				// A 0 to 360 degree arc traces the whole ellipse inscribed in the box.
				path.addArc(x, y, w, h, 0f, 360f);
				path.closeFigure();
				return path;
			case 23:
				path.addArc(x, y, w, h, 0f, 360f);
				path.closeFigure();
				// d, a quarter of the shorter side, insets the inner ellipse on every side.
				float d = m * 5400f / 21600f;
				// The hole runs the other way round, so it stays empty under either fill rule.
				path.addArc(x + d, y + d, w - 2 * d, h - 2 * d, 0f, -360f);
				path.closeFigure();
				return path;
			case 19:
				// The arc's ellipse is centred on the box's bottom-left corner with radii w and h,
				// so its quarter from 270 degrees, sweeping 90, spans the box.
				path.addArc(x - w, y, 2 * w, 2 * h, 270f, 90f);
				path.endPath();
				return path;
			case 135:
				// The top and bottom lines run from the left edge to the midpoints, and the
				// half-ellipse arc between them forms the right side.
				path.addLine(x, y, x + w / 2f, y);
				path.addArc(x, y, w, h, 270f, 180f);
				path.addLine(x + w / 2f, y + h, x, y + h);
				path.closeFigure();
				return path;
			case 114:
				path.addLine(x, y, x + w, y);
				// The right edge stops at 17322/21600 of the height, where the curve toward the
				// left begins.
				path.addLine(x + w, y, x + w, y + h * 17322f / 21600f);
				path.curveTo(x + w, y + h * 17322f / 21600f, x + w / 2f, y + h * 17322f / 21600f, x + w / 2f, y + h * 23922f / 21600f, x, y + h * 20172f / 21600f);
				path.closeFigure();
				return path;
			case 4:
			case 110:
			case 126:
				return polygon(path, rect, DIAMOND, true);
			case 5:
			case 127:
				return polygon(path, rect, TRIANGLE, true);
			case 128:
				return polygon(path, rect, MERGE, true);
			case 7:
				return polygon(path, rect, PARALLELOGRAM, true);
			case 111:
				return polygon(path, rect, DATA, true);
			case 117:
				return polygon(path, rect, PREPARATION, true);
			case 10:
				return polygon(path, rect, OCTAGON, true);
			case 13:
				return polygon(path, rect, RIGHT_ARROW, true);
			case 94:
				return polygon(path, rect, NOTCHED_RIGHT_ARROW, true);
			case 66:
				return polygon(path, rect, LEFT_ARROW, true);
			case 67:
				return polygon(path, rect, DOWN_ARROW, true);
			case 68:
				return polygon(path, rect, UP_ARROW, true);
			case 69:
				return polygon(path, rect, LEFT_RIGHT_ARROW, true);
			case 70:
				return polygon(path, rect, UP_DOWN_ARROW, true);
			case 15:
				return polygon(path, rect, HOME_PLATE, true);
			case 55:
				return polygon(path, rect, CHEVRON, true);
			case 56:
				return polygon(path, rect, PENTAGON, true);
			case 118:
				return polygon(path, rect, MANUAL_INPUT, true);
			case 119:
				return polygon(path, rect, MANUAL_OPERATION, true);
			case 177:
				return polygon(path, rect, OFFPAGE, true);
			case 121:
				return polygon(path, rect, PUNCHED_CARD, true);
			case 125:
				return polygon(path, rect, COLLATE, true);
			case 65:
				return polygon(path, rect, FOLDED_CORNER, true);
			case 73:
				return polygon(path, rect, LIGHTNING_BOLT, true);
			case 34:
				return polygon(path, rect, BENT_CONNECTOR3, false);
			case 87:
				return polygon(path, rect, LEFT_BRACE, false);
			case 88:
				return polygon(path, rect, RIGHT_BRACE, false);
			case 58:
				// Eight points, with the inner vertices at the fixed ratio of the outer radius
				// that this type is given.
				return star(path, rect, 8, 1f - 2538f / 10800f);
			case 112:
				// The rectangle and the two lines are separate figures; each line is ended with
				// endPath so it is not closed.
				path.addRect(rect);
				path.addLine(x + w / 8f, y, x + w / 8f, y + h);
				path.endPath();
				path.addLine(x + w * 7f / 8f, y, x + w * 7f / 8f, y + h);
				path.endPath();
				return path;
			case 113:
				path.addRect(rect);
				path.addLine(x + w / 8f, y, x + w / 8f, y + h);
				path.endPath();
				path.addLine(x, y + h / 8f, x + w, y + h / 8f);
				path.endPath();
				return path;
			default:
				// Every type without a case, including 1, 21 and 202, becomes the box rectangle.
				path.addRect(rect);
				return path;
		}
	}

	private static Path polygon(Path path, Rect rect, int[] xy, boolean closed)
	{
		// The table is read as xy.length / 2 pairs, each scaled as rect.x + w * x / 21600 and
		// rect.y + h * y / 21600. DIAMOND on a 200 by 100 box at the origin gives (100, 0), (200,
		// 50), (100, 100), (0, 50).
		FloatPoint[] points = new FloatPoint[xy.length / 2];
		for (int i = 0; i < points.length; i++)
			points[i] = new FloatPoint(rect.getX() + rect.getWidth() * xy[2 * i] / 21600f, rect.getY() + rect.getHeight() * xy[2 * i + 1] / 21600f);
		path.startFigure();
		path.addPolyline(points);
		// closed joins the last point back to the first; open tables end with endPath.
		if (closed)
			path.closeFigure();
		else
			path.endPath();
		return path;
	}

	private static Path roundRect(Path path, Rect rect, float radius)
	{
		// d is the corner diameter, so each arc's bounding square sits in one corner of the box.
		float x = rect.getX(), y = rect.getY(), w = rect.getWidth(), h = rect.getHeight(), d = 2 * radius;
		path.startFigure();
		// The arcs run top-left, top-right, bottom-right, bottom-left, starting at 180, 270, 0 and
		// 90 degrees and sweeping 90 each.
		path.addArc(x, y, d, d, 180f, 90f);
		path.addArc(x + w - d, y, d, d, 270f, 90f);
		path.addArc(x + w - d, y + h - d, d, d, 0f, 90f);
		path.addArc(x, y + h - d, d, d, 90f, 90f);
		// Closing the figure joins the bottom-left arc back to the top-left one.
		path.closeFigure();
		return path;
	}

	// A star of the given number of points, the inner vertices at ratio of the outer radius.
	private static Path star(Path path, Rect rect, int points, float ratio)
	{
		float cx = rect.getX() + rect.getWidth() / 2f, cy = rect.getY() + rect.getHeight() / 2f;
		FloatPoint[] pts = new FloatPoint[points * 2];
		for (int i = 0; i < pts.length; i++)
		{
			// Vertex i sits at -90 degrees plus i times 180/points, so the first vertex is at the
			// top and neighbours are 22.5 degrees apart for 8 points.
			double a = -Math.PI / 2 + Math.PI * i / points;
			// Even vertices lie on the box's ellipse (r 1) and odd ones on the inner ellipse
			// scaled by ratio. Half width and half height are applied separately, so a wide box
			// gives a wide star.
			float r = i % 2 == 0 ? 1f : ratio;
			pts[i] = new FloatPoint((float) (cx + r * rect.getWidth() / 2f * Math.cos(a)), (float) (cy + r * rect.getHeight() / 2f * Math.sin(a)));
		}
		path.startFigure();
		path.addPolyline(pts);
		path.closeFigure();
		return path;
	}
}
