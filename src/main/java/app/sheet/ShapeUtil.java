package app.sheet;

import geom2.Bounds;
import geom2.Rect;

/**
 * Static drawing entry points for ShapeStyle2.render: each preset shape type is drawn by the
 * renderer built for it, placed at the shape's position, and the renderer is released after
 * drawing.
 */
class ShapeUtil
{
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
		ShapeGeometry2 renderer = new ShapeGeometry2(canvas, shape.getX(), shape.getY(), shape);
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
		ArcShape4 renderer = new ArcShape4(canvas, shape.getX(), shape.getY(), shape);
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
		ArcShape2 renderer = new ArcShape2(canvas, shape.getX(), shape.getY(), shape);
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
		float x = rect.getWidth() < 0 ? rect.getX() + rect.getWidth() : rect.getX();
		float y = rect.getHeight() < 0 ? rect.getY() + rect.getHeight() : rect.getY();
		return new Rect(x, y, Math.abs(rect.getWidth()), Math.abs(rect.getHeight()));
	}

	static Rect normalizeRect(Rect rect)
	{
		return normalize(rect);
	}

	static Bounds copyBounds(Rect region)
	{
		return new Bounds(region.getX(), region.getY(), region.getWidth(), region.getHeight());
	}

	// Type 6, right triangle: "Path builder for rectangular triangle", the variant picks the right-angle corner.
	static void drawShapeType6(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		TriangleShape3 renderer = new TriangleShape3(canvas, shape.getX(), shape.getY(), shape);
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
		RoundedRectShape4 renderer = new RoundedRectShape4(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawShape();
		renderer.dispose();
	}

	// Type 60, 32-point seal: "a zigzag ring of 32 sectors".
	static void drawShapeType60(RenderContext canvas, ShapeStyle2 shape) throws Exception
	{
		ArcShape renderer = new ArcShape(canvas, shape.getX(), shape.getY(), shape);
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
}
