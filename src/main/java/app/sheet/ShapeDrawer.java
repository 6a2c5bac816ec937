/*
 * Chooses the renderer for a workbook save from the options' zoom number, and is itself that
 * renderer for numbers 13 and 20 to 22, exporting or rendering the workbook, or one sheet's first
 * page, into a ReadSource. Instance state is only the workbook and options: the constructor sets
 * them, process reads them, and reset or dispose clears them. The static draw methods are the
 * entry points for ShapeModel presets, each building a renderer from the canvas, the shape's x and
 * y and the shape, then drawing and disposing it. createStroke builds the mirror-and-turn matrix
 * for a group's children.
 */
package app.sheet;

/**
 * One instance serves one save: process switches on the same zoom number that made createCommand
 * return it, so a ShapeDrawer built for any other number writes nothing in process.
 */
class ShapeDrawer implements Renderer {
	/**
	 * Held as given and nulled by reset; options supplies the zoom number that process switches on
	 * and, through its wrapper types, the output format.
	 */
	private Workbook workbook;
	private SaveOptions options;

	/**
	 * Keeps both references without checks; a null options makes process throw a
	 * NullPointerException at getZoom.
	 */
	ShapeDrawer(Workbook workbook, SaveOptions options) {
		this.workbook = workbook;
		this.options = options;
	}

	/**
	 * Maps the zoom number to a renderer: 1 and 11 share the delimited-text renderer, 6 to 10
	 * share EditRenderer, and 13 and 20 to 22 return a ShapeDrawer whose process switches on the
	 * same number again to pick its output.
	 */
	static Renderer createCommand(Workbook workbook, int edit, SaveOptions options) throws Exception {
		switch (options.getZoom()) {
			case 1:
			case 11:
				return new DelimitedTextRenderer(workbook, options);
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				// EditRenderer is the only choice that receives edit; every other branch ignores
				// it.
				return new EditRenderer(workbook, edit, options);
			case 12:
				return new HtmlRenderer(workbook, options);
			case 13:
				return new ShapeDrawer(workbook, options);
			case 14:
				return new OpenDocumentRenderer(workbook, options);
			case 15:
				return new XmlSpreadsheetRenderer(workbook, options);
			case 16:
				// needsRewrite() is called here, when the writer is chosen, and its result is
				// handed to the writer's constructor.
				return new EncryptedWorkbookWriter(workbook, workbook.needsRewrite(), options);
			case 17:
				return new ElementRenderer(workbook, options);
			case 20:
			case 21:
			case 22:
				return new ShapeDrawer(workbook, options);
			case 30:
				// LoadedFormatRenderer is the one choice built without the options.
				return new LoadedFormatRenderer(workbook);
			default:
				// Numbers with no case, such as 0, 2 to 5, 18, 19, 23 to 29 or anything above 30,
				// all fall through to DefaultRenderer.
				return new DefaultRenderer(workbook, options);
		}
	}

	/**
	 * No default branch: for any zoom number other than 13, 20, 21 or 22 the stream is left
	 * untouched, with no error.
	 */
	@Override
	public void process(ReadSource stream) throws Exception {
		switch (options.getZoom()) {
			case 13:
				// DocumentExporter receives the whole options object, while the other branches
				// pass on only the format read through a wrapper type.
				new DocumentExporter(workbook).runExportWrapped(stream, options);
				break;
			case 20: {
				// Cases 20 and 21 differ only in the wrapper type used to read the format from the
				// same options; both then render the whole workbook through WorkbookRender.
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
				// A sheet index of -1 picks the workbook's active sheet; any other value goes to
				// get unchanged.
				int sheet = fOp.getSheetIndex() == -1 ? workbook.getSheets().getActiveIndex() : fOp.getSheetIndex();
				Sheet worksheet = workbook.getSheets().get(sheet);
				SheetPageRenderer wb = new SheetPageRenderer(worksheet, fOp.getFormat());
				// Only page 0 is rendered; a sheet that yields zero pages writes nothing to the
				// stream and raises no error.
				if (wb.getPageCount() > 0)
					wb.renderPage(0, stream);
				break;
			}
		}
	}

	@Override
	public void reset() {
		// After this, process throws a NullPointerException at options.getZoom(), so reset and
		// dispose end the drawer's use.
		workbook = null;
		options = null;
	}

	/*
	 * Preset drawing for ShapeModel.paint: each preset is drawn by the renderer built for it, placed
	 * at the shape's position, and the renderer is released after drawing.
	 */

