package app.sheet;

class ShapeDrawer implements Renderer {
	private Workbook workbook;
	private ViewOptions2 options;

	ShapeDrawer(Workbook workbook, ViewOptions2 options) {
		this.workbook = workbook;
		this.options = options;
	}

	/**
	 * Picks the renderer by options.getZoom(). Values 13 and 20 to 22 come back to this class, and
	 * process handles exactly those. Any unlisted value gets DefaultRenderer. edit reaches only
	 * EditRenderer.
	 */
	static Renderer createCommand(Workbook workbook, int edit, ViewOptions2 options) throws Exception {
		switch (options.getZoom()) {
			case 1:
			case 11:
				return new Kind1Renderer(workbook, options);
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				return new EditRenderer(workbook, edit, options);
			case 12:
				return new Kind12Renderer(workbook, options);
			case 13:
				return new ShapeDrawer(workbook, options);
			case 14:
				return new Kind14Renderer(workbook, options);
			case 15:
				return new Kind15Renderer(workbook, options);
			case 16:
				return new EncryptedWorkbookWriter(workbook, workbook.needsRewrite(), options);
			case 17:
				return new ElementRenderer(workbook, options);
			case 20:
			case 21:
			case 22:
				return new ShapeDrawer(workbook, options);
			case 30:
				return new Kind30Renderer(workbook);
			default:
				return new DefaultRenderer(workbook, options);
		}
	}

	@Override
	public void process(ReadSource stream) throws Exception {
		switch (options.getZoom()) {
			case 13:
				new DocumentExporter(workbook).runExportWrapped(stream, options);
				break;
			case 20: {
				StandardRow fOp = StandardRow.wrap(options);
				WorkbookRender wb = new WorkbookRender(workbook, fOp.getFormat());
				wb.renderTo(stream);
				break;
			}
			case 21: {
				WorkbookFormatOptions fOp = WorkbookFormatOptions.wrap(options);
				WorkbookRender wb = new WorkbookRender(workbook, fOp.getFormat());
				wb.renderTo(stream);
				break;
			}
			case 22: {
				SheetPageOptions fOp = SheetPageOptions.wrap(options);
				// A sheet index of -1 means the active sheet.
				int sheet = fOp.getSheetIndex() == -1 ? workbook.getSheets().getActiveIndex() : fOp.getSheetIndex();
				Sheet worksheet = workbook.getSheets().get(sheet);
				PageRenderer3 wb = new PageRenderer3(worksheet, fOp.getFormat());
				// Only the first page is rendered. A sheet with no pages writes nothing to stream.
				if (wb.getPageCount() > 0)
					wb.renderPage(0, stream);
				break;
			}
		}
	}

	@Override
	public void reset() {
		// Both fields are null after this, so process must not be called again.
		workbook = null;
		options = null;
	}

	/*
	 * Preset drawing for ShapeModel.paint: each preset is drawn by the renderer built for it, placed
	 * at the shape's position, and the renderer is released after drawing.
	 */

	static void drawBentArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		FrameShape renderer = new FrameShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawBevel(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BevelShape renderer = new BevelShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawCloudCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		CloudBubbleShape renderer = new CloudBubbleShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawCube(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BorderShapeRenderer renderer = new BorderShapeRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawDiamond(RenderContext canvas, ShapeModel shape) throws Exception
	{
		DiamondShape renderer = new DiamondShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawFlowChartDocument(RenderContext canvas, ShapeModel shape) throws Exception
	{
		MarkerShape renderer = new MarkerShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawFlowChartMultidocument(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BorderedBoxRenderer renderer = new BorderedBoxRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawFlowChartSummingJunction(RenderContext canvas, ShapeModel shape) throws Exception
	{
		CrossShape2 renderer = new CrossShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawFlowChartTerminator(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ShrunkRectShape renderer = new ShrunkRectShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawFoldedCorner(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ShapeLayout renderer = new ShapeLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawHexagon(RenderContext canvas, ShapeModel shape) throws Exception
	{
		HexagonShape2 renderer = new HexagonShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawIsoscelesTriangle(RenderContext canvas, ShapeModel shape) throws Exception
	{
		TriangleShape5 renderer = new TriangleShape5(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawLeftRightArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		CalloutPathShape renderer = new CalloutPathShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawOctagon(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ChamferedRectShape2 renderer = new ChamferedRectShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawParallelogram(RenderContext canvas, ShapeModel shape) throws Exception
	{
		PolygonRenderer renderer = new PolygonRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawRectangle(RenderContext canvas, ShapeModel shape) throws Exception
	{
		RectShape2 renderer = new RectShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawRightTriangle(RenderContext canvas, ShapeModel shape) throws Exception
	{
		TriangleShape4 renderer = new TriangleShape4(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawUpDownArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ArrowShape7 renderer = new ArrowShape7(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawWedgeRoundRectCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		CalloutShape3 renderer = new CalloutShape3(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawQuadArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		TwentyFourPointShape renderer = new TwentyFourPointShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawStar(RenderContext canvas, ShapeModel shape) throws Exception
	{
		StarPath renderer = new StarPath(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawArc(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ArcShape3 renderer = new ArcShape3(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawLine(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ElbowConnector renderer = new ElbowConnector(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawRectangleShape(RenderContext canvas, ShapeModel shape) throws Exception
	{
		RectShape2 renderer = new RectShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 8, trapezoid: "matching the trapezoid's narrow edge from 0.2 to 0.8".
	static void drawTrapezoid(RenderContext canvas, ShapeModel shape) throws Exception
	{
		TrapezoidGeometry renderer = new TrapezoidGeometry(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 15, home plate: a pentagon arrow whose point depth defaults to half the shorter side.
	static void drawHomePlate(RenderContext canvas, ShapeModel shape) throws Exception
	{
		PentagonShape3 renderer = new PentagonShape3(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 71, irregular seal 1: "Irregular star drawn as a single polygon of 24 points".
	static void drawIrregularSeal1(RenderContext canvas, ShapeModel shape) throws Exception
	{
		StarShape3 renderer = new StarShape3(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 81, left-right arrow callout: a head at each end joined by a shaft to a middle box.
	static void drawLeftRightArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ArrowShape8 renderer = new ArrowShape8(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 90, bent-up arrow: an arrowhead at one corner, a stem from it and a base to the opposite edge.
	static void drawBentUpArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BracketShape2 renderer = new BracketShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 185, bracket pair: arcs at the four corners, two vertical lines when the radius is 0.
	static void drawBracketPair(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BorderRenderer renderer = new BorderRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 93, striped right arrow: two stripes, then the arrow body.
	static void drawStripedRightArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		CardShape renderer = new CardShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 187, 4-point seal: each quadrant runs from an edge midpoint through a point at 45 degrees on the inner ellipse.
	static void drawSeal4(RenderContext canvas, ShapeModel shape) throws Exception
	{
		PathArrowLayout renderer = new PathArrowLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 55, chevron: a six-point arrow pointing one way with a notch on the other side.
	static void drawChevron(RenderContext canvas, ShapeModel shape) throws Exception
	{
		CalloutLabel renderer = new CalloutLabel(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 126, flowchart sort: a diamond through the edge midpoints with a horizontal line across its middle.
	static void drawFlowChartSort(RenderContext canvas, ShapeModel shape) throws Exception
	{
		InsetLabel renderer = new InsetLabel(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 111, flowchart data: a parallelogram slanted by a fixed fifth of the width.
	static void drawFlowChartInputOutput(RenderContext canvas, ShapeModel shape) throws Exception
	{
		InsetPolygonShape renderer = new InsetPolygonShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 95, block arc: an arc band, the inner arc inset by the handle retracing the sweep.
	static void drawBlockArc(RenderContext canvas, ShapeModel shape) throws Exception
	{
		OrientedArc renderer = new OrientedArc(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 186, brace pair: each side bends inward to the middle and back out.
	static void drawBracePair(RenderContext canvas, ShapeModel shape) throws Exception
	{
		SheetBorderDrawer renderer = new SheetBorderDrawer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 58, 8-point seal: eight segments through inner points between the 45-degree steps.
	static void drawSeal8(RenderContext canvas, ShapeModel shape) throws Exception
	{
		RoundedEllipseShape renderer = new RoundedEllipseShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 56, pentagon: apex at the top centre, base corners at 0.19 and 0.81 of the width.
	static void drawPentagon(RenderContext canvas, ShapeModel shape) throws Exception
	{
		PentagonRenderer renderer = new PentagonRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// The right block arrow (13): its outline is the one ShapeTextRenderer2 measures for type 13.
	static void drawArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BorderedShape renderer = new BorderedShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// The left block arrow (66): measured by its createShapePath.
	static void drawLeftArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		PresetShapeDrawer renderer = new PresetShapeDrawer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// The down block arrow (67): measured by its buildWrapPath.
	static void drawDownArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		WrapShapeLayout renderer = new WrapShapeLayout(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// The curved connector 2 (37): measured by its buildShape.
	static void drawCurvedConnector2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ShapePainter renderer = new ShapePainter(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// The curved connector 3 (38): measured by its solveSegments.
	static void drawCurvedConnector3(RenderContext canvas, ShapeModel shape) throws Exception
	{
		SolvedPathShape renderer = new SolvedPathShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// An oval (kind 3) and the flowchart connector (120) fill and stroke the ellipse inside the box.
	static void drawOval(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ElementRenderer2 renderer = new ElementRenderer2(canvas, shape.getX(), shape.getY(), shape) {
			@Override
			geom2.Path createPath(geom2.Rect bounds) {
				ShapePath path = new ShapePath();
				path.startFigure();
				path.addArc(bounds, 0, 360);
				path.closePath();
				return path;
			}
		};
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawFlowChartConnector(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawOval(canvas, shape);
	}

	// A text box (kind 6) and a comment (kind 25) are their rectangle, with the text on it.
	static void drawTextBox(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawRectangle(canvas, shape);
	}

	static void drawComment(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawRectangle(canvas, shape);
	}

	@Override
	public void dispose() {
		reset();
	}
}