	static void drawBentArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		// Each renderer in these helpers is built the same way, from the canvas, shape.getX(),
		// shape.getY() and the shape, so a change to one constructor's argument order must be
		// matched here.
		BentArrowShape renderer = new BentArrowShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		// dispose is reached only when drawElement returns normally; an exception from drawElement
		// propagates before it, and every draw helper in this class follows the same order.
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
		SummingJunctionShape renderer = new SummingJunctionShape(canvas, shape.getX(), shape.getY(), shape);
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
		IsoscelesTrianglePreset renderer = new IsoscelesTrianglePreset(canvas, shape.getX(), shape.getY(), shape);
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
		OctagonShape renderer = new OctagonShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawParallelogram(RenderContext canvas, ShapeModel shape) throws Exception
	{
		PolygonRenderer renderer = new PolygonRenderer(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	/**
	 * drawTextBox and drawComment route here, and drawRectangleShape builds the same RectShape2,
	 * so a change to RectShape2 alters all four.
	 */
	static void drawRectangle(RenderContext canvas, ShapeModel shape) throws Exception
	{
		RectShape2 renderer = new RectShape2(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawRightTriangle(RenderContext canvas, ShapeModel shape) throws Exception
	{
		RightTrianglePreset renderer = new RightTrianglePreset(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawUpDownArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		UpDownArrowShape renderer = new UpDownArrowShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawWedgeRoundRectCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		WedgeRoundRectCalloutShape renderer = new WedgeRoundRectCalloutShape(canvas, shape.getX(), shape.getY(), shape);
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
		ArcPresetShape renderer = new ArcPresetShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawLine(RenderContext canvas, ShapeModel shape) throws Exception
	{
		ElbowConnector renderer = new ElbowConnector(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	/**
	 * Builds the same RectShape2 as drawRectangle, so both give the same drawing for the same
	 * shape.
	 */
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
		HomePlateShape renderer = new HomePlateShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 71, irregular seal 1: "Irregular star drawn as a single polygon of 24 points".
	static void drawIrregularSeal1(RenderContext canvas, ShapeModel shape) throws Exception
	{
		IrregularSeal1Preset renderer = new IrregularSeal1Preset(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 81, left-right arrow callout: a head at each end joined by a shaft to a middle box.
	static void drawLeftRightArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		LeftRightArrowCalloutShape renderer = new LeftRightArrowCalloutShape(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	// Preset 90, bent-up arrow: an arrowhead at one corner, a stem from it and a base to the opposite edge.
	static void drawBentUpArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		BentUpArrowShape renderer = new BentUpArrowShape(canvas, shape.getX(), shape.getY(), shape);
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
		// The anonymous subclass replaces only createPath, so fill, line and text still come from
		// DrawnShape; the outline is one figure holding a 0-to-360-degree arc over the bounds,
		// then closed.
		DrawnShape renderer = new DrawnShape(canvas, shape.getX(), shape.getY(), shape) {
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

	/**
	 * Delegates to drawOval, so any change there changes both.
	 */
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

	/*
	 * Presets and controls without a renderer of their own draw through drawPreset: the outline is
	 * ShapeUtil.presetPath for the preset's drawing-format number (the box for controls, pictures and
	 * freeforms; no outline, text only, for labels and plain text).
	 */
	static void drawAccentBorderCallout1(RenderContext canvas, ShapeModel shape) throws Exception
	{
		// Callout numbers come in pairs by style: plain 41 and 42, accent 44 and 45, border 47 and
		// 48, accent border 50 and 51, with their 90 forms at 178 to 181.
		drawPreset(canvas, shape, 50);
	}

	static void drawAccentBorderCallout2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 51);
	}

	static void drawAccentBorderCallout90(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 181);
	}

	static void drawAccentCallout1(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 44);
	}

	static void drawAccentCallout2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 45);
	}

	static void drawAccentCallout90(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 179);
	}

	/**
	 * Number 1 is shared by drawActiveXScrollBar, drawButton, drawCheckBox, drawComboBox,
	 * drawGroupBox, drawHostControl, drawListBox, drawOleObject, drawPicture, drawScrollBar and
	 * drawSpinner, so all of them get the same outline.
	 */
	static void drawActiveXScrollBar(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawBentConnector2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 33);
	}

	static void drawBentConnector3(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 34);
	}

	static void drawBentConnector4(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 35);
	}

	static void drawBentConnector5(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 36);
	}

	static void drawBorderCallout1(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 47);
	}

	static void drawBorderCallout2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 48);
	}

	static void drawBorderCallout90(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 180);
	}

	static void drawButton(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawCallout1(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 41);
	}

	static void drawCallout2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 42);
	}

	static void drawCallout90(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 178);
	}

	static void drawCan(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 22);
	}

	static void drawCheckBox(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawCircularArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 99);
	}

	static void drawComboBox(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	/**
	 * Bent connectors 2 to 5 pass 33 to 36 and curved connector 4 passes 39, while curved
	 * connectors 2 and 3 have renderers of their own.
	 */
	static void drawCurvedConnector4(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 39);
	}

	/**
	 * The curved arrows take 102 to 105 in the order right, left, up, down, not the alphabetical
	 * order of these methods.
	 */
	static void drawCurvedDownArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 105);
	}

	static void drawCurvedLeftArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 103);
	}

	static void drawCurvedRightArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 102);
	}

	static void drawCurvedUpArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 104);
	}

	/**
	 * Unlike the methods around it, this one does not go through drawPreset: it builds
	 * RangeSelectTool with the same arguments and the same draw-then-dispose order.
	 */
	static void drawCustomGeometry(RenderContext canvas, ShapeModel shape) throws Exception
	{
		RangeSelectTool renderer = new RangeSelectTool(canvas, shape.getX(), shape.getY(), shape);
		renderer.drawElement();
		renderer.dispose();
	}

	static void drawDonut(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 23);
	}

	static void drawDoubleWave(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 188);
	}

	/**
	 * The arrow callouts routed here are left 77, right 78, up 79, down 80 and quad 83; the
	 * left-right arrow callout (81) has its own renderer.
	 */
	static void drawDownArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 80);
	}

	/**
	 * Most flowchart presets routed here use numbers from 112 to 135; the off-page connector uses
	 * 177.
	 */
	static void drawFlowChartCollate(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 125);
	}

	static void drawFlowChartDelay(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 135);
	}

	static void drawFlowChartDisplay(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 134);
	}

	static void drawFlowChartInternalStorage(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 113);
	}

	static void drawFlowChartMagneticDisk(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 132);
	}

	static void drawFlowChartMagneticDrum(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 133);
	}

	static void drawFlowChartMagneticTape(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 131);
	}

	static void drawFlowChartManualInput(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 118);
	}

	static void drawFlowChartManualOperation(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 119);
	}

	static void drawFlowChartMerge(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 128);
	}

	static void drawFlowChartOffpageConnector(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 177);
	}

	static void drawFlowChartOnlineStorage(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 130);
	}

	static void drawFlowChartOr(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 124);
	}

	static void drawFlowChartPredefinedProcess(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 112);
	}

	static void drawFlowChartPunchedCard(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 121);
	}

	static void drawFlowChartPunchedTape(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 122);
	}

	/**
	 * Freeforms pass 0, a number no other method here uses.
	 */
	static void drawFreeform(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 0);
	}

	static void drawGroupBox(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawHeart(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 74);
	}

	static void drawHorizontalScroll(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 98);
	}

	static void drawHostControl(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawIrregularSeal2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 72);
	}

	/**
	 * Labels and plain text both pass -1, so they are drawn alike.
	 */
	static void drawLabel(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, -1);
	}

	static void drawLeftArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 77);
	}

	/**
	 * Left and right brackets pass 85 and 86, left and right braces 87 and 88; the bracket pair
	 * and brace pair have renderers of their own.
	 */
	static void drawLeftBrace(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 87);
	}

	static void drawLeftBracket(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 85);
	}

	static void drawLeftRightUpArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 182);
	}

	static void drawLeftUpArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 89);
	}

	static void drawLightningBolt(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 73);
	}

	static void drawListBox(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawMoon(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 184);
	}

	static void drawNoSmoking(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 57);
	}

	static void drawNotchedRightArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 94);
	}

	static void drawOleObject(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawPicture(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawPlainText(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, -1);
	}

	static void drawPlaque(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 21);
	}

	static void drawPlus(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 11);
	}

	/**
	 * The 2049 to 2106 entries pass their own number straight through; the run has no entry for
	 * 2065, 2077 to 2079, 2081, 2082, 2084 to 2096 or 2099 to 2105.
	 */
	static void drawPreset2049(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2049);
	}

	static void drawPreset2050(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2050);
	}

	static void drawPreset2051(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2051);
	}

	static void drawPreset2052(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2052);
	}

	static void drawPreset2053(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2053);
	}

	static void drawPreset2054(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2054);
	}

	static void drawPreset2055(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2055);
	}

	static void drawPreset2056(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2056);
	}

	static void drawPreset2057(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2057);
	}

	static void drawPreset2058(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2058);
	}

	static void drawPreset2059(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2059);
	}

	static void drawPreset2060(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2060);
	}

	static void drawPreset2061(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2061);
	}

	static void drawPreset2062(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2062);
	}

	static void drawPreset2063(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2063);
	}

	static void drawPreset2064(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2064);
	}

	static void drawPreset2066(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2066);
	}

	static void drawPreset2067(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2067);
	}

	static void drawPreset2068(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2068);
	}

	static void drawPreset2069(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2069);
	}

	static void drawPreset2070(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2070);
	}

	static void drawPreset2071(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2071);
	}

	static void drawPreset2072(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2072);
	}

	static void drawPreset2073(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2073);
	}

	static void drawPreset2074(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2074);
	}

	static void drawPreset2075(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2075);
	}

	static void drawPreset2076(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2076);
	}

	static void drawPreset2080(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2080);
	}

	static void drawPreset2083(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2083);
	}

	static void drawPreset2097(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2097);
	}

	static void drawPreset2098(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2098);
	}

	static void drawPreset2106(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2106);
	}

	static void drawQuadArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 83);
	}

	static void drawRibbon(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 53);
	}

	static void drawRibbon2(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 54);
	}

	static void drawRightArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 78);
	}

	static void drawRightBrace(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 88);
	}

	static void drawRightBracket(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 86);
	}

	/**
	 * The rounded rectangle passes 2, whereas the plain rectangle has its own RectShape2 renderer.
	 */
	static void drawRoundRectangle(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 2);
	}

	static void drawScrollBar(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	/**
	 * Seals with 16, 24 and 32 points pass 59, 92 and 60; the 4- and 8-point seals have renderers
	 * of their own.
	 */
	static void drawSeal16(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 59);
	}

	static void drawSeal24(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 92);
	}

	static void drawSeal32(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 60);
	}

	static void drawSmileyFace(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 96);
	}

	static void drawSpinner(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 1);
	}

	static void drawSun(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 183);
	}

	/**
	 * The up arrow passes 68, while the left (66) and down (67) block arrows have renderers of
	 * their own.
	 */
	static void drawUpArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 68);
	}

	static void drawUpArrowCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 79);
	}

	static void drawUturnArrow(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 101);
	}

	static void drawVerticalScroll(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 97);
	}

	static void drawWave(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 64);
	}

	/**
	 * Wedge ellipse and wedge rectangle callouts pass 63 and 61; the wedge rounded-rectangle
	 * callout has its own renderer.
	 */
	static void drawWedgeEllipseCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 63);
	}

	static void drawWedgeRectCallout(RenderContext canvas, ShapeModel shape) throws Exception
	{
		drawPreset(canvas, shape, 61);
	}

	// Fill, line and text through the base renderer, with presetPath as the outline.
	static void drawPreset(RenderContext canvas, ShapeModel shape, final int type) throws Exception
	{
		// type is final so the anonymous subclass can capture it; presetPath receives the bounds
		// DrawnShape passes to createPath, so every delegate above shares this one renderer path
		// and differs only in the number.
		DrawnShape renderer = new DrawnShape(canvas, shape.getX(), shape.getY(), shape) {
			@Override
			geom2.Path createPath(geom2.Rect bounds) {
				return ShapeUtil.presetPath(type, bounds);
			}
		};
		renderer.drawElement();
		renderer.dispose();
	}

	/**
	 * The transform a group applies to its children: mirrored about the group's centre for each
	 * flip, then turned about the centre by its angle (reversed when exactly one axis is flipped,
	 * and when reverse is false).
	 */
	static geom2.AffineMatrix createStroke(ShapeModel group, boolean reverse)
	{
		// The group's centre, e.g. x 10 and width 20 give cx 20.
		float cx = group.getX() + group.getWidth() / 2f;
		float cy = group.getY() + group.getHeight() / 2f;
		// A -1 scale with offset 2*cx mirrors about the centre, x' = 2*cx - x: with cx 20, x 10
		// maps to 30 and 30 to 10; without a flip the entry is 1 with offset 0, leaving that axis
		// unchanged.
		geom2.AffineMatrix matrix = new geom2.AffineMatrix(group.isFlipHorizontal() ? -1f : 1f, 0f, 0f, group.isFlipVertical() ? -1f : 1f,
				group.isFlipHorizontal() ? 2f * cx : 0f, group.isFlipVertical() ? 2f * cy : 0f);
		int angle = group.getAngle();
		// The sign follows the parity of flipH, flipV and !reverse: no flips with reverse false
		// gives -angle, no flips with reverse true gives angle, one flip with reverse true gives
		// -angle, and both flips with reverse true give angle.
		matrix.rotateAround(group.isFlipHorizontal() ^ group.isFlipVertical() ^ !reverse ? -angle : angle, new geom2.FloatPoint(cx, cy));
		return matrix;
	}

	/**
	 * Only the two references are released here; the static draw helpers dispose their own
	 * renderers.
	 */
	@Override
	public void dispose() {
		reset();
	}
}
